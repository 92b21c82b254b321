/*
 * Holds a shared CSS style class name for medium titles.
 */
package cp.util;

public class FxConstants {
	
	public static final String CSS_CLASS_TITLES_MEDIUM = "titlesmed";

}
