/*
 * Finds, walks and sometimes creates child elements in a JDOM tree. Names are matched three ways:
 * JDOM's plain getChild in no namespace, exact prefix:local text through getChildrenUseNamespace,
 * or local name only. The attribute, child-value and indexed-path searches use the prefixed way.
 * The OrCreate variants append missing elements so that later lookups find them.
 */
package com.obtavio.xml.raw.content;

import com.obtavio.misc.Pair;
import com.obtavio.misc.PathSteps;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.TypeUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Namespace;

public class QueryContentUtils {
	
	

	/**
	 * Follows one no-namespace child per name, taking the first match at each step; an empty path
	 * returns element itself.
	 */
	public static Element getChildOfPath(Element element, String[] path) {
		Element current = element;
		for (String name : path) {
			current = current.getChild(name);
			if (current == null) {
				// empty value
				return null;
			}
		}
		return current;
	}

	public static List<Element> getChildrenOfPath(Element element, String[] path) {
		if (element == null) {
			return null;
		}

		Element current = element;
		int i = 0;

		for (String name : path) {
			current = current.getChild(name);
			if (current == null) {
				// empty value
				return null;
			}

			// Trace for [a,b,c]: after a (i 0) nothing returns, but after b (i 1) the test holds
			// and b's children named c are returned. The last name is therefore matched as a list
			// rather than walked.
			if (i >= path.length - 2) {
				return current.getChildren(path[path.length - 1]);
			}
			i++;
		}

		return null;
	}

	/**
	 * JDOM returns a live list here, so removing from it detaches elements from the tree.
	 */
	public static List<Element> getChildren(Element element) {
		return element.getChildren();
	}

	/**
	 * For an element this is the concatenated text of all descendants, not only the leading text
	 * that ContentUtils reads.
	 */
	public static String getFullText(Content content) {
		return content.getValue();
	}



/**
 * Matches children by exact prefixed name and the attribute by exact, untrimmed value, returning
 * the first hit.
 */
public static Element getChildWithAttrValueDoCreate(Element parent, String childName, String attrName, String attrValue) {
        List<Element> children = getChildrenUseNamespace(parent, childName);
        for (Element curr : children) {
            String value = curr.getAttributeValue(attrName);
            if (value != null && value.equals(attrValue)) {
                return curr;
            }
        }
        
        // element with attribute wasn't found; create it
        return AddContentUtils.addElementWithAttribute(parent, childName, attrName, attrValue);
    }

    /**
     * Reuses the first no-namespace child of that name, or else appends a new no-namespace element
     * as the last child.
     */
    public static Element getElementOrCreate(Element parent, String name) {
        Element found = parent.getChild(name);
        if (found == null) {
            Element newElement = new Element(name);
            parent.addContent(newElement);
            found = newElement;
        }
        return found;
    }

    public static Element getElementOrCreatePath(Element parent, String[] path) {
        Element current = parent;
        for (String child : path) {
            current = getElementOrCreate(current, child);
        }
        return current;
    }

    /**
     * Each step pairs a prefixed name with a 0-based index among same-named siblings, and unless
     * zeroBased the first step is skipped. Steps (root,0),(item,2) pick root's third item child,
     * or null if it has fewer.
     */
    public static Element getElement(Element root, PathSteps steps, boolean zeroBased) {
        Element currFound = root;
        int i = 1;
        if (zeroBased) {
            i = 0;
        }
        for (; i < steps.size(); i++) {
            Pair<String, Integer> step = steps.get(i);
            
            List<Element> children = getChildrenUseNamespace(currFound, step.getFirst());
            int counter = -1;
            boolean found = false;
            
            for (Element curr : children) {
                // children already holds only this name, so counter rises on every child and
                // equals its position in the list.
                if ((ContentUtils.getNameWithNamespace(curr)).equals(step.getFirst())) {
                    counter++;
                }
                
                if (counter == step.getSecond()) {
                    currFound = curr;
                    found = true;
                    break;
                }
            }
            
            if (!found) {
                // missing index
                return null;
            }
        }
        
        return currFound;
    }

    // returns all children with the given name including namespace prefix
    public static List<Element> getChildrenUseNamespace(Element parent, String name) {
        // A fresh list is returned, so changing it leaves the tree alone; an unprefixed name
        // matches only unprefixed elements.
        List<Element> found = new ArrayList<Element>();
        List<Element> children = parent.getChildren();
        for (Element child : children) {
            if (ContentUtils.getNameWithNamespace(child).equals(name)) {
                found.add(child);
            }
        }
        return found;
    }

    // supports only one subchild level
    public static Element getChildWithChildValue(Element parent, String childName, String subChild, String valueNeeded) {
        List<Element> children = getChildrenUseNamespace(parent, childName);
        for (Element child : children) {
            // getChildText looks the sub child up in no namespace and the comparison is untrimmed,
            // so surrounding whitespace prevents a match.
            String value = child.getChildText(subChild);
            if (value != null && value.equals(valueNeeded)) {
                return child;
            }
        }
        
        // node not found
        return null;
    }

    public static Element getChildWithAttrValue(Element parent, String childName, String attrName, String attrValue) {
        List<Element> children = getChildrenUseNamespace(parent, childName);
        for (Element curr : children) {
            String value = curr.getAttributeValue(attrName);
            if (value != null && value.equals(attrValue)) {
                return curr;
            }
        }
        return null;
    }

    /**
     * Compares local names only, so a:item and b:item both match item; the first in document order
     * wins.
     */
    public static Element getChildIgnoreNamespace(Element element, String name) {
        List<Element> children = element.getChildren();
        for (Element child : children) {
            if (child.getName().equals(name)) {
                return child;
            }
        }
        return null;
    }
	
	
	
static public Element getRootElement(Content content) {
        if (TypeUtils.isElement(content)) {
            return getRootElement((Element) content);
        }
        
        // A detached non-element has no parent, and the null passed on makes the loop below return
        // null.
        return getRootElement(content.getParentElement());
    }
    
    /**
     * Climbs parent elements; an element that is a document's root, or is detached, has no parent
     * element and is itself returned.
     */
    static public Element getRootElement(Element element) {
        Element newParent;
        for (Element current = element; current != null; current = newParent) {
            newParent = current.getParentElement();
            if (newParent == null) {
                return current;
            }
        }
        return null;
    }
    
    static public Element getChild(Element element, String nameAndNamespace) {
        Pair<String, Namespace> found = null;
        // Any exception while resolving the prefixed name is turned into a null result, the same
        // as a missing child.
        try {
            found = XmlUtilsCommon.findNameAndNamespace(element, nameAndNamespace);
        }
        catch (Exception e) {
            // silently return null if not found
            return null;
        }
        
        if (found.getFirst() == null || found.getSecond() == null) {
            return null;
        }
        return element.getChild(found.getFirst(), found.getSecond());
    }

    
    
    
    static public Element getParent(Content content) {
        return content.getParentElement();
    }

}
