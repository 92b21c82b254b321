/*
 * Builds and runs a JavaFX pane that edits the table configuration (a PatternFlexible) shown by a
 * PaneTableedit. The pane has four parts: a title and folder group, a node selector (a list of
 * candidate paths or a custom XPath), a list of available columns for a reference node, and a
 * detail form for the single selected column. Every edit rebuilds a transient pattern from the GUI
 * and pushes it to the table pane as a live preview. Saving writes that pattern through
 * PatternManager. Two flags guard listeners: triggerApplyTable stops updateTable while controls
 * are refilled, and triggerHasChanges stops detail-field listeners while a column is being loaded
 * into them.
 */
package xmleditor.panes.table.config;

import com.obtavio.fx.util.FxContextMenuUtils;
import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.misc.BooleanModel;
import com.obtavio.misc.EqualsUtil;
import com.obtavio.misc.ListUtils;
import com.obtavio.misc.Pair;
import com.obtavio.misc.PathSteps;
import com.obtavio.misc.StringUtils;
import com.obtavio.xml.factory.PathStepsFactory;
import com.obtavio.xml.misc.XPathUtils;
import com.obtavio.xml.misc.XmlUtilsCommon;

import cp.util.FxBase;
import cp.util.FxControlUtils;
import cp.util.FxTableUtils;

import selbeza.DialogInfotext;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellDataFeatures;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

import org.jdom2.Attribute;
import org.jdom2.Element;

import xml.LogHandler;

import xmleditor.dialogs.Message;
import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.panes.table.PaneTableedit;
import xmleditor.tableedit.ColumnConfiguration;
import xmleditor.tableedit.ColumnConstants;
import xmleditor.tableedit.ColumnConstants.ColumnTypeEnum;
import xmleditor.tableedit.PatternFlexible;
import xmleditor.tableedit.PatternGroup;
import xmleditor.tableedit.PatternManager;
import xmleditor.tree.FileTreeNode;
import xmleditor.util.FxUtil;
import xmleditor.xml.EditorXmlUtils;
import xmleditor.xml.XmlFindUtils;
import xmleditor.xml.XmlHierarchyUtils;
import xmleditor.xml.XmlPathUtils;
import xmleditor.xml.XmlQueryUtils;

public class PaneTableConfig
{
    //=================================================================================================================
    // Klasse PaneTableConfig
    // =================================================================================================================
    // This class implements table configuration.
    // =================================================================================================================
    
    
    //=================================================================================================================
    // Variable declaration
    //=================================================================================================================
    private static int WIDTH_COL1 = 70;
    /**
     * Minimum width of the custom XPath selector field, applied in addSelector.
     */
    private static int MIN_WIDTH_NODES_SELECTOR = 400;
    private static int WIDTH_COLUMN_FIELDS = 250;
    private static int WIDTH_COLUMN_XPATH = 320;
    private ObjectMaster om;
    /**
     * Rebuilt from scratch by applySettingsOfInterface each time updateTable or savePattern runs.
     * It is the object passed to paneTableedit.setPattern and to PatternManager.savePattern, so
     * nothing edits it in place.
     */
    private PatternFlexible transientPattern;  // model
    /**
     * File of the pattern being edited, or null for a pattern that was never saved. It is copied
     * into each transient pattern, and savePattern compares it with the target file to decide
     * whether an existing file must be checked before writing.
     */
    private File patternFileCurrent = null;
    
    // GUI elements
    private GridPane main = new GridPane();
    /**
     * Next free row of the main grid. initLayout and addColumnConfig each take a row in turn: the
     * selector grid, then the split pane, then the column details.
     */
    private int mainY = 0;

    private Label labelSectionTitle;
    private Button buttonResetToSavedState;
    private Button buttonSave;
    private Label labelPatternGroup;
    private Button buttonPatternGroup;
    private Label labelTitle;
    private Label labelFolder;
    private TextField fieldConfigTitle = new TextField();
    private Label labelColumnsSelected;
    private Label labelTableConfig;
    /**
     * Shows how many nodes the current selector matches; updateNodesSelected colours it red when
     * the count is zero.
     */
    private Label labelSelectedInfo = FxBase.createLabel(null);
    private CheckBox checkSelectorCustom;
    private Label labelSelector;
    /**
     * The list selector and the custom field below are alternative inputs. getSelector reads
     * whichever one checkSelectorCustom currently chooses.
     */
    private ComboBox<String> listNodesSelectors = new ComboBox<>();
    private TextField fieldNodesSelector = new TextField();
    private Button buttonSelectorsListReduced;
    private HBox boxSelectorsList = new HBox();
    private HBox boxXPathSelector = new HBox();
    private Label labelNodesSelector;
    private Label labelColumnSelector;
    private Label labelColumnType;
    private Label labelColumnPath;
    private Label labelColumnName;
    private Label labelColumnTitle;
    private Label labelColumnTitleOptional;
    private Label labelColumnCount;
    private Label labelColumnTypeIndex;
    private TextField fieldColumnPath = new TextField();
    private TextField fieldColumnName = new TextField();
    private TextField fieldColumnTitle = new TextField();
    private Button buttonAddColumn;
    private Button buttonAddSpecialColumn;
    private Button buttonColumnUp;
    private Button buttonColumnDown;
    private Button buttonColumnDuplicate;
    private Button buttonRemoveColumn;
    private Button buttonColumnSelectorInfo;
    private Button buttonNodesSelectorInfo;
    private TableView<ColumnConfiguration> tableColumns;
    private TableView<ColumnConfiguration> tableAddColumns;
    private CheckBox checkColumnUseSelector;
    private ChoiceBox<ColumnTypeEnum> columnType = new ChoiceBox<>();
    private ComboBox<Integer> columnCount = new ComboBox<>();
    /**
     * Holds 1 to 40, filled by initColumnSelections; applyColumnSelection copies a prefix of it
     * into columnCount.
     */
    private List<Integer> columnCountsAll = new ArrayList<>();
    private ContextMenu contextMenuAddSpecial = new ContextMenu();
    private HBox boxPath = new HBox();

    private Label labelSectionColumn;
    private Label labelAddColumns;
    private CheckBox checkAllRefNodes;
    private ComboBox<FileTreeNodeEntry> refNode;
    private Button buttonAddColumnSelection;
    
