/*
 * Records the reversal of an earlier content deletion by delegating to the ContentDeleted action
 * it wraps. Undoing it re-applies that deletion, and redoing it reverts the deletion again. It has
 * no old or new value of its own, so both labels are placeholders and the raw value getters throw.
 */
package com.obtavio.xml.undo.elements;

import com.obtavio.consumer.Global;
import com.obtavio.xml.raw.content.ContentUtils;
import com.obtavio.xml.undo.ActionPerformed;

import org.jdom2.Content;

public class ContentUndeleted extends ContentAction {

	private ContentDeleted contentDeletedAction = null;

	public ContentUndeleted(Content content, ContentDeleted contentDeletedAction) {
		super(content);
		this.contentDeletedAction = contentDeletedAction;
		// The name, with its namespace, is taken at construction so that toString can show it
		// later.
		this.contentName = ContentUtils.getNameWithNamespace(content);
	}

	@Override
	public String toString() {
		return getClass() + ": contentName=" + contentName + " " + super.toString();
	}

	@Override
	public boolean undo() {
		contentDeletedAction.redo();
		return true;
	}

	@Override
	public boolean redo() {
		contentDeletedAction.undo();
		return true;
	}

	@Override
	public String getNewValueLabel() {
		return "-";
	}

	@Override
	public String getOldValueLabel() {
		return "-";
	}

	@Override
	public boolean add(ActionPerformed otherAction) {
		return false;
	}

	@Override
	public String getValue2() {
		throw new RuntimeException("not supported");
	}

	@Override
	public String getValue1() {
		throw new RuntimeException("not supported");
	}

	@Override
	public String getTypeString() {
		return Global.appSpecific.getLangString("ELEMENT_UNDELETED");
	}

	public ContentDeleted getContentDeletedAction() {
		return contentDeletedAction;
	}
}
