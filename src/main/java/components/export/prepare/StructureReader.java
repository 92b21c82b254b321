package components.export.prepare;

import com.obtavio.misc.StringUtils;
import com.obtavio.xml.misc.XmlUtilsCommon;

import cp.util.XmlBasics;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.Text;

// reads the structure of an XML file and prepares it for the various export formats
// the resulting structure does NOT correspond 1:1 with the element tree,
// as multiple elements structures are supposed to be grouped together

public class StructureReader {
	

	// read structure from root and prepare it for JSON
	public static Part readJson(Element rootElement) {
		
		// Builds the prepared JSON tree from the root element; the root itself is never placed in
		// a group.
		Part root = new Part(rootElement);
		
		readElementJson(root);
		
		return root;
	}
	
	/**
	 * Fills a part's subparts in this order: namespaces, attributes, then element value and
	 * children.
	 */
	private static void readElementJson(Part content) {
		
		Element element = content.getElement();
		List<Content> contents = content.getContents();
		
		// add namespaces to part
		{
			List<Namespace> namespaces = element.getNamespacesIntroduced();
			readNamespaces(content, namespaces);
		}
		
		// add attributes to part
		{
			List<Attribute> attributes = element.getAttributes();
			readAttributes(content, attributes);
		}
		
		List<Part> parts = new ArrayList<Part>();
		
		// The element's own value goes first, as a new Text part, so it precedes all child parts.
		String elementValue = XmlUtilsCommon.getValueOrFirstChild(element);
		
		if (StringUtils.isValue(elementValue)) {
			// value attached to an element, added as text
			Text text = new Text(elementValue);
			
			Part textPart = new Part(text);
			
			parts.add(textPart);
		}
		
		// Stays true while only text children have been seen; those texts are skipped because the
		// value was already taken above.
		boolean ignoreText = true;
		
		for (Content child : contents) {
			
			if (XmlBasics.isText(child) == false)
				ignoreText = false;
			
			if (XmlBasics.isElement(child)) {
				
				Element childElem = (Element)child; 
				String name = childElem.getName();
				boolean hasSubelements = XmlBasics.hasSubelements(childElem);
				
				// Children with subelements of the same name share one group part, which keeps the
				// position of the first such child; leaf children are added one by one, even when
				// names repeat.
				if (hasSubelements) {
					
					Part newGroup = new Part(childElem, null);
					
					Part groupParent = getGroup(parts, name);
					
					if (groupParent == null) {
						
						groupParent = new Part(name);
						parts.add(groupParent);
					}
					
					// add to its own group
					groupParent.addSubpart(newGroup);
					
					// Recurses into grouped children only; leaf children keep their content but
					// are not read further.
					readElementJson(newGroup);				
				
				}
				else {
					
					Part newPart = new Part(childElem, null);
					
					parts.add(newPart);
				}
				
			}
			else if (XmlBasics.isText(child) && (ignoreText || child.getValue().trim().isEmpty())) {
				// ignore whitespace text, and text while only text has been seen so far
				continue;
			}
			else {
				Part partChild = new Part(child);
				parts.add(partChild);
			}
			
			
		}
		
		content.addSubparts(parts);		
	}
	
	private static void readAttributes(Part newGroup, List<Attribute> attributes) {
		for (Attribute attribute : attributes) {
			Part partChild = new Part(attribute);
			newGroup.addSubpart(partChild);
		}
	}

	private static void readNamespaces(Part newGroup, List<Namespace> namespaces) {
		for (Namespace namespace : namespaces) {
			Part partChild = new Part(namespace);
			newGroup.addSubpart(partChild);
		}
	}

	/**
	 * Returns the first group with this name, or null; non-group parts are skipped because their
	 * group name is null.
	 */
	private static Part getGroup(List<Part> groups, String name) {
		
		for (Part part : groups) {
			
			if (part.isArray() == false)
				continue;
			
			if (part.getGroupName().equals(name) == false)
				continue;
			
			return part;
		}
		
		return null;
	}
	
}
