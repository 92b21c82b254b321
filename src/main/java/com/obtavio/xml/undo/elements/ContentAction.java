/*
 * Base class for undo actions on a single JDOM content node. It holds the node, a display name
 * that subclasses fill in, and an optional INode parent set from outside. Subclasses that support
 * editing their text override setNewText, because the base version throws.
 */
package com.obtavio.xml.undo.elements;

import com.obtavio.xml.factory.PathStepsFactory;
import com.obtavio.xml.undo.ActionPerformed;

import cp.adapt.INode;

import org.jdom2.Content;

abstract public class ContentAction extends ActionPerformed
{	protected Content content = null;
	protected String contentName = null;
	private INode nodeParent = null;
	
	
	public ContentAction (Content content)
	{	this.content = content;
	}
	public ContentAction (Content content, int position)
	{	super (position);
		this.content = content;
	}
	
	public void setNewText (String newValue)
	{	throw new RuntimeException ("needs to be overwritten");
	}
	
	public Content getContent ()
	{	return content;
	}

	public String getContentName ()
	{	return contentName;
	}
	
	public void setNodeParent (INode nodeParent)
	{	this.nodeParent = nodeParent;
	}
	
	public INode getNodeParent ()
	{	return nodeParent;
	}
	
	/**
	 * Yields the full path without indices only when the content has no parent element; for
	 * attached content it returns an empty string.
	 */
	public String getAffectedString()
	{	//a path is only given for content without parent element
		if (content.getParentElement() == null) { //in case of root element, check if parent null
			return PathStepsFactory.getPathSteps(content, null).getPathStringWithoutIndicesFull();
		}
		return "";
	}
	
}
