package components.export.input;

import java.io.File;

import org.jdom2.Document;

/**
 * Supplies the document and naming details that the export reads.
 */
public interface IExportInputProvider {
	  
	/** provide the document to export */
	public Document getDocument();
	
	/** name of file to display as first, separate line */
	public String getExportTitle();
	
	/** filename of original document, null for unnamed */
	public String getXmlFilename();
	
	/** File for current editing window */
	public File getFile();
	
}
