/*
 * Builds and runs the docking layout for one open XML file: the tree pane sits in the centre tab,
 * tool panes sit in stations to its right and below, and code, graph and search-result views open
 * on demand. The constructor loads the document and creates the panes, but no station or dock
 * exists until requestOpen runs, so every show, hide, search or open method depends on requestOpen
 * having been called first. DockEntry records tie each EditorTabEnum value to its dock node and
 * home station, and show uses them to re-dock a closed tab. onClose destroys the panes, stations
 * and docks and nulls the fields, so the view cannot be used afterwards.
 */
package xmleditor.file;

import com.anchorage.docks.containers.StageFloatable;
import com.anchorage.docks.containers.common.DockCommons;
import com.anchorage.docks.containers.interfaces.DockContainer;
import com.anchorage.docks.containers.subcontainers.DockSplitterContainer;
import com.anchorage.docks.containers.subcontainers.DockTabberContainer;
import com.anchorage.docks.misc.DockUtilsConfig;
import com.anchorage.docks.misc.DockUtilsTabs;
import com.anchorage.docks.node.DockNode;
import com.anchorage.docks.node.DockNode.DockPosition;
import com.anchorage.docks.node.interfaces.IDockStationListener;
import com.anchorage.docks.node.ui.DockUIPanel;
import com.anchorage.docks.stations.DockStation;
import com.anchorage.system.AnchorageSystem;
import com.obtavio.fx.dialog.base.FxDialogBase;
import com.obtavio.fx.window.AppWindowFx;
import com.obtavio.util.FxRect;
import com.obtavio.xml.misc.XmlUtilsCommon;

import cp.dialog.MessageBase;
import cp.util.FxBase;
import cp.window.AppWindowCommon;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.Tab;
import javafx.scene.layout.BorderPane;

import xmleditor.config.ConfigPersistence;
import xmleditor.context.ContextMenuTabs;
import xmleditor.gui.vizEdit.PaneVizEdit;
import xmleditor.gui.vizEdit.persistence.LayoutManager;
import xmleditor.interfaces.IConfigListener;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.misc.SearchOptions;
import xmleditor.panes.PaneAddSimilar;
import xmleditor.panes.PaneAdjust;
import xmleditor.panes.PaneCode;
import xmleditor.panes.PaneContents;
import xmleditor.panes.PaneEdit;
import xmleditor.panes.PaneHistory;
import xmleditor.panes.PaneSearch;
import xmleditor.panes.PaneSearchResult;
import xmleditor.panes.PaneShowValues;
import xmleditor.panes.PaneTree;
import xmleditor.panes.table.PaneTables;
import xmleditor.panes.tree.PaneFileTree;
import xmleditor.state.AppInst;
import xmleditor.state.TreeStateManager;
import xmleditor.tree.FileTreeManager;
import xmleditor.util.ApplyCssEditor;

public class EditorFileView implements IConfigListener {

	/**
	 * ID of Tabs-Docks
	 */
	public enum EditorTabEnum { EDIT, ADJUST_EDIT, SHOW, ATTRIBUTES, ADD_SIMILAR, ELEMENTE, SEARCH, TABLEEDIT, HISTORY };

	private EditorFileModel model;
	private ObjectMaster om;
	/**
	 * Root node handed to the file-panes view in requestOpen; its centre becomes
	 * stationTabsCenter.
	 */
	private BorderPane borderPane = new BorderPane();

	private PaneFileTree paneFileTree;

	private DockNode dockNodeMain;
	private DockNode dockNodeTree;
	private DockNode dockNodeCode;
	private DockNode dockNodeVizEdit;
	private DockNode dockNodeEdit;
	private DockNode dockNodeAdjustEdit;
	private DockNode dockNodeShow;
	private DockNode dockNodeAttributes;
	private DockNode dockNodeAddSimilar;
	private DockNode dockNodeElements;
	private DockNode dockNodeSearch;
	private DockNode dockNodeTableedit;
	private DockNode dockNodeHistory;
	/**
	 * Declared but never assigned or read by any method here.
	 */
	private DockNode dockNodeTableConfig;

