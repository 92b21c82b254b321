/*
 * Pairs a table pane with an index, and passes listener registration and notification on to that
 * pane. Its string form labels the pane for display. The label starts with the one-based table
 * number. It then adds the pattern title in quotes if the model has a pattern, or otherwise the
 * full file-tree path of the table's root node.
 */
package xmleditor.panes.table.helper;

import xmleditor.panes.table.PaneTableedit;
import xmleditor.panes.table.model.ModelTableedit;
import xmleditor.tableedit.PatternFlexible;
import xmleditor.tree.FileTreeManager;
import xmleditor.tree.FileTreeNode;

public class TableeditRef
{
    public int index;
    public PaneTableedit pane;
    
    public TableeditRef(int index, PaneTableedit pane)
    {
        this.index = index;
        this.pane = pane;
    }
    
    public void addListener(PaneTableedit pane)
    {
        this.pane.addListener(pane);
    }
    
    public void removeListener(PaneTableedit pane)
    {
        this.pane.removeListener(pane);
    }
    
    public void notifyListenersNow()
    {
        this.pane.notifyListenersNow();
    }
    
    public String toString()
    {
        ModelTableedit tableModel = pane.getTableModel();
        if (tableModel == null)
        {
            // Without a model the label is empty rather than a bare number.
            return "";
        }
        PatternFlexible pattern = tableModel.getPattern();
        FileTreeNode treeNode = tableModel.getRootTreeNode();
        StringBuilder sb = new StringBuilder();
        sb.append("#");
        // Table numbers are zero-based, so table 0 is labeled "#1".
        sb.append(pane.getTableNumber() + 1);
        sb.append(" ");
        if (pattern != null)
        {
            sb.append("\"" + pattern.title + "\"");
            sb.append(" ");
        }
        else if (treeNode != null)
        {
            String path = FileTreeManager.getFullPath(treeNode, pane.om.getFileTreeManager());
            sb.append(path);
        }
        
        return sb.toString();
    }
}
