package com.obtavio.xml.undo.elements;

import com.obtavio.consumer.Global;
import com.obtavio.xml.factory.PathStepsFactory;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.content.AddContentUtils;
import com.obtavio.xml.raw.content.ContentUtils;
import com.obtavio.xml.undo.ActionPerformed;

import org.jdom2.Content;
import org.jdom2.Element;

/**
 * Remembers parent and position so undo can reinsert the content; the parent is null if the
 * content was detached at creation.
 */
public class ContentDeleted extends ContentAction
{	private Element parent = null;
	private int parentIndex = -1;
	private boolean isActive = true;
	private Content refNode = null;  //if set, undo reinserts the content right after this node
	private IContentDeletedOperator contentDeletedOperator = null;
	
	public ContentDeleted (Content content)
	{	super (content);
		if (content.getParentElement() != null) {
			this.parent = content.getParentElement();
			if (content.getParentElement() != null) {
				//it is possible that content is not attached to an element, e.g. it waits for attach, as an unknown node
				this.parentIndex = content.getParentElement().indexOf(content);
			}
		}
		this.contentName = ContentUtils.getNameWithNamespace(content);		
	}
	
	public void setContentDeletedOperator (IContentDeletedOperator contentDeletedOperator)
	{	this.contentDeletedOperator = contentDeletedOperator;
	}
	
	public void setIsActive (boolean isActive)
	{	this.isActive = isActive;
	}

	public boolean getIsActive ()
	{	return isActive;
	}

	public String toString()
	{	return this.getClass() + ": contentName=" + contentName + ", refNode=" + refNode + ", " + super.toString();
	}	
	
	public boolean undo ()
	{	//add content. The content does not have a parent anymore, so the original index is used
		// Marks the deletion as undone before reinserting.
		setIsActive(false);
		// Content that is attached again needs no reinsertion, and undo still reports success.
		if (content.getParentElement() != null) {
			return true;
		}
		Content behind = null;
		// A reference node takes precedence: the content goes right after it, or is appended if
		// that node is last. Example: refNode at index 2 inserts before the child at index 3.
		if (refNode != null) {
			int index = parent.indexOf(refNode);
			index++;
			if (index < parent.getContentSize()) {
				behind = parent.getContent(index);
			}
			if (behind == null) {
				XmlUtilsCommon.addContent(parent, content);
			} else {
				AddContentUtils.insertBefore(content, behind);
			}			
		} else {
			// An operator, if set, decides the position instead of the remembered index.
			if (contentDeletedOperator != null) {
				contentDeletedOperator.insert(this);
			} else {
				//now could the index be too large? if previous content is deleted, and not reflected in XML, then this is not reflected here
				if (parentIndex < parent.getContentSize()) {
					behind = parent.getContent(parentIndex);
				}
				if (behind == null) {
					XmlUtilsCommon.addContent(parent, content);
				} else {
					AddContentUtils.insertBefore(content, behind);
				}
			}
		}

		
		return true;
	}
	
	public boolean redo ()
	{	setIsActive(true);
		// Detaches the content again and marks the deletion active.
		ContentUtils.removeContent(content);
		return true;
	}

	public String getNewValueLabel ()
	{	return "-";	
	}

	public String getOldValueLabel ()
	{	return "-";	
	}

	public boolean add (ActionPerformed other)
	{	//not supported
		return false;
	}

	public String getValue2()
	{	throw new RuntimeException ("not supported");
	}

	public String getValue1()
	{	throw new RuntimeException ("not supported");
	}	
	
	public Element getParent()
	{	return this.parent;
	}
	
	public String getTypeString()
	{	return Global.appSpecific.getLangString("ELEMENT_DELETED");
	}	
	
	public Content getRefNode ()
	{	return refNode;
	}
	
	public void setRefNode (Content c)
	{	refNode = c;
	}

	public String getAffectedString()
	{	String path = "";
		// Detached content is described by the former parent path plus its own path without
		// indices.
		if (content.getParentElement() == null) { //content is detached, so the path of the former parent is used
			path = PathStepsFactory.getPathSteps(parent, null).getPathStringWithIndicesFull() + "/" + 
					PathStepsFactory.getPathSteps(content, null).getPathStringWithoutIndicesFull();			
		} else {
			path = super.getAffectedString();
		}
		
		return path;
	}
}
