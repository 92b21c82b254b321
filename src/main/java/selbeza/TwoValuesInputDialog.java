/*
 * A two-field text input dialog with an optional checkbox under the first field. The setters and
 * constructor store the configuration, and getContent builds a GridPane of labels and text fields
 * from it. When OK is pressed, okPressed copies the texts into value1/value2 and runs validate.
 * validate shows a message for the first failing check and returns which field to focus; a false
 * return leaves the dialog open. getContent reads the configuration when it builds the controls,
 * so setters must be called before the layout is built.
 */
package selbeza;

import com.obtavio.application.lang.generic.LCommon;
import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.fx.dialog.validate.IInputValidation;
import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.misc.Pair;
import com.obtavio.misc.StringUtils;

import cp.dialog.MessageBase;
import cp.util.FxBase;

import selbeza.validate.IDialogValidation;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

/**
 * A dialog which shows a title and two values
 */
public class TwoValuesInputDialog extends DialogBase {

	/**
	 * Codes returned by validate to tell okPressed which field to focus; validate returns -1 when
	 * every check passes.
	 */
	private static final int ERROR_FIELD_1 = 1;
	private static final int ERROR_FIELD_2 = 2;

	private TextField text1, text2;
	/**
	 * Results filled in by okPressed; they stay null until OK has been pressed at least once.
	 */
	private String value1 = null;
	private String value2 = null;
	private String desc1, desc2;
	private String tooltip1 = null;
	private String defaultValue1, defaultValue2;
	private Label label1, label2;
	private CheckBox check1;

	private String introduction;
	private String info1, info2;
	private boolean disableValue1 = false;
	private boolean forceValue1 = false, forceValue2 = false;
	private boolean useValue1Checkbox = false;
	private String value1CheckboxText = null;
	/**
	 * Copied from the checkbox at OK time; stays false when no checkbox is used.
	 */
	private boolean check1Selected = false;
	private IInputValidation validationField1;
	private IDialogValidation dialogValidation;

	public TwoValuesInputDialog(Stage parent, String title, String desc1, String desc2, String defaultValue1,
			String defaultValue2) {
		super(parent);
		// Null defaults become empty strings so the text fields start empty.
		if (defaultValue1 == null) {
			defaultValue1 = "";
		}
		if (defaultValue2 == null) {
			defaultValue2 = "";
		}
		this.desc1 = desc1;
		this.desc2 = desc2;
		this.defaultValue1 = defaultValue1;
		this.defaultValue2 = defaultValue2;

		dialog.setTitle(title);
	}

	/**
	 * This tooltip is only applied to the optional checkbox, not to the text field.
	 */
	public void setTt1(String tt1) {
		tooltip1 = tt1;
	}

	/**
	 * forceValue1 only takes effect when no validationField1 is set, because validate checks one
	 * or the other for field 1.
	 */
	public void setForceInput(boolean forceValue1, boolean forceValue2) {
		this.forceValue1 = forceValue1;
		this.forceValue2 = forceValue2;
	}

	public void setTexts(String introduction, String info1, String info2) {
		this.introduction = introduction;
		this.info1 = info1;
		this.info2 = info2;
	}

	public void setValidationField1(IInputValidation validationField1) {
		this.validationField1 = validationField1;
	}

	public void setDialogValidation(IDialogValidation dialogValidation) {
		this.dialogValidation = dialogValidation;
	}

	/**
	 * The disabled state is applied after the controls are built, so it covers both label1 and
	 * text1.
	 */
	public void disableValue1() {
		disableValue1 = true;
	}

	/**
	 * Return result of first field.
	 *
	 * @return
	 */
	public String getValue1() {
		return value1;
	}

	/**
	 * Return result of second field.
	 *
	 * @return
	 */
	public String getValue2() {
		return value2;
	}

