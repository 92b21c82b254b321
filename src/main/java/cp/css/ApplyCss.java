/*
 * Holds a CSS class name and a shared IApplyCss instance, null until assigned.
 */
package cp.css;

public class ApplyCss {
	
	public static final String CSS_CLASS_TITLES = "titles";
	
	public static IApplyCss INST = null;

}
