package xmleditor.misc;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicTableUI;

/**
 * @deprecated
 *         Not used any more. Drag and drop of table rows for a JTable.
 *
 */
@Deprecated
public class DragDropTableUI extends BasicTableUI {

	/**
	 * This flag indicates if the drag'n'drop operation is currently
	 * dragging a row, so that it knows when to repaint and how.
	 */
	private boolean draggingRow = false;

	/**
	 * The listener that will recieve the events about what happens in
	 * the drag'n'drop operation.
	 */
	private ITableDragDropListener listener = null;

	/**
	 * Created by createMouseInputListener; paint reads from/to through it while a row is being
	 * dragged.
	 */
	private DragDropRowMouseInputHandler handler = null;

	/**
	 * A slightly reddish color for the line that indicates where
	 * the row will go.
	 */
	private Color colorLine = new Color(225, 0, 0);


	/**
	 * The only constructor requires an ITableDragDropListener so that it can report
	 * when rows actually get moved.
	 */
	public DragDropTableUI(ITableDragDropListener listener) {
		this.listener = listener;
	}

	/**
	 * Replaces the default table mouse handling so that presses, drags and releases also track the
	 * dragged row.
	 */
	protected MouseInputListener createMouseInputListener() {
		handler = new DragDropRowMouseInputHandler();
		handler.setListener(listener);
		return handler;
	}

	/**
	 * Override paint so that we can draw our red line under where
	 * the row will drop (if we're currently dragging a row)
	 */
	public void paint(Graphics g, JComponent c) {

		super.paint(g, c);

		if (draggingRow) {

			g.setColor(colorLine);

			// The line goes below the target row when moving down and above it when moving up.
			// With row height 16, from 1 to 3 draws at y 62; from 3 to 1 draws at y 14.
			int to = handler.getTo();
			int from = handler.getFrom();
			int rowHeight = table.getRowHeight();
			int bottomOfDropRow = -1;

			if (to > from) {
				bottomOfDropRow = rowHeight * (to + 1) - 2;
				g.fillRect(0, bottomOfDropRow, table.getWidth(), 2);
			}
			else if (from > to) {
				bottomOfDropRow = rowHeight * to - 2;
			}
			else if (from == to) {
				// cannot drop onto the same place.
				return;
			}

			// For row 0 the line would start at y -2, so it is moved down by 2 to stay visible at
			// the top edge.
			if (to == 0) {
				bottomOfDropRow = bottomOfDropRow + 2;
			}

			g.fillRect(0, bottomOfDropRow, table.getWidth(), 2);
		}
	}

	@SuppressWarnings("deprecation")
	class DragDropRowMouseInputHandler extends BasicTableUI.MouseInputHandler {

		ITableDragDropListener listener = null;
		private int from = -1;
		private int to = -1;

		public void setListener(ITableDragDropListener listener) {
			this.listener = listener;
		}

		public int getFrom() {
			return from;
		}

		public int getTo() {
			return to;
		}

		@Override
		public void mousePressed(MouseEvent e) {

			super.mousePressed(e);
			// Starts the target at the selected row, so a press without a drag leaves to equal to
			// the selection.
			to = table.getSelectedRow();
		}

		@Override
		public void mouseDragged(MouseEvent e) {

			// Nothing is dragged unless a row is selected; -1 means no selection.
			int fromRow = table.getSelectedRow();
			if (fromRow >= 0) {
				draggingRow = true;
				int rowHeight = table.getRowHeight();
				int yMousePoint = (int) e.getPoint().getY();
				for (int i = 0; i < table.getRowCount(); i++) {
					int rowStart = rowHeight * i;
					int rowEnd = rowHeight * (i + 1);
					// Strict bounds: a y that lies exactly on a row boundary leaves the previous
					// target unchanged.
					if (yMousePoint > rowStart && yMousePoint < rowEnd) {
						to = i;
						break;
					}
				}
				table.repaint();
				// from is fixed at the first drag event and kept until release, even if the
				// selection changes during the drag.
				if (from == -1) {
					from = fromRow;
				}
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {

			super.mouseReleased(e);
			draggingRow = false;
			table.repaint();
			// Reports only a real move; from is reset for the next drag while to is set again on
			// the next press.
			if (from != -1 && to != -1 && from != to) {
				listener.tableRowDropped(from, to);
			}
			from = -1;
		}
	}

	public interface ITableDragDropListener {
		public void tableRowDropped(int from, int to);
	}
}
