/*
 * Builds the options panel for indentation and line breaks. It covers the indent character,
 * characters per level, the newline type, and whether style is detected from opened files or taken
 * from the application settings. The constructor groups the two style radios, sets texts, fills
 * the combo items, then lays out label and control rows with horz. setSettings loads the Config
 * values keyed by EditorConstants. The getters turn the selections back into values: an index for
 * the newline mode, a parsed int for the count, and a boolean for detection.
 */
package xmleditor.dialogs.options;

import com.obtavio.fx.util.FxInteractionUtils;

import java.util.Arrays;

import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

import xml.LogHandler;

import xmleditor.constant.EditorConstants;
import xmleditor.dialogs.options.misc.OptionsBase;
import xmleditor.dialogs.util.ComboBoxExt;
import xmleditor.dialogs.util.LabelExt;
import xmleditor.dialogs.util.RadioButtonExt;
import xmleditor.lang.L;
import xmleditor.misc.Config;

/**
 * Options panel for indent and line breaks
 */
@SuppressWarnings("serial")
public class OptionsIndent extends OptionsBase {

  // GUI var
  private LabelExt jLabelIndentCharacter = new LabelExt();
  /**
   * Public with no getter; item index 0 is spaces and 1 is tabulators, and setSettings uses the
   * stored int directly as this index.
   */
  public ComboBoxExt<String> jComboBoxIndentCharacter = new ComboBoxExt<String>();

  // line breaks
  private LabelExt jLabelLineBreaks = new LabelExt();
  /**
   * The item order Windows, Linux, Mac, none gives the indices 0..3 returned by getNewlineMode.
   */
  public ComboBoxExt<String> jComboBoxNewlineMode = new ComboBoxExt<String>();

  // char per level
  private LabelExt jLabelIntentCount = new LabelExt();
  /**
   * Holds strings, so the count is converted with "" + int when loaded and with Integer.parseInt
   * when read.
   */
  private ComboBoxExt<String> jComboBoxIndentCount = new ComboBoxExt<String>();

  // Xml style
  private LabelExt labelDetectIndent = new LabelExt();
  private RadioButtonExt radioUseOriginalStyle = new RadioButtonExt();
  private RadioButtonExt radioUseApplicationStyle = new RadioButtonExt();
  private LabelExt labelDetectIndentInfo = new LabelExt();

  /**
   * Constructor
   */
  public OptionsIndent() {
    init();
    initLang();
    initValues();
    fill();
  }

  private void init() {
    // The radios are grouped first so the one selection made in setSettings counts as the whole
    // choice.
    FxInteractionUtils.setToggleGroup(radioUseOriginalStyle, radioUseApplicationStyle);
  }

  /**
   * Init gui for language
   */
  private void initLang() {
    jLabelIntentCount.setText(L.get("CHARS_PER_LEVEL") + ":");
    jLabelIndentCharacter.setText(L.get("INDENT_WITH") + ":");

    jLabelLineBreaks.setText(L.get("LINE_BREAKS_TYPES") + ":");

    labelDetectIndent.setText(L.get("XML_STYLE_DETECTED_FROM_FILES") + ":");
    radioUseOriginalStyle.setText(L.get("XML_STYLE_DETECTED_FROM_FILES_CHECK"));
    radioUseApplicationStyle.setText(L.get("XML_STYLE_USE_APPLICATION_CONFIG"));
    labelDetectIndentInfo.setText(L.get("XML_STYLE_DETECTED_FROM_FILES_INFO"));
  }

  /**
   * Init gui for initial values
   */
  private void initValues() {
    // Indent character
    jComboBoxIndentCharacter.getItems().add(L.get("SPACES"));
    jComboBoxIndentCharacter.getItems().add(L.get("TABULATORS"));

    // chars per distance
    jComboBoxIndentCount.getItems()
        .addAll(Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "10", "12", "14", "16", "20", "24"));

