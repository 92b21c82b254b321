/*
 * Shows an editable list of rows, one for each attribute or each element child of the tree node
 * selected in om. Rows are PaneContent widgets drawn from an InstancesPool, and side buttons add a
 * row, copy all entries to the clipboard, or select the focused row's element in the tree. When
 * applyChanges is true, the instance registers as a tree listener and as om's attribute or element
 * pane. A selection change then calls refresh, which fills the pool in createPanelsForSelection
 * and then pushes the pool's nodes into the VBox in refreshList. Field widths are loaded from and
 * saved to Config under keys built from configString, and are shrunk once when the pane is first
 * laid out.
 */
package xmleditor.panes;

import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.misc.ListUtils;
import com.obtavio.xml.misc.XmlUtilsCommon;

import cp.pooling.IInstancePoolParent;
import cp.pooling.InstancesPool;
import cp.util.FxBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import org.jdom2.Attribute;
import org.jdom2.Element;

import xml.LogHandler;

import xmleditor.file.ObjectMaster;
import xmleditor.interfaces.ITreeListener;
import xmleditor.lang.L;
import xmleditor.misc.App;
import xmleditor.misc.Config;
import xmleditor.misc.UtilsCopyPasteDelete;
import xmleditor.panes.component.PaneContent;
import xmleditor.tree.FileTreeNode;
import xmleditor.util.FxUtil;
import xmleditor.util.XmlClipboardUtils;
import xmleditor.xml.EditorXmlUtils;
import xmleditor.xml.XmlGetUtils;
import xmleditor.xml.XmlTypeUtils;

public class PaneContents implements ITreeListener {

    /**
     * Cap on element rows built in createPanelsForSelection, where -1 means no cap; the "show all"
     * button sets it to -1 for the rest of this instance's life. childCount is incremented before
     * the test, so with 100 only children 1 to 99 get rows and the 100th onward are skipped.
     */
    private int MAXIMUM_NUMBER = 100;
    private XmlUtilsCommon.NODE_TYPE editType;
    private ObjectMaster om;
    private ScrollPane scrollPane;
    private GridPane pane;
    private VBox paneContents;
    private Button buttonAdd;
    private Button buttonCopyAll;
    private Button buttonOpenRow;
    /**
     * The defaults are lower bounds: initWidths raises any stored width that is smaller than its
     * default.
     */
    private double fieldSizeNameDefault;
    private double fieldSizeValueDefault;
    /**
     * Current widths, applied to every row and persisted by applyAllFieldWidths.
     */
    private double fieldSizeName;
    private double fieldSizeValue;
    /**
     * When false, no tree listener is registered, refresh never rebuilds rows, and the copy and
     * open-row buttons are hidden.
     */
    private boolean applyChanges = false;
    private boolean showHeading = false;
    private String configString;
    /**
     * One-shot flag for the width listener in init. It is cleared on the first non-null width,
     * even when no shrinking is needed.
     */
    private boolean correctMaxWidths = true;
    private EventHandler<KeyEvent> handlerKeyPressed = null;
    private ChangeListener<Boolean> focusGained = null;
    /**
     * Element of the row that last gained focus, or null. It enables buttonOpenRow and is the
     * target that button selects in the tree.
     */
    private Element elementHasFocus = null;
    private InstancesPool<PaneContent,Node> panes = null;
    /**
     * Row holding the "limited" label and the show-all button; it is present only while
     * reachedMaxLimit is true.
     */
    private HBox boxLimited = null;
    private boolean reachedMaxLimit = false;
    /**
     * Stays -1 until element children are counted. It then holds every element child, including
     * those past the cap, and is the number shown in the limit label.
     */
    private int childCount = -1;