	private DockStation stationTabsCenter;
	private DockStation stationRight;
	private DockStation stationBottom;
	/**
	 * Created inside initStationRight as the two halves of the right-hand tools splitter; they
	 * stay null until requestOpen runs.
	 */
	private DockStation stationTopRight;
	private DockStation stationBottomRight;

	/**
	 * The result list that later searches reuse when newList is off; it is kept together with
	 * dockNodeResultFirst and both are reset when that dock is no longer in a container.
	 */
	private PaneSearchResult searchResultFirst;
	private DockNode dockNodeResultFirst;

	private ContextMenuTabs contextMenuTabs;

	/**
	 * Control which Tab (DockNode) is positioned where and if visible
	 */
	private List<DockEntry> dockPositions = new ArrayList<>();

	/**
	 * Sets om.fileView before building the contents, so anything reached during initContents can
	 * read this view through om.
	 */
	public EditorFileView(EditorFileModel model, boolean bigFile) throws Exception {
		this.model = model;
		this.om = model.om();
		this.om.fileView = this;
		initContents(bigFile);

		contextMenuTabs = new ContextMenuTabs(om);
	}

	/**
	 * Re-docks the main tree tab into the centre station if it was closed; if it is still docked
	 * it is only brought to the front.
	 */
	public void openTree() {
		if (dockNodeMain.stationProperty().get() != null) {
			dockNodeMain.ensureVisibility();
			return;
		}

		// insert
		dockNodeMain.dock(stationTabsCenter, DockPosition.CENTER);
	}

	/**
	 * The code dock is created lazily with the same tab title as the file; once it exists, a
	 * second call only docks it again or brings it to the front.
	 */
	public void openCode(boolean selectInTextedit) {
		if (dockNodeCode == null) {
			String name = EditorFile.getTabTitle(om, false);
			om.paneCode = new PaneCode(om);
			om.paneCode.setSelectTextOnLoad(selectInTextedit);
			om.paneCode.requestUpdateCode(true);
			dockNodeCode = AnchorageSystem.createDock(name, om.paneCode.getContent());
			om.paneCode.initCloseHandler(dockNodeCode);
		}

		if (dockNodeCode.stationProperty().get() != null) {
			dockNodeCode.ensureVisibility();
			return;
		}

		// insert
		dockNodeCode.dock(stationTabsCenter, DockPosition.CENTER);
	}

	/**
	 * Pass false when the dock has already left its station. Nulling the field makes the next
	 * openCode build a fresh PaneCode.
	 */
	public void closeCode(boolean needsUndock) {
		if (needsUndock)
			dockNodeCode.undock();

		dockNodeCode = null;
	}

	/**
	 * dirty is reflect as a star in the dock's title
	 * @param isDirty
	 */
	public void applyCodeDirtyState(boolean isDirty) {

		// No code dock means no title to mark, so the call does nothing.
		if (dockNodeCode == null) {
			return;
		}

		DockUIPanel dockUIPanel = dockNodeCode.getContent();

		String title = dockUIPanel.getTitle();

		// Only one trailing star is added or removed, e.g. "data.xml" becomes "data.xml*" when
		// dirty and "data.xml*" becomes "data.xml" again when clean; calling it twice with the
		// same state changes nothing.
		boolean endsWithStar = title.endsWith("*");

		if (isDirty) {
			if (!endsWithStar) {
				title = title + "*";
			}
		} else {
			if (endsWithStar) {
				title = title.substring(0, title.length() - 1);
			}
		}

		DockUtilsTabs.setTabsTitle(stationTabsCenter, dockNodeCode, title, null);
	}

	@Deprecated
	public void openCodeInWindow() {
		// Default floating size, which is replaced by the current size of the code dock when one
		// already exists.
		FxRect rectangle = FxDialogBase.findSize(AppWindowCommon.getStageMainWindow(), 100, 50, 600, 500);

		if (dockNodeCode != null) {
			FxDialogBase.overwriteSizeIfValid(rectangle, dockNodeCode.getWidth(), dockNodeCode.getHeight());
			// The existing dock is dropped so openCode below builds a new PaneCode and dock, which
			// is then floated with the remembered width and height.
			dockNodeCode.undock();
			dockNodeCode = null;
		}

		openCode(false);
		dockNodeCode.getContent().showBarPanel();
		dockNodeCode.dockAsFloating(AppWindowCommon.getStageMainWindow(), stationTabsCenter, 50, 50, rectangle.getWidth(), rectangle.getHeight());
	}

