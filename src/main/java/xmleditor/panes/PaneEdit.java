/*
 * Builds and drives the edit panel that shows the name and text value of the selected XML tree
 * nodes and writes user edits back to them. The constructor creates the controls, wires their
 * handlers and registers the panel as a tree listener. A selection change triggers refresh on the
 * FX thread, which fills the fields with the triggerFieldListeners flag cleared so those
 * programmatic updates are not written back. Typing in a field calls updateNodeName or
 * updateNodeValue, which push the change to every selected node. A bottom bar holds a node-type
 * menu, the current path label and a settings menu for wrapping and font.
 */
package xmleditor.panes;

import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.misc.ClipboardUtils;
import com.obtavio.xml.misc.XmlUtilsCommon.NODE_TYPE;

import cp.util.FxBase;
import cp.util.FxControlUtils;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

import xmleditor.controls.AutoCompleteTextField;
import xmleditor.controls.ButtonWrapper;
import xmleditor.controls.TextAreaFx;
import xmleditor.file.ObjectMaster;
import xmleditor.interfaces.ITreeListener;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.misc.HighLevelUtils;
import xmleditor.misc.UtilsEditor;
import xmleditor.tree.FileTreeManagerMisc;
import xmleditor.tree.FileTreeNode;
import xmleditor.util.FxUtil;
import xmleditor.xml.EditorXmlUtils;

public class PaneEdit implements ITreeListener {

    /**
     * Shared editor object that supplies the selection, the tree manager and the listener
     * registry; the constructor also stores this panel into it.
     */
    private ObjectMaster om;

    private BorderPane pane;

    private AutoCompleteTextField<String> fieldName;
    private TextAreaFx fieldValue;

    private Button buttonType;
    private Button buttonSettings;

    private Label labelCurrentPath;

    /**
     * Selection seen by the previous refresh, compared with List.equals to tell a new selection
     * from a repeat notification for the same nodes.
     */
    private List<FileTreeNode> treeNodesSelectedOnLastRefresh = new ArrayList<FileTreeNode>();

    // while refreshting, we disable all listeners triggering changes of the xml / tree etc to
    // avoid infinite events cycles
    private boolean triggerFieldListeners = true;

    /**
     * Opened by the settings button; holds the wrap and fixed-width font toggles.
     */
    private ContextMenu contextMenu = new ContextMenu();
    /**
     * Opened by the type button; its radio items switch the selected nodes to another node type.
     */
    private ContextMenu contextMenuNodeType = new ContextMenu();
    private ContextMenu contextMenuPath = new ContextMenu();

    private MenuItem itemCopyPath;
    private CheckMenuItem checkWrapLines;
    private CheckMenuItem checkFixedWidthFont;

    private RadioMenuItem radioTypeElement, radioTypeComment, radioTypeText, radioTypeCdata, radioTypePi;


    /**
     * The order matters: init creates the controls that initActions and initConfigWrap use, and
     * registering as a tree listener comes last so notifications only arrive once every control
     * exists.
     */
    public PaneEdit(ObjectMaster om){
        this.om = om;
        om.paneEdit = this;
        init();
        initActions();
        initConfigWrap();
        om.addTreeListener(this);
    }


    public Node getContent(){
        return pane;
    }


