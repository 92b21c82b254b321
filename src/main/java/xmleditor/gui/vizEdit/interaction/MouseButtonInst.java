/*
 * Records which button a mouse event used, so callers can test it as left, right or middle.
 * Instances are built through get, which copies the event's button once.
 */
package xmleditor.gui.vizEdit.interaction;

import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/**
 * Wraps the button of a mouse event.
 */

public class MouseButtonInst {

  private MouseButton button;

  /**
   * PRIMARY counts as left and SECONDARY as right. Any other button, including NONE, makes isLeft
   * and isRight both false.
   */
  public boolean isLeft() {
    return this.button == MouseButton.PRIMARY;
  }

  public boolean isRight() {
    return this.button == MouseButton.SECONDARY;
  }

  public boolean isMiddle() {
    return this.button == MouseButton.MIDDLE;
  }

  public static MouseButtonInst get(MouseEvent e) {
    MouseButtonInst inst = new MouseButtonInst();
    inst.button = e.getButton();
    return inst;
  }

}
