/*
 * Shows one column of buttons for attributes and one for elements, taken from lists that an
 * AddSimilarUpdateListsThread builds for the first selected tree node and a 1-based index.
 * Clicking a button copies that attribute or element onto every selected tree node. The
 * constructor registers the pane with the object master and as a tree listener, builds the
 * controls and only then starts the thread. Selection changes, index edits and unchecking the
 * deactivated box call refresh, which hands the node to the thread; the thread answers through
 * listsUpdatedCallback, which rebuilds the buttons. Hovering a button shows its preview in a
 * context menu.
 */
package xmleditor.panes;

import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.misc.IntUtils;
import com.obtavio.misc.Pair;
import com.obtavio.xml.raw.TypeUtils;
import com.obtavio.xml.raw.content.ContentUtils;

import cp.util.FxBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import org.jdom2.Attribute;
import org.jdom2.Content;

import xml.LogHandler;

import xmleditor.controls.FileTreePath;
import xmleditor.file.ObjectMaster;
import xmleditor.interfaces.ITreeListener;
import xmleditor.lang.L;
import xmleditor.panes.component.AddSimilarUpdateListsThread;
import xmleditor.tree.FileTreeNode;
import xmleditor.util.FxUtil;
import xmleditor.xml.EditorXmlUtils;
import xmleditor.xml.XmlFindUtils;
import xmleditor.xml.XmlNameUtils;
import xmleditor.xml.XmlUpdateUtils;

/*
 * Pane for adding similar attributes and elements to the selected tree nodes.
 */
public class PaneAddSimilar implements ITreeListener {

    // Fields
    private static int FIELD_WIDTH = 300;
    private static int FIELD_WIDTH_BIG = 450;

    private static int FIELD_HEIGHT = 60;
    private static int FIELD_HEIGHT_BIG = 180;

    /**
     * Context menu size caps are the matching text area size plus 40 wide and 30 high, e.g. 300 +
     * 40 = 340 and 60 + 30 = 90.
     */
    private static int CONTEXT_WIDTH = FIELD_WIDTH + 40;
    private static int CONTEXT_WIDTH_BIG = FIELD_WIDTH_BIG + 40;

    private static int CONTEXT_HEIGHT = FIELD_HEIGHT + 30;
    private static int CONTEXT_HEIGHT_BIG = FIELD_HEIGHT_BIG + 30;

    /**
     * Element previews longer than this are cut to 9990 characters, and a "(...)" marker is
     * appended.
     */
    private static int PREVIEW_TEXT_LENGTH_LIMIT = 10000;

    // Object master
    private ObjectMaster om;

    // Outer pane
    private GridPane pane;

    // Controls
    private SplitPane splitPaneContents;
    private Label labelRunning;
    private CheckBox checkBoxDeactivated;
    private CheckBox checkBoxAddEmpty;
    private TextField fieldIndex;
    private Button buttonPlus = new Button("+");
    private Button buttonMinus = new Button("-");

    // Stored data
    private List<Attribute> attributes = null;
    /**
     * Both lists stay null until the first listsUpdatedCallback, and each callback replaces them.
     */
    private List<FileTreeNode> elements = null;

    // Contents
    private VBox attributeButtons = new VBox();
    private VBox elementButtons = new VBox();

    // Refresh thread
    private AddSimilarUpdateListsThread updateListsThread;

    // Context menu
    private ContextMenu menuPreview = new ContextMenu();
    private CustomMenuItem custom;
    private TextArea areaPreview = new TextArea();

    // Additional
    private EventHandler<MouseEvent> handlerExit = null;
    /**
     * Time in milliseconds when the preview menu was last shown, read by handlerExit; -1 means it
     * was never shown, so the first exit hides at once.
     */
    private long showContextMenuLast = -1;
    /**
     * Size caps set by each showPreview before the menu opens and applied by the ON_SHOWING
     * handler.
     */
    private double contextMenuWidth = 90;
    private double contextMenuHeight = 60;

    /*
     * Constructor
     */
    public PaneAddSimilar(ObjectMaster om, boolean bigFile) {

        // Set object master
        this.om = om;
        this.om.paneAddSimilar = this;
        om.addTreeListener(this);

        // Misc
        init();
        initActions();
        addContent();
        // With the box preset, refresh returns early, so the thread gets no request until the user
        // unchecks it.
        if (bigFile) {
            checkBoxDeactivated.setSelected(true);
        }

        // Thread
        updateListsThread = new AddSimilarUpdateListsThread(this, om);
        updateListsThread.start();
    }

