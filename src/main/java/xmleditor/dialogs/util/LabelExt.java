/*
 * JavaFX label with Swing-style methods: tooltip through FxBase, setEnabled inverted into
 * setDisable; colour, border and mouse-listener methods are deprecated with empty bodies.
 */
package xmleditor.dialogs.util;

import cp.util.FxBase;

import java.awt.Color;
import java.awt.event.MouseListener;

import javafx.scene.control.Label;

import javax.swing.border.Border;

public class LabelExt extends Label {

  public void setToolTipText(String string) {
    FxBase.setTooltip(this, string);
  }
  
  public void setEnabled(boolean enabled) {
    this.setDisable(!enabled);
  }
  
  @Deprecated
  public void setBackground(Color color) {
    
  }

  @Deprecated
  public void setForeground(Color color) {
    
  }
  
  @Deprecated
  public void setBorder(Border emptyBorder) {
    
  }

  @Deprecated
  public void addMouseListener(MouseListener adapter) {
    
  }

}
