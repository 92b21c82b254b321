/*
 * Builds the styled text for one row of the XML tree by filling a root TextPart with colored
 * fragments that spell the node out as markup, for elements, text, comments, CDATA, processing
 * instructions and entity references. createRootTextPart first reads the undo manager's records
 * for the node: name, value, attribute and namespace changes, additions, moves and exclusion. When
 * modifications are shown, it colors the row background and inserts each previous name or value as
 * a struck-through fragment in front of the current one. Every fragment passes through the general
 * appendChild, which applies the highlight setting and the selection color before handing it to
 * TextPart. outputValue splits values into lines when GUI wrapping is on.
 */
package xmleditor.tree;

import com.obtavio.misc.Pair;
import com.obtavio.xml.undo.ActionPerformed;
import com.obtavio.xml.undo.attributes.AttributeAction;
import com.obtavio.xml.undo.attributes.AttributeDeleted;
import com.obtavio.xml.undo.attributes.AttributeNameModified;
import com.obtavio.xml.undo.attributes.AttributeValueModified;
import com.obtavio.xml.undo.elements.ContentAdded;
import com.obtavio.xml.undo.elements.ContentMoved;
import com.obtavio.xml.undo.elements.ContentNameModified;
import com.obtavio.xml.undo.elements.ContentValueModified;
import com.obtavio.xml.undo.namespace.NamespaceAdded;
import com.obtavio.xml.undo.namespace.NamespaceDefaultAdded;
import com.obtavio.xml.undo.namespace.NamespaceDeleted;
import com.obtavio.xml.undo.namespace.NamespaceModified;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.paint.Color;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Namespace;

import xml.LogHandler;

import xmleditor.file.ObjectMaster;
import xmleditor.misc.Config;
import xmleditor.treeui.ColorDefaults;
import xmleditor.xml.EditorXmlUtils;
import xmleditor.xml.XmlAttributeUtils;
import xmleditor.xml.XmlNameUtils;
import xmleditor.xml.XmlTextUtils;
import xmleditor.xml.XmlTypeUtils;

public class FileTreeNodeRenderUtil {

	/**
	 * Background used when mark is set; it is assigned last, so it replaces any change background
	 * chosen earlier.
	 */
	private static Color COLOR_MARKED=Color.rgb(240, 240, 200);;
	
	// a bit hacky solution to prevent too much UI output on specific xmls
	private static final int MAX_LINES_SEPARATED=500;
	
