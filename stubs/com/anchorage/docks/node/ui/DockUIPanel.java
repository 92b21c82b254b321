// Stand-in for the docking library, written for this editor.
package com.anchorage.docks.node.ui;

import com.anchorage.docks.containers.common.DockCommons;
import com.anchorage.docks.node.DockNode;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

/**
 * Content of a dock node, with an optional title bar on top: the title (a drag handle) and a
 * close button.
 */
public class DockUIPanel extends BorderPane {

	/** Whether new panels show their title bar. */
	public static boolean SHOW_NEW_BAR_PANELS = true;

	private final StringProperty title = new SimpleStringProperty();
	private String tooltip;
	private final HBox bar;

	public DockUIPanel(DockNode node, String title, String tooltip, Node content) {
		this.title.set(title);
		this.tooltip = tooltip;

		Label label = new Label();
		label.textProperty().bind(this.title);
		label.getStyleClass().add("dock-title-text");
		DockCommons.makeDraggable(label, node);

		Region spacer = new Region();
		HBox.setHgrow(spacer, Priority.ALWAYS);

		Button close = new Button("\u2715");
		close.getStyleClass().add("dock-close-button");
		close.setOnAction(e -> node.requestClose());

		bar = new HBox(label, spacer, close);
		bar.setAlignment(Pos.CENTER_LEFT);
		bar.getStyleClass().add("dock-title-bar");

		getStyleClass().add("dock-ui-panel");
		setCenter(content);
		if (SHOW_NEW_BAR_PANELS) {
			showBarPanel();
		}
	}

	public void showBarPanel() {
		setTop(bar);
	}

	public void hideBarPanel() {
		setTop(null);
	}

	public String getTitle() {
		return title.get();
	}

	public void setTitle(String title) {
		this.title.set(title);
	}

	public StringProperty titleProperty() {
		return title;
	}

	/** @return the tooltip for the node's tab, or null */
	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}
}
