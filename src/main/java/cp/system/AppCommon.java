/*
 * Detects from the os.name property whether the JVM runs on a Mac, treats any other system as
 * Windows, and pushes the result into AppBasic. Until initOperatingSystem runs, the flags report
 * Windows.
 */
package cp.system;

import com.obtavio.misc.AppBasic;

public class AppCommon {


	public static boolean isMac = false;
	public static boolean isWindows = true;
	public static boolean isNotMac = true;

	public static void initOperatingSystem() {
		String os = System.getProperty("os.name");
		isMac = os != null && os.contains("Mac");
		isNotMac = !isMac;
		isWindows = !isMac;

		if (isMac) {
			AppBasic.useMacButtonOrder = true;
			System.setProperty("apple.laf.useScreenMenuBar", "true");
		}
		AppBasic.isNotMac = isNotMac;
	}
}