	/**
	 * node is the content used for name, value, attribute and exclusion lookups, while treeNode
	 * supplies the type checks, the text, the parent and the full action list.
	 * suppressShowModifications overrides the manager's setting so a caller can render the row
	 * without change markers.
	 */
	public static TextPart createRootTextPart(
			ObjectMaster om,
			FileTreeNode treeNode, 
			Content node, 
			boolean selected, 
			boolean mark,
			boolean suppressShowModifications) {
		
		// Without a file tree manager there are no settings or undo data, so an empty part is
		// returned; every later step dereferences the manager.
		if (om.getFileTreeManager()==null) {
			return new TextPart();
		}

		boolean showModifications=om.getFileTreeManager().getShowModifications();
		if (suppressShowModifications) {
			showModifications=false;
		}
		
		// Some defaults
		Color colorElementName=Config.colorsSyntax.elementName;
		Color colorAttrName=Config.colorsSyntax.attrName;
		Color colorAttrValue=Config.colorsSyntax.attrValue;
		
		ContentNameModified nameModified=om.getFileTreeManager().getUndoManager().getLatestNameAction(node);
		ContentValueModified valueModified=om.getFileTreeManager().getUndoManager().getLatestValueAction(node);
		boolean isExcluded=om.getFileTreeManager().getUndoManager().isExcluded(node);
		ArrayList<AttributeAction> attributeActions=om.getFileTreeManager().getUndoManager().getAttributeActions(node);
		// The full action list, fetched for treeNode's content, drives the namespace, added and
		// moved checks below.
		ArrayList<ActionPerformed> actions=om.getFileTreeManager().getUndoManager().getActions(treeNode.getNode());
		
		boolean wrapLinesGui=om.getFileTreeManager().settings.wrapLinesGui;
		
		// Real processing
		boolean isElement=XmlTypeUtils.isElement(treeNode);
		boolean isText=XmlTypeUtils.isText(treeNode);
		boolean isComment=XmlTypeUtils.isComment(treeNode);
		boolean isCData=XmlTypeUtils.isCDATA(treeNode);
		boolean isPi=XmlTypeUtils.isPI(treeNode);
		boolean isEntityRef=XmlTypeUtils.isEntityRef(treeNode);
		
		// Other node types are only logged; rendering goes on for them.
		if (isElement || isText || isComment || isCData || isPi || isEntityRef) {
			// ok
		} else {
			// TODO other types
			LogHandler.warn("Other node type: "+treeNode.getNode());
		}
		
		Content content=treeNode.getNode();
		
		TextPart rootTextPart=new TextPart();
		
		String name=XmlNameUtils.getNodeName(node);
		String text=XmlTextUtils.getNodeText(treeNode, true);
		// Whitespace-only text counts as no content: "  \n " trims to empty, so neither a value
		// nor an element's closing tag is printed for it.
		boolean hasTextContent=text.trim().length()>0;
		
		if (isEntityRef) {
			// Entity references show as "&name;", e.g. "&amp;" for name "amp".
			appendChild(om, rootTextPart, colorElementName, "&"+name+";", 
					null, null, 
					null, true, selected, false);
		}
		
		// A null name returns at once with the "(?)" placeholder, before any change color,
		// exclusion strike or mark is applied.
		if (name==null) {
			// should never be the case actually
			appendChild(om, rootTextPart, colorElementName, "(?)", 
					null, null, 
					null, true, selected, false);

			return rootTextPart;
		}
		
		// Apply changes -----------------
		
		if (showModifications) {
			// Any namespace add, default add, modify or delete among the node's actions counts as
			// an edit, the same as a name, value or attribute change.
			boolean namespaceAction=false;
			
			for (ActionPerformed action : actions) {
				if (action instanceof NamespaceAdded) {
					namespaceAction=true;
				} else if (action instanceof NamespaceDefaultAdded) {
					namespaceAction=true;
				} else if (action instanceof NamespaceModified) {
					namespaceAction=true;
				} else if (action instanceof NamespaceDeleted) {
					namespaceAction=true;
				}
			}
			
	
			// ------------
			if (nameModified!=null || valueModified!=null || attributeActions.size()>0 || namespaceAction) {
				applyIsEdited(rootTextPart, selected);
			}
			
			// ------------
			if (actions.size()>0) {
				boolean isNew=false;
				
				for (ActionPerformed action : actions) {
					if (action instanceof ContentAdded) {
						isNew=true;
					} else if (action instanceof ContentMoved) {
						
						applyIsMoved(rootTextPart, selected);
					}
				}
				
				// now check if parent is new
				if (isNew==false) {
					// Only the direct parent is checked, and only when the node has at least one
					// action of its own; a node with no actions never inherits "new" from its
					// parent.
					FileTreeNode parent=(FileTreeNode)treeNode.getParent();
					if (parent!=null) {
						boolean parentNew=om.getFileTreeManager().getUndoManager().isNew(parent.getNode());
						if (parentNew) {
							isNew=true;
						}
					}
				}
				
				
				if (isNew) {
					applyIsNew(rootTextPart, selected);
				}
			}
		}
		
		// -----------------
		if (isExcluded) {
			// Exclusion strikes out the whole row whether or not modifications are shown.
			rootTextPart.strikethrough=true;
		}
		
		// -----------------
		
		if (isPi) {
			appendChild(om, rootTextPart, colorElementName, "<?", 
					content, null, null, true, selected, true);
		} else if (isElement) {
			appendChild(om, rootTextPart, colorElementName, "<", 
					content, null, null, true, selected, true);
		}
		
		Color textColor=null;
		
		// name part
		if (isPi || isElement) {
			if (showModifications) {
				// A renamed node shows its old name struck through, a space, then the current
				// name; renamed from "a" to "b" it reads "<", struck "a", " ", "b".
				if (nameModified!=null) {
					appendChild(om, rootTextPart, colorElementName, nameModified.getValue1(), 
							true, content, 
							null, null, true, selected, false);
					appendChild(om, rootTextPart, colorElementName, " ", 
							content, null, null, true, selected, false);
				}
			}
				
			appendChild(om, rootTextPart, colorElementName, name, 
					content, null, null, true, selected, false);
		}
		
		if (isPi) {
			appendChild(om, rootTextPart, colorElementName, " ", 
					content, null, null, true, selected, false);
			
			// Processing instruction data is drawn in black rather than in the element value
			// color.
			textColor=Color.BLACK;
		}
		
		if (isElement) {
			// Width of the "<name" part plus one, used as the first line's starting width for
			// attribute wrapping; for "item" it is 6.
			int startLength=name.length()+2;
			
			Element element=(Element)node;
			// Namespace declarations and attributes arrive as name/value pairs in one list,
			// ordered by attributesComparator.
			List<Pair<String, String>> namespacesAndAttributes=XmlAttributeUtils.getNamespacesAndAttributes(element, FileTreeNode.attributesComparator);
			if (namespacesAndAttributes.size()>0) {
				
				// Wrapping settings: when enabled, an attribute goes to a new line if it would
				// push the running width past the configured limit (default 50); the row option
				// indents wrapped attributes under the first one.
				boolean indentAttributes=Config.getBooleanProperty("OUTPUT_INDENT_ATTRIBUTES", false);
				int indentAttributesCharacters=Config.getIntProperty("OUTPUT_INDENT_ATTRIBUTES_CHARACTERS", 50);
				boolean wrappedAttributeInSameColumn=Config.getBooleanProperty("OUTPUT_INDENT_ATTRIBUTES_IN_ROW", false);
				
				String indentString="";
				
				int lineLength=startLength;
				
				for (Pair<String, String> curr : namespacesAndAttributes) {
					// possible reference to existing attribute
					Attribute attribute=EditorXmlUtils.getAttribute(element, curr.getFirst());
					
					AttributeAction nameAction=null;
					AttributeAction valueAction=null;
					Attribute attributeRef=null;
					Namespace namespaceRef=null;
					
					// Change actions are matched to the attribute by equals; if several match, the
					// last name change and the last value change in the list win.
					if (attribute!=null) {
						for (AttributeAction action : attributeActions) {
							if (action.getAttribute().equals(attribute)) {
								if (action instanceof AttributeNameModified) {
									nameAction=action;
								}
								if (action instanceof AttributeValueModified) {
									valueAction=action;
								}
							}
						}
						
						attributeRef=attribute;
					} 
					
					if (attribute==null) {
						// A pair with no matching attribute is looked up as a namespace by the
						// text after the colon: "xmlns:ns" gives prefix "ns", while a bare "xmlns"
						// gives an empty prefix.
						String[] splitted=curr.getFirst().split(":");
						String prefix="";
						if (splitted.length>1) {
							prefix=splitted[1];
						}
						Namespace namespace=EditorXmlUtils.getNamespace(element, prefix);
						if (namespace!=null) {
							namespaceRef=namespace;
						}
					}
					
					// Estimated width of one attribute: name plus value plus 3, so id="7" counts
					// 2+1+3=6.
					int newAttributeLength=curr.getFirst().length()+curr.getSecond().length()+3;
					
					if (indentAttributes) {
						// first check if we need to wrap
						if (lineLength+newAttributeLength>indentAttributesCharacters) {
							// The first attribute after the name never wraps. Example with limit
							// 50 and start 6: attributes of width 20 give 26, then 46, then 66>50,
							// so the third starts a new line.
							if (lineLength!=startLength) {
								appendChild(rootTextPart, true);
								
								if (wrappedAttributeInSameColumn) {
									if (indentString.length()==0) {
										// The indent is built once as startLength-1 spaces, the
										// width of "<name", so after the leading space wrapped
										// attribute names line up with the first one.
										for (int i=0; i<startLength-1; i++) {
											indentString+=" ";
										}
									}
									appendChild(om, rootTextPart, Color.WHITE, indentString, 
											null, null, 
											null, true, selected, false);
								}
								
								// Reset to 0 rather than the indent width, so the indent is not
								// counted toward the next wrap.
								lineLength=0;
							}
						}
					}
					
					appendChild(om, rootTextPart, colorAttrName, " ", 
							null, attributeRef, namespaceRef, true, selected, false);
					
					if (showModifications) {
						if (nameAction!=null) { 
							// A renamed attribute shows its old name struck through before the
							// current name.
							appendChild(om, rootTextPart, colorAttrName, nameAction.getValue1(), 
									true, null, attributeRef,namespaceRef, true, selected, false);
							appendChild(om, rootTextPart, colorAttrName, " ", 
									null, attributeRef, namespaceRef, true, selected, false);
						}
					}
					
					appendChild(om, rootTextPart, colorAttrName, curr.getFirst(), 
							null, attributeRef, namespaceRef, true, selected, false);
					appendChild(om, rootTextPart, colorAttrName, "=", 
							null, attributeRef, namespaceRef, true, selected, true);
					appendChild(om, rootTextPart, colorAttrName, QUOT, 
							null, attributeRef, namespaceRef, false, selected, true);
					
					if (showModifications) {
						// An empty previous value is not shown at all.
						if (valueAction!=null && valueAction.getValue1().length()>0) {
							appendChild(om, rootTextPart, colorAttrValue, valueAction.getValue1(), 
									true, null, attributeRef, namespaceRef, false, selected, false);
							appendChild(om, rootTextPart, colorAttrValue, " ", 
									null, attributeRef, namespaceRef, false, selected, false);
						}
					}
					
					appendChild(om, rootTextPart, colorAttrValue, curr.getSecond(), 
							null, attributeRef, namespaceRef, false, selected, false);
						
					appendChild(om, rootTextPart, colorAttrName, QUOT, 
							null, attributeRef, namespaceRef, false, selected, true);
					
					lineLength+=newAttributeLength;
				}
			}
			
			// Deleted attributes are no longer on the element, so they are appended after the
			// existing ones, fully struck through: the action's first value in the name position
			// and its second in the value position. They do not count toward attribute wrapping.
			if (showModifications) {
				for (AttributeAction action : attributeActions) {
					if (action instanceof AttributeDeleted) {
						AttributeDeleted deletedAction=(AttributeDeleted)action;
						Attribute attribute=deletedAction.getAttribute();
						
						appendChild(om, rootTextPart, colorAttrName, " ", 
								false, null, attribute, null, true, selected, false);
						appendChild(om, rootTextPart, colorAttrName, deletedAction.getValue1(), 
								true, null, attribute, null, true, selected, false);
						appendChild(om, rootTextPart, colorAttrName, "=", 
								true, null, attribute, null, true, selected, false);
						appendChild(om, rootTextPart, colorAttrName, QUOT, 
								true, null, attribute, null, false, selected, false);
						appendChild(om, rootTextPart, colorAttrValue, deletedAction.getValue2(), 
								true, null, attribute, null, false, selected, false);
						appendChild(om, rootTextPart, colorAttrName, QUOT, 
								true, null, attribute, null, false, selected, false);
					}
				}
			}
		}
		
		if (isElement) {
			// Close with <  /> or >
			boolean close=true;
			
			if (EditorXmlUtils.hasText(node)) {
				close=false;
			}
			
			if (EditorXmlUtils.isElement(node)) {
				if (EditorXmlUtils.hasTextOnly((Element)node)) {
					// ok			
				} else {
					close=false;
				}
			}
			
			if (close) {
				appendChild(om, rootTextPart, colorElementName, " /", 
						content, null, null, true, selected, true);
			}
			
			appendChild(om, rootTextPart, colorElementName, ">", 
					content, null, null, true, selected, true);
		}
		
		// --------------------
		// Value part
		if (isElement) {
			textColor=Config.colorsSyntax.elementValue;
		} else if (isText) {
			textColor=Color.BLACK;
		} else if (isComment) {
			appendChild(om, rootTextPart, Config.colorsSyntax.comment, "<!--", 
					content, null, null, false, selected, true);
			textColor=Config.colorsSyntax.comment;
		} else if (isCData) {
			appendChild(om, rootTextPart, Config.colorsSyntax.cdata, "<![CDATA[", 
					content, null, null, false, selected, true);
			textColor=Config.colorsSyntax.cdata;
		}
		
		boolean closeTag;
		
		if (showModifications) {
			if (valueModified!=null) {
				// A changed value shows its previous text struck through and a space before the
				// current text.
				String valueBefore=valueModified.getValue1();
				
				if (valueBefore.isEmpty()) {
					// nothing to show for an empty previous value
				} else {
					outputValue(om, rootTextPart, wrapLinesGui, textColor, valueBefore, true, content, selected);
					
					appendChild(om, rootTextPart, textColor, " ",
					        content, null, null,
					        false, selected, false);
				}
			}
		}
		
		if (hasTextContent) {
			
			// Only a value with visible content is printed; for comments and CDATA the opening and
			// closing markers are still drawn around nothing.
			outputValue(om, rootTextPart, wrapLinesGui, textColor, text, false, content, selected);
		}
		
		// --------------------
		if (isElement) {
			if (hasTextContent) {
				// An element gets "</name>" on the same row only when it has visible text and
				// hasContent is false; elements without visible text never get it here.
				closeTag=false;
				
				// Close in different line if children available
				if (!EditorXmlUtils.hasContent((Element)node)) {
					closeTag=true;
				}

				if (closeTag) {
					appendChild(om, rootTextPart, colorElementName, "</"+name+">", 
							content, null, null, true, selected, false);
				}
			}
		} else if (isText) {
			// NOOP
		} else if (isComment) {
			appendChild(om, rootTextPart, Config.colorsSyntax.comment, "-->", 
					content, null, null, false, selected, true);
		} else if (isCData) {
			appendChild(om, rootTextPart, Config.colorsSyntax.cdata, "]]>", 
					content, null, null, false, selected, true);
		} else if (isPi) {
			appendChild(om, rootTextPart, colorElementName, "?>",
					content, null, null, false, selected, true);
		}
		
		if (mark) {
			rootTextPart.bgColor=COLOR_MARKED;
		}  
		
		return rootTextPart;
	}
	
