package xmleditor.panes.table;

import com.anchorage.docks.node.DockNode;
import com.anchorage.docks.stations.DockStation;
import com.anchorage.system.AnchorageSystem;
import com.obtavio.fx.alerts.Alerts;
import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.fx.window.AppWindowFx;
import com.obtavio.misc.ClipboardUtils;
import com.obtavio.misc.EqualsUtil;
import com.obtavio.misc.IntUtils;
import com.obtavio.misc.ListUtils;
import com.obtavio.misc.PathSteps;
import com.obtavio.xml.factory.PathStepsFactory;
import com.obtavio.xml.misc.XmlUtilsCommon;

import cp.util.FxBase;
import cp.util.FxTableUtils;
import cp.window.AppWindowCommon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.event.EventTarget;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Separator;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.skin.TableHeaderRow;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.paint.Color;

import org.jdom2.Content;
import org.jdom2.Element;

import xmleditor.context.ContextMenuTableHeader;
import xmleditor.context.ContextMenuTableedit;
import xmleditor.context.ContextMenuTableeditConfigs;
import xmleditor.context.ContextMenuTableeditTableParent;
import xmleditor.dialogs.DialogEditColumns;
import xmleditor.dialogs.DialogManageTableConfigs;
import xmleditor.dialogs.Message;
import xmleditor.dialogs.MessageEditor;
import xmleditor.file.ObjectMaster;
import xmleditor.file.contents.TableConfigInst;
import xmleditor.files.ObjectMasterFrame;
import xmleditor.interfaces.ITreeListener;
import xmleditor.lang.L;
import xmleditor.misc.ExportSettings;
import xmleditor.misc.UtilsCopyPasteDelete;
import xmleditor.panes.table.config.PaneTableConfig;
import xmleditor.panes.table.config.PaneTableOptions;
import xmleditor.panes.table.context.TableContextLayout;
import xmleditor.panes.table.defaults.PaneTableNotActivated;
import xmleditor.panes.table.editing.TableKeyListener;
import xmleditor.panes.table.helper.PatternEntry;
import xmleditor.panes.table.helper.TableeditRef;
import xmleditor.panes.table.model.ModelTableedit;
import xmleditor.panes.table.paste.TablePasteUtil;
import xmleditor.panes.table.tools.PaneEditColumn;
import xmleditor.tableedit.ColumnDefinition;
import xmleditor.tableedit.PatternFlexible;
import xmleditor.tableedit.PatternGroup;
import xmleditor.tableedit.PatternManager;
import xmleditor.tableedit.UpdateTablesThread;
import xmleditor.tableedit.persistence.PatternFlexiblePersistence;
import xmleditor.tree.FileTreeNode;
import xmleditor.tree.FileTreeNodeSorter;
import xmleditor.util.ApplyCssEditor;
import xmleditor.util.FxUtil;
import xmleditor.xml.XmlFindUtils;
import xmleditor.xml.XmlNameUtils;
import xmleditor.xml.XmlPathUtils;
import xmleditor.xml.XmlTypeUtils;

/** Encapsulates the layout, actions and events for a single table. */
public class PaneTableedit implements ITreeListener, ITableListener {

	public ObjectMaster om;
	private ModelTableedit tableModel;
	private ViewTableedit view = null;
	private ContextMenuTableedit context;
	private ContextMenuTableHeader contextTableHeader;
	private ContextMenuTableeditConfigs contextConfigs;
	private ContextMenuTableeditTableParent contextTableParent;

	private GridPane pane;
	private GridPane paneIcons;
	private GridPane paneInfo;

	private Button buttonClose;  // derived tables
	private Button buttonAdd;
	private Button buttonRemove;
	private Button buttonConfig;
	private Button buttonLayoutOptions;
	private Button buttonEditOptions;

	private Label labelTableInfo;
	private Label labelTreeNode;

	private Button buttonTableConfigSelected;
	private Button buttonTableParent;

	private PaneTableNotActivated notActivated;

	private ColumnConstraints columnOptions;

	private ToggleButton buttonKeepTableConfiguration;

	private ToggleButton buttonUseTreeSelection;
	private ToggleButton buttonFixed;
	private ToggleButton buttonUseTableSelection;

	private TableContextLayout menuOptionsLayout;
	private Button buttonResetConfig;

	private DockNode dockNodeEditOptions = null;

	private int xKeepTableConfiguration = -1;
	private int xResetConfig = -1;

	private List<ITableListener> listeners = new ArrayList<>();

	public int tableNumber;

	/** Points to a parent temporarily, if the option to use table selection is active. */
	private TableeditRef parentRef = null;

	private boolean isRootTable;

	// whether display as table is activated
	private boolean isActivated;

	// is displayed as dock instead of in a tab
	private boolean inWindow;

	/** Dock node for table configuration. */
	private TableConfigInst tableConfigInst = null;

	private List<FileTreeNode> selectionAfterRefresh = new ArrayList<>();

	private TableKeyListener keyListener;

	private int tableColumnClicked = -1;

	private List<TablePosition> storedSelection = new ArrayList<>();

	/** Switches whether a base node is defined by tree selection, by a fixed value or
	by a reference of the selected node of a table. */
	private enum TableNodesMode {
		TREE_SELECTION,
		FIXED,
		TABLE_REFERENCE;

		public boolean isTreeSelection() {
			return this == TREE_SELECTION;
		}
		public boolean isFixed() {
			return this == FIXED;
		}
		public boolean isTableReference() {
			return this == TABLE_REFERENCE;
		}
	}

	/** Creates an instance of the table. Table number 0 is the root table.
	@param inWindow  Tells whether the table is displayed as dock and not in a tab. */
	public PaneTableedit(ObjectMaster om, int tableNumber, boolean isActivated, boolean inWindow) {
		this.om = om;
		this.tableNumber = tableNumber;
		this.isRootTable = tableNumber == 0;
		this.inWindow = inWindow;

		om.addTreeListener(this);

		context = new ContextMenuTableedit(om, this);
		contextTableHeader = new ContextMenuTableHeader(om, this);
		contextConfigs = new ContextMenuTableeditConfigs(om, this);
		contextTableParent = new ContextMenuTableeditTableParent(om, this);
		notActivated = new PaneTableNotActivated(om, this);

		tableModel = new ModelTableedit(om);

		// initialize layout
		init();  // this must be done first

		initContextMenues();
		initActions();

		applyTreeSelectionNow();

		applyActivated(true, isActivated);
		updateNotActivated();
		updatePatterns();
		updatePatternDisplays();
		updateTableParentLabel();

		// trigger loading the table contents
		om.paneTables.tableOptionsRequested(tableNumber);

	}  // constructor

	/** Gets the primary display component (tab or dock). */
	public Node getContent() {
		return pane;
	}  // getContent

	/** Initializes the table view. */
	private void initTableView() {
		initTable();
		initContent();
	}  // initTableView

