package com.obtavio.xml.undo.elements;

/**
 * Puts deleted content back in place when its deletion is undone (e.g. at the position the tree
 * shows it), instead of the remembered index.
 */
public interface IContentDeletedOperator
{
	/**
	 * Called on undo with the deleted content; the implementation chooses where to put it back.
	 */
	void insert(ContentDeleted deleted);
}
