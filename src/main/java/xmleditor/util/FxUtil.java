/*
 * Static helpers for JavaFX controls: solid backgrounds, enable and disable, tooltips, icons,
 * button style classes and text measurement. Icons are loaded as classpath resources relative to
 * the class of GuiImages, so file names resolve against that class's package. The setIcon variants
 * for Button also add the "button_default" class, which setButtonStyleGray later swaps for
 * "icon_toolbar".
 */
package xmleditor.util;

import com.sun.javafx.scene.text.FontHelper;
import com.sun.javafx.scene.text.TextLayout;
import com.sun.javafx.tk.Toolkit;

import cp.util.FxBase;

import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Control;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;

import xmleditor.constant.EditorConstants;
import xmleditor.gui.GuiImages;

public class FxUtil {

	private static Class<?> imagesClass;
	static {
		// The class object is obtained once at class load time and is then used for every resource
		// lookup below.
		imagesClass = new GuiImages().getClass();
	}

	public static void setBackgroundGrey(Pane pane) {
		pane.setBackground(new Background(new BackgroundFill(EditorConstants.COLOR_GREY, null, null)));
	}

	public static void setBackgroundWhite(Pane pane) {
		pane.setBackground(new Background(new BackgroundFill(Color.WHITE, null, null)));
	}

	public static void setBackgroundWhite(Control control) {
		control.setBackground(new Background(new BackgroundFill(Color.WHITE, null, null)));
	}

	public static void setTooltip(Control button, String tooltip) {
		FxBase.setTooltip(button, tooltip);
	}

	/**
	 * The flag is inverted because controls expose a disable property; with no controls passed,
	 * nothing happens.
	 */
	public static void setEnabled(boolean enabled, Control... controls) {
		for (Control control : controls) {
			control.setDisable(!enabled);
		}
	}

	// uses default styling
	public static void setIcon(Button button, String filename) {
		setIconNoStyle(button, filename);
		setButtonStyle(button);
	}

	public static void setIconNoStyle(Button button, String filename) {
		// A null file name removes the current graphic instead of loading an image.
		if (filename == null) {
			button.setGraphic(null);
		} else {
			button.setGraphic(new ImageView(new Image(imagesClass.getResourceAsStream(filename))));
		}
	}

	public static void setIcon(Button button, Image image) {
		button.setGraphic(new ImageView(image));
		setButtonStyle(button);
	}

	/**
	 * Unlike the Button overloads, this adds no style class.
	 */
	public static void setIcon(ToggleButton button, String filename) {
		button.setGraphic(new ImageView(new Image(imagesClass.getResourceAsStream(filename))));
	}

	public static void setIcon(MenuItem menuItem, String filename) {
		FxBase.setIcon(menuItem, imagesClass, filename);
	}

	/**
	 * Loads a new Image on every call; nothing is cached.
	 */
	public static Image getIcon(String filename) {
		return new Image(imagesClass.getResourceAsStream(filename));
	}

	public static void setButtonStyle(ButtonBase button) {
		button.getStyleClass().add("button_default");
	}

	public static void setButtonStyleGray(ButtonBase button) {
		button.getStyleClass().remove("button_default");
		button.getStyleClass().add("icon_toolbar");
	}

	/**
	 * Measures the single-line width of the text in the given font through the toolkit's internal
	 * text layout, without creating a scene node. Null text is measured as the empty string.
	 */
	public static double computeTextWidth(Font font, String text) {
		@SuppressWarnings("deprecation")
		TextLayout layout = Toolkit.getToolkit().getTextLayoutFactory().createLayout();
		layout.setContent(text != null ? text : "", FontHelper.getNativeFont(font));
		return layout.getBounds().getWidth();
	}
}
