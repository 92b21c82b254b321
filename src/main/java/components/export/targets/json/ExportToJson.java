/*
 * Serializes an XML document to indented JSON text. export turns the root element into a tree of
 * Part nodes with StructureReader.readJson and wraps the result of visit in outer braces. visit
 * sends each Part by kind to visitArray, visitElement or a leaf writer. Each caller passes whether
 * a sibling follows, and the callee appends its own trailing comma. Line breaks, indentation, the
 * key/value separator and the attribute prefix all come from the config.
 */
package components.export.targets.json;

import com.obtavio.xml.raw.TypeUtils;

import components.export.config.ExportConfigJson;
import components.export.prepare.Part;
import components.export.prepare.StructureReader;
import components.export.targets.common.ExportBase;

import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 *         <h3>ExportToJson</h3>
 *
 *         Structure to (pretty) JSON
 *
 */
public class ExportToJson {

	private static final boolean DEBUG = false;
	private static final String QUOT = "\"";
	private static final String COMMA = ",";
	private ExportConfigJson config;

	public ExportToJson(ExportConfigJson config) {
		this.config = config;
	}

	/**
	 * Returns null for a null document; otherwise the root Part is visited at level 0, outside any
	 * array and with no following sibling, so the top level ends without a comma.
	 */
	public String export(Document document) {
		if (document == null) {
			return null;
		}
		Part part = StructureReader.readJson(document.getRootElement());

		StringBuilder sb = new StringBuilder();
		sb.append("{");
		String content = visit(part, 0, false, false);
		sb.append(content);
		sb.append(config.newline);
		sb.append("}");
		return sb.toString();
	}

	private String visit(Part part, int level, boolean isInArray, boolean hasSiblingNext) {
		// The checks run in priority order: an array Part wins even if it also holds an element,
		// and anything that is not an array, element, namespace or attribute is written as plain
		// content.
		boolean isArray = part.isArray();
		StringBuilder sb = new StringBuilder();
		Element element = part.getElement();
		Content content = part.getContent();
		boolean isElement = (element != null);
		boolean isNamespace = part.isNamespace();
		boolean isAttribute = part.isAttribute();

		if (isArray) {
			String result = visitArray(part, level, hasSiblingNext);
			sb.append(result);
		} else if (isElement) {
			String result = visitElement(part, level, isInArray, hasSiblingNext);
			sb.append(result);
		} else if (isNamespace) {
			String result = getNamespace(part.getNamespace(), level, hasSiblingNext);
			sb.append(result);
		} else if (isAttribute) {
			String result = getAttribute(part.getAttribute(), level, hasSiblingNext);
			sb.append(result);
		} else {
			String result = getContent(content, level, hasSiblingNext);
			sb.append(result);
		}
		return sb.toString();
	}

	private String visitArray(Part part, int level, boolean addComma) {
		String arrayName = part.getGroupName();
		List<Part> contents = part.getSubparts();
		StringBuilder sb = new StringBuilder();
		// When not shown as an array, the group's items are written inline as members of the
		// enclosing object at the same level, with no brackets and no key.
		boolean showAsArray = part.isShowAsArray();
		if (showAsArray) {
			String result = getArrayStart(arrayName, level);
			startLine(sb, level, result);
		}
		boolean isInArray = showAsArray;
		int i = 0;
		for (Part content : contents) {
			// Example with three items and addComma true: shown as an array, items 0 and 1 get
			// commas and the closing is "],"; inlined, item 2 also takes the group's comma so the
			// parent's next member stays separated.
			boolean childAddComma = i < contents.size() - 1;  // only between items
			if (!showAsArray) {
				childAddComma = childAddComma || addComma;
			}
			String result = visit(content, level, isInArray, childAddComma);
			sb.append(result);
			i++;
		}
		if (showAsArray) {
			String closing;
			if (addComma) {
				closing = "],";
			} else {
				closing = "]";
			}
			startLine(sb, level, closing);
		}
		return sb.toString();
	}

	private String visitElement(Part part, int level, boolean isInArray, boolean hasSiblingNext ) {
		StringBuilder sb = new StringBuilder();
		Element element = part.getElement();
		List<Part> contents = part.getSubparts();
		boolean hasContent = part.hasSubparts();
		boolean outputName = true;
		if (isInArray) {
			outputName = false;
		}
		// The line is started here, so the leaf path below calls getContent with level -1 to avoid
		// starting a second line.
		startLine(sb, level, null);
		if (hasContent) {
			String start = "";
			if (outputName) {
				start = start + startElement(element) + " {";
			} else {
				start = start + "{";
			}
			sb.append(start);
		} else {
			if (outputName) {
				// A named leaf becomes "name": "trimmed text" on this line.
				String elementText = getContent(element, -1, hasSiblingNext);
				sb.append(elementText);
			} else {
				// An anonymous array item without subparts is written as an empty object here,
				// since the closing brace below is added only when there is content.
				sb.append("{");
				sb.append(hasSiblingNext ? "}," : "}");
			}
		}
		int i = 0;
		for (Part content : contents) {
			int nextLevel = level+1;
			if (content.isArray()) {
			}
			// Children go one level deeper and always with names, since isInArray is passed as
			// false; only the last child omits its comma.
			boolean siblingNext = i<contents.size()-1;
			String result = visit(content, nextLevel, false, siblingNext);
			sb.append(result);
			i++;
		}
		if (hasContent) {
			String closing;
			if (hasSiblingNext) {
				closing = "},";
			} else {
				closing = "}";
			}
			// The closing brace carries the comma this element owes to its own next sibling.
			startLine(sb, level, closing);
		}
		return sb.toString();
	}