	/** Creates and initializes the layout with the buttons and info labels. */
	private void init() {

		pane = new GridPane();
		paneIcons = new GridPane();
		paneInfo = new GridPane();

		pane.setPadding(new Insets(0, 0, 3, 0));

		columnOptions = new ColumnConstraints();
		// Max width 0 keeps the options column collapsed.
		columnOptions.setMaxWidth(0);
		ColumnConstraints columnOptionsIcons = new ColumnConstraints();

		pane.getColumnConstraints().add(columnOptionsIcons);
		pane.getColumnConstraints().add(columnOptions);

		buttonClose = FxBase.createButton();
		buttonAdd = FxBase.createButton();
		buttonRemove = FxBase.createButton();
		buttonConfig = FxBase.createButton();
		buttonLayoutOptions = FxBase.createButton();
		buttonEditOptions = FxBase.createButton();
		buttonResetConfig = FxBase.createButton();

		buttonKeepTableConfiguration = FxBase.createToggleButton(null,
				L.get("TABLE_CONFIG_KEEP_CONFIGURATION"));
		labelTreeNode = new Label();
		labelTableInfo = new Label();

		buttonTableParent = FxBase.createButton(null);
		buttonTableParent.setMnemonicParsing(false);

		buttonUseTreeSelection = FxBase.createToggleButton(null);
		buttonUseTableSelection = FxBase.createToggleButton(null);
		buttonFixed = FxBase.createToggleButton(null);

		FxBase.setTooltip(buttonUseTreeSelection, L.get("TABLE_SOURCE_TREE_TT"));
		FxBase.setTooltip(buttonFixed, L.get("TABLE_SOURCE_FIXED_TT"));
		FxBase.setTooltip(buttonUseTableSelection, L.get("TABLE_SOURCE_TABLE_TT"));

		buttonTableConfigSelected = FxBase.createButton(null);
		buttonTableConfigSelected.setMnemonicParsing(false);

		buttonTableConfigSelected.setStyle("-fx-background-color: transparent;");  // no hover effect
		buttonTableParent.setStyle("-fx-background-color: transparent;");  // no hover effect

		FxUtil.setIcon(buttonTableConfigSelected, "img/arrowdown.png");

		labelTreeNode.setPadding(new Insets(0, 8, 0, 0));  // distance to pattern button
		labelTableInfo.setPadding(new Insets(0, 8, 0, 0));  // distance to pattern button

		buttonUseTreeSelection.setSelected(true);

		FxLayoutUtils.setDefaultSpacing(paneInfo);

		FxBase.setToggleGroup(buttonUseTreeSelection, buttonFixed, buttonUseTableSelection);

		FxUtil.setTooltip(buttonAdd, L.get("TABLEEDIT_ADD_ROW_TT"));
		FxUtil.setTooltip(buttonRemove, L.get("TABLEEDIT_REMOVE_ROW_TT"));
		FxUtil.setTooltip(buttonConfig, L.get("TABLECONFIG_OPEN"));
		FxUtil.setTooltip(buttonResetConfig, L.get("TABLEEDIT_RESET_CONFIG"));
		FxUtil.setTooltip(buttonLayoutOptions, L.dots("TABLE_OPTIONS_LAYOUT"));
		FxUtil.setTooltip(buttonEditOptions, L.dots("TABLE_OPTIONS_EDIT"));

		FxUtil.setIcon(buttonAdd, "_add.gif");
		FxUtil.setIcon(buttonRemove, "_remove.gif");
		FxUtil.setIcon(buttonConfig, "img/wrench.png");
		FxUtil.setIcon(buttonLayoutOptions, "img/table_multiple.png");
		FxUtil.setIcon(buttonEditOptions, "img/table_edit.png");
		FxUtil.setIcon(buttonClose, "img/close_16.png");

		FxUtil.setIcon(buttonUseTreeSelection, "img/apply_tree_selection.png");
		FxUtil.setIcon(buttonFixed, "img/lock.png");
		FxUtil.setIcon(buttonUseTableSelection, "img/table_relationship.png");
		FxUtil.setIcon(buttonKeepTableConfiguration, "img/pin.png");

		FxUtil.setIcon(buttonResetConfig, "img/column_one.png");

		int x = 0;
		int y = 0;

		paneIcons.add(buttonAdd, x, y++);
		paneIcons.add(buttonRemove, x, y++);
		paneIcons.add(FxLayoutUtils.getEmptyPane(1, 6), x, y++);
		paneIcons.add(new Separator(), x, y++);
		paneIcons.add(FxLayoutUtils.getEmptyPane(1, 6), x, y++);
		paneIcons.add(buttonConfig, x, y++);
		paneIcons.add(buttonEditOptions, x, y++);

		// The layout options button is only shown for tables in a tab.
		if (!inWindow) {  // only if displayed in a tab
			paneIcons.add(FxLayoutUtils.getEmptyPane(1, 6), x, y++);
			paneIcons.add(new Separator(), x, y++);
			paneIcons.add(FxLayoutUtils.getEmptyPane(1, 6), x, y++);
			paneIcons.add(buttonLayoutOptions, x, y++);
		}

		// Only derived tables can be closed, so the root table has no close button.
		if (!isRootTable) {
			paneIcons.add(FxLayoutUtils.getEmptyPane(1, 6), x, y++);
			paneIcons.add(new Separator(), x, y++);
			paneIcons.add(FxLayoutUtils.getEmptyPane(1, 6), x, y++);
			paneIcons.add(buttonClose, x, y++);
		}

		x = 0;
		y = 0;

		Pane panePush = new Pane();

		paneInfo.add(buttonUseTreeSelection, x++, y);
		paneInfo.add(buttonFixed, x++, y);

		// The root table has no parent table to take a selection from.
		if (!isRootTable) {
			paneInfo.add(buttonUseTableSelection, x++, y);
		}

		paneInfo.add(buttonTableConfigSelected, x++, y);
		// The column slot is reserved even while the keep button is hidden, so it can be added
		// again at the same place.
		xKeepTableConfiguration = x++;

		xResetConfig = x++;
		paneInfo.add(buttonResetConfig, xResetConfig, y);

		applyConfigSettings(true);

		paneInfo.add(buttonTableParent, x++, y);
		paneInfo.add(panePush, x++, y);
		FxLayoutUtils.setFillWidth(panePush);
		paneInfo.add(labelTableInfo, x++, y);
		paneInfo.add(labelTreeNode, x++, y);

		ScrollPane scrollPaneIcons = new ScrollPane(paneIcons);
		scrollPaneIcons.setFitToHeight(true);
		scrollPaneIcons.setFitToWidth(true);
		paneIcons.setBackground(new Background(new BackgroundFill(Color.WHITE, null, null)));

		pane.add(scrollPaneIcons, 0, 0);

		pane.add(paneInfo, 1, 1);
		GridPane.setColumnSpan(paneInfo, 2);
		GridPane.setHgrow(paneInfo, Priority.ALWAYS);

		GridPane.setRowSpan(scrollPaneIcons, 2);

		FxBase.setBorderDisabled(scrollPaneIcons);

		// The auto layout is deferred until the scroll pane has been laid out.
		Platform.runLater(() -> {
			FxLayoutUtils.scrollPaneAutoLayout(scrollPaneIcons, 48);
		});

	}  // init

	/** Updates UI about whether the options to keep the current pattern is applicable.
	@param show  Whether the option should be shown. */
	private void applyConfigSettings(boolean show) {
		int y = 0;

		if (show) {

			// Checked before adding, because GridPane fails on a child that is already present.
			if (!paneInfo.getChildren().contains(buttonKeepTableConfiguration)) {
				paneInfo.add(buttonKeepTableConfiguration, xKeepTableConfiguration, y);
			}

		} else {
			paneInfo.getChildren().remove(buttonKeepTableConfiguration);
		}
	}  // applyConfigSettings

	/** Updates the layout according to whether a pattern is currently defined.
	@param forceUpdate  Whether the display should be updated even if the activated value didn't change. */
	public void applyActivated(boolean forceUpdate, boolean isActivated) {

		if (!forceUpdate && this.isActivated == isActivated) {
			return;
		}

		// The table or the placeholder always takes column 2. Column 0 holds the icons and column
		// 1 the collapsed options column.
		final int xPos = 2;

		this.isActivated = isActivated;

		ScrollPane scrollPaneNotActivated = notActivated.getScrollPaneNotActivated();

		if (isActivated) {

			// The view is created lazily on first activation, so tables that are never activated
			// don't build a TableView.
			if (view == null) {
				initTableView();
			}

			TableView<FileTreeNode> tableView = view.getTable();
			// Removes the placeholder before adding the table, so the grid cell holds only one of
			// them.
			pane.getChildren().remove(scrollPaneNotActivated);
			pane.add(tableView, xPos, 0);
			FxLayoutUtils.setFill(tableView);

		} else {

			if (view != null) {
				TableView<FileTreeNode> tableView = view.getTable();
				pane.getChildren().remove(tableView);
			}

			pane.add(scrollPaneNotActivated, xPos, 0);
			FxLayoutUtils.setFill(scrollPaneNotActivated);

		}

		buttonAdd.setDisable(!isActivated);
		buttonRemove.setDisable(!isActivated);

	}  // applyActivated

	/** Adds the selection listeners to the table. */
	private void initContent() {

		// notify listeners and update the info label on selection changes
		view.getTable().getSelectionModel().selectedItemProperty().addListener(new ChangeListener<FileTreeNode>() {
			@Override
			public void changed(ObservableValue<? extends FileTreeNode> observable,
					FileTreeNode oldValue, FileTreeNode newValue) {
				notifyListenersNow();
				updateTableInfo();
			}
		});

		view.getTable().getSelectionModel().getSelectedCells().addListener(new ListChangeListener<TablePosition>() {
			@Override
			public void onChanged(ListChangeListener.Change<? extends TablePosition> c) {
				updateTableInfo();
			}
		});

	}  // initContent

