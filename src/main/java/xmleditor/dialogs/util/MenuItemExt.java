/*
 * JavaFX menu item with a deprecated AWT-listener method whose body is empty.
 */
package xmleditor.dialogs.util;

import java.awt.event.ActionListener;

import javafx.scene.control.MenuItem;

public class MenuItemExt extends MenuItem {

  @Deprecated
  public void addActionListener(ActionListener actionListener) {
    
  }

}
