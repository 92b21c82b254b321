/*
 * Replaces a content node with a new node of a different type at the same position under the same
 * parent. The constructor requires attached content and records its old type, its parent and its
 * index. Redo builds the replacement once, keeps it in newContent, inserts it and detaches the
 * original; undo re-inserts the original and detaches the replacement. Because both directions
 * rely on parentIndex, other edits to the parent between the two calls can shift the position.
 */
package com.obtavio.xml.undo.elements;

import com.obtavio.application.lang.generic.LCommon;
import com.obtavio.consumer.Global;
import com.obtavio.misc.PathSteps;
import com.obtavio.xml.exception.MissingNamespaceException;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.TypeUtils;
import com.obtavio.xml.raw.content.AddContentUtils;
import com.obtavio.xml.raw.content.ContentUtils;
import com.obtavio.xml.undo.ActionPerformed;

import org.jdom2.Content;
import org.jdom2.Element;

public class ContentTypeChanged extends ContentAction
{	XmlUtilsCommon.NODE_TYPE oldType = null;
	XmlUtilsCommon.NODE_TYPE newType = null;	
	int parentIndex = -1;
	Content newContent = null;
	Element parent = null;
	
	public ContentTypeChanged (Content content, XmlUtilsCommon.NODE_TYPE newType)
	{	super (content);
		this.oldType = TypeUtils.getNodeType(content);
		// Throws a NullPointerException for detached content, since getParentElement returns null.
		parentIndex = content.getParentElement().indexOf(content);
		this.parent = content.getParentElement();
		this.newType = newType;
	}
	
	public boolean redo ()
	{	if ((content instanceof Element)) {
			Element element = (Element) content;
			boolean hasAttributes = !element.getAttributes().isEmpty();
			boolean hasChildren = ContentUtils.hasContent(element);
			// Only empty elements can be converted; otherwise redo throws instead of returning
			// false.
			if ( hasAttributes || hasChildren) {
				//must not happen
				throw new RuntimeException ("Cannot change type of element with content");
			}
		}
		if (TypeUtils.getNodeType(content) == newType) {
			throw new RuntimeException ("Has already this type: " + newType);
		}
		String name = ContentUtils.getNameWithNamespace(content);
		//often, in special cases when comments, PI etc. are converted
		if (PathSteps.isContentSpecial(name)) {
			name = LCommon.get("NEW_LOWER");
		}
		// A prefixed name falls back to the default name only when the target type is PI; other
		// target types keep the prefix.
		if (name.contains(":")) {
			if (newType == XmlUtilsCommon.NODE_TYPE.PI) {
				name = LCommon.get("NEW_LOWER");
			}
		}
		
		// Only the first redo builds a node; later redos reuse the same object, so references to
		// it held elsewhere stay valid.
		if (newContent == null) {
			try {
				String value = ContentUtils.getValueOrFirstChild(content);
				//could lead to MissingNamespaceException
				newContent = AddContentUtils.createEmptyNodeNamespaceSafe(parent, newType, name, value, LCommon.get("NEW_LOWER")); 		
			} catch (MissingNamespaceException e) {
				// Returns with the document unchanged and newContent still null, so a later redo
				// attempts creation again.
				return false;
			}
		}
	
		Content behind = null;
		//careful, index might have become too large
		if (parentIndex < parent.getContentSize()) {
			behind = parent.getContent(parentIndex);
		}
		if (behind == null) {
			XmlUtilsCommon.addContent(parent, newContent);
		} else {
			AddContentUtils.insertBefore(newContent, behind);
		}
		ContentUtils.removeContent(content);
		return true;
	}
	
	public boolean undo ()
	{	//move former content back
		// Mirror of redo: newContent normally occupies parentIndex, so the original is inserted
		// before it and the replacement is then removed.
		Content behind = null;
		if (parentIndex < parent.getContentSize()) {
			behind = parent.getContent(parentIndex);
		}
		if (behind == null) {
			XmlUtilsCommon.addContent(parent, content);
		} else {
			AddContentUtils.insertBefore(content, behind);
		}
		ContentUtils.removeContent(newContent);
		return true;
	}

	public String toString()
	{	return this.getClass() + ": content=" + content + ", newType=" + newType.toString() + super.toString();
	}	

	public String getNewValueLabel ()
	{	return Global.appSpecific.getTextForNodeType (this.newType);	
	}

	public String getOldValueLabel ()
	{	return Global.appSpecific.getTextForNodeType (this.oldType);	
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

	public Content getNewContent ()
	{	return this.newContent;
	}

	public Element getParent ()
	{	return parent;
	}
	
	public String getTypeString()
	{	return Global.appSpecific.getLangString("NODE_TYPE_CHANGED");
	}	
}