	/** Notifies listeners if exactly one row is selected. */
	public void notifyListenersNow() {

		if (view == null) {
			return;
		}

		ObservableList<FileTreeNode> selectedItems = view.getTable().getSelectionModel().getSelectedItems();
		// Child tables are only notified for a single selected row, because that row becomes their
		// base node.
		if (selectedItems.size() == 1) {
			for (ITableListener listener:listeners) {
				listener.tableSelectionChanged(this);
			}
		}

	}  // notifyListenersNow

	/** Selects a pattern for this table and assigns it to the base nodes.
	@param pattern  Pattern to be selected. */
	public void onSelectPattern(PatternFlexible pattern) {

		if (!pattern.file.exists()) {
			return;
		}

		List<FileTreeNode> treeNodes = getEffectiveBaseNodes();
		PatternFlexiblePersistence.readData(pattern.file, pattern);
		applyActivated(false, true);
		applyAssignments(treeNodes, pattern);

		FileTreeNode firstNode = ListUtils.getFirst(treeNodes);
		setTableTreeNode(firstNode);
		setPattern(pattern, null);
		applyConfigStateToTableConfig();

		om.paneTables.refreshOnTableConfigChanges();

	}  // onSelectPattern

	/** Applies pattern selection to the xml tree. Skipped if the table uses the
	selection of another table. A null pattern resets the assignments. */
	private void applyAssignments(List<FileTreeNode> treeNodes, PatternFlexible pattern) {
		boolean changePatternAssigments = changePatternAssigments();

		for (FileTreeNode currentNode:treeNodes) {

			if (changePatternAssigments) {

				if (pattern == null) {
					om.treeStateManager.resetTablePatternAssignments(currentNode);

				} else {
					om.treeStateManager.setPatternAssignment(currentNode, pattern);
				}

			}
		}
	}  // applyAssignments

	/** Adds entries to the item list to select the patterns contained in a pattern subgroup.
	@param isRoot  Tells whether the specified group is the invisible root group. */
	private void readPatterns(PatternGroup group, String path, boolean isRoot) {
		String groupPath = path;

		// Nested group titles are joined with "/". The invisible root adds no title. Example:
		// groups A and B give the path "A/B".
		if (!path.isEmpty()) {
			groupPath += "/";
		}

		if (!isRoot && !group.title.isEmpty()) {
			groupPath += group.title;
		}

		for (PatternFlexible pattern:group.patterns) {
			PatternEntry entry = new PatternEntry();
			entry.pattern = pattern;
			entry.path = groupPath;

			contextConfigs.addPatternItem(entry);
		}

		for (PatternGroup subgroup:group.subgroups) {
			readPatterns(subgroup, groupPath, false);
		}

	}  // readPatterns

	/** Creates context menues. */
	private void initContextMenues() {
		menuOptionsLayout = new TableContextLayout(this);
	}  // initContextMenues

	/** Set up action listeners. */
	private void initActions() {

		buttonAdd.setOnAction((e) -> {
			onAddRow();
		});

		buttonRemove.setOnAction((e) -> {
			onRemoveRow();
		});

		buttonConfig.setOnAction((e) -> {
			showTableConfiguration();
		});

		buttonLayoutOptions.setOnAction((e) -> {
			FxBase.showContextMenu(menuOptionsLayout, buttonLayoutOptions);
		});

		buttonEditOptions.setOnAction((e) -> {
			openEditOptions();
		});

		buttonUseTreeSelection.setOnAction((e) -> {
			updateModeSelected(e.getSource());

			// Switching back to tree selection reloads the base node from the tree right away.
			if (buttonUseTreeSelection.isSelected()) {
				updateOnRootChanged(null);
			}
		});

		buttonFixed.setOnAction((e) -> {
			updateModeSelected(e.getSource());
		});

		buttonUseTableSelection.setOnAction((e) -> {

			// The parent menu is opened only when switching this mode on.
			if (buttonUseTableSelection.isSelected()) {
				showContextMenuParentTable();
			}

			updateModeSelected(e.getSource());
		});

		buttonClose.setOnAction((e) -> {
			om.paneTables.closeTable(this);
		});

		buttonResetConfig.setOnAction((e) -> {
			resetTableConfiguration();
		});

		buttonTableConfigSelected.setOnAction((e) -> {
			FxBase.showContextMenuLazy(contextConfigs.getMenu(), buttonTableConfigSelected, true);
		});

		buttonTableParent.setOnAction((e) -> {
			showContextMenuParentTable();
		});

	}  // initActions

	/** Updates UI to what is currently selected.
	@param source  The toggle button that was clicked; it is selected again if no mode is selected. */
	private void updateModeSelected(Object source) {

		// Tree or fixed mode ends any link to a parent table, which also removes this table as a
		// listener there.
		if (buttonUseTreeSelection.isSelected() || buttonFixed.isSelected()) {
			setTableeditRefSelected(null);  // remove parent reference
		}

		// always have at least one button selected
		if (!buttonUseTreeSelection.isSelected() && !buttonFixed.isSelected()
				&& !buttonUseTableSelection.isSelected()) {

			if (EqualsUtil.isEqual(source, buttonUseTreeSelection)) {
				buttonUseTreeSelection.setSelected(true);
			}

			if (EqualsUtil.isEqual(source, buttonFixed)) {
				buttonFixed.setSelected(true);
			}

			if (EqualsUtil.isEqual(source, buttonUseTableSelection)) {
				buttonUseTableSelection.setSelected(true);
			}
		}

		updateKeepPattern();

	}  // updateModeSelected

	/** Sets the number of records in the table and selected records. */
	private void updateTableInfo() {

		if (view == null) {
			return;
		}

		int rowCount = tableModel.getRowCount();
		if (rowCount == 0) {
			labelTableInfo.setText(null);
			return;
		}

		boolean cellSelection = om.paneTableOptions.isCellSelection();

		if (cellSelection) {  // use cell selection

			ObservableList<TablePosition> selectedCells = view.getTable().getSelectionModel().getSelectedCells();
			int countSelected = selectedCells.size();

			if (countSelected == 0) {
				labelTableInfo.setText(L.get("TABLE_INFO_ROWS_ONLY", rowCount));
			} else {
				labelTableInfo.setText(L.get("TABLE_INFO_CELLS", countSelected, rowCount));
			}

		} else {  // use row selection

			ObservableList<Integer> selectedIndices = view.getTable().getSelectionModel().getSelectedIndices();
			int countSelected = selectedIndices.size();

			if (countSelected == 0) {
				labelTableInfo.setText(L.get("TABLE_INFO_ROWS_ONLY", rowCount));
			} else {
				labelTableInfo.setText(L.get("TABLE_INFO_ROWS", countSelected, rowCount));
			}

		}

	}  // updateTableInfo

	/** Shows the context menu for the button to select a parent table. */
	private void showContextMenuParentTable() {
		FxBase.showContextMenuLazy(contextTableParent.getMenu(), buttonTableParent, true);
	}  // showContextMenuParentTable

	/** Handles "add at end" click. */
	public void onAddRow() {
		PatternFlexible pattern = tableModel.getPattern();
		if (pattern == null) {
			return;
		}

		// The last path step is used as depth, so the new row is a sibling at the deepest column
		// level.
		int col = pattern.getPath().size() - 1;

		addBelow(col);

	}  // onAddRow

	/** Adds multiple rows at the end. */
	public void onAddRows() {
		// The pattern is checked for null here, like in onAddRow.
		PatternFlexible pattern = tableModel.getPattern();
		if (pattern == null) {
			return;
		}

		String result = MessageEditor.showInputDialog(L.get("TABLE_ADD_LINES"), null, L.get("TABLE_ADD_LINES_MESSAGE"), "5");
		if (result == null) {
			return;
		}

		// Input that is not a number ends the action without adding rows.
		Integer count = IntUtils.parse(result);
		if (count == null) {
			return;
		}

		FileTreeNode rootTreeNode = tableModel.getRootTreeNode();
		if (rootTreeNode == null) {
			return;
		}

		FileTreeNode extraRowSelected = null;

		int rowCountInTable = tableModel.getRowCount();

		if (rowCountInTable == 0) {

			// add a first row the other ones are added after

			count--;  // one was already added so one less is needed

			addFirstRow();
			tableModel.updateDisplayNodes();

			ObservableList<FileTreeNode> nodes = tableModel.getDisplayTreeNodes();
			extraRowSelected = ListUtils.getFirst(nodes);

		}

		List<FileTreeNode> treeNodes = getRowsSelected();
		if (treeNodes.isEmpty()) {

			ObservableList<FileTreeNode> nodes = tableModel.getDisplayTreeNodes();

			if (!nodes.isEmpty()) {
				// With no selection, the last displayed row is used as the reference.
				treeNodes = Arrays.asList(nodes.get(nodes.size() - 1));  // use the last row
			}

		}

		int col = pattern.getPath().size() - 1;

		FileTreeNode last = ListUtils.getLast(treeNodes);

		List<FileTreeNode> treeNodesAddingTo = new ArrayList<>();

		// the last selected node is used as reference for all new rows

		for (int i = 0; i < count; i++) {
			treeNodesAddingTo.add(last);
		}

		addRowsAfter(treeNodesAddingTo, col, true, extraRowSelected);

	}  // onAddRows

