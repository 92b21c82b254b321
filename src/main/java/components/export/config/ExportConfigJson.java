package components.export.config;

/**
 * Settings for the JSON export; beforeAttribute marks attribute keys so they can be told apart
 * from element keys.
 */
public class ExportConfigJson {
	  
	public String indent =
			"  "; // string to indent with
	
	public String newline =
			"\n"; // string to use as newline
	
	public String beforeAttribute =
			"@"; // leading of attribute key, e.g. @
	
	public String separator =
			": "; // " = "

	public boolean addRoot =
			false; // whether to add rootnode
	
}