    private PaneTableedit paneTableedit;
    /**
     * The single selected row whose details the form shows. Set only when exactly one row is
     * selected. It is the list item itself, not a copy, so detail listeners change the row in
     * place.
     */
    private ColumnConfiguration currentColumn = null;
    private ContextMenu menuPatternGroups = new ContextMenu();
    /**
     * Group that savePattern writes into; applyPatternInformation falls back to the root group
     * when none is known.
     */
    private PatternGroup patternGroupSelected = null;
    /**
     * Starts false, so detail-field listeners ignore edits until a single column has been loaded.
     * applyColumnSelection sets it to false while it fills the fields and back to true at the end,
     * so loading a column does not write back into it or mark changes.
     */
    private boolean triggerHasChanges = false;
    /**
     * While false, updateTable returns at once. It starts false and stays false through
     * construction. applyTableConfigState turns it off while it refills the controls.
     */
    private BooleanModel triggerApplyTable = new BooleanModel(false);
    private BooleanModel hasChanges = new BooleanModel(false);
    /**
     * Target files for which overwriting was confirmed, or which did not exist before a save from
     * this pane. savePattern does not ask again for these.
     */
    private Set<File> fileOverwriteConfirmedFor = new HashSet<>();

    
    //=================================================================================================================
    // Constructor
    //=================================================================================================================
    public PaneTableConfig(ObjectMaster om, PaneTableedit paneTableedit)
    {
        this.om = om;
        this.paneTableedit = paneTableedit;

        // Order matters here. init creates the controls that the table builders and layout use.
        // initActions registers listeners before applyTableConfigState fills the controls, so
        // those listeners fire during loading, but updateTable stays silent because
        // triggerApplyTable starts false.
        init();
        initColumnsTable();
        initAvailableTable();
        applyPatternInformation(getTablePattern());
        initContextMenues();
        initActions();
        initColumnSelections();
        initLayout();
        applyTableConfigState();
        // Live preview is switched on only after all state is loaded. No updateTable follows, so
        // the table pane keeps its own pattern until the first edit.
        triggerApplyTable.yes();
    }

    
    //=================================================================================================================
    // Methods
    //=================================================================================================================
    private void init()
    {
        // create GUI elements
        main.setPadding(new Insets(6,8,6,8));
        // Outer grid that holds the selector section, the split pane and the column details, one
        // per row.
        FxLayoutUtils.setDefaultSpacing(main);

        // description
        fieldConfigTitle.setStyle("-fx-font-size: 1.2em;");
        labelSectionTitle = FxBase.createLabelBold(L.get("TABLE_CONFIG_MAIN"), null);
        labelTitle = FxBase.createLabel(L.colon("TABLE_CONFIG_TITLE"));
        labelFolder = FxBase.createLabel(L.colon("TABLE_CONFIG_FOLDER"));
        labelSelector = FxBase.createLabel(L.colon("TABLE_CONFIG_SELECTOR"));
        labelColumnsSelected = FxBase.createLabelBold(L.get("TABLE_CONFIG_COLUMNS_SELECTED"), null);
        labelPatternGroup = FxBase.createLabel(null);
        buttonPatternGroup = FxBase.createButton();
        labelTableConfig = FxBase.createLabelBold(L.get("TABLE_CONFIG_TABLE_CONTENT"), null);
        checkSelectorCustom = FxBase.createCheckBox(L.get("TABLE_CONFIG_CUSTOM_SELECTOR"));
        labelAddColumns = FxBase.createLabelBold(L.get("TABLE_CONFIG_ADD_COLUMNS"), null);
        labelSectionColumn = FxBase.createLabelBold(L.get("TABLE_CONFIG_COLUMN_DETAILS"), null);
        labelNodesSelector = FxBase.createLabel(null);
        labelColumnSelector = FxBase.createLabel(L.colon("TABLE_CONFIG_COLUMN_SELECTOR"));
        labelColumnType = FxBase.createLabel(L.colon("TABLE_CONFIG_COLUMN_TYPE"));
        labelColumnName = FxBase.createLabel(L.colon("TABLE_CONFIG_COLUMN_NAME"));
        labelColumnPath = FxBase.createLabel(L.colon("TABLE_CONFIG_COLUMN_PATH"));
        labelColumnTitle = FxBase.createLabel(L.colon("TABLE_CONFIG_COLUMN_TITLE"));
        labelColumnTitleOptional = FxBase.createLabel(L.get("TABLE_CONFIG_COLUMN_TITLE_OPTIONAL"));
        labelColumnCount = FxBase.createLabel(L.colon("TABLE_CONFIG_COLUMN_COUNT"));
        labelColumnTypeIndex = FxBase.createLabel(L.get("TABLE_CONFIG_COLUMN_TYPE_INDEX"));
        buttonResetToSavedState = FxBase.createButton(null, L.get("RESET_CHANGES"));
        buttonSave = FxBase.createButton(L.get("TABLE_CONFIG_SAVE"));
        buttonRemoveColumn = FxBase.createButton(null, L.get("TABLE_CONFIG_REMOVE_COLUMNS"));
        // Remove, move and duplicate stay disabled until onTableColumnSelected sees a selection.
        // Reset stays disabled until setHasChanges finds a saved pattern with changes.
        buttonRemoveColumn.setDisable(true);
        buttonResetToSavedState.setDisable(true);
        buttonColumnSelectorInfo = FxBase.createButton(null, null);
        buttonNodesSelectorInfo = FxBase.createButton(null, null);
        buttonSelectorsListReduced = FxBase.createButton(null, L.get("TABLE_CONFIG_SELECTORS_REDUCED_TITLE"));
        buttonAddColumn = FxBase.createButton(null, L.get("TABLE_CONFIG_ADD_COLUMN"));
        buttonAddSpecialColumn = FxBase.createButton(null, L.get("TABLE_CONFIG_ADD_SPECIAL_COLUMN"));
        buttonColumnUp = FxBase.createButton(null, L.get("TABLE_CONFIG_COLUMN_UP"));
        buttonColumnDown = FxBase.createButton(null, L.get("TABLE_CONFIG_COLUMN_DOWN"));
        buttonColumnDuplicate = FxBase.createButton(null, L.get("TABLE_CONFIG_COLUMN_DUPLICATE"));
        buttonColumnUp.setDisable(true);
        buttonColumnDown.setDisable(true);
        buttonColumnDuplicate.setDisable(true);
        // These controls start hidden. The column-selector label and help button appear only for a
        // custom column selector, the reduced-list help only when fillSelectors reports a cut-off,
        // and the index label only for index columns.
        labelColumnSelector.setVisible(false);
        buttonColumnSelectorInfo.setVisible(false);
        buttonSelectorsListReduced.setVisible(false);
        labelColumnTypeIndex.setVisible(false);
        
        // column selection
        checkColumnUseSelector = FxBase.createCheckBox(L.get("TABLE_CONFIG_CUSTOM_SELECTOR_FOR_COLUMN"));
        checkAllRefNodes = FxBase.createCheckBox(L.get("TABLE_CONFIG_ALL_REF_NODES"));
        buttonAddColumnSelection = FxBase.createButton(null, L.get("TABLE_CONFIG_ADD_COLUMNS_TT"));
        
        // set tooltip
        FxBase.setTooltip(checkSelectorCustom, L.get("TABLE_CONFIG_CUSTOM_SELECTOR_TT"));
        FxBase.setTooltip(checkColumnUseSelector, L.get("TABLE_CONFIG_CUSTOM_SELECTOR_FOR_COLUMN_TT"));
        
        // set icons
        FxUtil.setIconNoStyle(buttonResetToSavedState, "img/minus_yellow.png");
        FxUtil.setIconNoStyle(buttonSave, "img/save.png");
        FxUtil.setIconNoStyle(buttonPatternGroup, "img/arrowdown.png");
        FxUtil.setIconNoStyle(buttonRemoveColumn, "img/minus_yellow.png");
        FxUtil.setIconNoStyle(buttonAddColumn, "img/plus_yellow.png");
        FxUtil.setIconNoStyle(buttonAddSpecialColumn, "img/plus_special_column.png");
        FxUtil.setIconNoStyle(buttonAddColumnSelection, "img/arrow_right_yellow.png");
        FxUtil.setIconNoStyle(buttonColumnUp, "img/move_up.png");
        FxUtil.setIconNoStyle(buttonColumnDown, "img/move_down.png");
        FxUtil.setIconNoStyle(buttonColumnDuplicate, "img/duplicate.png");
        FxUtil.setIconNoStyle(buttonColumnSelectorInfo, "img/help.png");
        FxUtil.setIconNoStyle(buttonNodesSelectorInfo, "img/help.png");
        FxUtil.setIconNoStyle(buttonSelectorsListReduced, "img/help.png");
        
        // compact buttons
        FxControlUtils.setButtonsCompact(buttonRemoveColumn, buttonAddColumn, buttonAddSpecialColumn, buttonColumnUp, buttonColumnDown, buttonColumnDuplicate);
        FxControlUtils.setButtonsCompact(buttonAddColumnSelection);

        // tables
        tableColumns = new TableView<ColumnConfiguration>();
        tableAddColumns = new TableView<ColumnConfiguration>();
        // Both tables allow multi-selection: the move, duplicate and remove buttons act on all
        // selected rows, and the add arrow adds every selected available column.
        tableColumns.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        tableAddColumns.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        FxTableUtils.applyTableMouseDrag(tableColumns);
        FxTableUtils.applyTableMouseDrag(tableAddColumns);

        // ensure left column width
        FxLayoutUtils.ensureFullWidth(labelTitle);
        FxLayoutUtils.ensureFullWidth(labelSelector);
        FxLayoutUtils.ensureFullWidth(labelColumnType);
        FxLayoutUtils.ensureFullWidth(labelColumnName);
        FxLayoutUtils.ensureFullWidth(labelColumnPath);
        FxLayoutUtils.ensureFullWidth(labelColumnTitle);
        FxLayoutUtils.ensureFullWidth(labelColumnTitleOptional);
        FxLayoutUtils.ensureFullWidth(labelColumnCount);
        
        // ref node
        refNode = new ComboBox<>();

        // disable columns section
        setColumnEditable(false);
    }
    
    private void initContextMenues()
    {
        // pattern groups
        updateGroups();
        // The group menu is rebuilt by updateGroups, so this handler only shows whatever it
        // currently holds.
        buttonPatternGroup.setOnAction((event) -> {
            FxBase.showContextMenu(menuPatternGroups, buttonPatternGroup);
        });
        
        // special columns context menu
        contextMenuAddSpecial.getItems().add(new MenuItem(""));
        // Rebuilt on every showing, so the index entries match the depth of the table pattern's
        // path at that moment.
        contextMenuAddSpecial.setOnShowing((windowEvent) -> {
            contextMenuAddSpecial.getItems().clear();
            
            // index columns
            int depth = 1;
            // One index entry per path step, with 1 as the fallback when there is no pattern or no
            // path. For example, a three-step path yields entries 1, 2 and 3.
            PatternFlexible pattern = getTablePattern();
            if (pattern != null && pattern.hasPath()) {
                depth = pattern.getPath().size();
            }
            for (int i=0; i<depth; i++) {
                int indexShown = i+1;
                // Loop copies for the lambda. indexShown is the 1-based label, and step is the
                // 0-based index stored in the column.
                int step = i;
                
                MenuItem itemAddIndex = new MenuItem(L.colonSpace("TABLE_CONFIG_ADD_INDEX_COLUMN")+indexShown);
                itemAddIndex.setOnAction((event) -> {
                    int index = tableColumns.getSelectionModel().getSelectedIndex();
                    // Inserts below the selected row, or at the end when nothing is selected. With
                    // 5 rows and no selection, index becomes 4 and the column goes to position 5,
                    // the end. With an empty table, index becomes -1 and the column goes to
                    // position 0.
                    if (index == -1) {
                        index = tableColumns.getItems().size() - 1;
                    }
                    tableColumns.getSelectionModel().clearSelection();
                    // An index column: a ColumnConfiguration built from empty steps, the step
                    // number and "$i".
                    ColumnConfiguration configNew = new ColumnConfiguration(new PathSteps(), step, "$i", null);
                    addColumns(Arrays.asList(configNew), index+1);
                    tableColumns.getSelectionModel().select(index+1);
                });
                contextMenuAddSpecial.getItems().add(itemAddIndex);
            }
            
            // parent columns
            contextMenuAddSpecial.getItems().add(new SeparatorMenuItem());
            // Offers element columns that read from one, two or three levels above the selected
            // nodes.
            PathSteps parent1 = new PathSteps("..");
            PathSteps parent2 = new PathSteps("../..");
            PathSteps parent3 = new PathSteps("../../..");
            getAddParentColumn(contextMenuAddSpecial, parent1);
            getAddParentColumn(contextMenuAddSpecial, parent2);
            getAddParentColumn(contextMenuAddSpecial, parent3);
        });
    }