	/** Deselects all buttons for the base selection mode. */
	public void resetModeSelection() {
		buttonUseTreeSelection.setSelected(false);
		buttonFixed.setSelected(false);
		buttonUseTableSelection.setSelected(false);
	}  // resetModeSelection

	/** Removes the currently selected rows. */
	public void onRemoveRow() {
		if (tableModel.getPattern() == null) {
			return;
		}

		List<FileTreeNode> rowsSelected = getRowsSelected();

		deleteDisplayedNodes(rowsSelected);
		triggerUpdateAsync();
	}  // onRemoveRow

	/** Adds a row below the selected one(s).
	@param depth must be -1 when the node clicked was not in a table column. */
	public void addBelow(int depth) {

		List<FileTreeNode> treeNodes = getRowsSelected();

		// Inserting after several selected rows adds one row per selection, so the user has to
		// confirm first.
		if (treeNodes.size() > 1) {
			boolean yes = Message.showConfirmYesNoCancelIsYes(L.get("INSERT_MULTIPLE_LINES", treeNodes.size()), null,
					L.get("INSERT_MULTIPLE_LINES_TITLE"));
			if (!yes) {
				return;
			}
		}

		if (treeNodes.isEmpty()) {

			ObservableList<FileTreeNode> nodes = tableModel.getDisplayTreeNodes();

			if (!nodes.isEmpty()) {
				treeNodes = Arrays.asList(nodes.get(nodes.size() - 1));  // use the last row
			}

		}

		if (!treeNodes.isEmpty()) {

			boolean addInBlock = getTableOptions().isAddInBlock();

			addRowsAfter(treeNodes, depth, addInBlock, null);

		} else {
			addFirstRow();
		}

		triggerUpdateAsync();
	}  // addBelow

	/** Adds a row above the selected one(s). */
	public void addAbove() {

		List<FileTreeNode> treeNodes = getRowsSelected();

		if (treeNodes.size() > 1) {
			boolean yes = Message.showConfirmYesNoCancelIsYes(L.get("INSERT_MULTIPLE_LINES", treeNodes.size()), null,
					L.get("INSERT_MULTIPLE_LINES_TITLE"));
			if (!yes) {
				return;
			}
		}

		int rowCount = tableModel.getRowCount();
		// An empty table has no row to insert above, so the first row is created through addBelow
		// with depth -1.
		if (rowCount == 0) {
			// add top level element on add above an empty table
			addBelow(-1);
			return;
		}

		int depth = getDepthOfSelectedColumn();
		addRowsBefore(treeNodes, depth);
		triggerUpdateAsync();

	}  // addAbove

	/** Adds rows after the selected rows.
	@param treeNodes: This list must contain an entry for each row that is added (so duplicate
	nodes are possible and will be created).
	@param depth  Depth position where the change happens. It is -1 if the operation is selected
	from the complete row, and not from a specific column.
	@param addInBlock  Tells whether sibling are added in a block after the selected node list or for each node.
	@param extraRowSelected  Additional row to select afterwards, or null. */
	private synchronized void addRowsAfter(List<FileTreeNode> treeNodes, int depth, boolean addInBlock,
			FileTreeNode extraRowSelected) {

		List<FileTreeNode> nodesToSelect = new ArrayList<>();

		if (extraRowSelected != null) {
			nodesToSelect.add(extraRowSelected);
		}

		FileTreeNode firstTreeNode = ListUtils.getFirst(treeNodes);

		// we add a sibling after the selected node
		for (FileTreeNode treeNode:treeNodes) {
			FileTreeNode refTreeNode = null;

			// In block mode every new row is placed after the first selected row, so the rows form
			// one block. Otherwise each row goes after its own reference node.
			if (addInBlock) {
				// use the first selected row as base to insert a block of siblings
				refTreeNode = firstTreeNode;

			} else {
				refTreeNode = treeNode;
			}

			FileTreeNode used = getParentForColumn(refTreeNode, depth);

			FileTreeNode newTreeNode = null;
			FileTreeNode sibling = XmlFindUtils.getNextValidSibling(used);

			// With no following valid sibling there is nothing to insert before, so the row is
			// appended at the end of the parent instead.
			if (sibling == null) {

				// the parent of the used node has no further children. Use special method
				// to add the row

				FileTreeNode parent = (FileTreeNode) used.getParent();

				Element parentElement = (Element) parent.getNode();
				String elementName = XmlNameUtils.getNodeName(used.getNode());
				newTreeNode = addRowAtEnd(parentElement, elementName, false);

			} else {
				newTreeNode = insertBeforeAndCreateFullPath(sibling, used, false);
			}

			if (newTreeNode != null) {
				nodesToSelect.add(newTreeNode);
			}

		}

		// Selection is queued and only applied by refresh, because the new rows are not displayed
		// until the tree update has run.
		selectAllRowsAfterRefresh(nodesToSelect);

		// trigger updating the table. This is done after all table rows were added
		om.getFileTreeManager().updateGuiAfterTreeChange();

	}  // addRowsAfter

	/** Adds rows before the selected rows. */
	private synchronized void addRowsBefore(List<FileTreeNode> treeNodes, int depth) {

		boolean addInBlock = getTableOptions().isAddInBlock();

		List<FileTreeNode> newRowsNodes = new ArrayList<>();
		FileTreeNode firstTreeNode = ListUtils.getFirst(treeNodes);

		// we add a sibling before the selected node
		for (FileTreeNode treeNode:treeNodes) {

			FileTreeNode refTreeNode = null;

			if (addInBlock) {
				refTreeNode = firstTreeNode;

			} else {
				refTreeNode = treeNode;
			}

			FileTreeNode used = getParentForColumn(refTreeNode, depth);

			FileTreeNode newTreeNode = insertBeforeAndCreateFullPath(used, used, false);
			if (newTreeNode != null) {
				newRowsNodes.add(newTreeNode);
			}

		}

		// trigger updating the table. This is done after all table rows were added

		om.getFileTreeManager().updateGuiAfterTreeChange();
		selectAllRowsAfterRefresh(newRowsNodes);

	}  // addRowsBefore

	/** Adds a new row at the end of the specified parent and ensures that the full
	path of the table exists for it.
	@param parent  Must be an element (the newly created rows are added to this element).
	@param updateGui  Whether the tree node should be expanded and the updated tree node
	be displayed, or whether the update should be done later (performance).
	@return  Tree node that ends the path in the added row. The returned node is not necessarily the newly added tree node,
	but the one found at the end of the requested path. */
	public synchronized FileTreeNode addRowAtEnd(Element parent, String elementName, boolean updateGui) {

		Content created = om.getFileTreeManager().addNode(parent, elementName, null, null, updateGui, null);

		FileTreeNode foundOrCreated = ensurePathExists(created, updateGui);

		return foundOrCreated;
	}  // addRowAtEnd

	/** Adds the first row in a table with zero rows.
	@return  The content that was created. */
	public synchronized Content addFirstRow() {

		FileTreeNode rootTreeNode = tableModel.getRootTreeNode();
		if (rootTreeNode == null) {
			return null;
		}

		PathSteps path = tableModel.getPattern().getPath();

		return om.getFileTreeManager().ensurePathExists(rootTreeNode, path);
	}  // addFirstRow

