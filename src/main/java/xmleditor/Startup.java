/*
 * A JavaFX Application that starts and shuts down the editor. main stores the arguments and
 * launches JavaFX, and start then initializes configuration, language, icons and application
 * state. It builds the main window, installs close, drag-and-drop, scroll and focus listeners,
 * restores the saved size and shows the stage. After the stage is shown it opens the startup files
 * and may open the settings dialog. stop runs when the toolkit shuts down: it stops the background
 * threads started in initApplication, trims the log file and exits the process only when forceExit
 * is set.
 */
package xmleditor;

import com.anchorage.docks.containers.common.AnchorageSettings;
import com.anchorage.docks.node.ui.DockUIPanel;
import com.obtavio.application.lang.LanguageCommon;
import com.obtavio.application.lang.generic.ILangProvider;
import com.obtavio.application.lang.generic.LCommon;
import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.fx.tooltip.FxTooltip;
import com.obtavio.fx.util.FxWindowUtils;
import com.obtavio.fx.window.AppWindowFx;
import com.obtavio.misc.SystemUtils;

import components.modificator.ModificatorRunnerFactory;
import components.modificator.PaneModificator;
import components.modificator.interfaces.IModificatorRunner;
import components.modificator.interfaces.IModificatorRunnerFactory;
import components.recent.FileListEntry;

import cp.options.AppOptionsCommon;
import cp.system.AppCommon;
import cp.window.AppWindowCommon;

import java.io.File;
import java.util.List;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.input.DragEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.input.TransferMode;
import javafx.stage.Stage;

import javax.swing.JOptionPane;

import xml.LogHandler;

import xmleditor.appearance.tree.TreeIcons;
import xmleditor.controller.ControllerFile;
import xmleditor.controller.ControllerFileOpen;
import xmleditor.controller.ControllerMisc;
import xmleditor.dialogs.DialogBuynow;
import xmleditor.dialogs.Message;
import xmleditor.dialogs.util.DialogOptionsController;
import xmleditor.file.CheckFileModifiedThread;
import xmleditor.file.EditorFile;
import xmleditor.files.Shoutcast;
import xmleditor.gui.GuiImages;
import xmleditor.lang.L;
import xmleditor.main.EditorWindowView;
import xmleditor.main.menu.AppleMacFileDropHandler;
import xmleditor.main.menu.AppleMacMenu;
import xmleditor.misc.App;
import xmleditor.misc.Config;
import xmleditor.misc.ConfigCache;
import xmleditor.modificator.ModificatorRun;
import xmleditor.state.AppInst;
import xmleditor.state.AppWindow;
import xmleditor.state.StartupUtil;
import xmleditor.tableedit.PatternManager;
import xmleditor.tableedit.UpdateTablesThread;
import xmleditor.util.ApplyCssEditor;

public class Startup extends Application {

	/**
	 * Config property key under which the main window size is stored; start reads it to restore
	 * the size.
	 */
	public static final String WINDOW_KEY = "WINDOW_SIZE_MAIN";
	private static final double DEFAULT_WIDTH = 750;
	private static final double DEFAULT_HEIGHT = 550;

	private static String[] args = null;
	/**
	 * When set, stop ends the process with System.exit(0) after the toolkit stops.
	 */
	public static boolean forceExit = false;

