package xmleditor.gui.vizEdit.paint;

/**
 * A mutable position on the visual editor's canvas.
 */
public class Pos {

	public double x = 0;
	public double y = 0;

	public Pos() {
	}

	public Pos(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Always returns a new instance.
	 */
	public static Pos get(double x, double y) {
		return new Pos(x, y);
	}

	/**
	 * Subtracts b from a in place, so a then holds the offset from b to the old a.
	 */
	public static void substract(Pos a, Pos b) {
		a.x -= b.x;
		a.y -= b.y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
