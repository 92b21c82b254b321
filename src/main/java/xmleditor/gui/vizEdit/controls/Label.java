/*
 * Subclass of the JavaFX label that offers Swing-style method names. setForeground sets the text
 * fill, setToolTipText goes through FxBase, and setFont, addKeyListener and setHorizontalAlignment
 * do nothing.
 */
package xmleditor.gui.vizEdit.controls;

import cp.util.FxBase;

import java.awt.Font;
import java.awt.event.KeyListener;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;

public class Label extends javafx.scene.control.Label {

  public Label() {
    super();
  }

  public Label(String text) {
    super(text);
  }

  // no-op: fonts are applied through styles
  public void setFont(Font font) {
  }

  public void setForeground(Color color) {
    super.setTextFill(color);
  }

  /**
   * Replaces any earlier handler, because setOnMouseReleased holds a single handler. A second call
   * does not add a second listener.
   */
  public void addMouseReleased(EventHandler<MouseEvent> listener) {
    this.setOnMouseReleased(listener);
  }

  @Deprecated
  public void addKeyListener(KeyListener listener) {
  }

  @Deprecated
  public void setHorizontalAlignment(int value) {
  }

  public void setToolTipText(String text) {
    FxBase.setTooltip(this, text);
  }

}