    private void init(){

        AutoCompleteTextField.IAutoCompleteListener autoCompleteListener = new AutoCompleteTextField.IAutoCompleteListener() {

            // Returning false while refresh sets the field text stops the suggestion list from
            // popping up for text the user did not type.
            public boolean openList() {
                if (!triggerFieldListeners){
                    return false;
                }
                return true;
            }

            public void beforeShowList() {
                // Completion lists are checked and the entries reloaded each time just before the
                // list is shown, so the suggestions follow the current tree.
                om.getFileTreeManager().completion.checkCompletionsListsFilled();
                fieldName.setEntries(om.getFileTreeManager().completion.getSelectionListElementNames());
            }
        };

        pane = new BorderPane();

        FxUtil.setBackgroundGrey(pane);

        pane.setPadding(new Insets(4));

        fieldName = new AutoCompleteTextField<String>(autoCompleteListener);
        fieldValue = new TextAreaFx();

        buttonSettings = FxBase.createButton(null);
        buttonType = FxBase.createButton(null);
        labelCurrentPath = new Label();

        itemCopyPath = new MenuItem(L.get("COPY_TO_CLIPBOARD"));

        FxBase.setTooltip(buttonType, L.get("CHANGE_NODE_TYPE_TT"));

        fieldName.textProperty().addListener(
                (observable, oldValue, newValue) -> {
                    // Skipped while refresh fills the field; otherwise loading a node's name would
                    // write it straight back to the nodes.
                    if (!triggerFieldListeners) return;
                    updateNodeName();
                });

        fieldValue.textProperty().addListener(
                (observable, oldValue, newValue) -> {
                    if (!triggerFieldListeners) return;
                    updateNodeValue();
                });

        FxUtil.setIcon(buttonSettings, "img/arrowdown.png");
        FxUtil.setIcon(buttonType, "_node_type.gif");

        // box for nodeName
        VBox boxTop = new VBox();
        boxTop.setFillWidth(true);
        boxTop.getChildren().add(fieldName);
        boxTop.setPadding(new Insets(0, 0, 3, 0));
        pane.setTop(boxTop);

        pane.setCenter(fieldValue);

        // x advances after each add, so the type button lands in column 0, the path label in
        // column 1 and the settings button in column 2, all in row 0.
        int x = 0, y = 0;

        GridPane bottom = new GridPane();
        FxLayoutUtils.setDefaultSpacing(bottom);
        FxLayoutUtils.setFillWidth(labelCurrentPath);

        bottom.add(buttonType, x++, y);
        bottom.add(labelCurrentPath, x++, y);
        bottom.add(buttonSettings, x, y);

        pane.setBottom(bottom);

        checkWrapLines = new CheckMenuItem(L.get("WRAP_LINES"));
        checkFixedWidthFont = new CheckMenuItem(L.get("FONT_FIXED_WIDTH"));

        contextMenu.getItems().add(checkWrapLines);
        contextMenu.getItems().add(new SeparatorMenuItem());
        contextMenu.getItems().add(checkFixedWidthFont);

        contextMenuPath.getItems().add(itemCopyPath);

        radioTypeElement = FxBase.createRadioMenuItem(L.get("ELEMENT"));
        radioTypeComment = FxBase.createRadioMenuItem(L.get("COMMENT"));
        radioTypeText = FxBase.createRadioMenuItem(L.get("TEXT"));
        radioTypeCdata = FxBase.createRadioMenuItem(L.get("CDATA"));
        radioTypePi = FxBase.createRadioMenuItem(L.get("PROCESSING_INSTRUCTION"));

        contextMenuNodeType.getItems().add(radioTypeElement);
        contextMenuNodeType.getItems().add(radioTypeComment);
        contextMenuNodeType.getItems().add(radioTypeText);
        contextMenuNodeType.getItems().add(radioTypeCdata);
        contextMenuNodeType.getItems().add(radioTypePi);

        FxBase.setToggleGroup(radioTypeElement, radioTypeComment, radioTypeText, radioTypeCdata, radioTypePi);
    }


    /**
     * Converts each selected node to the type of the checked radio item and then selects the nodes
     * that changeNodeType returned; a node for which it returns null is left out of the new
     * selection.
     */
    private void applyNodeType() {
        List<FileTreeNode> nodes = om.getSelectedTreeNodes();
        List<FileTreeNode> nodesNew = new ArrayList<>();
        for (FileTreeNode selected : nodes){
            NODE_TYPE targetType = null;
            if (radioTypeElement.isSelected()){
                targetType = NODE_TYPE.ELEMENT;
            } else if (radioTypeComment.isSelected()){
                targetType = NODE_TYPE.COMMENT;
            } else if (radioTypeText.isSelected()){
                targetType = NODE_TYPE.TEXT;
            } else if (radioTypeCdata.isSelected()){
                targetType = NODE_TYPE.CDATA;
            } else if (radioTypePi.isSelected()){
                targetType = NODE_TYPE.PI;
            }
            // The result may be a different tree node from the one passed in, which is why the
            // selection is rebuilt from nodesNew rather than kept.
            FileTreeNode newTreeNode = om.getFileTreeManager().changeNodeType(selected, targetType, false, true);
            if (newTreeNode != null) nodesNew.add(newTreeNode);
        }
        om.treeSelect.selectTreeNodes(nodesNew, false);
    }


