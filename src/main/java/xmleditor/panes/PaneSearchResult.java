/*
 * Runs a recursive search over the editor's file tree, lists the matching tree nodes in a sortable
 * table, and can replace the searched text in all results or only the selected ones. performSearch
 * clears both result lists and walks the tree from the root through findElement, which adds each
 * match to the table's item list and to a second list kept in document order. Selecting rows
 * refreshes the count label and selects the same nodes in the file tree. Replacement computes each
 * new value in getNewValue, writes it through the file tree manager, and refreshes the GUI once at
 * the end. setDockNode must be called before the close button is used.
 */
package xmleditor.panes;

import com.anchorage.docks.node.DockNode;
import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.misc.ClipboardUtils;
import com.obtavio.misc.StringUtils;

import cp.util.FxBase;
import cp.util.FxTableUtils;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Namespace;

import xmleditor.dialogs.MessageEditor;
import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.misc.SearchOptions;
import xmleditor.misc.UtilsEditor;
import xmleditor.tree.FileTreeNode;
import xmleditor.util.FxUtil;
import xmleditor.xml.EditorXmlUtils;
import xmleditor.xml.XmlAttributeUtils;
import xmleditor.xml.XmlGetUtils;
import xmleditor.xml.XmlNameUtils;
import xmleditor.xml.XmlPathUtils;
import xmleditor.xml.XmlTextUtils;

/**
 * Shows the results of a search.
 */
public class PaneSearchResult {
    /**
     * The character inserted into the clipboard to separate table cells when copying rows.
     */
    private final static char TABLE_COLUMN_SEPARATOR = '\t';
    /**
     * Gives access to the file tree manager, which supplies the root node and performs renames and
     * value changes, and to the tree selection.
     */
    private ObjectMaster om;
    private GridPane pane;
    private TableView<FileTreeNode> tableResult;
    private Button buttonRepeat;
    private Button buttonClose;
    /**
     * Shows the result count, or "position/count" when a row is selected (see updateInfo).
     */
    private Label infoCount = new Label();
    /**
     * The search results in the same order as in the file (as in the tree).
     */
    private final List<FileTreeNode> searchResultsOriginalOrder = new ArrayList<>();
    /**
     * The current search results. This list is sorted according to the sort order of the table.
     */
    private final ObservableList<FileTreeNode> searchResults = FXCollections.observableArrayList();
    private Callback<TableColumn.CellDataFeatures<FileTreeNode, String>, ObservableValue<String>> factoryColumnNode;
    /**
     * Set by each performSearch and reused by the repeat button and the repeat menu item. It stays
     * null until the first search, which is why the repeat button starts disabled.
     */
    private SearchOptions mostRecentSearchOptions;
    private ContextMenu contextMenu = new ContextMenu();
    private MenuItem itemRepeat = new MenuItem(L.get("REPEAT_SEARCH"));
    private MenuItem itemReplaceAll = new MenuItem(L.get("FIND_REPLACE_ALL"));
    private MenuItem itemReplaceSelection = new MenuItem(L.get("FIND_REPLACE_SELECTED"));
    private MenuItem itemCopyValues = new MenuItem(L.get("COPY_HISTORY_VALUES"));
    private MenuItem itemCopyRows = new MenuItem(L.get("COPY_HISTORY_ROWS"));
    /**
     * The column the user right clicked at, stored when the context menu is requested.
     */
    private TableColumn<FileTreeNode, String> columnRightClicked = null;
    /**
     * Options given at construction. Only the context menu's replace actions use them, together
     * with the default replacement text. Repeated searches use mostRecentSearchOptions instead, so
     * the two can differ.
     */
    private SearchOptions searchOptions;
    /**
     * Must be set through setDockNode before the close button is pressed, because its handler
     * undocks this node.
     */
    private DockNode dockNode;

    /**
     * The call order matters: init creates tableResult and buttonRepeat, initTable configures that
     * table, and initContextMenu attaches handlers to both, so it has to run last.
     */
    public PaneSearchResult(ObjectMaster om, SearchOptions searchOptions) {
        this.om = om;
        this.searchOptions = searchOptions;
        init();
        initTable();
        initContextMenu();
    }