	/** Inserts a new sibling and also creates the full path (like added at the end).
	@param refNode  Reference node. The new node is inserted before this node.
	@param treeNode  Tree node to copy the element name from.
	@param updateGui  Whether the tree node should be expanded and the updated tree node
	be displayed, or whether the update should be done later (performance).
	@return  Tree node that ends the path in the added row. The returned node is not necessarily the newly added tree node,
	but the one found at the end of the requested path. */
	private FileTreeNode insertBeforeAndCreateFullPath(FileTreeNode refNode, FileTreeNode treeNode,
			boolean updateGui) {
		String elementName = XmlNameUtils.getNodeName(treeNode.getNode());
		FileTreeNode parent = (FileTreeNode) refNode.getParent();

		Content created = om.getFileTreeManager()
				.insertNode(parent, refNode, XmlUtilsCommon.NODE_TYPE.ELEMENT, elementName, null, updateGui, null);
		FileTreeNode foundOrCreated = ensurePathExists(created, updateGui);

		return foundOrCreated;
	}  // insertBeforeAndCreateFullPath

	/** Ensures that the full table path exists below the created content, so that
	the path always ends in a column of the table.
	@return  Tree node found at the end of the path. */
	private FileTreeNode ensurePathExists(Content created, boolean updateGui) {
		FileTreeNode tableRoot = tableModel.getRootTreeNode();

		// the created path can be different from the table definition,
		// so we take the path created by creating nodes...

		PathSteps stepsCreated = PathStepsFactory.getPathSteps(created, tableModel.getRootTreeNode().getNode());

		// ...and combine it with the full path, so we eventually find an equivalent node
		// inside of the table

		PathSteps stepsFull = tableModel.getPattern().getPath();
		// The created path may stop early. Appending the remaining steps of the pattern path makes
		// the result end in a table column. Example: created steps a/b with a full path a/b/c/d
		// become a/b/c/d.
		stepsCreated.appendToEndIfLonger(stepsFull);

		// now ensure a path exists for the new path
		om.getFileTreeManager().ensurePathExists(tableRoot, stepsCreated);

		if (updateGui) {
			om.getFileTreeManager().applyResults(true);
		}

		// The node at the end of the combined path is returned, which is not always the node that
		// was just created.
		FileTreeNode found = XmlFindUtils.findTreeNode(tableRoot, stepsCreated, om);

		return found;
	}  // ensurePathExists

	/** Gets the ancestor of the tree node that belongs to the requested column depth.
	@param depthRequested  Column depth or -1 to use the tree node itself. */
	private FileTreeNode getParentForColumn(FileTreeNode treeNode, int depthRequested) {
		PathSteps steps = XmlPathUtils.getTreeNodePathSteps(treeNode, tableModel.getRootTreeNode());
		int stepsToRows = steps.size();

		FileTreeNode used = treeNode;

		// A depth of -1 keeps the selected row node itself, so rows are added as siblings of the
		// row rather than of an ancestor.
		if(depthRequested != -1) {
			// Column depth is zero-based while the path step count is one-based, hence the offset
			// of one.
			int targetDepth = depthRequested + 1;

			// Walks up one parent per step beyond the target. Example: a node 4 steps below the
			// table root with depth 1 gives a target of 2, so it moves up twice to the ancestor at
			// step 2.
			for (int depth = stepsToRows; depth > targetDepth; depth--) {
				used = (FileTreeNode) used.getParent();
			}
		}

		return used;
	}  // getParentForColumn

	/** Deletes the specified nodes and updates the GUI afterwards. */
	private synchronized void deleteDisplayedNodes(List<FileTreeNode> nodesToDelete) {

		for (FileTreeNode curr:nodesToDelete) {
			om.getFileTreeManager().deleteNode(curr, false, false, true);
		}

		// update GUI here, after all table rows have been removed
		om.getFileTreeManager().updateGuiAfterTreeChange();

	}  // deleteDisplayedNodes

	/** Stores the specified tree nodes to be selected after the next table refresh. */
	private void selectAllRowsAfterRefresh(List<FileTreeNode> treeNodes) {
		selectionAfterRefresh.addAll(treeNodes);
	}  // selectAllRowsAfterRefresh

	/** Updates the message that tells to select a pattern that will be used for display. */
	public void updateNotActivated() {

		if (isActivated) {
			return;
		}

		notActivated.updateNotActivated();

	} // updateNotActivated

	/** Creates the view and initializes all listeners to create the content. */
	private void initTable() {

		view = new ViewTableedit(om, tableModel, context, getTableOptions());
		view.initTable(tableModel);

		view.getTable().addEventHandler(ContextMenuEvent.CONTEXT_MENU_REQUESTED, new EventHandler<ContextMenuEvent>() {
			@Override
			public void handle(ContextMenuEvent event) {

				EventTarget target = event.getTarget();

				ContextMenu menuToShow = context.getMenu();

				boolean tableContentsClicked = true;

				Node node = (Node) target;

				// Walks from the clicked node up to the root to find out whether the header, an
				// empty row or the table body was clicked.
				while (node != null) {
					boolean stop = false;

					if (node instanceof TableHeaderRow) {
						menuToShow = contextTableHeader.getMenu();
						tableContentsClicked = false;
					}

					if (node instanceof TableView) {
						double x = event.getX();
						TableView tableView = (TableView) node;
						// Remembers the clicked column so a paste can still find a column when no
						// cell is selected.
						tableColumnClicked = FxTableUtils.getColumnIndexClicked(tableView, x);
					}

					if (node instanceof TableRow) {
						TableRow row = (TableRow) node;
						// Right-clicking an empty row consumes the event, so no menu is shown.
						if (row.isEmpty()) {
							stop = true;
						}
					}

					if (stop) {
						event.consume();
						return;
					}

					node = node.getParent();
				}

				// Only the body menu is prepared before opening. The header menu is shown as it
				// is.
				if (tableContentsClicked) {
					context.beforeOpen();
				}

				FxBase.showContextMenu(menuToShow, view.getTable(), event);

			}
		});

		view.getTable().focusedProperty().addListener((InvalidationListener) (e) -> {
			// The listener can still fire after destroy has cleared om.
			if (om == null) {
				return;
			}

			boolean focused = view.getTable().isFocused();

			if (focused) {
				// tell that this table received the focus
				om.updateOnTableFocused();
			}

		});

		FxTableUtils.addTableHeaderRightClickWorkaround(view.getTable());

		keyListener = new TableKeyListener(this, view.getTable());

	}  // initTable

	/** Gets the current main selection index of the single selection model. */
	private int getSelectedIndex() {
		return view.getTable().getSelectionModel().getSelectedIndex();
	}  // getSelectedIndex

	/**
	 * Tells this class in which tree node the editing should start.
	 * @param  rootTreeNode is the tree node whose children are added as rows, or null.
	 */
	public void updateOnRootChanged(FileTreeNode rootTreeNode) {

		// In fixed mode the base node does not follow tree or table selection changes.
		if (buttonFixed.isSelected()) {  // don't use explicit selection
			return;
		}

		if (buttonUseTreeSelection.isSelected()) {  // if option to apply selections is switched on

			applySelectionFromTree();

		} else if (buttonUseTableSelection.isSelected()) {
			// use table selection

			if (rootTreeNode == null) {
				// no selection is available: don't update
				return;
			}

			// The selection is stored before the root and columns change and restored afterwards,
			// so it keeps its row and column indices.
			storeSelection();
			setTableTreeNode(rootTreeNode);
			setPattern(tableModel.getPattern(), null);  // update columns
			restoreStoredSelection();

			updateNotActivated();

		}

	}  // updateOnRootChanged

	/** Uses the selection from the xml tree. */
	private void applySelectionFromTree() {
		FileTreeNode first = om.getSelectedTreeNodeFirst();

		boolean treeHasSelection = first != null;

		// Applying null clears the table root when the tree has no selection.
		setTableTreeNode(first);  // applied even if first is null

		updateControlsOnRootNodeChanged(first);
		applyTreeSelectionNow();
		applyConfigStateToTableConfig();

		if (treeHasSelection) {
			boolean keepConfiguration = buttonKeepTableConfiguration.isSelected();

			PatternFlexible currentPattern = tableModel.getPattern();
			PatternFlexible patternOfNode = om.treeStateManager.getPattern(first, om);
			PatternFlexible patternNext = null;

			// Order of preference: a pinned configuration, then the pattern assigned to the node,
			// then the current pattern if it is not a default pattern. If none applies the table
			// is deactivated.
			if (keepConfiguration) {
				// just keep the current configuration
				patternNext = currentPattern;

			} else if (patternOfNode != null) {
				// initialize with the new pattern
				patternNext = patternOfNode;

			} else if (currentPattern != null && currentPattern.notIsDefault()) {

				// keep the current pattern if it is not a default pattern

				patternNext = currentPattern;
			}

			boolean activate = patternNext != null;
			applyActivated(false, activate);

			if (!activate) {
				updateNotActivated();
			}

			setPattern(patternNext, null);
		}

		updateTableInfo();

	}  // applySelectionFromTree

