/*
 * Dialog with three labelled text fields prefilled with default values. OK reads all three and
 * checks the first two against optional validators set through the setters. On a failure it shows
 * the validator's message, focuses the failing field and returns false. The third field is never
 * validated.
 */
package selbeza;

import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.fx.dialog.validate.IInputValidation;
import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.misc.Pair;

import cp.dialog.MessageBase;

import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class ThreeValuesInputDialog extends DialogBase {
  /**
   * Codes returned by validate; -1 means no error.
   */
  private static final int ERROR_FIELD_1 = 1;
  private static final int ERROR_FIELD_2 = 2;
  
  private TextField text1;
  private TextField text2;
  private TextField text3;
  
  //
  // Members
  //
  private String value1 = null;
  private String value2 = null;
  private String value3 = null;
  //
  // Parameters
  //
  private String desc1;
  private String desc2;
  private String desc3;
  private String defaultValue1;
  private String defaultValue2;
  private String defaultValue3;
  private IInputValidation validationField1;
  private IInputValidation validationField2;
  
  public ThreeValuesInputDialog(
    final Stage parent, final String title, final String desc1, final String desc2, final String desc3,
    final String defaultValue1, final String defaultValue2, final String defaultValue3) {
    super(parent);
    this.desc1 = desc1;
    this.desc2 = desc2;
    this.desc3 = desc3;
    this.defaultValue1 = defaultValue1;
    this.defaultValue2 = defaultValue2;
    this.defaultValue3 = defaultValue3;
    initContent();
    dialog.setTitle(title);
  }

  /**
   * Null until OK has been pressed. After a failed validation the getters return the rejected
   * text.
   */
  public String getValue1() {
    return value1;
  }
  public String getValue2() {
    return value2;
  }
  public String getValue3() {
    return value3;
  }

  @Override
  public Pane getContent() {
    GridPane gridPane = new GridPane();
    FxLayoutUtils.setDefaultColumnSpacing(gridPane);
    FxLayoutUtils.setDefaultLineSpacing(gridPane);
    int y = 0;
    
    Label label1 = new Label(desc1 + ":");
    Label label2 = new Label(desc2 + ":");
    Label label3 = new Label(desc3 + ":");
    text1 = new TextField(defaultValue1);
    text2 = new TextField(defaultValue2);
    text3 = new TextField(defaultValue3);
    // y is incremented before each row, so the fields occupy rows 1 to 3.
    setDefaultTextFieldWidth(text1, text2, text3);
    y++;
    gridPane.add(label1, 0, y);
    gridPane.add(text1, 1, y);
    y++;
    gridPane.add(label2, 0, y);
    gridPane.add(text2, 1, y);
    y++;
    gridPane.add(label3, 0, y);
    gridPane.add(text3, 1, y);

    return gridPane;
  }

  @Override
  protected boolean okPressed() {
    // Values are stored before validation, so they are set even when validation rejects them.
    value1 = getValueNotNull(text1);
    value2 = getValueNotNull(text2);
    value3 = getValueNotNull(text3);
    int fieldWithError = validate(value1, value2);
    if (fieldWithError == ERROR_FIELD_1) {
      text1.requestFocus();
      return false;
    } else if (fieldWithError == ERROR_FIELD_2) {
      text2.requestFocus();
      return false;
    } else {
      return true;
    }
  }

  private int validate(String input1, String input2) {
    // Field 1 is checked first, and only the first error found is reported and focused.
    if (validationField1 != null) {
      Pair<String, String> error = validationField1.validate(input1);
      if (error != null) {
        // The two parts of the pair are passed to MessageBase.openInformation, with this dialog as
        // the owner.
        MessageBase.openInformation(dialog, error.getFirst(), error.getSecond());
        return ERROR_FIELD_1;
      }
    }
    if (validationField2 != null) {
      Pair<String, String> error = validationField2.validate(input2);
      if (error != null) {
        MessageBase.openInformation(dialog, error.getFirst(), error.getSecond());
        return ERROR_FIELD_2;
      }
    }
    return -1;
  }

  /**
   * Read only in okPressed, so it can be set any time before the user confirms. Null disables the
   * check.
   */
  public void setValidationField1(IInputValidation validationField1) {
    this.validationField1 = validationField1;
  }

  public void setValidationField2(IInputValidation validationField2) {
    this.validationField2 = validationField2;
  }

}
