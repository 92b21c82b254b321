/*
 * A JavaFX label that carries a Subject, the JDOM attribute or content it shows, and draws
 * strikethrough by toggling a CSS style class. Callers refresh everything in one update call,
 * which sets text, colour, the style class and the subject together. getSubject returns the
 * subject to event code, and destroy detaches it.
 */
package xmleditor.treeui;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Label;
import javafx.scene.paint.Color;

import xmleditor.util.Subject;

/**
 * Extended Label, supports strikethrough
 */
public class LabelExt extends Label {

	private Canvas canvas;
	/**
	 * Records whether the strikethrough class is currently in the style class list, so update can
	 * compare the requested state with the applied one.
	 */
	private boolean strikethrough = false;
	private Subject subject;

	private static String CSS_CLASS_STRIKETHROUGH = "label_strikethrough";

	public void update(String text, Subject subject, Color color, boolean strikethrough) {
		setText(text);
		setTextFill(color);

		// Acts only on a change. Adding on every call would put duplicate entries in the list, and
		// a single remove, which drops only the first occurrence, would then leave the style in
		// place.
		if (this.strikethrough != strikethrough) {
			if (strikethrough) {
				getStyleClass().add(CSS_CLASS_STRIKETHROUGH);
			} else {
				getStyleClass().remove(CSS_CLASS_STRIKETHROUGH);
			}
		}

		this.subject = subject;
		this.strikethrough = strikethrough;
	}

	public void setFontStyle(String style) {
		// An empty string becomes null, so setStyle clears the inline style entirely; null passes
		// through unchanged.
		if (style != null && style.isEmpty()) {
			style = null;
		}
		setStyle(style);
	}

	public boolean getStrikethrough() {
		return strikethrough;
	}

	private void drawStrike() {
		if (strikethrough) {

			if (canvas == null) {
				canvas = new Canvas();
				ReadOnlyDoubleProperty width = widthProperty();
				ReadOnlyDoubleProperty height = heightProperty();

				width.addListener(new ChangeListener<Number>() {
					@Override
					public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
						if (canvas == null) {
							return;
						}
						canvas.setWidth(newValue.doubleValue());
					}
				});
				height.addListener(new ChangeListener<Number>() {
					@Override
					public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
						if (canvas == null) {
							return;
						}
						canvas.setHeight(newValue.doubleValue());
					}
				});
			}
			GraphicsContext gc = canvas.getGraphicsContext2D();
			
			int index = getChildren().indexOf(canvas);
			if (index == -1) {
				getChildren().add(canvas);
			}
			
			double y = getHeight() / 2 + 1;
			gc.setFill(Color.BLACK);
			gc.fillRect(0, y, getWidth(), 1);
		}
	}

	public Subject getSubject() {
		return subject;
	}

	/**
	 * Nulls the Subject's references before dropping it. Because the Subject object itself is
	 * changed, any other holder of the same instance also sees null content and attribute
	 * afterwards.
	 */
	public void destroy() {
		if (subject != null) {
			subject.content = null;
			subject.attribute = null;
		}
		subject = null;
		canvas = null;
	}
}
