/*
 * Undo record for a change to one content node's text. The old value is read from the node when
 * the record is built, and the new value arrives later through setNewText. Undo and redo write one
 * or the other back through ChangeContentUtils, and add can fold successive edits of the same node
 * into one record.
 */
package com.obtavio.xml.undo.elements;

import com.obtavio.consumer.Global;
import com.obtavio.xml.raw.content.ChangeContentUtils;
import com.obtavio.xml.raw.content.ContentUtils;
import com.obtavio.xml.undo.ActionPerformed;

import org.jdom2.Content;

public class ContentValueModified extends ContentAction {

	public String oldValue;
	public String newValue;

	/**
	 * Build this before the node is changed, because the old value is read, trimmed, from the
	 * node's current state.
	 */
	public ContentValueModified(Content content, int position) {
		super(content, position);
		oldValue = ContentUtils.getValueOrFirstChild(content).trim();
	}

	@Override
	public String toString() {
		return getClass() + ": oldValue=" + oldValue + ", newValue=" + newValue + super.toString();
	}

	@Override
	public boolean undo() {
		ChangeContentUtils.setValue(content, oldValue);
		return true;
	}

	@Override
	public boolean redo() {
		// Writes whatever setNewText last stored, so that must have been called before redo.
		ChangeContentUtils.setValue(content, newValue);
		return true;
	}

	@Override
	public String getNewValueLabel() {
		return newValue;
	}

	@Override
	public String getOldValueLabel() {
		return oldValue;
	}

	@Override
	public boolean add(ActionPerformed otherAction) {
		// Merges only with another value change on the very same node object, and returns the
		// negation of updateValueIfNew.
		if (otherAction instanceof ContentValueModified action && this.content == action.content) {
			String valueToSet = ((ContentValueModified)otherAction).newValue;
			return !updateValueIfNew(valueToSet, ((ContentValueModified)otherAction).getPosition());
		} else {
			return false;
		}
	}

	@Override
	public void setNewText(String newText) {
		newValue = newText;
	}

	@Override
	public String getValue2() {
		return newValue;
	}

	@Override
	public String getValue1() {
		return oldValue;
	}

	@Override
	public String getTypeString() {
		return Global.appSpecific.getLangString("ELEMENT_CHANGED");
	}
}
