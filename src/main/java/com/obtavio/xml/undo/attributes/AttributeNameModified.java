/*
 * Records the renaming of one attribute. The constructor must run before the rename, since it
 * captures the old namespace-qualified name and the value; the new name arrives later through
 * setNewName or setNewText, and undo and redo depend on it being set. Undo and redo never use the
 * stored attribute reference; each looks the attribute up by name on the owning element and
 * renames it, failing with false when no attribute of that name is found.
 */
package com.obtavio.xml.undo.attributes;

import com.obtavio.consumer.Global;
import com.obtavio.xml.raw.AttributeUtils;
import com.obtavio.xml.undo.ActionPerformed;

import org.jdom2.Attribute;

public class AttributeNameModified extends AttributeAction
{	
	public String oldName = null;
	public String newName = null;
	/**
	 * Captured once at construction and used only for the labels, since a rename leaves the value
	 * unchanged.
	 */
	public String value = null;
	
	
	public AttributeNameModified (Attribute attribute)
	{	super (attribute);
		this.oldName = AttributeUtils.getNameWithNamespace(attribute);
		this.value = attribute.getValue();
	}

	public void setNewName (Attribute attribute)
	{	this.newName = AttributeUtils.getNameWithNamespace(attribute);
	}

	public void setNewName (String newName)
	{	this.newName = newName;
	}
	
	public String toString()
	{	return this.getClass() + ": oldName=" + oldName + ", newName=" + newName + super.toString();
	}

	/**
	 * Searches by newName, so it acts on whichever attribute of the element now carries that name,
	 * not necessarily the object stored in this action.
	 */
	public boolean undo ()
	{	Attribute found = AttributeUtils.getAttribute(element, newName);
		//the attribute may no longer exist, e.g. if it was deleted afterwards
		if (found == null) {
			return false;
		}
		AttributeUtils.setName(found, oldName);
		return true;
	}
	
	public boolean redo ()
	{
		Attribute found = AttributeUtils.getAttribute(element, oldName);
		if (found == null) {
			return false;
		}
		AttributeUtils.setName(found, newName);
		return true;

	}	
	
	public String getNewValueLabel ()
	{	return newName + "=\"" + value + "\"";
	}
	
	public String getOldValueLabel ()
	{	return oldName + "=\"" + value + "\"";	
	}

	public boolean add (ActionPerformed other)
	{	if (other instanceof AttributeNameModified) 
		{	AttributeAction action = (AttributeAction) other;
			// Reference comparison, so only actions built from the very same Attribute object are
			// merged; the result is the negation of the superclass check on the other action's new
			// name and position.
			if (this.attribute == action.attribute) {
				String valueToSet = ((AttributeNameModified)other).newName;
				return !super.updateValueIfNew(valueToSet, action.getPosition());
			}
		}
		return false;
	}

	
	public void setNewText (String newText)
	{	this.newName = newText;
	}
	
	public String getValue2()
	{	return newName;
	}

	public String getValue1()
	{	return oldName;
	}
	
	public String getTypeString()
	{	return Global.appSpecific.getLangString("ATTRIBUTE_CHANGED");
	}	
}
