package xmleditor.gui.vizEdit.interaction;

import cp.util.Rect;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

import xmleditor.gui.vizEdit.Box;
import xmleditor.gui.vizEdit.ContentVizEdit;
import xmleditor.gui.vizEdit.VizUtils;
import xmleditor.gui.vizEdit.box.BoxControl;
import xmleditor.gui.vizEdit.paint.Pos;

/**
 * Mouse handling of the canvas itself, outside the boxes (those are handled by
 * VizBoxMouseInteraction): a left click on free space deselects all boxes, and a left drag from
 * free space spans a rectangle that selects the boxes lying fully inside it.
 */
public class VizMouseInteraction {

	/**
	 * The canvas registers these handlers. They are assigned once, in the constructor.
	 */
	public EventHandler<MouseEvent> mouseClicked;
	public EventHandler<MouseEvent> mousePressed;
	public EventHandler<MouseEvent> mouseReleased;
	public EventHandler<MouseEvent> mouseDragged;

	private ContentVizEdit vizEdit;

	/**
	 * One rectangle is reused for every drag.
	 */
	private Rectangle rectangleDrag = new Rectangle();

	/**
	 * Where a left press on free space started; null while no rectangle drag can happen.
	 */
	private Pos mouseDownPos = null;
	private boolean dragged = false;

	public VizMouseInteraction(ContentVizEdit vizEdit) {
		this.vizEdit = vizEdit;

		rectangleDrag.setFill(Color.rgb(140, 174, 198, 0.2));
		rectangleDrag.setStroke(Color.rgb(80, 110, 140));
		// The rectangle never becomes the target of mouse events, so they keep reaching the canvas
		// below it.
		rectangleDrag.setMouseTransparent(true);
		rectangleDrag.setVisible(false);

		mouseClicked = e -> mouseClicked(e);
		mousePressed = e -> mousePressed(e);
		mouseReleased = e -> mouseReleased(e);
		mouseDragged = e -> mouseDragged(e);
	}

	/**
	 * The selection rectangle; the canvas adds it on top of the boxes on every repaint.
	 */
	public Node getRectangleDrag() {
		return rectangleDrag;
	}

	private void mouseClicked(MouseEvent e) {
		// A left click on a box repaints, except when it lands in a text field of the box:
		// repainting would take that field's focus.
		if (isOnBox(e) && MouseButtonInst.get(e).isLeft() && !isIn(e, TextInputControl.class)) {
			// the box's own release handler has selected the box without repainting: it is
			// repainted now as selected, with its edit fields when it is the only one selected
			vizEdit.fullRefresh();
			return;
		}
		// The click that ends a rectangle drag must not deselect what the drag has just selected.
		// The flag is only reset by the next press.
		if (dragged || isOnBox(e) || !MouseButtonInst.get(e).isLeft()) {
			return;
		}
		vizEdit.deselectSelectedBoxes();
		vizEdit.fullRefresh();
	}

	private void mousePressed(MouseEvent e) {
		// State from the previous gesture is cleared on every press.
		dragged = false;
		mouseDownPos = null;
		if (isOnBox(e) || !MouseButtonInst.get(e).isLeft()) {
			return;
		}
		// Only a left press on free space can start a rectangle.
		mouseDownPos = Pos.get(e.getX(), e.getY());
	}

	private void mouseDragged(MouseEvent e) {
		if (mouseDownPos == null) {
			return;
		}
		dragged = true;
		Rect rect = VizUtils.getRectangleFrom2Points(mouseDownPos, Pos.get(e.getX(), e.getY()));
		rectangleDrag.setX(rect.getX());
		rectangleDrag.setY(rect.getY());
		rectangleDrag.setWidth(rect.getWidth());
		rectangleDrag.setHeight(rect.getHeight());
		rectangleDrag.setVisible(true);
	}

	/**
	 * Ends a rectangle drag: the boxes fully inside the rectangle become the selection, or are
	 * added to it with shift or control held.
	 */
	private void mouseReleased(MouseEvent e) {
		// A press with no drag in between selects nothing; only the start position is cleared.
		if (mouseDownPos == null || !dragged) {
			mouseDownPos = null;
			return;
		}
		Rect rect = VizUtils.getRectangleFrom2Points(mouseDownPos, Pos.get(e.getX(), e.getY()));
		mouseDownPos = null;
		rectangleDrag.setVisible(false);

		// Without shift or control, the drag replaces the selection.
		if (!(e.isShiftDown() || e.isControlDown())) {
			vizEdit.deselectSelectedBoxes();
		}
		for (Box box : VizUtils.getBoxesInRect(vizEdit.getRootBox(), rect, null)) {
			vizEdit.addToSelectedBoxes(box);
		}
		// One repaint after all selection changes.
		vizEdit.fullRefresh();
	}

	/**
	 * True when the event happened on a box; those events bubble up from the box to the canvas.
	 */
	private boolean isOnBox(MouseEvent e) {
		return isIn(e, BoxControl.class);
	}

	/**
	 * True when the event's target is or lies inside a node of the type; a click into a box's
	 * text field must not repaint the box, as that would take the field's focus.
	 */
	private boolean isIn(MouseEvent e, Class<?> type) {
		Object target = e.getTarget();
		// This walks from the target up through its parents. A target that is not a Node gives
		// false.
		for (Node node = target instanceof Node ? (Node) target : null; node != null; node = node.getParent()) {
			if (type.isInstance(node)) {
				return true;
			}
		}
		return false;
	}
}
