/*
 * JavaFX radio button with Swing-style setEnabled, inverted into setDisable, and tooltips through
 * FxBase; border and margin setters have empty bodies.
 */
package xmleditor.dialogs.util;

import cp.util.FxBase;

import java.awt.Insets;

import javafx.scene.control.RadioButton;

import javax.swing.border.Border;

public class RadioButtonExt extends RadioButton {

  public void setEnabled(boolean enabled) {
    this.setDisable(!enabled);
  }

  public void setToolTipText(String string) {
    FxBase.setTooltip(this, string);
  }

  @Deprecated
  public void setBorder(Border emptyBorder) {
    
  }

  @Deprecated
  public void setMargin(Insets insets) {
    
  }

}
