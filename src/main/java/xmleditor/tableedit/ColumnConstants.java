/*
 * Defines the column kinds as an enum with per-kind predicates and localized labels. A static
 * table maps each kind except INDEX to the matching XmlUtilsCommon node type, and two getType
 * overloads look this up in both directions.
 */
package xmleditor.tableedit;

import com.obtavio.xml.misc.XmlUtilsCommon;

import java.util.HashMap;
import java.util.Map;

import xmleditor.lang.L;

public class ColumnConstants {

	public enum ColumnTypeEnum {
		INDEX, ATTRIBUTE, ELEMENT, COMMENT, CDATA, TEXT, PI;

		public boolean isAttribute() {
			return this == ATTRIBUTE;
		}

		public boolean isElement() {
			return this == ELEMENT;
		}

		public boolean isComment() {
			return this == COMMENT;
		}

		public boolean isCData() {
			return this == CDATA;
		}

		public boolean isText() {
			return this == TEXT;
		}

		public boolean isPi() {
			return this == PI;
		}

		public boolean isIndex() {
			return this == INDEX;
		}

		/**
		 * The localized string representation for user interface
		 */
		@Override
		public String toString() {
			// INDEX falls through to the default and yields null, so callers that display this
			// must handle null.
			switch (this) {
				case ATTRIBUTE:
					return L.get("ATTRIBUTE");
				case ELEMENT:
					return L.get("ELEMENT");
				case COMMENT:
					return L.get("COMMENT");
				case CDATA:
					return L.get("CDATA");
				case TEXT:
					return L.get("TEXT");
				case PI:
					return L.get("PROCESSING_INSTRUCTION");
				case INDEX:
				default:
					return null;
			}
		}
	}

	/**
	 * Filled once in the static block below; INDEX has no entry.
	 */
	private static Map<ColumnTypeEnum, XmlUtilsCommon.NODE_TYPE> nodeTypeMap = new HashMap<ColumnTypeEnum, XmlUtilsCommon.NODE_TYPE>();

	static {
		nodeTypeMap.put(ColumnTypeEnum.ATTRIBUTE, XmlUtilsCommon.NODE_TYPE.ATTRIBUTE);
		nodeTypeMap.put(ColumnTypeEnum.ELEMENT, XmlUtilsCommon.NODE_TYPE.ELEMENT);
		nodeTypeMap.put(ColumnTypeEnum.COMMENT, XmlUtilsCommon.NODE_TYPE.COMMENT);
		nodeTypeMap.put(ColumnTypeEnum.TEXT, XmlUtilsCommon.NODE_TYPE.TEXT);
		nodeTypeMap.put(ColumnTypeEnum.CDATA, XmlUtilsCommon.NODE_TYPE.CDATA);
		nodeTypeMap.put(ColumnTypeEnum.PI, XmlUtilsCommon.NODE_TYPE.PI);
	}

	/**
	 * Reverse lookup by scanning the entries. Each node type is mapped once, so at most one key
	 * matches. Null or unmapped input returns null.
	 */
	public static ColumnTypeEnum getType(XmlUtilsCommon.NODE_TYPE nodeType) {
		if (nodeType == null)
			return null;

		for (Map.Entry<ColumnTypeEnum, XmlUtilsCommon.NODE_TYPE> entry : ColumnConstants.nodeTypeMap.entrySet()) {
			if (entry.getValue().equals(nodeType))
				return entry.getKey();
		}

		return null;
	}

	/**
	 * Returns null for INDEX or null input, since neither has an entry.
	 */
	public static XmlUtilsCommon.NODE_TYPE getType(ColumnTypeEnum nodeType) {
		return ColumnConstants.nodeTypeMap.get(nodeType);
	}
}