    public PaneContents(ObjectMaster om,
                        XmlUtilsCommon.NODE_TYPE editType,
                        boolean applyChanges,
                        boolean showHeading,
                        String configString,
                        double fieldSizeNameDefault,
                        double fieldSizeValueDefault) {
        this.om = om;
        this.editType = editType;
        this.applyChanges = applyChanges;
        this.showHeading = showHeading;
        this.configString = configString;
        this.fieldSizeNameDefault = fieldSizeNameDefault;
        this.fieldSizeValueDefault = fieldSizeValueDefault;
        this.fieldSizeName = fieldSizeNameDefault;
        this.fieldSizeValue = fieldSizeValueDefault;
        init();
        initListeners();
        // Each pooled row gets the shared focusGained listener, so initListeners must run before
        // the pool creates any instance.
        panes = new InstancesPool<PaneContent, Node>(new IInstancePoolParent<PaneContent, Node>() {

            @Override
            public PaneContent createInstance() {
                PaneContent newPanel = new PaneContent(PaneContents.this,applyChanges);
                newPanel.setFocus(focusGained);
                return newPanel;
            }

            @Override
            public Node getNode(PaneContent pane) {
                return pane.getContent();
            }

        });
        // Registering as om.paneAttributes or om.paneElements also makes tree selection changes
        // call treeNodeSelectedChanged, which calls refresh.
        if (applyChanges) {
            om.addTreeListener(this);
            if (editType.isAttribute()) {
                this.om.paneAttributes = this;
                buttonOpenRow.setVisible(false);
            }
            if (editType.isElement()) {
                this.om.paneElements = this;
            }
        }
        if (!applyChanges) {
            buttonCopyAll.setVisible(false);
            buttonOpenRow.setVisible(false);
        }
        // Runs last because applyAllFieldWidths iterates the pool; called before the pool exists,
        // it would hit a null panes.
        initWidths();
    }

    public void onElementCreated() {
        updateHasFocus();
    }

    public Node getContent() {
        return pane;
    }

    public void applyFieldSizeName(double size) {
        fieldSizeName = size;
        applyAllFieldWidths();
    }

    public void applyFieldSizeValue(double size) {
        fieldSizeValue = size;
        applyAllFieldWidths();
    }

    /**
     * Takes the first visible row reporting focus, or null if none, then refreshes the open-row
     * button state.
     */
    public void updateHasFocus() {
        elementHasFocus = null;
        List<PaneContent> panes = this.panes.getAllVisible();
        for (PaneContent pane : panes) {
            if (pane.hasFocus()) {
                Element entryElement = pane.getElement();
                elementHasFocus = entryElement;
                break;
            }
        }
        updateOnFocusChanged();
    }

    /**
     * Casting to int for Config truncates, so a width of 123.7 is stored as 123.
     */
    private void applyAllFieldWidths() {
        for(PaneContent pane:panes.getAllVisible()) {
            pane.setFieldWidths(fieldSizeName, fieldSizeValue);
        }
        for(PaneContent pane:panes.getAllVisible()) {
            pane.setFieldWidths(fieldSizeName, fieldSizeValue);
        }
        if (this.configString != null) {
            Config.setIntProperty(getNameWidthConfigString(), (int)fieldSizeName);
            Config.setIntProperty(getValueWidthConfigString(), (int)fieldSizeValue);
        }
    }

    /**
     * With configString "ATTR" the key is "NAME_FIELD_WIDTH_ATTR"; a distinct configString keeps
     * each pane's widths apart.
     */
    private String getNameWidthConfigString() {
        return "NAME_FIELD_WIDTH_" + this.configString;
    }

    private String getValueWidthConfigString() {
        return "VALUE_FIELD_WIDTH_" + this.configString;
    }

