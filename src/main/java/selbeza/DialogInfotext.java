/*
 * Shows a fixed block of text in a read-only, wrapping text area inside a dialog without a cancel
 * button, styled through the application's CSS.
 */
package selbeza;

import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.fx.util.FxLayoutUtils;

import cp.css.ApplyCss;

import javafx.scene.control.TextArea;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class DialogInfotext extends DialogBase {
  private String text;
  
  public DialogInfotext(Stage owner, String title, String text) {
    // Delegates with -1 for width and height.
    this(owner, title, text, -1, -1);
  }
  
  public DialogInfotext(Stage owner, String title, String text, int width, int height) {
    super(owner, width, height);
    // Stored before initContent because getContent reads it.
    this.text = text;
    hasButtonCancel = false;
    // A TextArea scrolls its own content.
    setAddScrollPane(false);
    initContent();
    ApplyCss.INST.apply(dialog.getScene(), false);
    dialog.setTitle(title);
  }
  
  @Override
  protected Pane getContent() {
    GridPane box = new GridPane();
    TextArea textarea = new TextArea();
    textarea.setWrapText(true);
    textarea.setEditable(false);
    textarea.setText(text);
    textarea.getStyleClass().add("infotext-dialog-text-area");
    FxLayoutUtils.setFill(textarea);
    box.add(textarea, 0, 0);
    return box;
  }

  @Override
  protected boolean okPressed() {
    return true;
  }
}