    /**
     * Adds a menu entry that inserts an element column, count 1, with the given relative steps.
     * The new column goes below the selected row, or at the end, using the same rule as the index
     * entries. The item is also returned.
     */
    private MenuItem getAddParentColumn(ContextMenu contextMenu, PathSteps steps)
    {
        MenuItem itemAddIndex = new MenuItem(L.colonSpace("TABLE_CONFIG_ADD_PARENT_COLUMN")+steps.getPathStringWithoutIndices());
        itemAddIndex.setOnAction((event) -> {
            int index = tableColumns.getSelectionModel().getSelectedIndex();
            if (index == -1) {
                index = tableColumns.getItems().size() - 1;
            }
            tableColumns.getSelectionModel().clearSelection();
            ColumnConfiguration configNew = new ColumnConfiguration(ColumnTypeEnum.ELEMENT, steps, null, 1);
            addColumns(Arrays.asList(configNew), index+1);
            tableColumns.getSelectionModel().select(index+1);
        });
        contextMenu.getItems().add(itemAddIndex);
        return itemAddIndex;
    }
    
    private void initActions()
    {
        // nodes selector selector
        listNodesSelectors.getSelectionModel().selectedItemProperty().addListener((observable,oldValue,newValue) -> {
            if (checkSelectorCustom.isSelected()) {
                // In custom mode the text field drives the selector, so a list change, for example
                // from fillSelectors, must not act.
                return; // for init phase
            }
            onSelectorChanged();
            fillRefNode();
            updateNodesSelected();
            setHasChanges(true);
        });
        checkSelectorCustom.setOnAction((event) -> {
            // Switching mode copies the list choice into the field when turning custom on, then
            // pushes the preview. fillSelectors(false) then reloads the list without touching the
            // checkbox.
            onCustomSelectorChanged(true);
            updateTable();
            fillSelectors(false);
        });
        // Mirror of the list listener for custom mode. It also fires when onCustomSelectorChanged
        // copies the list item into the field, because the checkbox is already selected by then.
        fieldNodesSelector.textProperty().addListener((InvalidationListener) e -> {
            if (!checkSelectorCustom.isSelected()) {
                return; // for init phase
            }
            onSelectorChanged();
            fillRefNode();
            updateNodesSelected();
            setHasChanges(true);
        });

        // columns
        buttonRemoveColumn.setOnAction((event) -> {
            removeColumns(tableColumns.getSelectionModel().getSelectedItems());
        });
        buttonAddColumn.setOnAction((event) -> {
            // Same insertion rule as the special-column menu: below the selected row, or at the
            // end. The new column is an element column with empty steps and count 1.
            int index = tableColumns.getSelectionModel().getSelectedIndex();
            if (index == -1) {
                index = tableColumns.getItems().size() - 1;
            }
            tableColumns.getSelectionModel().clearSelection();
            ColumnConfiguration configNew = new ColumnConfiguration(ColumnTypeEnum.ELEMENT, new PathSteps(), null, 1);
            addColumns(Arrays.asList(configNew), index+1);
            tableColumns.getSelectionModel().select(index+1);
        });
        buttonAddSpecialColumn.setOnAction((event) -> {
            FxContextMenuUtils.showContextMenu(contextMenuAddSpecial, buttonAddSpecialColumn);
        });
        buttonColumnUp.setOnAction((event) -> {
            moveColumns(true);
        });
        buttonColumnDown.setOnAction((event) -> {
            moveColumns(false);
        });
        buttonColumnDuplicate.setOnAction((event) -> {
            duplicateColumns();
        });

        buttonResetToSavedState.setOnAction((event) -> {
            resetPattern();
        });
        buttonSave.setOnAction((event) -> {
            savePattern();
        });
        
        // Any title edit marks changes. setHasChanges also keeps Save disabled while the title is
        // empty.
        fieldConfigTitle.textProperty().addListener((InvalidationListener) e -> setHasChanges(true));

        fieldColumnPath.textProperty().addListener((InvalidationListener) e -> {
            // Each detail listener is a no-op while triggerHasChanges is false, which covers the
            // time before any single column is selected and the time applyColumnSelection spends
            // filling the fields.
            if (!triggerHasChanges) {
                return;
            }
            updatePathFromGui();
            updateColumnValues();
            setHasChanges(true);
        });
        fieldColumnName.textProperty().addListener((InvalidationListener) e -> {
            if (!triggerHasChanges) {
                return;
            }
            updatePathFromGui();
            updateColumnValues();
            setHasChanges(true);
        });
        fieldColumnTitle.textProperty().addListener((InvalidationListener) e -> {
            if (!triggerHasChanges) {
                return;
            }
            // The title is written directly, without touching the path, and then the table cells
            // are refreshed.
            currentColumn.setTitle(fieldColumnTitle.getText());
            updateColumnValues();
            setHasChanges(true);
        });
        columnCount.getSelectionModel().selectedItemProperty().addListener((observable,oldValue,newValue) -> {
            if (!triggerHasChanges) {
                return;
            }
            Integer value = columnCount.getValue();
            // One combo serves two meanings. Index columns store a 0-based index, so choosing 2
            // stores index 1. Other columns store the number of table columns to create.
            if (currentColumn.isIndex()) {
                currentColumn.setIndex(value - 1);
            } else {
                currentColumn.setColumnCount(value);
            }
            updateColumnValues();
            setHasChanges(true);
        });
        columnType.getSelectionModel().selectedItemProperty().addListener((observable,oldValue,newValue) -> {
            if (!triggerHasChanges) {
                return;
            }
            // The type is set first, because onColumnTypeChanged reads it from currentColumn and
            // may rewrite the name field. That rewrite fires the name listener, and
            // updatePathFromGui then writes the final path and name.
            currentColumn.setType(columnType.getValue());
            onColumnTypeChanged();
            updatePathFromGui();
            updateColumnValues();
            setHasChanges(true);
        });
        checkColumnUseSelector.setOnAction((event) -> {
            // Toggles between a free column selector in the path field and the path plus name
            // pair. The handler is not guarded itself, but updatePathFromGui is.
            boolean selector = checkColumnUseSelector.isSelected();
            labelColumnSelector.setVisible(selector);
            buttonColumnSelectorInfo.setVisible(selector);
            labelColumnPath.setVisible(!selector);
            labelColumnName.setVisible(!selector);
            fieldColumnName.setVisible(!selector);
            updatePathFromGui();
            updateColumnValues();
            setHasChanges(true);
        });
        
        // columns
        refNode.getSelectionModel().selectedItemProperty().addListener((observable,oldValue,newValue) -> {
            // A new reference node means a new set of candidate columns.
            fillColumnsAvailable();
        });
        checkAllRefNodes.setOnAction((event) -> {
            // Toggling between only the first matched node and all matched nodes rebuilds the
            // reference list, and with it the available columns.
            fillRefNode();
        });
        buttonAddColumnSelection.setOnAction((event) -> {
            List<ColumnConfiguration> toAdd = new ArrayList<>();
            ObservableList<ColumnConfiguration> selectedItems = tableAddColumns.getSelectionModel().getSelectedItems();
            // Selected rows are added as they are. With no selection, every row is added except
            // the parent-step columns that fillColumnsAvailable appends last. addColumns clones
            // each one and appends it at the end.
            if (!selectedItems.isEmpty()) {
                // add selected columns
                toAdd.addAll(selectedItems);
            } else {
                // if nothing is selected: add all columns, except parent steps
                for (ColumnConfiguration configuration : tableAddColumns.getItems()) {
                    if (configuration.isParentPath()) {
                        continue;
                    }
                    toAdd.add(configuration);
                }
            }
            addColumns(toAdd, -1);
            tableAddColumns.getSelectionModel().clearSelection();
        });
        
        // selectors_info
        buttonColumnSelectorInfo.setOnAction((event) -> {
            // Both help dialogs append the default namespace note to their specific text.
            String text = L.get("TABLE_CONFIG_COLUMN_SELECTOR_INFO")+"\n\n"+ L.get("DEFAULT_NS_INFO");
            DialogInfotext dialog = new DialogInfotext(null, L.get("TABLE_CONFIG_CUSTOM_SELECTOR"), text);
            dialog.open();
        });
        buttonNodesSelectorInfo.setOnAction((event) -> {
            String text = L.get("TABLE_CONFIG_XPATH_SELECTOR_INFO")+"\n\n"+ L.get("DEFAULT_NS_INFO");
            DialogInfotext dialog = new DialogInfotext(null, L.get("TABLE_CONFIG_CUSTOM_SELECTOR"), text);
            dialog.open();
        });
        buttonSelectorsListReduced.setOnAction((event) -> {
            DialogInfotext dialog = new DialogInfotext(null, L.get("TABLE_CONFIG_SELECTORS_REDUCED_TITLE"), L.get("TABLE_CONFIG_SELECTORS_REDUCED"));
            dialog.open();
        });

        // apply initial selector visibility
        onCustomSelectorChanged(false);
    }

    /**
     * updateSelectorText is true only for a user toggle. In that case custom editing starts from
     * the path currently chosen in the list. Loading passes false so that a stored custom XPath
     * already in the field is kept.
     */
    private void onCustomSelectorChanged(boolean updateSelectorText)
    {
        boolean custom = checkSelectorCustom.isSelected();
        if (custom && updateSelectorText) {
            fieldNodesSelector.setText(listNodesSelectors.getSelectionModel().getSelectedItem());
        }
        boxXPathSelector.setVisible(custom);
        boxSelectorsList.setVisible(!custom);
        updateNodesSelected();
    }

    private void moveColumns(boolean up)
    {
        ObservableList<ColumnConfiguration> selectedItems = tableColumns.getSelectionModel().getSelectedItems();
        // The selection is copied first, because moving rows changes the live selection list while
        // the loop runs.
        List<ColumnConfiguration> toMove = new ArrayList<>();
        toMove.addAll(selectedItems);
        
        if (!up) {
            // Moving down goes bottom-first so adjacent selected rows do not cancel each other
            // out. With A B C D E and C, D selected: D moves to 4 and then C to 3, giving A B E C
            // D. Without the reversal, C and D would swap twice and end where they started.
            Collections.reverse(toMove);
        }
        
        for (ColumnConfiguration config : toMove) {
            move(config, up);
        }
        
        // Rows that are removed and re-added lose their selection, so the moved rows are selected
        // again. That fires onTableColumnSelected for the detail form.
        tableColumns.getSelectionModel().clearSelection();
        for (ColumnConfiguration config : toMove) {
            tableColumns.getSelectionModel().select(config);
        }
        
        updateTable();
        setHasChanges(true);
    }
    
