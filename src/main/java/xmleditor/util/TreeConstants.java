/*
 * Holds the TreeTargetPos enum with its three positions: ABOVE, BELOW and IN.
 */
package xmleditor.util;

public class TreeConstants {

	public static enum TreeTargetPos {
		ABOVE, BELOW, IN;
	}
}
