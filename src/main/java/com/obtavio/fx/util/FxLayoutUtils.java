package com.obtavio.fx.util;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableDoubleValue;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.Labeled;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ScrollPane.ScrollBarPolicy;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.Text;

/**
 * Spacing, growing and sizing of layout panes and their children.
 */
public class FxLayoutUtils {

	/**
	 * Gaps are in pixels; SPACING_MORE is public for callers' own layouts.
	 */
	private static final double SPACING_SMALLER = 4;
	private static final double SPACING_DEFAULT = 8;
	public static final double SPACING_MORE = 14;

	/** A part of the user interface that lists its controls, e.g. to align them with others. */
	public interface IControlArray {
		public List<Control> getControls();
	}

	/** Sets the default gap between the children, in both directions for grids and flows. */
	public static void setDefaultSpacing(Pane pane) {
		setSpacing(pane, SPACING_DEFAULT, SPACING_DEFAULT);
	}

	public static void setSpacingSmaller(Pane pane) {
		setSpacing(pane, SPACING_SMALLER, SPACING_SMALLER);
	}

	/** Sets the default vertical gap between the lines (rows of a grid, children of a vertical box). */
	public static void setDefaultLineSpacing(Pane pane) {
		setLineSpacing(pane, SPACING_DEFAULT);
	}

	/** Sets the default horizontal gap between the columns of a grid or the children of a horizontal box. */
	public static void setDefaultColumnSpacing(Pane pane) {
		// A vertical box and other pane types are left unchanged.
		if (pane instanceof GridPane grid) {
			grid.setHgap(SPACING_DEFAULT);
		} else if (pane instanceof HBox box) {
			box.setSpacing(SPACING_DEFAULT);
		} else if (pane instanceof FlowPane flow) {
			flow.setHgap(SPACING_DEFAULT);
		}
	}

	/** Sets the vertical gap between lines; a horizontal box has no lines and is left unchanged. */
	public static void setLineSpacing(Pane pane, double spacing) {
		if (pane instanceof GridPane grid) {
			grid.setVgap(spacing);
		} else if (pane instanceof VBox box) {
			box.setSpacing(spacing);
		} else if (pane instanceof FlowPane flow) {
			flow.setVgap(spacing);
		}
	}

	/** Lets the node grow in both directions within its grid, box or region. */
	public static void setFill(Node node) {
		setFillWidth(node);
		// Constraints for both parent types are set; each pane reads only its own, so the others
		// do nothing.
		GridPane.setVgrow(node, Priority.ALWAYS);
		VBox.setVgrow(node, Priority.ALWAYS);
		if (node instanceof Region region) {
			// Raised because many controls cap their maximum at the preferred size, which would
			// stop the growth.
			region.setMaxHeight(Double.MAX_VALUE);
		}
	}

	/** Lets the node grow horizontally within its grid or box. */
	public static void setFillWidth(Node node) {
		GridPane.setHgrow(node, Priority.ALWAYS);
		HBox.setHgrow(node, Priority.ALWAYS);
		if (node instanceof Region region) {
			region.setMaxWidth(Double.MAX_VALUE);
		}
	}

	/** Keeps the region from being shrunk below its preferred width, so a label is not cut with "...". */
	public static void ensureFullWidth(Region region) {
		region.setMinWidth(Region.USE_PREF_SIZE);
	}

	/** Gives the label the width its text needs at the given font size. */
	public static void ensureFullWidth(Labeled label, double fontSize) {
		// Measured at the given size rather than the label's current one, keeping the font family.
		Text text = new Text(label.getText());
		text.setFont(Font.font(label.getFont().getFamily(), fontSize));
		// Includes insets, padding and one pixel of slack; e.g. text 57.3 wide with insets of 2
		// and 2 gives 58 + 4 + 1 = 63.
		double width = Math.ceil(text.getLayoutBounds().getWidth()) + label.getInsets().getLeft() + label.getInsets().getRight()
				+ label.getLabelPadding().getLeft() + label.getLabelPadding().getRight() + 1;
		label.setMinWidth(width);
		label.setPrefWidth(width);
	}

	/** Keeps the region from being shrunk below its preferred height, so wrapped text stays visible. */
	public static void ensureFullHeight(Region region) {
		region.setMinHeight(Region.USE_PREF_SIZE);
	}

	/** An empty pane used as a fixed gap; a negative size leaves that direction free. */
	public static Pane getEmptyPane(double width, double height) {
		Pane pane = new Pane();
		// Zero gives a fixed gap of zero size.
		if (width >= 0) {
			pane.setMinWidth(width);
			pane.setPrefWidth(width);
		}
		if (height >= 0) {
			pane.setMinHeight(height);
			pane.setPrefHeight(height);
		}
		return pane;
	}

	/**
	 * Keeps a vertically scrolling column at the given content width and widens it by the width
	 * of the vertical scroll bar while that is shown, so the bar never covers the content.
	 */
	public static void scrollPaneAutoLayout(ScrollPane scrollPane, double contentWidth) {
		// With no horizontal bar, the pane's own width must hold the content.
		scrollPane.setHbarPolicy(ScrollBarPolicy.NEVER);
		Runnable update = () -> {
			double width = contentWidth + scrollPane.getInsets().getLeft() + scrollPane.getInsets().getRight();
			// Before the skin exists no bars are found, so the first run counts only the insets
			// and the listener corrects it.
			for (Node node : scrollPane.lookupAll(".scroll-bar")) {
				if (node instanceof ScrollBar bar && bar.getOrientation() == Orientation.VERTICAL && bar.isVisible()) {
					width += bar.getWidth();
				}
			}
			scrollPane.setMinWidth(width);
			scrollPane.setPrefWidth(width);
		};
		// The viewport changes when the vertical bar appears or goes, which reruns the width
		// calculation.
		scrollPane.viewportBoundsProperty().addListener((o, oldValue, newValue) -> update.run());
		update.run();
	}

	/**
	 * Makes the child as wide as the parent (the visible part, for a scroll pane); a flow pane
	 * also wraps at that width.
	 */
	public static void setGrowWithParent(Region parent, Region child) {
		ObservableDoubleValue width = parent.widthProperty();
		// The viewport width leaves out the bars and border, so the child fits the visible area.
		if (parent instanceof ScrollPane scrollPane) {
			width = Bindings.createDoubleBinding(() -> scrollPane.getViewportBounds().getWidth(),
					scrollPane.viewportBoundsProperty());
		}
		// Bound, so a later setPrefWidth on the child throws.
		child.prefWidthProperty().bind(width);
		if (child instanceof FlowPane flow) {
			flow.prefWrapLengthProperty().bind(width);
		}
	}

	/**
	 * A horizontal box takes only the horizontal gap and a vertical box only the vertical one;
	 * other panes are unchanged.
	 */
	private static void setSpacing(Pane pane, double horizontal, double vertical) {
		if (pane instanceof GridPane grid) {
			grid.setHgap(horizontal);
			grid.setVgap(vertical);
		} else if (pane instanceof HBox box) {
			box.setSpacing(horizontal);
		} else if (pane instanceof VBox box) {
			box.setSpacing(vertical);
		} else if (pane instanceof FlowPane flow) {
			flow.setHgap(horizontal);
			flow.setVgap(vertical);
		}
	}
}