    private void move(ColumnConfiguration config, boolean up) 
    {
        ObservableList<ColumnConfiguration> items = tableColumns.getItems();
        // A step that would leave the list, such as moving up from index 0, is skipped for this
        // item only, and the list stays as it was.
        int index = items.indexOf(config);
        if (up) {
            index--;
        } else {
            index++;
        }
        
        if (index < 0) {
            return; // TODO ding
        }
        if (index >= items.size()) {
            return; // TODO ding
        }
        
        items.remove(config);
        items.add(index, config);
    }

    private void duplicateColumns()
    {
        ObservableList<ColumnConfiguration> selectedItems = tableColumns.getSelectionModel().getSelectedItems();
        // The selection is copied before the loop because inserting rows changes it.
        List<ColumnConfiguration> toClone = new ArrayList<>();
        toClone.addAll(selectedItems);
        
        List<ColumnConfiguration> clonedAll = new ArrayList<>();
        for (ColumnConfiguration config : toClone) {
            // Each clone is handed to ListUtils.addBelow with its original as the anchor.
            // Afterwards only the clones are selected.
            ColumnConfiguration cloned = config.getClone();
            ListUtils.addBelow(tableColumns.getItems(), cloned, config);
            
            clonedAll.add(cloned);
        }
        
        tableColumns.getSelectionModel().clearSelection();
        for (ColumnConfiguration config : clonedAll) {
            tableColumns.getSelectionModel().select(config);
        }

        updateTable();
        setHasChanges(true);
    }

    private void updatePathFromGui()
    {
        // Writes the detail fields into currentColumn only when the fields hold a loaded column.
        if (!triggerHasChanges) {
            return;
        }
        
        String name = fieldColumnName.getText();
        // The name is written first. In selector mode it is cleared again together with the steps,
        // so a column carries either a user selector or steps plus name.
        currentColumn.setName(name);
        String path = fieldColumnPath.getText();

        if (checkColumnUseSelector.isSelected()) {
            currentColumn.setUserSelector(fieldColumnPath.getText());
            currentColumn.setSteps(null);
            currentColumn.setName(null);
        } else {
            currentColumn.setStepsFromString(path, name);
            currentColumn.setUserSelector(null);
        }
    }
    
    private void applyPatternInformation(PatternFlexible pattern)
    {
        // apply pattern information
        if (pattern != null) {
            // Setting the title text fires the title listener, which marks changes. Callers that
            // load a pattern reset the change state afterwards.
            fieldConfigTitle.setText(pattern.title);
            File file = pattern.file;
            if (file != null) {
                // The group is derived from the saved file. With no file, the previously selected
                // group is kept.
                PatternGroup group = PatternManager.getGroup(file);
                patternGroupSelected = group;
            }
            patternFileCurrent = file;
        }
        
        // set selected pattern group
        if (patternGroupSelected == null) {
            // The root group is used whenever no group is known yet, so updatePatternGroupSelected
            // always has a group to show.
            patternGroupSelected = PatternManager.getRootGroup();
        }
        updatePatternGroupSelected();
    }
    
    private void initLayout()
    {
        // full pane
        GridPane grid = new GridPane();
        FxLayoutUtils.setDefaultSpacing(grid);
        
        // select table
        int y = 0;
        // addTitle and addSelector each return the next free row, so the second starts where the
        // first ended.
        y = addTitle(grid, y);
        y = addSelector(grid, y);
        main.add(grid, 0, mainY++);
        
        // add/remove columns
        SplitPane split = new SplitPane();
        split.setOrientation(Orientation.HORIZONTAL);
        FxBase.setBorderDisabled(split);
        FxUtil.setBackgroundWhite(split);
        // Left side lists the available columns and right side the configured columns; the column
        // details go in a row below the split.
        addNewColumns(split);
        addColumns(split);
        FxLayoutUtils.setFill(split);
        main.add(split, 0, mainY++);
        addColumnConfig();

        // split evenly once the layout is done
        Platform.runLater(() -> Platform.runLater(() ->split.setDividerPositions(0.5)));
    }

    private int addTitle(GridPane grid, int y)
    {
        // pattern group box
        GridPane boxGroups = new GridPane();
        // The group label and its drop-down button sit together in one cell of the folder row.
        boxGroups.add(labelPatternGroup, 0, 0);
        boxGroups.add(buttonPatternGroup, 1, 0);
        
        // buttons box
        GridPane boxButtons = new GridPane();
        boxButtons.add(buttonResetToSavedState, 0, 0);
        boxButtons.add(buttonSave, 1, 0);
        
        // set spacing
        FxLayoutUtils.setDefaultSpacing(boxGroups);
        FxLayoutUtils.setDefaultSpacing(boxButtons);
        
        // create grid
        int x = 0;
        // Row 0 holds the section title, row 1 the title field spanning two columns, and row 2 the
        // folder group and, to its right, the reset and save buttons. The row after these is
        // returned.
        grid.add(labelSectionTitle, x, y);
        y++;
        grid.add(labelTitle, x, y);
        grid.add(fieldConfigTitle, x+1, y);
        y++;
        grid.add(labelFolder, x, y);
        grid.add(boxGroups, x+1, y);
        grid.add(boxButtons, x+2, y);
        y++;
        
        // grow in some columns
        FxLayoutUtils.setFillWidth(boxGroups);
        FxLayoutUtils.setFillWidth(fieldConfigTitle);
        FxLayoutUtils.setFillWidth(grid);
        GridPane.setHalignment(boxButtons, HPos.RIGHT);
        GridPane.setColumnSpan(fieldConfigTitle, 2);
        GridPane.setColumnSpan(labelSectionTitle, 2);

        return y;
    }
    
    private int addSelector(GridPane grid, int y)
    {
        // create grid
        int x = 0;
        
        // min width
        fieldNodesSelector.setMinWidth(MIN_WIDTH_NODES_SELECTOR);
        // The custom field and its help button form one box that onCustomSelectorChanged shows or
        // hides as a unit.
        boxXPathSelector.getChildren().add(fieldNodesSelector);
        boxXPathSelector.getChildren().add(buttonNodesSelectorInfo);
        boxXPathSelector.setSpacing(10);
        
        // add selected nodes number and custom selector checkbox
        HBox boxOptions = new HBox();
        boxOptions.getChildren().add(labelSelectedInfo);
        boxOptions.getChildren().add(checkSelectorCustom);
        boxOptions.setSpacing(25);
        
        // list box
        boxSelectorsList.getChildren().add(listNodesSelectors);
        boxSelectorsList.getChildren().add(buttonSelectorsListReduced);
        boxSelectorsList.setSpacing(12);
        
        // add grid components (only one of the two selector inputs is visible at a time)
        grid.add(labelTableConfig, x, y);
        y++;
        grid.add(labelSelector, x, y);
        grid.add(boxSelectorsList, x+1, y);
        // Both selector boxes share column 1 of the same row.
        grid.add(boxXPathSelector, x+1, y);
        y++;
        // The match count and the custom checkbox go in the row below, under the selector input.
        grid.add(boxOptions, x+1, y);
        GridPane.setColumnSpan(labelTableConfig, 4);

        return y;
    }

    private void addNewColumns(SplitPane split)
    {
        // create grid for add columns switch
        GridPane grid = new GridPane();
        FxLayoutUtils.setDefaultSpacing(grid);
        // The left grid's first column is narrower than WIDTH_COL1 by this gap: 70 minus 4 gives
        // 66 pixels.
        final int GAP_OPTIONS = 4;
        grid.setPadding(new Insets(0,8,0,0));
        
        // top line: select all columns checkbox and add columns button
        Pane paneFill = new Pane();
        GridPane gridTop = new GridPane();
        gridTop.add(checkAllRefNodes, 0, 0);
        gridTop.add(paneFill, 1, 0);
        // The filler pane grows to push the add-arrow button to the right edge of the row.
        gridTop.add(buttonAddColumnSelection, 2, 0);
        FxLayoutUtils.setFillWidth(paneFill);
        
        // append grid components
        int x = 0;
        int y = 0;
        grid.add(labelAddColumns, x, y);
        y++;
        // Column 0 stays empty below the section label, which spans two columns, so the reference
        // combo, options row and table are indented.
        grid.add(refNode, x+1, y);
        y++;
        grid.add(gridTop, x+1, y);
        y++;
        grid.add(tableAddColumns, x+1, y);
        FxLayoutUtils.setFill(tableAddColumns);
        
        GridPane.setColumnSpan(labelAddColumns, 2);

        // fixed width of the first column
        ColumnConstraints col1 = new ColumnConstraints();
        col1.setMinWidth(WIDTH_COL1 - GAP_OPTIONS);
        col1.setMaxWidth(WIDTH_COL1 - GAP_OPTIONS);
        ObservableList<ColumnConstraints> columnConstraints = grid.getColumnConstraints();
        columnConstraints.add(col1);
        
        // add to split pane
        split.getItems().add(grid);
    }