    /*
     * Returns main content
     */
    public Node getContent() {
        return pane;
    }

    /*
     * Misc
     */
    private void init() {

        // Tree pane 
        pane = new GridPane();
        FxUtil.setBackgroundGrey(pane);

        // Content panes
        splitPaneContents = new SplitPane();

        // Get checkboxes and labels
        checkBoxDeactivated = new CheckBox(L.get("DEACTIVATED"));
        checkBoxAddEmpty = new CheckBox(L.get("ADD_EMPTY"));
        // Hidden until refresh sends a request, and hidden again by listsUpdatedCallback.
        labelRunning = FxBase.createLabel(L.dots("ADD_SIMILAR_RUNNING"));
        labelRunning.setVisible(false);

        // Padding
        checkBoxDeactivated.setPadding(new Insets(2, 6, 2, 6));
        checkBoxAddEmpty.setPadding(new Insets(2, 6, 2, 6));

        // Get text field
        fieldIndex = FxBase.createText();
        fieldIndex.setAlignment(Pos.CENTER);
        fieldIndex.setText("1");
        fieldIndex.setMaxWidth(40);

        // Tooltips
        FxUtil.setTooltip(checkBoxDeactivated, L.get("ADD_SIMILAR_DEACTIVATED_TT"));
        FxUtil.setTooltip(fieldIndex, L.get("ADD_SIMILAR_INDEX"));

        // Contents and padding
        attributeButtons.setPadding(new Insets(3, 4, 3, 4));
        elementButtons.setPadding(new Insets(3, 4, 3, 4));
        attributeButtons.setSpacing(3);
        elementButtons.setSpacing(3);
        ScrollPane scrollAttributes = new ScrollPane(attributeButtons);
        ScrollPane scrollElements = new ScrollPane(elementButtons);
        FxBase.setBorderDisabled(scrollAttributes);
        FxBase.setBorderDisabled(scrollElements);
        splitPaneContents.getItems().add(scrollAttributes);
        splitPaneContents.getItems().add(scrollElements);

        // Context menu
        areaPreview.setWrapText(true);
        // The text area is wrapped in a CustomMenuItem so the context menu can display it.
        custom = new CustomMenuItem(areaPreview);
        menuPreview.getItems().add(custom);
    }