    /**
     * Layout: column 0 holds the button column spanning two rows; column 1 holds the table, with
     * the count label below it.
     */
    private void init() {
        pane = new GridPane();
        VBox buttons = new VBox();
        HBox boxInfo = new HBox();
        boxInfo.getChildren().add(infoCount);
        buttonRepeat = new Button();
        buttonClose = new Button();
        // at the beginning, there is nothing to do
        buttonRepeat.setDisable(true);
        buttons.getChildren().add(buttonRepeat);
        buttons.getChildren().add(buttonClose);
        FxLayoutUtils.setDefaultSpacing(boxInfo);
        FxLayoutUtils.setDefaultSpacing(buttons);
        FxUtil.setIcon(buttonRepeat, "img/page_white_find.png");
        FxUtil.setIcon(buttonClose, "img/close_16.png");
        FxBase.setTooltip(buttonRepeat, L.get("REPEAT_SEARCH"));
        FxBase.setTooltip(buttonClose, L.get("CLOSE"));
        tableResult = new TableView<FileTreeNode>();
        tableResult.setEditable(false);
        pane.add(buttons, 0, 0);
        pane.add(tableResult, 1, 0);
        pane.add(boxInfo, 1, 1);
        FxLayoutUtils.setFill(tableResult);
        GridPane.setRowSpan(buttons, 2);
        // Reruns the last search with its stored options, not with the options given to the
        // constructor.
        buttonRepeat.setOnAction(e -> performSearch(mostRecentSearchOptions));
        buttonClose.setOnAction(e -> dockNode.undock());
    }

