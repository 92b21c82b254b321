// Stand-in for the docking library, written for this editor.
package com.anchorage.docks.node;

import com.anchorage.docks.containers.StageFloatable;
import com.anchorage.docks.containers.interfaces.DockContainer;
import com.anchorage.docks.containers.subcontainers.DockTabberContainer;
import com.anchorage.docks.node.interfaces.DockNodeCloseRequestHandler;
import com.anchorage.docks.node.interfaces.IDockNodeListener;
import com.anchorage.docks.node.ui.DockUIPanel;
import com.anchorage.docks.stations.DockStation;
import com.anchorage.system.AnchorageSystem;
import com.anchorage.system.interfaces.IDockGlobalListener;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.stage.Window;

/**
 * A dockable piece of content. Docked, it is a tab of a station; floating, it fills a
 * StageFloatable and still belongs to its station. Its station is null while it is undocked.
 */
public class DockNode extends StackPane {

	/** Where a node docks, relative to a station or another node. */
	public enum DockPosition { CENTER, RIGHT, BOTTOM }

	private final DockUIPanel content;
	private final ObjectProperty<DockStation> station = new SimpleObjectProperty<>();
	private final BooleanProperty floating = new SimpleBooleanProperty();

	private DockTabberContainer parentContainer;
	private StageFloatable stageFloatable;
	private DockNodeCloseRequestHandler closeRequestHandler;
	private IDockNodeListener nodeListener;

	public DockNode(String title, String tooltip, Node node) {
		content = new DockUIPanel(this, title, tooltip, node);
		getStyleClass().add("dock-node");
		getChildren().add(content);
	}

	/** Docks into the station's tabs (CENTER) or beside/below its whole layout. */
	public void dock(DockStation station, DockPosition position) {
		dock(station, position, -1);
	}

	/**
	 * Like dock(station, position); percentage is the share the present layout keeps when it is
	 * split (half if negative). A null station leaves the node undocked.
	 */
	public void dock(DockStation station, DockPosition position, double percentage) {
		dockInto(station, station, position, percentage);
	}

	/** Docks into the tabs of the target node, or beside/below them. */
	public void dock(DockNode target, DockPosition position) {
		DockContainer container = target.parentContainer != null ? target.parentContainer : target.stationProperty().get();
		dockInto(container, target.stationProperty().get(), position, -1);
	}

	/** Shows the node in its own window at the given screen position; it still belongs to the station. */
	public void dockAsFloating(Window owner, DockStation station, double x, double y, double width, double height) {
		undock();
		stageFloatable = new StageFloatable(this, owner, x, y, width, height);
		floating.set(true);
		this.station.set(station);
		stageFloatable.show();
		station.fireDockFinished(this, false);
	}

	/** Takes the node out of its tabs or closes its window. Does nothing if it is not docked. */
	public void undock() {
		if (station.get() == null) {
			return;
		}

		if (stageFloatable != null) {
			StageFloatable stage = stageFloatable;
			stageFloatable = null;
			// frees the node so it can be docked again
			((Pane) stage.getScene().getRoot()).getChildren().clear();
			stage.close();
		} else {
			parentContainer.removeNode(this);
		}

		parentContainer = null;
		floating.set(false);
		station.set(null);

		if (nodeListener != null) {
			nodeListener.dockNodeUndocked(this);
		}
	}

	/**
	 * The user closes the node (tab, window or bar button): the close handler may refuse, else it
	 * is undocked and the listeners hear of it.
	 */
	public void requestClose() {
		if (closeRequestHandler != null && !closeRequestHandler.canClose()) {
			return;
		}

		StageFloatable stageBefore = stageFloatable;
		boolean floatingBefore = floating.get();
		if (nodeListener != null && stageBefore != null) {
			nodeListener.dockNodeBeforeCloseStage(stageBefore);
		}

		undock();

		if (nodeListener != null) {
			nodeListener.afterDockNodeClosed(stageBefore);
		}
		for (IDockGlobalListener listener : AnchorageSystem.getGlobalListeners()) {
			listener.closingDockNodeFinished(this, stageBefore, floatingBefore);
		}
	}

	/** Selects the node's tab, or brings its window to the front. */
	public void ensureVisibility() {
		if (stageFloatable != null) {
			stageFloatable.toFront();
		} else if (parentContainer != null) {
			parentContainer.ensureVisibility(this);
		}
	}

	/** @return true if the window shows or the tab is selected */
	public boolean isDockVisible() {
		if (stageFloatable != null) {
			return stageFloatable.isShowing();
		}
		return parentContainer != null && parentContainer.getTab(this).isSelected();
	}

	/** Centers the floating window over the owner window. */
	public void centerStageFloatableOnScreen(Window owner) {
		stageFloatable.setX(owner.getX() + (owner.getWidth() - stageFloatable.getWidth()) / 2);
		stageFloatable.setY(owner.getY() + (owner.getHeight() - stageFloatable.getHeight()) / 2);
	}

	public ObjectProperty<DockStation> stationProperty() {
		return station;
	}

	public BooleanProperty floatingProperty() {
		return floating;
	}

	public DockUIPanel getContent() {
		return content;
	}

	/** @return the window of the floating node, or null */
	public StageFloatable getFloatableStage() {
		return stageFloatable;
	}

	/** @return the tab pane holding the node, or null if it floats or is undocked */
	public DockContainer getParentContainer() {
		return parentContainer;
	}

	public void setCloseRequestHandler(DockNodeCloseRequestHandler closeRequestHandler) {
		this.closeRequestHandler = closeRequestHandler;
	}

	public void setDockNodeListener(IDockNodeListener nodeListener) {
		this.nodeListener = nodeListener;
	}

	/** Undocks the node for good and drops its handler and listener. */
	public void destroy() {
		closeRequestHandler = null;
		nodeListener = null;
		undock();
		getChildren().clear();
	}

	//\\ private

	private void dockInto(DockContainer container, DockStation station, DockPosition position, double percentage) {
		if (container == null) {
			return;
		}
		undock();
		parentContainer = container.putDock(this, position, percentage);
		this.station.set(station);
		station.fireDockFinished(this, true);
	}
}
