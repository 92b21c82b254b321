/*
 * Gives drag feedback on a JTree. While the mouse is dragged, the row nearest the pointer is
 * either highlighted or marked by a horizontal line at its top or bottom edge, depending on where
 * the pointer sits inside the row. Mouse listeners attached in the constructor update a shared
 * DragDropState. Each drag event begins by clearing earlier highlights and the line, and releasing
 * the button clears them too.
 */
package xmleditor.gui.dragdrop;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import xmleditor.file.ObjectMaster;
import xmleditor.tree.FileTreeNode;
import xmleditor.tree.MyWindowsTreeUI;

/**
 * This class handles the drag/drop logic.
 */
@Deprecated
public class DragDropEngine
{
	private JTree tree;
	private MyWindowsTreeUI treeUi;
	private ObjectMaster om;

	private DragDropMouseListener mouseListener = new DragDropMouseListener();
	private DragDropMouseMotionListener mouseMotionListener = new DragDropMouseMotionListener();

	/**
	 * State shared by both listeners: button and hover flags, the nodes currently highlighted, and
	 * the computed drop target.
	 */
	private DragDropState mouseState = new DragDropState();

	public DragDropEngine(ObjectMaster om,JTree tree,MyWindowsTreeUI treeUi)
	{
		this.om = om;
		this.tree = tree;
		this.treeUi = treeUi;

		initListeners();
	}


	/**
	 * Wire some listeners.
	 */
	private void initListeners()
	{
		tree.addMouseListener(mouseListener);

		tree.addMouseMotionListener(mouseMotionListener);
	}

	/**
	 * Clears all drag highlights and the drop line.
	 */
	private void resetDragOver()
	{
		// Every highlighted node is reset before the set is emptied, so none keeps its drag flag.
		for (FileTreeNode treeNode : mouseState.nodesHighlighted)
		{
			treeNode.setDragOver(false);
		}

		treeUi.applyLinePainted(null,null);

		mouseState.nodesHighlighted.clear();

		tree.repaint();
	}

	private class DragDropMouseMotionListener implements MouseMotionListener
	{
		@Override
		public void mouseDragged(MouseEvent e)
		{
			TreePath path = tree.getClosestPathForLocation(e.getX(),e.getY());

			// Clears the previous event's feedback before drawing new feedback, so at most one row
			// is marked at a time.
			resetDragOver();

			// empty tree
			if (path == null)
			{
				return;
			}

	        // find last element of the path
	        Object lastObj = path.getLastPathComponent();

			if (lastObj instanceof FileTreeNode)
	        {
				FileTreeNode current = (FileTreeNode)lastObj;
				mouseState.nodesHighlighted.add(current);

				current.setDragOver(true);

				Rectangle pathBounds = tree.getPathBounds(path);

				int top = pathBounds.y;
				int bottom = pathBounds.y + pathBounds.height;

				int mouseY = e.getY();

				// The top and bottom quarters of the row mean a drop beside it, and the middle
				// half means a drop into it. Example: a row at y 100 with height 20 gives limits
				// 105 and 115, so mouseY 103 is ABOVE, 117 is BELOW and 110 is IN.
				int limitTop = top + pathBounds.height / 4;

				int limitBottom = bottom - pathBounds.height / 4;

				DragDropTarget target = mouseState.dropTarget;

				if (mouseY < limitTop)
				{
					target.targetPos = TargetPos.ABOVE;
				}
				else if (mouseY > limitBottom)
				{
					target.targetPos = TargetPos.BELOW;
				}
				else
				{
					target.targetPos = TargetPos.IN;
				}


				if (target.targetPos == TargetPos.ABOVE)
				{
					treeUi.applyLinePainted(new Point(0,top),new Point(400,top));

					// Targets between rows show only the line, so the node's highlight is switched
					// off again.
					current.setDragOver(false);
				}
				else if (target.targetPos == TargetPos.BELOW)
				{
					treeUi.applyLinePainted(new Point(0,bottom),new Point(400,bottom));
					current.setDragOver(false);
				}
				else
				{
					current.setDragOver(true);
				}
	        }
		}

		@Override
		public void mouseMoved(MouseEvent e)
		{
			if (mouseState.mouseInControl && mouseState.mouseDown)
			{
			}

		}
	}

	/**
	 * Where a drop lands relative to the row under the pointer.
	 */
	private enum TargetPos
	{
		ABOVE
		,BELOW
		,IN
	}

	private class DragDropTarget
	{
		public FileTreeNode treeNode;
		public TargetPos targetPos = TargetPos.IN;
	}

	private class DragDropState
	{
		public int mouseDownX;

		public int mouseDownY;

		public boolean mouseDown = false;

		public boolean mouseInControl = false;

		public TreePath pathClicked;

		public Set<FileTreeNode> nodesHighlighted = new HashSet<>();

		public DragDropTarget dropTarget = new DragDropTarget();
	}


	private class DragDropMouseListener implements MouseListener
	{
		@Override
		public void mouseClicked(MouseEvent e)
		{
		}

		@Override
		public void mousePressed(MouseEvent e)
		{
			mouseState.mouseDown = true;

			tree.getClosestPathForLocation(e.getX(),e.getY());
		}

		@Override
		public void mouseReleased(MouseEvent e)
		{
			mouseState.mouseDown = false;

			// Releasing the button removes all drag feedback.
			resetDragOver();
		}

		@Override
		public void mouseEntered(MouseEvent e)
		{
			mouseState.mouseInControl = true;
		}

		@Override
		public void mouseExited(MouseEvent e)
		{
			mouseState.mouseInControl = false;
		}
	}

}
