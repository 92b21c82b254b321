/*
 * Accepts a file name when the text after its last dot matches one of the added extensions,
 * ignoring case. The directory argument is not used.
 */
package xmleditor.misc;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

/**
 * Configurable FilenameFilter accepting files by extension
 */
public class ConfigurableFilenameFilter implements FilenameFilter {

	private ArrayList<String> extensionsTable = new ArrayList<String>();

	/* (non-Javadoc)
	 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
	 */
	@Override
	public boolean accept(File dir, String filename) {
		// For "a.tar.gz" only "gz" is checked. "name." fails because nothing follows the dot, and
		// ".xml" passes with "xml".
		int dotIndex = filename.lastIndexOf('.');
		if (dotIndex==-1 || dotIndex==filename.length()-1) {
			return false;
		}
		String extension = filename.substring(dotIndex+1);
		for (int i=0; i<extensionsTable.size(); i++) {
			if (extensionsTable.get(i).equals(extension.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Add Extension to filter
	 * @param extension
	 */
	public void addExtension(String extension) {
		// Extensions are stored in lowercase and each candidate is lowercased before comparison,
		// so "XML" matches "xml".
		extension = extension.toLowerCase();
		extensionsTable.add(extension);
	}

}
