/*
 * Records the renaming of a content node. The old namespace-qualified name is read in the
 * constructor, so it must be built before the rename; the new name is passed in and can be
 * replaced later through setNewText. Undo and redo both call
 * ChangeContentUtils.setContentNameAndNamespace with the stored name and return its result.
 * Consecutive renames of the same content object can be merged into one action.
 */
package com.obtavio.xml.undo.elements;

import com.obtavio.consumer.Global;
import com.obtavio.xml.raw.content.ChangeContentUtils;
import com.obtavio.xml.raw.content.ContentUtils;
import com.obtavio.xml.undo.ActionPerformed;

import org.jdom2.Content;

public class ContentNameModified extends ContentAction
{	
	public String oldName = null;
	public String newName = null;
	
	
	public ContentNameModified (Content content, String newName)
	{	super (content);
		this.oldName = ContentUtils.getNameWithNamespace(content);
		this.newName = newName;
	}

	public String toString()
	{	return this.getClass() + ": oldName=" + oldName + ", newName=" + newName + super.toString();
	}	
	
	public boolean undo ()
	{	return ChangeContentUtils.setContentNameAndNamespace(this.content, oldName);
	}
	
	public boolean redo ()
	{	return ChangeContentUtils.setContentNameAndNamespace(this.content, newName);
	}

	public String getNewValueLabel ()
	{	return newName;
	}

	public String getOldValueLabel ()
	{	return oldName;	
	}

	public boolean add (ActionPerformed other)
	{	if (other instanceof ContentNameModified) 
		{	ContentAction action = (ContentAction) other;
			// Identity check: only renames of the same Content object merge, returning the
			// negation of the superclass check on the other action's new name.
			if (this.content == action.content) {
				String valueToSet = ((ContentNameModified)other).newName;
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
	{	return Global.appSpecific.getLangString("ELEMENT_CHANGED");
	}	

}
