/*
 * Reads and writes the list of insert-text buttons as an XML file whose root holds one Button
 * element per entry, each with caption, text and shortcut children. read fills the caller's list
 * in place and clears it only once the file has parsed into a document, so a failed read leaves
 * the previous contents. save builds the whole document in memory and writes it as UTF-8. Errors
 * on either side are logged as warnings, not thrown.
 */
package xmleditor.config;

import com.obtavio.xml.document.DocumentComplete;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;

import xml.LogHandler;

import xmleditor.textedit.InsertTextButton;
import xmleditor.xml.EditorXmlUtils;

public class InsertTextButtonPersistence
{
	private static final String BUTTON = "Button";

	private static final String CAPTION = "caption";

	private static final String TEXT = "text";

	private static final String SHORTCUT = "shortcut";

	public static void read( File file, List<InsertTextButton> insertTextButtons )
	{
		try
		{
			DocumentComplete result = EditorXmlUtils.readFile( file );
			Document document = result.getDocument();
			if( document != null )
			{
				read( document, insertTextButtons );
			}
		}
		catch( Exception ex )
		{
			LogHandler.warn( "Failed to read InsertTextButtons: " + ex.getMessage() );
		}
	}

	private static void read( Document document, List<InsertTextButton> insertTextButtons )
	{
		// Cleared here, after a document exists, so the file's buttons replace the list rather
		// than being appended to it.
		insertTextButtons.clear();

		Element rootElement = document.getRootElement();

		//XML-Elemente lesen
		List<Element> buttonElements = rootElement.getChildren( BUTTON );
		// Only direct children of the root named Button are read; any other elements are ignored.
		for( Element buttonElement : buttonElements )
		{
			InsertTextButton button = readButton( buttonElement );
			if( button != null )
			{
				insertTextButtons.add( button );
			}
		}
	}

	private static InsertTextButton readButton( Element element )
	{
		// JDOM's getChildText yields null for a missing child, and that null is passed into the
		// button unchanged.
		String caption = element.getChildText( CAPTION );
		String text = element.getChildText( TEXT );
		String shortcut = element.getChildText( SHORTCUT );

		InsertTextButton button = new InsertTextButton( caption, text, shortcut );
		return button;
	}

	//Speichern
	public static void save( File file, List<InsertTextButton> insertTextButtons )
	{
		Element rootElement = new Element( "list" );
		Document newDocument = new Document( rootElement );

		for( InsertTextButton button : insertTextButtons )
		{
			Element newElement = new Element( BUTTON );

			Element caption = new Element( CAPTION );
			Element text = new Element( TEXT );
			Element shortcut = new Element( SHORTCUT );

			caption.setText( button.caption );
			text.setText( button.text );
			shortcut.setText( button.shortcut );

			newElement.addContent( caption );
			newElement.addContent( text );
			newElement.addContent( shortcut );

			rootElement.addContent( newElement );
		}

		// A write failure is only logged, so the caller is not told whether the file was saved.
		try
		{
			EditorXmlUtils.writeToFile( newDocument, file, "UTF-8" );
		}
		catch( IOException ex )
		{
			LogHandler.warn( "Failed to write InsertTextButtons: " + ex.getMessage() );
		}
	}

}
