/*
 * Remembers for the whole process which files have been marked as opened, and answers whether a
 * given file was marked, comparing by File equality.
 */
package cp.mac;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class MacFilesOpened {

	private static Set<File> filesAlreadyOpened = new HashSet<>();
	
	public static void hasFileRights(File file) {
		filesAlreadyOpened.add(file);
	}

	public static boolean fileAccessPermitted(File file) {
		return filesAlreadyOpened.contains(file);
	}

}
