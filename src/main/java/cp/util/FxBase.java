/*
 * Static helpers that build and configure JavaFX controls, attaching tooltips through FxTooltip
 * and colours or styles where asked. The showContextMenu family turns a node's local bounds into
 * screen coordinates and opens a context menu at the node's centre or at an offset, optionally
 * above the node. Other helpers group toggles, switch enabled and visible state in bulk, load
 * icons and stylesheets from class resources, and hook a Runnable to text changes or button
 * actions. createLabelBold reads AppCommon.isMac, so initOperatingSystem must run first for the
 * platform style to apply.
 */
package cp.util;

import com.obtavio.fx.tooltip.FxTooltip;
import com.obtavio.fx.util.FxStyleUtils;

import cp.controls.MenuItemCheckBoxExt;
import cp.dialog.MessageBase;
import cp.system.AppCommon;

import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Control;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioButton;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

public class FxBase {

	private static final Color COLOR_BLUE = Color.web("rgb(49, 106, 197)");

	private static final Color COLOR_BLUE_LIGHT = Color.web("rgb(70, 120, 196)");

	public static void setTooltip(Control button, String text) {
		FxTooltip.apply(button, text);
	}

	/**
	 * Each call makes a new group, so only the controls passed together become mutually exclusive,
	 * and any group they had before is replaced.
	 */
	public static void setToggleGroup(RadioButton... controls) {
		ToggleGroup group = new ToggleGroup();
		for (RadioButton control : controls) {
			control.setToggleGroup(group);
		}
	}

	public static void setToggleGroup(ToggleButton... controls) {
		ToggleGroup group = new ToggleGroup();
		for (ToggleButton control : controls) {
			control.setToggleGroup(group);
		}
	}

	public static void setToggleGroup(RadioMenuItem... controls) {
		ToggleGroup group = new ToggleGroup();
		for (RadioMenuItem control : controls) {
			control.setToggleGroup(group);
		}
	}

	public static void setToggleGroup(List<RadioMenuItem> controls) {
		ToggleGroup group = new ToggleGroup();
		for (RadioMenuItem control : controls) {
			control.setToggleGroup(group);
		}
	}

	/**
	 * Every entry is dereferenced, so a null control throws NullPointerException, while setVisible
	 * skips null entries.
	 */
	public static void setEnabled(boolean enabled, Node... controls) {
		for (Node control : controls) {
			control.setDisable(!enabled);
		}
	}

	public static void setVisible(boolean visible, Node... controls) {
		for (Node control : controls) {
			if (control != null) {
				control.setVisible(visible);
			}
		}
	}

	public static void setEnabled(boolean enabled, MenuItem... controls) {
		for (MenuItem control : controls) {
			control.setDisable(!enabled);
		}
	}

	public static CheckBox createCheckBox(String text) {
		CheckBox box = new CheckBox(text);
		return box;
	}

	public static CheckBox createCheckBox(String text, String tooltip) {
		CheckBox box = new CheckBox(text);
		if (tooltip != null) {
			FxTooltip.apply(box, tooltip);
		}
		return box;
	}

	public static RadioButton createRadio(String text) {
		RadioButton box = new RadioButton(text);
		return box;
	}

	public static RadioMenuItem createRadioMenuItem(String text) {
		RadioMenuItem box = new RadioMenuItem(text);
		return box;
	}

	public static ChoiceBox<String> createChoiceBox() {
		ChoiceBox<String> box = new ChoiceBox<>();
		return box;
	}

	public static ComboBox<String> createCombo() {
		ComboBox<String> box = new ComboBox<>();
		return box;
	}

	public static TextField createText() {
		TextField field = new TextField();
		return field;
	}

	public static Button createButton(String text) {
		Button button = new Button(text);
		return button;
	}

	public static Button createButton(String text, String tooltip) {
		Button button = new Button(text);
		setTooltip(button, tooltip);
		return button;
	}

	public static Button createButton() {
		Button button = new Button();
		return button;
	}

	public static ToggleButton createToggleButton(String text) {
		return createToggleButton(text, null);
	}

