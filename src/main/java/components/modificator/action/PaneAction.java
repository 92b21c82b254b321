/*
 * Edits one entry in the list of actions: a type chooser followed by the fields that the chosen
 * kind of action needs. Choosing a type in the chooser creates a new action with default values
 * and rebuilds the row, while setAction loads an existing action instead. Values go from the
 * action into the widgets during layout, and back into the action only when updateAction runs, so
 * callers must call it before they read getAction. Choosing NONE takes this row out of its owning
 * list.
 */
package components.modificator.action;

import com.obtavio.fx.util.FxLayoutUtils;

import components.modificator.perform.Action;
import components.modificator.perform.ActionAddChild;
import components.modificator.perform.ActionAttrToChild;
import components.modificator.perform.ActionChildToAttr;
import components.modificator.perform.ActionDelete;
import components.modificator.perform.ActionDeleteAttribute;
import components.modificator.perform.ActionDeleteNamespace;
import components.modificator.perform.ActionPaste;
import components.modificator.perform.ActionRename;
import components.modificator.perform.ActionSelectInTree;
import components.modificator.perform.ActionSetAttribute;
import components.modificator.perform.ActionSetValue;
import components.modificator.util.ModificatorConstants.ActionType;
import components.modificator.util.ModificatorConstants.InsertMode;
import components.modificator.util.ModificatorConstants.SetValueMode;
import components.modificator.util.ModificatorHelper;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class PaneAction {

	private GridPane content = new GridPane();

	/**
	 * The order of items matters: NONE must stay at index 0, because handleModeSelection treats
	 * index 0 as the signal to remove this row.
	 */
	protected ChoiceBox<ActionType> actionsType = new ChoiceBox<>();
	protected ChoiceBox<SetValueMode> setValueMode = new ChoiceBox<>();
	protected ChoiceBox<InsertMode> insertMode = new ChoiceBox<>();

	/**
	 * Null until a type is chosen or setAction is called. After that it always matches the kind
	 * chosen in the chooser, except when NONE is chosen, which leaves it unchanged.
	 */
	private Action action = null;

	/**
	 * These widgets are reused across rebuilds. Which of them appear, and which action field each
	 * one holds, depends on the kind of action.
	 */
	protected TextField text1 = new TextField();
	protected TextField text2 = new TextField();
	protected Label label1 = new Label();
	protected Label label2 = new Label();
	@Deprecated protected Label labelInfo = new Label();
	protected CheckBox check1 = new CheckBox();

	/**
	 * The owning list, which this row removes itself from when NONE is chosen.
	 */
	private PaneActionsList parent;

	public Node getContent() {
		return content;
	}

	public PaneAction(PaneActionsList parent) {
		this.parent = parent;

		actionsType.getItems().add(ActionType.NONE);
		actionsType.getItems().add(ActionType.SET_VALUE);
		actionsType.getItems().add(ActionType.RENAME);
		actionsType.getItems().add(ActionType.SET_ATTR);
		actionsType.getItems().add(ActionType.DELETE_ATTR);
		actionsType.getItems().add(ActionType.ADD_CHILD);
		actionsType.getItems().add(ActionType.ATTR_TO_CHILD);
		actionsType.getItems().add(ActionType.CHILD_TO_ATTR);
		actionsType.getItems().add(ActionType.DELETE_NAMESPACE);
		actionsType.getItems().add(ActionType.PASTE);
		actionsType.getItems().add(ActionType.SELECT_IN_TREE);
		actionsType.getItems().add(ActionType.DELETE);

		setValueMode.getItems().add(SetValueMode.EXACT);
		setValueMode.getItems().add(SetValueMode.XPATH);

		insertMode.getItems().add(InsertMode.APPEND);
		insertMode.getItems().add(InsertMode.FRONT);
		// APPEND at index 0 is the default, and index 1 stands for FRONT in both setAction and
		// updateAction.
		insertMode.getSelectionModel().clearAndSelect(0);

		FxLayoutUtils.setDefaultSpacing(content);

		// Only changes made through this chooser create a new action; setAction overwrites it
		// after the selection is made.
		actionsType.setOnAction(e -> onModeChanged());
	}

	public void setAction(Action action) {
		// Selecting the type fires onModeChanged, which puts a default action in place; the given
		// action is set afterwards, so it is kept and only the layout is rebuilt.
		actionsType.getSelectionModel().select(action.type());
		this.action = action;
		if (action instanceof ActionAddChild) {
			// Both add-child and attribute-to-child actions store their position with the
			// ActionAttrToChild constants, which are mapped here to the chooser index: at front is
			// 1, anything else is 0.
			insertMode.getSelectionModel().clearAndSelect(((ActionAddChild) action).insertMode == ActionAttrToChild.MODE_AT_FRONT ? 1 : 0);
		} else if (action instanceof ActionAttrToChild) {
			insertMode.getSelectionModel().clearAndSelect(((ActionAttrToChild) action).insertMode == ActionAttrToChild.MODE_AT_FRONT ? 1 : 0);
		}
		handleModeSelection();
	}

	/**
	 * Writes the widget values back into the current action. The cast for each case relies on the
	 * action matching the chosen type, which onModeChanged and setAction keep in place. Kinds
	 * without fields, and NONE, are left untouched.
	 */
	public void updateAction() {
		ActionType selected = actionsType.getSelectionModel().getSelectedItem();
		int insertModeSelected = insertMode.getSelectionModel().getSelectedIndex();
		switch (selected) {
			case RENAME: {
				ActionRename renameAction = (ActionRename) action;
				renameAction.newName = text1.getText();
				break;
			}
			case SET_ATTR: {
				ActionSetAttribute setAttributeAction = (ActionSetAttribute) action;
				setAttributeAction.name = text1.getText();
				// The value mode is read for set-attribute, add-child and set-value actions. For a
				// child that becomes an attribute, text1 holds the child name and text2 the
				// attribute name, the reverse of attribute-to-child.
				setAttributeAction.setValueMode = setValueMode.getSelectionModel().getSelectedItem();
				setAttributeAction.value = text2.getText();
				break;
			}
			case ADD_CHILD: {
				ActionAddChild addChildAction = (ActionAddChild) action;
				addChildAction.name = text1.getText();
				addChildAction.setValueMode = setValueMode.getSelectionModel().getSelectedItem();
				addChildAction.value = text2.getText();
				// An index other than 0 or 1 leaves the stored insert mode as it was.
				if (insertModeSelected == 0) {
					addChildAction.insertMode = ActionAttrToChild.MODE_APPEND;
				} else if (insertModeSelected == 1) {
					addChildAction.insertMode = ActionAttrToChild.MODE_AT_FRONT;
				}
				break;
			}
			case DELETE_ATTR: {
				ActionDeleteAttribute deleteAttributeAction = (ActionDeleteAttribute) action;
				deleteAttributeAction.attrName = text1.getText();
				break;
			}
			case SET_VALUE: {
				ActionSetValue setValueAction = (ActionSetValue) action;
				setValueAction.setValueMode = setValueMode.getSelectionModel().getSelectedItem();
				setValueAction.value = text2.getText();
				break;
			}
			case ATTR_TO_CHILD: {
				ActionAttrToChild attrToChildAction = (ActionAttrToChild) action;
				attrToChildAction.attrName = text1.getText();
				attrToChildAction.childName = text2.getText();
				if (insertModeSelected == 0) {
					attrToChildAction.insertMode = ActionAttrToChild.MODE_APPEND;
				}else if (insertModeSelected == 1) {
					attrToChildAction.insertMode = ActionAttrToChild.MODE_AT_FRONT;
				}
				break;
			}
			case CHILD_TO_ATTR: {
				ActionChildToAttr childToAttrAction = (ActionChildToAttr) action;
				childToAttrAction.childName = text1.getText();
				childToAttrAction.attrName = text2.getText();
				break;
			}
			case DELETE_NAMESPACE: {
				ActionDeleteNamespace deleteNamespaceAction = (ActionDeleteNamespace) action;
				deleteNamespaceAction.value = text1.getText();
				break;
			}
			case DELETE:
			case PASTE:
			case SELECT_IN_TREE:
			case NONE:
			default:
				break;
		}

	}

	/**
	 * Rebuilds the row from scratch: it clears the grid, places the chooser at column 0, then adds
	 * label, combo and text cells to the right for the current action. Each text field is filled
	 * from the action's own values, so a rebuild shows what is stored in the action, not what was
	 * last typed.
	 */
	private void handleModeSelection() {
		content.getChildren().clear();
		int index = actionsType.getSelectionModel().getSelectedIndex();
		// remove the NONE selection
		if (index == 0) {
			parent.removeAction(this);
		}

		int x = 0;
		int y = 0;

		content.add(actionsType, x++, y);

		if (action instanceof ActionSelectInTree) {
			// do nothing
		} else if (action instanceof ActionRename) {
			label1.setText(ActionRename.VALUE1_DESC);
			ModificatorHelper.addComponent(content, label1, x++, y);
			ActionRename renameAction = (ActionRename) action;
			ModificatorHelper.addTextField(content, text1, renameAction.newName, x, y);
		} else if (action instanceof ActionSetAttribute) {
			ActionSetAttribute setAttributeAction = (ActionSetAttribute) action;
			label1.setText(ActionSetAttribute.VALUE1_DESC);
			ModificatorHelper.addComponent(content, label1, x++, y);
			// The y++ inside this call and the one on the next line move y from 0 to 2, so the
			// value row of set-attribute lands on row 2 and row 1 stays empty, unlike add-child,
			// whose value row is row 1.
			ModificatorHelper.addTextField(content, text1, setAttributeAction.name, x, y++);
			y++;
			x = 1;
			ModificatorHelper.addCombo(content, setValueMode, x++, y);
			ModificatorHelper.addTextField(content, text2, setAttributeAction.value, x++, y);
			// Shows the action's value mode on every rebuild, falling back to EXACT when it has none.
			setValueMode.getSelectionModel().select(setAttributeAction.setValueMode != null ? setAttributeAction.setValueMode : SetValueMode.EXACT);
		} else if (action instanceof ActionAddChild) {
			ActionAddChild addChildAction = (ActionAddChild) action;
			label1.setText(ActionAddChild.VALUE1_DESC);
			ModificatorHelper.addComponent(content, label1, x++, y);
			ModificatorHelper.addTextField(content, text1, addChildAction.name, x++, y);
			y++;
			x = 1;
			ModificatorHelper.addCombo(content, setValueMode, x++, y);
			ModificatorHelper.addTextField(content, text2, addChildAction.value, x++, y);
			// The insert position is added only for add-child and attribute-to-child, in the
			// column after the value field.
			ModificatorHelper.addCombo(content, insertMode, x, y);
			setValueMode.getSelectionModel().select(addChildAction.setValueMode != null ? addChildAction.setValueMode : SetValueMode.EXACT);
		} else if ((action instanceof ActionDelete) ||
					(action instanceof ActionPaste)) {
		} else if (action instanceof ActionDeleteAttribute) {
			ActionDeleteAttribute deleteAttributeAction = (ActionDeleteAttribute) action;
			label1.setText(ActionDeleteAttribute.VALUE1_DESC);
			ModificatorHelper.addComponent(content, label1, x++, y);
			ModificatorHelper.addTextField(content, text1, deleteAttributeAction.attrName, x++, y);
		} else if (action instanceof ActionSetValue) {
			label1.setText(ActionSetValue.VALUE1_DESC);
			ModificatorHelper.addComponent(content, label1, x++, y);
			ActionSetValue setValueAction = (ActionSetValue) action;
			ModificatorHelper.addCombo(content, setValueMode, x++, y);
			ModificatorHelper.addTextField(content, text2, setValueAction.value, x++, y);
			y++;
			// After the value combo at column 1, the text field at column 2 makes the set-value
			// row a single line.
			x = 3;
			setValueMode.getSelectionModel().select(setValueAction.setValueMode != null ? setValueAction.setValueMode : SetValueMode.EXACT);
		} else if (action instanceof ActionAttrToChild) {
			label1.setText(ActionAttrToChild.VALUE1_DESC);
			label2.setText(ActionAttrToChild.VALUE2_DESC);
			ActionAttrToChild attrToChildAction = (ActionAttrToChild) action;
			ModificatorHelper.addComponent(content, label1, x++, y);
			ModificatorHelper.addTextField(content, text1, attrToChildAction.attrName, x++, y);
			y++;
			x = 1;
			ModificatorHelper.addComponent(content, label2, x++, y);
			ModificatorHelper.addTextField(content, text2, attrToChildAction.childName, x++, y);
			ModificatorHelper.addCombo(content, insertMode, x++, y);
			// Resets the value mode to its first item, EXACT, even though this layout does not
			// show the combo.
			setValueMode.getSelectionModel().select(0);
		} else if (action instanceof ActionChildToAttr) {
			label1.setText(ActionChildToAttr.VALUE1_DESC);
			label2.setText(ActionChildToAttr.VALUE2_DESC);
			ActionChildToAttr childToAttrAction = (ActionChildToAttr) action;
			ModificatorHelper.addComponent(content, label1, x++, y);
			ModificatorHelper.addTextField(content, text1, childToAttrAction.childName, x++, y);
			y++;
			x = 1;
			ModificatorHelper.addComponent(content, label2, x++, y);
			ModificatorHelper.addTextField(content, text2, childToAttrAction.attrName, x++, y);
		} else if (action instanceof ActionDeleteNamespace) {
			label1.setText(ActionDeleteNamespace.VALUE1_DESC);
			ModificatorHelper.addComponent(content, label1, x++, y);
			ActionDeleteNamespace deleteNamespaceAction = (ActionDeleteNamespace) action;
			ModificatorHelper.addTextField(content, text1, deleteNamespaceAction.value, x, y);
		}
	}


	/**
	 * Swaps in a new action of the chosen kind with placeholder values such as "name" or "child",
	 * dropping whatever was typed before. For NONE the previous action is kept, and the rebuild
	 * then removes this row from its list.
	 */
	private void onModeChanged() {
		ActionType selected = actionsType.getSelectionModel().getSelectedItem();
		switch (selected) {
			case SELECT_IN_TREE: action = new ActionSelectInTree(); break;
			case RENAME: action = new ActionRename("name"); break;
			case SET_ATTR: action = new ActionSetAttribute("name"); break;
			case ADD_CHILD: action = new ActionAddChild("name"); break;
			case DELETE_ATTR: action = new ActionDeleteAttribute("name"); break;
			case SET_VALUE: action = new ActionSetValue("text"); break;
			case ATTR_TO_CHILD: action = new ActionAttrToChild("name", "child"); break;
			case CHILD_TO_ATTR: action = new ActionChildToAttr("child", "name"); break;
			case DELETE_NAMESPACE: action = new ActionDeleteNamespace("name"); break;
			case PASTE: action = new ActionPaste(); break;
			case DELETE: action = new ActionDelete(); break;
			case NONE:
			default:
				break;
		}

		handleModeSelection();
	}

	/**
	 * Returns the action as of the last updateAction call. Text typed since then is not included.
	 */
	public Action getAction() {
		return action;
	}
}