	@Override
	public Pane getContent() {
		GridPane gridPane = new GridPane();
		FxLayoutUtils.setDefaultLineSpacing(gridPane);
		FxLayoutUtils.setDefaultColumnSpacing(gridPane);

		// Row counter for the grid; row 0 is kept for the introduction even when there is none.
		// With introduction, checkbox, info1 and info2 the rows are intro 0, field 1 at 1,
		// checkbox 2, info1 3, field 2 at 4, info2 5.
		int y = 0;

		if (introduction != null) {
			Label introductionLabel = new Label(introduction);
			gridPane.add(introductionLabel, 0, 0);
			GridPane.setColumnSpan(introductionLabel, 2);
			introductionLabel.setPadding(INSETS_SPACE_BELOW);
		}

		label1 = new Label(desc1 + ":");
		text1 = new TextField(defaultValue1);
		y++;
		gridPane.add(label1, 0, y);
		gridPane.add(text1, 1, y);

		if (useValue1Checkbox) {
			y++;
			check1 = new CheckBox(value1CheckboxText);
			FxBase.setTooltip(check1, tooltip1);
			// Selecting the checkbox disables the first text field, and clearing it enables the
			// field again.
			check1.setOnAction(e -> {
				text1.setDisable(check1.isSelected());
			});
			gridPane.add(check1, 1, y);
		}

		if (info1 != null) {
			y++;
			Label info = new Label(info1);
			gridPane.add(info, 1, y);
		}

		y++;
		label2 = new Label(desc2 + ":");
		text2 = new TextField(defaultValue2);
		gridPane.add(label2, 0, y);
		gridPane.add(text2, 1, y);
		if (info2 != null) {
			y++;
			Label info = new Label(info2);
			gridPane.add(info, 1, y);
		}

		setDefaultTextFieldWidth(text1, text2);

		if (disableValue1) {
			label1.setDisable(true);
			text1.setDisable(true);
		}

		return gridPane;
	}

	@Override
	protected boolean okPressed() {
		// value1 becomes null when the checkbox was selected, so callers can tell "checkbox
		// chosen" from an empty entry.
		value1 = text1.getText();
		value2 = text2.getText();

		// check1 is null when the checkbox was not requested, and check1Selected then keeps its
		// earlier value.
		if (check1 != null) {
			check1Selected = check1.isSelected();
		}
		if (check1Selected) {
			value1 = null;
		}
		
		// Validation works on the field texts read through getValueNotNull, not on value1, so a
		// null value1 from the checkbox is never passed to the validators.
		String input1 = getValueNotNull(text1);
		String input2 = getValueNotNull(text2);
		int fieldWithError = validate(input1, input2);
		if (fieldWithError == ERROR_FIELD_1) {
			text1.requestFocus();
			return false;
		}
		if (fieldWithError == ERROR_FIELD_2) {
			text2.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * Checks run in order: field 1, then the dialog-wide validator, then field 2. The first
	 * failure shows its message and returns at once.
	 */
	private int validate(String input1, String input2) {
		if (validationField1 != null) {
			// A custom field-1 validator is skipped while the checkbox is selected, because the
			// field's text is then ignored.
			boolean checkboxActivated = getCheck1Selected();
			if (checkboxActivated == false) {
				Pair<String, String> error = validationField1.validate(input1);
				if (error != null) {
					MessageBase.openInformation(dialog, error.getFirst(), error.getSecond());
					return ERROR_FIELD_1;
				}
			}
		} else {
			// Without a validator, field 1 only fails when it is required and has no value.
			boolean text1Invalid = forceValue1 && StringUtils.noValue(input1);
			if (text1Invalid) {
				MessageBase.openInformation(dialog, LCommon.get("ENTER_TEXT_TITLE"), LCommon.get("ENTER_TEXT"));
				return ERROR_FIELD_1;
			}
		}

		// The dialog-wide validator gets this dialog, so it can read getValue1, getValue2 and
		// getCheck1Selected, which okPressed has already set. A failure here focuses field 1.
		if (dialogValidation != null) {
			Pair<String, String> error = dialogValidation.validate(this);
			if (error != null) {
				MessageBase.openInformation(dialog, error.getFirst(), error.getSecond());
				return ERROR_FIELD_1;
			}
		}

		boolean text2Invalid = forceValue2 && StringUtils.noValue(input2);
		if (text2Invalid) {
			MessageBase.openInformation(dialog, LCommon.get("ENTER_TEXT_TITLE"), LCommon.get("ENTER_TEXT"));
			return ERROR_FIELD_2;
		}

		return -1;
	}

	@Override
	public boolean open() {
		// Content initialization runs before the base class shows the dialog.
		initContent();
		return super.open();
	}

	/**
	 * Reflects the checkbox state at the last OK press, not the live state.
	 */
	public boolean getCheck1Selected() {
		return check1Selected;
	}

	/**
	 * Must be called before the content is built, because getContent only adds the checkbox when
	 * this flag is set.
	 */
	public void setUseValue1Checkbox(boolean useValue1Checkbox, String value1CheckboxText) {
		this.useValue1Checkbox = useValue1Checkbox;
		this.value1CheckboxText = value1CheckboxText;
	}

}