	/** Opens the table configuration and applies the current state to it. */
	public void showTableConfiguration() {
		openTableConfig();
		applyConfigStateToTableConfig();
	}  // showTableConfiguration

	/** Updates the GUI that depend on whether the root node is an element.
	@param first  First treenode or null. */
	private void updateControlsOnRootNodeChanged(FileTreeNode first) {
		boolean treeHasSelection = first != null;

		// The fixed mode and the configuration selector only make sense for an element root, so
		// other node types count as no selection.
		if(!XmlTypeUtils.isElement(first)) {
			// no nodes
			treeHasSelection = false;
		}

		buttonFixed.setDisable(!treeHasSelection);
		buttonTableConfigSelected.setDisable(!treeHasSelection);
	}  // updateControlsOnRootNodeChanged

	/** Applies the pane state to the settings managed in the table configuration. */
	private void applyConfigStateToTableConfig() {
		if (tableConfigInst == null) {
			return;
		}

		tableConfigInst.paneConfig.applyTableConfigState();
	}  // applyConfigStateToTableConfig

	/** Opens the configuration panel without applying the current tree state. */
	private void openTableConfig() {

		if (tableConfigInst == null) {
			tableConfigInst = new TableConfigInst();

			PaneTableConfig config = new PaneTableConfig(om, this);
			tableConfigInst.paneConfig = config;
		}

		DockNode dockNode = tableConfigInst.dockNode;

		// A dock without a station was closed, so a new dock is created. An open dock is only made
		// visible again.
		if (dockNode == null || dockNode.stationProperty().get() == null) {
			// uninitialized or closed
			DockStation station = om.editorFileParent.getStationRight();
			dockNode = AnchorageSystem.createDock(L.get("TABLE_CONFIGURATION"), tableConfigInst.paneConfig.getContent());
			tableConfigInst.dockNode = dockNode;

			DockNode dockNodeFinal = dockNode;

			// The floating dock is placed on a later pulse of the FX thread, after the dock node
			// has been created.
			Platform.runLater(() -> {
				dockNodeFinal.dockAsFloating(AppWindowCommon.getStageMainWindow(), station, 50, 50, 830, 700);
				dockNodeFinal.getContent().showBarPanel();

				ApplyCssEditor.applyAdapted(dockNodeFinal.getFloatableStage());
				dockNodeFinal.centerStageFloatableOnScreen(AppWindowCommon.getStageMainWindow());
			});

		} else {
			dockNode.ensureVisibility();

		}

	}  // openTableConfig

	/** Opens the edit options dialog pane. */
	private void openEditOptions() {
		DockNode dockNode = dockNodeEditOptions;

		if (dockNode == null || dockNode.stationProperty().get() == null) {
			// uninitialized or closed
			DockStation station = om.editorFileParent.getStationBottomRight();
			dockNode = AnchorageSystem.createDock(L.get("TABLE_OPTIONS_EDIT"), getTableOptions().getContent());
			dockNodeEditOptions = dockNode;

			DockNode dockNodeFinal = dockNode;

			Platform.runLater(() -> {
				dockNodeFinal.dockAsFloating(AppWindowCommon.getStageMainWindow(), station, 50, 50, 450, 350);
				dockNodeFinal.getContent().showBarPanel();
				ApplyCssEditor.applyAdapted(dockNodeFinal.getFloatableStage());
				dockNodeFinal.centerStageFloatableOnScreen(AppWindowCommon.getStageMainWindow());
			});

		} else {
			dockNode.ensureVisibility();

		}

	}  // openEditOptions

	/** Updates UI about whether the options to keep the current pattern is applicable. */
	private void updateKeepPattern() {
		boolean hasPattern = tableModel.getPattern() != null;
		boolean visibleKeepTableConfiguration =  hasPattern && buttonUseTreeSelection.isSelected();

		applyConfigSettings(visibleKeepTableConfiguration);
	}  // updateKeepPattern

	/** Shows the dialog to manage the table configuration structure. Then, updates
	configuration for all tables. */
	public void showDialogManageConfigs() {
		DialogManageTableConfigs dialog = new DialogManageTableConfigs(AppWindowFx.getStage(), this);
		ApplyCssEditor.applyOnce(dialog.getDialog().getScene());
		dialog.open();

		om.paneTables.refreshTables();
	}  // showDialogManageConfigs

	/** Resets the table configuration to undefined. */
	public void resetTableConfiguration() {
		List<FileTreeNode> treeNodes = getEffectiveBaseNodes();

		applyActivated(false, false);
		setPattern(null, null);
		applyAssignments(treeNodes, null);
		updateNotActivated();

		om.paneTables.refreshOnTableConfigChanges();
	}  // resetTableConfiguration

	/** Changes the pattern displayed in the table.
	@param pattern  Pattern to display or null.
	@param childName  If not null, columns for this child will also be created. */
	public void setPattern(PatternFlexible pattern, String childName) {
		tableModel.setPattern(pattern, childName);

		if (isActivated) {
			view.applyColumns();
		}

		updatePatternDisplays();
		updateKeepPattern();
		updateTableInfo();
	}  // setPattern

	/** Sets the tree node shown in the table. The table is not refreshed after this method.
	@param rootTreeNode  Root node. Its children create the rows. */
	private void setTableTreeNode(FileTreeNode rootTreeNode) {
		tableModel.setTableTreeNode(rootTreeNode);

		if (rootTreeNode != null) {
			String text = XmlPathUtils.getTreeNodePathStringWithIndices(rootTreeNode,
					om.getFileTreeManager().getRootTreeNode());
			labelTreeNode.setText(text);
			FxUtil.setTooltip(labelTreeNode, text);
		}

	}  // setTableTreeNode

	/**
	 * Refreshes the table data. Call this after the tree has been changed.
	 * @param reapplyPattern  Tells whether the pattern used in the table should be
	 * reapplied. If the pattern has been changed it's necessary to set this value
	 * to true.
	 */
	public void refresh(boolean reapplyPattern) {
		if (view == null) {
			return;  // not yet initialized: skip refresh
		}

		FileTreeNode tableTreeNode = tableModel.getRootTreeNode();
		storeSelection();
		// Only the tree selection mode looks the pattern up again from the tree node. The other
		// modes keep the current model pattern.
		TableNodesMode mode = getBaseSelectionMode();

		if(reapplyPattern) {
			PatternFlexible pattern = null;

			if(mode.isTreeSelection()) {
				pattern = om.treeStateManager.getPattern(tableTreeNode, om);

			} else {
				pattern = tableModel.getPattern();  // don't recalculate the pattern
			}

			setPattern(pattern, null);
		}

		tableModel.updateDisplayNodes();

		// Sorting again keeps the current sort order after the rows are rebuilt.
		view.getTable().sort();

		// Rows queued by add operations take priority over the stored selection. The queue is
		// cleared after use so it is applied only once.
		if (selectionAfterRefresh.isEmpty()) {
			restoreStoredSelection();

		} else {
			TableView.TableViewSelectionModel<FileTreeNode> selectionModel = view.getTable().getSelectionModel();
			selectionModel.clearSelection();

			for (FileTreeNode treeNode:selectionAfterRefresh) {
				selectionModel.select(treeNode);
			}

			selectionAfterRefresh.clear();

			// needed so the added nodes are highlighted correctly
			view.getTable().refresh();

		}

		updateTableInfo();
	}  // refresh

	/** Searches patterns in memory and adds them to the context menu. */
	public void updatePatterns() {
		contextConfigs.clearPatternItems();
		readPatterns(PatternManager.getRootGroup(), "", true);

		if (!isActivated) {
			updateNotActivated();
		}
	}  // updatePatterns

	/** Applies settings that are switched on / off using main menu items.
	@param cellSelection  True to enable cell selection. */
	public void applySettings(boolean cellSelection) {
		if (view == null) {
			return;
		}

		view.setCellSelection(cellSelection);
	}  // applySettings

