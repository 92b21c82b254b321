/*
 * Registers desktop handlers for opening files, About, Preferences and Quit, and forwards each one
 * to the JavaFX thread through Platform.runLater. Files that arrive before appInitDone becomes
 * true are only added to initialFiles. Nothing in this class reads that list or clears it.
 */
package xmleditor.main.menu;

import java.awt.Desktop;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.AboutHandler;
import java.awt.desktop.OpenFilesEvent;
import java.awt.desktop.OpenFilesHandler;
import java.awt.desktop.PreferencesEvent;
import java.awt.desktop.PreferencesHandler;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;

import javax.swing.JOptionPane;

import xmleditor.controller.ControllerFileOpen;
import xmleditor.controller.ControllerMisc;
import xmleditor.state.AppWindow;

public class AppleMacFileDropHandler {
	/**
	 * Checked on every open-files event to choose between opening the files at once and queueing
	 * them.
	 */
	public static boolean appInitDone = false;
	public static List<File> initialFiles = new ArrayList<>(); 
	

	/**
	 * Any handler that fails to register stops the ones after it, because all four share a single
	 * try block.
	 */
	public static void initMacDialogHandlers() {
		try {
			Desktop desktop = Desktop.getDesktop();
			desktop.setOpenFileHandler(new OpenFilesHandler() {
				@Override
				public void openFiles(final OpenFilesEvent event) {
					if (appInitDone == true) {
						// The handler is called outside the JavaFX thread, so the controller calls
						// are queued onto it. The files are opened in the order the event lists
						// them.
						Platform.runLater(() -> {
							for (File file : event.getFiles()) {
								ControllerFileOpen.openFile(file.getAbsolutePath());
							}
						});
					} else {
						// Repeated events add to the list, so the same file can appear in it more
						// than once.
						initialFiles.addAll(event.getFiles());
					}
				}
			});
			
			desktop.setAboutHandler(new AboutHandler() {
				@Override
				public void handleAbout(AboutEvent e) {
					Platform.runLater(() -> ControllerMisc.openAbout());
				}
			});
			
			desktop.setPreferencesHandler(new PreferencesHandler() {
				@Override
				public void handlePreferences(PreferencesEvent e) {
					Platform.runLater(() -> ControllerMisc.openPreferences());	}
			});
			
			desktop.setQuitHandler(new QuitHandler() {
				@Override
				public void handleQuitRequestWith(QuitEvent e, QuitResponse response) {
					// the system quit is cancelled; the application closes itself
					response.cancelQuit();
					Platform.runLater(() -> AppWindow.closeApplication(true));
				}
			});
		} catch (Exception e) {
			// For example, an UnsupportedOperationException on a platform without these desktop
			// actions is shown in a Swing dialog, and startup goes on.
			JOptionPane.showMessageDialog(null, "Failed to init mac handlers: " +e.getMessage(), "Start Error", JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
