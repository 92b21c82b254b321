/*
 * Shows a label and a read-only text area filled by SystemUtils.getSystemInformation, with an
 * optional extra node below it, in a dialog without a cancel button. The text area's preferred
 * size is bound to the dialog's scroll pane so it grows and shrinks with the window.
 */
package selbeza;

import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.misc.SystemUtils;

import cp.util.FxBase;

import java.io.File;

import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class SystemInfoDialog extends DialogBase {
  /**
   * Pixels taken off the scroll pane height for the text area, leaving room for the label and the
   * extra content.
   */
  private static int HEIGHT_SUBSTRACT = 110;

  private String textSystemInfo;
  private String commandLineInfo;
  private String extraTextSection2;
  private File currentDir;
  private Parent extraContent;

  public SystemInfoDialog (final Stage stage, final File currentDir, final String textSystemInfo, final String commandLineInfo,
      final String extraTextSection2, final Parent extraContent) {
    super(stage);
    this.currentDir = currentDir;
    this.textSystemInfo = textSystemInfo;
    this.commandLineInfo = commandLineInfo;
    this.extraTextSection2 = extraTextSection2;
    this.extraContent = extraContent;
    this.hasButtonCancel = false;
    // Minimum size applied when the dialog opens.
    minWidthOnOpen = 660;
    minHeightOnOpen = 700;
    initContent();
    dialog.setTitle(textSystemInfo);
  }

  @Override
  protected Pane getContent() {
    GridPane pane = new GridPane();
    Label label1 = FxBase.createLabel(textSystemInfo);
    // Gathered each time the content is built, not once per instance.
    String systemInformation = SystemUtils.getSystemInformation(false, commandLineInfo, extraTextSection2, currentDir);
    TextArea area = FxBase.createTextArea(systemInformation);
    area.setEditable(false);
    int y = 0;
    // Rows: the label is 0, the area is 1, and the extra content, when given, is 2.
    pane.add(label1, 0, y++);
    pane.add(area, 0, y++);
    if (extraContent != null) {
      pane.add(extraContent, 0, y++);
    }
    // With the scroll pane at 700 px by 660 px, the area prefers 590 px by 640 px.
    area.prefHeightProperty().bind(scrollPaneContent.heightProperty().subtract(HEIGHT_SUBSTRACT));
    area.prefWidthProperty().bind(scrollPaneContent.widthProperty().subtract(20));
    return (pane);
  }

  @Override
  protected boolean okPressed() {
    return true;
  }

}