	public void openCanvas() {
		// A graph view that is still docked is only brought forward; otherwise layouts are loaded
		// and a new PaneVizEdit is built each time.
		if (dockNodeVizEdit != null && dockNodeVizEdit.stationProperty().get() != null) {
			dockNodeVizEdit.ensureVisibility();

		} else {

			LayoutManager.loadLayouts();

			PaneVizEdit vizEdit = new PaneVizEdit(om);

			dockNodeVizEdit = AnchorageSystem.createDock(L.get("EDIT_FILE_AS_GRAPH_TT"), vizEdit.getContent());
			dockNodeVizEdit.getContent().showBarPanel();

			// The floatable stage only exists after dockAsFloating, so the CSS, the mouse scroll
			// hookup and the centring are all done in the same deferred block after it.
			Platform.runLater(()->{
				dockNodeVizEdit.dockAsFloating(AppWindowFx.getStage(), stationTabsCenter, 50, 50, 750, 500);
				ApplyCssEditor.applyAdapted(dockNodeVizEdit.getFloatableStage());

				vizEdit.applyMouseScroll(dockNodeVizEdit.getFloatableStage());

				dockNodeVizEdit.centerStageFloatableOnScreen(AppWindowFx.getStage());
			});
		}
	}

	public boolean isCodeVisible() {
		if (dockNodeCode == null)
			return false;

		// Only a dock that exists can be visible.
		return dockNodeCode.isDockVisible();
	}

	public boolean hasCode() {
		return dockNodeCode != null;
	}

	public void performSearch(SearchOptions searchOptions) {
		PaneSearchResult result = getResultList(searchOptions);
		result.performSearch(searchOptions);
	}

	public void performReplace(SearchOptions searchOptions, String replaceText) {
		PaneSearchResult result = getResultList(searchOptions);
		// The search runs first so the list holds the matches that performReplaceAll then
		// replaces.
		result.performSearch(searchOptions);
		result.performReplaceAll(searchOptions, replaceText);
	}

	private PaneSearchResult getResultList(SearchOptions searchOptions) {
		// check if we need new tab or use existing
		DockStation station = (DockStation) dockNodeSearch.stationProperty().get();
		if (station == null) {
			station = stationBottom;
		}
		PaneSearchResult result = null;

		boolean openNewList = false;

		String dockTitle = null;

		// Example: with ifPresent off and needle "item", the title is the localised
		// "SEARCH_RESULTS_NORMAL" text followed by ": " style spacing and "item".
		if (searchOptions.ifPresent) {
			dockTitle = L.get("SEARCH_RESULTS_FOR_NODE_TYPES");
		} else {
			dockTitle = L.colonSpace("SEARCH_RESULTS_NORMAL") + searchOptions.needle;
		}

		if (searchOptions.newList) {
			// always open new tab
			openNewList = true;
		} else {
			boolean existingListVisible = false;

			// The first result list is reused only while its dock still has a parent container;
			// once it is closed the references are cleared so a new list is opened.
			if (dockNodeResultFirst != null) {
				DockContainer parentContainer = dockNodeResultFirst.getParentContainer();

				if (parentContainer != null) {
					existingListVisible = true;
				}
			}

			if (!existingListVisible) {
				dockNodeResultFirst = null;
				searchResultFirst = null;
				openNewList = true;
			}
		}

		if (openNewList) {
			result = new PaneSearchResult(om, searchOptions);
			DockNode dockNodeResult = AnchorageSystem.createDock(dockTitle, result.getContent());

			// A new result tab goes into whatever station currently holds the search dock; if the
			// search dock was undocked, the bottom station is used.
			dockNodeResult.dock(station, DockPosition.CENTER);

			result.setDockNode(dockNodeResult);

			// Only the first list opened is remembered for reuse; further lists forced by newList
			// do not replace it.
			if (dockNodeResultFirst == null) {
				dockNodeResultFirst = dockNodeResult;
				searchResultFirst = result;
			}

		} else {
			result = searchResultFirst;

			// The reused tab is retitled with the new search text before it is brought to the
			// front.
			DockUtilsTabs.setTabsTitle(stationBottom, dockNodeResultFirst, dockTitle, null);

			dockNodeResultFirst.ensureVisibility();
		}

		return result;
	}