    /**
     * The variable names do not match the headers: colChange shows the node path, colNode the text
     * content, colOld the attributes, and colNew the finding number.
     */
    private void initTable() {
        TableColumn<FileTreeNode, String> colChange = new TableColumn<FileTreeNode, String>(L.get("NODE"));
        TableColumn<FileTreeNode, String> colNode = new TableColumn<FileTreeNode, String>(L.get("TEXT_CONTENT"));
        TableColumn<FileTreeNode, String> colOld = new TableColumn<FileTreeNode, String>(L.get("ATTRIBUTES"));
        TableColumn<FileTreeNode, String> colNew = new TableColumn<FileTreeNode, String>(L.get("FINDING_NR"));
        // Because searchResults is the table's item list, clearing and adding in performSearch
        // appear in the table directly, and sorting the table reorders this list.
        tableResult.setItems(searchResults);
        // allow multiple selection - of course
        tableResult.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        tableResult.getColumns().addAll(colChange, colNode, colOld, colNew);
        FxTableUtils.addTableHeaderRightClickWorkaround(tableResult);
        // Every change to the selected indices, including the clear during a new search, updates
        // the count label and mirrors the selection into the file tree.
        tableResult.getSelectionModel().getSelectedIndices().addListener(new ListChangeListener<Integer>() {
            @Override
            public void onChanged(Change<? extends Integer> change) {
                handleRowSelection();
            }
        });
        FxTableUtils.applyTableMouseDrag(tableResult);
        // <---- Column data
        colChange.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<FileTreeNode, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<FileTreeNode, String> cellData) {
                FileTreeNode treeNode = cellData.getValue();
                Content node = treeNode.getNode();
                String text = null;
                FileTreeNode rootTreeNode = om.getFileTreeManager().getRootTreeNode();
                // A text node has no name of its own, so the path of its parent element is shown.
                // Other nodes show their own path plus content.
                if (EditorXmlUtils.isText(node)) {
                    text = XmlPathUtils.getTreeNodePathStringWithIndices((FileTreeNode) treeNode.getParent(), rootTreeNode);
                } else {
                    text = XmlPathUtils.getTreeNodePathStringWithIndicesAndContent(treeNode, rootTreeNode);
                }
                return new ReadOnlyObjectWrapper<String>(text);
            }
        });
        colNode.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<FileTreeNode, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<FileTreeNode, String> cellData) {
                FileTreeNode treeNode = cellData.getValue();
                Content node = treeNode.getNode();
                String text = null;
                if (EditorXmlUtils.isElement(node)) {
                    // Elements show their own node text; the false argument differs from the true
                    // used in findElement.
                    text = XmlTextUtils.getNodeText(treeNode, false);
                } else {
                    // Newlines are turned into pilcrows so a multi-line value stays on one table
                    // row.
                    text = EditorXmlUtils.getValueOrFirstChild(node).replaceAll("\n", "¶");
                }
                return new ReadOnlyObjectWrapper<String>(text);
            }
        });
        colOld.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<FileTreeNode, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<FileTreeNode, String> cellData) {
                FileTreeNode treeNode = cellData.getValue();
                String text = XmlAttributeUtils.getAttributesAsText(treeNode);
                return new ReadOnlyObjectWrapper<String>(text);
            }
        });
        colNew.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<FileTreeNode, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<FileTreeNode, String> cellData) {
                FileTreeNode treeNode = cellData.getValue();
                // The number comes from the document-order list, so it stays fixed when the table
                // is re-sorted. For example, the third match in the file always shows 3. The
                // lookup scans that list once per cell.
                int index = searchResultsOriginalOrder.indexOf(treeNode);
                String number = (index + 1) + "";
                return new ReadOnlyObjectWrapper<String>(number);
            }
        });
    }

    /**
     * Builds the menu in three groups (repeat, replace, copy) and wires the table's right-click,
     * left-click and showing events to it.
     */
    private void initContextMenu() {
        ObservableList<MenuItem> items = contextMenu.getItems();
        // repeat action
        FxUtil.setIcon(itemRepeat, "img/page_white_find.png");
        items.add(itemRepeat);
        items.add(new SeparatorMenuItem());
        // replace actions
        items.add(itemReplaceAll);
        items.add(itemReplaceSelection);
        items.add(new SeparatorMenuItem());
        // copy actions
        items.add(itemCopyValues);
        items.add(itemCopyRows);
        // search
        final String searchText;
        // In "if present" mode the needle is not a search term, so the replace dialog gets no
        // suggested text.
        if (!searchOptions.ifPresent) {
            searchText = searchOptions.needle;
        } else {
            searchText = null;
        }
        // Reuses the repeat button's handler, which ignores its event argument, so passing null is
        // enough.
        itemRepeat.setOnAction(e -> buttonRepeat.getOnAction().handle(null));
        itemReplaceAll.setOnAction(e -> {
            // A null result means the dialog was cancelled and nothing is replaced.
            String text = MessageEditor.showInputDialog(L.get("REPLACE"), null, L.get("REPLACE_WITH"), searchText);
            if (text != null) {
                // Replaces in every current result, in the table's present sort order.
                performReplace(searchResults, searchOptions, text);
            }
        });
        itemReplaceSelection.setOnAction(e -> {
            String text = MessageEditor.showInputDialog(L.get("REPLACE"), null, L.get("REPLACE_WITH"), searchText);
            if (text != null) {
                // The selected items are copied into a separate list, so performReplace iterates a
                // snapshot rather than the live selection list.
                List<FileTreeNode> treeNodes = new ArrayList<>();
                ObservableList<FileTreeNode> selectedItems = tableResult.getSelectionModel().getSelectedItems();
                for (FileTreeNode treeNode : selectedItems) {
                    treeNodes.add(treeNode);
                }
                performReplace(treeNodes, searchOptions, text);
            }
        });
        tableResult.setOnContextMenuRequested(e -> {
            // The column under the pointer is stored here so that "copy values" knows which column
            // to read; it is null when the click was outside every column.
            columnRightClicked = FxTableUtils.getColumnClicked(tableResult, new Point2D(e.getScreenX(), e.getScreenY()));
            FxBase.showContextMenu(e, contextMenu, tableResult);
        });
        tableResult.setOnMouseClicked(e -> {
            // A primary click on the table closes an open context menu.
            if (e.getButton() == MouseButton.PRIMARY) {
                contextMenu.hide();
            }
        });
        itemCopyValues.setOnAction(e -> {
            StringBuilder sb = new StringBuilder();
            ObservableList<FileTreeNode> selectedItems = tableResult.getSelectionModel().getSelectedItems();
            for (FileTreeNode item : selectedItems) {
                // Rows are separated by Config.newline, with none before the first row or after
                // the last.
                if (sb.length() > 0) {
                    sb.append(Config.newline);
                }
                // Relies on columnRightClicked set when the menu opened; if the right click was
                // outside any column it is null and this item is disabled.
                String value = columnRightClicked.getCellObservableValue(item).getValue();
                sb.append(value);
            }
            ClipboardUtils.setClipboard(sb.toString());
        });
        itemCopyRows.setOnAction(e -> {
            StringBuilder sb = new StringBuilder();
            ObservableList<FileTreeNode> selectedItems = tableResult.getSelectionModel().getSelectedItems();
            ObservableList<TableColumn<FileTreeNode, ?>> columns = tableResult.getColumns();
            for (FileTreeNode item : selectedItems) {
                if (sb.length() > 0) {
                    sb.append(Config.newline);
                }
                // Columns are tab-separated in their current table order. A row with four columns
                // gives three tabs.
                boolean first = true;
                for (TableColumn<FileTreeNode, ?> column : columns) {
                    if (!first) {
                        sb.append(TABLE_COLUMN_SEPARATOR);
                    }
                    // The cast holds because all four columns are declared with String values.
                    String value = (String) column.getCellObservableValue(item).getValue();
                    sb.append(value);
                    first = false;
                }
            }
            ClipboardUtils.setClipboard(sb.toString());
        });
        // when the context menu is shown the list with selected items can be retrieved
        // and enable/disable items
        contextMenu.setOnShowing(e -> {
            ObservableList<FileTreeNode> itemsSelected = tableResult.getSelectionModel().getSelectedItems();
            boolean noSelection = itemsSelected.isEmpty();
            // Acting on the selection needs at least one selected row.
            itemReplaceSelection.setDisable(noSelection);
            // Copying values additionally needs the column stored at right-click, which keeps the
            // null column out of the copy handler.
            itemCopyValues.setDisable(noSelection || columnRightClicked == null);
            itemCopyRows.setDisable(noSelection);
        });
    }

    /**
     * Mark corresponding nodes in the file tree.
     */
    private void handleRowSelection() {
        // The label is refreshed first so it reflects the new selection position before the tree
        // selection changes.
        updateInfo();
        ObservableList<FileTreeNode> treeNodes = tableResult.getSelectionModel().getSelectedItems();
        om.treeSelect.selectTreeNodes(treeNodes, true);
    }

    public Node getContent() {
        return pane;
    }

    /**
     * Stores the options for repeats, rebuilds both result lists from the current tree, then
     * enables repeating.
     */
    public void performSearch(SearchOptions searchOptions) {
        // reuse the search options for new searches
        this.mostRecentSearchOptions = searchOptions;
        // clear list: this change is propagated to the table
        searchResults.clear();
        // Both lists must be cleared together. Otherwise finding numbers would count matches from
        // an earlier search.
        searchResultsOriginalOrder.clear();
        // start search
        FileTreeNode root = om.getFileTreeManager().getRootTreeNode();
        // Starts at the root, so the whole document is searched each time.
        findElement(root, searchOptions);
        buttonRepeat.setDisable(false);
        updateInfo();
        // New items were added in document order; sort() reapplies whatever column sort the user
        // has chosen.
        tableResult.sort();
    }

    public void performReplaceAll(SearchOptions searchOptions, String replaceText) {
        performReplace(searchResults, searchOptions, replaceText);
    }

    /**
     * Each node is changed with the GUI refresh deferred (the false flags in replace), and the
     * tree GUI is updated once after all nodes are processed.
     */
    private void performReplace(List<FileTreeNode> treeNodes, SearchOptions searchOptions, String replaceText) {
        for (FileTreeNode treeNode : treeNodes) {
            replace(treeNode, searchOptions, replaceText);
        }
        om.getFileTreeManager().updateGuiAfterTreeChange();
    }

    /**
     * Replace search text in given tree node with the given replacement text.
     */
    public void replace(FileTreeNode treeNode, SearchOptions options, String replaceText) {
        // Which parts are rewritten depends on the node kind. Nodes that are not comment, CDATA,
        // text, element or processing instruction get neither name nor text changed, though
        // attributes are still handled for elements.
        boolean handleName = false;
        boolean handleText = false;
        Content node = treeNode.getNode();
        if (EditorXmlUtils.isComment(node) || EditorXmlUtils.isCDATA(node) || EditorXmlUtils.isText(node)) {
            // only values
            handleName = false;
            handleText = true;
        } else if (EditorXmlUtils.isElement(node)) {
            // both
            handleName = options.findElementName;
            handleText = options.findElementText;
        } else if (EditorXmlUtils.isPI(node)) {
            // both
            handleName = true;
            handleText = true;
        }
        if (handleName) {
            // The name is taken with its namespace prefix, so the replacement can also alter the
            // prefix part.
            String oldName = EditorXmlUtils.getNameWithNamespace(treeNode.getNode());
            String newName = getNewValue(oldName, replaceText, options);
            om.getFileTreeManager().renameNode(treeNode, newName, false);
        }
        if (handleText) {
            // Uses the same value source as the text content column for non-element nodes.
            String oldText = EditorXmlUtils.getValueOrFirstChild(treeNode.getNode());
            String newText = getNewValue(oldText, replaceText, options);
            om.getFileTreeManager().changeNodeText(treeNode, newText, false);
        }
        // also attributes, if element
        if (EditorXmlUtils.isElement(node)) {
            // Each attribute of an element is rewritten by name and/or value according to the
            // attribute flags, independently of whether that attribute matched the search.
            boolean handleAttrName = options.findAttributeName;
            boolean handleAttrText = options.findAttributeText;
            List<Attribute> attributes = ((Element) node).getAttributes();
            for (Attribute attribute : attributes) {
                if (handleAttrName) {
                    String oldAttrName = EditorXmlUtils.getNodeName(attribute);
                    String newAttrName = getNewValue(oldAttrName, replaceText, options);
                    om.getFileTreeManager().renameAttribute(treeNode, attribute, newAttrName, false);
                }
                if (handleAttrText) {
                    String oldAttrValue = EditorXmlUtils.getValue(attribute);
                    String newAttrValue = getNewValue(oldAttrValue, replaceText, options);
                    om.getFileTreeManager().changeAttributeValue(treeNode, attribute, newAttrValue, false);
                }
            }
        }
    }

    public void setDockNode(DockNode dockNode) {
        this.dockNode = dockNode;
    }
    
    /**
     * Calculate the new value of given oldValue, by replacing the search text with given replacement text inside oldValue.
     */
    private String getNewValue(String oldValue, String replaceText, SearchOptions options) {
        // Picks one of four helpers from the two flags: case-sensitive or not, and whole-value or
        // substring replacement. The needle is always options.needle, never needleLower.
        if (options.matchCase) {
            if (options.fullMatch) {
                return UtilsEditor.replaceFullMatch(oldValue, options.needle, replaceText);
            } else {
                return StringUtils.replaceAllNoRegex(oldValue, options.needle, replaceText);
            }
        } else {
            if (options.fullMatch) {
                return UtilsEditor.replaceFullMatchCaseInsensitive(oldValue, options.needle, replaceText);
            } else {
                return UtilsEditor.replaceAllNoRegexCaseInsensitive(oldValue, options.needle, replaceText);
            }
        }
    }

    /**
     * Depth-first pre-order walk: a node is tested and added before its children are visited, so
     * both result lists come out in document order. An excluded comment, CDATA or
     * processing-instruction node returns early, which also skips any children it has.
     */
    private void findElement(FileTreeNode startAt, SearchOptions searchOptions) {
        Content node = startAt.getNode();
        // maybe inappropriate node
        if (EditorXmlUtils.isComment(node) && !searchOptions.findComment) {
            return;
        }
        if (EditorXmlUtils.isCDATA(node) && !searchOptions.findCData) {
            return;
        }
        if (EditorXmlUtils.isPI(node) && !searchOptions.findPI) {
            return;
        }
        // string comparisons - a lot of duplicate code... -_-
        boolean add = false;
        // Elements use the user's name and text flags; the kind checks below override these for
        // other node types.
        boolean handleName = searchOptions.findElementName;
        boolean handleText = searchOptions.findElementText;
        String name = XmlNameUtils.getNodeName(node);
        // The true argument gives the text used for matching, which is not always the same as the
        // table's display text (false).
        String text = XmlTextUtils.getNodeText(startAt, true);
        if (EditorXmlUtils.isComment(node) || EditorXmlUtils.isCDATA(node)) {
            // only text
            handleName = false;
            handleText = true;
        }
        if (EditorXmlUtils.isPI(node)) {
            // both
            handleName = true;
            handleText = true;
        }
        // Text nodes are matched only on their text, and only when findElementText is set, since
        // handleText keeps the option's value here.
        if (EditorXmlUtils.isText(node)) {
            // just text
            handleName = false;
        }
        // In "if present" mode the needle is ignored: any node whose name or text is considered
        // counts as a match.
        if (searchOptions.ifPresent) {
            // any node whose name or text is searched matches
            if (handleName || handleText) {
                add = true;
            }
        } else if (searchOptions.fullMatch) {
            // full match
            if (searchOptions.matchCase) {
                // The name is tested first; the text is tested only if the name did not match.
                // Either one sets add.
                if (handleName && name.equals(searchOptions.needle)) {
                    add = true;
                } else if (handleText && text.equals(searchOptions.needle)) {
                    add = true;
                }
            } else {
                if (handleName && name.equalsIgnoreCase(searchOptions.needle)) {
                    add = true;
                } else if (handleText && text.equalsIgnoreCase(searchOptions.needle)) {
                    add = true;
                }
            }
        } else {
            // contains
            if (searchOptions.matchCase) {
                if (handleName && name.indexOf(searchOptions.needle) != -1) {
                    add = true;
                } else if (handleText && text.indexOf(searchOptions.needle) != -1) {
                    add = true;
                }
            } else {
                // Case-insensitive search compares the lowercased name or text with needleLower.
                // For example, name "MyFoo" becomes "myfoo" and matches if needleLower is "foo".
                if (handleName && name.toLowerCase().indexOf(searchOptions.needleLower) != -1) {
                    add = true;
                } else if (handleText && text.toLowerCase().indexOf(searchOptions.needleLower) != -1) {
                    add = true;
                }
            }
        }
        // also search attributes of elements
        if (!add && EditorXmlUtils.isElement(node)) {
            Element element = (Element) node;
            List<Attribute> attributes = element.getAttributes();
            if (attributesMatch(attributes, searchOptions)) {
                add = true;
            }
            if (!add) {
                List<Namespace> namespaces = EditorXmlUtils.getNamespaceDeclarations(element);
                if (namespacesMatch(namespaces, searchOptions)) {
                    add = true;
                }
            }
        }
        if (add) {
            // Added to both lists so the table order and the document order can diverge after
            // sorting.
            searchResults.add(startAt);
            searchResultsOriginalOrder.add(startAt);
        }
        // check children
        List<FileTreeNode> children = XmlGetUtils.getValidChildren(startAt, om);
        for (FileTreeNode child : children) {
            findElement(child, searchOptions);
        }
    }

    /**
     * Returns true on the first attribute whose name or value matches under the enabled attribute
     * flags, and false if none does.
     */
    private boolean attributesMatch(List<Attribute> attributes, SearchOptions searchOptions) {
        // if only "has", it is always sufficient to have attributes...
        if (searchOptions.ifPresent) {
            // With ifPresent, one attribute and either attribute flag set, this returns true at
            // once. With no attributes the loop below is empty and the result is false.
            if (attributes.size() > 0) {
                if (searchOptions.findAttributeName || searchOptions.findAttributeText) {
                    return true;
                }
            }
        }
        for (Attribute attribute : attributes) {
            String attrName = EditorXmlUtils.getNodeName(attribute);
            String attrValue = EditorXmlUtils.getValue(attribute);
            // Name and value are tested separately, each only when its flag is set. For example,
            // findAttributeText alone with needle "x" matches an attribute whose value is "x"
            // under full match.
            if (searchOptions.fullMatch) {
                // full match
                if (searchOptions.matchCase) {
                    if (searchOptions.findAttributeName && attrName.equals(searchOptions.needle)) {
                        return true;
                    }
                    if (searchOptions.findAttributeText && attrValue.equals(searchOptions.needle)) {
                        return true;
                    }
                } else {
                    if (searchOptions.findAttributeName && attrName.equalsIgnoreCase(searchOptions.needle)) {
                        return true;
                    }
                    if (searchOptions.findAttributeText && attrValue.equalsIgnoreCase(searchOptions.needle)) {
                        return true;
                    }
                }
            } else {
                // contains
                if (searchOptions.matchCase) {
                    if (searchOptions.findAttributeName && attrName.indexOf(searchOptions.needle) != -1) {
                        return true;
                    }
                    if (searchOptions.findAttributeText && attrValue.indexOf(searchOptions.needle) != -1) {
                        return true;
                    }
                } else {
                    if (searchOptions.findAttributeName && attrName.toLowerCase().indexOf(searchOptions.needleLower) != -1) {
                        return true;
                    }
                    if (searchOptions.findAttributeText && attrValue.toLowerCase().indexOf(searchOptions.needleLower) != -1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean namespacesMatch(List<Namespace> namespaces, SearchOptions searchOptions) {
        // shortcut
        if (!searchOptions.findNamespaces) {
            return false;
        }
        // if only "has", it is always sufficient to have namespaces...
        if (searchOptions.ifPresent) {
            // With ifPresent, any declared namespace on the element is enough.
            if (namespaces.size() > 0) {
                if (searchOptions.findNamespaces) {
                    return true;
                }
            }
        }
        for (Namespace namespace : namespaces) {
            String prefix = namespace.getPrefix();
            String uri = namespace.getURI();
            if (searchOptions.fullMatch) {
                // full match
                if (searchOptions.matchCase) {
                    // A namespace matches when either its prefix or its URI matches. In JDOM a
                    // namespace without a prefix has an empty prefix string.
                    if (prefix.equals(searchOptions.needle) || uri.equals(searchOptions.needle)) {
                        return true;
                    }
                } else {
                    if (prefix.equalsIgnoreCase(searchOptions.needle) || uri.equalsIgnoreCase(searchOptions.needle)) {
                        return true;
                    }
                }
            } else {
                // contains
                if (searchOptions.matchCase) {
                    if (prefix.indexOf(searchOptions.needle) != -1 || uri.indexOf(searchOptions.needle) != -1) {
                        return true;
                    }
                } else {
                    if (prefix.toLowerCase().indexOf(searchOptions.needleLower) != -1 || uri.toLowerCase().indexOf(searchOptions.needleLower)
                        != -1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void updateInfo() {
        // Counts the table's items and finds the selected item's position in the current sorted
        // order, not its finding number. Ten results with the third row selected give "3/10"; with
        // no selection, indexOf(null) yields -1 and the text is just "10".
        int count = tableResult.getItems().size();
        int selected = tableResult.getItems().indexOf(tableResult.getSelectionModel().getSelectedItem());
        final String posString;
        if (selected == -1) {
            posString = "" + count;
        } else {
            posString = (selected + 1) + "/" + count;
        }
        infoCount.setText(L.get("SEARCH_RESULT_COUNT", posString));
    }
}
