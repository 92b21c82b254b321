package xmleditor.main;

import com.anchorage.docks.containers.StageFloatable;
import com.anchorage.docks.containers.subcontainers.DockTabberContainer;
import com.anchorage.docks.misc.DockUtilsGet;
import com.anchorage.docks.misc.DockUtilsTabs;
import com.anchorage.docks.node.DockNode;
import com.anchorage.docks.node.interfaces.DockNodeCloseRequestHandler;
import com.anchorage.docks.node.interfaces.IDockStationListener;
import com.anchorage.docks.node.ui.DockUIPanel;
import com.anchorage.docks.stations.DockStation;
import com.anchorage.system.AnchorageSystem;
import com.anchorage.system.interfaces.IDockGlobalListener;
import com.obtavio.application.files.IFileStateProvider;
import com.obtavio.application.lang.LangHelper;
import com.obtavio.fx.alerts.DoClose;
import com.obtavio.fx.window.AppWindowFx;

import components.modificator.PaneModificator;
import components.modificator.util.ErrorCollector;
import components.recent.FileListEntry;
import components.recent.IFileListListener;
import components.recent.IRecentFavoritesListener;
import components.recent.PaneRecentFavorites;

import cp.adapt.INode;
import cp.adapt.IOperationsMisc;
import cp.adapt.ITreeAccess;
import cp.adapt.OperationsMisc;
import cp.dialog.IFrameListener;
import cp.dialog.MessageBase;
import cp.options.AppOptionsCommon;
import cp.window.AppWindowCommon;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.control.Tab;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;

import xmleditor.controller.ControllerFile;
import xmleditor.controller.ControllerFileClose;
import xmleditor.controller.ControllerFileOpen;
import xmleditor.file.EditorFile;
import xmleditor.file.ObjectMaster;
import xmleditor.files.ContentInst;
import xmleditor.files.ContentType;
import xmleditor.files.ContentsOpened;
import xmleditor.files.Shoutcast;
import xmleditor.lang.L;
import xmleditor.misc.App;
import xmleditor.misc.ConfigFavorites;
import xmleditor.misc.ConfigRecent;
import xmleditor.misc.UtilsCopyPasteDelete;
import xmleditor.panes.PaneCode;
import xmleditor.state.AppInst;
import xmleditor.state.AppWindow;
import xmleditor.tree.FileTreeNode;
import xmleditor.util.ApplyCssEditor;
import xmleditor.window.DocksQuery;
import xmleditor.xml.XmlGetUtils;

public class FilepanesView {

	/* ****************************************************************************
	 * FIELDS
	 * ****************************************************************************/
	
	/**
	 * Toolbar saves and opens files
	 */
	private ToolBar toolbar;
	
	/**
	 * Main window on right side, containing the toolbar and opened files
	 */
	private BorderPane borderPaneMain;
	
	/**
	 * Pane for the toolbar
	 */
	private BorderPane borderPaneToolbar;
	
	/**
	 * Panel for recent and favorite files, as special opens
	 */
	private PaneRecentFavorites paneRecentFavorites;
	
	private DockStation station; 
	
	/** Listener for tab changes in the desktop */
	private ChangeListener<Tab> tabChangeListener = null;
	
	/**
	 * Class for contents in the station
	 */
	private ContentsOpened contentsOpened;

	/**
	 * Form for change. Settings are done inside this form.
	 */
	private PaneModificator modificator;
	
	/**
	 * Dockable Modificator
	 */
	private DockNode modificatorDockNode;
	
	
	/* ****************************************************************************
	 * INITIALIZATION
	 * ****************************************************************************/

	public FilepanesView() {
		borderPaneMain = new BorderPane();
		borderPaneToolbar = new BorderPane();
		station = AnchorageSystem.createStation();
		contentsOpened = new ContentsOpened();
		// The static reference is published before the listeners are added, so code reached
		// through them can already find this view.
		AppInst.filepanesView = this;
		initListeners();
	}

