/*
 * JavaFX button exposing Swing-style names; border, margin and preferred-size setters have empty
 * bodies.
 */
package xmleditor.dialogs.util;

import cp.util.FxBase;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javafx.scene.control.Button;

import javax.swing.border.Border;

public class ButtonExt extends Button {

  public void setToolTipText(String string) {
    FxBase.setTooltip(this, string);
  }
  
  @Deprecated
  public void setBorder(Border emptyBorder) {
    
  }

  @Deprecated
  public void setMargin(Insets insets) {
    
  }

  public void addActionListener(final ActionListener listener) {
    // setOnAction replaces any earlier handler, so only the last listener added runs, and it
    // receives null instead of an event.
    this.setOnAction(event -> { listener.actionPerformed(null); });
  }
  
  @Deprecated
  public void setPreferredSize(Dimension dimension) {
    
  }

}