	public static ToggleButton createToggleButton(String text, String tooltip) {
		ToggleButton button = new ToggleButton(text);

		if (tooltip != null) {
			setTooltip(button, tooltip);
		}
		return button;
	}

	public static TextField createText(String text) {
		TextField field = new TextField(text);
		return field;
	}

	public static TextArea createTextArea(String text) {
		TextArea field = new TextArea(text);
		return field;
	}

	public static Label createLabel(String text) {
		Label label = createLabel(text, null);
		return label;
	}

	public static Label createLabel(String text, String tooltip) {
		Label label = new Label(text);
		if (tooltip != null) {
			setTooltip(label, tooltip);
		}
		return label;
	}

	public static Hyperlink createHyperlink(String text, String tooltip) {
		Hyperlink link = new Hyperlink(text);
		if (tooltip != null) {
			setTooltip(link, tooltip);
		}
		return link;
	}

	public static Label createLabelBlue(String text, String tooltip) {
		Label label = createLabel(text);
		if (tooltip != null) {
			setTooltip(label, tooltip);
		}
		label.setTextFill(COLOR_BLUE);
		return label;
	}

	public static Label createLabelBlueLight(String text, String tooltip) {
		Label label = createLabel(text);
		if (tooltip != null) {
			setTooltip(label, tooltip);
		}
		label.setTextFill(COLOR_BLUE_LIGHT);
		return label;
	}

	public static Label createLabelBold(String text) {
		return createLabelBold(text, null);
	}

	/**
	 * On a Mac the label is underlined instead of bold. Either inline style replaces any style set
	 * earlier on the label.
	 */
	public static Label createLabelBold(String text, String tooltip) {
		Label label = createLabel(text);
		if (tooltip != null) {
			setTooltip(label, tooltip);
		}
		if (AppCommon.isMac) {
			label.setStyle("-fx-underline: true;");
		} else {
			label.setStyle("-fx-font-weight: bold;");
		}
		return label;
	}

	public static Label createLabelUnderline(String text) {
		Label label = createLabel(text);
		label.setUnderline(true);
		return label;
	}

	public static CheckBox createCheckbox(String text, String tooltip, boolean selected) {
		CheckBox check = new CheckBox(text);
		if (tooltip != null) {
			setTooltip(check, tooltip);
		}
		check.setSelected(selected);
		return check;
	}

	public static MenuItemCheckBoxExt createCheckboxMenuItem(String text, String tooltip) {
		return new MenuItemCheckBoxExt(text, tooltip);
	}

	/**
	 * The filename is resolved against clazz the way Class.getResourceAsStream resolves names, so
	 * a relative name is looked up in clazz's package.
	 */
	public static void setIcon(Button button, Class<?> clazz, String filename) {
		button.setGraphic(new ImageView(new Image(clazz.getResourceAsStream(filename))));
	}

	public static void setIcon(MenuItem menuItem, Class<?> clazz, String filename) {
		menuItem.setGraphic(new ImageView(new Image(clazz.getResourceAsStream(filename))));
	}

	/**
	 * A missing resource makes getResource return null, and toExternalForm then throws
	 * NullPointerException.
	 */
	public static void applyCss(Scene scene, Class<?> clazz, String filename) {
		scene.getStylesheets().add(clazz.getResource(filename).toExternalForm());
	}

	public static void showContextMenu(ContextMenu context, Node node) {
		showContextMenu(context, node, false, null, null);
	}

	public static void showContextMenuTop(ContextMenu context, Node node) {
		showContextMenu(context, node, true, null, null);
	}

	/**
	 * Places the menu 120 right of the node's left edge and level with its top, before the fixed
	 * -6/-10 nudge in the private overload.
	 */
	public static void showContextMenuRight(ContextMenu context, Node node) {
		showContextMenu(context, node, false, 120d, 00d);
	}

	/**
	 * event.getX and getY are used as offsets from the node's top-left screen corner.
	 */
	public static void showContextMenu(ContextMenuEvent event, ContextMenu context, Node node) {
		showContextMenu(context, node, false, event.getX(), event.getY());
	}

