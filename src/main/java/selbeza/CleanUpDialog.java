/*
 * Dialog that asks which kinds of XML content to clean (attributes, elements, text, comments,
 * CDATA, processing instructions), whether to delete or only remove the contents, and whether to
 * recurse into children. getContent builds the widgets and preloads them from the options section
 * "defaults/cleanupDialog". okPressed copies the widget state into plain fields and writes the
 * same keys back, so the next dialog opens with the last choices. Callers read the result through
 * the getters once the dialog has closed.
 */
package selbeza;

import com.obtavio.application.lang.generic.LCommon;
import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.xml.misc.XmlUtilsCommon;

import cp.options.AppOptionsCommon;
import cp.util.FxBase;

import javafx.geometry.VPos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.jdom2.Element;

public class CleanUpDialog extends DialogBase {
  //
  // Widgets
  //
  private CheckBox checkAttributes = null;
  private CheckBox checkChildren = null;
  private CheckBox checkText = null;
  private CheckBox checkComment = null;
  private CheckBox checkCDATA = null;
  private CheckBox checkPI = null;
  
  /** Flags for the kinds of content to clean, taken over when OK is pressed */
  private boolean cleanAttributes = false;
  private boolean cleanChildren = false;
  private boolean cleanText = false;
  private boolean cleanComment = false;
  private boolean cleanCDATA = false;
  private boolean cleanPI = false;

  /** Contents of children should be deleted too */
  private CheckBox checkWithChildren = null;
  boolean withChildren = false;
  /** True for deleting the contents */
  boolean delete = false;

  private RadioButton radioDelete = null;
  private RadioButton radioRemoveContents = null;
  /**
   * Both radios share this group, so only one mode can be selected at a time.
   */
  private ToggleGroup removeGroup = new ToggleGroup();
  
  public CleanUpDialog (Stage stage, final String title) {
    super (stage);
    initContent();
    dialog.setTitle(title);
  }
  
  @Override
  protected Pane getContent() {
    GridPane pane = new GridPane();
    FxLayoutUtils.setDefaultSpacing(pane);
    FxLayoutUtils.setLineSpacing(pane, FxLayoutUtils.SPACING_MORE);
    
    Label labelRemoveAction = FxBase.createLabel(LCommon.get("REMOVE_CONTENT_ACTION"));
    radioRemoveContents = new RadioButton(LCommon.get("REMOVE_CONTENT"));
    radioDelete = new RadioButton(LCommon.get("DELETE_CONTENT"));
    
    radioRemoveContents.setToggleGroup(removeGroup);
    radioDelete.setToggleGroup(removeGroup);

    // Keeps delete in step with the radios as soon as the selection changes, including the
    // selection made by applyDefaults, so getDelete reflects the mode even without OK.
    removeGroup.selectedToggleProperty().addListener(
      (observable, oldToggle, newToggle) -> { delete = radioDelete.isSelected(); });
    
    Label labelRemoveContentFor = FxBase.createLabel(LCommon.get("REMOVE_CONTENT_FOR"));

    VBox radiosMode = new VBox();
    radiosMode.setSpacing(3);
    radiosMode.getChildren().add(radioRemoveContents);
    radiosMode.getChildren().add(radioDelete);

    VBox checkboxes = new VBox();
    checkboxes.setSpacing(2);
    checkAttributes = FxBase.createCheckBox(LCommon.get("ATTRIBUTES"));
    checkChildren = FxBase.createCheckBox(LCommon.get("ELEMENTS"));
    checkText = FxBase.createCheckBox(LCommon.get("TEXT"));
    checkComment = FxBase.createCheckBox(LCommon.get("COMMENT"));
    checkCDATA = FxBase.createCheckBox(LCommon.get("CDATA"));
    checkPI = FxBase.createCheckBox(LCommon.get("PROCESSING_INSTRUCTION"));

    Label labelContentRecursive = FxBase.createLabel(LCommon.get("REMOVE_CONTENT_RECURSIVE2"));
    checkWithChildren = FxBase.createCheckBox(LCommon.get("REMOVE_CONTENT_RECURSIVE"));

    checkboxes.getChildren().add(checkAttributes);
    checkboxes.getChildren().add(checkChildren);
    checkboxes.getChildren().add(checkText);
    checkboxes.getChildren().add(checkComment);
    checkboxes.getChildren().add(checkCDATA);
    checkboxes.getChildren().add(checkPI);
    
    // Column 0 holds the labels and column 1 the controls, in rows 0 to 2.
    int y = 0;
    pane.add(labelRemoveAction, 0, y);
    pane.add(radiosMode, 1, y);
    y++;
    pane.add(labelRemoveContentFor, 0, y);
    pane.add(checkboxes, 1, y);
    y++;
    pane.add(labelContentRecursive, 0, y);
    pane.add(checkWithChildren, 1, y);

    // Top alignment keeps these labels level with the first radio or checkbox of their multi-line
    // column.
    GridPane.setValignment(labelRemoveAction, VPos.TOP);
    GridPane.setValignment(labelRemoveContentFor, VPos.TOP);
    // Must run after every widget is created and after the listener is registered; otherwise the
    // checkboxes would be null, or delete would miss the default mode.
    applyDefaults();
    return pane;
  }

