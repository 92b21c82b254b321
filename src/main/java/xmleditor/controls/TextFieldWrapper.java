/*
 * Adapts a JavaFX TextInputControl to a Swing-like API (enabled state, caret, tooltip, text) so
 * callers can treat a single-line TextField and a multi-line TextArea the same way. Instances come
 * only from the static get factory.
 */
package xmleditor.controls;

import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;

import xmleditor.util.FxUtil;

public class TextFieldWrapper {

	private TextInputControl textField=null;
	
	private TextFieldWrapper(TextInputControl textField) {
		this.textField=textField;		
	}

	public boolean isSingleLine() {
		return (textField instanceof TextField);
	}
	
	public boolean isMultiLine() {
		return (textField instanceof TextArea);
	}
	
	
	public boolean isEnabled() {		
		return !textField.isDisabled();
	}
	
	public boolean hasFocus() {		
		return textField.focusedProperty().get();
	}
	
	public String getText() {
		String value=textField.getText();
		
		// A null text is returned as an empty string, so callers never need a null check.
		if (value==null) {
			return "";
		}
		
		return value;
	}
	
	
	public int getCaretPosition() {
		return textField.getCaretPosition();
	}
	
	public void setCaretPosition(int position) {
		textField.positionCaret(position);		
	}
	
	
	public void setText(String text) {
		textField.setText(text);		
	}
	
	
	public void setToolTipText(String text) {
		
		FxUtil.setTooltip(textField, text);
	}
	
	public void setEnabled(boolean enabled) {
		textField.setDisable(!enabled);
	}
	
	public void setCss(String classname) {
		// Skipping duplicates keeps the style class list to one entry per name, so a single
		// removeCss call fully clears a class.
		if (!textField.getStyleClass().contains(classname)) {
			textField.getStyleClass().add(classname);
		}
	}
	
	public void removeCss(String classname) {
		
		textField.getStyleClass().remove(classname);
	}
	
	public static TextFieldWrapper get(TextInputControl jTextField) {
		
		return new TextFieldWrapper(jTextField);
	}
}
