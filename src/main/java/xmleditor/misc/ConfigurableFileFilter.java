package xmleditor.misc;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

/**
 * Configurable FileFilter for JFileChooser
 */
@Deprecated
public class ConfigurableFileFilter extends FileFilter {

	/**
	 * Both flags default to true.
	 */
	private boolean allowDirectories = true;
	private boolean allowFiles = true; 
	private ArrayList<String> extensionsTable = new ArrayList<String>();
	private String description = null;
	
	/**
	 * Constructor for filter
	 * @param description
	 */
	public ConfigurableFileFilter(String description) {
		this.description = description;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
	 */
	@Override
	public boolean accept(File file) {
		// Directories are decided by the flag alone. Regular files also need a matching extension
		// once extensions have been added, and other paths always go through the extension check.
		if (file.isDirectory()) {
			return allowDirectories;
		}
		if (file.isFile() && (!allowFiles || extensionsTable.isEmpty())) {
			return allowFiles;
		}
		String name = file.getName();
		int dotIndex = name.lastIndexOf('.');
		// No dot, or a trailing dot as in "name.", means there is no extension to compare.
		if (dotIndex==-1 || dotIndex==name.length()-1) {
			return false;
		}
		String extension = name.substring(dotIndex+1);
		for (int i=0; i<extensionsTable.size(); i++) {
			// Both sides are lowercase, so "FILE.XML" matches addExtension("xml").
			if (extensionsTable.get(i).equals(extension.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Add an extension to the filter
	 * @param extension
	 */
	public void addExtension(String extension) {
		// Pass the extension without a leading dot. It is compared to the text after the last dot.
		extension = extension.toLowerCase();
		extensionsTable.add(extension);
	}

	/**
	 * Allow/Disallow directories in dialog
	 * @param allowDirectories
	 */
	public void setAllowDirectories(boolean allowDirectories) {
		this.allowDirectories = allowDirectories;
	}

	/**
	 * Allow/Disallow files in dialog
	 * @param allowFiles
	 */
	public void setAllowFiles(boolean allowFiles) {
		this.allowFiles = allowFiles;
	}

	/* (non-Javadoc)
	 * @see javax.swing.filechooser.FileFilter#getDescription()
	 */
	@Override
	public String getDescription() {
		return description;
	}

}
