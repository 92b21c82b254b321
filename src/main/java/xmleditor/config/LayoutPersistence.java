/*
 * Serialises a visual-editor Layout, made of a name and a tree of Boxes, to XML and back.
 * readLayout parses the file, reads the name, then recursively rebuilds each Box from its x, y,
 * line-out mode and index children and its childrenBoxes list. save walks the same tree through
 * getBoxElement and writes UTF-8. The line-out mode is stored as an integer code from 0 to 4,
 * translated by readBox and getLineOutInt. Read failures yield null and write failures are only
 * logged.
 */
package xmleditor.config;

import com.obtavio.xml.document.DocumentComplete;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;

import xml.LogHandler;

import xmleditor.gui.vizEdit.Box;
import xmleditor.gui.vizEdit.CanvasConstants.ModeLineOut;
import xmleditor.gui.vizEdit.Layout;
import xmleditor.xml.EditorXmlUtils;

public class LayoutPersistence
{
	private static final String ROOT_ELEMENT = "xmleditor.gui.vizEdit.Layout";

	private static final String BOX_ELEMENT = "xmleditor.gui.vizEdit.Box";

	private static final String LAYOUT_NAME = "name";

	private static final String ROOT_BOX = "rootBox";

	private static final String X = "x";

	private static final String Y = "y";

	private static final String MODE_LINE_OUT = "modeLineOut";

	private static final String INDEX_IN_PARENT = "indexInParent";

	private static final String CHILDREN_BOXES = "childrenBoxes";

	/**
	 * Integer codes for ModeLineOut written into modeLineOut; changing them stops files saved with
	 * the old codes from reading back correctly.
	 */
	private static int MODE_TOP = 0;

	private static int MODE_RIGHT = 1;

	private static int MODE_BOTTOM = 2;

	private static int MODE_LEFT = 3;

	private static int MODE_CENTER = 4;

	//Lesen
	public static Layout readLayout( File file )
	{
		try
		{
			DocumentComplete result = EditorXmlUtils.readFile( file );
			Document document = result.getDocument();
			if( document == null )
			{
				return null;
			}

			return readLayout( document );
		}
		catch( Exception ex )
		{
			LogHandler.warn( "Failed to read Layout: " + ex.getMessage() );
			return null;
		}
	}

	private static Layout readLayout( Document document )
	{
		Element rootElement = document.getRootElement();

		Layout layout = new Layout();

		//Name des Layout
		String layoutName = rootElement.getChildText( LAYOUT_NAME );
		layout.name = layoutName;

		//Wurzel-Element der Box-Hierachie
		Element childRootBox = rootElement.getChild( ROOT_BOX );

		//Wurzel-Box
		Box rootBox = readBox( childRootBox );
		// If the rootBox element is missing, readBox fails on a null element, and the outer
		// readLayout catches that and returns null.
		layout.rootBox = rootBox;

		return layout;
	}

	private static Box readBox( Element element )
	{
		Box box = new Box();
		// A fresh list is created so that the recursive reads below can append this box's children
		// to it.
		box.childrenBoxes = new ArrayList<Box>();

		// A missing or unparsable number comes back as -1, so a box with no x child reads as x =
		// -1.
		double x = getDouble( element, X );
		double y = getDouble( element, Y );
		int modeLineOut = getInt( element, MODE_LINE_OUT );
		int indexInParent = getInt( element, INDEX_IN_PARENT );

		box.x = x;
		box.y = y;
		// Codes outside 0 to 4, including the -1 returned for a missing value, leave the mode
		// null.
		ModeLineOut mode = null;
		if( modeLineOut == MODE_LEFT )
		{
			mode = ModeLineOut.LEFT;
		}
		if( modeLineOut == MODE_RIGHT )
		{
			mode = ModeLineOut.RIGHT;
		}
		if( modeLineOut == MODE_TOP )
		{
			mode = ModeLineOut.TOP;
		}
		if( modeLineOut == MODE_BOTTOM )
		{
			mode = ModeLineOut.BOTTOM;
		}
		if( modeLineOut == MODE_CENTER )
		{
			mode = ModeLineOut.CENTER;
		}
		box.modeLineOut = mode;
		box.indexInParent = indexInParent;

		//Kindelemente eintragen
		Element childrenElement = element.getChild( CHILDREN_BOXES );
		//Liste mit Box-Elementen
		List<Element> childrenBoxes = childrenElement.getChildren( BOX_ELEMENT );

		//Elementbox erzeugen und in Liste eintragen
		for( Element boxElement : childrenBoxes )
		{
			// Recursion depth follows the nesting of boxes; a box element without a childrenBoxes
			// child makes the lookup above fail, and the whole layout read then returns null.
			box.childrenBoxes.add( readBox( boxElement ) );
		}

		return box;

	}