  private void applyDefaults() {
    Element defaultsElement = AppOptionsCommon.inst.getMainElement("defaults");
    // The section is created if missing. Absent keys then fall back to the defaults below: every
    // checkbox on and delete off, so a first run opens with everything checked in remove-contents
    // mode.
    Element cleanUpElement = XmlUtilsCommon.getElementOrCreate(defaultsElement, "cleanupDialog");
    checkAttributes.setSelected(AppOptionsCommon.inst.getBooleanValue(cleanUpElement, "cleanAttributes", true));
    checkChildren.setSelected(AppOptionsCommon.inst.getBooleanValue(cleanUpElement, "cleanChildren", true));
    checkText.setSelected(AppOptionsCommon.inst.getBooleanValue(cleanUpElement, "cleanText", true));
    checkComment.setSelected(AppOptionsCommon.inst.getBooleanValue(cleanUpElement, "cleanComment", true));
    checkCDATA.setSelected(AppOptionsCommon.inst.getBooleanValue(cleanUpElement, "cleanCDATA", true));
    checkPI.setSelected(AppOptionsCommon.inst.getBooleanValue(cleanUpElement, "cleanPI", true));
    checkWithChildren.setSelected(AppOptionsCommon.inst.getBooleanValue(cleanUpElement, "withChildren", true));
    boolean deleteOn = AppOptionsCommon.inst.getBooleanValue(cleanUpElement, "delete", false);
    if (deleteOn) {
      radioDelete.setSelected(true);
    } else {
      radioRemoveContents.setSelected(true);
    }
  }
  
  /**
   * Writes exactly the keys that applyDefaults reads; renaming one on only one side would silently
   * reset that option.
   */
  private void storeDefaults() {
    Element defaultsElement = AppOptionsCommon.inst.getMainElement("defaults");
    Element cleanUpElement = XmlUtilsCommon.getElementOrCreate(defaultsElement, "cleanupDialog");
    AppOptionsCommon.inst.setOption(cleanUpElement, "cleanAttributes", checkAttributes.isSelected());
    AppOptionsCommon.inst.setOption(cleanUpElement, "cleanChildren", checkChildren.isSelected());
    AppOptionsCommon.inst.setOption(cleanUpElement, "cleanText", checkText.isSelected());
    AppOptionsCommon.inst.setOption(cleanUpElement, "cleanComment", checkComment.isSelected());
    AppOptionsCommon.inst.setOption(cleanUpElement, "cleanCDATA", checkCDATA.isSelected());
    AppOptionsCommon.inst.setOption(cleanUpElement, "cleanPI", checkPI.isSelected());
    AppOptionsCommon.inst.setOption(cleanUpElement, "withChildren", checkWithChildren.isSelected());
    AppOptionsCommon.inst.setOption(cleanUpElement, "delete", radioDelete.isSelected());
  }
  
  /**
   * Snapshots the widgets into fields so the getters stay valid after the dialog's widgets are
   * gone.
   */
  protected void buttonPressed() {
    cleanAttributes = checkAttributes.isSelected();
    cleanChildren = checkChildren.isSelected();
    cleanText = checkText.isSelected();
    cleanComment = checkComment.isSelected();
    cleanCDATA = checkCDATA.isSelected();
    cleanPI = checkPI.isSelected();
    withChildren = checkWithChildren.isSelected();
    delete = radioDelete.isSelected();
  }
  
  public boolean getCleanText() {
    return (cleanText);
  }
  
  public boolean getCleanComment() {
    return (cleanComment);
  }
  
  public boolean getCleanAttributes() {
    return (cleanAttributes);
  }
  
  public boolean getCleanChildren() {
    return (cleanChildren);
  }

  public boolean getCleanCDATA() {
    return (cleanCDATA);
  }

  public boolean getCleanPI() {
    return (cleanPI);
  }

  public boolean getWithChildren() {
    return (withChildren);
  }
  
  public boolean getDelete() {
    return (delete);
  }

  /**
   * Copies the results before persisting them as defaults; returning true accepts the input.
   */
  @Override
  protected boolean okPressed() {
    buttonPressed();
    storeDefaults();
    return true;
  }
}
