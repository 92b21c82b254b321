/*
 * Builds a tree node for one piece of a JDOM document: an element, some other content, an
 * attribute, a namespace, or a named group that has no content of its own. Child nodes are kept in
 * an ordered list. A non-null group name marks the node as a group, and isShowAsArray also needs
 * more than one subpart. The accessors for element data cast only when the content is an Element
 * and return null otherwise. toString delegates to toString2, which renders the tree with two
 * spaces of indent per level; toString(int) is a second rendering that wraps groups in tag-like
 * markers.
 */
package components.export.prepare;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Namespace;

/** XML Document part (Element, Series of Elements etc..) */
public class Part {

	private Namespace namespace;
	private Attribute attribute;
	private Content content;
	private String arrayName;
	/**
	 * Children in insertion order; getSubparts returns this list itself, so a caller that changes
	 * it changes the node.
	 */
	protected List<Part> subparts = new ArrayList<>();

	/**
	 * A null groupName gives a plain element node; a non-null one makes isArray return true for
	 * this node.
	 */
	public Part(Element element, String groupName) {
		this.content = element;
		this.arrayName = groupName; // if connected to an array element
	}

	public Part(Namespace namespace) {
		this.namespace = namespace;
	}

	public Part(Attribute attribute) {
		this.attribute = attribute;
	}

	public Part(Content content) {
		this.content = content;
	}

	/** ctor to create a group (e.g. for JSON) */
	public Part(String groupName) {
		// Only the group name is set, so getName, getElement and getContents return null for this
		// node.
		this.arrayName = groupName;
	}
	
	public boolean isArray() {
		return arrayName != null;
	}
	
	/**
	 * A group with one subpart gives false and one with two gives true, while isArray is true in
	 * both cases and even with none.
	 */
	public boolean isShowAsArray() {
		boolean isGroup = arrayName != null;
		return isGroup && subparts.size() > 1;
	}
	
	public boolean isAttribute() {
		return attribute != null;
	}
	
	public boolean isNamespace() {
		return namespace != null;
	}
	
	/**
	 * Returns null for namespace, attribute and group nodes and for content that is not an
	 * element.
	 */
	public String getName() {
		if (content instanceof Element)
			return ((Element) content).getName();
		else
			return null;
	}
	
	public List<Content> getContents() {
		if (content instanceof Element)
			return ((Element) content).getContent();
		else
			return null;
	}
	
	public Element getElement() {
		if (content instanceof Element)
			return ((Element) content);
		else
			return null;
	}
	
	/** get name of element, in quotes */
	public String getElementName() {
		
		// For an element named item the result is "item" wrapped in double quotes; non-element
		// nodes give null.
		Element element = getElement();
		
		if (element == null)
			return null;
		else
			return "\"" + element.getName() + "\"";
	}
	
	public Namespace getNamespace() {
		return namespace;
	}
	
	public Attribute getAttribute() {
		return attribute;
	}
	
	public Content getContent() {
		return content;
	}
	
	public String getGroupName() {
		return arrayName;
	}
	
	public void addSubpart(Part subpart) {
		subparts.add(subpart);
	}
	
	public void addSubparts(List<Part> subparts) {
		this.subparts.addAll(subparts);
	}
	
	public List<Part> getSubparts() {
		return subparts; 
	}
	
	public boolean hasSubparts() {
		return !subparts.isEmpty();
	}
	
	@Override
	public String toString() {
		return toString2(0);
	}

	/**
	 * For level 1, a group x with three subparts gives the indent plus "<x> 3x", a line break,
	 * each child at level 2, then a line break, the indent and "</x>", and a final line break. A
	 * comment or CDATA node gives the indent, a " //" or " >" prefix and the content value. Any
	 * other non-element content gives the name of its type.
	 */
	public String toString(int level) {
		
		StringBuilder sb = new StringBuilder();
		sb.append(getIndent(level));
		
		if (content != null) {
			
			Content.CType type = content.getCType();
			
			if (type == Content.CType.Comment) {
				sb.append(" //");
				sb.append(content.getValue());
			}
			else if (type == Content.CType.CDATA) {
				sb.append(" >");
				sb.append(content.getValue());
			}
			else if (type == Content.CType.Element) {
				Element element = (Element)content;
				
				sb.append(" <");
				sb.append(element.getName());
				sb.append(">");
			}
			else
				sb.append(type);
		}
		
		if (attribute != null) {
			sb.append(attribute.getName());
			sb.append("=");
			sb.append(attribute.getValue());
		}
		
		if (arrayName != null) {
			sb.append("<" + arrayName + ">");
			sb.append(" " + subparts.size() + "x");
			sb.append("\n");
		}
		
		boolean first = true;
		
		for (Part part : subparts) {
			
			sb.append(part.toString(level+1));
			
			first = false;
			
		}
		
		if (arrayName != null) {
			sb.append("\n");
			sb.append(getIndent(level));
			sb.append("</" + arrayName + ">");
		}
		
		sb.append("\n");
		
		return sb.toString();
	}
	
	/**
	 * At level 1, an element a gives "   <a>" (two spaces of indent and one leading space), and an
	 * attribute id=5 gives "   id=5". Other content gives "content=" followed by its type. Each
	 * node ends with a line break before its children are written one level deeper.
	 */
	public String toString2(int level) {
		
		StringBuilder sb = new StringBuilder();
		sb.append(getIndent(level));
		
		if (arrayName != null) {
			sb.append("ARRAY[]=" + arrayName);
		}
		
		if (content != null) {
			
			
			if (content instanceof Element) {
				Element element = (Element)content;
				
				sb.append(" <");
				sb.append(element.getName());
				sb.append(">");
			}
			else
				sb.append("content=" + content.getCType());
		}
		
		if (attribute != null) {
			sb.append(" ");
			sb.append(attribute.getName());
			sb.append("=");
			sb.append(attribute.getValue());
		}
		
		sb.append("\n");
		
		for (Part part : subparts) {
			sb.append(part.toString2(level+1));
		}
		
		return sb.toString();
	}

	/**
	 * Two spaces per level; zero or a negative level gives an empty string.
	 */
	protected String getIndent(int level) {
		StringBuilder sb = new StringBuilder();
		
		for (int i=0; i < level; i++)
			sb.append("  ");
		
		return sb.toString();
	}
	
	
	
}