    private void init() {
        scrollPane = new ScrollPane();
        FxBase.setBorderDisabled(scrollPane);
        pane = new GridPane();
        paneContents = new VBox();
        buttonAdd = new Button();
        buttonCopyAll = new Button();
        buttonOpenRow = new Button();
        // Stays disabled until updateOnFocusChanged sees a focused row with an element.
        buttonOpenRow.setDisable(true);
        FxUtil.setIcon(buttonAdd,"_add.gif");
        FxUtil.setIcon(buttonCopyAll,"_copy.png");
        FxUtil.setIcon(buttonOpenRow,"img/select_in_tree.png");
        FxUtil.setTooltip(buttonAdd, L.get("ADD_ENTRY_TT"));
        FxUtil.setTooltip(buttonOpenRow, L.get("ACTION_SELECT_IN_TREE"));
        buttonOpenRow.setPadding(new Insets(6,8,4,10));
        if (editType.isAttribute()) {
            FxUtil.setTooltip(buttonCopyAll, L.get("COPY_ATTRIBUTES_TT"));
        } else if (editType.isElement()) {
            FxUtil.setTooltip(buttonCopyAll,L.get("COPY_ELEMENTS_TT"));
        }

        buttonAdd.setOnAction(e-> addPanel());
        // Relies on createPanelsForSelection disabling this button unless exactly one element is
        // selected, so the cast to Element holds. Element mode copies only element children of the
        // tree item and skips all other node kinds; an IOException is only logged.
        buttonCopyAll.setOnAction(e-> {
            FileTreeNode treeNode = om.getSelectedTreeNodeSingle();
            if (editType.isAttribute()) {
                Element element = (Element)treeNode.getNode();
                XmlClipboardUtils.toClipboard(om,element.getAttributes(),false);
            }
            if (editType.isElement()) {
                ObservableList<TreeItem<FileTreeNode>> observableList = treeNode.getChildren();
                List<FileTreeNode> nodes = new ArrayList<FileTreeNode>();
                for(TreeItem<FileTreeNode> item:observableList) {
                    FileTreeNode currentTreeNode = item.getValue();
                    if (!currentTreeNode.isElementNode()) {
                        continue;
                    }
                    nodes.add(currentTreeNode);
                }
                try {
                    UtilsCopyPasteDelete.doCopyNodesXml(om,nodes,false);
                } catch (IOException ex) {
                    LogHandler.warn("Failed to copy nodes",ex);
                }
            }
        });
        // Maps the focused row's element back to its tree node and selects it; nothing happens if
        // no row element has focus or no tree node is found.
        buttonOpenRow.setOnAction(e-> {
            if (elementHasFocus == null) {
                return;
            }
            FileTreeNode fileTreeNode = om.getFileTreeManager().getFileTreeNode(elementHasFocus);
            if (fileTreeNode != null) {
                om.treeSelect.selectTreeNode(fileTreeNode);
            }
        });
        // On the first width update, shrink the field widths until they fit into the pane
        pane.widthProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                // Example: name 300, value 400, width 500 gives target 380 and sum 700. Each pass
                // cuts 20 from the larger field (the value on a tie) and 10 from the other, so the
                // sum drops by 30. After 11 passes the widths are name 190 and value 180, with sum
                // 370.
                if (!correctMaxWidths) {
                    return;
                }
                if (newValue == null) {
                    return;
                }
                correctMaxWidths = false;
                double newSizeName = fieldSizeName;
                double newSizeValue = fieldSizeValue;
                double correctionWidth = newValue.doubleValue();
                double targetWidth = correctionWidth - 120;
                double sum = newSizeName + newSizeValue;
                if (sum < correctionWidth) {
                    return;
                }
                while(sum > targetWidth) {
                    if (newSizeName > newSizeValue) {
                        newSizeName -= 10;
                    } else {
                        newSizeValue -= 10;
                    }
                    newSizeName -= 10;
                    newSizeValue -= 10;
                    sum = newSizeName + newSizeValue;
                }
                applyFieldSizeName(newSizeName);
                applyFieldSizeValue(newSizeValue);
            }
        });

        // On macOS the Ctrl role comes from Meta, so the plain branch then also needs Meta
        // released. Plain Up/Down moves focus between rows in the same column and Insert appends a
        // row. Ctrl+Down inserts below the current row, Ctrl+Up inserts above it, and Ctrl+Delete
        // removes it. The event source is cast to TextField, so the handler must be attached only
        // to text fields.
        handlerKeyPressed = new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                boolean ctrl = event.isControlDown();
                boolean alt = event.isAltDown();
                boolean shift = event.isShiftDown();
                boolean meta = event.isMetaDown();
                KeyCode code = event.getCode();
                if (App.isMac) {
                    ctrl = meta;
                }
                if (!ctrl && !shift && !alt && !meta) {
                    Object source = event.getSource();
                    TextField field = (TextField) source;
                    if (code == KeyCode.DOWN) {
                        switchFocus(field, true);
                    } else if (code == KeyCode.UP) {
                        switchFocus(field, false);
                    }
                    if (code == KeyCode.INSERT) {
                        addPanel();
                    }
                }
                if (ctrl && !shift && !alt) {
                    Object source = event.getSource();
                    TextField field = (TextField) source;
                    boolean isAddKey = code == KeyCode.DOWN || code == KeyCode.UP;
                    if (isAddKey) {
                        int index = getIndex(field);
                        if (code == KeyCode.DOWN) {
                            insertPanel(index + 1);
                        } else if (code == KeyCode.UP) {
                            insertPanel(index);
                        }
                    }
                    if (code == KeyCode.DELETE) {
                        PaneContent content = getPanelVisible(field);
                        removePanel(content);
                    }
                }
            }
        };
        VBox paneIcons = new VBox();
        paneIcons.getChildren().add(buttonAdd);
        paneIcons.getChildren().add(FxLayoutUtils.getEmptyPane(1, 8));
        paneIcons.getChildren().add(buttonCopyAll);
        paneIcons.getChildren().add(buttonOpenRow);
        scrollPane.setContent(paneContents);
        pane.add(paneIcons,0,0);
        pane.add(scrollPane,1,0);
        FxLayoutUtils.setFill(scrollPane);
    }

    /**
     * Position of the field's row in the visible list, or -1 when no visible row owns the field.
     */
    private int getIndex(TextField field) {
        List<PaneContent> allVisible = panes.getAllVisible();
        PaneContent found = getPanelVisible(field);
        return allVisible.indexOf(found);
    }

    private PaneContent getPanelVisible(TextField field) {
        List<PaneContent> allVisible = panes.getAllVisible();
        PaneContent found = null;
        for(PaneContent node:allVisible) {
            if (node.isFieldName(field) || node.isFieldValue(field)) {
                found = node;
                break;
            }
        }
        return found;
    }

    /**
     * Stored widths are used only when both keys exist. Each is clamped up to its default, so a
     * stored 80 with a default of 150 becomes 150 before being applied and saved again.
     */
    private void initWidths() {
        if (this.configString == null) {
            return;
        }
        int nameWidth = Config.getIntProperty(getNameWidthConfigString(),-1);
        int valueWidth = Config.getIntProperty(getValueWidthConfigString(),-1);
        if (nameWidth == -1 || valueWidth == -1) {
            return;
        }
        if (nameWidth < fieldSizeNameDefault) {
            nameWidth = (int) fieldSizeNameDefault;
        }
        if (valueWidth < fieldSizeValueDefault) {
            valueWidth = (int) fieldSizeValueDefault;
        }
        if (nameWidth != -1) {
            applyFieldSizeName(nameWidth);
        }
        if (valueWidth != -1) {
            applyFieldSizeValue(valueWidth);
        }
    }

    private void initListeners() {
        focusGained = new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> value, Boolean oldValue, Boolean newValue) {
                // Only gaining focus triggers a recompute; losing focus leaves elementHasFocus as
                // it was until another row gains focus or refresh clears it.
                if (newValue == true) {
                    updateHasFocus();
                }
            }
        };
    }

    /**
     * Appends at the pool's next position, asking the pool to reuse an existing instance where it
     * can.
     */
    public void addPanel() {
        activatePanel(panes.posNext());
    }

    private void activatePanel(int index) {
        PaneContent newPanel = panes.getOrCreatePanel(index,true);
        insertPanel(index,newPanel);
    }

    private void insertPanel(int index) {
        PaneContent newPanel = panes.createPanel(index);
        insertPanel(index,newPanel);
    }

    /**
     * Passing null instead of an existing attribute or child sets the row up as a new entry,
     * unlike the rows built in createPanelsForSelection. An index of -1 means append, so with 3
     * children the node goes in at index 3. The name field gets focus so the user can type at
     * once.
     */
    private void insertPanel(int index, PaneContent newPanel) {
        List<FileTreeNode> treeNodes = om.getSelectedTreeNodes();
        FileTreeNode treeNode = om.getSelectedTreeNodeSingle();
        if (editType.isAttribute()) {
            newPanel.initPanelAsAttribute(om,treeNodes,treeNode,null);
        }
        if (editType.isElement()) {
            newPanel.initPanelAsElement(om,treeNode,null);
        }
        newPanel.setFieldWidths(fieldSizeName,fieldSizeValue);
        ObservableList<Node> children = paneContents.getChildren();
        if (index == -1) {
            index = children.size();
        }
        children.add(index,newPanel.getContent());
        newPanel.requestFocusName();
    }

    /**
     * Rows backed by a tree node or an attribute are deleted from the document instead, and this
     * method leaves those rows in place. Only rows with neither are taken out of the VBox and the
     * pool here.
     */
    public void removePanel(PaneContent content) {
        Attribute attribute = content.getAttribute();
        FileTreeNode treeNode = content.getTreeNode();
        boolean existing = false;
        if (treeNode != null) {
            UtilsCopyPasteDelete.doDelete(om,Arrays.asList(treeNode));
            existing = true;
        }
        if (attribute != null) {
            om.getFileTreeManager().deleteAttribute(content.getTreeNodeParent(),attribute,true);
            existing = true;
        }
        if (!existing) {
            ObservableList<Node> children = paneContents.getChildren();
            Node node = content.getContent();
            children.remove(node);
            panes.removePanel(content);
        }
    }

    /**
     * Focus stays in the same column (name or value). On the last row going down, or the first row
     * going up, nothing happens.
     */
    public void switchFocus(TextField source, boolean down) {
        List<PaneContent> visible = panes.getAllVisible();
        int i = 0;
        for(PaneContent content:visible) {
            boolean name = content.isFieldName(source);
            boolean value = content.isFieldValue(source);
            PaneContent other = null;
            if (name || value) {
                if (down) {
                    if (visible.size() > i + 1) {
                        other = visible.get(i + 1);
                    }
                }
                if (!down) {
                    if (i > 0) {
                        other = visible.get(i - 1);
                    }
                }
            }
            if (other != null) {
                if (name) {
                    other.requestFocusName();
                    return;
                }
                if (value) {
                    other.requestFocusValue();
                    return;
                }
            }
            i++;
        }
    }

    /**
     * Returns the element of the first later row that has one, skipping rows without an element,
     * such as new unsaved entries. It returns null when no such row exists, and starts from the
     * top if content is not visible, since indexOf returns -1.
     */
    public Element findNeighbour(PaneContent content) {
        List<PaneContent> all = panes.getAllVisible();
        int index = all.indexOf(content);
        for(int i = index+1; i < all.size(); i++) {
            PaneContent other = all.get(i);
            Element element = other.getElement();
            if (element != null) {
                return element;
            }
        }
        return null;
    }

    /**
     * Editing needs exactly one selected node that is an element; otherwise both buttons are
     * disabled and no rows are requested after the pool's visible position is reset.
     */
    private void createPanelsForSelection() {
        boolean canEdit = true;
        panes.resetVisiblePos();
        reachedMaxLimit = false;
        childCount = -1;
        List<FileTreeNode> treeNodes = om.getSelectedTreeNodes();
        FileTreeNode single = null;
        if (treeNodes.size() == 1) {
            single = ListUtils.getFirst(treeNodes);
        }
        if (single == null || !XmlTypeUtils.isElement(single)) {
            canEdit = false;
        }
        buttonAdd.setDisable(!canEdit);
        buttonCopyAll.setDisable(!canEdit);
        if (!canEdit) {
            return;
        }
        if (editType.isAttribute()) {
            Element node = (Element) single.getNode();
            List<Attribute> attributes = node.getAttributes();
            for(Attribute attribute:attributes) {
                PaneContent newPanel = panes.getPanelNext();
                newPanel.initPanelAsAttribute(om,treeNodes,single,attribute);
                newPanel.setFieldWidths(fieldSizeName,fieldSizeValue);
            }
        } else if (editType.isElement()) {
            // Only element children count toward childCount and the cap; text and other node kinds
            // are skipped before counting.
            List<FileTreeNode> children = XmlGetUtils.getValidChildren(single,om);
            childCount = 0;
            for(FileTreeNode child:children) {
                if (!EditorXmlUtils.isElement(child.getNode())) {
                    continue;
                }
                childCount++;
                if (MAXIMUM_NUMBER != -1 && childCount >= MAXIMUM_NUMBER) {
                    reachedMaxLimit = true;
                    continue;
                }
                PaneContent newPanel = panes.getPanelNext();
                newPanel.initPanelAsElement(om,single,child);
                newPanel.setFieldWidths(fieldSizeName,fieldSizeValue);
            }
        }
    }

    /**
     * The old limit row is removed first, so applyToNodelist sees only row nodes and the box can
     * be added again at the end.
     */
    private void refreshList() {
        ObservableList<Node> children = paneContents.getChildren();
        if (boxLimited != null) {
            children.remove(boxLimited);
            boxLimited = null;
        }
        panes.applyToNodelist(children);
        if (reachedMaxLimit) {
            boxLimited = new HBox();
            FxLayoutUtils.setDefaultSpacing(boxLimited);
            // Shows the total counted element children, not the number of rows built.
            Label jLabelInfo = new Label(L.get("ONLY_100_ENTRIES",childCount));
            jLabelInfo.setPadding(new Insets(4,4,0,6));
            Button button = new Button(L.get("PANES_SHOW_ALL"));
            button.setOnAction(e-> {
                MAXIMUM_NUMBER = -1;
                refresh();
            });
            boxLimited.getChildren().add(jLabelInfo);
            boxLimited.getChildren().add(button);
            children.add(boxLimited);
        }
    }

    private void updateOnFocusChanged() {
        buttonOpenRow.setDisable(elementHasFocus == null);
    }

    public List<PaneContent> getPanels() {
        return panes.getAllVisible();
    }

    /**
     * Without applyChanges, rows are not rebuilt and the pool's current rows are only re-applied
     * to the list. Focus tracking is reset either way, which disables the open-row button.
     */
    public void refresh() {
        if (applyChanges) {
            createPanelsForSelection();
        }
        refreshList();
        elementHasFocus = null;
        updateOnFocusChanged();
    }

    /**
     * Rows are destroyed before the pool. Afterwards panes and om are null, so no other method may
     * be called on this instance.
     */
    public void destroy() {
        for(PaneContent pane:panes.getAll()) {
            pane.destroy();
        }
        panes.destroy();
        panes = null;
        om = null;
    }

    @Override
    public void treeNodeSelectedChanged() {
        refresh();
    }

    @Override
    public void treeDataChanged() {
        for(PaneContent pane:panes.getAllVisible()) {
            if (pane.hasFocus()) {
                return;
            }
        }
        refresh();
    }

    /**
     * Handler for the rows' text fields; it supplies the arrow, Insert and Ctrl+Delete behaviour
     * described at its creation.
     */
    public EventHandler<KeyEvent> getHandlerSwitchFocus() {
        return handlerKeyPressed;
    }
}
