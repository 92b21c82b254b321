/*
 * Holds plain mutable settings for a tree manager: reload on change, GUI line wrapping,
 * highlighting, display of modifications, the two encodings, and the duplicate insertion mode,
 * which defaults to BEHIND.
 */
package xmleditor.treemanager;

import xmleditor.tree.FileTreeManager;

public class TreeManagerSettings {
	public boolean onChangeReload = false;
	public boolean onChangeKeepSetting = false;

	public boolean wrapLinesGui = true;
	public boolean highlight = true;
	public boolean showModifications = true;
	
	public String documentEncoding = null;
	public String encoding = null;

	public FileTreeManager.InsertMode duplicateMode = FileTreeManager.InsertMode.BEHIND;
}