	/**
	 * Selected rows get the solid selected variant of the change color; unselected rows get the
	 * normal color and also set the pattern flag. The same scheme is used for edited and moved
	 * rows below.
	 */
	private static void applyIsNew(TextPart rootTextPart, boolean selected) {
		if (selected) {
			rootTextPart.bgColor=Config.colorsChange.addedSelected;
		} else {
			rootTextPart.bgColor=Config.colorsChange.added;
			rootTextPart.pattern=true;
		}
	}
	
	private static void applyIsEdited(TextPart rootTextPart, boolean selected) {
		if (selected) {
			rootTextPart.bgColor=Config.colorsChange.editedSelected;
		} else {
			rootTextPart.bgColor=Config.colorsChange.edited;
			rootTextPart.pattern=true;
		}
	}
	
	private static void applyIsMoved(TextPart rootTextPart, boolean selected) {
		if (selected) {
			rootTextPart.bgColor=Config.colorsChange.movedSelected;
		} else {
			rootTextPart.bgColor=Config.colorsChange.moved;
			rootTextPart.pattern=true;
		}
	}

	/**
	 * With wrapping, every non-blank line becomes its own fragment, with a line break before each
	 * line except the first, and every blank line adds only a break. For "a\n\nb" this yields "a",
	 * two breaks, then "b". Without wrapping, the whole text is one fragment.
	 */
	private static void outputValue(ObjectMaster om, TextPart textPart,
			boolean wrapLinesGui, Color textColor, String text, boolean strikethrough, 
			Content content, boolean selected) {
		
		if (wrapLinesGui) {
			String[] lines=text.split("\n");

			int counter=0;
			
			boolean first=true;
			for (String line : lines) {
				if (line.trim().length()==0) {
					appendChild(textPart, true);
				} else {
					if (first==false) {
						appendChild(textPart, true);
					}

					// Only non-blank lines are counted, and the check runs before appending, so
					// 501 lines are shown before "(...)" ends the output.
					if (counter>MAX_LINES_SEPARATED) {
						appendChild(om, textPart, textColor, "(...)", strikethrough, content, 
								null, null, false, selected, false);
						
						break;
					}
					
					appendChild(om, textPart, textColor, line, strikethrough, content, 
							null, null, false, selected, false);				
					
					first=false;
					
					counter++;
				}
			}
			
		} else {
			appendChild(om, textPart, textColor, text, strikethrough, content, 
					null, null, false, selected, false);
		}
	}