	/** Updates the display and text on the button to view parent selection. */
	public void updateTableParentLabel() {
		if (parentRef == null) {
			buttonTableParent.setText(L.get("TABLEEDIT_PARENT_NONE_SELECTED"));
			FxUtil.setIcon(buttonTableParent, "img/arrowdown.png");

		} else {
			buttonTableParent.setText(L.get("TABLEEDIT_PARENT_SELECTED", parentRef.toString()));
			FxUtil.setIcon(buttonTableParent, (String) null);
		}

		buttonTableParent.setVisible(!isRootTable);
	}  // updateTableParentLabel

	/** Sets the reference if option to show selections from another table is active.
	@param tableeditRefSelected  Table reference or null if no table is selected. */
	public void setTableeditRefSelected(TableeditRef tableeditRefSelected) {

		// The old parent listener is removed first, so this table is never notified by two
		// parents.
		TableeditRef current = parentRef;
		if (current != null) {
			// unregister listener
			current.removeListener(this);
		}

		this.parentRef = tableeditRefSelected;

		if (tableeditRefSelected != null) {
			buttonUseTableSelection.setSelected(true);  // change to button
			parentRef.addListener(this);
			// Pushes the parent's current row at once, so this table shows it without waiting for
			// the next selection change.
			parentRef.notifyListenersNow();
		}

		updateTableParentLabel();

	}  // setTableeditRefSelected

	/** Resets table sorting to the original order. */
	public void resetSorting() {
		view.resetSorting();
	}  // resetSorting

	/** Gets the list of selected rows. */
	public List<FileTreeNode> getRowsSelected() {
		return view.getTable().getSelectionModel().getSelectedItems();
	}  // getRowsSelected

	/** Returns the list of current row indices selected. */
	public List<Integer> getSelectedIndices() {
		return view.getTable().getSelectionModel().getSelectedIndices();
	}  // getSelectedIndices

	/** Gets the column indices of all selected cells. Each index will appear exactly once.
	The returned set will be sorted by the first index to the last.
	@return cell column indices. */
	private Set<Integer> getSelectedColumnIndices() {
		List<TablePosition> positions = view.getTable().getSelectionModel().getSelectedCells();
		Set<Integer> columnIndices = new TreeSet<>();

		for (TablePosition position:positions) {
			columnIndices.add(position.getColumn());
		}

		return columnIndices;
	}  // getSelectedColumnIndices

	/** Get selected cell positions from the table.
	@return List of table positions. */
	private List<TablePosition> getPositionsSelected() {
		List<TablePosition> positions = view.getTable().getSelectionModel().getSelectedCells();
		return positions;
	}  // getPositionsSelected

	/** Called after "edit selected" in the context menu was requested. */
	public void onEditSelected() {
		List<Integer> selectedRows = getSelectedIndices();
		List<ColumnDefinition> columns = tableModel.getColumnsActivated();

		DialogEditColumns dialogEditColumns = new DialogEditColumns(AppWindowFx.getStage(), columns);
		boolean ok = dialogEditColumns.open();

		if (ok) {
			int i = -1;

			for (ColumnDefinition column:columns) {
				i++;

				if (column.isIndex()) {
					continue;
				}

				PaneEditColumn pane = dialogEditColumns.getPane(i);
				boolean change = pane.changeValue();
				boolean delete = pane.deleteValue();
				String text = pane.getValue();

				if (change) {

					for (Integer selected:selectedRows) {
						tableModel.setValueOfTable(text, selected, i, false, true);
					}

				} else if (delete) {

					for (Integer selected:selectedRows) {
						tableModel.deleteAt(selected, i);
					}

				}

			}  // for

			om.getFileTreeManager().updateGuiAfterTreeChange();
			triggerUpdateAsync();
		}

	}  // onEditSelected

	/** Called after one or more cells were copied. */
	public void onCopyCells() {
		view.copyCells();
	}  // onCopyCells

	/** Copies all selected rows to the clipboard. */
	public void onCopySelectedTable() {
		ExportSettings settings;

		if (om.dialogExport != null) {
			settings = om.dialogExport.getExportSettings();

		} else {
			settings = new ExportSettings();
		}

		String exportText = tableModel.exportData(settings.separator, settings.limiter,
				settings.addHeadings, settings.nullValueString, getSelectedIndices());

		ClipboardUtils.setClipboard(exportText);
		ObjectMasterFrame.incLicenseAccount(ObjectMasterFrame.FILE_OPERATION);
	}  // onCopySelectedTable

	/** Sets the tree nodes as copy source. */
	public void onCopySelectedXml() {
		List<FileTreeNode> treeNodes = getRowsSelected();

		// do not change order of original list

		List<FileTreeNode> treeNodesCopy = new ArrayList<FileTreeNode>(treeNodes.size());
		treeNodesCopy.addAll(treeNodes);
		Collections.sort(treeNodesCopy, new FileTreeNodeSorter());

		try {
			UtilsCopyPasteDelete.doCopyNodesXml(om, treeNodesCopy, false);
		} catch (IOException e) {
			Message.showError(L.get("COPY_FAILED"), L.get("COPY_FAILED_TITLE"));
		}

		ObjectMasterFrame.incLicenseAccount(ObjectMasterFrame.FILE_OPERATION);
	}  // onCopySelectedXml

	/** Called when values should be pasted into cells starting from the selected cell. */
	public void onPasteCellValues() {
		int colSelected = -1;

		List<Integer> selectedIndices = getSelectedIndices();
		int rowSelected = -1;

		if(!selectedIndices.isEmpty()) {
			// With several rows selected, pasting starts at the first selected index.
			rowSelected = selectedIndices.get(0);
			colSelected = getSelectedColumn();

		} else {
			// nothing is selected: use the column clicked when opening the context menu

			rowSelected = view.getTable().getSelectionModel().getSelectedIndex();
			colSelected = tableColumnClicked;
		}

		// Paste needs a target column, taken from a selected cell or from the last right-click.
		if (colSelected == -1) {  // no cell selected
			Alerts.showInformation(L.get("TABLEEDIT_CLICK_IN_COLUMN"), L.get("PASTE_NOT_POSSIBLE"));
			return;
		}

		boolean removeEmptyValues = getTableOptions().isRemoveEmptyValues();
		TablePasteUtil.onPasteCellValues(this, tableModel, rowSelected, colSelected, removeEmptyValues);

		om.getFileTreeManager().updateGuiAfterTreeChange();
	}  // onPasteCellValues

	/** For each selected cell, the value is removed from the xml structure. */
	public void onRemoveValues() {
		List<TablePosition> positions = getPositionsSelected();

		for (TablePosition position:positions) {
			tableModel.setValueOfTable(null, position.getRow(), position.getColumn(), false, true);
		}

		om.getFileTreeManager().updateGuiAfterTreeChange();
	}  // onRemoveValues

	/** Selects the tree nodes corresponding to the selected rows. */
	public void onSelectInTree() {
		List<Integer> rowsSelected = getSelectedIndices();

		ArrayList<FileTreeNode> selected = new ArrayList<FileTreeNode>();

		for(Integer curr:rowsSelected) {
			// Selected indices refer to the display list, so they map directly to the displayed
			// nodes.
			FileTreeNode displayNode = tableModel.getDisplayTreeNodes().get(curr);
			selected.add(displayNode);
		}

		om.treeSelect.selectTreeNodes(selected, true);

	}  // onSelectInTree

	/** Is called when the table is closed. Removes references
	to avoid memory leaks. */
	public void destroy() {
		om.removeTreeListener(this);

		if (parentRef != null) {
			parentRef.removeListener(this);
			parentRef = null;
		}

		if (tableConfigInst != null) {
			tableConfigInst.destroy();
			tableConfigInst = null;
		}

		if (notActivated != null) {
			notActivated.destroy();
			notActivated = null;
		}

		if (keyListener != null) {
			keyListener.destroy();
			keyListener = null;
		}

		context = null;
		contextTableHeader = null;
		contextConfigs = null;
		contextTableParent = null;

		tableModel.destroy();
		tableModel = null;

		if (view != null) {
			view.destroy();
		}

		view = null;

		// Cleared last, because the steps before it still use om.
		om = null;

	}  // destroy

	/** Sets the first tree-selected node as the table tree node. */
	private void applyTreeSelectionNow() {
		FileTreeNode first = om.getSelectedTreeNodeFirst();
		if (first == null) {
			setTableTreeNode(null);
		} else {
			setTableTreeNode(first);
		}

	}  // applyTreeSelectionNow

