/*
 * Shows a title label above a read-only text area in a dialog without a cancel button. The area's
 * preferred size follows the scroll pane, minus 40 px in height and 20 px in width.
 */
package selbeza;

import com.obtavio.fx.dialog.base.DialogBase;

import cp.util.FxBase;

import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class ThirdPartyDialog extends DialogBase {
  private String textThird;
  private String textThirdInfo;

  public ThirdPartyDialog(final Stage parent, final String textThird, final String textThirdInfo) {
    super(parent);
    this.textThird = textThird;
    this.textThirdInfo = textThirdInfo;
    this.hasButtonCancel = false;
    // Minimum size applied when the dialog opens.
    minWidthOnOpen = 600;
    minHeightOnOpen = 550;
    initContent();
    dialog.setTitle(textThird);
  }
  
  @Override
  protected Pane getContent() {
    BorderPane pane = new BorderPane();
    Label label1 = FxBase.createLabel(textThird);
    TextArea area = FxBase.createTextArea(textThirdInfo);
    area.setEditable(false);
    // For example, a scroll pane of 550 px by 600 px gives the area 510 px by 580 px.
    area.prefHeightProperty().bind(scrollPaneContent.heightProperty().subtract(40));
    area.prefWidthProperty().bind(scrollPaneContent.widthProperty().subtract(20));
    pane.setTop(label1);
    pane.setCenter(area);
    return pane;
  }
  
  @Override
  protected boolean okPressed() {
    return true;
  }

}