	public boolean hasFocus() {
		return paneFileTree.hasFocus();
	}

	public void requestFocusTreeView() {
		paneFileTree.requestFocusTreeView();
	}

	public void onClose() {
		// om is destroyed before the local references are dropped, while the panes it holds can
		// still be reached.
		om.destroy();
		borderPane.getChildren().clear();

		borderPane = null;

		contextMenuTabs.destroy();
		contextMenuTabs = null;

		model = null;

		paneFileTree.destroy();
		paneFileTree = null;

		om = null;

		// Docks entfernen
		dockPositions.clear();

		// Stations are destroyed before the dock nodes. The code, graph and first-result docks may
		// never have been created, so they are checked for null.
		stationTabsCenter.destroy();
		stationRight.destroy();
		stationBottom.destroy();
		stationTopRight.destroy();
		stationBottomRight.destroy();

		stationTabsCenter = null;
		stationRight = null;
		stationBottom = null;
		stationTopRight = null;
		stationBottomRight = null;

		dockNodeMain.destroy();
		dockNodeTree.destroy();

		if (dockNodeCode != null) {
			dockNodeCode.destroy();
		}

		if (dockNodeVizEdit != null) {
			dockNodeVizEdit.destroy();
		}

		dockNodeEdit.destroy();
		dockNodeAdjustEdit.destroy();
		dockNodeShow.destroy();
		dockNodeAttributes.destroy();
		dockNodeAddSimilar.destroy();
		dockNodeElements.destroy();
		dockNodeSearch.destroy();
		dockNodeTableedit.destroy();
		dockNodeHistory.destroy();

		if (dockNodeResultFirst != null) {
			dockNodeResultFirst.destroy();
		}

		dockNodeMain = null;
		dockNodeTree = null;
		dockNodeCode = null;
		dockNodeVizEdit = null;
		dockNodeEdit = null;
		dockNodeAdjustEdit = null;
		dockNodeShow = null;
		dockNodeAttributes = null;
		dockNodeAddSimilar = null;
		dockNodeElements = null;
		dockNodeSearch = null;
		dockNodeTableedit = null;
		dockNodeHistory = null;

		dockNodeResultFirst = null;
	}

	/**
	 * Keeps the main tab and, if open, the code tab titled with the current file name.
	 */
	public void updateUpdateFilename(String name) {
		DockUtilsTabs.setTabsTitle(stationTabsCenter, dockNodeMain, name, null);

		if (dockNodeCode != null) {
			DockUtilsTabs.setTabsTitle(stationTabsCenter, dockNodeCode, name, null);
		}

	}

	//\\ private

	private void initContents(boolean bigFile) throws Exception {
		// The order matters: initTree loads the document, which applyConfiguration and the panes
		// need. The last step selects the root nodes through om.paneTree, which is set up after
		// PaneTree is built.
		initTree();
		applyConfiguration();
		initComponents(bigFile);
		initMisc();
		ConfigPersistence.restoreDuplicateSetting(om);
		updateForGuiSettings();
		om.treeSelect.selectTreeNode(om.paneTree.getRootTreeNodes());
	}

	private void initTree() throws Exception {
		paneFileTree = new PaneFileTree(om);
		new PaneTree(om, paneFileTree);
		FileTreeManager fileTreeManager = new FileTreeManager(om, paneFileTree);
		new TreeStateManager(om);

		fileTreeManager.initDocument(model.getFileInOpen(), false);
	}

