package components.export.input;

/**
 * Supplies settings from the host application to the export.
 */
public interface IExportConfigProvider {
	
	public int getFontSize(); // in pt
	
	/** whether the user has selected something in the application */
	public boolean hasSelectionInWindow();
	
}
