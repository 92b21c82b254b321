/*
 * JavaFX combo box offering Swing-style item and selection accessors that forward to its item list
 * and selection model.
 */
package xmleditor.dialogs.util;

import cp.util.FxBase;

import javafx.scene.control.ComboBox;

public class ComboBoxExt<T> extends ComboBox<T> {

  public void setToolTipText(String string) {
    FxBase.setTooltip(this, string);
  }
  
  public void setSelectedItem(T selectedItem) {
    this.getSelectionModel().select(selectedItem);
  }
  
  public void setSelectedIndex(int selectedIndex) {
    // The JavaFX selection model ignores an index outside the item list.
    this.getSelectionModel().select(selectedIndex);
  }
  
  public void addItem(T item) {
    this.getItems().add(item);
  }
  
  public void setEnabled(boolean enabled) {
    this.setDisable(!enabled);
  }
  
  public T getSelectedItem() {
    return this.getSelectionModel().getSelectedItem();
  }
  
  /**
   * Returns -1 when nothing is selected.
   */
  public int getSelectedIndex() {
    return this.getSelectionModel().getSelectedIndex();
  }

}