	/** Init listeners for the station */
	private void initListeners() {
		// Change listener for tab change
		tabChangeListener = new ChangeListener<Tab>() {

			@Override
			public void changed(ObservableValue<? extends Tab> tab, Tab tabOld, Tab tabNew) {
				onContentSelectedChanged();
			}
		};

		AnchorageSystem.addGlobalListener(new IDockGlobalListener() {

			@Override
			public void floatableFocusGained(StageFloatable floatable) {
			}

			@Override
			public void closingDockNodeFinished(DockNode node, StageFloatable stageBefore, boolean floatingBefore) {
			}
		});

		// Handle Tab selection change and dock node window completed
		station.addListener(new IDockStationListener() {

			@Override
			public void putDockFinished(DockNode nodeSource) {
				updateTabSelectionListener();
				onContentSelectedChanged();
			}

			@Override
			public void dockFinished(DockNode nodeSource) {
				// If the dock is cut out, the tab has no listener anymore. So add it again:
				updateTabSelectionListener();
				
				// Only floating nodes get the bar panel, CSS and icon; when a node is docked back
				// in, its bar is hidden so it looks like a plain tab.
				boolean floating = nodeSource.floatingProperty().get();
				if (floating) {
					// Floating window gets the CSS and the icon of the main window
					StageFloatable floatableStage = nodeSource.getFloatableStage();
					ApplyCssEditor.applyAdapted(floatableStage);
					MessageBase.applyMainWindowIcon(floatableStage);
					nodeSource.getContent().showBarPanel();
				} else {
					nodeSource.getContent().hideBarPanel();
				}
			}
		});
		
		// When a floating window receives focus, it becomes "current"
		AnchorageSystem.addGlobalListener(new IDockGlobalListener() {

			@Override
			public void floatableFocusGained(StageFloatable floatable) {
				// Stage focus is tracked so that commands act on the floating window the user is
				// working in.
				AppWindowCommon.setCurrentStage(floatable);
				AppWindowCommon.setFocusedStage(floatable);
			}

			@Override
			public void closingDockNodeFinished(DockNode node, StageFloatable stageBefore, boolean floatingBefore) {
			}
		});
	}
	
	/**
	 * Gets the root node of the container with toolbar
	 * @return toolbar+file
	 */
	public Node getContent() {
		EditorToolbar editorToolbar = new EditorToolbar();
		toolbar = editorToolbar.getToolbar(null);
		AppWindow.editorToolbar = editorToolbar;
		borderPaneMain.setTop(toolbar);
		borderPaneMain.setCenter(station);
		return borderPaneMain;
	}
	
	/* ****************************************************************************
	 * FILE OPERATION APIS
	 * ****************************************************************************/

	/** 
	 * Open the file. 
	 * @param filepath file to open
	 * @return the editorFile (might be null if it could not be opened)
	 */
	public EditorFile openFile(String filepath) {
		EditorFile editorFile = ControllerFileOpen.openFilePrimary(filepath);
		if (editorFile == null) {
			return null;
		}
		editorFile.requestOpen();
		// request focus on tree view for key navigation
		Platform.runLater(() -> Platform.runLater(() -> editorFile.requestFocusTreeView()));
		return editorFile;
	}
	
	/* ****************************************************************************
	 * PUBLIC APIS
	 * ****************************************************************************/
	
	/**
	 * Close the file
	 * @param editorFile
	 */
	public void closeFile(EditorFile editorFile) {
		// getFileInst is assumed to find the file; if the file is not registered, fileInst is null
		// and the undock throws NullPointerException. The node is undocked before onClose and is
		// removed from the registry last.
		ContentInst fileInst = contentsOpened.getFileInst(editorFile);
		fileInst.dockNode.undock();
		editorFile.onClose();
		contentsOpened.remove(fileInst);
	}
	
	/**
	 * Close the content
	 * @param fileInst
	 */
	public void close(ContentInst fileInst) {
		fileInst.dockNode.undock();
		contentsOpened.remove(fileInst);
	}