	private static final String QUOT="\"";
	
	// Version for new line only
	private static void appendChild(TextPart rootTextPart, boolean newline) {
		rootTextPart.appendChild(newline);
	}
	
	// Version WITHOUT strikethrough
	private static void appendChild(ObjectMaster om, TextPart rootTextPart, Color color, String text, 
			Content content, Attribute attribute,
			Namespace namespace, boolean nameValue, boolean selected, boolean isXmlComponent) {
		
		// Delegates with strikethrough set to false.
		appendChild(om, rootTextPart, color, text, 
				false, content, attribute, namespace, nameValue, selected, isXmlComponent);
	}
	
	// Most general version
	private static void appendChild(ObjectMaster om, TextPart rootTextPart, Color color, String text, boolean strikethrough, 
			Content content, Attribute attribute,
			Namespace namespace, boolean nameValue, boolean selected, boolean isXmlComponent) {

		// TextPart contains paint objects independently of current settings
		if (!om.getFileTreeManager().settings.highlight) {
			// there does not seem to be an option to reset the color
			// so I need to manually use the default
			color=ColorDefaults.BLACK;
		}
		
		// Keeps the color after the highlight override but before selection, so TextPart receives
		// both the selected and the unselected color.
		Color colorUnselected=color;
		
		if (selected) {
			color=ColorDefaults.WHITE;
		}
		
		rootTextPart.appendChild(color, colorUnselected, text, strikethrough, 
				content, attribute, namespace, nameValue, isXmlComponent);

	}
}
