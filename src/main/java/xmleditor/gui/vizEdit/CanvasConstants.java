/*
 * Holds the CSS class name for lines and two side enums. The enums' is-methods compare by
 * identity, so each returns true for exactly one constant.
 */
package xmleditor.gui.vizEdit;

public class CanvasConstants {

	public static String CSS_CLASS_LINE = "viz_line";

	public enum CanvasAlign {
		LEFT, RIGHT, TOP, BOTTOM;
		public boolean isLeft() {
			return this == LEFT;
		}
		public boolean isRight() {
			return this == RIGHT;
		}
		public boolean isTop() {
			return this == TOP;
		}
		public boolean isBottom() {
			return this == BOTTOM;
		}
	}
	
	/**
	 * Same four sides as CanvasAlign plus CENTER, which adds isCenter, the one check CanvasAlign
	 * lacks.
	 */
	public enum ModeLineOut {
		LEFT, RIGHT, TOP, BOTTOM, CENTER;
		public boolean isLeft() {
			return this == LEFT;
		}
		public boolean isRight() {
			return this == RIGHT;
		}
		public boolean isTop() {
			return this == TOP;
		}
		public boolean isBottom() {
			return this == BOTTOM;
		}
		public boolean isCenter() {
			return this == CENTER;
		}
	}
	
}