	/**
	 * Main method.
	 *
	 * @param _args
	 */
	public static void main(String _args[]) {
		args = _args;
		try {
			// Application.launch does not return until the application has exited, so any failure
			// that escapes launch is only printed.
			Startup.launch(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void start(Stage primaryStage) {
		try {
			// start here application (load configuration files etc.)
			StartupUtil.initConfigs(AppInst.classInst);
			// Language setup runs right after the configs are loaded and before the icon and
			// application init that use localized texts.
			LanguageCommon.initLanguageFromInstallation();
			Image icon = new Image(GuiImages.inst.getResourceAsStream(Config.iconPathMain));
			DialogBase.APP_ICON_IMAGE = icon;
			primaryStage.getIcons().add(icon);
			AnchorageSettings.DOCK_ZONES_ICON = icon;

			// initApplication sets up the language provider, directories, config defaults and
			// background threads before any window content is built.
			initApplication(); // call user init method here

			ApplyCssEditor.initApplyCss();

			FxTooltip.init();

			initCloseListeners(primaryStage);

			// The primary stage is registered here, before initMoveListener, which attaches its
			// filter to AppWindowFx.getStage().
			AppWindowFx.setPrimaryStage(primaryStage);

			EditorWindowView window = new EditorWindowView();
			Scene scene = new Scene(window.createContent(), DEFAULT_WIDTH, DEFAULT_HEIGHT);
			AppWindowCommon.setStageMainWindow(primaryStage);

			initFileDrop(scene);
			initMoveListener();
			initFocusedListener(primaryStage);

			ApplyCssEditor.applyMainWindow(scene);
			ApplyCssEditor.initGlobalStyles();

			DockUIPanel.SHOW_NEW_BAR_PANELS = false; // do not show new panels on screen
			// The saved size string is read under WINDOW_KEY; DEFAULT_WIDTH and DEFAULT_HEIGHT are
			// passed in as the fallback size.
			FxWindowUtils.restoreSize(primaryStage, Config.getStringProperty(WINDOW_KEY, null), true, DEFAULT_WIDTH,
					DEFAULT_HEIGHT);

			primaryStage.setScene(scene);
			primaryStage.show();

			// Files are opened only after the stage is shown, so they open into a visible main
			// window.
			openOnStartup();

			postStartup(primaryStage);
		} catch (Exception e) {
			// Errors after the stage is shown are only logged; the process exits with status 1
			// only when the window never appeared.
			LogHandler.error("Failed to start", e);
			// Without a shown window the user would not see the program at all.
			if (!primaryStage.isShowing()) {
				JOptionPane.showMessageDialog(null, "Failed to start application: " + e.getMessage(), "Error",
						JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			}
		}
	}

	private void openOnStartup() {
		// Defaults: a new file opens on startup, and recent files do not.
		boolean newFileOnStartup = AppOptionsCommon.inst.getBooleanValue(null, "newFileOnStartup", true);
		boolean openRecentOnStartup = AppOptionsCommon.inst.getBooleanValue(null, "openRecentOnStartup", false);

		// open files from arguments
		boolean filesOpened = StartupUtil.openFilesFromParameters(Editor.startupArgs);

		// tell file drop handler, that app init is done
		AppleMacFileDropHandler.appInitDone = true;

		// open also here an file on Mac OSX
		boolean opened = openInitialFiles();
		// Files passed in by the macOS handler count the same as command-line files.
		if (opened) {
			filesOpened = true;
		}

		// if no file was opened by command-line parameters/Mac OSX
		// open new file (if enabled)
		if (filesOpened == false) {
			if (newFileOnStartup) {
				ControllerFileOpen.openFile(Config.FILE_DEFAULT_XML.getAbsolutePath());
			}
			// Example: with no files and both options on, the default XML opens now and the
			// recent-files action is queued with Platform.runLater to run afterwards. With only
			// openRecentOnStartup on, it runs at once.
			if (openRecentOnStartup) {
				if (newFileOnStartup) {
					Platform.runLater(() -> {
						ControllerMisc.openRecent();
					});
				} else {
					ControllerMisc.openRecent();
				}
			}
		}
	}

	@Override
	public void stop() throws Exception {
		// The file panes are told about the close first, before threads stop and the log is
		// trimmed.
		AppInst.filepanesView.onCloseApplication();

		Shoutcast.destroy();
		// Thread shutdown and log trimming run before the toolkit stops. System.exit is called only
		// when forceExit is set.
		UpdateTablesThread.getInst().stopThread();
		// Both background threads started at the end of initApplication are stopped here.
		CheckFileModifiedThread.getInst().stopThread();

		// cut log file to its maximum size
		SystemUtils.ensureMaximumLogFileSize(App.getLogFile(), 4, 250);

		// The base class stop runs before the optional forced exit.
		super.stop();

		if (forceExit) {
			System.exit(0);
		}
		// Reached only when forceExit is false, since System.exit does not return.
		FxTooltip.stopThread();
	}

	/**
	 * Init application
	 */
	private static void initApplication() {
		StartupUtil.initBasics();
		// Anchorage settings are set before the language init, and DOCK_ZONES_TEXT is set after
		// it, because it needs L.
		AnchorageSettings.INIT_OWNER_FOR_DOCK_ZONES = false;
		StartupUtil.initLang();

		// init important strings
		Config.initLangSpecificValues();

		// initialize message string for floating panels
		AnchorageSettings.DOCK_ZONES_TEXT = L.get("FLOATABLE_DROP_TARGET");

		// initialize language provider
		LCommon.provider = new ILangProvider() {
			@Override
			public String get(String langID) {
				return L.get(langID);
			}

			@Override
			public String get(String langID, String param) {
				return L.get(langID, param);
			}

			@Override
			public String get(String langID, String param1, String param2) {
				return L.get(langID, param1, param2);
			}
		};

		boolean valid = StartupUtil.initDirectories();
		// If the directories are invalid, a message is shown and everything below is skipped: no
		// config defaults, patterns or background threads.
		if (valid == false) {
			String info = "\n\n";
			Message.showInformation(L.get("CANNOT_START_SOFTWARE") + info, L.get("CANNOT_START_SOFTWARE_TITLE"));
			return;
		}

		if (AppCommon.isMac) {
			// The native Apple menu is installed only when the Swing menu is not in use.
			if (Editor.useSwingMenu() == false) {
				new AppleMacMenu().initAppleMenu();
			}
		}

		try {
			// generate directories etc. for application
			App.initDirs();
			Config.initDefaultFiles();
			// init config + default values
			Config.initDefaults();
			Config.initEncodings();
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null, "Failed to initialize application: " + ex.getMessage(), L.get("ERROR"),
					JOptionPane.ERROR_MESSAGE);
			LogHandler.error(ex);
		}

		// Gives the components library a factory that wraps each PaneModificator in this
		// application's ModificatorRun.
		ModificatorRunnerFactory.INST = new IModificatorRunnerFactory() {
			@Override
			public IModificatorRunner create(PaneModificator paneModificator) {
				ModificatorRun run = new ModificatorRun(paneModificator);
				return run;
			}
		};

		// initialize global buynow dialog
		DialogBuynow.initGlobal();

		ConfigCache.updateFontSettings(null);

		StartupUtil.checkLicenseOnStartup();

		TreeIcons.updateAppIcons();
		Config.initHelpItems();

		// Patterns einlesen
		PatternManager.readPatterns();
		// Thread zum Updaten der Tabellen starten...
		new UpdateTablesThread().start();

		// Started here and stopped again in stop().
		new CheckFileModifiedThread().start();
	}

	private void initCloseListeners(Stage stage) {
		stage.setOnCloseRequest(we -> {
			try {
				boolean ok = AppWindow.closeApplication(Editor.useSwingMenu());
				// Consuming the close event keeps the window open when closeApplication declines.
				// If it throws, the error is logged and the event is not consumed, so the window
				// still closes.
				if (ok == false) {
					we.consume();
				}
			} catch (Throwable t) {
				LogHandler.error("Error during shutdown of application", t);
			}
		});
	}

	private void initFileDrop(Scene scene) {
		scene.setOnDragDropped(new EventHandler<DragEvent>() {
			@Override
			public void handle(DragEvent event) {
				if (event.getDragboard().hasFiles()) {
					List<File> files = event.getDragboard().getFiles();
					handleDrop(files);
				}
				event.consume();
			}
		});
		scene.setOnDragOver(new EventHandler<DragEvent>() {
			@Override
			public void handle(DragEvent event) {
				if (event.getDragboard().hasFiles()) {
					// Accepting COPY during drag-over is what lets JavaFX deliver the later drop
					// event; drags without files are not accepted.
					event.acceptTransferModes(TransferMode.COPY);
				}
				event.consume();
			}
		});
	}

	private void initMoveListener() {
		// An event filter on the stage sees the scroll before child controls do.
		AppWindowFx.getStage().addEventFilter(ScrollEvent.SCROLL, new EventHandler<ScrollEvent>() {
			@Override
			public void handle(ScrollEvent event) {
				boolean apply = false;
				// The move applies only with exactly one of Ctrl or Alt held and Shift released;
				// for example, Ctrl+Alt or Ctrl+Shift does nothing.
				if (event.isControlDown() == true && event.isAltDown() == false && event.isShiftDown() == false) {
					apply = true;
				}

				if (event.isControlDown() == false && event.isAltDown() == true && event.isShiftDown() == false) {
					apply = true;
				}

				if (apply == false) {
					return;
				}
				EditorFile selected = ControllerFile.getSelected();
				if (selected == null) {
					return;
				}
				if (selected.treeHasFocus() == false) {
					return;
				}

				double delta = event.getDeltaY();
				// A positive deltaY moves the node up; zero or negative moves it down.
				boolean up = delta > 0;
				if (up) {
					selected.om().paneTree.fireMoveUp();
				} else {
					selected.om().paneTree.fireMoveDown();
				}
				// Consuming the event keeps the tree from also scrolling.
				event.consume();
			}
		});
	}

	/**
	 * Handle file drop.
	 *
	 * @param files
	 */
	public static void handleDrop(List<File> files) {
		int filesCount = files.size();
		// Example: dropping 6 files asks for confirmation, while 5 or fewer open directly; an
		// empty list opens nothing.
		if (filesCount > 5) {
			// request user, whether he really wants to open that much files
			boolean yes = Message.showConfirmDialogYesNo(L.get("CONFIRM_OPEN_FILES", filesCount), null, L.get("CONFIRM_OPEN_FILES_TITLE"));
			if (yes == false) {
				return;
			}
		}

		for (File file : files) {
			ControllerFileOpen.openFile(file.getAbsolutePath());
		}
	}

	private void initFocusedListener(Stage stage) {
		// The stage is marked focused immediately, then again each time it regains focus. Losing
		// focus leaves the recorded stage unchanged.
		AppWindowCommon.setFocusedStage(stage);
		stage.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean arg1, Boolean newValue) {
				if (newValue == true) {
					AppWindowCommon.setFocusedStage(stage);
				}
			}
		});
	}

	private boolean openInitialFiles() {
		boolean fileFound = false;

		List<File> files = AppleMacFileDropHandler.initialFiles;
		// The result is true whenever the handler's list was non-empty.
		fileFound = files.isEmpty() == false;
		for (File file : files) {
			FileListEntry entry = FileListEntry.get(file, null);
			ControllerFileOpen.applyOpenFileEntry(entry, false);
		}
		// The list is cleared so the same files are not opened a second time.
		AppleMacFileDropHandler.initialFiles.clear();
		return fileFound;
	}

	private void postStartup(Stage stage) {
		String userLanguage = Config.getStringProperty("userLanguage", null);
		// With no stored userLanguage, the main settings dialog is opened, with true passed to it.
		if (userLanguage == null) {
			DialogOptionsController.openDialogMainSettings(true);
		}
	}

}