	/**
	 * The application should stop, undock floating
	 */
	public void onCloseApplication() {
		// Only the modificator can be floating here and it is undocked at shutdown; file contents
		// are not touched.
		if (modificatorDockNode != null) {
			modificatorDockNode.undock();
		}
	}
	
	/**
	 * Gets the currently open ContentIst
	 * @return file inst or null if nothing open
	 */
	public ContentInst getContentSelected() {
		DockNode dockNodeCurrent = getCurrentDockNode();
		ContentInst fileView = contentsOpened.getFileInst(dockNodeCurrent);
		return fileView;
	}
	
	public ContentInst getContentInst(DockNode dockNode) {
		ContentInst fileView = contentsOpened.getFileInst(dockNode);
		return fileView;
	}
	
	public ContentInst getContentInst(EditorFile editorFile) {
		ContentInst fileInst = contentsOpened.getFileInst(editorFile);
		return fileInst;
	}
	
	public void setFileSelected(EditorFile editorFile) {
		ContentInst fileInst = contentsOpened.getFileInst(editorFile);
		// Like closeFile, this needs the file to be registered.
		fileInst.dockNode.ensureVisibility();
	}
	
	/**
	 * Get all current opened files
	 * @return list of EditorFile instances
	 */
	public List<EditorFile> getFiles() {
		List<EditorFile> result = new ArrayList<>();
		for(ContentInst content : contentsOpened.get()) {
			if (content.isXml()) {
				result.add(content.fileView);
			}
		}
		return result;
	}
	
	/**
	 * Get all current opened contents
	 * @return list of ContentInst instances
	 */
	public List<ContentInst> getContentInstAll() {
		// This returns a new list, so callers may close contents while iterating over it.
		List<ContentInst> result = new ArrayList<>();
		for(ContentInst content : contentsOpened.get()) {
			result.add(content);
		}
		return result;
	}

	/**
	 * Updates the tab title and tooltip of the file
	 * @param editorFile
	 */
	public void updateFileTitle(EditorFile editorFile) {
		String title = EditorFile.getTabTitle(editorFile.om(), true);
		String filepath = EditorFile.getTabTooltip(editorFile.om(), true);
		ContentInst contentInst = getContentInst(editorFile);
		// Titles are computed first, but nothing changes if the file has no content entry, for
		// example before openFinished has run.
		if (contentInst == null) {
			return;
		}
		DockUtilsTabs.setTabsTitle(station, contentInst.dockNode, title, filepath);
		editorFile.updateUpdateFilename();
	}
	
	/**
	 * If there are open contents, e.g. editor files
	 * @return
	 */
	public boolean hasContent() {
		return contentsOpened.hasContents();
	}

	/**
	 * Repaint all tree nodes
	 */
	public void repaintAllTrees() {
		for(ContentInst content : contentsOpened.get()) {
			if (content.isXml()) {
				content.fileView.om().paneTree.refresh();
			}
		}
	}
	
	/**
	 * Repaint all text edit areas
	 */
	public void repaintAllTextedit() {
		for(ContentInst content : contentsOpened.get()) {
			if (content.isXml()) {
				PaneCode paneCode = content.fileView.om().paneCode;
				if (paneCode != null) {
					paneCode.updateFontSetting();
				}
			}
		}
	}
	
	/* ****************************************************************************
	 * RECENT AND FAVORITES
	 * ****************************************************************************/
	
