package xmleditor.state;

import com.obtavio.application.lang.LangHelper;
import com.obtavio.consumer.Global;

import cp.options.AppOptionsCommon;
import cp.system.AppCommon;

import java.io.File;
import java.util.Locale;

import xml.LogHandler;

import xmleditor.controller.ControllerFileOpen;
import xmleditor.files.ObjectMasterFrame;
import xmleditor.misc.App;
import xmleditor.misc.Config;
import xmleditor.util.LicenseState;

/**
 * The steps of the application start, in the order Startup runs them.
 */
public class StartupUtil {

	/** Application icon, relative to GuiImages. */
	private static final String ICON_MAIN = "img/icon.png";

	/**
	 * First step: connects the XML core and the shared components to the editor, sets up the log
	 * and reads the configuration from the user's config directory (with the chosen language), after
	 * the files of an older installation have been moved there.
	 *
	 * @param classInst class of the application, its location is the application directory
	 */
	public static void initConfigs(Class<?> classInst) {
		// must be set before anything in com.obtavio.xml runs
		Global.appSpecific = new AppSpecificEditor();
		// Like Global.appSpecific, this is set before anything else in the start runs.
		AppOptionsCommon.inst = new AppOptionsEditor();

		// The application directory is determined before the directories, the log file and the
		// configuration are set up.
		initApplicationDir(classInst);

		App.initDirs();
		LogHandler.logFile = App.getLogFile();

		Config.readConfigFile();
		Config.iconPathMain = ICON_MAIN;
	}

	/**
	 * Uses the directory of the application's jar as application directory (license and language
	 * files); when not run from a jar the working directory is kept.
	 */
	private static void initApplicationDir(Class<?> classInst) {
		try {
			// toURI decodes escaped characters such as spaces in the path. If the code source is
			// null or anything else fails, the failure is only logged and the working directory
			// stays.
			File location = new File(classInst.getProtectionDomain().getCodeSource().getLocation().toURI());
			// When run from a classes directory, the location is a directory and applicationDir is
			// left unchanged.
			if (location.isFile()) {
				Config.applicationDir = location.getParentFile();
			}
		} catch (Exception e) {
			LogHandler.warn("Cannot determine the application directory", e);
		}
	}

	/**
	 * Takes over the operating system found by AppCommon.
	 */
	public static void initBasics() {
		App.isMac = AppCommon.isMac;
		App.isNotMac = AppCommon.isNotMac;
		App.isWindows = AppCommon.isWindows;
	}

	/**
	 * Makes the language in use the default locale, so standard dialogs and formats follow it.
	 */
	public static void initLang() {
		// Only code that reads Locale.getDefault() after this call follows the new locale.
		Locale.setDefault(LangHelper.getLocale());
	}

	/**
	 * Ensures the config directory can be written and loads the text buttons stored there.
	 *
	 * @return false, if the directory cannot be used
	 */
	public static boolean initDirectories() {
		File configDir = App.getConfigDir();
		// The result of mkdirs is not used; the check below decides whether the directory is
		// usable, whether it already existed or was just created.
		configDir.mkdirs();
		if (!configDir.isDirectory() || !configDir.canWrite()) {
			LogHandler.warn("Config directory not writable: " + configDir.getAbsolutePath());
			return false;
		}
		// The text buttons are loaded only from a usable directory.
		App.loadInsertTextButtons();
		return true;
	}

	/**
	 * Checks the license (or the trial period) and keeps the state for counting the actions; after
	 * the full expiry the program ends, as for an invalid installation.
	 */
	public static void checkLicenseOnStartup() {
		LicenseState licenseState = new LicenseState();
		ObjectMasterFrame.licenseState = licenseState;
		// checkLicense sets the static FULL_EXPIRE flag that is tested next.
		licenseState.checkLicense(null);
		if (LicenseState.FULL_EXPIRE) {
			// The program ends with status 0 here.
			System.exit(0);
		}
	}

	/**
	 * Opens the files given on the command line.
	 *
	 * @return true, if at least one file was opened
	 */
	public static boolean openFilesFromParameters(String[] args) {
		if (args == null) {
			return false;
		}
		boolean opened = false;
		for (String arg : args) {
			File file = new File(arg);
			// Missing paths and directories are skipped with a warning, and the remaining
			// arguments are still opened.
			if (!file.isFile()) {
				LogHandler.warn("File to open not found: " + arg);
				continue;
			}
			// A null result counts as not opened.
			if (ControllerFileOpen.openFile(file.getAbsolutePath()) != null) {
				opened = true;
			}
		}
		return opened;
	}
}