    private void addColumns(SplitPane split)
    {
        // create grid for add columns switch
        GridPane grid = new GridPane();
        FxLayoutUtils.setDefaultSpacing(grid);
        grid.setPadding(new Insets(0,0,0,8));
        
        // append options box
        VBox boxOptions = new VBox();
        // The button column next to the configured-columns table, grouped by empty 8-pixel panes
        // into add, move and duplicate/remove sets.
        boxOptions.setPadding(new Insets(0,4,0,0));
        boxOptions.getChildren().add(buttonAddColumn);
        boxOptions.getChildren().add(buttonAddSpecialColumn);
        boxOptions.getChildren().add(FxLayoutUtils.getEmptyPane(-1,8));
        boxOptions.getChildren().add(buttonColumnUp);
        boxOptions.getChildren().add(buttonColumnDown);
        boxOptions.getChildren().add(FxLayoutUtils.getEmptyPane(-1,8));
        boxOptions.getChildren().add(buttonColumnDuplicate);
        boxOptions.getChildren().add(buttonRemoveColumn);
        boxOptions.setAlignment(Pos.TOP_RIGHT);
        boxOptions.setSpacing(4);
        
        // append grid components
        int x = 0;
        int y = 0;
        grid.add(labelColumnsSelected, x, y);
        y++;
        // Shows the current selector as the prefix that the relative column paths in the table
        // below build on.
        grid.add(labelNodesSelector, x+1, y);
        y++;
        grid.add(boxOptions, x, y);
        grid.add(tableColumns, x+1, y);
        FxLayoutUtils.setFill(tableColumns);
        
        GridPane.setColumnSpan(labelColumnsSelected, 2);
        
        // add to split pane
        split.getItems().add(grid);
    }
    
    private void addColumnConfig()
    {
        // create grid for column details
        GridPane grid = new GridPane();
        FxLayoutUtils.setDefaultSpacing(grid);
        // Row 0 is left empty; the details start at row 1.
        grid.setStyle("-fx-padding: 0 0 0.7em 0;");
        HBox boxSelector = new HBox();
        boxSelector.getChildren().add(checkColumnUseSelector);
        boxSelector.getChildren().add(buttonColumnSelectorInfo);
        boxSelector.setAlignment(Pos.CENTER_LEFT);
        boxSelector.setSpacing(4);
        // The column path field and the column-selector checkbox share one box spanning three grid
        // columns.
        boxPath.getChildren().add(fieldColumnPath);
        boxPath.getChildren().add(boxSelector);
        boxPath.setSpacing(4);
        
        // append grid components
        int x = 0;
        int y = 0;
        y++;
        grid.add(labelSectionColumn, x, y);
        y++;
        grid.add(labelColumnTitle, x, y);
        grid.add(fieldColumnTitle, x+1, y);
        grid.add(labelColumnTitleOptional, x+2, y);
        y++;
        // Shared cells: the selector and path labels occupy one cell, as do the type choice and
        // the index label. applyColumnSelection and onColumnTypeChanged make only one of each pair
        // visible.
        grid.add(labelColumnSelector, x, y);
        grid.add(labelColumnPath, x, y);
        grid.add(boxPath, x+1, y);
        y++;
        grid.add(labelColumnName, x, y);
        grid.add(fieldColumnName, x+1, y);
        y++;
        grid.add(labelColumnType, x, y);
        grid.add(columnType, x+1, y);
        grid.add(labelColumnTypeIndex, x+1, y);
        grid.add(labelColumnCount, x+2, y);
        grid.add(columnCount, x+3, y);

        // set minimal width
        fieldColumnName.setMinWidth(WIDTH_COLUMN_FIELDS);
        fieldColumnPath.setMinWidth(WIDTH_COLUMN_XPATH);
        GridPane.setColumnSpan(boxPath, 3);
        GridPane.setColumnSpan(fieldColumnName, 2);

        // fixed width of the first column
        ColumnConstraints col1 = new ColumnConstraints();
        // Fixed at WIDTH_COL1, 70 pixels, so the detail labels line up.
        col1.setMinWidth(WIDTH_COL1);
        col1.setMaxWidth(WIDTH_COL1);
        ObservableList<ColumnConstraints> columnConstraints = grid.getColumnConstraints();
        columnConstraints.add(col1);
        
        // add to main pane
        main.add(grid, 0, mainY++);
    }
    
    /**
     * Initialize the columns table.
     */
    private void initColumnsTable()
    {
        // Columns of the configured table: an activation checkbox, the path and an optional title.
        TableColumn<ColumnConfiguration, CheckBox> columnActivated = new TableColumn<>(L.get("TABLE_CONFIG_COLUMN_ACTIVATED"));
        TableColumn<ColumnConfiguration, String> tablePath = new TableColumn<>(L.get("TABLE_CONFIG_COLUMN_PATH"));
        TableColumn<ColumnConfiguration, String> columnTitle = new TableColumn<>(L.get("TABLE_CONFIG_COLUMN_TITLE"));
        
        // path values
        tablePath.setCellValueFactory(new Callback<CellDataFeatures<ColumnConfiguration, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(CellDataFeatures<ColumnConfiguration, String> cellData) {
                SimpleObjectProperty<String> propPath = new SimpleObjectProperty<String>();
                propPath.setValue(cellData.getValue().getStepsString(true));
                return propPath;
            }
        });
        
