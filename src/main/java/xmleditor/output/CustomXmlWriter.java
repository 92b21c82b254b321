/*
 * Turns a JDOM document into XML text by hand, with its own indentation, attribute wrapping,
 * attribute ordering and entity escaping. getDocumentAsString reads the output settings from
 * Config and the XmlStyle, writes the declaration and the non-root document nodes, then hands the
 * root to writeNode, which recurses through the elements and passes every other node kind to
 * writeContentNoElements. The indent level, indent unit and escaping flags are instance fields
 * reset on each call, so one writer must not serialize two documents at once.
 */
package xmleditor.output;

import com.obtavio.misc.FileIOUtils;
import com.obtavio.misc.Pair;
import com.obtavio.misc.StringUtils;
import com.obtavio.xml.document.DocumentExtraInfo;
import com.obtavio.xml.style.XmlEmptyElementClosing;
import com.obtavio.xml.style.XmlIndentCharacter;
import com.obtavio.xml.style.XmlStyle;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import org.jdom2.Content;
import org.jdom2.DocType;
import org.jdom2.Document;
import org.jdom2.Element;

import xmleditor.constant.EditorConstants;
import xmleditor.dialogs.Message;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.tree.FileTreeManager;
import xmleditor.xml.EditorXmlUtils;
import xmleditor.xml.XmlAttributeUtils;
import xmleditor.xml.XmlNameUtils;

public class CustomXmlWriter {
	
	/**
	 * writeNode raises this around the children of each printed element and lowers it afterwards,
	 * so it is back at 0 once the root is done.
	 */
	private int currIndentLevel = 0;
	private String indentString = null;
	
	/**
	 * getDocumentAsString overwrites these three from Config before writing, so these initial
	 * values are replaced before they are read.
	 */
	private boolean indentAttributes = true;
	private int maxAttributeLength = 50;
	private boolean wrappedAttributeInSameColumn = true;
	
	/**
	 * updateReplaceEntities reloads all of these at the start of each getDocumentAsString call;
	 * the Elements flags apply to text nodes, the Attr flags to attribute values.
	 */
	private boolean replaceElementsGt = false;
	private boolean replaceElementsApos = false;
	private boolean replaceElementsQuot = false;
	private boolean replaceElementsQuot2 = false;
	private boolean replaceElementsOther = false;
	private boolean replaceAttrGt = false;
	private boolean replaceAttrApos = false;
	private boolean replaceAttrQuot2 = false;
	private boolean replaceAttrOther = false;
	private boolean replaceAttrNewlines = true;
	/**
	 * When set, empty elements are written as an open/close pair; otherwise they are self-closed,
	 * with a space before the slash unless the style asks for none.
	 */
	private boolean closeAnyElement = false;
	private boolean spaceOnCloseEmptyElement = true;
	
	static Random rand = null;
	static int corruptDocumentNodeCounter = 0;
	static int corruptNodeLimit = 0;
	

	private String formatNewline;

	private XmlStyle xmlStyle = new XmlStyle();

	/**
	 * Stays null with the newline-only constructor, so the declaration then carries no standalone
	 * attribute.
	 */
	private DocumentExtraInfo extraInfo = null;
	
	public CustomXmlWriter(String formatNewline) {
		this.formatNewline = formatNewline;
	}
	
	/**
	 * Takes the line separator and the empty-element closing from the tree's output style, and the
	 * extra info used in the declaration.
	 */
	public CustomXmlWriter(FileTreeManager fileTreeManager) {
		
		XmlStyle style = fileTreeManager.getXmlStyleForOutput();
		DocumentExtraInfo extraInfo = fileTreeManager.getDocumentExtraInfo();
		
		this.xmlStyle = style;
		this.extraInfo = extraInfo;
		this.formatNewline = xmlStyle.getLineSeparatorString();
		
		XmlEmptyElementClosing emptyElementClosing = style.getEmptyElementClosing();
		if (emptyElementClosing.isNoSpace()) {
			spaceOnCloseEmptyElement = false;
		}
		
	}
	
