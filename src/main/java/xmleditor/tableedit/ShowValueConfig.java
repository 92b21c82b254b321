/*
 * Describes which tree nodes show an extra value, together with the value selector, color and
 * display flags. In XPATH mode, updateTreeNodes fills the node list by evaluating nodesSelector
 * against the file's root element. In MANUAL mode the list changes only through setNodes and
 * addNodes. appliesToNode then tests membership in that list.
 */
package xmleditor.tableedit;

import com.obtavio.xml.misc.XPathUtils;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.paint.Color;

import org.jdom2.Element;

import xmleditor.file.ObjectMaster;
import xmleditor.tree.FileTreeNode;
import xmleditor.xml.XmlFindUtils;

public class ShowValueConfig {
	
	public enum ShowValueSelectMode {
	
		MANUAL,
		XPATH;
		
		public boolean isManual() {
			return this == MANUAL;
		}

		public boolean isXPath() {
			return this == XPATH;
		}
		
	}
	
	public String nodesSelector = null;
	public String valueSelector = null;
	public Color color = null;
	public boolean autoUpdate = false;
	public boolean hideNormalContent = false;
	/**
	 * Set only by the constructor; the class has no setter for it.
	 */
	private ShowValueSelectMode selectMode = ShowValueSelectMode.MANUAL;
	/**
	 * getTreeNodes returns this same list, so callers see and can change it; getNodesInfo reports
	 * its size, for example "3".
	 */
	private List<FileTreeNode> treeNodes = new ArrayList<>();
	
	public ShowValueConfig(String nodesSelector, String valueSelector, ShowValueSelectMode selectMode, Color color, boolean hideNormalContent) {
		this.nodesSelector = nodesSelector;
		this.valueSelector = valueSelector;
		this.selectMode = selectMode;
		this.color = color;
		this.hideNormalContent = hideNormalContent;
	}
	
	/**
	 * Does nothing unless in XPATH mode; otherwise the matched elements are mapped back to tree
	 * nodes, and they replace the whole list.
	 */
	public void updateTreeNodes(ObjectMaster om) {
		if (!selectMode.isXPath()) {
			return;
		}
		FileTreeNode rootNode = om.getFileTreeManager().getRootTreeNode();
		List<Element> selectContents = XPathUtils.selectElements((Element)rootNode.getNode(), this.nodesSelector);
		List<FileTreeNode> treeNodes = XmlFindUtils.getTreeNodes(om, rootNode, selectContents);
		setNodes(treeNodes);
	}
	
	public boolean appliesToNode(FileTreeNode treeNode) {
		return this.treeNodes.contains(treeNode);
	}
	
	public void setNodes(List<FileTreeNode> treeNodes) {
		this.treeNodes.clear();
		this.treeNodes.addAll(treeNodes);
	}
	
	/**
	 * Unlike setNodes, keeps the existing entries and does not skip duplicates.
	 */
	public void addNodes(List<FileTreeNode> treeNodes) {
		this.treeNodes.addAll(treeNodes);
	}
	
	public String getNodesInfo() {
		return "" + treeNodes.size();
	}
	
	public String getValueInfo() {
		return valueSelector;
	}

	public List<FileTreeNode> getTreeNodes() {
		return treeNodes;
	}

	public ShowValueSelectMode getSelectMode() {
		return selectMode;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ShowValueConfig [treeNodes=");
		builder.append(treeNodes);
		builder.append("\n nodesSelector=");
		builder.append(nodesSelector);
		builder.append("\n valueSelector=");
		builder.append(valueSelector);
		builder.append("]");
		return builder.toString();
	}
	
}