    // Line breaks
    jComboBoxNewlineMode.getItems().add(L.get("NEWLINE_WINDOWS"));
    jComboBoxNewlineMode.getItems().add(L.get("NEWLINE_LINUX"));
    jComboBoxNewlineMode.getItems().add(L.get("NEWLINE_MAC"));
    jComboBoxNewlineMode.getItems().add(L.get("NEWLINE_NONE_SELECTION"));
    // Windows is preselected, so index 0 stays in effect if setSettings fails to apply the stored
    // mode.
    jComboBoxNewlineMode.setSelectedIndex(0);
  }

  /**
   * Fill gui elements in box with title and usage of grid
   */
  private void fill() {

    addTitle("INDENT_TITLE");

    VBox boxDetectIndent = new VBox();
    boxDetectIndent.setSpacing(3);
    boxDetectIndent.getChildren().add(radioUseOriginalStyle);
    boxDetectIndent.getChildren().add(radioUseApplicationStyle);

    horz(jLabelIndentCharacter, jComboBoxIndentCharacter);
    horz(jLabelIntentCount, jComboBoxIndentCount);
    horz(jLabelLineBreaks, jComboBoxNewlineMode);
    horz(labelDetectIndent, boxDetectIndent);
    // An empty Label fills the label column so the info text lines up under the radio buttons.
    horz(new Label(), labelDetectIndentInfo);
  }

  /**
   * Root box gets clicked on OK
   */
  public void onOk() {

  }

  @Override
  public void setSettings() {

    // A missing key gives a count of 1 and an indent character index of 1, which is tabulators.
    jComboBoxIndentCount.setSelectedItem("" + Config.getIntProperty(EditorConstants.OUTPUT_INDENT_COUNT, 1));
    jComboBoxIndentCharacter.setSelectedIndex(Config.getIntProperty(EditorConstants.OUTPUT_INDENT_CHARACTER, 1));

    int newlineMode = Config.getIntProperty(EditorConstants.OUTPUT_NEWLINE_MODE, 0);
    // Any exception from applying a stored mode, such as one outside 0..3, is only logged as a
    // warning, and the current selection stays.
    try {
      jComboBoxNewlineMode.setSelectedIndex(newlineMode);
    } catch (Exception e) {
      LogHandler.warn("Failed to set newline mode: " + e.getMessage());
    }

    boolean detect = Config.getBooleanProperty(EditorConstants.XML_STYLE_DETECT, false);
    // Exactly one of the grouped radios is selected, with application style used when the key is
    // missing.
    if (detect) {
      radioUseOriginalStyle.setSelected(true);
    } else {
      radioUseApplicationStyle.setSelected(true);
    }
  }

  /**
   * Index of newline-mode (Windows, Linux, mac, none)
   * 
   * @return Index 0..3
   */
  public int getNewlineMode() {
    return jComboBoxNewlineMode.getSelectedIndex();
  }

  /**
   * Wether indent (sign chars per level) should be preserved when formating
   * 
   * @return True if indent should be preserved
   */
  public boolean getDetectIndent() {
    // If neither radio is selected, this falls through to false, the same result as application
    // style.
    boolean detect = false;
    if (radioUseOriginalStyle.isSelected()) {
      detect = true;
    } else if (radioUseApplicationStyle.isSelected()) {
      detect = false;
    }
    return detect;
  }

  /**
   * Number of chars per space level for xml output
   * 
   * @return Number of sign chars per level
   */
  public int getIndentOutputCount() {
    // Both paths return, so the initial value 2 is never used; 2 is also the fallback.
    int ret = 2;
    try {
      ret = Integer.parseInt(jComboBoxIndentCount.getSelectedItem());
      return ret;
    } catch (NumberFormatException ex) {
      // Integer.parseInt throws NumberFormatException for null as well as for non-numeric text, so
      // either case returns 2.
      return 2;
    }
  }
}