	/**
	 * Appends one node and, for elements, its whole subtree. newlineBefore writes the current
	 * indentation first, because the caller has already written the newline. With printThisNode
	 * false the element's own tags and attributes are skipped, but its children are still written
	 * at the same indent level, which is how the root tag is dropped.
	 */
	private void writeNode(Content node, StringBuffer sb, boolean newlineBefore, boolean printThisNode, Pair.PairComparator pairComparator) {
		
		if (newlineBefore) {
			for (int i=0; i<currIndentLevel; i++) {
				sb.append(indentString);
			}
		}
		

		if (EditorXmlUtils.isElement(node)) {
			
			Element element = (Element) node;

			if (printThisNode) {
	
				sb.append("<");
				sb.append(XmlNameUtils.getNodeName(node));
				
				List<Pair<String, String>> attributesArr = XmlAttributeUtils.getNamespacesAndAttributes(element, pairComparator);
				int strlen = 0;
				
				int i = 0;
				for (Pair<String, String> pair : attributesArr) {
					
					sb.append(" ");
					// Counts the name, the raw value before escaping and the three characters of
					// ="". Example with a limit of 50: attributes of 30 and 25 give a running 30,
					// then 55 > 50, so the second attribute starts a new line and the count
					// restarts at 25; the first attribute is never moved.
					int lenThisAttribute = pair.getFirst().length() + pair.getSecond().length() + 3;
					strlen += lenThisAttribute;
					
					if (indentAttributes && i != 0 && strlen > maxAttributeLength) {
						
						sb.append(formatNewline);
						
						// Aligns the wrapped attribute under the first one: the indentation, then
						// one space per name character plus two for the '<' and the space after
						// the name.
						if (wrappedAttributeInSameColumn) {
							
							for (int j=0; j<currIndentLevel; j++) {
								sb.append(indentString);
							}
							
							int nameLen = XmlNameUtils.getNodeName(node).length();
							
							for (int j=0; j<nameLen; j++) {
								sb.append(" ");
							}
							sb.append("  ");
	
						} else {
							for (int j=0; j<currIndentLevel+2; j++) {
								sb.append(indentString);
							}
						}
						
						strlen = lenThisAttribute;
						
					}
					
					sb.append(pair.getFirst());
					sb.append("=\"");
					sb.append(replaceEntitesAttributes(pair.getSecond()));
					sb.append("\"");
					i++;
				}
				
			}

			boolean hasContent = EditorXmlUtils.hasContent(element);
			boolean hasCDataOnly = EditorXmlUtils.hasCDataOnly(element);
			
			if (!EditorXmlUtils.hasText(element) && !hasContent) {
				if (printThisNode) {
					if (closeAnyElement) {
						sb.append(">");
						sb.append("</");
						sb.append(XmlNameUtils.getNodeName(node));
						sb.append(">");
					} else {
						if (spaceOnCloseEmptyElement) {
							sb.append(" ");
						}
						sb.append("/>");
					}
				}
			} else {

				if (printThisNode) {
					sb.append(">");
				}
				
				List<Content> contents = element.getContent();
				
				if (printThisNode) currIndentLevel++;
				
				int j = 0;
				for (Content content : contents) {
					
					boolean newlineNow = true;
					
					boolean isText = EditorXmlUtils.isText(content);
					boolean hasText = EditorXmlUtils.hasText(content);
					
					// When hasContent is false every child is written inline; whitespace-only text
					// children and elements whose content is only CDATA are also kept on the same
					// line.
					if (!hasContent) {
						newlineNow = false;
					} else if (isText && !hasText) {
						newlineNow = false;
					}
					
					if (hasCDataOnly) {
						newlineNow = false;
					}
					
					if (newlineNow) {
						sb.append(formatNewline);
					}

					writeNode(content, sb, newlineNow, true, pairComparator);
					j++;
					
				}
				
				if (printThisNode) currIndentLevel--;
				
				// The closing tag gets its own indented line only when hasContent is true and the
				// content is not CDATA only.
				boolean newlineEnd = true;
				
				if (!hasContent) {
					newlineEnd = false;
				} else if (hasCDataOnly) {
					newlineEnd = false;
				}
				
				if (newlineEnd) {
					startNewLine(sb);
					for (int i=0; i<currIndentLevel; i++) {
						sb.append(indentString);
					}
				}
				
				if (printThisNode) {
					sb.append("</");
					sb.append(XmlNameUtils.getNodeName(node));
					sb.append(">");
				}
				
			}
			
		} else {
			
			// A node kind that writeContentNoElements does not recognize is only reported on
			// stderr and left out of the output.
			boolean written = writeContentNoElements(node, sb);
			
			if (!written) {
				System.err.println("Unknown node: " + XmlNameUtils.getNodeName(node) + ", " + node.getValue() + ", " + node);
			}

		}
		
	}
		