    private void initActions(){

        FxControlUtils.applyMouseFontSizeListener(fieldValue);

        buttonSettings.setOnAction(event -> FxBase.showContextMenu(contextMenu, buttonSettings));

        buttonType.setOnAction(event -> FxBase.showContextMenu(contextMenuNodeType, buttonType));

        labelCurrentPath.setOnContextMenuRequested(event
                -> FxBase.showContextMenu(event, contextMenuPath, labelCurrentPath));

        // Before the menu opens, the radio matching the selection's common type is checked: two
        // elements check Element, while an element plus a comment, or an empty selection, leaves
        // nodeType null and clears all five.
        contextMenuNodeType.setOnShowing(event -> {
            List<FileTreeNode> nodes = om.getSelectedTreeNodes();
            NODE_TYPE nodeType = null;
            for (FileTreeNode node : nodes){
                NODE_TYPE currentType = EditorXmlUtils.getNodeType(node.getNode());
                if (nodeType == null) {
                    nodeType = currentType;
                } else {
                    if (nodeType != currentType){
                        // in case multiple different nodes are selected, we don't mark any
                        nodeType = null;
                        break;
                    }
                }
            }
            if (nodeType == null){
                radioTypeElement.setSelected(false);
                radioTypeComment.setSelected(false);
                radioTypeText.setSelected(false);
                radioTypeCdata.setSelected(false);
                radioTypePi.setSelected(false);
            } else {
                if (nodeType.isElement()){
                    radioTypeElement.setSelected(true);
                } else if (nodeType.isComment()){
                    radioTypeComment.setSelected(true);
                } else if (nodeType.isText()){
                    radioTypeText.setSelected(true);
                } else if (nodeType.isCData()){
                    radioTypeCdata.setSelected(true);
                } else if (nodeType.isPi()){
                    radioTypePi.setSelected(true);
                }
            }
        });

        // Each type item applies immediately when chosen; there is no separate confirm step.
        radioTypeElement.setOnAction(event -> applyNodeType());
        radioTypeComment.setOnAction(event -> applyNodeType());
        radioTypeText.setOnAction(event -> applyNodeType());
        radioTypeCdata.setOnAction(event -> applyNodeType());
        radioTypePi.setOnAction(event -> applyNodeType());

        checkWrapLines.setOnAction(event -> {
            // The setting is stored first because initConfigWrap reads it back from Config to set
            // the check and the wrapping.
            Config.setBooleanProperty("WRAP_LINES_PANEL_EDIT", checkWrapLines.isSelected());
            initConfigWrap();
        });

        checkFixedWidthFont.setOnAction(event -> {
            boolean fixedWidth = checkFixedWidthFont.isSelected();
            // This choice is only held as a style class on the text area and is not written to
            // Config, so it starts unchecked in each new panel.
            if (fixedWidth) fieldValue.getStyleClass().add("field_fixed_width");
            else fieldValue.getStyleClass().remove("field_fixed_width");
        });

        itemCopyPath.setOnAction(event -> ClipboardUtils.setClipboard(labelCurrentPath.getText()));
    }


    private void initConfigWrap(){
        // With no stored value, wrapping defaults to on.
        checkWrapLines.setSelected(Config.getBooleanProperty("WRAP_LINES_PANEL_EDIT", true));
        fieldValue.setWrapText(checkWrapLines.isSelected());
    }


