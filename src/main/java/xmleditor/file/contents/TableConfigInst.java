/*
 * Pairs a table configuration pane with the dock node that hosts it; destroy undocks the node and
 * drops both references.
 */
package xmleditor.file.contents;

import com.anchorage.docks.node.DockNode;

import xmleditor.panes.table.config.PaneTableConfig;

public class TableConfigInst
{
    public PaneTableConfig paneConfig;
    public DockNode dockNode;

    public void destroy()
    {
        if (dockNode != null)
        {
            dockNode.undock();
            dockNode = null;
        }
        paneConfig = null;
    }
}