	/**
	 * Show panel with recent files, favorites and other operations
	 */
	public void openRecent() {
		// A RECENT content is created only when none is open, so the recent panel appears at most
		// once in contentsOpened.
		ContentInst inst = contentsOpened.getRecent();
		if (inst != null) {
			// Recent already opened
			inst.dockNode.ensureVisibility();
		}
		
		if (paneRecentFavorites == null) {
	
			IFileListListener listenerRecent = new IFileListListener() {
				
				@Override
				public void onRequestRename(File file) {
				}
				
				@Override
				public boolean onRequestDelete(File file) {
					// Remove
					AppOptionsCommon.inst.removeEntry("recentFiles", file);
					// Returns false after removing the entry itself, so the list widget does not
					// also delete the file and relies on the refresh to drop the row.
					updateRecent(true);
					return false;
				}
				
				@Override
				public void openFile(FileListEntry entry) {
					ControllerFileOpen.applyOpenFileEntry(entry, true);
				}
			};

			IFileListListener listenerFavorites = new IFileListListener() {
				
				@Override
				public void onRequestRename(File file) {
				}
				
				@Override
				public boolean onRequestDelete(File file) {
					// Remove
					AppOptionsCommon.inst.removeEntry("favoriteFiles", file);
					updateFavorites();
					return false;
				}
				
				@Override
				public void openFile(FileListEntry entry) {
					ControllerFileOpen.applyOpenFileEntry(entry, true);
				}
			};
	
			IRecentFavoritesListener listener = new IRecentFavoritesListener() {
				
				@Override
				public void removeAll() {
					// remove all recents
					ConfigRecent.removeAll();
					updateRecent(true);
				}
			};
			
			paneRecentFavorites = new PaneRecentFavorites(LangHelper.getLocale());

			paneRecentFavorites.setListeners(listener, listenerRecent, listenerFavorites );
			paneRecentFavorites.setHasStartConfig(true); // Recent for Filelist
		}

		// Uses the lookup from the top of the method, so an already open recent tab is shown again
		// rather than duplicated; the lists are reread in both cases.
		if (inst == null) {
			Node recentNode = paneRecentFavorites.getContent();
			DockNode dockNode = AnchorageSystem.createDock(L.get("RECENT"), recentNode);
			ContentInst fileInst = new ContentInst(dockNode, ContentType.RECENT);
			contentsOpened.add(fileInst);
			addToMainStation(dockNode);
		}
		
		// A reread is forced so entries written since the last read are picked up.
		updateRecent(true);
		updateFavorites();
	}
		
	private void addToMainStation(DockNode dockNode) {
		// Every closable content goes through ControllerFileClose, which may ask the user; closing
		// is vetoed only when the answer is cancel.
		dockNode.setCloseRequestHandler(new DockNodeCloseRequestHandler() {
			@Override
			public boolean canClose() {
				DoClose result = checkCanClose(dockNode);
				if (result.isCancel()) {
					return false; // cancel close
				}
				return true;
			}
		});
		dockNode.dock(station, DockNode.DockPosition.CENTER);
	}
	
	private DoClose checkCanClose(DockNode dockNode) {
		DoClose closed = ControllerFileClose.closeContent(dockNode);
		return closed;
	}
	
	/**
	 * Reload recent and fill the entries into the recent files panel
	 */
	public void updateRecent(boolean performReread) {
		if (paneRecentFavorites == null) {
			return;
		}
		if (performReread) {
			ConfigRecent.readOpenedRecent();
		}
		List<FileListEntry> recentsList = new ArrayList<>();
		for (ArrayList<String> entry : ConfigRecent.openedRecent) {
			// substring(4) drops the first four characters of the stored recent entry before it is
			// used as a path; an entry shorter than four characters throws
			// StringIndexOutOfBoundsException and stops the whole list update.
			String xmlRecent = ConfigRecent.getXmlFileRecent(entry).substring(4);
			File file = new File(xmlRecent);
			FileListEntry fileEntry = FileListEntry.get(file , null);
			recentsList.add(fileEntry);
		}
		paneRecentFavorites.updateRecent(recentsList);
	}
	
	/**
	 * Reload favorites and fill the entries into the favorites panel
	 */
	public void updateFavorites() {
		if (paneRecentFavorites == null) {
			return;
		}
		ConfigFavorites.readFavorites();
		List<FileListEntry> favoritesList = new ArrayList<>();
		for (String entry : ConfigFavorites.favorites) {
			File file = new File(entry);
			FileListEntry fileEntry = FileListEntry.get(file , null);
			favoritesList.add(fileEntry);
		}
		paneRecentFavorites.updateFavorites(favoritesList);
	}

