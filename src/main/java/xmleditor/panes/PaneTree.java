/*
 * Builds the tree editing pane: a BorderPane with an icon bar on top (add buttons, copy, paste,
 * delete, move, name and value fields) and, in the center, the file tree passed in at
 * construction. Button actions, menus and field listeners act on the current tree selection
 * through the ObjectMaster's file tree manager, tree actions and selection helpers. The pane
 * registers as a tree listener, so each selection change runs refreshForSelection. That method
 * rewrites the fields while the triggerFieldListeners flag keeps their listeners from writing the
 * values back into the nodes. Construction order matters: initIconbar must create buttonNodeType
 * before initAddSettings attaches its handler.
 */
package xmleditor.panes;

import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.fx.window.AppWindowFx;
import com.obtavio.misc.EqualsUtil;
import com.obtavio.misc.PathSteps;
import com.obtavio.xml.misc.XmlUtilsCommon;

import cp.util.FxBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.Separator;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import org.jdom2.Content;

import xmleditor.appearance.tree.TreeIcons;
import xmleditor.controls.AutoCompleteTextField;
import xmleditor.controls.ButtonWrapper;
import xmleditor.dialogs.DialogEditMultiline;
import xmleditor.dialogs.Message;
import xmleditor.file.ObjectMaster;
import xmleditor.interfaces.ITreeListener;
import xmleditor.lang.L;
import xmleditor.misc.App;
import xmleditor.misc.HighLevelUtils;
import xmleditor.misc.UtilsEditor;
import xmleditor.panes.tree.PaneFileTree;
import xmleditor.tree.FileTreeManager;
import xmleditor.tree.FileTreeNode;
import xmleditor.util.ApplyCssEditor;
import xmleditor.util.FxUtil;
import xmleditor.xml.EditorXmlUtils;
import xmleditor.xml.XmlPathUtils;
import xmleditor.xml.XmlTextUtils;

public class PaneTree implements ITreeListener {

	/**
	 * Shared editor state; the constructor stores this pane in it as om.paneTree, and destroy
	 * clears the reference.
	 */
	private ObjectMaster om;
	
	private BorderPane pane;
	private PaneFileTree fileTree;
	private GridPane iconbar;
	private AutoCompleteTextField<String> fieldName;
	private TextField fieldValue;
	private Button buttonAddElement;
	private Button buttonAddComment;
	private Button buttonAddText;
	private Button buttonAddCData;
	private Button buttonAddPi;
	private Button buttonOpenCloseNodeTypes;
	private Button buttonOpenSettings;
	private Button buttonCopy;
	private Button buttonPaste;
	private Button buttonDelete;
	private Button buttonUp;
	private Button buttonDown;
	private Label labelName;
	private Label labelValue;
	private Button buttonNodeType;
	private Button buttonEditMultiline;
	
	private Label labelDefaultName;
	/**
	 * Text typed in the add-settings menu; addNodeOfType uses it as the name for elements and
	 * processing instructions and as the content for comments, text and CDATA.
	 */
	private TextField fieldDefaultName = new TextField();
	private RadioMenuItem checkAddBefore;
	private RadioMenuItem checkAddBehind;
	private RadioMenuItem checkAddEnd;
	
	/**
	 * Cleared while refreshForSelection writes the fields, so the text listeners and the
	 * autocomplete popup ignore changes the code itself makes.
	 */
	private boolean triggerFieldListeners = true; // to turn off if needed to prevent action

	/**
	 * Holds the extra add buttons only while the add bar is expanded; its being empty is the
	 * collapsed state that buttonOpenCloseNodeTypes checks.
	 */
	private HBox boxAddButtons = new HBox();
	private ContextMenu contextMenuAddSettings = new ContextMenu();
	private ContextMenu contextNodeType = new ContextMenu();
	private RadioMenuItem radioTypeElement;
	private RadioMenuItem radioTypeComment;
	private RadioMenuItem radioTypeText;
	private RadioMenuItem radioTypeCdata;
	private RadioMenuItem radioTypePi;
	
