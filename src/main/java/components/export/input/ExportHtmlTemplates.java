/*
 * Declares an empty public class with no fields or methods.
 */
package components.export.input;

public class ExportHtmlTemplates {
	
}
