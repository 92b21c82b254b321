package xmleditor.state;

import com.obtavio.consumer.IAppSpecific;
import com.obtavio.xml.misc.XmlUtilsCommon.NODE_TYPE;
import com.obtavio.xml.style.XmlStyle;

import org.jdom2.output.Format;

import xml.LogHandler;

import xmleditor.dialogs.Message;
import xmleditor.lang.L;
import xmleditor.misc.Config;

/**
 * What the XML core takes from the editor: texts, node type names and the output settings of
 * the configuration.
 */
public class AppSpecificEditor implements IAppSpecific {

	/** Path step names of the node types that are not elements, e.g. "#text". */
	private static final String STEP_START = "#";

	/** End of a node type test in XPath, e.g. "text()". */
	private static final String XPATH_END = "()";

	@Override
	public void errorWithMessageBox(Throwable e) {
		LogHandler.error(e);
		// getMessage can be null, e.g. for an exception created without a message, so the
		// exception's toString is shown instead.
		Message.showError(e.getMessage() != null ? e.getMessage() : e.toString(), L.get("ERROR"));
	}

	@Override
	public String getDefaultEncoding() {
		return Config.getAppDefaultEncoding();
	}

	@Override
	public String getLangString(String key) {
		return L.get(key);
	}

	@Override
	public String getLineSeparator() {
		return Config.getNewLine();
	}

	/**
	 * Also accepts the step name followed by "()", e.g. "#text()".
	 */
	@Override
	public NODE_TYPE getNodeTypeFromString(String string) {
		if (string == null) {
			return null;
		}
		if (string.endsWith(XPATH_END)) {
			// E.g. "#text()" becomes "#text".
			string = string.substring(0, string.length() - XPATH_END.length());
		}
		for (NODE_TYPE type : NODE_TYPE.values()) {
			// Elements and attributes are never returned here, so "#element" gives null.
			if (!type.isElement() && !type.isAttribute() && string.equals(getNodeTypeString(type))) {
				return type;
			}
		}
		return null;
	}

	/**
	 * Also accepts the XPath form of the step names, e.g. "text()" besides "#text".
	 */
	@Override
	public NODE_TYPE getNodeTypeFromStringAll(String string) {
		// E.g. "text()" becomes "#text()", and getNodeTypeFromString reduces that to "#text". A
		// string that already starts with "#" is left as it is.
		if (string != null && string.endsWith(XPATH_END) && !string.startsWith(STEP_START)) {
			string = STEP_START + string;
		}
		return getNodeTypeFromString(string);
	}

	@Override
	public String getNodeTypeString(NODE_TYPE type) {
		// E.g. TEXT gives "#text". Underscores in the enum name are dropped.
		return STEP_START + type.name().toLowerCase().replace("_", "");
	}

	@Override
	public Format getPrettyFormat(String encoding) {
		XmlStyle style = Config.getConfigXmlStyle();
		String indentCharacter = style.getIndentCharacter().isSpace() ? " " : "\t";
		// String.repeat throws for a negative count, so a negative configured count gives no
		// indent.
		String indent = indentCharacter.repeat(Math.max(0, style.getIndentCharacterCount()));
		Format format = Format.getPrettyFormat();
		// A null encoding keeps the default encoding of the pretty format.
		if (encoding != null) {
			format.setEncoding(encoding);
		}
		format.setIndent(indent);
		format.setLineSeparator(style.getLineSeparatorString());
		return format;
	}

	@Override
	public String getTextForNodeType(NODE_TYPE type) {
		switch (type) {
		case ELEMENT:
			return L.get("ELEMENT");
		case ATTRIBUTE:
			return L.get("ATTRIBUTE");
		case TEXT:
			return L.get("TEXT");
		case COMMENT:
			return L.get("COMMENT");
		case CDATA:
			return L.get("CDATA");
		case PI:
			return L.get("PROCESSING_INSTRUCTION");
		// Every type not listed above gets the entity reference text.
		default:
			return L.get("ENTITY_REF");
		}
	}
}
