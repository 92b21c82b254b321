/*
 * Abstract base for options pages that build their layout in one shared VBox. Subclasses call the
 * add, title and row helpers in sequence, and each helper appends to that box, so call order is
 * on-screen order. Label text is localized through L.get. Title sizes come from static fields that
 * updateFontSizes derives from the configured font factor. The finished box is handed out by
 * getContentBox.
 */
package xmleditor.dialogs.options.misc;

import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import xmleditor.lang.L;
import xmleditor.misc.Config;

/**
 * Basis for Main Options and Main Settings.
 *
 */
public abstract class OptionsBase {

  /**
   * Minimum width given to a Label that leads a horz row, so rows whose first node is a label
   * start their fields at the same offset.
   */
  private double WIDTH_LABEL = 180;

  /**
   * Field initializers run before this body whatever their textual position, so content is already
   * a VBox here even though it is declared below.
   */
  public OptionsBase () {
    content.setSpacing(6);
  }
  
  /**
   * These stay -1 until updateFontSizes runs, so titles built before that pass -1 to
   * Config.getFontSizeEm.
   */
  private static double fontSizeBase = -1;
  private static double fontSizeTitle = -1;
  private static double fontSizeTitle2 = -1;

  private VBox content = new VBox();

  /**
   * Add title (large font) to dialog.
   */
  protected Label addTitle (String label) {
    Label title = new Label(L.get(label));
    title.setStyle("-fx-font-size: " + Config.getFontSizeEm(fontSizeTitle) +"em; -fx-padding: 0 0 4 0;");
    content.getChildren().add(title);
    return title;
  }

  /**
   * Add sub title (small underlined font) to dialog.
   */
  protected Label addSubTitle (String label) {
    Label title = getSubTitle(label);
    content.getChildren().add(title);
    return title;
  }

  /**
   * Builds the underlined subtitle without adding it, so a caller can place it elsewhere, for
   * example inside a horz row.
   */
  protected Label getSubTitle (String label) {
    Label title = new Label(L.get(label));
    title.setStyle("-fx-font-size: " + Config.getFontSizeEm(fontSizeTitle2)
        + "em; -fx-padding: 2 0 4 0; -fx-underline: true;");
    return title;
  }

  /**
   * Add sub title (small font) to dialog.
   */
  protected Label addSubTitle2 (String label) {
    Label title = new Label(L.get(label));
    title.setStyle("-fx-font-size: " + Config.getFontSizeEm(fontSizeTitle2) +"em;");
    content.getChildren().add(title);
    return title;
  }

  /**
   * An empty Label serves as a vertical gap of one text line.
   */
  protected void addEmptyLine () {
    content.getChildren().add(new Label());
  }

  /**
   * Add a line with the given entries (usual label and field).
   */
  protected void horz (Node... nNodes) {
    HBox hbox = new HBox();
    hbox.setSpacing(4);
    // Keeps the first node of the row; with no nodes it stays null, the instanceof test fails, and
    // an empty HBox is still added.
    Node first = null;
    for (Node n : nNodes) {
      if (first == null) {
        first = n;
      }
      hbox.getChildren().add(n);
    }
    
    if (first instanceof Label) {
      ((Label) first).setMinWidth(WIDTH_LABEL);
    }
    add(hbox);
  }

  /**
   * Add the given controls stacked vertically.
   */
  protected void vert (Control... nNodes) {
    VBox vbox = new VBox();
    vbox.setSpacing(4);
    for (Control n : nNodes) {
      vbox.getChildren().add(n);
    }
    add(vbox);
  }

  /**
   * Turns HTML-flavoured translations into plain text, for example "<html>A<br>B</html>" becomes
   * "A\nB".
   */
  protected String get (String key) {
    String value = L.get(key);
    value = value.replace("<br/>", "\n");
    value = value.replace("<br>", "\n");
    value = value.replace("<html>", "");
    value = value.replace("</html>", "");
    return value;
  }

  protected void add (Node n) {
    content.getChildren().add(n);
  }

  public VBox getContentBox () {
    return content;
  }

  /**
   * Empty default; pages with settings to apply override it.
   */
  public void setSettings () {}

  /**
   * With a font factor of 1.0, titles get 1.6 and subtitles 1.2; labels created earlier keep their
   * old sizes.
   */
  public static void updateFontSizes () {
    fontSizeBase = Config.getFontFactor();
    fontSizeTitle = fontSizeBase + 0.6;
    fontSizeTitle2 = fontSizeBase + 0.2;
  }

}
