/*
 * Works out the text of one table cell from the row's display node and a column definition,
 * choosing by column kind. Content and attribute columns with a user selector evaluate that XPath
 * against the display node's element. Otherwise they follow the column's path steps down from the
 * display node. Index columns report a one-based position taken from the path between the table
 * node and the display node. Any unmatched column kind, or any node that cannot be found, yields
 * null.
 */
package xmleditor.panes.table.model;

import com.obtavio.misc.Pair;
import com.obtavio.misc.PathSteps;
import com.obtavio.xml.factory.PathStepsCache;
import com.obtavio.xml.misc.XPathUtils;

import cp.util.XmlBasics;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;

import xmleditor.file.ObjectMaster;
import xmleditor.tableedit.ColumnDefinition;
import xmleditor.tree.FileTreeNode;
import xmleditor.xml.EditorXmlUtils;
import xmleditor.xml.XmlAttributeUtils;
import xmleditor.xml.XmlFindUtils;
import xmleditor.xml.XmlPathUtils;
import xmleditor.xml.XmlTextUtils;

public class ModelTableGetValue 
{
	public static String getValue
	(
		ObjectMaster om,
		FileTreeNode tableTreeNode,
		FileTreeNode displayNode, 
		ColumnDefinition colDef,
		PathStepsCache cache
	) 
	{
		// A user selector takes priority over path steps for content and attribute columns alike.
		if (colDef.isContent())
		{
			if (colDef.hasUserSelector())
			{
				return getFromXPath(displayNode, colDef);
			}	
			return getElementValue(om, displayNode, colDef);
		}
		else if (colDef.isAttribute())
		{
			if (colDef.hasUserSelector())
			{
				return getFromXPath(displayNode, colDef);
			}	
			return getAttributeValue(om, displayNode, colDef);

		}
		else if (colDef.isIndex())
		{
			return getIndexValue(om, tableTreeNode, displayNode, colDef, cache);
		}
		// Columns of any other kind yield no value.
		return null;
	}
	
	private static String getFromXPath(FileTreeNode displayNode, ColumnDefinition colDef)
	{
		Content content = displayNode.getNode();
		// XPath is only evaluated against element nodes; other display nodes give null.
		if (!XmlBasics.isElement(content)){ return null; }
		Element element = (Element)content;
		
		String xPathValue = XPathUtils.getXPathValue(element, colDef.getUserSelector());
		return xPathValue;

	}
	
	private static String getElementValue(ObjectMaster om, FileTreeNode displayNode, ColumnDefinition colDef) 
    {
		
		PathSteps steps = new PathSteps(colDef.getSteps());
		
		// adaptPathSteps sets the last step to this column's occurrence index, so the column for
		// the second repeated child reads that child. Empty or parent steps are left as they are.
		ModelTableedit.adaptPathSteps(steps, colDef.getType(), colDef.getIndex(), colDef.getName());
		
		FileTreeNode treeNode = XmlFindUtils.findTreeNode(displayNode, steps, om);
		if (treeNode == null){ return null; }
		
		return XmlTextUtils.getNodeText(treeNode,false);
	}

    private static String getAttributeValue(ObjectMaster om, FileTreeNode displayNode, ColumnDefinition colDef)
    {
    	// Attribute columns use the steps unchanged to reach the owning node and then read the
    	// named attribute; a missing node or attribute gives null.
    	FileTreeNode treeNode = XmlFindUtils.findTreeNode(displayNode, colDef.getSteps(), om);
    	if (treeNode == null){ return null; }
    	Attribute attribute = XmlAttributeUtils.getAttribute(treeNode, colDef.getAttrName());
    	if (attribute == null){ return null; }
        return EditorXmlUtils.getValue(attribute);
    }
    
    private static String getIndexValue(ObjectMaster om, FileTreeNode tableTreeNode, FileTreeNode displayNode, ColumnDefinition colDef, PathStepsCache cache)
    {
    	PathSteps steps = XmlPathUtils.getTreeNodePathSteps(displayNode, tableTreeNode, cache);
    	// Trims the path from the table node to the display node down to index+1 steps, so the
    	// column reports the position at that ancestor level. For example, three steps with index
    	// 0 pop twice, keeping only the first step.
    	while (steps.size() - 1 > colDef.getIndex())
		{
			steps.pop();
		}
    	Pair<String,Integer> last = steps.getLastStep();
    	if (last == null){ return null; }
    	Integer index = last.getSecond();
		// Step positions are zero-based, so a stored 2 is shown as "3".
		index++;
		
		String text = "" + index;
		return text;
    }
}
