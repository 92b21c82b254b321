/*
 * Licensing reminder that shows one of two buy-now texts, alternating between constructions
 * through a static counter, plus a common text. An enter-license button is offered unless the
 * dialog appears on closing. Any hide that does not come from OK or that button opens the order
 * URL, and the relabelled cancel button ("ORDER") is the usual way to trigger it.
 */
package selbeza;

import com.obtavio.application.lang.generic.LCommon;
import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.fx.util.FxLayoutUtils;

import cp.css.ApplyCss;
import cp.util.FxBase;

import selbeza.adapt.ILicensingDialogAdapt;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

public class LicensingDialog extends DialogBase {
  /** Text to the buy now text. This might show a different text each time */
  private List<BuyNowText> buyTexts = new ArrayList<>();
  /** ID of text that should be shown next. This toggles the displayed text each time the dialog is created */
  private static int currentId = 0;
  
  private String commonText;
  private String orderUrl;
  private boolean onClosing;
  private ILicensingDialogAdapt licensingDialogAdapt;
  
  public LicensingDialog(
    final Stage parent, final BuyNowText text1, final BuyNowText text2, final String commonText, 
    final String orderUrl, final String licensingText, final boolean onClosing,
    final ILicensingDialogAdapt licensingDialogAdapt) {
    
    super(parent);
    this.commonText = commonText;
    this.orderUrl = orderUrl;
    this.onClosing = onClosing;
    this.licensingDialogAdapt = licensingDialogAdapt;
    buyTexts.add(text1);
    buyTexts.add(text2);
    // Incremented after both texts are added, so the size is 2. The first dialog moves the counter
    // from 0 to 1 and shows text2; the second goes to 2, wraps to 0 and shows text1.
    currentId++;
    if (currentId >= buyTexts.size()) {
      currentId = 0;
    }
    textButtonCancel = LCommon.get("ORDER");
    initContent();
    ApplyCss.INST.apply(dialog.getScene(), false);
    // A null text keeps whatever title the dialog already has.
    if (licensingText != null) {
      dialog.setTitle(licensingText);
    }
  }
  
  @Override
  protected Pane getContent() {
    BuyNowText text = buyTexts.get(currentId);
    Label label1 = FxBase.createLabelBlueLight(text.heading, null);
    Label label2 = FxBase.createLabel(text.text);
    Label label3 = FxBase.createLabel(commonText);
    label1.getStyleClass().add("titles");

    HBox boxEnter = new HBox();
    FxLayoutUtils.setDefaultSpacing(boxEnter);
    
    Button buttonEnterLicense = new Button(LCommon.get("BUTTON_ENTER_LICENSE"));
    boxEnter.getChildren().add(buttonEnterLicense);
    // Setting okPressed before hideNow stops the order URL from opening. runLater opens the
    // license dialog in a later pulse, after this one is hidden.
    buttonEnterLicense.setOnAction(e -> { 
      okPressed = true;
      hideNow(); 
      Platform.runLater(() -> licensingDialogAdapt.openEnterLicenseDialog());
    });
    
    VBox box = new VBox();
    FxLayoutUtils.setLineSpacing(box, FxLayoutUtils.SPACING_MORE);
    box.getChildren().add(label1);
    box.getChildren().add(label2);
    box.getChildren().add(label3);
    // On closing, only the texts are shown, with no way to enter a license.
    if ( ! onClosing) {
      box.getChildren().add(boxEnter);
    }
    return box;
  }
  
  @Override
  protected boolean okPressed() {
    return true;
  }
  
  @Override
  protected void hideNow() {
    // Only cancel and other closes without okPressed reach the order page.
    if ( ! okPressed) {
      licensingDialogAdapt.openURL(orderUrl);  
    }
    dialog.hide();
  }

  /**
   * Value holder built through get; heading and text feed the labels.
   */
  public static class BuyNowText {
    public String heading;
    public String text;
    public Color color;

    public static BuyNowText get(final String heading, final String text, final Color color) {
      BuyNowText inst = new BuyNowText();
      inst.heading = heading;
      inst.text = text;
      inst.color = color;
      return (inst);
    }
  }

}