	/**
	 * Builds the whole XML text. keepXmlTag adds the declaration, and keepRootTag decides whether
	 * the root's own tags are written; encoding only fills the declaration, and null leaves it
	 * out.
	 */
	public String getDocumentAsString(Document doc, String encoding, boolean keepXmlTag, boolean keepRootTag) {
		
		indentString = "";
		// Config supplies the indent count and character (0 for a space, 1 for a tab); a non-null
		// xmlStyle overrides both.
		int indentCount = Config.getIntProperty(EditorConstants.OUTPUT_INDENT_COUNT, 1);

		int indentWith = Config.getIntProperty(EditorConstants.OUTPUT_INDENT_CHARACTER, 1);
		
		String indentCharacter = null;
		if (indentWith == 0) {
			indentCharacter = " ";
		} else if (indentWith == 1) {
			indentCharacter = "\t";
		}
		
		if (xmlStyle != null) {
			indentCount = xmlStyle.getIndentCharacterCount();
			
			XmlIndentCharacter indentCharacterEnum = xmlStyle.getIndentCharacter();
			
			if (indentCharacterEnum.isSpace()) {
				indentCharacter = " ";
			} else if (indentCharacterEnum.isTab()) {
				indentCharacter = "\t";
			}
		}
		
		// A sort setting that matches none of the four modes leaves the comparator null.
		Pair.PairComparator pairComparator = null;
		boolean sortAsc = Config.getBooleanProperty("ATTR_SORT_ASC", true);
		String sortCriteria = Config.properties.getProperty("ATTR_SORT_CRITERIA", EditorConstants.SORT_MODE_99);
		
		if (sortCriteria.equals(EditorConstants.SORT_MODE_0)) {
			pairComparator = new Pair.PairComparator(true, true, sortAsc);
		} else if (sortCriteria.equals(EditorConstants.SORT_MODE_1)) {
			pairComparator = new Pair.PairComparator(false, true, sortAsc);
		} else if (sortCriteria.equals(EditorConstants.SORT_MODE_2)) {
			pairComparator = new Pair.PairComparator(true, false, sortAsc);
		} else if (sortCriteria.equals(EditorConstants.SORT_MODE_3)) {
			pairComparator = new Pair.PairComparator(false, false, sortAsc);
		}
		
		updateReplaceEntities();

		for (int i=0; i<indentCount; i++) {
			indentString += indentCharacter;
		}
		
		StringBuffer sb = new StringBuffer();

		if (keepXmlTag) {
			
			sb.append("<?xml version=\"1.0\"");
			
			if (encoding != null) {
				sb.append(" encoding=\"").append(encoding).append("\"");
			}
			
			if (extraInfo != null) {
				Boolean standalone = extraInfo.getStandaloneTag();
				if (standalone != null) {
					sb.append(" standalone=\"");
					if (standalone) {
						sb.append("yes");
					} else {
						sb.append("no");
					}
					sb.append("\"");
				}
			}
			
			sb.append("?>");
			
			if (keepRootTag) {
				sb.append(formatNewline);
			}
		}
		
		currIndentLevel = 0;
		
		// Read after the declaration but before writeNode, which is the only reader of these three
		// fields.
		indentAttributes = Config.getBooleanProperty("OUTPUT_INDENT_ATTRIBUTES", false);
		maxAttributeLength = Config.getIntProperty("OUTPUT_INDENT_ATTRIBUTES_CHARACTERS", 50);
		wrappedAttributeInSameColumn = Config.getBooleanProperty("OUTPUT_INDENT_ATTRIBUTES_IN_ROW", false);
		

		List<Content> documentRootContent = doc.getContent();
		
		// Every non-root document node, including any that follows the root, is written here
		// before the root, each followed by a line separator.
		for (Content content : documentRootContent) {
			if (content == doc.getRootElement()) continue;
			writeContentNoElements(content, sb);
			sb.append(formatNewline);
		}
		
		writeNode(doc.getRootElement(), sb, true, keepRootTag, pairComparator);
		
		return sb.toString();
		
	}
	
