/*
 * Holds a tree manager's mutable dirty flags and the file's last-modified time, which starts at
 * -1.
 */
package xmleditor.treemanager;

public class TreeManagerState {
	public boolean dirty = false;
	public boolean dirtyTableedit = false;
	
	public boolean asyncWithTextedit = false;
	public long fileLastModified = -1;
}
