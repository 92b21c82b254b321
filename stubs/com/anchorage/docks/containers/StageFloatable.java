// Stand-in for the docking library, written for this editor.
package com.anchorage.docks.containers;

import com.anchorage.docks.node.DockNode;
import com.anchorage.system.AnchorageSystem;
import com.anchorage.system.interfaces.IDockGlobalListener;

import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Window of a floating dock node; closing it asks the node to close.
 */
public class StageFloatable extends Stage {

	private boolean cssApplied;

	public StageFloatable(DockNode node, Window owner, double x, double y, double width, double height) {
		initOwner(owner);
		setX(x);
		setY(y);
		setScene(new Scene(new StackPane(node), width, height));
		titleProperty().bind(node.getContent().titleProperty());

		setOnCloseRequest(e -> {
			e.consume();
			node.requestClose();
		});
		focusedProperty().addListener((obs, oldValue, focused) -> {
			if (focused) {
				for (IDockGlobalListener listener : AnchorageSystem.getGlobalListeners()) {
					listener.floatableFocusGained(this);
				}
			}
		});
	}

	/** Whether the editor already styled this window. */
	public boolean getCssApplied() {
		return cssApplied;
	}

	public void setCssApplied(boolean cssApplied) {
		this.cssApplied = cssApplied;
	}
}