	private void applyConfiguration() {
		// A new file gets the new-file modification setting and the default encoding and is then
		// marked clean, while an opened file keeps its own encoding.
		if (Config.isNewFile(model.getFileInOpen())) {
			om.getFileTreeManager().setShowModifications(Config.getShowModificationsNew());
			om.getFileTreeManager().setEncoding(Config.getAppDefaultEncoding());
			om.getFileTreeManager().setNotDirty(); // ensure we don't show "dirty" just by creating the new file
		} else {
			om.getFileTreeManager().setShowModifications(Config.getShowModificationsOpened());
		}
	}

	private void initComponents(boolean bigFile) {
		// The instances are not kept here; requestOpen later reads om.paneEdit, om.paneSearch and
		// the other panes, so this must run before it.
		new PaneEdit(om);
		new PaneAdjust(om);
		new PaneAddSimilar(om, bigFile);
		new PaneTables(om);
		new PaneSearch(om);
		new PaneHistory(om);
		new PaneShowValues(om);
		new PaneContents(om, XmlUtilsCommon.NODE_TYPE.ATTRIBUTE, true, false, "ATTRIBUTES", 80, 100);
		new PaneContents(om, XmlUtilsCommon.NODE_TYPE.ELEMENT, true, false, "ELEMENTS", 180, 200);
	}

	private void initMisc() {
	}

	@Override
	public void updateForGuiSettings() {

	}

	public void requestOpen(EditorFile editorFile, String filename, String filepath) {
		// Layout: the tree dock and stationRight are split side by side, that pair is split over
		// stationBottom, both dividers at 0.70, and the whole is wrapped in dockNodeMain as a tab
		// of stationTabsCenter.
		stationTabsCenter = AnchorageSystem.createStation();
		stationRight = AnchorageSystem.createStation();
		stationBottom = AnchorageSystem.createStation();

		initStationRight(stationRight,
				om.paneAttributes.getContent(),
				om.paneEdit.getContent(),
				om.paneAdjustEdit.getContent(),
				om.paneShowValues.getContent(),
				om.paneAddSimilar.getContent());
		initStationBottom(stationBottom,
				om.paneSearch.getContent(),
				om.paneTables.getContent(),
				om.paneElements.getContent(),
				om.paneHistory.getContent());

		dockNodeTree = AnchorageSystem.createDock(filename, om.paneTree.getContent());
		DockSplitterContainer splitterHorz = DockCommons.createSplitter(dockNodeTree, stationRight, DockPosition.RIGHT, 0.70);
		DockSplitterContainer splitterVert = DockCommons.createSplitter(splitterHorz, stationBottom, DockPosition.BOTTOM, 0.70);

		dockNodeMain = AnchorageSystem.createDock(filename, splitterVert);
		dockNodeMain.dock(stationTabsCenter, DockPosition.CENTER);

		borderPane.setCenter(stationTabsCenter);

		initListeners();

		// Only after the stations, docks and listeners exist is the border pane handed on as the
		// content of the opened file.
		AppInst.filepanesView.openFinished(editorFile, borderPane);
	}

	private void initListeners() {
		stationTabsCenter.addListener(new IDockStationListener() {

			@Override
			public void putDockFinished(DockNode nodeSource) {
			}

			@Override
			public void dockFinished(DockNode nodeSource) {
				// Floating docks get the editor CSS, the main window icon and their bar panel;
				// docked ones hide the bar panel.
				boolean floating = nodeSource.floatingProperty().get();

				if (floating) {
					StageFloatable floatableStage = nodeSource.getFloatableStage();
					ApplyCssEditor.applyAdapted(floatableStage);

					MessageBase.applyMainWindowIcon(floatableStage);

					nodeSource.getContent().showBarPanel();
				} else {
					nodeSource.getContent().hideBarPanel();
				}
			}
		});
	}

	public void requestFocusFind() {
		// The search tab is brought to the front before focus is requested, so the focus lands on
		// a shown pane.
		dockNodeSearch.ensureVisibility();
		om.paneSearch.requestFocus();
	}

	public DockStation getStationRight() {
		return stationRight;
	}

	public DockStation getStationBottomRight() {
		return stationBottomRight;
	}

