/*
 * Classifies JDOM content by its runtime class and maps it to XmlUtilsCommon.NODE_TYPE values, and
 * can replace a node with a new one of another type at the same position. Because CDATA is a
 * subclass of Text in JDOM, isText excludes it and getNodeType tests for CDATA before TEXT.
 * Converting types to and from strings is delegated to the application-specific handler held in
 * Global.
 */
package com.obtavio.xml.raw;

import com.obtavio.consumer.Global;
import com.obtavio.misc.PathSteps;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.content.AddContentUtils;
import com.obtavio.xml.raw.content.ContentUtils;

import org.jdom2.Attribute;
import org.jdom2.CDATA;
import org.jdom2.Comment;
import org.jdom2.Content;
import org.jdom2.DocType;
import org.jdom2.Element;
import org.jdom2.EntityRef;
import org.jdom2.ProcessingInstruction;
import org.jdom2.Text;

public class TypeUtils {

	public static boolean isDocType(final Content content) {
		if ((Object) content instanceof DocType) {
			return true;
		}
		else {
			return false;
		}
	}

	public static boolean isEntityRef(final Content content) {
		if ((Object) content instanceof EntityRef) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * CDATA nodes are Text in JDOM, so they are rejected here; only plain text answers true.
	 */
	public static boolean isText(final Content content) {
		if (content instanceof Text) {
			if ((Object) content instanceof CDATA) {
				return false;
			}
			return true;
		}
		else {
			return false;
		}
	}

	public static boolean isElement(final Content content) {
		if (content instanceof Element) {
			return true;
		}
		else {
			return false;
		}
	}

	public static boolean isComment(final Content content) {
		if ((Object) content instanceof Comment) {
			return true;
		}
		else {
			return false;
		}
	}

	public static boolean isCDATA(final Content content) {
		if ((Object) content instanceof CDATA) {
			return true;
		}
		else {
			return false;
		}
	}

	public static boolean isPI(final Content content) {
		if ((Object) content instanceof ProcessingInstruction) {
			return true;
		}
		else {
			return false;
		}
	}

	public static boolean isAttribute(final Object object) {
		if (object instanceof Attribute) {
			return true;
		}
		else {
			return false;
		}
	}

	public static boolean isContent(final Object object) {
		if (object instanceof Content) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Order matters: CDATA is tested before TEXT. Any other content, such as a DocType, or a null
	 * argument, prints a message to standard error and returns null.
	 */
	public static XmlUtilsCommon.NODE_TYPE getNodeType(final Content content) {
		if (isElement(content)) {
			return XmlUtilsCommon.NODE_TYPE.ELEMENT;
		}
		else if (isCDATA(content)) {
			return XmlUtilsCommon.NODE_TYPE.CDATA;
		}
		else if (isText(content)) {
			return XmlUtilsCommon.NODE_TYPE.TEXT;
		}
		else if (isPI(content)) {
			return XmlUtilsCommon.NODE_TYPE.PI;
		}
		else if (isComment(content)) {
			return XmlUtilsCommon.NODE_TYPE.COMMENT;
		}
		else if (isEntityRef(content)) {
			return XmlUtilsCommon.NODE_TYPE.ENTITY_REF;
		}
		else {
			System.err.println("Ungueltiger Knoten (kein Typ): " + content);
			return null;
		}

	}

	/**
	 * Maps a numeric code to a type: 0 ELEMENT, 1 CDATA, 2 TEXT, 3 PI, 4 COMMENT. ENTITY_REF has
	 * no code, and any other index prints to standard error and returns null.
	 */
	public static XmlUtilsCommon.NODE_TYPE getNodeType(final int index) {
		if (index == 0) {
			return XmlUtilsCommon.NODE_TYPE.ELEMENT;
		}
		else if (index == 1) {
			return XmlUtilsCommon.NODE_TYPE.CDATA;
		}
		else if (index == 2) {
			return XmlUtilsCommon.NODE_TYPE.TEXT;
		}
		else if (index == 3) {
			return XmlUtilsCommon.NODE_TYPE.PI;
		}
		else if (index == 4) {
			return XmlUtilsCommon.NODE_TYPE.COMMENT;
		}
		else {
			System.err.println("Kein Typ: " + index);
			return null;
		}
	}

	/**
	 * Builds the replacement from the old node's name without namespace and from
	 * ContentUtils.getValueOrFirstChild, using newString as the name when
	 * PathSteps.isContentSpecial accepts the old name. The new node is inserted before the old one
	 * and the old one removed only afterwards, so the replacement takes the same place among its
	 * siblings.
	 */
	public static Content setNodeType(final Content content, final XmlUtilsCommon.NODE_TYPE newType, final String newString,
			final String nameNew) {
		String name = ContentUtils.getNameWithoutNamespace(content);
		String value = ContentUtils.getValueOrFirstChild(content);
		if (PathSteps.isContentSpecial(name)) {
			name = newString;
		}

		Content newContent = AddContentUtils.createEmptyNodeNoNamespace(newType, name, value, nameNew);
		AddContentUtils.insertBefore(newContent, content);
		ContentUtils.removeContent(content);
		return newContent;
	}

	/**
	 * Both conversions go through Global.appSpecific, which must be set before either is called.
	 */
	public static String getNodeTypeString(final XmlUtilsCommon.NODE_TYPE type) {
		return Global.appSpecific.getNodeTypeString(type);
	}

	public static XmlUtilsCommon.NODE_TYPE getNodeTypeFromString(final String string)
	{
		return Global.appSpecific.getNodeTypeFromString(string);
	}

}
