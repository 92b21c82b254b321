/*
 * Collects element and attribute names from the document tree for auto-completion. Each name has
 * an occurrence counter, so a name leaves its sorted list only when its last use is removed.
 * updateNodeNameList rebuilds everything from the root, addToCompletionLists adds the names of one
 * subtree, and the removeFrom methods count names down. The getSelectionList methods choose the
 * source by the ObjectMaster's completion mode: nothing, these collected names, or the shared XSD
 * or XSL lists held by App.
 */
package xmleditor.treemanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;

import xmleditor.file.ObjectMaster;
import xmleditor.misc.App;
import xmleditor.tree.FileTreeNode;
import xmleditor.xml.EditorXmlUtils;
import xmleditor.xml.XmlAttributeUtils;
import xmleditor.xml.XmlGetUtils;
import xmleditor.xml.XmlNameUtils;

public class TreeManagerCompletion {

	private SortedSet<String> nodeNames = new TreeSet<String>();
	private SortedSet<String> attributeNames = new TreeSet<String>();
	private HashMap<String, Integer> nodeNameCounter = new HashMap<String, Integer>();
	private HashMap<String, Integer> attributeNameCounter = new HashMap<String, Integer>();
	/**
	 * nodeMap and attributeMap are scratch sets that collect the distinct names of one walk before
	 * they are merged into the sorted sets.
	 */
	private HashSet<String> nodeMap = new HashSet<String>();
	private HashSet<String> attributeMap = new HashSet<String>();
	
	/**
	 * Set by the first full rebuild, so checkCompletionsListsFilled rebuilds only once unless
	 * updateNodeNameList is called directly.
	 */
	private boolean completionListsInited = false;
	
	private ObjectMaster om = null;
	
	public TreeManagerCompletion(ObjectMaster om) {
		this.om = om;
	}
	
	public void checkCompletionsListsFilled() {
		if (completionListsInited) {
			return;
		}
		updateNodeNameList();
	}
	
	/**
	 * Clears the names, the scratch sets and the counters before walking from the root, so the
	 * counts always match the current tree.
	 */
	public void updateNodeNameList() {
		this.nodeNames.clear();
		this.attributeNames.clear();
		this.nodeMap.clear();
		this.attributeMap.clear();
		this.nodeNameCounter.clear();
		this.attributeNameCounter.clear();
		addToNodeNames(om.getFileTreeManager().getRootTreeNode());
		for (String item : nodeMap) {
			nodeNames.add(item);
		}
		for (String item : attributeMap) {
			attributeNames.add(item);
		}
		completionListsInited = true;
	}

	/**
	 * Off returns a new empty set, self returns the live nodeNames, and the XSD and XSL modes
	 * return the shared App sets. If no mode matches, the result is null.
	 */
	public SortedSet<String> getSelectionListElementNames() {
		ObjectMaster.CompletionListMode mode = om.completionListMode;
		if (mode.isOff()) {
			return new TreeSet<>();
		}
		if (mode.isSelf()) {
			return nodeNames;
		}
		if (mode.isXsd()) {
			return App.xsdElements;
		}
		if (mode.isXsl()) {
			return App.xslElements;
		}
		return null;
	}

	public SortedSet<String> getSelectionListAttributeNames() {
		ObjectMaster.CompletionListMode mode = om.completionListMode;
		if (mode.isOff()) {
			return new TreeSet<>();
		}
		if (mode.isSelf()) {
			return attributeNames;
		}
		if (mode.isXsd()) {
			return App.xsdAttributes;
		}
		if (mode.isXsl()) {
			return App.xslAttributes;
		}
		return null;
	}
	
	/**
	 * Both getters return the live sets, not copies.
	 */
	public SortedSet<String> getNodeNames() {
		return nodeNames;
	}
	
	public Set<String> getAttributeNames() {
		return attributeNames;
	}
	
	/**
	 * Example: a count of 2 drops to 1 and the name stays; a count of 1 drops to 0 and the name is
	 * removed. An unknown name goes from 0 to -1, is clamped to 0, and that 0 is stored.
	 */
	public void removeFromCompletionListNodes(String item) {
		Integer count = nodeNameCounter.get(item);
		if (count == null) {
			count = 0;
		}
		count--;
		if (count < 0) {
			count = 0;
		}
		nodeNameCounter.put(item, count);
		if (count == 0) {
			nodeNames.remove(item);
		}
	}

	public void removeFromCompletionListAttributes(String item) {
		Integer count = attributeNameCounter.get(item);
		if (count == null) {
			count = 0;
		}
		count--;
		if (count < 0) {
			count = 0;
		}
		attributeNameCounter.put(item, count);
		if (count == 0) {
			attributeNames.remove(item);
		}
	}
	
	/**
	 * Clears only the scratch sets and not the counters, so the counts of the subtree's names are
	 * added on top of the existing ones.
	 */
	public void addToCompletionLists(FileTreeNode treeNode) {
		if (treeNode == null) {
			return;
		}
		nodeMap.clear();
		attributeMap.clear();
		addToNodeNames(treeNode);
		for (String item : nodeMap) {
			if (!nodeNames.contains(item)) {
				nodeNames.add(item);
			}
		}
		for (String item : attributeMap) {
			if (!attributeNames.contains(item)) {
				attributeNames.add(item);
			}
		}
	}

	/**
	 * Content that is not an Element ends the walk there, so its children are never visited. Every
	 * attribute and element occurrence increments its counter; a missing entry starts at 1.
	 */
	private void addToNodeNames(FileTreeNode treeNode) {
		Content content = treeNode.getNode();
		if (!EditorXmlUtils.isElement(content)) {
			return;
		}
		Element element = (Element) content;
		{
			ArrayList<Attribute> attributes = XmlAttributeUtils.getValidAttributes(treeNode, om);
			for (Attribute attr : attributes) {
				String name = EditorXmlUtils.getNodeName(attr);
				attributeMap.add(EditorXmlUtils.getNodeName(attr));
				Integer value = attributeNameCounter.get(name);
				if (value == null) {
					attributeNameCounter.put(name, 1);
				} else {
					attributeNameCounter.put(name, ++value);
				}
			}
		}
		{
			String name = XmlNameUtils.getNodeName(element);
			nodeMap.add(name);
			Integer value = nodeNameCounter.get(name);
			if (value == null) {
				nodeNameCounter.put(name, 1);
			} else {
				nodeNameCounter.put(name, ++value);
			}
			List<FileTreeNode> children = XmlGetUtils.getValidChildren(treeNode, om);
			for (FileTreeNode child : children) {
				addToNodeNames(child);
			}
		}
	
	}
	
}
