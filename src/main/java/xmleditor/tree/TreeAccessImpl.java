/*
 * Implements the generic ITreeAccess interface by casting each INode to FileTreeNode and handing
 * the call to the FileTreeManager given at construction. Callers must therefore pass FileTreeNode
 * instances, or the cast throws ClassCastException. Results from the manager are passed back
 * unchanged, except for namespace removal and the selection list, which are handled here.
 */
package xmleditor.tree;

import com.obtavio.xml.misc.XmlUtilsCommon;

import components.modificator.util.ErrorCollector;

import cp.adapt.INode;
import cp.adapt.ITreeAccess;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Namespace;

public class TreeAccessImpl implements ITreeAccess {

	private FileTreeManager manager = null;
	
	public TreeAccessImpl(FileTreeManager manager) {
		this.manager = manager;
	}
	
	@Override
	public Attribute setAttribute(INode treeNode, String name, String value, boolean updateGui,
			ErrorCollector errorCollector) {
		// The manager's addAttribute is always called with false as its fourth argument; the
		// attribute it returns is passed back as is.
		Attribute ret = manager.addAttribute((FileTreeNode) treeNode, name, value, false, updateGui, errorCollector);
		return ret;
	}

	@Override
	public void deleteAttribute(INode treeNode, Attribute attribute, boolean updateGui) {
		manager.deleteAttribute((FileTreeNode) treeNode, attribute, updateGui);
	}

	@Override
	public Content addNode(INode treeNode, String name, String value, 
			XmlUtilsCommon.NODE_TYPE nodeType, boolean updateGui, ErrorCollector errorCollector) {
		Content content = manager.addNode((FileTreeNode) treeNode, name, value, 
				nodeType, updateGui, errorCollector);
		return content;
	}

	@Override
	public Content insertNode(INode treeNodeParent, INode treeNodeNeighbour, XmlUtilsCommon.NODE_TYPE nodeType, String name,
			String value, boolean updateGui, ErrorCollector errorCollector) {
		Content content = manager.insertNode((FileTreeNode) treeNodeParent, (FileTreeNode) treeNodeNeighbour, nodeType, name, value, updateGui, errorCollector);
		return content;
	}
	
	@Override
	public boolean renameNode(INode treeNode, String newName, boolean updateGui) {
		return manager.renameNode((FileTreeNode) treeNode, newName, updateGui);
	}

	@Override
	public void changeNodeText(INode treeNode, String newText, boolean updateGui) {
		manager.changeNodeText((FileTreeNode) treeNode, newText, updateGui);
	}

	@Override
	public boolean deleteNode(INode treeNode, boolean selectSibling, boolean updateGui) {
		return manager.deleteNode((FileTreeNode) treeNode, selectSibling, updateGui, true);
	}

	@Override
	public boolean deleteNamespace(INode treeNode, String namespaceName, boolean updateGui) {
		// The node's content must be a JDOM Element, or the cast fails. getNamespace looks the
		// prefix up among the namespaces in scope, and an unknown prefix returns false without
		// calling the manager.
		Element element = (Element)((FileTreeNode) treeNode).getNode();
		Namespace namespace = element.getNamespace(namespaceName);
		if (namespace == null) {
			return false;
		}
		manager.removeNamespace(element, namespace, true);
		return true;
	}

	@Override
	public List<INode> getSelectedNodes() {
		// Copies the nodes into a new list because a List<FileTreeNode> cannot be returned as a
		// List<INode>; changing the returned list does not affect the manager's selection.
		List<FileTreeNode> selectedTreeNodes = manager.om.getSelectedTreeNodes();
		List<INode> selected = new ArrayList<INode>();
		for (FileTreeNode treeNode : selectedTreeNodes) {
			selected.add(treeNode);
		}
		return selected;
	}
}
