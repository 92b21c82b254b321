/*
 * JavaFX check box with Swing-style methods; setEnabled inverts into setDisable, border and margin
 * setters have empty bodies.
 */
package xmleditor.dialogs.util;

import cp.util.FxBase;

import java.awt.Insets;
import java.awt.event.ActionListener;

import javafx.scene.control.CheckBox;

import javax.swing.border.Border;

public class CheckBoxExt extends CheckBox {

  public void setToolTipText(String string) {
    FxBase.setTooltip(this, string);
  }
  
  public void setEnabled(boolean enabled) {
    this.setDisable(!enabled);
  }
  
  @Deprecated
  public void setBorder(Border emptyBorder) {
    
  }

  @Deprecated
  public void setMargin(Insets insets) {
    
  }

  public void addActionListener(final ActionListener listener) {
    // Each call replaces the previous onAction handler; the listener is invoked with a null event.
    this.setOnAction(event -> { listener.actionPerformed(null); });
  }

}
