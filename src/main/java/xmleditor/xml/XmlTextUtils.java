/*
 * Wraps XmlUtilsCommon.getNodeText with a fixed pilcrow marker for real newlines. Overloads
 * without a trimmed argument pass true, and the tree-node overloads simply unwrap the node's JDOM
 * content.
 */
package xmleditor.xml;

import com.obtavio.xml.misc.XmlUtilsCommon;

import org.jdom2.Content;

import xmleditor.tree.FileTreeNode;

public class XmlTextUtils
{

	public static String getNodeText(Content content, boolean mayHaveRealNewlines)
	{
		return getNodeText(content, mayHaveRealNewlines, true);
	}

	public static String getNodeText(FileTreeNode start, boolean mayHaveRealNewlines)
	{
		return getNodeText(start.getNode(), mayHaveRealNewlines, true);
	}

	public static String getNodeText(FileTreeNode start, boolean mayHaveRealNewlines, boolean trimmed)
	{
		return getNodeText(start.getNode(), mayHaveRealNewlines, trimmed);
	}

	private static String getNodeText(Content content, boolean mayHaveRealNewlines, boolean trimmed)
	{
		// Real newlines are marked with a pilcrow sign
		return XmlUtilsCommon.getNodeText(content, mayHaveRealNewlines, trimmed, "\u00b6");
	}
}
