/*
 * Keeps one PaneCondition row per condition in a spaced vertical box. Each row's object and its
 * node are added and removed together, so the list and the box match.
 */
package components.modificator.condition;

import components.modificator.perform.Condition;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.VBox;

public class PaneConditionsList
{
	private VBox content = new VBox();
	
	private List<PaneCondition> conditions = new ArrayList<>();
	
	//###############################################
	//### PUBLIC METHODS
	//###############################################
	
	public PaneConditionsList()
	{
		content.setSpacing(7d);
		content.setPadding(new Insets(4,4,4,4));
	}
	
	public void applyConditions(List<Condition> conditions)
	{
		for (Condition condition : conditions)
		{
			applyCondition(condition);
		}
	}
	
	public void removeCondition(PaneCondition paneCondition)
	{
		conditions.remove(paneCondition);
		content.getChildren().remove(paneCondition.getContent());
	}
	
	public void applyCondition(Condition condition)
	{
		// The condition is set before the row joins either collection. A removal the row requests
		// while laying itself out therefore finds nothing to remove yet.
		PaneCondition pane = new PaneCondition(this);
		pane.setCondition(condition);
		conditions.add(pane);
		content.getChildren().add(pane.getContent());
	}
	
	public Node getContent()
	{
		return content;
	}
	
	public List<PaneCondition> getConditionsState()
	{
		// Returns the internal list itself, not a copy.
		return conditions;
	}
}
