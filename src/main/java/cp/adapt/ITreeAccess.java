/*
 * Declares edits to a JDOM tree reached through INode wrappers: setting and deleting attributes,
 * adding, inserting, renaming, retexting and deleting nodes, and dropping namespaces, plus reading
 * the current selection. Every edit takes a flag for updating the XML editor.
 */
package cp.adapt;

import com.obtavio.xml.misc.XmlUtilsCommon;

import components.modificator.util.ErrorCollector;

import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Content;

public interface ITreeAccess {

	Attribute setAttribute(INode parent, String name, String value, boolean updateXmlEditor, ErrorCollector errorHandler);

	void deleteAttribute(final INode node, Attribute attribute, boolean updateXmlEditor);

	Content addNode(INode parent, String newName, String newValue, XmlUtilsCommon.NODE_TYPE type, boolean updateXmlEditor, ErrorCollector errorHandler);

	/**
	 * Unlike addNode, this takes a sibling position, and its parameter order puts the node type
	 * before name and value.
	 */
	Content insertNode(INode parent, INode atPosition, XmlUtilsCommon.NODE_TYPE type, String name, String value, boolean updateXmlEditor, ErrorCollector errorHandler);

	boolean renameNode(INode node, String newname, boolean editorUpdate);

	void changeNodeText(INode node, String corettext, boolean editorUpdate);

	boolean deleteNamespace(INode node, String ns, boolean editorUpdate);

	boolean deleteNode(final INode node, boolean editorUpdate, boolean multiNodes);


	List<INode> getSelectedNodes();
}
