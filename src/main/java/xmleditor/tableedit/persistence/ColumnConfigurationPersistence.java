/*
 * Converts a table column configuration to and from a Column XML element. getAsXml stores the
 * column kind in a type attribute and the details in child elements. createFromXml reads that
 * attribute and picks one of three builders: index, attribute or content. Each builder parses its
 * own children, then applyCommon restores the activated flag and user selector. namesForTypes is
 * the one mapping between node types and stored type names, used in both directions.
 */
package xmleditor.tableedit.persistence;

import com.obtavio.consumer.Global;
import com.obtavio.misc.PathSteps;
import com.obtavio.xml.exception.MissingNamespaceException;
import com.obtavio.xml.misc.XmlUtilsCommon.NODE_TYPE;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.jdom2.Content;
import org.jdom2.Element;

import xml.LogHandler;

import xmleditor.lang.L;
import xmleditor.tableedit.ColumnConfiguration;
import xmleditor.tableedit.ColumnConstants;
import xmleditor.tableedit.ColumnConstants.ColumnTypeEnum;
import xmleditor.xml.EditorXmlUtils;
import xmleditor.xml.XmlTextUtils;

public class ColumnConfigurationPersistence {
	
	/**
	 * getAsXml looks names up by key and getTypeFromString searches the values, so each name must
	 * stay unique for the round trip to work.
	 */
	private static final Map<NODE_TYPE, String> namesForTypes = new HashMap<NODE_TYPE, String>();
	/**
	 * Index columns have no node type of their own, so this name is checked before namesForTypes
	 * is consulted.
	 */
	private static final String NAME_INDEX = "Index";

	
	static {
		namesForTypes.put(NODE_TYPE.ATTRIBUTE, "Attribute");
		namesForTypes.put(NODE_TYPE.ELEMENT, "Element");
		namesForTypes.put(NODE_TYPE.COMMENT, "Comment");
		namesForTypes.put(NODE_TYPE.TEXT, "Text");
		namesForTypes.put(NODE_TYPE.CDATA, "Cdata");
		namesForTypes.put(NODE_TYPE.PI, "Pi");
		namesForTypes.put(NODE_TYPE.ENTITY_REF, "EntityRef");
		
	}

	

	
	/**
	 * "Index" goes to getIndex, an attribute node type goes to getAttribute, and any other node
	 * type goes to getContent, where it serves as the fallback type.
	 */
	public static ColumnConfiguration createFromXml(Element root) {
		String typeStr = EditorXmlUtils.getAttributeValue(root, "type");
		if (NAME_INDEX.equals(typeStr)) {
			return getIndex(root);
		}
		NODE_TYPE typeFromString = getTypeFromString(typeStr);
		if (typeFromString.isAttribute()) {
			return getAttribute(root);
		}
		return getContent(root, typeFromString);
	}
	
	
	
	/**
	 * Default values are left out and the readers restore them. activated is written only when
	 * false, and ColumnCount only when it is not 1. An active single content column therefore gets
	 * just type, Title and Steps.
	 */
	public static Element getAsXml(ColumnConfiguration config) {
		Element root = EditorXmlUtils.createEmptyElementNoNamespace("Column", null, L.get("NEW_LOWER"));
		ColumnTypeEnum type = config.getType();
		NODE_TYPE nodeType = ColumnConstants.getType(type);
		String typeString = null;
		if (config.isIndex()) {
			typeString = NAME_INDEX;
		}
		else {
			typeString = namesForTypes.get(nodeType);
		}
		try {
			EditorXmlUtils.setAttribute(root, "type", typeString);
			if (!config.getActivated()) {
				EditorXmlUtils.setAttribute(root, "activated", "" + config.getActivated());
			}
		}
		catch (MissingNamespaceException ex) {
			LogHandler.error(ex);
		}
		EditorXmlUtils.addElementNoNamespace(root, "Title", config.title);
		// A null path still writes a Steps element, so the readers find that child.
		if (config.steps == null) {
			EditorXmlUtils.addElementNoNamespace(root, "Steps", null);
		}
		else {
			EditorXmlUtils.addElementNoNamespace(root, "Steps", config.steps.persistWithIndices());
		}
		if (config.getUserSelector() != null) {
			EditorXmlUtils.addElementNoNamespace(root, "Selector", config.getUserSelector());
		}
		if (config.isAttribute()) {
			EditorXmlUtils.addElementNoNamespace(root, "Attribute", config.name);
		}
		if (config.isContent() && config.columnCount != 1) {
			EditorXmlUtils.addElementNoNamespace(root, "ColumnCount", "" + config.columnCount);
		}
		if (config.isIndex()) {
			EditorXmlUtils.addElementNoNamespace(root, "Pattern", config.pattern);
			EditorXmlUtils.addElementNoNamespace(root, "Index", "" + config.index);
		}
		return root;
	}



	
	