	/**
	 * Order matters: initIconbar creates the controls that addIconbar lays out and that
	 * initAddSettings wires, including buttonNodeType.
	 */
	public PaneTree(ObjectMaster om, PaneFileTree paneFileTree) {
		this.om = om;
		this.om.paneTree = this;
		this.fileTree = paneFileTree;
		
		this.om.addTreeListener(this);
		
		init();
		initIconbar();
		addIconbar();
		addTree();
		initAddSettings();
	}

	/**
	 * Builds two menus: the add-settings menu (default name or text, plus the insert position) and
	 * the node-type menu opened from buttonNodeType.
	 */
	private void initAddSettings() {
		
		labelDefaultName = FxBase.createLabel(L.colon("ADD_ELEMENT_NAME_VALUE"));
		checkAddBefore = new RadioMenuItem(L.get("MENU_DUPLICATE_MODE_BEFORE"));
		checkAddBehind = new RadioMenuItem(L.get("MENU_DUPLICATE_MODE_BEHIND"));
		checkAddEnd = new RadioMenuItem(L.get("MENU_DUPLICATE_MODE_END"));
		// The toggle group makes the three insert positions exclusive; with END preselected,
		// addNodeOfType always finds one of them selected.
		FxBase.setToggleGroup(checkAddBefore, checkAddBehind, checkAddEnd);
		checkAddEnd.setSelected(true);
		
		fieldDefaultName.setStyle("-fx-height: 0.8em; -fx-width: 12em;");
		CustomMenuItem customItemName = new CustomMenuItem(fieldDefaultName);
		CustomMenuItem customItemLabel = new CustomMenuItem(labelDefaultName);
		
		// Focuses the text field as soon as the menu appears, so typing goes straight into it.
		contextMenuAddSettings.setOnShown(e -> {
			fieldDefaultName.requestFocus();
		});
		
		// If the menu hides while the text field still has focus, it is shown again on the next
		// pulse, and focus goes back to the field one pulse later, after the reopened menu is on
		// screen.
		contextMenuAddSettings.setOnHiding(e -> {
			if (fieldDefaultName.isFocused()) {
				Platform.runLater(() -> {
					FxBase.showContextMenu(contextMenuAddSettings, buttonOpenSettings);
					Platform.runLater(() -> {
						fieldDefaultName.requestFocus();
					});
				});
			}
		});
		
		contextMenuAddSettings.getItems().add(customItemLabel);
		contextMenuAddSettings.getItems().add(customItemName);
		contextMenuAddSettings.getItems().add(new SeparatorMenuItem());
		contextMenuAddSettings.getItems().add(checkAddBefore);
		contextMenuAddSettings.getItems().add(checkAddBehind);
		contextMenuAddSettings.getItems().add(checkAddEnd);
		
		// nodetype menu
		radioTypeElement = FxBase.createRadioMenuItem(L.get("ELEMENT"));
		radioTypeComment = FxBase.createRadioMenuItem(L.get("COMMENT"));
		radioTypeText = FxBase.createRadioMenuItem(L.get("TEXT"));
		radioTypeCdata = FxBase.createRadioMenuItem(L.get("CDATA"));
		radioTypePi = FxBase.createRadioMenuItem(L.get("PROCESSING_INSTRUCTION"));
		
		contextNodeType.getItems().add(radioTypeElement);
		contextNodeType.getItems().add(radioTypeComment);
		contextNodeType.getItems().add(radioTypeText);
		contextNodeType.getItems().add(radioTypeCdata);
		contextNodeType.getItems().add(radioTypePi);
		
		// Only one target type can be checked at a time; applyNodeType reads whichever it is.
		FxBase.setToggleGroup(radioTypeElement, radioTypeComment, radioTypeText, radioTypeCdata, radioTypePi);
		
		// Each item runs the same conversion; applyNodeType works out the target from the selected
		// item, not from the event.
		radioTypeElement.setOnAction(e -> {
			applyNodeType();
		});
		radioTypeComment.setOnAction(e -> {
			applyNodeType();
		});
		radioTypeText.setOnAction(e -> {
			applyNodeType();
		});
		radioTypeCdata.setOnAction(e -> {
			applyNodeType();
		});
		radioTypePi.setOnAction(e -> {
			applyNodeType();
		});
		
		buttonNodeType.setOnAction(e -> {
			FxBase.showContextMenu(contextNodeType, buttonNodeType);
		});
		
		// Before the menu shows, it checks the type shared by the selection: one node gives its
		// own type, several give their common type, and mixed types give none. Example: two
		// elements and one comment set nodeType to null, so every item is unchecked.
		contextNodeType.setOnShowing(e -> {
			List<FileTreeNode> selected = om.getSelectedTreeNodes();
			XmlUtilsCommon.NODE_TYPE nodeType = null;
			// With an empty selection the loop does not run, so nodeType stays null and every item
			// is cleared.
			if (selected.size() != 1) {
				// gather common node
				
				for (FileTreeNode current : selected) {
					XmlUtilsCommon.NODE_TYPE currentType = EditorXmlUtils.getNodeType(current.getNode());
					if (nodeType == null) {
						nodeType = currentType;
					} else if (currentType != nodeType) {
						nodeType = null;
						break;
					}
				}
				
			} else {
				nodeType = EditorXmlUtils.getNodeType(selected.get(0).getNode());
			}
			
			// Leaving every item unchecked means that picking any type counts as a new selection
			// and fires its action.
			if (nodeType == null) {
				radioTypeElement.setSelected(false);
				radioTypeComment.setSelected(false);
				radioTypeText.setSelected(false);
				radioTypeCdata.setSelected(false);
				radioTypePi.setSelected(false);
				return;
			}
			
			if (nodeType.isElement()) radioTypeElement.setSelected(true);
			else if (nodeType.isComment()) radioTypeComment.setSelected(true);
			else if (nodeType.isText()) radioTypeText.setSelected(true);
			else if (nodeType.isCData()) radioTypeCdata.setSelected(true);
			else if (nodeType.isPi()) radioTypePi.setSelected(true);
		});
		
	}

