package xmleditor.gui.vizEdit.paint;

import javafx.scene.Node;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;
import javafx.scene.shape.Rectangle;

import xmleditor.gui.vizEdit.CanvasConstants;

/**
 * Paints shapes as nodes into a pane, with a current color like a graphics context. Shapes take no
 * mouse events, so the events reach the pane or box below.
 */
public class ShapePainter {

	private final Pane pane;
	/**
	 * Shapes are black until setColor is called.
	 */
	private Color color = Color.BLACK;

	public ShapePainter(Pane pane) {
		this.pane = pane;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void fillRect(double x, double y, double width, double height) {
		Rectangle rect = new Rectangle(x, y, width, height);
		rect.setFill(color);
		add(rect);
	}

	public void drawRect(double x, double y, double width, double height) {
		Rectangle rect = new Rectangle(x, y, width, height);
		// No fill, so only the outline is painted.
		rect.setFill(null);
		rect.setStroke(color);
		add(rect);
	}

	/**
	 * A connector line between boxes gets the CSS class CanvasConstants.CSS_CLASS_LINE, by which it
	 * is found to be removed, and goes below all other nodes of the pane, so it stays behind the
	 * boxes when lines are redrawn.
	 */
	public void drawLine(double x1, double y1, double x2, double y2, boolean connector) {
		Line line = new Line(x1, y1, x2, y2);
		line.setStroke(color);
		if (connector) {
			line.getStyleClass().add(CanvasConstants.CSS_CLASS_LINE);
			// Set here because connectors do not go through add.
			line.setMouseTransparent(true);
			// Index 0 puts the line behind everything already in the pane. Lines that are not
			// connectors go on top through add.
			pane.getChildren().add(0, line);
		} else {
			add(line);
		}
	}

	/**
	 * Adds the node on top of what is painted so far.
	 */
	public void add(Node node) {
		// Every shape added here lets mouse events pass to the pane or box below.
		node.setMouseTransparent(true);
		pane.getChildren().add(node);
	}

}
