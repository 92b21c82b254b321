package com.obtavio.xml.undo;

import cp.adapt.INode;

/**
 * Callback for redo and for new actions.
 */
public interface IExecuteListener {

	/** user or anything else above performed a stop.
	 * This means: This method will be called after an undo/redo action as well. */
	boolean isStopped();

	/** called before any changes take place. */
	boolean beforeRedo(ActionPerformed nextActionToDo, INode leaf);

	void redoPerformed(ActionPerformed actionPerformed, boolean stopped);

	/**
	 * Lets the listener refuse a redo of the given action.
	 */
	boolean canRedo(ActionPerformed nextActionToDo, INode leaf);

	void actionPerformed();
}
