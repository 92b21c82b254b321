package xmleditor.panes.table.editing;

import com.obtavio.misc.ListUtils;
import com.obtavio.misc.PathSteps;
import com.obtavio.xml.misc.XPathUtils;
import com.obtavio.xml.raw.TypeUtils;

import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;

import xmleditor.file.ObjectMaster;
import xmleditor.panes.table.model.ModelTableedit;
import xmleditor.tableedit.ColumnDefinition;
import xmleditor.tree.FileTreeNode;
import xmleditor.xml.EditorXmlUtils;
import xmleditor.xml.XmlAttributeUtils;
import xmleditor.xml.XmlFindUtils;

/**
 * Set the value of a single table cell
 */
public class ModelTableSetValue
{
	/** 
	 * Change the value of the given cell to the given new value
	 * @param om             for FileTreeManager
	 * @param displayNode    the tree-node for which the table is currently displayed
	 * @param treeNode       the tree-node in that row that corresponds to the column name 
	 * @param colDef
	 * @param colName		 the name of the column, if attributes are used, this is the whole X path
	 * @param newText        the change value as entered by the user
	 * @param editConfig     config for what to do when empty value is entered
	 * @param updateGui		 if true, tree gui update is done 
	 */
	public static void setValue(ObjectMaster om, FileTreeNode displayNode, FileTreeNode treeNode, ColumnDefinition colDef, String colName, String newText, TableEditConfig editConfig, boolean updateGui)
	{
		// content or attribute?		
		if (colDef.isContent())
		{
			if (colDef.hasUserSelector())
			{
				// change or delete an existing node (existence is not enforced)
				setContentXPathValue(om, displayNode, colDef, newText, editConfig, updateGui);
			}
			else
			{
				setContentValue(om, displayNode, treeNode, colDef, newText, editConfig, updateGui);
			}
		}
		else if (colDef.isAttribute())
		{
			if (colDef.hasUserSelector())
			{
				// change, create or delete the selected attribute
				setAttributeXPathValue(om, displayNode, colDef, newText, editConfig, updateGui);
			}
			else
			{
				setAttributeValue(om, displayNode, treeNode, colDef, colName, newText, editConfig, updateGui);
			}
		}
	}
	
	private static void setContentValue(ObjectMaster om, FileTreeNode displayNode, FileTreeNode treeNode, ColumnDefinition colDef, String newText, TableEditConfig editConfig, boolean updateGui)
	{
		// node parent may not exist for all elements -> create those on the fly
		
		/** re-adapt based on optional other-than-first index (and optionally others?) */
		PathSteps steps = new PathSteps(colDef.getSteps());
		// The column's path steps are copied before adapting them, so the column definition's own
		// steps stay unchanged.
		ModelTableedit.adaptPathSteps(steps, colDef.getType(), colDef.getIndex(), colDef.getName());

		// decide what to do
		boolean performDelete = getPerformDelete(editConfig, treeNode, newText);
				
		if (performDelete)
		{	// delete tree node - expect that it wasn't existing before, but remove it all the same
			if (treeNode != null)
			{
				om.getFileTreeManager().deleteNode(treeNode, false, updateGui, true);
			}
		}
		else 
		{ // create a new node					
			// A missing node is created along the path below the display node, then looked up
			// again because ensurePathExists does not return it.
			if (treeNode == null)
			{
				/** Create parent nodes if needed */
				om.getFileTreeManager().ensurePathExists(displayNode, steps);
				// re-get Treenode
				treeNode = XmlFindUtils.findTreeNode(displayNode, steps, om);
			}
			// If the node still cannot be found after creating the path, the edit is dropped
			// silently.
			if (treeNode == null) return;
			// set new text
			if (newText == null) newText = "";
			om.getFileTreeManager().changeNodeText(treeNode, newText, updateGui);
		}								
	}
	
	private static void setContentXPathValue(ObjectMaster om, FileTreeNode displayNode, ColumnDefinition colDef, String newText, TableEditConfig editConfig, boolean updateGui)
	{
		// get the xpath from the column, find existing target node for it
		String xpath = colDef.getUserSelector();
		Element element = (Element) displayNode.getNode();
		List<Content> contents = XPathUtils.selectContents(element, xpath);
		Content first = ListUtils.getFirst(contents);
		// Only the first XPath match is edited; if nothing matches, no node is created and the
		// edit is ignored.
		if (first == null) return;
		
		FileTreeNode treeNode = XmlFindUtils.findJTreeNode(om.getFileTreeManager().getRootTreeNode(), first);

		// decide what to do
		boolean performDelete = getPerformDelete(editConfig, treeNode, newText);
		
		if (performDelete)
		{
			// delete tree node - expect that it wasn't existing before, but remove it all the same
			if (treeNode != null)
			{
				om.getFileTreeManager().deleteNode(treeNode, false, updateGui, true);
			}
		}
		else
		{
			if (newText == null) newText = "";
			om.getFileTreeManager().changeNodeText(treeNode, newText, updateGui);
		}				
	}	
	
