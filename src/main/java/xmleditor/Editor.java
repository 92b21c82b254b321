package xmleditor;

import com.obtavio.menu.factory.MenuFactory;
import com.obtavio.menu.factory.MenuItemFactory;

import cp.system.AppCommon;

import javax.swing.JOptionPane;

import xmleditor.main.menu.AppleMacFileDropHandler;

/**
 * Startup class. This is the main entry point of the application.
 */
public class Editor {

	private static final String SOFTWARE_NAME = "Easy XML Editor Pro";
	public static String[] startupArgs = null;

	public static void main(String[] args) {
		startupArgs = args;
		try {
			// detect operating system type and save value to static field in
			// AppCommon.java
			AppCommon.initOperatingSystem();
			// after OS check
			// check, if macOS shows a native menu
			MenuItemFactory.isMac = AppCommon.isMac;
			// Must run after initOperatingSystem, because it reads AppCommon.isMac.
			MenuFactory.USE_SWING_MENU = Editor.useSwingMenu();
			if (useSwingMenu()) {
				try {
					// These properties are set before Startup launches any UI, so the application
					// name is in place before the toolkit starts.
					System.setProperty("com.apple.mrj.application.apple.menu.about.name", SOFTWARE_NAME);
					System.setProperty("apple.awt.application.name", SOFTWARE_NAME);
				} catch (Throwable t) {
					JOptionPane.showMessageDialog(null, "Failed to set Mac parameters: " + t.getMessage(), "Error",
							JOptionPane.WARNING_MESSAGE);
				}
				AppleMacFileDropHandler.initMacDialogHandlers();
			}

			// AWT (the Swing colours that Config reads, the message boxes) starts before JavaFX: started
			// later, on the FX thread, it crashes the GTK toolkit on Linux.
			java.awt.Toolkit.getDefaultToolkit();
			// call main Startup method
			Startup.main(args);
		} catch (Throwable t) {
			String info = t.toString();
			String title = "Failed to start " + SOFTWARE_NAME;
			String message = "Failed to start " + SOFTWARE_NAME + ".";
			String stacktrace = "";
			StackTraceElement[] stackTrace = t.getStackTrace();
			for (StackTraceElement element : stackTrace) {
				stacktrace += element;
				stacktrace += "\n";
			}
			message += "\n\nError: " + info;
			message += "\n\nStacktrace: " + stacktrace;

			JOptionPane.showMessageDialog(null, message, title, JOptionPane.WARNING_MESSAGE);
		}
	}

	public static boolean useSwingMenu() {
		// This relies on startupArgs having been set in main, otherwise it fails with a
		// NullPointerException. On macOS, a Swing menu is used only when startup arguments are
		// present.
		return AppCommon.isMac && startupArgs.length > 0;
	}

}