	private static int getInt( Element element, String name )
	{
		String value = element.getChildText( name );

		Integer parsed = null;
		try
		{
			// Integer.valueOf throws on null or on text such as 1.5; the exception is logged and
			// -1 is returned, so -1 also means not set.
			parsed = Integer.valueOf( value );
		}
		catch( Exception e )
		{
			LogHandler.warn( "Failed to parse value", e );
		}
		if( parsed == null )
		{
			return -1;
		}
		return parsed.intValue();
	}

	private static double getDouble( Element element, String name )
	{
		String value = element.getChildText( name );

		Double parsed = null;
		try
		{
			// Double.valueOf(null) throws a NullPointerException, which the broad catch turns into
			// a result of -1.0.
			parsed = Double.valueOf( value );
		}
		catch( Exception e )
		{
			LogHandler.warn( "Failed to parse value", e );
		}
		if( parsed == null )
		{
			return -1;
		}
		return parsed.doubleValue();
	}

	//Schreiben
	public static void save( File file, Layout layout )
	{
		//Rootelement
		Element rootElement = new Element( ROOT_ELEMENT );
		Document newDocument = new Document( rootElement );

		//Name hinzufügen
		setChild( rootElement, LAYOUT_NAME, layout.name );

		// The root box is tagged rootBox rather than with the Box class name, matching the element
		// readLayout looks up.
		Element rootBox = getBoxElement( layout.rootBox, true );
		rootElement.addContent( rootBox );

		//Layout speichern
		try
		{
			EditorXmlUtils.writeToFile( newDocument, file, "UTF-8" );
		}
		catch( IOException ex )
		{
			LogHandler.warn( "Failed to write Layout: " + ex.getMessage() );
		}
	}

	private static Element getBoxElement( Box box, boolean rootBox )
	{
		// Child boxes use the qualified Box name, because readBox selects children by that tag.
		Element boxElement = new Element( rootBox ? ROOT_BOX : BOX_ELEMENT );

		//X- und Y-Koordinaten setzen
		setChild( boxElement, X, "" + box.x );
		// Doubles are written in their default string form, for example 12.5 or 1.0E10, which
		// Double.valueOf reads back.
		setChild( boxElement, Y, "" + box.y );
		// Requires a non-null modeLineOut, because getLineOutInt calls methods on it.
		setChild( boxElement, MODE_LINE_OUT, "" + getLineOutInt( box ) );
		setChild( boxElement, INDEX_IN_PARENT, "" + box.indexInParent );

		// Written even when empty, because readBox expects every box element to have this child.
		Element childrenBoxes = new Element( CHILDREN_BOXES );
		//Kindelement für jede Box erzeugen
		for( Box childBoxElement : box.childrenBoxes )
		{
			Element childBox = getBoxElement( childBoxElement, false );
			childrenBoxes.addContent( childBox );
		}

		//Kindelement hinzufügen
		boxElement.addContent( childrenBoxes );

		return boxElement;
	}

	private static void setChild( Element element, String name, String value )
	{
		Element newElement = new Element( name );
		newElement.setText( value );
		element.addContent( newElement );
	}

	private static int getLineOutInt( Box box )
	{
		ModeLineOut modeLineOut = box.modeLineOut;
		// Checked in the order left, right, top, bottom, center; a mode that answers none of them
		// gives -1, which readBox maps back to null.
		if( modeLineOut.isLeft() )
		{
			return MODE_LEFT;
		}
		if( modeLineOut.isRight() )
		{
			return MODE_RIGHT;
		}
		if( modeLineOut.isTop() )
		{
			return MODE_TOP;
		}
		if( modeLineOut.isBottom() )
		{
			return MODE_BOTTOM;
		}
		if( modeLineOut.isCenter() )
		{
			return MODE_CENTER;
		}
		return -1;
	}

}
