/*
 * Records a change to one attribute's value. The constructor must run before the change, capturing
 * the namespace-qualified name and the old value; setNewValue or setNewText must supply the new
 * value afterwards. Undo and redo find the attribute on the owning element by that name and write
 * oldValue or newValue into it, returning false and changing nothing when no such attribute
 * exists.
 */
package com.obtavio.xml.undo.attributes;

import com.obtavio.consumer.Global;
import com.obtavio.xml.raw.AttributeUtils;
import com.obtavio.xml.undo.ActionPerformed;

import org.jdom2.Attribute;

/**
 * Handler to remember changes of the value of an attribute.
 *
 */

public class AttributeValueModified extends AttributeAction
{	
	public String name = null;
	public String oldValue = null;
	public String newValue = null;
	
	public AttributeValueModified (Attribute attribute)
	{	super (attribute);
		this.name = AttributeUtils.getNameWithNamespace (attribute);
		this.oldValue = attribute.getValue();
	}

	/**
	 * Reads the value from the given attribute, which is expected to be the same attribute after
	 * its change.
	 */
	public void setNewValue (Attribute attribute)
	{	this.newValue = attribute.getValue();
	}
	
	public String toString()
	{	return this.getClass() + ": name=" + name + ", oldValue=" + oldValue + ", newValue=" + newValue + super.toString();
	}	

	public boolean undo ()
	{	Attribute found = AttributeUtils.getAttribute(element, name);
		//the attribute may no longer exist, e.g. if it was deleted afterwards
		if (found == null) {
			return false;
		}
		AttributeUtils.setValue(found, oldValue);
		return true;
	}
	
	public boolean redo ()
	{	//done via getAttribute because of namespace
		// Because the lookup uses the stored qualified name, a later rename of the attribute makes
		// this lookup return null, and the redo fails.
		Attribute found = AttributeUtils.getAttribute(element, name);
		if (found == null) {
			return false;
		}
		AttributeUtils.setValue(found, newValue);
		return true;
	}
	
	public String getNewValueLabel ()
	{	return name + "=\"" + newValue + "\"";
	}
	
	public String getOldValueLabel ()
	{	return name + "=\"" + oldValue + "\"";	
	}
	
	public boolean add (ActionPerformed other)
	{	if (other instanceof AttributeValueModified) 
		{	AttributeAction action = (AttributeAction) other;
			// Only actions made from the identical Attribute instance merge, and only with another
			// value change; the return value is the negation of updateValueIfNew for the other
			// action's new value and position.
			if (this.attribute == action.attribute) {
				String valueToSet = ((AttributeValueModified)other).newValue;
				return !super.updateValueIfNew(valueToSet, action.getPosition());
			}
		}
		return false;
	}
	
	public void setNewText (String newText)
	{	this.newValue = newText;
	}
	
	public String getValue2()
	{	return newValue;
	}

	public String getValue1()
	{	return oldValue;
	}
	
	public String getTypeString()
	{	return Global.appSpecific.getLangString("ATTRIBUTE_CHANGED");
	}	
}