	/**
	 * Converts every selected node to the checked type through changeNodeType. Conversion returns
	 * replacement tree nodes, so those are collected and selected in place of the old ones.
	 */
	private void applyNodeType() {
		List<FileTreeNode> selectedList = om.getSelectedTreeNodes();
		List<FileTreeNode> nodesNew = new ArrayList<>();
		
		for (FileTreeNode selected : selectedList) {
			XmlUtilsCommon.NODE_TYPE targetType = null;
			if (radioTypeElement.isSelected()) {
				targetType = XmlUtilsCommon.NODE_TYPE.ELEMENT;
			} else if (radioTypeComment.isSelected()) {
				targetType = XmlUtilsCommon.NODE_TYPE.COMMENT;
			} else if (radioTypeText.isSelected()) {
				targetType = XmlUtilsCommon.NODE_TYPE.TEXT;
			} else if (radioTypeCdata.isSelected()) {
				targetType = XmlUtilsCommon.NODE_TYPE.CDATA;
			} else if (radioTypePi.isSelected()) {
				targetType = XmlUtilsCommon.NODE_TYPE.PI;
			}
			
			FileTreeNode newTreeNode = om.getFileTreeManager().changeNodeType(selected, targetType, false, true);
			// A null result means that node was not converted, so it is left out of the new
			// selection.
			if (newTreeNode != null) nodesNew.add(newTreeNode);
		}
		
		// select new ones
		if (!nodesNew.isEmpty()) om.treeSelect.selectTreeNodes(nodesNew, false);
	}

	public void requestFocusTreeView() {
		fileTree.requestFocusTreeView();
	}

	public Node getContent() {
		return pane;
	}
	
	public List<FileTreeNode> getSelectedTreeNodes() {
		return fileTree.getSelectedTreeNodes();
	}
	
	public FileTreeNode getSelectedTreeNodeFirst() {
		return fileTree.getSelectedTreeNodeFirst();
	}
	
	public FileTreeNode getRootTreeNodes() {
		return fileTree.getRootTreeNodes();
	}

	public boolean hasMultipleSelection() {
		return fileTree.hasMultipleSelection();
	}
	
	public boolean hasSelection() {
		return fileTree.hasSelection();
	}
	

