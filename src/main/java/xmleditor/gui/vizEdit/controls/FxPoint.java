package xmleditor.gui.vizEdit.controls;

import xmleditor.gui.vizEdit.paint.Pos;

/**
 * A point of a box on the canvas, such as a line end or a box's position.
 */
public class FxPoint extends Pos {

	/**
	 * Adds nothing to Pos; the coordinates are its public fields.
	 */
	public FxPoint(double x, double y) {
		super(x, y);
	}
}
