/*
 * Changes the value or name of an existing JDOM node, with each node type handled in its own
 * branch. setValue adjusts the text so it stays valid for CDATA and comments, and
 * setContentNameAndNamespace resolves a possibly prefixed name, renames the node through setName
 * and then applies the namespace to elements.
 */
package com.obtavio.xml.raw.content;

import com.obtavio.misc.Pair;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.TypeUtils;

import org.jdom2.CDATA;
import org.jdom2.Comment;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.EntityRef;
import org.jdom2.Namespace;
import org.jdom2.ProcessingInstruction;
import org.jdom2.Text;

public class ChangeContentUtils {
	/**
	 * A null value is treated as empty. For elements only the first text child changes, or a new
	 * one is inserted at index 0, so child elements remain.
	 */
	public static void setValue(Content content, String value) {
		if (value == null) {
			value = "";
		}

		if (TypeUtils.isElement(content)) {
			Element element = (Element) content;
			Text firstText = ContentUtils.getFirstText(element);
			if (firstText == null) {
				// create text
				Text newText = new Text(value);
				element.addContent(0, newText);
			} else {
				// existing text is changed
				firstText.setText(value);
			}
		} else if (TypeUtils.isText(content)) {
			((Text) content).setText(value);
		} else if (TypeUtils.isPI(content)) {
			((ProcessingInstruction) content).setData(value);
		} else if (TypeUtils.isCDATA(content)) {
			// "]]>" would close the CDATA section, so it is rewritten.
			String actualValue = value.replaceAll("]]>", "__>");

			((CDATA) content).setText(actualValue);
		} else if (TypeUtils.isComment(content)) {
			String actualValue = value;

			// valid text must not contain a double hyphen "--"
			while (actualValue.contains("--")) {
				// One pass can leave new pairs, so it repeats: "a---b" becomes "a--b", then "a-b".
				actualValue = actualValue.replaceAll("--", "-");
			}
			// Trailing hyphens are stripped because a comment's text cannot end with "-".
			while (actualValue.endsWith("-")) {
				actualValue = actualValue.substring(0, actualValue.length() - 1);
				if (actualValue.length() == 0) {
					break;
				}
			}

			((Comment) content).setText(actualValue);
		}
	}


	/**
	 * @param content
	 * @param name
	 * @return true if everything ok
	 */
	public static boolean setContentNameAndNamespace(Content content, String name) {
		Pair<String, Namespace> found = null;
		try {
			found = XmlUtilsCommon.findNameAndNamespace(content,name);
		} catch (Exception e) {
			return false;
		}

		if ((found.getFirst() == null) || (found.getSecond() == null)) {
			return false;
		}

		try {
			setName(content, found.getFirst());
		} catch (Exception e) {
			// guard against illegal names
			return false;
		}

		if (TypeUtils.isElement(content)) {
			Element element = (Element) content;
			element.setNamespace(found.getSecond());
		}

		return true;
	}

	/**
	 * Only elements, processing instructions and entity references are renamed; other content is
	 * left unchanged.
	 */
	public static void setName(Content content, String name) {
		if (TypeUtils.isElement(content)) {
			((Element) content).setName(name);
		}

		if (TypeUtils.isPI(content)) {
			((ProcessingInstruction) content).setTarget(name);
		}
		if (TypeUtils.isEntityRef(content)) {
			((EntityRef) content).setName(name);
		}
	}
}
