package com.obtavio.xml.undo.attributes;

import com.obtavio.misc.PathSteps;
import com.obtavio.xml.factory.PathStepsFactory;
import com.obtavio.xml.undo.ActionPerformed;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * Base for undo actions on one attribute. The owning element and its path are captured at
 * construction, so the attribute must still be attached then.
 */
abstract public class AttributeAction extends ActionPerformed
{	
	protected PathSteps steps = null;
	protected Element element = null; //element the attribute belongs to
	protected Attribute attribute = null;
	
	public AttributeAction (Attribute attribute)
	{	this.attribute = attribute;
		// Kept separately because undo and redo look the attribute up on this element by name,
		// even after it was detached.
		this.element = attribute.getParent();
		this.steps = PathStepsFactory.getPathSteps(element, null);
	}
	
	public void setNewText (String newValue)
	{	throw new RuntimeException ("needs to be overwritten");
	}
	
	public Attribute getAttribute ()
	{	return attribute;
	}
	public Element getElement ()
	{	return element;
	}
	public String getAffectedString()
	{	//this is only the path of the element
		// The root element is given without indices, every other element with indices.
		if (element.getParentElement() == null) { //in case of root element, check if parent null
			return PathStepsFactory.getPathSteps(element, null).getPathStringWithoutIndicesFull();
		}
		return PathStepsFactory.getPathSteps(element, null).getPathStringWithIndicesFull();
	}
}