	private void updateReplaceEntities() {
		replaceElementsGt = Config.getBooleanProperty("OUTPUT_REPLACE_ELEMENTS_GT", true);
		replaceElementsApos = Config.getBooleanProperty("OUTPUT_REPLACE_ELEMENTS_APOS", false);
		replaceElementsQuot = Config.getBooleanProperty("OUTPUT_REPLACE_ELEMENTS_QUOT", false);
		replaceElementsQuot2 = Config.getBooleanProperty("OUTPUT_REPLACE_ELEMENTS_QUOT2", false);
		replaceElementsOther = Config.getBooleanProperty("OUTPUT_REPLACE_ELEMENTS_OTHER", false);
		replaceAttrGt = Config.getBooleanProperty("OUTPUT_REPLACE_ATTR_GT", true);
		replaceAttrApos = Config.getBooleanProperty("OUTPUT_REPLACE_ATTR_APOS", false);
		replaceAttrQuot2 = Config.getBooleanProperty("OUTPUT_REPLACE_ATTR_QUOT2", false);
		replaceAttrOther = Config.getBooleanProperty("OUTPUT_REPLACE_ATTR_OTHER", false);
		replaceAttrNewlines = Config.getBooleanProperty("OUTPUT_REPLACE_ATTR_NEWLINES", true);
		closeAnyElement = Config.getBooleanProperty(EditorConstants.OUTPUT_CLOSE_ANY_ELEMENT, false);
	}

	/**
	 * Writes the text to file when file is non-null and returns it in either case. IOException
	 * reaches the caller; any other Throwable gives null, and an OutOfMemoryError also shows a
	 * dialog first.
	 */
	public String writeToFile(Document doc, File file, boolean keepXmlTag, boolean keepRootTag, String encoding) throws IOException {
		try {

			String fileText = getDocumentAsString(doc, encoding, keepXmlTag, keepRootTag);
			boolean writeBom = Config.getBooleanProperty("WRITE_BOM", false);
			
			if (file != null) {
				FileIOUtils.writeToFile(fileText, file, encoding, writeBom);
			}
			
			return fileText;
			
		} catch (IOException e) {
			throw e;
		} catch (Throwable t) {
			if (t instanceof OutOfMemoryError) {
				Message.showError(L.get("NOT_ENOUGH_MEMORY"), L.get("NOT_ENOUGH_MEMORY_TITLE"));
			}
			return null;
		}
	}

	private void startNewLine(StringBuffer sb) {
		sb.append(formatNewline);
	}
	
	/**
	 * Returns false only for a node kind it does not handle. Line breaks in CDATA, comments and
	 * text nodes are rewritten to formatNewline; only text nodes are trimmed and escaped.
	 */
	private boolean writeContentNoElements(Content content, StringBuffer sb) {
		
		if (EditorXmlUtils.isCDATA(content)) {
			
			// Whitespace-only CDATA is dropped but still counts as written, so writeNode reports
			// no unknown node.
			if (content.getValue().trim().length() == 0) return true;
			
			String text = content.getValue();

			// CRLF is converted before a lone CR, so "a\r\nb" becomes "a\nb", a single break,
			// before \n turns into formatNewline; the other order would give two breaks.
			text = text.replaceAll("\r\n", "\n");
			text = text.replaceAll("\r", "\n");
			text = text.replaceAll("\n", formatNewline);
			
			sb.append("<![CDATA[");
			sb.append(text);
			sb.append("]]>");
			
		} else if (EditorXmlUtils.isComment(content)) {
			
			String text = content.getValue();

			text = text.replaceAll("\r\n", "\n");
			text = text.replaceAll("\r", "\n");
			text = text.replaceAll("\n", formatNewline);
			
			sb.append("<!--");
			sb.append(text);
			sb.append("-->");
			
		} else if (EditorXmlUtils.isPI(content)) {
			
			sb.append("<?").append(XmlNameUtils.getNodeName(content)).append(" ").append(content.getValue()).append("?>");
			
		} else if (EditorXmlUtils.isText(content)) {
			
			if (EditorXmlUtils.hasText(content)) {
				
				String text = content.getValue().trim();
				text = text.replaceAll("\r\n", "\n");
				text = text.replaceAll("\r", "\n");
				text = text.replaceAll("\n", formatNewline);
				sb.append(replaceEntitesElements(text));
			}
			
		} else if (EditorXmlUtils.isEntityRef(content)) {
			
			sb.append("&").append(XmlNameUtils.getNodeName(content)).append(";");
			
		} else if (EditorXmlUtils.isDocType(content)) {
			
			DocType docType = (DocType) content;
			sb.append("<!DOCTYPE ");
			sb.append(docType.getElementName());
			
			// The result is, for example, <!DOCTYPE root PUBLIC "p" "s">, <!DOCTYPE root SYSTEM
			// "s">, or <!DOCTYPE root> when neither id is set.
			if (docType.getPublicID() != null || docType.getSystemID() != null) {
				sb.append(" ");
			}
			
			boolean publicExists = false;
			if (docType.getPublicID() != null) {
				sb.append("PUBLIC ");
				sb.append("\"").append(docType.getPublicID()).append("\"");
				publicExists = true;
			}
			if (docType.getSystemID() != null) {
				if (publicExists) {
					sb.append(" ");
				} else {
					sb.append("SYSTEM ");
				}
				sb.append("\"").append(docType.getSystemID()).append("\"");
			}
			
			String internalSubset = docType.getInternalSubset();
			if (internalSubset != null && internalSubset.length() > 0) {
				sb.append(" [").append(internalSubset).append("]");
			}
			
			sb.append(">");
			
		} else {
			return false;
		}
		
		return true;
		
	}