	/**
	 * Each of the nine EditorTabEnum values is registered by addDock during requestOpen, so the
	 * lookup finds an entry once requestOpen has run.
	 */
	public void show(EditorTabEnum tab) {
		DockEntry pos = getDockEntry(tab);

		// Prompt Anchorage to show the DockNode - may need to open new sub-container
		DockNode dockNode = pos.dockNode;
		DockStation dockStation = (DockStation) dockNode.stationProperty().get();

		// A tab closed earlier is docked back into the station it was first placed in, and the
		// context menu is attached again so the new tab gets it too.
		if (dockStation == null) {
			dockNode.dock(pos.station, DockPosition.CENTER);
			addTabContextMenu(pos.station);
		}

		dockNode.ensureVisibility();
	}

	public void hide(EditorTabEnum tab) {
		DockEntry pos = getDockEntry(tab);

		DockNode dockNode = pos.dockNode;
		// The DockEntry stays in dockPositions, so a later show can dock the node back into its
		// home station.
		dockNode.undock();
	}

	public boolean isVisible(EditorTabEnum tab) {
		DockEntry pos = getDockEntry(tab);
		// Visible means docked in any station, even if another tab in that station is in front.
		DockStation dockStation = (DockStation) pos.dockNode.stationProperty().get();
		return dockStation != null;
	}

	private void selectTab(DockStation station, DockNode toSelect) {
		ObservableList<Node> children = station.getChildren();

		// Only tabber containers among the station's direct children are asked to select the node;
		// other children are skipped.
		for (Node node : children) {
			if (node instanceof DockTabberContainer) {
				DockTabberContainer tabber = (DockTabberContainer) node;
				tabber.ensureVisibility(toSelect);
			}
		}
	}

	/**
	 * Rightclick menu on tabs
	 */
	private void addTabContextMenu(DockStation station) {
		ObservableList<Node> children = station.getChildren();

		for (Node node : children) {
			if (node instanceof DockTabberContainer) {
				DockTabberContainer tabber = (DockTabberContainer) node;

				ObservableList<Tab> tabs = tabber.getTabs();
				for (Tab tab : tabs) {
					// setOnContextMenuRequested replaces any earlier handler, so calling this
					// again for the same station leaves one handler per tab.
					tab.getGraphic().setOnContextMenuRequested(e->{
						FxBase.showContextMenu(e, contextMenuTabs.contextMenu, tab.getGraphic());
					});
				}
			}
		}
	}

	private void initStationRight(DockStation stationRight,
			Node nodeAttributes,
			Node nodeEdit,
			Node nodeAdjustEdit,
			Node nodeShow,
			Node nodeAddSimilar) {
		stationTopRight = AnchorageSystem.createStation();
		stationBottomRight = AnchorageSystem.createStation();

		// The top and bottom right stations are split one above the other at 0.50, and that
		// splitter is docked into stationRight as a single tab.
		DockSplitterContainer splitterHorz = DockCommons.createSplitter(stationTopRight, stationBottomRight, DockPosition.BOTTOM, 0.50);

		stationTopRight.addListener(new ListenerShowHideTopPanel());
		stationBottomRight.addListener(new ListenerShowHideTopPanel());

		dockNodeEdit = AnchorageSystem.createDock(L.get("TAB_EDIT"), nodeEdit);
		addDock(EditorTabEnum.EDIT, stationTopRight, dockNodeEdit);

		dockNodeAdjustEdit = AnchorageSystem.createDock(L.get("TAB_ADJUST_EDIT"), nodeAdjustEdit);
		addDock(EditorTabEnum.ADJUST_EDIT, stationTopRight, dockNodeAdjustEdit);

		dockNodeShow = AnchorageSystem.createDock(L.get("TAB_SHOW"), nodeShow);
		addDock(EditorTabEnum.SHOW, stationTopRight, dockNodeShow);

		dockNodeAttributes = AnchorageSystem.createDock(L.get("TAB_ATTRIBUTES"), nodeAttributes);
		addDock(EditorTabEnum.ATTRIBUTES, stationBottomRight, dockNodeAttributes);

		dockNodeAddSimilar = AnchorageSystem.createDock(L.get("TAB_ADD_SIMILAR"), nodeAddSimilar);
		addDock(EditorTabEnum.ADD_SIMILAR, stationBottomRight, dockNodeAddSimilar);

		// This local dock hides the dockNodeMain field; it is the right-hand tools tab and is not
		// kept by the view.
		DockNode dockNodeMain = AnchorageSystem.createDock(L.get("TOOLS"), splitterHorz);
		dockNodeMain.dock(stationRight, DockPosition.CENTER);

		// Docking adds tabs in order, so the tab to show first, Edit on top and Attributes below,
		// is selected explicitly.
		selectTab(stationTopRight, dockNodeEdit);
		selectTab(stationBottomRight, dockNodeAttributes);

		// The tabs are made sure to exist before addTabContextMenu, which only attaches to tab
		// graphics it finds.
		DockUtilsConfig.ensureIsTab(stationTopRight);
		DockUtilsConfig.ensureIsTab(stationBottomRight);

		addTabContextMenu(stationTopRight);
		addTabContextMenu(stationBottomRight);
	}

