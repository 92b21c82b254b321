/*
 * Asks whether a file changed elsewhere should be reloaded, using Yes and No buttons and a
 * checkbox to remember the decision. Confirming sets reload and captures the checkbox. Any hide
 * captures the checkbox again, so the remembered choice also covers the No answer.
 */
package selbeza;

import com.obtavio.application.lang.generic.LCommon;
import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.fx.util.FxLayoutUtils;

import cp.util.FxBase;

import java.io.File;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class FileModifiedDialog extends DialogBase {
  //
  // Members
  //
  private boolean rememberDecision = false;
  /**
   * Stays false unless okPressed runs, so any way of closing other than Yes means no reload.
   */
  private boolean reload = false;
  private File file = null;
  //
  // Widgets
  //
  private CheckBox check = null;
  private String modifiedInfo;
  private String keepSetting;
  
  public FileModifiedDialog(
    final Stage parent, final File file, final String title, final String modifiedInfo, final String keepSetting) {
    super(parent);
    this.file = file;
    this.modifiedInfo = modifiedInfo;
    this.keepSetting = keepSetting;
    // Shows a Yes button and relabels the cancel button to No.
    this.isButtonYes = true;
    this.textButtonCancel = LCommon.get("NO");
    initContent();
    dialog.setTitle(title);
  }
  
  @Override
  protected Pane getContent() {
    GridPane pane = new GridPane();
    FxLayoutUtils.setDefaultSpacing(pane);
    Label label3 = FxBase.createLabel(modifiedInfo);
    check = FxBase.createCheckBox(keepSetting);
    pane.add(label3, 0, 0);
    pane.add(check, 0, 1);
    return pane;
  }
  
  public boolean getRememberDecision() {
    return (rememberDecision);
  }
  
  public boolean getReload() {
    return (reload);
  }

  @Override
  protected boolean okPressed() {
    // hideNow also reads the checkbox, so this value is captured either way.
    rememberDecision = check.isSelected();
    reload = true;
    return true;
  }

  @Override
  protected void hideNow() {
    // The remember option applies also when negative decision is given
    rememberDecision = check.isSelected();
    super.hideNow();
  }
}