	/* ****************************************************************************
	 * MODIFICATOR
	 * ****************************************************************************/
	
	/** Opens the modificator form in a separate window */
	public void openModificator() {
		// The pane, its content listener and OperationsMisc.inst are created only once and reused;
		// later calls only recreate the dock node if it was undocked.
		if (modificator == null) {
			IFileStateProvider fileStateProvider = new IFileStateProvider() {
				
				@Override
				public boolean hasFile() {
					ObjectMaster om = AppWindow.getObjectMasterMainWindow();
					boolean hasFile = om != null;
					return hasFile;
				}
			};
			modificator = new PaneModificator(AppWindowCommon.getStageMainWindow(), fileStateProvider);
			Shoutcast.addContentListener(modificator);
			initModificatorComponent();
		}
		// A dock node whose station is null has been undocked (closed by the user or at shutdown),
		// so a new node is created instead of trying to show the old one.
		if ((modificatorDockNode != null) && (modificatorDockNode.stationProperty().get() != null)) {
			modificatorDockNode.ensureVisibility();
		} else {
			// Create the modificator dock node
			modificatorDockNode = AnchorageSystem.createDock(L.get("MODIFICATOR"), modificator.getContent());
			modificatorDockNode.getContent().showBarPanel();
			
			IFrameListener listener = new IFrameListener() {
				
				@Override
				public void requestClose() {
					modificatorDockNode.undock();
				}
			};
			modificator.setFrameListener(listener);
			
			// Show the modificator as floating window
			Platform.runLater(() -> {
				// The 50, 50 position and 650 x 400 size are only the initial geometry;
				// centerStageFloatableOnScreen below moves the stage over the main window
				// afterwards.
				modificatorDockNode.dockAsFloating(AppWindowFx.getStage(), station, 50, 50, 650, 400);
				
				// modificator docknode station change listener
				modificatorDockNode.stationProperty().addListener(new ChangeListener<DockStation> () {
					@Override 
					public void changed(ObservableValue<? extends DockStation> arg0, DockStation oldStation, DockStation newStation) {
					}
				} );				
				
				ApplyCssEditor.applyAdapted(modificatorDockNode.getFloatableStage());
				modificatorDockNode.centerStageFloatableOnScreen(AppWindowFx.getStage());
			});
		}
		
		// Runs on every call, even when the pane already existed, so the modificator is synced to
		// the current file right away rather than waiting for the queued floating step.
		ControllerFile.onFileTabChange(); // be sure Modificator knows the new file opened
	}

	/**
	 * Load thread finished with the new file.
	 * The UI should be updated now
	 */
	public void openFinished(EditorFile editorFile, Node fileNode) {

		// The load thread calls this, so all scene graph and station changes are moved to the
		// JavaFX application thread.
		Platform.runLater(new Runnable() {
			
			@Override 
			public void run() {
				// The EditorFile is stored on the node so it can be found again from the scene
				// graph.
				fileNode.setUserData(editorFile);

				// Create Tab
				ObjectMaster om = editorFile.om();
				String name = EditorFile.getTabTitle(om, false);
				String filepath = EditorFile.getTabTooltip(om, false);
				DockNode dockNode = AnchorageSystem.createDock(name, filepath, fileNode);
				ContentInst fileInst = new ContentInst(editorFile, dockNode);
				contentsOpened.add(fileInst);
				addToMainStation(dockNode);
				
				ControllerFile.onFileTabChange();
				// false reuses the recent list already in memory instead of rereading the
				// configuration.
				updateRecent(false); // latest file opened
			}
		});
	}
	
	/** Enable or disable 'save' button */
	public void updateSaveEnabled(boolean enabled) {
		AppWindow.editorToolbar.setSaveEnabled(enabled);
	}
	
	/* ****************************************************************************
	 * PRIVATES
	 * ****************************************************************************/

