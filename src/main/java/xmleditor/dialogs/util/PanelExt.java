/*
 * HBox standing in for a panel: both add methods append children in call order as one horizontal
 * row, and the GridBagConstraints argument has no effect on placement.
 */
package xmleditor.dialogs.util;

import java.awt.GridBagConstraints;

import javafx.scene.Parent;
import javafx.scene.control.Control;
import javafx.scene.layout.HBox;

import javax.swing.border.Border;

public class PanelExt extends HBox {

  @Deprecated
  public void setLayout(Object gridBagLayout) {
    
  }
  
  public void add(Control component, GridBagConstraints c) {
    getChildren().add(component);
  }

  public void add(Parent panel, GridBagConstraints c) {
    getChildren().add(panel);
  }

  @Deprecated
  public void setBorder(Border border) {
    
  }
  

}
