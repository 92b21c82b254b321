package xmleditor.gui.vizEdit.controls;

import org.jdom2.Content;

/**
 * Text field that also carries a JDOM content reference, so edits can be tied back to their node.
 */
public class TextField extends javafx.scene.control.TextField {

  private org.jdom2.Content fieldContent = null;

  /**
   * Stores the content of this field.
   */
  public void setFieldContent(org.jdom2.Content content) {
    this.fieldContent = content;
  }

  /**
   * Returns the stored content of this field.
   */
  public org.jdom2.Content getFieldContent() {
    return this.fieldContent;
  }

  /**
   * Reads the focused property directly; true only while this field holds keyboard focus.
   */
  public boolean hasFocus() {
    return this.focusedProperty().get();
  }

  /**
   * Inverts the flag, because JavaFX models disabled rather than enabled.
   */
  public void setEnabled(boolean enabled) {
    this.setDisable(!enabled);
  }

}
