package com.obtavio.xml.undo;

/**
 * Callback around undo steps; beforeUndo is called before the action is reverted.
 */
public interface IUndoListener {

	boolean beforeUndo(ActionPerformed undoActionToDo);

	/**
	 * user or anything else above performed a stop.
	 * This means: This method will be called after an undo/redo action as well.
	 */
	boolean isStopped();

	void undoPerformed(ActionPerformed undoActionToDo, boolean stopped);
}
