/*
 * A JavaFX Pane that gathers the nodes for one Box in two lists, plain and edit-only, without
 * duplicates. It attaches them as children only when applyControls runs, and adds the edit-only
 * nodes only if the caller passes true. layout places a control inside a rectangle given by two
 * corners.
 */
package xmleditor.gui.vizEdit.box;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.layout.Pane;

import xmleditor.gui.vizEdit.Box;

public class BoxControl extends Pane {

	// Eltern-Box
	private Box box;
	
	// Controls hinzufügen
	private List<Node> controls = new ArrayList();
	private List<Node> editControls = new ArrayList();

	// Konstruktor
	public BoxControl(Box box) {
		this.box = box;
	}

	// Layouting
	public void layout(Control control, double x, double y, double x2, double y2) {
		// Corners become a size: (10,20) to (110,50) gives 100 by 30, aligned top-left.
		double width = x2 - x;
		double height = y2 - y;
		layoutInArea(control, x, y, width, height, -1, HPos.LEFT, VPos.TOP);
	}

	// Hinzufügen
	public void add(Node control) {
		// The contains check keeps duplicates out, so adding the same node twice registers it
		// once.
		if (controls.contains(control) == false) {
			controls.add(control);
		}
	}
	public void addEditControl(Node control) {
		if (editControls.contains(control) == false) {
			editControls.add(control);
		}
	}
	
	// Entfernen
	public void remove(Node control) {
		// Removes from both lists, so callers need not know which list holds the node.
		controls.remove(control);
		editControls.remove(control);
	}
	
	// Anwenden
	public void applyControls(boolean isEdited) {
		// Plain controls are appended first, so edit controls come later in the child order and
		// draw above them.
		getChildren().addAll(controls);
		if (isEdited == true) {
			getChildren().addAll(editControls);
		}
	}

    // Shapes entfernen
    public void removeShapes() {
	}
	
	// Liefert Box
	public Box getBox() {
		return box;
	}
	
}
