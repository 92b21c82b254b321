package xmleditor.gui.vizEdit.factory;

import xmleditor.file.ObjectMaster;
import xmleditor.gui.vizEdit.controls.Label;
import xmleditor.gui.vizEdit.controls.TextField;

/**
 * Creates controls for viz edit Box class.
 */
public class BoxFactory {

  /**
   * Base font size in px at zoom 1.0; the font size scales linearly with zoom.
   */
  private static double BASE_SIZE = 11;

  /**
   * Creates and returns a special VizField used by the VisualEditor.
   */
  public static TextField createNameField() {
    TextField field = new TextField();
    field.getStyleClass().add("viz_edit_main_field");
    return field;
  }

  /**
   * Creates and returns a special VizField used by the VisualEditor.
   */
  public static TextField createValueField() {
    TextField field = new TextField();
    field.getStyleClass().add("viz_edit_main_field");
    return field;
  }

  /**
   * Creates and returns a special VisualEditorEntryField used by the VisualEditor.
   * 
   * @param om
   * @return
   */
  public static TextField createEntryField(ObjectMaster om) {
    // Entry fields register with the shared focus listener and the controls list, so
    // om.paneVizEdit and om.vizEditControls must exist before this is called.
    TextField field = new TextField();
    field.getStyleClass().add("viz_edit_field");
    field.focusedProperty().addListener(om.paneVizEdit.focusedListener);
    om.vizEditControls.add(field);
    return field;
  }

  // ############ APPLY ZOOM #########################################################

  /**
   * Applies the given zoom to the font size of the given label.
   * 
   * @param label The label to apply the zoom to.
   * @param zoom The zoom factor.
   */
  public static void applyZoom(Label label, double zoom) {
    double fontSize = calculateFontSize(zoom);
    // Replaces the whole inline style, so any other inline style set on the label is lost.
    label.setStyle("-fx-font-size: " + fontSize + "px;");
  }

  /**
   * Applies the given zoom to the font size of the given field.
   * 
   * @param field The field to apply the zoom to.
   * @param zoom The zoom factor.
   */
  public static void applyZoom(TextField field, double zoom) {
    double fontSize = calculateFontSize(zoom);
    // Same as for labels: the inline style is overwritten, not appended.
    field.setStyle("-fx-font-size: " + fontSize + "px;");
  }

  public static double calculateFontSize(double zoom) {
    // For example, zoom 1.5 gives 11 * 1.5 = 16.5px and zoom 0.5 gives 5.5px. No clamping happens,
    // so zero or negative zoom yields a zero or negative size.
    double fontSize = BASE_SIZE * zoom;
    return fontSize;
  }

}
