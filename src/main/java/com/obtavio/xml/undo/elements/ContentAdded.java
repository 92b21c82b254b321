/*
 * Records that content was inserted into an element. The constructor must run after insertion,
 * because it throws when the content has no parent and remembers the parent and the content's
 * index there. Undo detaches the content; redo puts the same object back at the remembered index.
 * A later rename of that content can be folded into this action.
 */
package com.obtavio.xml.undo.elements;

import com.obtavio.consumer.Global;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.TypeUtils;
import com.obtavio.xml.raw.content.AddContentUtils;
import com.obtavio.xml.raw.content.ContentUtils;
import com.obtavio.xml.undo.ActionPerformed;

import org.jdom2.Content;
import org.jdom2.Element;

public class ContentAdded extends ContentAction
{
	protected Element parent = null;
	/**
	 * Child position at construction; for example, 2 means that redo inserts the content before
	 * whatever child then sits at index 2.
	 */
	private int insertionIndex = -1;

	public ContentAdded (Content content)
	{	super (content);
		this.parent = content.getParentElement();
		if (parent == null) {
			throw new RuntimeException ("Parent null in ContentAdded");
		}
		insertionIndex = content.getParentElement().indexOf(content);
		this.contentName = ContentUtils.getNameWithNamespace(content);
	}
	
	public Element getParent()
	{	return this.parent;
	}


	public String toString() {
		return this.getClass() + " " + super.toString();
	}

	public boolean undo ()
	{	//delete content
		// Removes the stored node itself, so redo can re-attach the identical object.
		ContentUtils.removeContent(content);
		return true;
	}
	
	public boolean redo ()
	{	//add content
		Content behind = null;
		//careful, index might have become too large
		if (insertionIndex < parent.getContentSize()) {
			behind = parent.getContent(insertionIndex);
		}
		if (behind == null) {
			XmlUtilsCommon.addContent(parent, content);
		} else {
			AddContentUtils.insertBefore(content, behind);
		}
		return true;
	}
	
	public String getNewValueLabel ()
	{	XmlUtilsCommon.NODE_TYPE type = TypeUtils.getNodeTypeFromString(contentName);
		if (type != null) {
			return Global.appSpecific.getTextForNodeType(type);
		}
		//fallback
		return contentName;
	}
	
	public String getOldValueLabel ()
	{	return "-";	
	}
	
	public boolean add (ActionPerformed other)
	{	//a following rename of the added content is merged into this action
		// Only a rename of the same content object is absorbed, and only the display name changes;
		// the rename's undo data is dropped, and true tells the caller the merge succeeded.
		if (other instanceof ContentNameModified) 
		{	ContentNameModified action = (ContentNameModified) other;
			if (this.content == action.content) {
				String newName = ((ContentNameModified)other).getValue2();
				this.contentName = newName;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Both value getters throw, so callers must not ask this action type for values.
	 */
	public String getValue2()
	{	throw new RuntimeException ("not supported");
	}

	public String getValue1()
	{	throw new RuntimeException ("not supported");
	}	

	public String getTypeString()
	{	return Global.appSpecific.getLangString("ELEMENT_ADDED");
	}	
}
