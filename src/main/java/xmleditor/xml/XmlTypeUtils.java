/*
 * Tests the kind of JDOM content held by a tree node, mostly with instanceof, and checks whether
 * text spans several lines. Only isElement accepts a null tree node; the other node tests call
 * getNode on it directly.
 */
package xmleditor.xml;

import com.obtavio.xml.misc.XmlUtilsCommon;

import org.jdom2.CDATA;
import org.jdom2.Comment;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.EntityRef;
import org.jdom2.ProcessingInstruction;
import org.jdom2.Text;

import xmleditor.tree.FileTreeNode;

public class XmlTypeUtils
{

	public static boolean isEntityRef(FileTreeNode treeNode)
	{
		return treeNode.getNode() instanceof EntityRef;
	}

	public static boolean isComment(FileTreeNode treeNode)
	{
		return treeNode.getNode() instanceof Comment;
	}

	public static boolean isCDATA(FileTreeNode treeNode)
	{
		return treeNode.getNode() instanceof CDATA;
	}

	public static boolean isPI(FileTreeNode treeNode)
	{
		return treeNode.getNode() instanceof ProcessingInstruction;
	}

	public static boolean isText(FileTreeNode fileTreeNode)
	{
		// Compares exact classes, so Text subclasses such as CDATA return false here, while
		// isCDATA matches them with instanceof.
		return fileTreeNode.getNode().getClass().equals(Text.class);
	}

	private static boolean isMultiline(String text)
	{
		if (text == null)
			return false;

		if (text.contains("\n"))
			return true;
		return false;
	}

	public static boolean isMultiline(Content content)
	{
		// Reads the text with real newlines allowed and trimming on, then looks for "\n";
		// getNodeText must therefore return non-null.
		String valueCurr = XmlTextUtils.getNodeText(content, true);
		
		if (valueCurr.contains("\n"))
			return true;
		return false;
	}

	public static boolean isSingleTreeNode(FileTreeNode treeNode)
	{
		Content node = treeNode.getNode();
		return XmlUtilsCommon.isSingleNode(node);
	}

	public static boolean isElement(FileTreeNode fileTreeNode)
	{
		if (fileTreeNode == null)
			return false;
		return fileTreeNode.getNode() instanceof Element;
	}

}
