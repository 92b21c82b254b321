// Stand-in for the docking library, written for this editor.
package com.anchorage.docks.node.interfaces;

/**
 * Asked before the user closes a dock node (tab or floating window).
 */
public interface DockNodeCloseRequestHandler {

	/** @return false to keep the node open */
	boolean canClose();
}
