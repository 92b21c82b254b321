package components.export.contents;

import javafx.scene.Node;
import javafx.scene.control.ToggleButton;

/**
 * One selectable export format, tying its button, details pane and implementation together.
 */
public class ExportContent {
	  
	/** title of button */
	public String title;
	
	/** button to select */
	public ToggleButton button;
	
	/** details pane of content */
	public Node details;
	
	/** contains special specific implementation */
	public PaneExportBase impl;
	
}