	/**
	 * Escapes a value written inside double quotes. A double quote always changes: to &quot; by
	 * default, or to a single quote when replaceAttrQuot2 is set; the other substitutions follow
	 * the Attr flags.
	 */
	private String replaceEntitesAttributes(String text) {

		StringBuffer sb = new StringBuffer(text);

		// The ampersand is replaced first; replacing it later would turn the ampersands of the
		// entities just written into &amp;.
		StringUtils.replaceAll(sb, "&", "&amp;");
		StringUtils.replaceAll(sb, "<", "&lt;");
		
		if (replaceAttrGt) {
			StringUtils.replaceAll(sb, ">", "&gt;");
		}
		
		if (replaceAttrApos) {
			StringUtils.replaceAll(sb, "'", "&apos;");
		}
		
		if (!replaceAttrQuot2) {
			StringUtils.replaceAll(sb, "\"", "&quot;");
		}
		
		if (replaceAttrQuot2) {
			StringUtils.replaceAll(sb, "\"", "'");
		}
		
		if (replaceAttrOther) {
			for (HtmlEntitiesListing.EntityDef entity : HtmlEntitiesListing.entities) {
				StringUtils.replaceAll(sb, entity.unicode, entity.number);
			}
		}

		// Runs after the ampersand step, so the &#10; and &#13; it writes stay intact.
		if (replaceAttrNewlines) {
			StringUtils.replaceAll(sb, "\n", "&#10;");
			StringUtils.replaceAll(sb, "\r", "&#13;");
		}
		
		return sb.toString();
		
	}

	/**
	 * & and < are always escaped; everything else follows the Elements flags. With both quote
	 * flags set, quotes become &quot; first, so the swap to single quotes finds none left.
	 */
	private String replaceEntitesElements(String text) {

		StringBuffer sb = new StringBuffer(text);

		StringUtils.replaceAll(sb, "&", "&amp;");
		StringUtils.replaceAll(sb, "<", "&lt;");
		
		if (replaceElementsGt) {
			StringUtils.replaceAll(sb, ">", "&gt;");
		}
		
		if (replaceElementsApos) {
			StringUtils.replaceAll(sb, "'", "&apos;");
		}
		
		if (replaceElementsQuot) {
			StringUtils.replaceAll(sb, "\"", "&quot;");
		}
		
		if (replaceElementsQuot2) {
			StringUtils.replaceAll(sb, "\"", "'");
		}
		
		if (replaceElementsOther) {
			for (HtmlEntitiesListing.EntityDef entity : HtmlEntitiesListing.entities) {
				StringUtils.replaceAll(sb, entity.unicode, entity.number);
			}
		}

		return sb.toString();
		
	}

	// Builds a random string of lowercase letters
	private static String getRandomString(int length) {
	    StringBuilder result = new StringBuilder();
	    char[] letters = "abcdefghijklmnopqrstuvwxyz".toCharArray();
	    
	    for (int i = 0; i < length; i++) {
	        result.append(letters[rand.nextInt(letters.length)]);
	    }
	    
	    return result.toString();
	}
}