	/**
	 * Example: a node at screen x 100, y 200, 40 wide and 20 high gives 120, 210 (its centre) with
	 * no offsets. With offsets 120 and 0 it gives 214, 190.
	 */
	private static void showContextMenu(ContextMenu context, Node node, boolean top, Double offsetX, Double offsetY) {
		Bounds bounds = node.getBoundsInLocal();
		Bounds screenBounds = node.localToScreen(bounds);
		double width = screenBounds.getWidth();
		double heigth = screenBounds.getHeight();
		double x = screenBounds.getMinX();
		double y = screenBounds.getMinY();
		// The offsets are used only as a pair; if just one of them is null, unboxing it below
		// throws NullPointerException.
		if (offsetX == null && offsetY == null) {
			x += width / 2;
			y += heigth / 2;
		} else {
			x += offsetX;
			y += offsetY;
			x -= 6;
			y -= 10;
		}

		// Moves the menu up by its own height, back down a third of the node height and left by
		// half the node width. The height is read before show is called.
		if (top) {
			// TODO : this location does not take screen size into account
			y -= context.getHeight();
			y += heigth / 3;
			x -= width / 2;
		}

		context.show(node, x, y);
	}

	/**
	 * Opens the menu at the node's centre first and applies the upward shift in an onShown
	 * handler, once the menu's height is known. setOnShown replaces any handler already on the
	 * menu, and the handler stays installed for later showings.
	 */
	public static void showContextMenuLazy(ContextMenu context, Node node, boolean top) {
		Bounds bounds = node.getBoundsInLocal();
		Bounds screenBounds = node.localToScreen(bounds);
		double width = screenBounds.getWidth();
		double heigth = screenBounds.getHeight();
		double x = screenBounds.getMinX() + width / 2;
		double y = screenBounds.getMinY() + heigth / 2;

		// set the location once the menu is shown, when its height is known
		context.setOnShown(event -> {
			// The lambda may only read the captured x and y, so they are copied before being
			// adjusted.
			double x2 = x;
			double y2 = y;

			if (top) {
				y2 -= context.getHeight();
				y2 += heigth / 3;
				x2 -= width / 2;
			}

			// update menu location
			context.setX(x2);
			context.setY(y2);
		});

		context.show(node, x, y);
	}

	/**
	 * Uses the event's screen coordinates directly, so no node bounds are read.
	 */
	public static void showContextMenu(ContextMenu context, Node node, ContextMenuEvent e) {
		context.show(node, e.getScreenX(), e.getScreenY());
	}

	/**
	 * One listener instance is shared by all controls and runs on every text change, including
	 * changes made through setText.
	 */
	public static void applyRunnable(final Runnable runnable, TextInputControl... controls) {
		ChangeListener<String> listener = new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				runnable.run();
			}
		};
		for (TextInputControl control : controls) {
			control.textProperty().addListener(listener);
		}
	}

	/**
	 * setOnAction replaces any action handler the buttons already had.
	 */
	public static void applyRunnable(final Runnable runnable, ButtonBase... controls) {
		EventHandler<ActionEvent> handler = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				runnable.run();
			}
		};

		for (ButtonBase control : controls) {
			control.setOnAction(handler);
		}
	}

	@Deprecated
	public static void openNotImplemented(Stage stage) {
		MessageBase.openInformation(stage, "Not implemented", "Missing");
	}

	/**
	 * Makes the pane's background transparent by adding an inline background-color style through
	 * FxStyleUtils.
	 */
	public static void setBorderDisabled(ScrollPane scrollPane) {
		FxStyleUtils.addStyle(scrollPane, "-fx-background-color:transparent;");
	}

	public static void setBorderDisabled(SplitPane splitPane) {
		FxStyleUtils.addStyle(splitPane, "-fx-background-color:transparent;");
	}

	public static void setBackgroundWhite(ScrollPane scrollPane) {
		FxStyleUtils.addStyle(scrollPane, "-fx-background-color: #ffffff;");
	}

}