	private static void setAttributeValue(ObjectMaster om, FileTreeNode displayNode, FileTreeNode treeNode, ColumnDefinition colDef, String colName, String newText, TableEditConfig editConfig, boolean updateGui)
	{
		// if there's no existing node, create it now, except if it's to be deleted
		if ((treeNode == null) && !editConfig.toBeRemoved)
		{
			/** Create parent nodes if needed */
			om.getFileTreeManager().ensurePathExists(displayNode, colDef.getSteps());
			// re-get Treenode
			treeNode = XmlFindUtils.findTreeNode(displayNode, colDef.getSteps(), om);
		}
		if (treeNode == null) return;
		Attribute attribute = XmlAttributeUtils.getAttribute(treeNode, colDef.getAttrName());
		
		// decide what to do
		boolean performDelete = getPerformDelete(editConfig, null, newText);

		if (performDelete)
		{
			// delete attribute (if was existing)
			if (attribute !=null)
			{
				om.getFileTreeManager().deleteAttribute(treeNode, attribute, updateGui);
			}
		}		
		else if (attribute == null)
		{ // add new attribute
			// The attribute is created under the same name that existing attributes are
			// looked up by (getAttrName).
			om.getFileTreeManager().addAttribute(treeNode, colDef.getAttrName(), newText, false, updateGui, null);
		}
		else
		{ // change attribute value
			om.getFileTreeManager().changeAttributeValue(treeNode, attribute, newText, updateGui);
		}				
	}
	
	private static void setAttributeXPathValue(ObjectMaster om, FileTreeNode displayNode, ColumnDefinition colDef, String newText, TableEditConfig editConfig, boolean updateGui)
	{
		// get the xpath from the column, find existing target node for it
		String xpath = colDef.getUserSelector();
		Element element = (Element) displayNode.getNode();
		List<Attribute> attributes = XPathUtils.selectAttributes(element, xpath);
		Attribute attribute = ListUtils.getFirst(attributes);
		if (attribute == null)
		{
			
			if (!editConfig.toBeRemoved)
			{
				// create attribute and or host element and make sure it's named and pathed ok
				String attributeNameParsed	= XPathUtils.getAttributeName(xpath);
				String pathParsed			= XPathUtils.getPathName(xpath);
				FileTreeNode treeNode = null;
				if (pathParsed == null)
				{
					treeNode = displayNode;
				}
				else
				{
					// find element for this path
					List<Element> contents = XPathUtils.selectElements(element, pathParsed);
					Element attributeParent = ListUtils.getFirst(contents);
					treeNode = XmlFindUtils.findJTreeNode(om.getFileTreeManager().getRootTreeNode(), attributeParent);
					// also find tree node in view
					if (treeNode == null)
					{
						// apparently no content exists for this path - recreate path
						PathSteps steps = new PathSteps(pathParsed);
						if (steps != null)
						{
							/** Create parent nodes if needed */
							om.getFileTreeManager().ensurePathExists(displayNode, steps);
							// re-get Treenode
							treeNode = XmlFindUtils.findTreeNode(displayNode, steps, om);
						}
						
						
					}					
				}
				// create attribute on top of it
				if (treeNode != null)
				{
					if (attributeNameParsed != null)
					{
						om.getFileTreeManager().addAttribute(treeNode, attributeNameParsed, newText, false, updateGui, null);
					}
				}
			}
			return;
		}
		
		// The tree node is looked up from the attribute's owning element, which may lie below the
		// display node.
		Element attributeParent = attribute.getParent();
		FileTreeNode treeNode = XmlFindUtils.findJTreeNode(om.getFileTreeManager().getRootTreeNode(), attributeParent);

		// decide what to do
		boolean performDelete = getPerformDelete(editConfig, null, newText);
		if (performDelete)
		{
			om.getFileTreeManager().deleteAttribute(treeNode, attribute, updateGui);
		}
		else
		{
			om.getFileTreeManager().changeAttributeValue(treeNode, attribute, newText, updateGui);
		}				
	}
	
	/**
	 * Check if the current action is to be a delete operation or not
	 * @param editConfig
	 * @param treeNode
	 * @param newText
	 * @return true if the value is to be deleted
	 */
	private static boolean getPerformDelete(TableEditConfig editConfig, FileTreeNode treeNode, String newText)
	{
		// decide what to do
		boolean performDelete = false;
		// action is delete if flagged for removal
		if (editConfig.toBeRemoved)			
		{
			performDelete = true;
		}
		// ...or if empty value and cell is set to be removed
		else if ((newText != null) && (newText.isEmpty()) && editConfig.removeContentOfEmptyValues)
		{
			// empty now, also empty before?
			Content content = null;
			if (treeNode != null)
			{
				content = treeNode.getNode();
			}
			if (TypeUtils.isElement(content))
			{
				// does the element contain only text?
				boolean hasOnlyText = EditorXmlUtils.hasTextOnly((Element) content);
				// yes, so it can be deleted
				if (hasOnlyText)
				{
					performDelete = true;
				}				
			}
			else
			{
				// Non-element or missing content counts as deletable once the new text is empty.
				performDelete = true; // new text is empty, old content is something else (not an element) -> probably attribute, so delete
			}
		}
		return performDelete;		
	}
}
