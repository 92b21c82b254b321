/*
 * Takes a BoxControl and a Box in its constructor but keeps neither. The constructor and both
 * layout methods have empty bodies, so calling them changes nothing.
 */
package xmleditor.gui.vizEdit.box;

import javafx.scene.control.Control;

import xmleditor.gui.vizEdit.Box;

public class BoxControlSkin {

	// Konstruktor
	public BoxControlSkin(BoxControl control, Box box) {
		
	}
	
	// Controls layouten
	public void layout(Control control, double x, double y, double width, double height) {
	}
	protected void layoutChildren(final double cx, final double cy, final double cw, final double ch) {
		
	}

}
