/*
 * Context menu whose add appends a MenuItemExt to its items.
 */
package xmleditor.dialogs.util;

import javafx.scene.control.ContextMenu;

public class ContextMenuExt extends ContextMenu {

  public void add(MenuItemExt itemCut) {
    this.getItems().add(itemCut);
  }

}
