/*
 * Builds the conditions panel: a header with an add button above the condition rows, and two radio
 * buttons below that choose whether all conditions or just one must match. The rows themselves
 * live in a PaneConditionsList, which this panel only fronts.
 */
package components.modificator.condition;

import com.obtavio.application.lang.generic.LCommon;
import com.obtavio.fx.util.FxLayoutUtils;

import components.modificator.img.ImagesModificator;
import components.modificator.perform.Condition;
import components.modificator.perform.ConditionNameIs;

import cp.util.FxBase;

import java.util.Arrays;
import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;

public class PaneConditions
{
	private BorderPane pane = new BorderPane();
	
	private GridPane top = new GridPane();
	private GridPane bottom = new GridPane();
	private Label labelHeader = new Label(LCommon.get("CONDITIONS"));
	private Button buttonAdd =  new Button();
	private RadioButton radioMatchAll = new RadioButton(LCommon.get("ALL_CONDITIONS_MATCH"));
	private RadioButton radioMatchOne = new RadioButton(LCommon.get("ONE_CONDITION_MATCHES"));
	private ToggleGroup groupMatch = new ToggleGroup();
	
	private PaneConditionsList list = new PaneConditionsList();
	
	//###############################################
	//### PUBLIC METHODS
	//###############################################
	
	public void applyConditions(List<Condition> conditions)
	{
		list.applyConditions(conditions);
	}
	
	public Node getContent()
	{
		FxBase.setIcon(buttonAdd, ImagesModificator.class, "plus_yellow.png");
		buttonAdd.setPadding(new Insets(3,5,3,5));
		// Each click appends one NAME condition with an empty name.
		buttonAdd.setOnAction(event -> { 
			Condition condition = new ConditionNameIs("");
			applyConditions(Arrays.asList(condition));
		});
		
		//for init otherwise list will be empty
		Condition condition = new ConditionNameIs("");
		// Every call to getContent adds this starting row and builds the layout. After a first
		// call the list holds one empty NAME row, plus any conditions applied before it.
		applyConditions(Arrays.asList(condition));
		
		// The shared toggle group lets only one radio button be selected; all-match is selected by
		// default.
		radioMatchAll.setToggleGroup(groupMatch);
		radioMatchOne.setToggleGroup(groupMatch);
		radioMatchAll.setSelected(true);
		
		FxLayoutUtils.setDefaultSpacing(bottom);
		FxLayoutUtils.setDefaultColumnSpacing(top);
		
		top.add(labelHeader, 0, 0);
		top.add(buttonAdd, 1, 0);
		
		bottom.add(radioMatchAll, 0, 0);
		bottom.add(radioMatchOne, 1, 0);
		
		pane.setPadding(new Insets(4,6,4,6));
		
		pane.setTop(top);
		pane.setCenter(list.getContent());
		pane.setBottom(bottom);
		
		return pane;
	}
	
	public List<PaneCondition> getConditionsState()
	{
		// Returns the list's own collection, so it reflects rows added or removed later.
		return list.getConditionsState();
	}
	
	// all or one must match
	public boolean conditionsOr()
	{
		// True means one matching condition is enough; with the default all-match selection this
		// returns false.
		return radioMatchOne.isSelected();
	}
}