	/**
	 * Rebuilds the tree view, then syncs the fields and buttons with whatever is selected after
	 * the rebuild.
	 */
	public void refresh() {
		fileTree.refresh();
		refreshForSelection();
	}

	public void fireDelete() {
		om.treeActions.doDelete();
	}
	
	public void firePaste() {
		om.treeActions.doPaste();
	}
	
	public void fireCopy() {
		om.treeActions.doCopy();
	}
	
	/**
	 * Goes through the buttons, so each step also returns focus to the tree. Copying first puts
	 * the nodes on the clipboard before they are removed. Button.fire does nothing while a button
	 * is disabled, so with no selection this has no effect.
	 */
	public void fireCut() {
		buttonCopy.fire();
		buttonDelete.fire();
	}
	
	/**
	 * Calls the handler directly with a null event, which performMove never reads; unlike fire(),
	 * this runs even while the button is disabled.
	 */
	public void fireMoveUp() {
		buttonUp.getOnAction().handle(null);
	}
	
	public void fireMoveDown() {
		buttonDown.getOnAction().handle(null);
	}
	
	public void expandAllLevels() {
		fileTree.expandAllLevels();
	}
	
	public void expandNextLevel() {
		fileTree.expandNextLevel();
	}
	
	public void collapseAllLevels() {
		fileTree.collapseAllLevels();
	}
	
	public void collapseNextLevel() {
		fileTree.collapseNextLevel();
	}
	
	private void init() {
		pane = new BorderPane();
		iconbar = new GridPane();
	}
	
	/**
	 * Creates every icon-bar control before initActions and initListeners run, because
	 * initListeners attaches to fieldName and fieldValue right away.
	 */
	private void initIconbar() {
		AutoCompleteTextField.IAutoCompleteListener autoCompleteListener = new AutoCompleteTextField.IAutoCompleteListener() {

			// Suppresses the suggestion list while refreshForSelection is writing the field.
			@Override
			public boolean openList() {
				if (!triggerFieldListeners) return false;
				return true;
			}

			// Fills the completion lists and loads the current element names just before the list
			// opens, so the suggestions match the document as it is now.
			@Override
			public void beforeShowList() {
				om.getFileTreeManager().completion.checkCompletionsListsFilled();
				fieldName.setEntries(om.getFileTreeManager().completion.getSelectionListElementNames());
			}
		};
		fieldName = new AutoCompleteTextField<>(autoCompleteListener);
		fieldValue = new TextField();
		buttonAddElement = new Button();
		buttonAddComment = new Button();
		buttonAddText = new Button();
		buttonAddCData = new Button();
		buttonAddPi = new Button();
		buttonOpenCloseNodeTypes = new Button();
		buttonOpenSettings = new Button();
		buttonCopy = new Button();
		buttonPaste = new Button();
		buttonDelete = new Button();
		buttonUp = new Button();
		buttonDown = new Button();
		labelName = new Label(L.colonSpace("NAME"));
		labelValue = new Label(L.colonSpace("TEXT_CONTENT_SHORT"));
		
		labelName.setPadding(new Insets(0, 0, 0, 3));
		labelValue.setPadding(new Insets(0, 0, 0, 3));
		buttonNodeType = new Button();
		buttonEditMultiline = new Button();
		
		initActions();
		initListeners();
		
		FxUtil.setIcon(buttonAddElement, "_add_node.gif");
		FxUtil.setIcon(buttonAddComment, TreeIcons.getIcon(TreeIcons.TreeIconTarget.COMMENT));
		FxUtil.setIcon(buttonAddText, TreeIcons.getIcon(TreeIcons.TreeIconTarget.TEXT));
		FxUtil.setIcon(buttonAddCData, TreeIcons.getIcon(TreeIcons.TreeIconTarget.CDATA));
		FxUtil.setIcon(buttonAddPi, TreeIcons.getIcon(TreeIcons.TreeIconTarget.PI));
		FxUtil.setIcon(buttonOpenSettings, "img/arrowdown.png");
		FxUtil.setIcon(buttonCopy, "_copy.png");
		FxUtil.setIcon(buttonPaste, "_paste.gif");
		FxUtil.setIcon(buttonDelete, "_trash.gif");
		FxUtil.setIcon(buttonUp, "_up.gif");
		FxUtil.setIcon(buttonDown, "_down.gif");
		FxUtil.setIcon(buttonNodeType, "_node_type.gif");
		FxUtil.setIcon(buttonEditMultiline, "_multiline.gif");
		
		if (App.isMac) FxUtil.setTooltip(buttonAddElement, L.get("ADD_ELEMENT_SHORTCUT_MAC"));
		else FxUtil.setTooltip(buttonAddElement, L.get("ADD_ELEMENT_SHORTCUT"));
		FxUtil.setTooltip(buttonAddComment, L.get("ADD_COMMENT"));
		FxUtil.setTooltip(buttonAddText, L.get("ADD_TEXT"));
		FxUtil.setTooltip(buttonAddCData, L.get("ADD_CDATA"));
		FxUtil.setTooltip(buttonAddPi, L.get("ADD_PI"));
		FxUtil.setTooltip(buttonOpenSettings, L.get("ADD_CONTENT_SETTINGS"));
		
		// Starts collapsed: only the element add button and the open toggle are visible.
		applyAddButtons(false);
		
		FxUtil.setTooltip(buttonCopy, L.get("COPY"));
		FxUtil.setTooltip(buttonPaste, L.get("PASTE"));
		FxUtil.setTooltip(buttonDelete, L.get("DELETE"));
		FxUtil.setTooltip(buttonUp, L.get("MOVE_UP2_TT"));
		FxUtil.setTooltip(buttonDown, L.get("MOVE_DOWN2_TT"));
		
		FxUtil.setTooltip(fieldName, L.get("NODE_NAME_TT"));
		FxUtil.setTooltip(fieldValue, L.get("NODE_VALUE_TT"));
		FxUtil.setTooltip(buttonNodeType, L.get("CHANGE_NODE_TYPE_TT"));
		
		if (App.isMac) FxUtil.setTooltip(buttonEditMultiline, L.get("EDIT_TEXT_MULTILINE_SHORTCUT_MAC"));
		else FxUtil.setTooltip(buttonEditMultiline, L.get("EDIT_TEXT_MULTILINE_SHORTCUT"));
		
	}
	