    private void updateNodeName(){
        HighLevelUtils.changeNodeName(om, fieldName, om.getSelectedTreeNodes());
        updateCurrNodePath();
    }


    private void updateNodeValue(){
        // needed to fix caret position after applying value remove/change (we made it from
        // outside, by setting a new value for the field!)
        int caretPos = fieldValue.getCaretPosition();

        HighLevelUtils.changeNodesText(om, fieldValue, om.getSelectedTreeNodes());

        String text = fieldValue.getText();
        if (caretPos < 0) caretPos = 0;
        // keep the caret within the new text
        if (text != null && caretPos > text.length()) caretPos = fieldValue.getText().length();
        fieldValue.positionCaret(caretPos);
    }


    /**
     * With exactly one node the label shows its full path; with zero or several it shows the
     * selection count message, e.g. three selected nodes give the count text for 3.
     */
    public void updateCurrNodePath(){
        String path = "";
        List<FileTreeNode> treeNodes = om.getSelectedTreeNodes();
        int size = treeNodes.size();
        if (treeNodes.size() == 1){
            FileTreeNode treeNode = treeNodes.get(0);
            path = FileTreeManagerMisc.getFullPath(treeNode, om.getFileTreeManager());
        } else {
            path = L.get("SELECTION_COUNT", size);
        }
        // An empty path becomes a single space so the label is never given empty text.
        if (path.length() == 0) path = " ";
        labelCurrentPath.setText(path);
        FxUtil.setTooltip(labelCurrentPath, path + "\n" + L.get("RIGHT_CLICK_FOR_MENU"));
    }


    public void treeNodeSelectedChanged() {
        // Deferred with runLater so refresh runs on the FX thread after the current event has
        // finished.
        Platform.runLater(() -> {
            refresh(false);
        });
    }

    public void treeDataChanged() {
        // don't care
    }


    /**
     * force makes the panel reload even when the same nodes are selected and the name field has
     * focus.
     */
    public void refresh(boolean force){

        List<FileTreeNode> treeNodes = om.getSelectedTreeNodes();
        // Compared element by element, so the same nodes in the same order count as no new
        // selection.
        boolean newSelection = !treeNodes.equals(treeNodesSelectedOnLastRefresh);
        treeNodesSelectedOnLastRefresh = treeNodes;

        // if we have arrived here via a FxListener, we disable field editiing of nodeName as
        // long as we are changing values - else we get duplicate calls to be notified by both
        // FxListeners and treeListeners (which might come before FxListeners or come after)
        if (!newSelection && !force && fieldName.focusedProperty().get()){
            return;
        }

        boolean nodeSelected = false;

        treeNodesSelectedOnLastRefresh = treeNodes;

        // Cleared while the fields are filled so their text listeners skip writing back; it is set
        // again right after both updates.
        triggerFieldListeners = false;

        UtilsEditor.updateFieldNodeNames(fieldName, treeNodes, newSelection);

        // we don't want to update value field while user edits it
        if (!fieldValue.isFocused()){
            UtilsEditor.updateFieldNodeValues(fieldValue, treeNodes, newSelection);
        }

        triggerFieldListeners = true;

        // An empty selection disables the name field; the remaining steps still run so the path
        // label and button also reflect it.
        fieldName.setDisable(treeNodes.isEmpty());
        HighLevelUtils.updateTextFieldBackground(fieldName, treeNodes);
        HighLevelUtils.updateTextFieldValue(fieldValue, null, treeNodes);

        UtilsEditor.updateButtonNodeType(om, ButtonWrapper.get(buttonType));

        if (treeNodes.size() > 0) nodeSelected = true;

        updateCurrNodePath();

        // With nothing selected both fields are disabled and emptied so no stale node data stays
        // visible.
        if (!nodeSelected){
            fieldName.setDisable(true);
            fieldValue.setEnabled(false);
            fieldName.setText("");
            fieldValue.setText("");
        }
    }


    public void destroy(){
        fieldName = null;
        om = null;
    }
}
