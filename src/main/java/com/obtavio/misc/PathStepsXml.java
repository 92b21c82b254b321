/*
 * Ties paths to JDOM trees. The constructors find the root element of an attribute or content node
 * and have PathStepsFactory build the path from that root, and the lookup methods walk a
 * document's root element along this path through XmlUtilsCommon.getElement. For an attribute, the
 * element path is copied first and the attribute name set afterwards, so the attribute stays
 * outside the steps.
 */
package com.obtavio.misc;

import com.obtavio.xml.factory.PathStepsFactory;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.AttributeUtils;
import com.obtavio.xml.raw.content.ContentUtils;
import com.obtavio.xml.raw.content.QueryContentUtils;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;

/**
 * A path step class with more "XML" specific convenience methods.
 */
public class PathStepsXml extends PathSteps
{
    public PathStepsXml(String persistedString)
    {
        super(persistedString);
    }
    
    /**
     * Get the path from an attribute.
     */
    public PathStepsXml(Attribute attribute)
    {
        super();

        // The path is built for the attribute's parent element; the attribute itself is recorded
        // only through setAttrName, qualified with its namespace.
        Element element = attribute.getParent();

        Element rootElement = QueryContentUtils.getRootElement(element);
        PathSteps steps = PathStepsFactory.getPathSteps(element, rootElement);
        initFromPath(steps);
        
        setAttrName(AttributeUtils.getNameWithNamespace(attribute));
    }
    
    public PathStepsXml(Content content)
    {
        super();

        // Same as the attribute case, but starting from the content node itself and with no
        // attribute name set.
        Element rootElement = QueryContentUtils.getRootElement(content);
        PathSteps steps = PathStepsFactory.getPathSteps(content, rootElement);
        initFromPath(steps);
    }
    
    public String getValueForDocument(Document document)
    {
        Element rootElement = document.getRootElement();
        Element elementFound = XmlUtilsCommon.getElement(rootElement, this, true);
        
        // When the path carries an attribute name, that attribute's value is read from the found
        // element; otherwise the element's value or first child is returned. Null when no element
        // matches.
        if (elementFound != null)
        {
            String attrName = this.getAttrName();
            if (attrName != null) // Path points to an attribute
                return AttributeUtils.getAttributeValue(elementFound, attrName);
            else
                return ContentUtils.getValueOrFirstChild(elementFound);
        }
        
        return null;
    }
    
    public Element getElementForDocument(Document document)
    {
        // A null document gives null instead of a lookup.
        if (document == null)
            return null;
        
        Element rootElement = document.getRootElement();
        return XmlUtilsCommon.getElement(rootElement, this, true);
    }
}