	/** Updates UI based on the current selected pattern. */
	private void updatePatternDisplays() {

		PatternFlexible pattern = tableModel.getPattern();
		boolean hasPattern = pattern != null;

		if (hasPattern) {
			String childName = null;

			if (pattern.isDefault) {
				childName = pattern.getDefaultChildName();
			}

			if (childName != null) {
				buttonTableConfigSelected.setText(L.get("TABLEEDIT_CHILD_SELECTED", childName));
			} else {
				buttonTableConfigSelected.setText(L.get("TABLEEDIT_TABLEDEF") + ": " + tableModel.getPattern().title);
			}

		} else {  // pattern not defined
			buttonTableConfigSelected.setText(L.get("TABLEEDIT_NONE_SELECTED"));

		}

		buttonResetConfig.setVisible(hasPattern);

	}  // updatePatternDisplays

	/** {@inheritDoc} */
	@Override
	public void treeNodeSelectedChanged() {
		if (!buttonUseTreeSelection.isSelected()) {
			return;
		}

		updateOnRootChanged(null);
	}  // treeNodeSelectedChanged

	/** {@inheritDoc} */
	@Override
	public void treeDataChanged() {
	}  // treeDataChanged

	/** Gets the table model. */
	public ModelTableedit getTableModel() {
		return tableModel;
	}  // getTableModel

	/** Gets the table column selected.
	@return -1 if no cell is selected or column index. */
	public int getSelectedColumn() {
		ObservableList<TablePosition> selectedCells = view.getTable().getSelectionModel().getSelectedCells();

		int colSelected = -1;
		if(!selectedCells.isEmpty()) {
			colSelected = selectedCells.get(0).getColumn();
		}

		return colSelected;
	}  // getSelectedColumn

	/** Gets the index of the selected table cell. If this cell doesn't correspond to an index
	column, the result will be -1. */
	public int getDepthOfSelectedColumn() {
		int columnIndex = getSelectedColumn();

		// The column index can be -1 when no cell is selected.
		ColumnDefinition definition = tableModel.getColumnAt(columnIndex);
		if (definition == null) {
			return -1;
		}

		if (definition.isIndex()) {
			return definition.getIndex();
		}

		return -1;
	}  // getDepthOfSelectedColumn

	/** {@inheritDoc} */
	@Override
	public void tableClicked(PaneTableedit tableedit) {
	}  // tableClicked

	/** {@inheritDoc} */
	@Override
	public void tableSelectionChanged(PaneTableedit tableeditParent) {

		// Skipped while a cell is being edited, so the edit is not lost when the table is rebuilt.
		if (view != null && view.isEditing()) {
			// don't update elsewhere if editing is active
			return;
		}

		List<FileTreeNode> selected = tableeditParent.getRowsSelected();
		// Only a single selected parent row is used as the new base node.
		if (selected.size() == 1) {
			updateOnRootChanged(selected.get(0));
		}

	}  // tableSelectionChanged

	/** Gets the index of the table defined by this instance. */
	public int getTableNumber() {
		return tableNumber;
	}  // getTableNumber

	/** Gets the tableedit reference for this table. */
	public TableeditRef asTableeditRef() {
		TableeditRef ref = new TableeditRef(tableNumber, this);
		return ref;
	}  // asTableeditRef

	/** Adds a listener that is notified on selection changes in this table. */
	public void addListener(PaneTableedit other) {
		listeners.add(other);
	}  // addListener

	/** Removes a listener that is notified on selection changes in this table. */
	public void removeListener(PaneTableedit other) {
		listeners.remove(other);
	}  // removeListener

	/** Ensures that at least one cell is selected after the table has been created. */
	public void ensureSelection() {
		if (view == null) {
			return;
		}

		view.ensureSelection();
	}  // ensureSelection

	/** Tells whether pattern changes should be applied to xml nodes or whether only
	the table model is used. */
	private boolean changePatternAssigments() {
		// When the base node comes from another table, patterns change only the table model and
		// not the xml node assignments.
		if (buttonUseTableSelection.isSelected()) {
			return false;
		}

		return true;
	}  // changePatternAssigments

	/** Gets the xml node selection of this table. Note that the parent selection might be different.
	@return Selected nodes or an empty list. */
	public List<FileTreeNode> getTableSelection() {
		return view.getTable().getSelectionModel().getSelectedItems();
	}  // getTableSelection

	/** Gets the list of selected tree nodes in the parent tree node.
	@return Selected nodes or null if no parent reference is represented by this table. */
	public List<FileTreeNode> getParentSelection() {
		if (parentRef == null) {
			return null;
		}

		return parentRef.pane.getTableSelection();
	}  // getParentSelection

	/** Gets a list of the effective base nodes according to the selected base selection mode.
	@return selected nodes or an empty list. */
	public List<FileTreeNode> getEffectiveBaseNodes() {
		List<FileTreeNode> treeNodes = null;

		TableNodesMode mode = getBaseSelectionMode();

		if (mode.isTableReference()) {

			List<FileTreeNode> parentSelection = getParentSelection();
			if (parentSelection != null) {
				treeNodes = parentSelection;
			} else {
				treeNodes = new ArrayList<>();
			}

		} else if (mode.isTreeSelection()) {
			treeNodes = om.getSelectedTreeNodes();

		} else if (mode.isFixed()) {

			// In fixed mode the base is the table's own root node, which can be null.
			treeNodes = Arrays.asList(getTableModel().getRootTreeNode());

		}

		return treeNodes;
	}  // getEffectiveBaseNodes

	/** Gets the mode chosen to select the base to read data.
	@return Mode for base selection or null if none is selected. */
	public TableNodesMode getBaseSelectionMode() {
		if (buttonUseTreeSelection.isSelected()) {
			return TableNodesMode.TREE_SELECTION;

		} else if (buttonFixed.isSelected()) {
			return TableNodesMode.FIXED;

		} else if (buttonUseTableSelection.isSelected()) {
			return TableNodesMode.TABLE_REFERENCE;
		}

		// Null is returned when no mode button is selected, which resetModeSelection allows.
		return null;
	}  // getBaseSelectionMode

	/** Gets the root tree node currently assigned for the table. */
	public FileTreeNode getRootTreeNode() {
		return tableModel.getRootTreeNode();
	}  // getRootTreeNode

	/** Whether the table is currently in editing mode.
	@return True if the view is in edit mode. */
	public boolean isEditing() {
		if (view == null) {
			return false;
		}

		return view.isEditing();
	}  // isEditing

	/** Stops editing in the cell. */
	public void setEditingFalse() {
		if (view == null) {
			return;
		}

		view.setEditingFalse();
	}  // setEditingFalse

	/** Whether the table has focus.
	@return True if the table has the focus. */
	public boolean getTableHasFocus() {
		if (view == null) {
			return false;
		}

		return view.getTable().isFocused();
	}  // getTableHasFocus

	/** Stores the current table selection for later restore. */
	private void storeSelection() {
		if (view == null) {
			return;
		}

		storedSelection.clear();
		storedSelection.addAll(view.getTable().getSelectionModel().getSelectedCells());
	}  // storeSelection

	/** Attempts to restore the selection using the previously stored selection. */
	private void restoreStoredSelection() {
		for (TablePosition position:storedSelection) {
			int col = position.getColumn();
			int row = position.getRow();

			// Stored positions can point past the rebuilt rows or columns, so these are skipped
			// instead of selected.
			if (row >= tableModel.getRowCount() || col == -1 || col >= view.getTable().getColumns().size()) {
				continue;
			}

			TableColumn<FileTreeNode, ?> tableColumn = view.getTable().getColumns().get(col);
			view.getTable().getSelectionModel().select(row, tableColumn);
		}
	}  // restoreStoredSelection

	/** Gets the object that contains options for the tables. */
	private PaneTableOptions getTableOptions() {
		return om.paneTableOptions;
	}  // getTableOptions

	/** Triggers updating all tables afterwards in a separate thread. */
	private void triggerUpdateAsync() {
		UpdateTablesThread.getInst().triggerTableeditRefresh();
	}  // triggerUpdateAsync

	/** {@inheritDoc} */
	@Override
	public String toString() {

		StringBuilder builder = new StringBuilder();
		builder.append("PaneTableedit: ");
		builder.append("index=");
		builder.append(tableNumber);

		return builder.toString();
	}  // toString

}  // PaneTableedit
