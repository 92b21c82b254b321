/*
 * Declares the operations that change a file tree's document, using org.jdom2 types: they take
 * FileTreeNode targets, most take an updateGui flag, and several take an ErrorCollector.
 */
package xmleditor.interfaces;

import com.obtavio.xml.misc.XmlUtilsCommon.NODE_TYPE;

import components.modificator.util.ErrorCollector;

import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Content;

import xmleditor.tree.FileTreeManager.InsertMode;
import xmleditor.tree.FileTreeNode;

/**
 * The operations that change the document of a file tree. Each one is recorded for undo; with
 * updateGui the tree is updated afterwards.
 */
public interface ITreeChangeOperations {

	/**
	 * Takes a list of tree nodes and an InsertMode, and returns a list of Content rather than a
	 * single one.
	 */
	List<Content> addObjects(List<FileTreeNode> treeNodes, NODE_TYPE type, String name, String text, InsertMode mode, boolean updateGui);

	/**
	 * Of the addNode overloads, this one receives a name, value and node type plus an
	 * ErrorCollector; the next receives an already built Content and no collector.
	 */
	Content addNode(FileTreeNode treeNode, String name, String value, NODE_TYPE nodeType, boolean updateGui, ErrorCollector errorCollector);

	Content addNode(FileTreeNode treeNode, Content newNode, boolean updateGui);

	Content addNodeCopyOf(FileTreeNode destination, FileTreeNode copyOf, boolean updateGui);

	Content insertNode(FileTreeNode treeNodeParent, FileTreeNode treeNodeNeighbour, Content newNode, boolean updateGui, ErrorCollector errorCollector);

	Content duplicateNode(FileTreeNode treeNode, FileTreeNode refNodeInsertBefore, boolean updateGui);

	boolean deleteNode(FileTreeNode treeNode, boolean selectSibling, boolean updateGui, boolean applyUpdateNodes);

	/**
	 * Unlike deleteNode, this takes no updateGui flag and neither of the selectSibling and
	 * applyUpdateNodes flags.
	 */
	boolean deleteNodes(List<FileTreeNode> treeNodes);

	void moveNodes(List<FileTreeNode> contents, boolean down);

	boolean renameNode(FileTreeNode treeNode, String newName, boolean updateGui);

	void changeNodeText(FileTreeNode treeNode, String newText, boolean updateGui);

	/**
	 * Unlike the other text and name changes, this returns a FileTreeNode, and reselectTreeNode is
	 * a flag of its own.
	 */
	FileTreeNode changeNodeType(FileTreeNode treeNode, NODE_TYPE type, boolean reselectTreeNode, boolean updateGui);

	Attribute addAttribute(FileTreeNode treeNode, String name, String text, boolean findUnusedName, boolean updateGui, ErrorCollector errorCollector);

	Attribute setAttribute(FileTreeNode treeNode, String name, String value, boolean updateGui, ErrorCollector errorCollector);

	void renameAttribute(FileTreeNode treeNode, Attribute attr, String newName, boolean updateGui);

	void changeAttributeValue(FileTreeNode treeNode, Attribute attr, String newValue, boolean updateGui);

	void deleteAttribute(FileTreeNode treeNode, Attribute attribute, boolean updateGui);
}
