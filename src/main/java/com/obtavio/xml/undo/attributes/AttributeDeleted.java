package com.obtavio.xml.undo.attributes;

import com.obtavio.consumer.Global;
import com.obtavio.xml.raw.AttributeUtils;
import com.obtavio.xml.undo.ActionPerformed;

import org.jdom2.Attribute;

import xml.LogHandler;

public class AttributeDeleted extends AttributeAction
{	
	private String name = null;
	private String value = null;
	
	public AttributeDeleted (Attribute attribute)
	{	super (attribute);
		this.name = AttributeUtils.getNameWithNamespace(attribute);
		this.value= attribute.getValue();
	}
	
	public String toString()
	{	return this.getClass() + ": name=" + name + ", value=" + value + super.toString();
	}
	
	public boolean undo ()
	{	Attribute newAttribute = null;
		try {
			// Recreates the attribute from the stored name and value; a failure is logged and
			// reported as false instead of thrown.
			newAttribute = AttributeUtils.setAttribute(element, name, value);
		} catch (Exception e) {
			LogHandler.error(e);
		}
		return newAttribute != null;
	}
	
	public boolean redo ()
	{	//note: this attribute may already not have namespace
		// Looked up by name, so redo fails with false if no attribute of that name exists any
		// more.
		Attribute found = AttributeUtils.getAttribute(element, name);
		if (found == null) {
			return false;
		}
		
		AttributeUtils.removeAttribute(found);
		return true;
	}

	public String getNewValueLabel ()
	{	return "-";	
	}
	
	public String getOldValueLabel ()
	{	return name + "=" + value;
	}
	
	public boolean add (ActionPerformed other)
	{	//not supported, as a value for a new attribute is not set right after create, so check if value was changed
		//anyway does not make sense to combine add and delete
		return false;
	}
	
	public String getValue2()
	{	return value;
	}

	public String getValue1()
	{	return name;
	}
	
	public String getTypeString()
	{	return Global.appSpecific.getLangString("ATTRIBUTE_DELETED");
	}	
}