    /*
     * Init actions
     */
    private void initActions() {

        // Text field index
        fieldIndex.textProperty().addListener((InvalidationListener) e -> {
            // Every text change, whether typed or set by changeIndex, sends a new request; text
            // that cannot be parsed counts as index 1.
            refresh();
        });

        // Buttons plus etc
        buttonPlus.setOnAction(e -> {
            changeIndex(true);
        });
        buttonMinus.setOnAction(e -> {
            changeIndex(false);
        });

        // Handler exit
        handlerExit = new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                long now = System.currentTimeMillis();
                long diff = now - showContextMenuLast;
                // Exits within 300 ms of showing are ignored, e.g. shown at 1000 and exited at
                // 1200 gives a diff of 200 and the menu stays; an exit at 1400 hides it.
                if ((diff < 300)) {
                    return;
                }
                menuPreview.hide();
            }
        };

        // Handler context menu showing
        menuPreview.addEventHandler(Menu.ON_SHOWING, e -> {
            // The skin's root node gets the caps that the last showPreview stored, so attribute
            // and element previews open at different sizes.
            Node content = menuPreview.getSkin().getNode();
            if (content instanceof Region) {
                ((Region) content).setMaxWidth(contextMenuWidth);
                ((Region) content).setMaxHeight(contextMenuHeight);
            }
        });

        // Checkbox deactivate
        checkBoxDeactivated.setOnAction(e -> {
            // Checking clears the buttons at once; unchecking asks the thread for fresh lists
            // instead of reusing the stored ones.
            if (checkBoxDeactivated.isSelected()) {
                clearContent();
            } else {
                refresh();
            }
        });
    }

    /*
     * Change index callback
     */
    private void changeIndex(boolean plus) {
        // Unparsable text counts as 1. The step is one, clamped at 1, e.g. "1" minus gives 0 and
        // then 1, "abc" plus gives 2; setText then triggers a refresh.
        int index = IntUtils.parse(fieldIndex.getText(), 1);
        if (plus) {
            index++;
        } else {
            index--;
        }
        if (index < 1) {
            index = 1;
        }
        fieldIndex.setText(index + "");
    }

    /*
     * Get index
     */
    private int getIndex() {
        // Not clamped: a typed "0" or "-3" is passed to the thread as it stands.
        int index = IntUtils.parse(fieldIndex.getText(), 1);
        return index;
    }

    /*
     * Callback method for thread
     */
    public void listsUpdatedCallback(List<Attribute> attributes, List<FileTreeNode> elements) {
        // Stores the new lists, rebuilds every button and hides the running label.
        this.attributes = attributes;
        this.elements = elements;
        fillContentButtons();
        labelRunning.setVisible(false);
    }

    /*
     * Clear contents
     */
    private void clearContent() {
        attributeButtons.getChildren().clear();
        elementButtons.getChildren().clear();
    }

    /*
     * Fill contents
     */
    private void fillContentButtons() {
        // Old buttons are always removed first; while deactivated the lists stay stored but no
        // buttons are shown.
        clearContent();
        if (checkBoxDeactivated.isSelected()) {
            return;
        }

        // For all attributes
        for (Attribute attribute : attributes) {
            String text = EditorXmlUtils.getNodeName(attribute);
            Button button = createButton(text);
            // Each button captures its own attribute: a click copies it to the selection, hovering
            // previews it, and leaving uses the shared exit handler.
            button.setOnAction(event -> {
                addAttribute(attribute);
            });
            button.setOnMouseEntered(event -> {
                showPreview(button, attribute);
            });
            button.setOnMouseExited(handlerExit);
            attributeButtons.getChildren().add(button);
        }

        // For all elements
        for (FileTreeNode element : elements) {
            String text = XmlNameUtils.getNodeName(element.getNode());
            // Names starting with "#" are replaced by a visual name only for comment, text and
            // CDATA content; other "#" names are kept.
            if (text.startsWith("#")) {
                Content content = element.getNode();
                if (TypeUtils.isComment(content) || TypeUtils.isText(content) || TypeUtils.isCDATA(content)) {
                    text = ContentUtils.getNameVisual(content);
                }
            }
            Button button = createButton(text);
            button.setOnAction(event -> {
                addElement(element);
            });
            button.setOnMouseEntered(event -> {
                showPreview(button, element);
            });
            button.setOnMouseExited(handlerExit);
            elementButtons.getChildren().add(button);
        }
    }

    /*
     * Show preview attribute
     */
    private void showPreview(Button button, Attribute attribute) {
        // Attribute previews use the small area (300 by 60) and a 340 by 90 menu cap.
        areaPreview.setPrefHeight(FIELD_HEIGHT);
        areaPreview.setPrefWidth(FIELD_WIDTH);
        contextMenuWidth = CONTEXT_WIDTH;
        contextMenuHeight = CONTEXT_HEIGHT;
        // The pair holds the namespaced name first and the value second; the text is built as
        // name="value" without escaping.
        Pair<String, String> nameWithNamespaceAndValue = EditorXmlUtils.getNameWithNamespaceAndValue(attribute);

        // Build text
        StringBuilder sb = new StringBuilder();
        sb.append(nameWithNamespaceAndValue.first);
        sb.append("=\"");
        sb.append(nameWithNamespaceAndValue.second);
        sb.append("\"");
        areaPreview.setText(sb.toString());
        showPreviewMenu(button);
    }

    /*
     * Show preview element
     */
    private void showPreview(Button button, FileTreeNode element) {
        // Element previews are taller (180) but keep width 300, while the menu cap becomes 490 by
        // 210.
        areaPreview.setPrefHeight(FIELD_HEIGHT_BIG);
        areaPreview.setPrefWidth(FIELD_WIDTH);

        contextMenuWidth = CONTEXT_WIDTH_BIG;
        contextMenuHeight = CONTEXT_HEIGHT_BIG;

        // Get as text
        String xml = null;
        try {
            xml = EditorXmlUtils.getAsText(element.getNode(), om.getFileTreeManager().getUsedEncoding());
        } catch (IOException e) {
            // On failure xml stays null, and the null is passed to the text area.
            LogHandler.warn("Failed to parse XML, add similar");
        }

        // May get long
        if (xml != null && xml.length() > PREVIEW_TEXT_LENGTH_LIMIT) {
            // e.g. 12000 characters become the first 9990 plus "\n (...)", 9997 in all.
            xml = xml.substring(0, (PREVIEW_TEXT_LENGTH_LIMIT - 10));
            xml += "\n (...)";
        }
        areaPreview.setText(xml);

        // Show menu
        showPreviewMenu(button);
    }

    /*
     * Show preview menu
     */
    private void showPreviewMenu(Button button) {
        FxBase.showContextMenuRight(menuPreview, button);
        // Stamped after showing, so handlerExit's 300 ms grace period counts from the moment the
        // menu appears.
        showContextMenuLast = System.currentTimeMillis();
    }

    /*
     * Create content button
     */
    private Button createButton(String text) {
        Button button = new Button(text);
        button.setMinWidth(90);
        return button;
    }

    /*
     * Callback add element
     */
    private void addElement(FileTreeNode node) {

        // Add all selected nodes
        List<Content> contentAdded = new ArrayList<>();
        // One copy of the chosen node is added per selected node, and results are applied once for
        // all of them.
        List<FileTreeNode> nodesSelected = om.getSelectedTreeNodes();
        for (FileTreeNode curr : nodesSelected) {
            Content content = om.getFileTreeManager().addNodeCopyOf(curr, node, false);
            contentAdded.add(content);
        }

        // Apply results
        om.getFileTreeManager().applyResults(true);

        // If checked, clear all
        for (Content content : contentAdded) {

            // Get tree node
            FileTreeNode newTreeNode = XmlFindUtils.findJTreeNode(om.getFileTreeManager().getRootTreeNode(), content);
            // The copies are looked up only after applyResults, so the lookup runs against the
            // updated tree; "add empty" then clears each copy's content.
            if (checkBoxAddEmpty.isSelected()) {
                XmlUpdateUtils.clearContent(newTreeNode);
            }

            // Expand
            om.treeExpand.expandPath(FileTreePath.get(newTreeNode.getPath()));
        }
    }

    /*
     * Callback add attribute
     */
    private void addAttribute(Attribute attribute) {

        // Add all selected nodes
        List<FileTreeNode> nodesSelected = om.getSelectedTreeNodes();
        // Sets the attribute by name on each selected node, with an empty value when "add empty"
        // is checked and the source value otherwise; the GUI is updated once after the loop.
        for (FileTreeNode curr : nodesSelected) {
            if (checkBoxAddEmpty.isSelected()) {
                om.getFileTreeManager().setAttribute(curr, EditorXmlUtils.getNodeName(attribute), "", false, null);
            } else {
                om.getFileTreeManager().setAttribute(curr, EditorXmlUtils.getNodeName(attribute), EditorXmlUtils.getValue(attribute), false, null);
            }
        }

        // Update GUI
        om.getFileTreeManager().updateGuiAfterTreeChange();
    }

    /*
     * Add content
     */
    private void addContent() {
        // paneDummy1 grows to push the index controls right; paneDummy2 is a fixed 15-pixel gap
        // before the add-empty checkbox.
        Pane paneDummy1 = new Pane();
        Pane paneDummy2 = new Pane();
        paneDummy2.setMinWidth(15);

        // Add buttons
        int x = 0;
        // The split pane takes row 0 at column 0; the post-increments then place the bottom
        // controls in columns 0 to 7, which matches the column span of 8.
        pane.add(splitPaneContents, x, 0);
        pane.add(checkBoxDeactivated, x++, 1);
        pane.add(labelRunning, x++, 1);
        pane.add(paneDummy1, x++, 1);
        pane.add(buttonMinus, x++, 1);
        pane.add(fieldIndex, x++, 1);
        pane.add(buttonPlus, x++, 1);
        pane.add(paneDummy2, x++, 1);
        pane.add(checkBoxAddEmpty, x++, 1);

        // Set grow
        FxLayoutUtils.setFill(splitPaneContents);
        GridPane.setColumnSpan(splitPaneContents, 8);
        GridPane.setHgrow(paneDummy1, Priority.ALWAYS);
    }

    /*
     * Refresh
     */
    public void refresh() {
        if (checkBoxDeactivated.isSelected()) {
            return;
        }
        // Sends the first selected node, or null when nothing is selected, together with the
        // unclamped index.
        int index = getIndex();

        // Show running
        labelRunning.setVisible(true);

        // Refresh for first selected
        List<FileTreeNode> treeNodes = om.getSelectedTreeNodes();
        if (treeNodes.size() > 0) {
            updateListsThread.refreshWithNode(treeNodes.get(0), index);
        } else {
            updateListsThread.refreshWithNode(null, index);
        }
    }

    /*
     * On close
     */
    public void onClose() {
        // Stops the refresh thread; the pane issues no further requests afterwards.
        updateListsThread.stopThread();
    }

    /*
     * Tree node selected changed
     */
    @Override
    public void treeNodeSelectedChanged() {
        refresh();
    }

    /*
     * Tree data changed
     */
    @Override
    public void treeDataChanged() {
    }
}
