package xmleditor.panes.table.editing;

import org.jdom2.Attribute;

import xmleditor.file.ObjectMaster;
import xmleditor.tableedit.ColumnDefinition;
import xmleditor.tree.FileTreeNode;
import xmleditor.xml.XmlAttributeUtils;

/**
 * Delete the tree node and or attribute at the given cell position
 */
public class ModelTableDeleteValue
{
	/** 
	 * Delete the content node or attribute of the given cell
	 * @param om
	 * @param treeNode
	 * @param colDef
	 */
	public static void deleteAt(ObjectMaster om, FileTreeNode treeNode, ColumnDefinition colDef)
	{
		// content or attribute?		
		if (colDef.isContent())
		{
			// delete node
			if (treeNode != null)
			{ 
				// Only a content column deletes the whole node; an attribute column removes just
				// the named attribute and leaves the node in place.
				om.getFileTreeManager().deleteNode(treeNode, false, false, true);
			}
		}
		else if (colDef.isAttribute())
		{
			// delete value of attribute
			if (treeNode != null)
			{
				// No action is taken when the row has no node or the attribute is absent.
				Attribute attribute = XmlAttributeUtils.getAttribute(treeNode, colDef.getAttrName());
				if (attribute != null)
				{
					om.getFileTreeManager().deleteAttribute(treeNode, attribute, false);
				}
			}
		}
	}	
}
