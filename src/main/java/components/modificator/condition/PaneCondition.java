/*
 * Edits one filter condition as a grid row: a type chooser, a caption, and inputs that depend on
 * the type. Picking a type in the chooser replaces the held condition with a new one of the
 * matching class and rebuilds the row. Picking NONE asks the owning PaneConditionsList to drop the
 * row. All types reuse the same input widgets. Their values are copied into the held condition
 * only when updateCondition runs, so getCondition shows edits only after that call.
 */
package components.modificator.condition;

import com.obtavio.fx.util.FxLayoutUtils;

import components.modificator.perform.Condition;
import components.modificator.perform.ConditionChildOf;
import components.modificator.perform.ConditionHasAttribute;
import components.modificator.perform.ConditionHasChild;
import components.modificator.perform.ConditionIsSelected;
import components.modificator.perform.ConditionNameIs;
import components.modificator.perform.ConditionValueIs;
import components.modificator.util.ModificatorConstants.ConditionType;
import components.modificator.util.ModificatorConstants.ValueMatchMode;
import components.modificator.util.ModificatorHelper;
import components.modificator.util.ModificatorXml;

import cp.adapt.INode;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class PaneCondition
{
    /**
     * Rebuilt on each type change: column 0 holds the type chooser, column 1 the caption, and the
     * later columns the inputs.
     */
    private GridPane content = new GridPane();
    
    private PaneConditionsList parent;
	
	protected ChoiceBox<ConditionType> conditionTypes = new ChoiceBox<>();
	protected ChoiceBox<ValueMatchMode> compareMode = new ChoiceBox<>();
	
	private Condition condition = null;
	
	protected TextField text1 = new TextField();
	protected TextField text2 = new TextField();
	
	/**
	 * The caption, text fields, check box and mode chooser are reused by every condition type;
	 * only the ones a type needs are placed in the grid.
	 */
	protected Label label1 = new Label();
	protected CheckBox check1 = new CheckBox();
	
	//###############################################
  	//### PUBLIC METHODS
  	//###############################################
	
	public Node getContent()
	{
		return content;
	}
	
	public PaneCondition(PaneConditionsList parent)
	{
		this.parent = parent;
		
		// The order matters, because handleModeSelection treats index 0 (NONE) as the request to
		// remove the row.
		conditionTypes.getItems().add(ConditionType.NONE);
		conditionTypes.getItems().add(ConditionType.NAME);
		conditionTypes.getItems().add(ConditionType.VALUE);
		conditionTypes.getItems().add(ConditionType.HAS_ATTRIBUTE);
		conditionTypes.getItems().add(ConditionType.HAS_ELEMENT);
		conditionTypes.getItems().add(ConditionType.IS_SUBELEMENT);
		conditionTypes.getItems().add(ConditionType.SELECTED);
		
		compareMode.getItems().add(ValueMatchMode.IS);
		compareMode.getItems().add(ValueMatchMode.IS_NOT);
		compareMode.getItems().add(ValueMatchMode.CONTAINS);
		compareMode.getItems().add(ValueMatchMode.CONTAINS_NOT);
		compareMode.getItems().add(ValueMatchMode.REGEX);
		
		FxLayoutUtils.setDefaultSpacing(content);
		
		// Nothing is selected and no condition is held yet, so only the chooser and the empty
		// caption are laid out.
		handleModeSelection();
		
		
		conditionTypes.setOnAction(event -> onModeChanged());
		
	}
	
	//condition has to be set to avoid null/undefined situations
	public void setCondition(Condition condition)
	{
		// The condition must not be null, since its type() is read. The type is selected before
		// the field is assigned, so the passed condition is the one held and rendered afterwards.
		conditionTypes.getSelectionModel().select(condition.type());
		this.condition = condition; 
		handleModeSelection();		
	}
	
	// update condition on changes
	public void updateCondition()
	{
		// The selection must not be empty, because a switch on a null enum throws
		// NullPointerException. Each cast assumes the held condition's class matches the selected
		// type, which onModeChanged keeps true by building a new condition for each type.
		ConditionType selected = conditionTypes.getSelectionModel().getSelectedItem();
		switch(selected)
		{
			case IS_SUBELEMENT:
				
				ConditionChildOf childOf = (ConditionChildOf)condition;
				childOf.name = text1.getText();
				break;
				
			case HAS_ATTRIBUTE:
				
				ConditionHasAttribute hasAttribute = (ConditionHasAttribute)condition;
				hasAttribute.name = text1.getText();
				hasAttribute.checkValue = check1.isSelected();
				hasAttribute.valueMatchMode = compareMode.getSelectionModel().getSelectedItem();
				hasAttribute.value = text2.getText();
				
				break;
				
			case HAS_ELEMENT:
				
				ConditionHasChild hasChild = (ConditionHasChild)condition;
				hasChild.name = text1.getText();
				hasChild.checkValue = check1.isSelected();
				hasChild.valueMatchMode = compareMode.getSelectionModel().getSelectedItem();
				hasChild.value = text2.getText();
				
				break;
				
			case NAME:
				
				ConditionNameIs nameIs = (ConditionNameIs)condition;
				nameIs.name = text1.getText();
				
				break;
				
			case VALUE:
				
				ConditionValueIs valueIs = (ConditionValueIs)condition;
				// VALUE reads only the mode and the second text field, because that is where
				// handleModeSelection places this type's text input.
				valueIs.valueMatchMode = compareMode.getSelectionModel().getSelectedItem();
				valueIs.value = text2.getText();
				break;
				
			// NONE and SELECTED have no inputs to copy.
			default:
				break;
		}
	}
	
	//###############################################
	//### PRIVATE METHODS
	//###############################################
	
	private void handleModeSelection()
	{
		// The grid is cleared first so the shared widgets can be added again; JavaFX rejects a
		// node that is already a child of the same parent.
		content.getChildren().clear();
		
		int x = 0;
		int y = 0;
		
		int index = conditionTypes.getSelectionModel().getSelectedIndex();
		
		// Index 0 is NONE in the chooser's fixed order. For example, picking NONE leaves the
		// condition unchanged in onModeChanged, and this call then drops the pane from the owner's
		// list and box. The grid below is still rebuilt.
		if(index == 0) parent.removeCondition(this); //NONE selected
		
		content.add(conditionTypes, x++, y);
		content.add(label1, x++, y);
		
		if(condition instanceof ConditionChildOf)
		{
			ConditionChildOf c = (ConditionChildOf)condition;
			
			label1.setText(ConditionChildOf.VALUE1_DESC);
			ModificatorHelper.addTextField(content, text1, c.name, x, y);
		}
		else if(condition instanceof ConditionHasAttribute)
		{
			ConditionHasAttribute c = (ConditionHasAttribute)condition;
			
			label1.setText(ConditionHasAttribute.VALUE1_DESC);
			// The name field goes in column 2. The value check, match mode and value text go on
			// row 1, starting at column 1 under the caption.
			ModificatorHelper.addTextField(content, text1, c.name, x++, y);
			
			x = 1; y++;
			
			check1.setText(ConditionHasAttribute.CHECK1_DESC);
			
			text2.setText(c.value);
			ModificatorHelper.addComponents(content, x, y, check1, compareMode, text2);
			// The check state comes from the held condition, so showing a stored condition again
			// restores whether its value is tested.
			check1.setSelected(c.checkValue);
			// Shows the mode stored in the condition, or the first mode (IS) if none is stored
			// here.
			compareMode.getSelectionModel().select(c.valueMatchMode != null ? c.valueMatchMode : ValueMatchMode.IS);
			
			ModificatorHelper.addCheckListener(check1, compareMode, text2);
			
		}
		else if(condition instanceof ConditionHasChild)
		{
			ConditionHasChild c = (ConditionHasChild)condition;
			
			label1.setText(ConditionHasChild.VALUE1_DESC);
			ModificatorHelper.addTextField(content, text1, c.name, x++, y);
			
			x = 1; y++;
			
			check1.setText(ConditionHasAttribute.CHECK1_DESC);
			
			text2.setText(c.value);
			ModificatorHelper.addComponents(content, x, y, check1, compareMode, text2);
			check1.setSelected(c.checkValue);
			compareMode.getSelectionModel().select(c.valueMatchMode != null ? c.valueMatchMode : ValueMatchMode.IS);
			
			ModificatorHelper.addCheckListener(check1, compareMode, text2);
		}
		else if(condition instanceof ConditionNameIs)
		{
			ConditionNameIs c = (ConditionNameIs)condition;
			
			label1.setText(ConditionNameIs.VALUE1_DESC);
			ModificatorHelper.addTextField(content, text1, c.name, x, y);
		}
		else if(condition instanceof ConditionValueIs)
		{
			ConditionValueIs c = (ConditionValueIs)condition;
			
			label1.setText(ConditionValueIs.VALUE1_DESC);
			
			// These widgets are shared with the attribute and child layouts, so they are enabled
			// explicitly for this type, which shows them without a check box.
			compareMode.setDisable(false);
			text2.setDisable(false);
			
			ModificatorHelper.addCombo(content, compareMode, x++, y);
			ModificatorHelper.addTextField(content, text2, c.value, x, y);
			
			compareMode.getSelectionModel().select(c.valueMatchMode != null ? c.valueMatchMode : ValueMatchMode.IS);
		}
		else if(condition instanceof ConditionIsSelected)
		{
			// A SELECTED condition needs no inputs, so only the chooser and an empty caption
			// remain.
			label1.setText("");
		}
	}
	
	private void onModeChanged()
	{
		ConditionType selected = conditionTypes.getSelectionModel().getSelectedItem();
		
		// With treeNode null, each case below builds its condition from a placeholder text such as
		// "name" or "text".
		INode treeNode = null;
		
		switch(selected)
		{
			case IS_SUBELEMENT:
				
				if(treeNode == null)
				{
					// A new condition of the class matching the type replaces the old one,
					// dropping any values typed for the previous type.
					condition = new ConditionChildOf("name");
					break;
				}
			
				break;
				
			case HAS_ATTRIBUTE:
				
				if(treeNode == null)
				{
					condition = new ConditionHasAttribute("name");
					break;
				}
				
				break;
				
			case HAS_ELEMENT:
				
				if(treeNode == null)
				{
					condition = new ConditionHasChild("name");
					break;
				}
				
				break;
				
			case NAME:
				
				if(treeNode == null)
				{
					condition = new ConditionNameIs("name");
					break;
				}
				
				condition = new ConditionNameIs(ModificatorXml.getNodeName(treeNode.getNode()));
			
				break;
				
			case VALUE:
				
				if(treeNode == null)
				{
					condition = new ConditionValueIs("text");
					break;
				}
				
				condition = new ConditionValueIs(ModificatorXml.getNodeText(treeNode,false));
			
				break;
				
			case SELECTED:
				
				condition = new ConditionIsSelected();
				
				break;
				
			// NONE keeps the current condition; handleModeSelection then removes the row.
			default:
				break;
		}
		
		handleModeSelection();
	}
	
	public Condition getCondition()
	{
		// Holds what setCondition or the last updateCondition put there, not what the fields show
		// now.
		return condition;
	}
}
