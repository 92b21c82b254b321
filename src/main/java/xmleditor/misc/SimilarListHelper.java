package xmleditor.misc;

import com.obtavio.menu.menudef.MenuDef;
import com.obtavio.menu.menudef.MenuItemDef;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Content;

import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.tree.FileTreeNode;
import xmleditor.util.XmlCloneUtils;
import xmleditor.util.XmlSimilarUtils;
import xmleditor.xml.XmlFindUtils;
import xmleditor.xml.XmlGetUtils;
import xmleditor.xml.XmlNameUtils;
import xmleditor.xml.XmlQueryUtils;
import xmleditor.xml.XmlUpdateUtils;

/**
 * Builds the "similar elements" menu for a tree node; each entry adds a clone of one related
 * element to every selected node.
 */
public class SimilarListHelper 
{
	/** List of elements related with current node */
	private List<FileTreeNode> elements = null;
	
	/** Object master */
	private ObjectMaster om = null;
	
	/** Size limit */
	private int SIZE_LIMIT = 20;
	
	/** 
	 * Constructor
	 **/
	public SimilarListHelper (ObjectMaster om)
	{
		this.om = om;
	}
	
	/**
	 * Update items
	 **/
	public void updateItems (MenuDef menu, FileTreeNode treeNode, boolean empty)
	{
		// Remove all items
		menu.getItems().clear();
		
		// Find sibling elements
		if (treeNode.equals(om.getFileTreeManager().getRootTreeNode()))
		{
			// Work already on root element, the list has only children then			
			elements = XmlQueryUtils.getChildrenNames(treeNode, om, -1);
		}
		else
		{
			elements = XmlSimilarUtils.getChildOutlinesSiblings(treeNode, om, -1);
		}
		
		// Counts menu items added, so at most SIZE_LIMIT (20) entries are shown even when more
		// elements are found.
		int i=0;
		
		// Iterate through all similarity elements
		for (FileTreeNode curr : elements)
		{
			// Limit
			if (i > SIZE_LIMIT-1)
			{
				break;
			}
			
			// Set text
			StringBuilder sb = new StringBuilder();
			sb.append(XmlNameUtils.getNodeName(curr.getNode()));
			
			// Find suggested sub-elements
			List<FileTreeNode> children = XmlGetUtils.getValidChildren(curr, om);
			if (children.size() > 0)
			{
				sb.append(" (");
				// Shows at most the first three child names; a fourth or later child is summarised
				// as ", ..." (e.g. a, b, c, ...).
				for (int j=0;j<children.size() && j<=2;j++)
				{
					if (j != 0)
						sb.append(", ");
					sb.append(XmlNameUtils.getNodeName(children.get(j).getNode()));
				}
				if (children.size() > 3)
				{
					sb.append(", ...");
				}	
				sb.append(")");
			}
			
			// Create item
			final MenuItemDef newItem = new MenuItemDef(sb.toString());
			// The action captures this loop's element and the "empty" flag as they were when the
			// menu was built.
			newItem.setOnAction(()->addTreeNodeCloned(curr, empty));
			
			// Add item
			menu.getItems().add(newItem);
			i++;
		}
		
		// Tests the whole list rather than the item count, so the disabled placeholder appears
		// only when nothing was found at all.
		if (elements.isEmpty())
		{
			MenuItemDef dummyItem = new MenuItemDef("[" + L.get("NO_SUGGESTIONS") + "]");
			dummyItem.setDisable(true);
			menu.getItems().add(dummyItem);
		}
		
		// Refill Fx menu according to menu def
		menu.refill();
	}
	
	/**
	 * Add clone of the tree node
	 **/
	private void addTreeNodeCloned (FileTreeNode template, boolean empty)
	{
		List<Content> contentAdded = new ArrayList<Content>();
		List<FileTreeNode> nodes = om.getSelectedTreeNodes();
		for (int i=0;i<nodes.size();i++)
		{
			// Clones the template once per selected node, so no two targets share the same content
			// object.
			Content cloned = XmlCloneUtils.cloneNodeFiltered(template, om.getFileTreeManager().getUndoManager());
			Content addedContent = om.getFileTreeManager().addNode(nodes.get(i), cloned, false);
			contentAdded.add(addedContent);
		}
		
		// Apply the changes to the tree
		om.getFileTreeManager().applyResults(true);
		
		// Empty the node?
		if (empty)
		{
			for (Content content : contentAdded)
			{
				// The added content is looked up again from the root because clearing works on
				// tree nodes, not on raw content.
				FileTreeNode added = XmlFindUtils.findJTreeNode(om.getFileTreeManager().getRootTreeNode(), content);
				XmlUpdateUtils.clearContent(added);
			}
		}
	}
}
