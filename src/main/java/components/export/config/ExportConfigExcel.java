package components.export.config;

/**
 * Plain holder of settings for the Excel export; fields are public and read directly.
 */
public class ExportConfigExcel {
	  
	public int groupsCount =
			+ 8; // depth levels
	public int groupsStartAt =
			+ 0; // column where first group starts
	public boolean groupsAtEnd =
			false; // groups at end / beginning
	
}