        // title values
        columnTitle.setCellValueFactory(new Callback<CellDataFeatures<ColumnConfiguration, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(CellDataFeatures<ColumnConfiguration, String> cellData) {
                SimpleObjectProperty<String> propPath = new SimpleObjectProperty<String>();
                
                String value = "";
                ColumnConfiguration configuration = cellData.getValue();
                String title = configuration.getTitle();
                String steps = configuration.getStepsString(true);
                if (EqualsUtil.isDifferent(title, steps)) {
                    value = title;
                }
                
                propPath.setValue(value);
                return propPath;
            }
        });
        
        // activated
        columnActivated.setCellValueFactory(new Callback<CellDataFeatures<ColumnConfiguration, CheckBox>, ObservableValue<CheckBox>> () {

            @SuppressWarnings({ "rawtypes", "unchecked" })
            @Override
            public ObservableValue<CheckBox> call(CellDataFeatures<ColumnConfiguration, CheckBox> cellData) {
                
                ColumnConfiguration user = cellData.getValue();
                // A new checkbox is created for each cell value request. Its listener writes the
                // flag straight into the row, pushes the preview and marks changes.
                CheckBox checkBox = new CheckBox();
                checkBox.selectedProperty().setValue(user.getActivated());
                
                checkBox.selectedProperty().addListener(new ChangeListener<Boolean>() {
                    
                    /**
                     * To receive incoming changes from Checkbox and set them to the respective User (selectedProperty)
                     */
                    @Override
                    public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                        user.setActivated(newValue);
                        updateTable();
                        setHasChanges(true);
                    }
                });
                return new SimpleObjectProperty(checkBox);
            }
        });        

        // create table structure
        tableColumns.getColumns().add(columnActivated);
        tableColumns.getColumns().add(tablePath);
        tableColumns.getColumns().add(columnTitle);
        
        // select configuration in GUI
        tableColumns.getSelectionModel().getSelectedItems().addListener(new ListChangeListener<ColumnConfiguration>() {
            @Override
            public void onChanged(Change<? extends ColumnConfiguration> change) {
                onTableColumnSelected();
            }
        });
    }
    
    private void initAvailableTable()
    {
        TableColumn<ColumnConfiguration, Button> columnAdd = new TableColumn<>(L.get("TABLE_CONFIG_COLUMN_ADD"));
        TableColumn<ColumnConfiguration, String> tableColumnAvailablePath = new TableColumn<>(L.get("TABLE_CONFIG_COLUMN_PATH"));
        
        // add button
        columnAdd.setCellValueFactory(new Callback<CellDataFeatures<ColumnConfiguration, Button>, ObservableValue<Button>>() {
            @Override
            public ObservableValue<Button> call(CellDataFeatures<ColumnConfiguration, Button> cellData) {
                final ColumnConfiguration config = cellData.getValue();
                // The "+" button adds a clone of this one candidate at the end. addColumns already
                // pushes the preview, and the following updateTable pushes it again.
                Button buttonAdd = new Button("+");
                buttonAdd.setStyle("-fx-padding: 2px 5px 2px 5px;");
                buttonAdd.setOnAction((event) -> {
                    addColumns(Arrays.asList(config), -1);
                    updateTable();
                });
                return new SimpleObjectProperty(buttonAdd);
            }
        });
        
        // path values
        tableColumnAvailablePath.setCellValueFactory(new Callback<CellDataFeatures<ColumnConfiguration, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(CellDataFeatures<ColumnConfiguration, String> cellData) {
                SimpleObjectProperty<String> propPath = new SimpleObjectProperty<String>();
                propPath.setValue(cellData.getValue().getStepsString(true));
                return propPath;
            }
        });
        
        // create table structure
        tableAddColumns.getColumns().add(tableColumnAvailablePath);
        tableAddColumns.getColumns().add(columnAdd);
        
        // select configuration in GUI
        tableAddColumns.getSelectionModel().getSelectedItems().addListener(new ListChangeListener<ColumnConfiguration>() {
            @Override
            public void onChanged(Change<? extends ColumnConfiguration> change) {
                onTableColumnToAddSelected();
            }
        });
    }

    private void updatePatternGroupSelected() 
    {
        // Shows the selected group's text next to the folder drop-down.
        labelPatternGroup.setText(patternGroupSelected.toString());
    }
    
    private PatternFlexible getTablePattern()
    {
        // The pattern currently applied in the table pane's model, which can be null, so callers
        // check before using it.
        return paneTableedit.getTableModel().getPattern();
    }

    private void updateColumnValues()
    {
        // Cell values are snapshots, so the table is refreshed before the preview is rebuilt.
        tableColumns.refresh();
        updateTable();
    }
    
    private void onTableColumnSelected() 
    {
        List<ColumnConfiguration> columnDefinitions = new ArrayList<>();
        columnDefinitions.addAll(tableColumns.getSelectionModel().getSelectedItems());
        applyColumnSelection(columnDefinitions);
        // Remove, move and duplicate are enabled for any non-empty selection, while editing is
        // enabled only for exactly one row.
        boolean hasSelection = columnDefinitions.size() > 0; 
        buttonRemoveColumn.setDisable(!hasSelection);
        buttonColumnUp.setDisable(!hasSelection);
        buttonColumnDown.setDisable(!hasSelection);
        buttonColumnDuplicate.setDisable(!hasSelection);
    }
    
    private void onTableColumnToAddSelected() 
    {
        List<ColumnConfiguration> columnDefinitions = new ArrayList<>();
        columnDefinitions.addAll(tableAddColumns.getSelectionModel().getSelectedItems());
        applyColumnSelection(columnDefinitions);
    }

    private void addColumns(List<ColumnConfiguration> columnDefinitions, int index)
    {
        for (ColumnConfiguration configuration : columnDefinitions) {
            // Rows are always clones, so the configured table never shares objects with the
            // available list or with the entries built by the menus.
            ColumnConfiguration cloned = configuration.getClone();
            
            // add column
            if (index == -1) {
                tableColumns.getItems().add(cloned);
            } else {
                tableColumns.getItems().add(index, cloned);
            }
        }

        updateTable();
        setHasChanges(true);
    }
    
    private void removeColumns(List<ColumnConfiguration> columnDefinitions)
    {
        // The selected index is read before removal. When one row is removed, the row that moves
        // into its place is selected, so removing row 2 of 5 selects the former row 3.
        int index = tableColumns.getSelectionModel().getSelectedIndex();
        tableColumns.getItems().removeAll(columnDefinitions);
        if (columnDefinitions.size() == 1) {
            tableColumns.getSelectionModel().clearAndSelect(index);
        }

        updateTable();
        setHasChanges(true);
    }
    
    private void updateTable()
    {
        if (!triggerApplyTable.get()) {
            return;
        }
        applySettingsOfInterface();
        // Rebuilds the transient pattern from the GUI, asks the table pane to apply activation
        // (with false, true), and then sets the new pattern on it as a live preview.
        paneTableedit.applyActivated(false, true);
        paneTableedit.setPattern(transientPattern, null);
    }
    
    private void initColumnSelections()
    {
        // types
        columnType.getItems().add(ColumnTypeEnum.ATTRIBUTE);
        // These six types are the choices in the type selector. Index columns show
        // labelColumnTypeIndex instead.
        columnType.getItems().add(ColumnTypeEnum.ELEMENT);
        columnType.getItems().add(ColumnTypeEnum.COMMENT);
        columnType.getItems().add(ColumnTypeEnum.TEXT);
        columnType.getItems().add(ColumnTypeEnum.CDATA);
        columnType.getItems().add(ColumnTypeEnum.PI);

        // counts
        for (int i=1; i<=40; i++) {
            // 1 to 40 are the available column counts; index columns use a shorter prefix of this
            // list.
            columnCountsAll.add(i);
        }
    }
    
    private void applySettingsOfInterface()
    {
        // get selection and create pattern
        String selector = getSelector();
        // A fresh pattern each time. xpathSelector is filled only in custom mode, while path is
        // always parsed from the selector string, whichever mode supplied it.
        PatternFlexible pattern = new PatternFlexible();
        pattern.title = fieldConfigTitle.getText();
        if (checkSelectorCustom.isSelected()) {
            pattern.xpathSelector = selector;
        }
        pattern.path = new PathSteps(selector);
        pattern.file = patternFileCurrent;
        
        for (ColumnConfiguration config : tableColumns.getItems()) {
            // Columns are cloned so later GUI edits do not change a pattern that has already been
            // pushed to the table pane.
            ColumnConfiguration clone = config.getClone();
            pattern.columnConfigurations.add(clone);
        }
        transientPattern = pattern;
    }
    
    private void applyColumnSelection(List<ColumnConfiguration> columnDefinitions)
    {
        int size = columnDefinitions.size();
        // Zero or several selected rows disable editing and leave the fields and currentColumn as
        // they were. Only a single row is loaded.
        boolean editEnabled = size == 1;
        setColumnEditable(editEnabled);
        
        if (size == 1) {
            ColumnConfiguration current = columnDefinitions.get(0);
            currentColumn = current;
            
            boolean isIndex = current.isIndex();
            String userSelector = current.getUserSelector();
            boolean hasUserSelector = userSelector != null;
            
            // Listeners are silenced while the fields are filled, so loading a column does not
            // write into it or mark changes.
            triggerHasChanges = false;
            if (hasUserSelector) {
                fieldColumnPath.setText(current.getUserSelector());
            } else {
                fieldColumnPath.setText(current.getStepsString(false));
                fieldColumnName.setText(current.getName());
            }
            
            labelColumnSelector.setVisible(hasUserSelector);
            buttonColumnSelectorInfo.setVisible(hasUserSelector);
            labelColumnPath.setVisible(!hasUserSelector);
            labelColumnName.setVisible(!hasUserSelector);
            fieldColumnName.setVisible(!hasUserSelector);
            checkColumnUseSelector.setSelected(hasUserSelector);
            
            fieldColumnTitle.setText(current.getTitle());
            // Index columns have neither a path nor a name, so the whole path box is hidden as
            // well.
            if (isIndex) {
                labelColumnName.setVisible(false);
                fieldColumnName.setVisible(false);
                labelColumnPath.setVisible(false);
                boxPath.setVisible(false);
            } else {
                boxPath.setVisible(true);
            }
            
            // update column counts, depending on the depth of parent column
            columnCount.getItems().clear();
            ColumnTypeEnum type = current.getType();
            // Non-index columns get all 40 counts, since indexMax is 41. Index columns are limited
            // to the pattern path's depth, so a depth of 3 offers 1, 2 and 3. The loop adds each
            // value and stops once it reaches indexMax.
            int indexMax = columnCountsAll.size()+1;
            if (isIndex) {
                PatternFlexible tablePattern = getTablePattern();
                PathSteps steps = tablePattern.getPath();
                if (steps != null) {
                    indexMax = steps.size();
                }
            }
            for (Integer index : columnCountsAll) {
                columnCount.getItems().add(index);
                if (index >= indexMax) {
                    break;
                }
            }

            if (isIndex) {
                // Index columns show no type and select their stored 0-based index plus one; other
                // columns select their type and count.
                columnType.getSelectionModel().select(-1);
                columnCount.getSelectionModel().select(Integer.valueOf(current.getIndex() + 1));
            } else {
                columnType.getSelectionModel().select(type);
                columnCount.getSelectionModel().select(Integer.valueOf(current.getColumnCount()));
            }
            // The type is locked for index columns. onColumnTypeChanged then adjusts the remaining
            // controls for the loaded type before listeners are re-enabled.
            columnType.setDisable(current.isIndex());
            onColumnTypeChanged();
            triggerHasChanges = true;
            return;
        }
    }

    private void setColumnEditable(boolean enabled)
    {
        // Enables or disables the whole detail form together. onColumnTypeChanged refines this for
        // index and attribute columns afterwards.
        fieldColumnPath.setDisable(!enabled);
        fieldColumnName.setDisable(!enabled);
        fieldColumnTitle.setDisable(!enabled);
        columnCount.setDisable(!enabled);
        checkColumnUseSelector.setDisable(!enabled);
        columnType.setDisable(!enabled);
    }

    private void onColumnTypeChanged()
    {
        // The path field and the selector checkbox are disabled for index columns. The count is
        // disabled for attributes. For index columns the type choice is swapped for the index
        // label.
        boolean isIndex = currentColumn.isIndex();
        boolean isAttribute = currentColumn.isAttribute();
        ColumnTypeEnum type = currentColumn.getType();

        // disable certain elements for index definitions
        fieldColumnPath.setDisable(isIndex);
        checkColumnUseSelector.setDisable(isIndex);
        columnCount.setDisable(isAttribute);
        columnType.setVisible(!isIndex);
        labelColumnTypeIndex.setVisible(isIndex);

        // update name/path value
        boolean clearName = false; 
        boolean isCustomName = true;
        // Comment, text and cdata columns get a fixed name that cannot be edited.
        if (type.isComment()) {
            fieldColumnName.setText("comment()");
            isCustomName = false;
        } else if (type.isText()) {
            fieldColumnName.setText("text()");
            isCustomName = false;
        } else if (type.isCData()) {
            fieldColumnName.setText("cdata()");
            isCustomName = false;
        }
        // Any other type that still shows one of those fixed names has it cleared, so switching
        // from TEXT to ELEMENT turns "text()" into an empty, editable name.
        if (isCustomName) {
            String name = fieldColumnName.getText();
            if (EqualsUtil.isEqual(name, "comment()") || EqualsUtil.isEqual(name, "text()") || EqualsUtil.isEqual(name, "cdata()")) {
                clearName = true;
            }
        }
        // Index columns never have an editable name.
        if (isIndex) {
            isCustomName = false;
        }
        fieldColumnName.setDisable(!isCustomName);
        if (clearName) {
            fieldColumnName.setText(null);
        }
        
        // update count label
        if (isIndex) {
            // The count combo doubles as the index picker, so its label changes with it.
            labelColumnCount.setText(L.colon("TABLE_CONFIG_COLUMN_INDEX"));
        } else {
            labelColumnCount.setText(L.colon("TABLE_CONFIG_COLUMN_COUNT"));
        }
    }
    
    private void resetPattern()
    {
        // get saved pattern
        PatternFlexible tablePattern = getTablePattern();
        // Reloads the saved version of the current pattern's file from PatternManager. The reset
        // button is enabled only when that file exists and there are changes.
        PatternFlexible patternReset = PatternManager.getPattern(tablePattern.file);
        
        // apply saved pattern
        paneTableedit.setPattern(patternReset, null);
        // The saved pattern is set on the table pane first, so applyTableConfigState loads it into
        // the GUI. updateTable then pushes that GUI state back as the preview.
        applyTableConfigState();
        updateTable();
    }
    
    private void savePattern()
    {
        // title checks
        String title = fieldConfigTitle.getText().trim();
        if (!titleOk(title)) {
            return;
        }
        
        // apply configuration pattern
        applySettingsOfInterface();
        
        // check: file already exists?
        File targetFile = PatternManager.getTargetFile(patternGroupSelected, title);
        // The overwrite check runs only when the target file differs from the file being edited,
        // for example after a title or group change. Saving back to the same file needs no
        // question.
        boolean checkExisting = EqualsUtil.isDifferent(targetFile, patternFileCurrent);
        if (checkExisting) {
            boolean overwrite = false;
            
            // overwrite already confirmed for this file?
            if (fileOverwriteConfirmedFor.contains(targetFile)) {
                overwrite = true;
            }
            
            // ask for overwrite
            if (!overwrite) {
                // Asks only when a pattern with this title already exists in the group. Declining
                // aborts the save, while confirming is remembered for this file.
                if (PatternManager.patternExists(patternGroupSelected, title)) {
                    ButtonType result = Message.showConfirmYesNo(L.get("TABLE_PATTERN_EXISTS"), null, L.get("TABLE_PATTERN_EXISTS_TITLE"));
                    if (result != ButtonType.YES) {
                        return;
                    }
                    fileOverwriteConfirmedFor.add(targetFile);
                    overwrite = true;
                }
            }
            
            // overwrite --> delete
            if (overwrite) {
                // The existing pattern is deleted before the new one is written.
                PatternManager.deletePattern(patternGroupSelected, title);
            }
        }
        
        if (!targetFile.exists()) {
            // A file that did not exist yet is remembered, so a later save to the same target from
            // this pane does not ask again.
            fileOverwriteConfirmedFor.add(targetFile);
        }
        
        // save
        File fileWritten = PatternManager.savePattern(patternGroupSelected, transientPattern);
        
        // refresh patterns, re-apply pattern and reposition path and groups
        PatternManager.readPatterns();
        PatternFlexible pattern = PatternManager.getPattern(fileWritten);
        paneTableedit.onSelectPattern(pattern);
        om.paneTables.refreshTables();
        setHasChanges(false);
    }
    
    private boolean titleOk(String title) 
    {
        // Rejects an empty title, then any of the characters / \ : * ? " < > |. The title is
        // passed with the group to PatternManager.getTargetFile to find the file.
        if (title.trim().length() == 0) {
            Message.showInformation(L.get("ENTER_PATTERN_NAME"), L.get("NO_TITLE_SET"));
            return false;
        }
        if (title.indexOf("/") != -1) return invalidTitle();
        if (title.indexOf("\\") != -1) return invalidTitle();
        if (title.indexOf(":") != -1) return invalidTitle();
        if (title.indexOf("*") != -1) return invalidTitle();
        if (title.indexOf("?") != -1) return invalidTitle();
        if (title.indexOf("\"") != -1) return invalidTitle();
        if (title.indexOf("<") != -1) return invalidTitle();
        if (title.indexOf(">") != -1) return invalidTitle();
        if (title.indexOf("|") != -1) return invalidTitle();
        return true;
    }

    private boolean invalidTitle() 
    {
        // Shows the invalid-title message and returns false, so titleOk can return its result
        // directly.
        Message.showInformation(L.get("TITLE_INVALID"), L.get("TITLE_INVALID_TITLE"));  
        return false;
    }
    
    public void applyTableConfigState()
    {
        // Public reload of the whole form from the table pane's current pattern. Live preview is
        // off meanwhile, and fillSelectors(true) also sets the custom checkbox. Preview is turned
        // back on without pushing, since the GUI now matches the table.
        triggerApplyTable.no();
        fillSelectors(true);
        PatternFlexible pattern = getTablePattern();
        if (pattern != null) {
            applyTablePattern(pattern);
        }
        triggerApplyTable.yes();
    }

    private void applyTablePattern(PatternFlexible pattern)
    {
        // Default patterns are marked as changed so they can be saved (Save still needs a title).
        // Loaded saved patterns start unchanged.
        boolean isDefaultPattern = pattern.getIsDefault();
        applyPatternInformation(pattern);
        fillRefNode();
        // Reference nodes and available columns are rebuilt for this pattern before its columns
        // are loaded.
        refNode.getSelectionModel().select(0); // ref node is empty, if nodes cannot be found or no node is selected
        fillColumns(pattern);
        if (isDefaultPattern) {
            setHasChanges(true);
        } else {
            setHasChanges(false);
        }
    }

    private void fillColumns(PatternFlexible pattern)
    {
        // fill GUI column configuration
        tableColumns.getItems().clear();
        for (ColumnConfiguration config : pattern.getColumnConfigurations()) {
            // Rows are clones, so edits in the form do not change the pattern held by the table
            // pane until updateTable pushes a new one.
            ColumnConfiguration cloned = config.getClone();
            tableColumns.getItems().add(cloned);
        }
    }

    private void fillSelectors(boolean applyCustom)
    {
        // selector list items
        List<String> itemsToAdd = new ArrayList<>();
        ObservableList<String> items = listNodesSelectors.getItems();
        // The list is cleared before it is rebuilt, which fires the list listener. That listener
        // acts only outside custom mode.
        items.clear();

        // check whether custom selector is found
        String currentSelectorStr = null;
        PatternFlexible pattern = getTablePattern();
        if (pattern != null) {
            // Only a non-empty XPath selector stored on the pattern counts here; its plain path is
            // not consulted.
            String selector = pattern.getXPathSelector();
            if (StringUtils.isValue(selector)) {
                currentSelectorStr = selector;
            }
        }
        
        // get selectable elements, spanning the XPath selectors
        FileTreeNode tableTreeNode = paneTableedit.getTableModel().getRootTreeNode();
        // Candidate selector paths are computed from the table's root tree node. The second value
        // of the pair reports whether the result list was cut off.
        Pair<List<PathSteps>, Boolean> result = XmlPathUtils.getSelectorPathes(om, tableTreeNode, tableTreeNode, null, null);
        List<PathSteps> paths = result.getFirst();
        
        // get steps as text and add to list
        for (PathSteps path : paths) {
            String pathStr = path.getPathStringWithoutIndices();
            itemsToAdd.add(pathStr);
        }
        
        // custom selector not found in list?
        boolean setCustom = false;
        // A stored selector that is not among the candidates is treated as custom. It goes into
        // the text field and the list stays empty. Otherwise the list is filled and the stored
        // value selected.
        if (StringUtils.isValue(currentSelectorStr) && !itemsToAdd.contains(currentSelectorStr)) {
            setCustom = true;
        }

        // set custom values or select list item
        if (setCustom) {
            fieldNodesSelector.setText(currentSelectorStr);
        } else {
            items.addAll(itemsToAdd);
            listNodesSelectors.getSelectionModel().select(currentSelectorStr);
        }

        // set custom box
        if (applyCustom) {
            // Only applyTableConfigState passes true, so a user toggle of the checkbox is not
            // overridden here.
            checkSelectorCustom.setSelected(setCustom);
            onCustomSelectorChanged(false);
        }
        
        // set warning label for too many results
        Boolean maximumReached = result.getSecond();
        if (maximumReached != null && maximumReached.booleanValue()) {
            buttonSelectorsListReduced.setVisible(true);
        } else {
            buttonSelectorsListReduced.setVisible(false);
        }
        
        // select element
        if (listNodesSelectors.getSelectionModel().getSelectedIndex() == -1) {
            listNodesSelectors.getSelectionModel().clearAndSelect(0);
        }
    }
    
    private void onSelectorChanged()
    {
        if (checkSelectorCustom.isSelected()) {
            // The label shows the selector used as prefix. In list mode a slash is appended, so
            // "root/item" becomes "root/item/", and no list choice clears the label.
            labelNodesSelector.setText(fieldNodesSelector.getText());
        } else {
            String selectedItem = listNodesSelectors.getSelectionModel().getSelectedItem();
            if (selectedItem != null) {
                labelNodesSelector.setText(selectedItem+"/");
            } else {
                labelNodesSelector.setText(null);
            }
        }
        updateTable();
    }
    
    private void fillRefNode() 
    {
        // get selectors
        FileTreeNode tableTreeNode = paneTableedit.getTableModel().getRootTreeNode();
        ObservableList<FileTreeNodeEntry> refItems = refNode.getItems();
        
        // get selected nodes for reference
        boolean allRefNodes = checkAllRefNodes.isSelected();
        // Nodes matched by the current selector. Unless all reference nodes are requested, only
        // the first match is kept. With no match the list is empty and the reference combo ends up
        // empty.
        List<FileTreeNode> nodesSelected = getSelectedNodes();
        if (!allRefNodes) {
            FileTreeNode first = ListUtils.getFirst(nodesSelected);
            if (first != null) {
                nodesSelected = Arrays.asList(first);
            }
        }
        
        // initialize reference list
        try {
            // On an error the previous entries stay in the combo and the error is logged.
            List<FileTreeNodeEntry> refItemsNew = addRefNodes(tableTreeNode, nodesSelected);
            refItems.clear();
            refItems.addAll(refItemsNew);
        } catch (Exception e) {
            LogHandler.error("Error filling reference nodes", e);
        }
        
        // select first node in list
        refNode.getSelectionModel().select(0); // ref node is empty, if nodes cannot be found or no node is selected
    }

    private List<FileTreeNode> getSelectedNodes()
    {
        List<FileTreeNode> nodesSelected = new ArrayList<>();
        FileTreeNode tableTreeNode = paneTableedit.getTableModel().getRootTreeNode();
        // With no table root, or a root that is not an element, no nodes are returned.
        if (tableTreeNode == null || !tableTreeNode.isElementNode()) return nodesSelected;
        
        // get selector
        String selector = getSelector();
        
        // get selected nodes
        Element element = (Element) ((FileTreeNode) tableTreeNode).getNode();
        // A custom selector is evaluated as XPath on the root element, and each result is mapped
        // back to its tree node. A list selector is parsed into path steps and resolved with
        // XmlFindUtils.
        if (checkSelectorCustom.isSelected()) {
            List<Element> elementsSelected = XPathUtils.selectElements(element, selector);
            for (Element found : elementsSelected) {
                FileTreeNode treeNode = XmlFindUtils.findJTreeNode((FileTreeNode) tableTreeNode, found);
                if (treeNode == null) continue; // should not happen
                nodesSelected.add(treeNode);
            }
        } else {
            PathSteps steps = new PathSteps(selector);
            List<FileTreeNode> nodesAll = XmlFindUtils.findTreeNodesAll(tableTreeNode, steps, om);
            nodesSelected.addAll(nodesAll);
        }
        
        return nodesSelected;
    }

    private void updateNodesSelected()
    {
        // get selected nodes
        List<FileTreeNode> nodesSelected = getSelectedNodes();
        
        // update label
        String text = L.get("TABLECONF_NODES_FOUND", ""+nodesSelected.size());
        labelSelectedInfo.setText(text);
        if (nodesSelected.isEmpty()) {
            labelSelectedInfo.setStyle("-fx-text-fill: #ff0000;");
        } else {
            labelSelectedInfo.setStyle(null); // remove red
        }
    }

    private String getSelector()
    {
        // Returns the custom field's text or the list's current value, depending on the mode;
        // either can be null.
        if (checkSelectorCustom.isSelected()) {
            return fieldNodesSelector.getText();
        } 
        return listNodesSelectors.getValue();
    }
    
    private List<FileTreeNodeEntry> addRefNodes(FileTreeNode baseTreeNode, List<FileTreeNode> list)
    {
        List<FileTreeNodeEntry> refItems = new ArrayList<>();
        // For each matched node, the children returned by
        // XmlQueryUtils.getChildrenWithChildrenOrAttributes become entries. Each entry uses the
        // matched node's parent as its base, so its displayed path starts at the matched node.
        for (FileTreeNode child : list) {

            // create entries for node
            FileTreeNode parent = child.getParentInst();
            List<FileTreeNode> childrenContent = XmlQueryUtils.getChildrenWithChildrenOrAttributes(om, child, null);
            for (FileTreeNode childChild : childrenContent) {
                FileTreeNodeEntry entry = get(parent, childChild);
                refItems.add(entry);
            }
        }
        return refItems;
    }

    /**
     * Fill available columns when another reference node is selected.
     */
    private void fillColumnsAvailable() 
    {
        // collect entries
        ObservableList<ColumnConfiguration> items = tableAddColumns.getItems();
        // The list is cleared first, so an empty reference combo leaves no candidates.
        items.clear();
        
        // get selected entry
        FileTreeNodeEntry selected = refNode.getValue();
        if (selected == null) {
            return;
        }
        
        // get number of steps down directly from table selector
        String selector = getSelector();
        // Steps from the table root down to the selector's depth, as reported by
        // XmlHierarchyUtils.getXPathDepth. They are removed from the front of each attribute and
        // child path so that those paths are relative to the selected nodes.
        int stepDownSize = XmlHierarchyUtils.getXPathDepth(selector);
        
        // prepare ref node
        FileTreeNode tableTreeNode = paneTableedit.getTableModel().getRootTreeNode();
        FileTreeNode treeNode = selected.treeNode;
        
        // get attributes
        List<Attribute> attributes = EditorXmlUtils.getAttributes((Element) treeNode.getNode());
        
        // get child element names
        List<FileTreeNode> names = XmlQueryUtils.getChildrenNames(treeNode, om, -1);

        // get parent elements
        List<FileTreeNode> nodes = XmlPathUtils.getTreeNodesSteps(treeNode, tableTreeNode);
        
        // index columns
        int i = 0;
        for (FileTreeNode node : nodes) {
            PathSteps path = PathStepsFactory.getPathSteps(node.getNode(), tableTreeNode.getNode() );
            ColumnConfiguration def = new ColumnConfiguration(path, i, "$i", null);
            items.add(def);
            i++;
        }
        
        // add attributes
        for (Attribute attribute : attributes) {
            PathSteps steps = PathStepsFactory.getPathSteps(treeNode.getNode(), tableTreeNode.getNode());
            steps.removeStepsAtFront(stepDownSize);
            ColumnConfiguration def = new ColumnConfiguration(steps, attribute.getName(), null);
            items.add(def);
        }

        // add names of children
        for (FileTreeNode childTreeNode : names) {
            PathSteps steps = PathStepsFactory.getPathSteps(childTreeNode.getNode(), tableTreeNode.getNode());
            steps.removeStepsAtFront(stepDownSize);
            XmlUtilsCommon.NODE_TYPE nodeType = EditorXmlUtils.getNodeType(childTreeNode.getNode());
            // The column type follows the child node's XML type, with ELEMENT as the fallback when
            // ColumnConstants has no mapping.
            ColumnTypeEnum type = ColumnConstants.getType(nodeType);
            if (type == null) {
                type = ColumnTypeEnum.ELEMENT;
            }
            if (type.isPi()) {
                steps.setContentStepName(null); // PIs have no name or content
            }
            ColumnConfiguration def = new ColumnConfiguration(type, steps, null, 1);
            items.add(def);
        }

        // add extra columns for defined parent steps
        for (FileTreeNode node : nodes) {
            PathSteps pathParents = PathStepsFactory.getPathSteps(node.getNode(), tableTreeNode.getNode() );
            // makeParentSteps turns the step path into a parent path. These are the entries the
            // add-all action skips.
            pathParents.makeParentSteps();
            ColumnConfiguration defParent = new ColumnConfiguration(ColumnConstants.ColumnTypeEnum.ELEMENT, pathParents, null, 1);
            items.add(defParent);
        }
    }
    
    private void setHasChanges(boolean hasChangesNew) 
    {
        // Save is disabled without changes, or while the title is empty. The untrimmed text is
        // checked, so a blank title still reaches titleOk.
        buttonSave.setDisable(!hasChangesNew);
        if (fieldConfigTitle.getText().isEmpty()) {
            buttonSave.setDisable(true);
        }
        hasChanges.set(hasChangesNew);
        
        PatternFlexible pattern = getTablePattern();
        // Reset needs both a saved pattern file and pending changes.
        boolean isSavedPattern = pattern != null && pattern.file != null;
        boolean canReset = isSavedPattern;
        if (!hasChanges.get()) {
            canReset = false;
        }
        buttonResetToSavedState.setDisable(!canReset);
    }
    
    private void updateGroups()
    {
        // rebuild the pattern group menu, starting with the "add group" entry
        menuPatternGroups.getItems().clear();
        // The add-group entry and a separator always come first, and the groups follow in tree
        // order.
        MenuItem menuItemAdd = new MenuItem(L.dots("ADD_GROUP"));
        menuPatternGroups.getItems().add(menuItemAdd);
        menuPatternGroups.getItems().add(new SeparatorMenuItem());
        menuItemAdd.setOnAction((event) -> {
            
            // add new pattern group
            List<String> stepsAdded = PatternManager.addGroupInteractive();
            // A null result means no group was added. Otherwise the menu is rebuilt so it contains
            // the new group, which is then selected.
            if (stepsAdded == null) {
                return;
            }
            
            // update groups and select added pattern
            updateGroups();
            PatternGroup created = PatternManager.getGroup(stepsAdded);
            if (created != null) {
                applySetGroup(created);
            }
        });
        
        // recursively add the menu entries
        PatternGroup rootGroup = PatternManager.getRootGroup();
        // Walks the groups depth-first from the root, so each group's entry appears before those
        // of its subgroups in one flat menu.
        addGroupRec(rootGroup);
    }
    
    private void addGroupRec(PatternGroup group)
    {
        // add pattern group
        MenuItem menuItem = new MenuItem(group.toString());
        // Each entry keeps its group as user data. Choosing it makes that group the save target.
        menuItem.setUserData(group);
        
        menuItem.setOnAction((ActionEvent event) -> {
            applySetGroup(group);
        });
        
        // append pattern group
        menuPatternGroups.getItems().add(menuItem);
        
        // subgroups
        for (PatternGroup subgroup : group.subgroups) {
            addGroupRec(subgroup);
        }
    }

    private void applySetGroup(PatternGroup group) 
    {
        // Changing the group marks changes, so the pattern can be saved into the new group.
        patternGroupSelected = group;
        updatePatternGroupSelected();
        setHasChanges(true);
    }

    
    //=================================================================================================================
    // Getters and Setters
    //=================================================================================================================
    public Node getContent() {
        // Root node of this pane, for embedding by the caller.
        return main;
    }
    
    
    //=================================================================================================================
    // Inner classes
    //=================================================================================================================
    public static FileTreeNodeEntry get(FileTreeNode baseTreeNode, FileTreeNode treeNode)
    {
        // Builds a reference-combo entry from a base node and the node shown relative to it.
        FileTreeNodeEntry entry = new FileTreeNodeEntry();
        entry.baseTreeNode = baseTreeNode;
        entry.treeNode = treeNode;
        return entry;
    }

    /**
     * Element and his parent
     */
    protected static class FileTreeNodeEntry
    {
        /**
         * The combo displays each entry through toString, which renders the XPath from
         * baseTreeNode to treeNode, including indices.
         */
        public FileTreeNode baseTreeNode;
        public FileTreeNode treeNode;
        
        @Override
        public String toString() 
        {
            return PathStepsFactory.getPathSteps(treeNode.getNode(), baseTreeNode.getNode()).getXPathStringWithIndices();
        }
    }
}