	/** Tab listener for selection change */
	private void onContentSelectedChanged() {
		// The result is discarded; only ControllerFile.onFileTabChange below has an effect.
		getCurrentDockNode();
		
		ControllerFile.onFileTabChange();
	}
	
	/**
	 * Get the selected tab.
	 * @return selected dock node
	 */
	public DockNode getCurrentDockNode() {
		// Take the one with focus, e.g. part of a floatable
		DockNode focused = DocksQuery.getDockNodeWithFocus(station, contentsOpened);
		if (focused != null) {
			return focused;
		}
		
		DockNode found = null;
		
		// Take the selected one
		DockTabberContainer dockContainer = DockUtilsGet.getTabberRecursive(station);
		if (dockContainer != null) {
			@SuppressWarnings("unchecked")
			Tab tabSelected = (Tab) dockContainer.getSelectionModel().getSelectedItem();
			if (tabSelected != null) {
				found = (DockNode) tabSelected.getContent();
			}
		}
	
		// Otherwise take the first one in the station
		if (found == null) {
			List<DockNode> children = station.getNodes();
			if (!children.isEmpty()) {
				found = children.get(0);
			}
		}
		return found;
	}
	
	/**
	 * Update UI like Modificator panel title
	 */
	public void updateAfterTabChange() {
		if (modificatorDockNode != null) {
			// Without a main window file, the title is plain; a file that has never been saved
			// shows the new file label after the colon.
			ObjectMaster om = AppWindow.getObjectMasterMainWindow();
			String title;
			if (om == null) {
				title = L.get("MODIFICATOR");
			} else {
				String filename = om.getFilename();
				if (filename == null) {
					filename = L.get("FILE_NEW"); 
				}
				title = L.colonSpace("MODIFICATOR") + filename;
			}
			DockUIPanel content = modificatorDockNode.getContent();
			// The title can only be set once the dock node has its UI panel; until then the update
			// is skipped.
			if (content == null) {
				return;
			}
			content.setTitle(title);
		}
	}
	
	/**
	 * Get the docking tabber container
	 * @return dock container
	 */
	private DockTabberContainer getTabberContainer() {
		DockTabberContainer dockContainer = DockUtilsGet.getTabberRecursive(station);
		return dockContainer;
	}
	
	private void updateTabSelectionListener() {
		DockTabberContainer dockContainer = DockUtilsGet.getTabberRecursive(station);
		if (dockContainer != null) {
			// Removing before adding keeps exactly one registration of tabChangeListener on the
			// tabber; re-docking reuses or replaces the tabber, and without the removal each dock
			// would add another copy and fire onFileTabChange repeatedly per selection.
			dockContainer.getSelectionModel().selectedItemProperty().removeListener(tabChangeListener);
			dockContainer.getSelectionModel().selectedItemProperty().addListener(tabChangeListener);
		}
	}
	
	/** Initialize everything for other components the Modificator needs to work */
	private void initModificatorComponent() {
		// This replaces the global OperationsMisc instance; its callbacks always act on the main
		// window's ObjectMaster and cast every INode to FileTreeNode.
		OperationsMisc.inst = new IOperationsMisc() {
			
			@Override
			public boolean isApplicationRegistered() {
				return App.validLicense;
			}

			@Override
			public List<INode> getValidChildren(INode node, ITreeAccess treeAccess) {
				List<INode> nodelist = new ArrayList<>();
				List<FileTreeNode> created = XmlGetUtils.getValidChildren((FileTreeNode) node, AppWindow.getObjectMasterMainWindow());
				for (FileTreeNode curr : created) {
					nodelist.add(curr);
				}
				return nodelist;
			}
			
			@Override
			public int doPaste(ITreeAccess treeAccess, List<INode> nodes, ErrorCollector errorCollector) throws IOException{
			List<FileTreeNode> nodelist = new ArrayList<>();
				for (INode curr : nodes) {
					nodelist.add((FileTreeNode) curr);
				}
				return UtilsCopyPasteDelete.doPaste(AppWindow.getObjectMasterMainWindow(), nodelist, errorCollector); 
			}
				
		};
	}

}