	/**
	 * Reads the element path from Steps and the attribute name from Attribute.
	 */
	private static ColumnConfiguration getAttribute(Element root) {
		String stepsString = XmlTextUtils.getNodeText(EditorXmlUtils.getChild(root, "Steps"), false);
		PathSteps steps = new PathSteps(stepsString);
		String attrName = XmlTextUtils.getNodeText(EditorXmlUtils.getChild(root, "Attribute"), false);
		String title = XmlTextUtils.getNodeText(EditorXmlUtils.getChild(root, "Title"), false);
		ColumnConfiguration config = new ColumnConfiguration(steps, attrName, title);
		applyCommon(root, config);
		return config;
	}



	

	/**
	 * The stored type is only a fallback: if the path ends on a content step, the node type named
	 * there wins. If no column type results, the column becomes an element column.
	 */
	private static ColumnConfiguration getContent(Element root, NODE_TYPE nodeTypePreset) {
		String stepsString = XmlTextUtils.getNodeText(EditorXmlUtils.getChild(root, "Steps"), false);
		PathSteps steps = new PathSteps(stepsString);
		Content contentColumnCount = EditorXmlUtils.getChild(root, "ColumnCount");
		String title = XmlTextUtils.getNodeText(EditorXmlUtils.getChild(root, "Title"), false); 
		int columnCount = 1;
		// A missing ColumnCount means 1, matching getAsXml, which omits the value 1.
		if (contentColumnCount != null) {
			columnCount = Integer.parseInt(XmlTextUtils.getNodeText(contentColumnCount, false));
		}
		String contentName = steps.pointsToContent() ? steps.getContentName() : null; 
		NODE_TYPE nodeType = Global.appSpecific.getNodeTypeFromString(contentName);
		if (nodeType == null) {
			nodeType = nodeTypePreset;
		}
		ColumnTypeEnum type = ColumnConstants.getType(nodeType);
		if (type == null) {
			type = ColumnTypeEnum.ELEMENT;
		}
		ColumnConfiguration config = new ColumnConfiguration(type, steps, title, columnCount);
		applyCommon(root, config);
		return config;
	}

	
	

	private static ColumnConfiguration getIndex(Element root) {
		String stepsString = XmlTextUtils.getNodeText(EditorXmlUtils.getChild(root, "Steps"), false);
		PathSteps steps = new PathSteps(stepsString);
		String title = XmlTextUtils.getNodeText(EditorXmlUtils.getChild(root, "Title"), false);
		String pattern = XmlTextUtils.getNodeText(EditorXmlUtils.getChild(root, "Pattern"), false);
		// Index must hold an integer; Integer.parseInt throws NumberFormatException otherwise.
		int index = Integer.parseInt(XmlTextUtils.getNodeText(EditorXmlUtils.getChild(root, "Index"), false));
		ColumnConfiguration config = new ColumnConfiguration(steps, index, pattern, title);
		applyCommon(root, config);
		return config;
	}
	
	private static void applyCommon(Element root, ColumnConfiguration config) {
		config.setActivated(getActivated(root));
		config.setUserSelector(getUserSelector(root));
	}



	/**
	 * Only the exact string "false" deactivates a column; a missing attribute or any other value
	 * keeps the default, true.
	 */
	private static boolean getActivated(Element root) {
		boolean activated = true;
		String activatedStr = EditorXmlUtils.getAttributeValue(root, "activated");
		if ("false".equals(activatedStr)) {
			activated = false;
		}
		return activated;
	}
	
	private static String getUserSelector(Element root) {
		String activatedStr = EditorXmlUtils.getChildValue(root, "Selector");
		return activatedStr;
	}


	/**
	 * This is a reverse lookup over the map's values; an unknown or missing name gives null.
	 */
	private static NODE_TYPE getTypeFromString(String typeStr) {
		for (Entry<NODE_TYPE, String> entry : namesForTypes.entrySet()) {
			if (entry.getValue().equals(typeStr)) {
				return entry.getKey();
			}
		}
		return null;
	}

}
