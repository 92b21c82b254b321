package com.obtavio.xml.undo.elements;

import com.obtavio.consumer.Global;
import com.obtavio.xml.raw.content.ContentUtils;
import com.obtavio.xml.raw.content.MoveContentUtils;
import com.obtavio.xml.undo.ActionPerformed;

import java.util.List;

import org.jdom2.Content;
import org.jdom2.Element;

import xml.LogHandler;

/**
 * Content moved is used for undoing moving items up and down.
 * To undo a move operation, a method here is in principle the same as moving a content up and down.
 * 
 */

public class ContentMoved extends ContentAction
{	private boolean down = false;
	/**
	 * Reports success for undo and redo without moving anything.
	 */
	private boolean isDummy = false;
	/**
	 * The neighbour is found on the first move and reused afterwards, so later moves swap with the
	 * same node.
	 */
	private Content otherContent = null;

	
	public ContentMoved (Content content, boolean down)
	{	super (content);
		this.down = down;
	}
		
	public void setIsDummy (boolean isDummy)
	{	this.isDummy = isDummy;
	}
	
	public boolean redo()
	{	if (isDummy) {
			return true;
		}
		moveContent(down);
		return true;
	}
	
	public boolean undo()
	{	if (isDummy) {
			return true;
		}
		moveContent(!down);
		return true;
	}

	/**
	 * Walks from the content in the given direction, skipping nodes that are not real content,
	 * until a neighbour is found.
	 */
	private void moveContent (boolean down)
	{	Element parent = content.getParentElement();
		if (parent == null) {
			//might have been deleted in the mean time
			return;
		}
		int index = parent.indexOf(content);
		List<Content> children = parent.getContent();
		Content current = null;
		boolean ok = false;
		while (otherContent == null)
		{	current = null;
			ok = false;
			if (down) {
				index++;
			} else {
				index--;			
			}
			// Running past the first child stops without a move and only logs a warning.
			if (index<0) {
				//this should not happen anyway, so only log
				LogHandler.warn("Invalid move operation1: " + down + ", " + parent + ", " + content);
				return;
			}
			//just move to last child if illegal
			if (index < children.size()) {
				current = children.get(index);
			} else {
				current = children.get(children.size()-1);
			}
			ok = ContentUtils.isRealContent(current);
			if (ok) {
				otherContent = current;
			} else {
				//if index is larger than content size, this would be an endless loop
				if (index >= children.size())	{	
					//this should not happen anyway, so only log
					LogHandler.warn("Invalid move operation2: " + down + ", " + parent + ", " + content);
					return;
				}
			}
		}
		
		// The down flag passed here is the argument, so undo moves in the opposite direction of
		// redo.
		MoveContentUtils.moveContent(content, otherContent, down);

	}
	
	public String toString()
	{	return this.getClass() + ": content=" + content + ", " + super.toString();
	}

	public String getNewValueLabel ()
	{	if (down) 
			return Global.appSpecific.getLangString("MOVED_DOWN");
		return Global.appSpecific.getLangString("MOVED_UP");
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

	public String getTypeString()
	{	return Global.appSpecific.getLangString("ELEMENT_MOVED");
	}	
	
	public boolean getDown ()
	{	return down;
	}
	public Content getOtherContent ()
	{	return otherContent;
	}
}
