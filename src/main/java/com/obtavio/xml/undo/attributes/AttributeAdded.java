package com.obtavio.xml.undo.attributes;

import com.obtavio.consumer.Global;
import com.obtavio.xml.raw.AttributeUtils;
import com.obtavio.xml.undo.ActionPerformed;

import org.jdom2.Attribute;

public class AttributeAdded extends AttributeAction
{	private String name = null;
	private String value = null;
	
	public AttributeAdded (Attribute attribute)
	{	super (attribute);
		this.name = AttributeUtils.getNameWithNamespace(attribute);
		this.value = attribute.getValue();
	}
	
	public String toString()
	{	return this.getClass() + ": name=" + name + ", value=" + value + super.toString();
	}
	
	public void setName (String name)
	{	this.name = name;
	}
	
	public boolean undo ()
	{	//check whether attribute is still present, this could not be the case, e.g.
		//if previous operation for the attribute was change namespace
		Attribute found = AttributeUtils.getAttribute(element, name);
		if (found == null) {
			return false;
		}
		AttributeUtils.removeAttribute(found);
		return true;
	}
	
	public boolean redo ()
	{	element.setAttribute(attribute);
		return true;
	}
	
	public String getNewValueLabel ()
	{	return name + "=\"" + value + "\"";		
	}

	public String getOldValueLabel ()
	{	return "-";	
	}

	/**
	 * Never merges, so every added attribute stays a separate undo step.
	 */
	public boolean add (ActionPerformed other)
	{	//not supported, as a value for a new attribute is not set right after create, so check if value was changed
		//does not make sense
		return false;
	}
	
	public String getValue2()
	{	return value;
	}

	public String getValue1()
	{	return name;
	}

	public String getTypeString()
	{	return Global.appSpecific.getLangString("ATTRIBUTE_ADDED");
	}	

}
