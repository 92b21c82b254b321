/*
 * Tree view skin that reads the cell for a row from its VirtualFlow. isVisible reports whether
 * that cell is visible, and dump prints its bounds together with the flow's position and height to
 * standard output. The class is marked deprecated.
 */
package xmleditor.panes.tree;

import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.scene.control.IndexedCell;
import javafx.scene.control.TreeView;
import javafx.scene.control.skin.TreeViewSkin;
import javafx.scene.control.skin.VirtualFlow;
import javafx.scene.input.ScrollEvent;

import xmleditor.panes.tree.cell.EditorTreeCell;

@Deprecated
public class MyTreeViewSkin extends TreeViewSkin {

    public MyTreeViewSkin(TreeView treeView) {
        super(treeView);

        VirtualFlow flow = getVirtualFlow();
        flow.addEventFilter(ScrollEvent.SCROLL, new EventHandler<ScrollEvent>() {
            @Override
            public void handle(ScrollEvent e) {

                e.getTarget();
            }
        });

    }

    /**
     * Asks the cell currently assigned to the row for its visibility; both branches give the same
     * call.
     */
    public boolean isVisible(int row) {
        IndexedCell cell = getVirtualFlow().getCell(row);
        if(cell instanceof EditorTreeCell) {
            EditorTreeCell editorCell = (EditorTreeCell) cell;
            return editorCell.isVisible();
        }
        return cell.isVisible();
    }

    /**
     * Prints only for EditorTreeCell cells: bounds in parent and local coordinates, the cell's
     * visibility, and the flow's scroll position and height.
     */
    public void dump(int row) {
        IndexedCell cell = getVirtualFlow().getCell(row);
        VirtualFlow flow = getVirtualFlow();
        if(cell instanceof EditorTreeCell) {
            EditorTreeCell editorCell = (EditorTreeCell) cell;

            Bounds boundsInParent = editorCell.getBoundsInParent();
            Bounds boundsInLocal = editorCell.getBoundsInLocal();

            System.out.println("  boundsInParent: " + boundsInParent + ", " + editorCell.isVisible());
            System.out.println("  boundsInLocal: " + boundsInLocal);

            System.out.println("target: " + flow.getPosition() + "; " + flow.getHeight());
        }
    }
}
