package com.obtavio.fx.dialog;

import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.fx.util.FxLayoutUtils;

import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.stage.Window;

/**
 * Asks for one text value, below an optional introduction.
 */
public class OneValueInputDialog extends DialogBase {

	private String introduction;
	private String desc1;
	private String defaultValue1;
	private TextField text1;
	private String value1 = null;

	/**
	 * @param introduction text above the field, may be null
	 * @param defaultValue1 initial text of the field, may be null
	 */
	public OneValueInputDialog(Window owner, String title, String introduction, String desc1, String defaultValue1) {
		super(owner);
		this.introduction = introduction;
		this.desc1 = desc1;
		// Null becomes an empty field.
		this.defaultValue1 = defaultValue1 == null ? "" : defaultValue1;
		// Must follow the field assignments, since getContent reads introduction, desc1 and
		// defaultValue1.
		initContent();
		dialog.setTitle(title);
	}

	/** The text entered; null until OK is pressed. */
	public String getValue1() {
		return value1;
	}

	@Override
	protected Pane getContent() {
		GridPane gridPane = new GridPane();
		FxLayoutUtils.setDefaultLineSpacing(gridPane);
		FxLayoutUtils.setDefaultColumnSpacing(gridPane);
		int y = 0;
		if (introduction != null) {
			Label introductionLabel = new Label(introduction);
			introductionLabel.setPadding(INSETS_SPACE_BELOW);
			// Spans both columns; y++ moves the field row below it.
			gridPane.add(introductionLabel, 0, y++, 2, 1);
		}
		text1 = new TextField(defaultValue1);
		setDefaultTextFieldWidth(text1);
		// Most callers pass a text that already ends with a colon.
		gridPane.add(new Label(desc1.endsWith(":") ? desc1 : desc1 + ":"), 0, y);
		gridPane.add(text1, 1, y);
		return gridPane;
	}

	@Override
	protected boolean okPressed() {
		// Stays null if the dialog is cancelled; after OK it is never null.
		value1 = getValueNotNull(text1);
		// No validation, so OK always closes the dialog.
		return true;
	}
}