	private String getArrayStart(String groupName, int level) {
		StringBuilder sb = new StringBuilder();
		sb.append(QUOT);
		sb.append(groupName);
		sb.append(QUOT);
		sb.append(":");
		sb.append(" [");
		return sb.toString();
	}

	private String getContent(Content content, int level, boolean hasNextSibling) {
		if (content == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// Level -1 marks a value written onto a line the caller has already started.
		if (level != -1) {
			startLine(sb, level, null);
		}
		boolean isText = TypeUtils.isText(content);
		String valueTrim = content.getValue().trim();
		// Each matching node kind writes one "#kind": "value" pair with trimmed text; an element
		// writes its qualified name with its trimmed text instead.
		if (TypeUtils.isComment(content)) {
			sb.append(QUOT);
			sb.append("#comment");
			sb.append(QUOT);
			sb.append(config.separator);
			sb.append(QUOT);
			addEscaped(sb, valueTrim);
			sb.append(QUOT);
		}
		if (isText) {
			sb.append(QUOT);
			sb.append("#text");
			sb.append(QUOT);
			sb.append(config.separator);
			sb.append(QUOT);
			addEscaped(sb, valueTrim);
			sb.append(QUOT);
		}
		if (TypeUtils.isElement(content)) {
			Element child = (Element) content;
			String text = child.getTextTrim();
			sb.append(QUOT);
			sb.append(ExportBase.getNameWithNs(child));
			sb.append(QUOT);
			sb.append(config.separator);
			sb.append(QUOT);
			addEscaped(sb, text);
			sb.append(QUOT);
		}
		if (TypeUtils.isCDATA(content)) {
			sb.append(QUOT);
			sb.append("#cdata");
			sb.append(QUOT);
			sb.append(config.separator);
			sb.append(QUOT);
			addEscaped(sb, valueTrim);
			sb.append(QUOT);
		}
		if (TypeUtils.isPI(content)) {
			sb.append(QUOT);
			sb.append("#pi");
			sb.append(QUOT);
			sb.append(config.separator);
			sb.append(QUOT);
			addEscaped(sb, valueTrim);
			sb.append(QUOT);
		}
		if (hasNextSibling) {
			sb.append(COMMA);
		}
		return sb.toString();
	}

	private String getNamespace(Namespace namespace, int level, boolean hasNextSibling) {
		if (namespace == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		if (level != -1) {
			startLine(sb, level, null);
		}
		String prefix = ExportBase.getPrefix(namespace);
		sb.append(QUOT);
		sb.append(config.beforeAttribute);
		sb.append(prefix);
		sb.append(QUOT);
		sb.append(config.separator);
		sb.append(QUOT);
		addEscaped(sb, namespace.getURI());
		sb.append(QUOT);
		if (hasNextSibling) {
			sb.append(COMMA);
		}
		return sb.toString();
	}

	private String getAttribute(Attribute attribute, int level, boolean hasNextSibling) {
		if (attribute == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		if (level != -1) {
			startLine(sb, level, null);
		}
		sb.append(QUOT);
		sb.append(config.beforeAttribute);
		sb.append(ExportBase.getNameWithNs(attribute));
		sb.append(QUOT);
		sb.append(config.separator);
		sb.append(QUOT);
		addEscaped(sb, attribute.getValue());
		sb.append(QUOT);
		if (hasNextSibling) {
			sb.append(COMMA);
		}
		return sb.toString();
	}
	
	private String startElement(Element element) {
		StringBuilder sb = new StringBuilder();
		sb.append(QUOT);
		sb.append(ExportBase.getNameWithNs(element));
		sb.append(QUOT);
		sb.append(config.separator);
		return sb.toString();
	}
	
	/**
	 * Every line starts with config.newline, so output begins with a line break after the opening
	 * brace; with an indent of two spaces, level 2 puts four spaces before the text.
	 */
	private void startLine(StringBuilder sb, int level, String text) {
		sb.append(config.newline);
		for (int i = 0; i < level; i++) {
			sb.append(config.indent);
		}
		if (text != null) {
			sb.append(text);
		}
	}
	
	@Deprecated
	private String getIndent(int level) {
		String indent = "";
		for (int i = 0; i < level; i++) {
			indent = indent + config.indent;
		}
		return indent;
	}
	
	private void addEscaped(StringBuilder sb, String text) {
		// Backslashes are doubled first so the backslashes added by the later replacements are not
		// doubled again; for example a"b becomes a\"b, while the reverse order would give a\\"b.
		text = text.replace("\\", "\\\\");
		text = text.replace(QUOT, "\\\"");
		text = text.replace("\r", "\\r");
		text = text.replace("\n", "\\n");
		text = text.replace("\t", "\\t");
		sb.append(text);
	}

}
