package components.export.config;

/**
 * Plain holder of settings for the HTML export; all fields are public and mutable with defaults
 * set here.
 */
public class ExportConfigHtml {
	
	public String title = 
			"XML"; // title in head section of HTML
	
	/**
	 * Three states matter here: null, empty string and any other text each select a different
	 * heading.
	 */
	public String fileHeader = 
			null; // null: filename ; "": no heading ; "...text...." custom heading
	
	public String filename = 
			"input.html"; // filename to preselect for Open Input as XML
	
	public String elementNameValueSeparator = 
			": "; // string separating an element name with an element value

	/**
	 * Separator between values, distinct from elementNameValueSeparator which sits between a name
	 * and its value.
	 */
	public String separator = 
			"\t"; // string separating an element name with an element value

	public String newline = 
			"\n"; // used to separate newlines, should be \n always
	
	public boolean showLines = 
			true; // whether to show line numbers
	
	public boolean addFilenameHeading = 
			true; // whether to show filename above black table output
	
	public boolean interactive = 
			true; // whether to show buttons for collapsing / expanding the tree
	
	public boolean opened = 
			false; // interactive: whether to show all expanded at startup
	
	public boolean escape = 
			true; // whether to escape < and > in contents
	
	/**
	 * Output layouts for the HTML export; Simple is the default selected below.
	 */
	public enum ExportHtmlMode {
		Simple, // 2 lines per value
		Tables, // table output with footer containing elementname for each column in each row
		ExtBlue, // extended HTML mode with blue theme
		ExtBlack, // extended HTML mode oriented at terminal (black background etc)
		ExtOrange, 
	}
	
	public ExportHtmlMode mode = 
			ExportHtmlMode.Simple; // Simple or Table modes
	
}
