package xmleditor.panes.table.editing;

/**
 * Configuration for table editing
 */
public class TableEditConfig
{
	/** if true, the elements will be deleted, if value is empty and content is only text */
	public boolean removeContentOfEmptyValues = false; 
	/** if true, this value is to be removed, regardless of what else is set */
	public boolean toBeRemoved = false;
}
