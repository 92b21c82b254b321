package com.obtavio.consumer;

import org.jdom2.output.Format;

import com.obtavio.xml.misc.XmlUtilsCommon;

/**
 * What the XML core needs from the application using it: texts, node type names, output
 * settings and error display.
 */
public interface IAppSpecific
{
	/** Shows the error to the user in a message box (and logs it). */
	void errorWithMessageBox(Throwable e);

	/** Encoding used when a file does not declare one. */
	String getDefaultEncoding();

	/** Localized text for the key. */
	String getLangString(String key);

	/** Line separator used when writing XML. */
	String getLineSeparator();

	/** Node type named by a path step name (special names such as "#text"), null for an element name. */
	XmlUtilsCommon.NODE_TYPE getNodeTypeFromString(String string);

	/** Like getNodeTypeFromString, but also accepts the names of all node types usable in queries. */
	XmlUtilsCommon.NODE_TYPE getNodeTypeFromStringAll(String string);

	/** Path step name of the node type. */
	String getNodeTypeString(XmlUtilsCommon.NODE_TYPE type);

	/** Output format for writing XML in the encoding. */
	Format getPrettyFormat(String encoding);

	/** Localized label of the node type. */
	String getTextForNodeType(XmlUtilsCommon.NODE_TYPE type);
}
