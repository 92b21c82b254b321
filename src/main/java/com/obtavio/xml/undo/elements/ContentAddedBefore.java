package com.obtavio.xml.undo.elements;

import com.obtavio.xml.raw.content.AddContentUtils;

import org.jdom2.Content;

/**
 * Content was added before a specific content. On redo the content is inserted again
 * before that content, using the parent remembered when the action was created.
 *
 */

public class ContentAddedBefore extends ContentAdded
{
	private Content before = null;

	public ContentAddedBefore (Content content, Content before)
	{	super (content);
		this.before = before;
	}
	
	public boolean redo()
	{	//insert using the remembered parent
		// Uses the parent captured at creation, so it works even if the reference node has been
		// detached meanwhile.
		AddContentUtils.insertBeforeUseParent(content, before, parent);
		return true;
	}		
}
