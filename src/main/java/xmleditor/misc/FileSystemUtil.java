/*
 * Formats a byte count with two decimals in MB above 1 MB and with one decimal in kB above 1 kB.
 * Otherwise it uses fractional kB with two decimals, so 2048 bytes renders through
 * render1Digit(2.0).
 */
package xmleditor.misc;

public class FileSystemUtil {

	private static String KB = "kB";
	private static String MB = "MB";

	public static String renderFileSize(long size) {

		double kbDouble = size / 1024d;
		double mbDouble = (size / 1024d) / 1024d;
		if (mbDouble > 1) {
			return DoubleRenderer.render2Digits(mbDouble) + " " + MB;
		}
		else if (kbDouble > 1) {
			return DoubleRenderer.render1Digit(kbDouble) + " " + KB;
		}
		else {
			return DoubleRenderer.render2Digits(kbDouble) + " " + KB;
		}
	}
}