	private void initListeners() {
		
		// Every edit to the name field renames all selected nodes at once; it does nothing while
		// the flag is cleared.
		fieldName.textProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) -> {
			if (!triggerFieldListeners) return;
			HighLevelUtils.changeNodeName(om, fieldName, getSelectedTreeNodes());
		});

		// Every edit to the value field sets the text of all selected nodes.
		fieldValue.textProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) -> {
			if (!triggerFieldListeners) return;
			HighLevelUtils.changeNodesText(om, fieldValue, getSelectedTreeNodes());
		});

	}
	
	private void initActions() {
		
		buttonAddElement.setOnAction(e -> addNodeOfType(XmlUtilsCommon.NODE_TYPE.ELEMENT));
		buttonAddComment.setOnAction(e -> addNodeOfType(XmlUtilsCommon.NODE_TYPE.COMMENT));
		buttonAddText.setOnAction(e -> addNodeOfType(XmlUtilsCommon.NODE_TYPE.TEXT));
		buttonAddCData.setOnAction(e -> addNodeOfType(XmlUtilsCommon.NODE_TYPE.CDATA));
		buttonAddPi.setOnAction(e -> addNodeOfType(XmlUtilsCommon.NODE_TYPE.PI));
		buttonOpenSettings.setOnAction(e -> FxBase.showContextMenu(contextMenuAddSettings, buttonOpenSettings));
		// An empty box means the bar is collapsed, so it expands; otherwise it collapses.
		buttonOpenCloseNodeTypes.setOnAction(e -> {
			if (boxAddButtons.getChildren().isEmpty()) applyAddButtons(true);
			else applyAddButtons(false);
		});
		
		// After each clipboard or delete action, focus goes back to the tree view.
		buttonCopy.setOnAction(e -> { fireCopy(); requestFocusTreeView(); });
		buttonPaste.setOnAction(e -> { firePaste(); requestFocusTreeView(); });
		buttonDelete.setOnAction(e -> { fireDelete(); requestFocusTreeView(); });
		
		buttonUp.setOnAction(e -> performMove(false));
		buttonDown.setOnAction(e -> performMove(true));
		buttonEditMultiline.setOnAction(e -> fireEditMultiline() );
	}

	public void fireEditMultiline() {
		if (!hasSelection()) return;
		openEditMultilineDialog();
	}
	
	/**
	 * Moves the selected nodes one step up or down, then selects them again by their JDOM content.
	 */
	private void performMove(boolean down) {
		List<FileTreeNode> treeNodes = getSelectedTreeNodes();
		if (treeNodes.isEmpty()) return;
		
		// The selection is cleared before anything moves, including on the early return below.
		om.treeSelect.resetSelection();

		if (down) {
			// When moving down, the list is handed to moveNodes bottom-first.
			Collections.reverse(treeNodes);
		}

		List<Content> moving = new ArrayList<>();
		List<FileTreeNode> treeNodesMoving = new ArrayList<>();
		FileTreeNode rootTreeNode = om.getFileTreeManager().getRootTreeNode();
		for (FileTreeNode treeNode : treeNodes) {
			// The root node is skipped without a message; the other nodes still move.
			if (EqualsUtil.isEqual(rootTreeNode, treeNode)) continue;
			// A node with no parent is treated as deleted: a warning is shown and nothing is moved
			// at all.
			if (treeNode.getNodeParent() == null) {
				Message.showWarning(L.get("CANNOT_MOVE_DELETED_NODE"), L.get("CANNOT_MOVE"));
				return;
			}

			// The JDOM content is collected so selectNodes can find the moved nodes again after
			// the tree update.
			Content node = ((FileTreeNode) treeNode.getValue()).getNode();
			moving.add(node);
			treeNodesMoving.add(treeNode);
		}

		om.getFileTreeManager().moveNodes(treeNodesMoving, down);
		om.getFileTreeManager().updateGuiAfterTreeChange();

		// (re-)select moved objects
		om.treeSelect.selectNodes(moving, false);

		requestFocusTreeView();
	}

	public void addNodeOfType(XmlUtilsCommon.NODE_TYPE type) {
		String name = fieldDefaultName.getText();
		String value = null;
		if (type.isComment() || type.isText() || type.isCData()) {
			value = fieldDefaultName.getText();
			name = null;
		}
		if (name != null && name.isEmpty()) name = null;
		if (value != null && value.isEmpty()) value = null;
		
		// Picks BEFORE, BEHIND or END from the settings menu.
		FileTreeManager.InsertMode mode = null;
		if (checkAddBefore.isSelected()) mode = FileTreeManager.InsertMode.BEFORE;
		else if (checkAddBehind.isSelected()) mode = FileTreeManager.InsertMode.BEHIND;
		else if (checkAddEnd.isSelected()) mode = FileTreeManager.InsertMode.END;
		
		List<FileTreeNode> treeNodes = getSelectedTreeNodes();
		om.getFileTreeManager().addObjects(treeNodes, type, name, value, mode, true);
		// Expands the selected nodes so that children added at END can be seen.
		om.treeExpand.expand(treeNodes);

		requestFocusTreeView();
	}
	
	/**
	 * Places every control in row 0, with x++ moving each one to the next column; the
	 * left-to-right order is the order of these calls.
	 */
	private void addIconbar() {
		
		int x = 0;
		
		iconbar.setPadding(new Insets(3, 2, 3, 2));
		iconbar.add(buttonAddElement, x++, 0);
		iconbar.add(boxAddButtons, x++, 0);
		iconbar.add(buttonOpenCloseNodeTypes, x++, 0);
		iconbar.add(new Separator(Orientation.VERTICAL), x++, 0);
		iconbar.add(buttonCopy, x++, 0);
		iconbar.add(buttonPaste, x++, 0);
		iconbar.add(buttonDelete, x++, 0);
		iconbar.add(new Separator(Orientation.VERTICAL), x++, 0);
		iconbar.add(buttonUp, x++, 0);
		iconbar.add(buttonDown, x++, 0);
		
		iconbar.add(labelName, x++, 0);
		iconbar.add(fieldName, x++, 0);
		iconbar.add(buttonNodeType, x++, 0);
		
		iconbar.add(labelValue, x++, 0);
		iconbar.add(fieldValue, x++, 0);
		iconbar.add(buttonEditMultiline, x++, 0);

		ColumnConstraints columnName = new ColumnConstraints();
		ColumnConstraints columnValue = new ColumnConstraints();
		columnName.setHgrow(Priority.ALWAYS);
		columnValue.setHgrow(Priority.ALWAYS);
		
		// The name and value fields stretch to take the spare width of the bar.
		FxLayoutUtils.setFillWidth(fieldName);
		FxLayoutUtils.setFillWidth(fieldValue);
		
		pane.setTop(iconbar);
	}
	

	/**
	 * Opens the multiline editor for the selection and writes the text it returns to every
	 * selected node.
	 */
	public void openEditMultilineDialog() {
		List<FileTreeNode> treeNodes = getSelectedTreeNodes();
		if (treeNodes.isEmpty()) return;

		// determine if all selected nodes have the same value set
		// if not, don't display any
		String initial;

		// One node starts with its own text; several start with their shared text, or empty if
		// their texts differ.
		if (treeNodes.size() == 1) {
			initial = XmlTextUtils.getNodeText(treeNodes.get(0), true);
		} else {
			initial = getTextOfAllNodesMultiline(treeNodes);
		}
		// A null or mixed text becomes an empty string, so the dialog always gets a string.
		if (initial == null) initial = "";

		DialogEditMultiline dialog = new DialogEditMultiline(AppWindowFx.getStage(), om);
		ApplyCssEditor.applyOnce(dialog.getDialog().getScene());

		dialog.setText(initial);
		dialog.open();
		String text = dialog.getTextEntered();

		// A null result from the dialog leaves the nodes unchanged. Otherwise the same text is
		// written to each node with a false flag, and the GUI is updated once afterwards.
		if (text != null) {
			for (int i = 0; i < treeNodes.size(); i++) {
				FileTreeNode treeNode = treeNodes.get(i);
				om.getFileTreeManager().changeNodeText(treeNode, text, false);
			}
		}
		
		om.getFileTreeManager().updateGuiAfterTreeChange();
		// The forced update runs only when text was actually applied.
		if (text != null) om.getFileTreeManager().updateGuiAfterChangeForced();
	}

	public void hideContextMenu() {
		fileTree.hideContextMenu();
	}
	

	/**
	 * Returns the text that every node shares, or null. Example: "a", "a", "b" gives null. A null
	 * text at the start of the list does not set the reference, so null then "x" returns "x".
	 */
	private String getTextOfAllNodesMultiline(List<FileTreeNode> treeNodes) {
		String value = null;
		for (FileTreeNode curr : treeNodes) {
			String valueCurr = XmlTextUtils.getNodeText(curr, true);

			if (value == null) {
				value = valueCurr;
				continue;
			}

			if (!value.equals(valueCurr)) {
				value = null;
				break;
			}
		}
		return value;
	}
	
	private void addContraint() {
		ColumnConstraints contraints = new ColumnConstraints();
		iconbar.getColumnConstraints().add(contraints);
	}

	private void addTree() {
		pane.setCenter(fileTree.getContent());
	}
	
	/**
	 * Takes the tree out of the layout; attachTree puts the same tree content back.
	 */
	public void detachTree() {
		pane.setCenter(null);
	}
	
	public void attachTree() {
		pane.setCenter(fileTree.getContent());
		// Lays the pane out at once, so the reattached tree is sized before the next pulse.
		pane.layout();
	}
	
	/**
	 * Adds or removes the four extra add buttons and the settings arrow, and swaps the toggle's
	 * icon and tooltip. Adding happens only when the box is empty, so buttons are never added
	 * twice; removing buttons that are not there does nothing.
	 */
	private void applyAddButtons(boolean allVisible) {
		if (allVisible) {
			boxAddButtons.getChildren().add(buttonAddComment);
			boxAddButtons.getChildren().add(buttonAddText);
			boxAddButtons.getChildren().add(buttonAddCData);
			boxAddButtons.getChildren().add(buttonAddPi);
			boxAddButtons.getChildren().add(buttonOpenSettings);
			
			FxUtil.setIcon(buttonOpenCloseNodeTypes, "img/arrow-close.png");
			FxBase.setTooltip(buttonOpenCloseNodeTypes, L.get("ADD_CONTENT_CLOSE"));
		} else {
			boxAddButtons.getChildren().remove(buttonAddComment);
			boxAddButtons.getChildren().remove(buttonAddText);
			boxAddButtons.getChildren().remove(buttonAddCData);
			boxAddButtons.getChildren().remove(buttonAddPi);
			boxAddButtons.getChildren().remove(buttonOpenSettings);
			
			FxUtil.setIcon(buttonOpenCloseNodeTypes, "img/arrow-open.png");
			FxBase.setTooltip(buttonOpenCloseNodeTypes, L.get("ADD_CONTENT_OPEN"));
		}
		
	}
	
	/**
	 * Builds the path from the root to the first selected node, puts the root's namespaced name at
	 * the front with index 0, and asks the code pane to select that range. It does nothing if
	 * there is no code pane or no selection.
	 */
	public void selectInTextedit() {
		if (om.paneCode == null) return;

		List<FileTreeNode> selected = getSelectedTreeNodes();
		if (selected.size() > 0) {
			FileTreeNode first = selected.get(0);
			FileTreeNode rootTreeNode = om.getFileTreeManager().getRootTreeNode();

			PathSteps steps = XmlPathUtils.getTreeNodePathSteps(first, rootTreeNode);
			
			String nodeName = EditorXmlUtils.getNameWithNamespace(rootTreeNode.getNode());
			steps.addToFront(nodeName, 0);
			
			om.paneCode.requestSelectRange(steps);
		} 
	}

	/**
	 * Clears om first, then destroys the file tree and drops the references to it and to the name
	 * field.
	 */
	public void destroy() {
		om = null;
		
		fileTree.destroy();
		fileTree = null;
		fieldName = null;
	}

	public PaneFileTree getFileTree() {
		return fileTree;
	}

	/**
	 * Syncs the icon bar with the selection: it enables or disables the fields and buttons, writes
	 * names and values, and updates the node-type button and the field backgrounds.
	 */
	public void refreshForSelection() {
		
		List<FileTreeNode> treeNodes = om.getSelectedTreeNodes();
		boolean nodeSelected = treeNodes.size() > 0;
		// isNewSelection stays false, so both field-update helpers always get false from here.
		boolean isNewSelection = false;
				
		// field updates here must not trigger the change listeners

		FxUtil.setEnabled(nodeSelected, fieldName, fieldValue);
		// Cleared only around the two field writes, so the name change and text change listeners
		// skip them.
		triggerFieldListeners = false;
		UtilsEditor.updateFieldNodeNames(fieldName, treeNodes, isNewSelection);
		// the value field is not rewritten while the user types in it (a trimmed text drops a typed space)
		if (!fieldValue.isFocused()) UtilsEditor.updateFieldNodeValues(fieldValue, treeNodes, isNewSelection);
		triggerFieldListeners = true;
		UtilsEditor.updateButtonNodeType(om, ButtonWrapper.get(buttonNodeType));
		
		HighLevelUtils.updateTextFieldBackground(fieldName, treeNodes);
		
		// Add, clipboard, move, node-type and multiline buttons are usable only while a node is
		// selected.
		FxUtil.setEnabled(nodeSelected, buttonAddElement, buttonAddComment, buttonAddText, buttonAddCData, buttonAddPi);
		FxUtil.setEnabled(nodeSelected, buttonCopy, buttonPaste, buttonDelete, buttonDown, buttonUp, buttonNodeType, buttonEditMultiline);
		HighLevelUtils.updateTextFieldValue(fieldValue, buttonEditMultiline, treeNodes);
		
	}

	@Override
	public void treeNodeSelectedChanged() {
		refreshForSelection();
		// check if code selection is synced
		if (om.paneCode != null && om.paneCode.getSelectRange()) selectInTextedit();
	}

	@Override
	public void treeDataChanged() {
	}
	
}