	private void initStationBottom(DockStation stationBottom,
			Node nodeSearch,
			Node nodeTableedit,
			Node nodeElements,
			Node nodeHistory
			) {
		stationBottom.addListener(new ListenerShowHideTopPanel());

		dockNodeElements = AnchorageSystem.createDock(L.get("TAB_CHILDREN"), nodeElements);
		addDock(EditorTabEnum.ELEMENTE, stationBottom, dockNodeElements);

		dockNodeSearch = AnchorageSystem.createDock(L.get("TAB_FIND"), nodeSearch);
		addDock(EditorTabEnum.SEARCH, stationBottom, dockNodeSearch);

		dockNodeTableedit = AnchorageSystem.createDock(L.get("TAB_TABLEEDIT"), nodeTableedit);
		addDock(EditorTabEnum.TABLEEDIT, stationBottom, dockNodeTableedit);

		dockNodeHistory = AnchorageSystem.createDock(L.get("TAB_HISTORY"), nodeHistory);
		addDock(EditorTabEnum.HISTORY, stationBottom, dockNodeHistory);

		// The Children tab is selected so it is in front when the file opens.
		selectTab(stationBottom, dockNodeElements);

		DockUtilsConfig.ensureIsTab(stationBottom);

		addTabContextMenu(stationBottom);
	}

	/**
	 * The entry is recorded before docking, so show, hide and isVisible can find the node even
	 * after it is undocked.
	 */
	private void addDock(EditorTabEnum tabEnum, DockStation station, DockNode dockNode) {
		DockEntry pos = new DockEntry();
		pos.tabEnum = tabEnum;
		pos.station = station;
		pos.dockNode = dockNode;

		dockPositions.add(pos);

		dockNode.dock(station, DockPosition.CENTER);
	}

	/**
	 * Linear search over the entries; it returns null for a value that was never registered.
	 */
	private DockEntry getDockEntry(EditorTabEnum tab) {
		for (DockEntry pos : dockPositions) {
			if (pos.tabEnum == tab) {
				return pos;
			}
		}

		return null;
	}

	public PaneFileTree getPaneFileTree() {
		return paneFileTree;
	}

	/**
	 * Pairs a tab id with its dock node and the station it returns to in show.
	 */
	private class DockEntry {
		protected EditorTabEnum tabEnum;
		protected DockStation station;
		protected DockNode dockNode;
	}

	/**
	 * Same bar panel rule as the centre station listener, but it decides floating by whether a
	 * floatable stage exists and does not set the window icon.
	 */
	private class ListenerShowHideTopPanel implements IDockStationListener {

		@Override
		public void dockFinished(DockNode dockNode) {
			if (dockNode.getFloatableStage() != null) {
				dockNode.getContent().showBarPanel();
				ApplyCssEditor.applyAdapted(dockNode.getFloatableStage());
			} else {
				dockNode.getContent().hideBarPanel();
			}
		}

		@Override
		public void putDockFinished(DockNode dockNode) {
		}

	}

} // class
