package components.export.config;

/**
 * Settings for the plain text export; most strings default to empty so they add nothing unless
 * set.
 */
public class ExportConfigText {
	  
	public String indent =    
			"  "; // string to indent with
	
	public String newline =  
			"\n"; // string to use as newline
	
	  
	public String beforeElement = "# "; // usually "// " or "# " or nothing
	
	public String afterElement =  "";       // usually nothing
	
	public String afterValueHasChildren = ""; // appended after value if the element has children
	
	/**
	 * comment line <close /> after tree is closed again, or empty;
	 * add here e.g. <pre>#</pre>
	 */
	public String closeHasChildren = "";
	
	// the following TWO fields will be applied to an element always:
	/**
	 * string to add in an extra line before single element if no value,
	 * e.g. <pre>:</pre> if all single children elements should have ":" appended
	 */
	public String beforeSingleElement =  "";       // usually nothing

	/**
	 * string to add after a single element
	 * e.g. <pre>;</pre> if all should have ";" appended.
	 */
	public String afterSingleElement =   "";       // usually nothing
	
	
	/**
	 * string to append to a value,
	 * use to prefix each element after its content if
	 * beforeElement and afterElement are used minimal or
	 * empty and elements have both value and subelements, e.g. <pre>:</pre>.
	 */
	public String afterValue =   "";       // usually nothing

	public String beforeElementValue =   "";
	public String afterElementValue =    "";

	public String nameValueSeparator =    ": ";

	public String beforeAttributeValue = "\""; // usually " or nothing
	/**
	 * Only takes effect together with beforeAttributeValue.
	 */
	public String afterAttributeValue =  "\""; // usually " or nothing; is ignored if beforeAttributeValue empty

	/**
	 * Where attributes are written relative to their element; see ExportAttributePos.
	 */
	public ExportAttributePos attributePos = ExportAttributePos.DEFAULT;
	
	public String beforeAttribute = "@";
	public String afterAttribute = "";
	public String attributeNameValueSeparator = "=";
	
	public String beforeComment = "// ";
	public String afterComment = ""; // is appended after comment, e.g. empty line with comment marker
	
	public String beforeCdata = "> ";
	public String afterCdata = "";
	
	public String beforePi = "<?";
	public String afterPi = "?>";
	
	// Possible usage: after a closed lonely bracket,
	// output nested content without newline
	// Possible usage: add an empty line after an element with children was output
	public boolean newLineBeforeElementContent = true;
	public boolean newLineAfterElementContent = false;
	
	// useful if no lonely brackets are output to close a tree
	public boolean indentNameValueSeparator = false;
	
	// the following affects beforeElement and afterElement:
	// whether to indent those even they are empty, e.g. if only afterElement empty, but present
	// if beforeElement is present, indentation is always done
	// if unsure, false is safe if everything is fine without
	public boolean indentGlobal = false;
	
	// whether to remove "\r\n" and "\n" from values
	public boolean removeLineBreaks = false;
	
	/**
	 * Attribute placement choices; the is... helpers let callers test a mode without comparing
	 * constants directly.
	 */
	public enum ExportAttributePos {
		DEFAULT, // inside the element brackets, included in each
		AFTER_VALUE, // separate, inside brackets if value present, but not for empty element
		SEPARATE_LINES; // separate line for each attribute, NOT inside brackets
		public boolean isDefault() { return this == DEFAULT; }
		public boolean isAfterValue() { return this == AFTER_VALUE; }
		public boolean isSeparateLines() { return this == SEPARATE_LINES; }
	}
	
}
