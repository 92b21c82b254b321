/*
 * Keeps one PaneAction row per action in a spaced, padded vertical box. Each row's object and its
 * node are added and removed together, so the list and the box stay in step.
 */
package components.modificator.action;

import components.modificator.perform.Action;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.VBox;

public class PaneActionsList
{
	private VBox content = new VBox();
	
	private List<PaneAction> actions = new ArrayList<>();
	
	//###############################################
	//### PUBLIC METHODS
	//###############################################
	
	public PaneActionsList()
	{
		content.setSpacing(7d);
		content.setPadding(new Insets(4,4,4,4));
	}
	
	public void applyActions(List<Action> actions)
	{
		for (Action action : actions)
		{
			applyAction(action);
		}
	}
	
	public void removeAction(PaneAction paneAction)
	{
		// Removes the row by equality from the list and by node from the box; a row that is not
		// present leaves both unchanged.
		actions.remove(paneAction);
		content.getChildren().remove(paneAction.getContent());
	}
	
	public void applyAction(Action action)
	{
		PaneAction pane = new PaneAction(this);
		// The action is set before the row's node joins the box.
		pane.setAction(action);
		actions.add(pane);
		content.getChildren().add(pane.getContent());
	}
	
	public Node getContent()
	{
		return content;
	}
	
	public List<PaneAction> getActionsState()
	{
		// Returns the internal list itself, not a copy, in the order the rows were added.
		return actions;
	}
}
