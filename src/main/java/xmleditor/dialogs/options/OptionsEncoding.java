package xmleditor.dialogs.options;

import xmleditor.dialogs.options.misc.OptionsBase;
import xmleditor.dialogs.util.CheckBoxExt;
import xmleditor.dialogs.util.ComboBoxExt;
import xmleditor.dialogs.util.LabelExt;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.misc.TwoStrings;
import xmleditor.misc.UtilsEditor;

/**
 * Options encoding panel
 */
@SuppressWarnings({"serial", "rawtypes"})
public class OptionsEncoding extends OptionsBase {

  // GUI variables
  private LabelExt jLabelEncodingPreset = new LabelExt();
  private CheckBoxExt jCheckBoxWriteBom = new CheckBoxExt();
  private ComboBoxExt jComboBoxEncodings = new ComboBoxExt<>();

  /**
   * Constructor
   */
  public OptionsEncoding() {
    // Fills the combo before setSettings or getDefaultEncoding index into it, so combo index i
    // always matches Config.encodings.get(i).
    initEncodings();
    initLang();
    initValues();
    fill();
  }

  /**
   * Init gui for language
   */
  private void initLang() {
    jLabelEncodingPreset.setText(L.colon("PRESET_NEW_FILES"));

    jCheckBoxWriteBom.setText(L.get("WRITE_BOM"));
    jCheckBoxWriteBom.setToolTipText(L.get("WRITE_BOM_TT"));
  }

  /**
   * Init gui for initial values
   */
  private void initValues() {

  }

  /**
   * Fill gui elements in box with title and usage of grid
   */
  private void fill() {
    // Title
    addTitle("PRESET_TITLE");
    horz(jLabelEncodingPreset, jComboBoxEncodings);

    addTitle("WRITE_BOM_TITLE");
    add(jCheckBoxWriteBom);
  }

  @Override
  public void setSettings() {

    // comboboxen:
    String defaultEncoding = Config.properties.getProperty("defaultEncoding");
    if (defaultEncoding == null) {
      jComboBoxEncodings.setSelectedIndex(0);
    } else {
      TwoStrings encoding = Config.getEncoding(defaultEncoding);
      // If the stored name maps to no entry of Config.encodings, indexOf yields -1 and that index
      // is passed on as is.
      jComboBoxEncodings.setSelectedIndex(Config.encodings.indexOf(encoding));
    }

    // check
    boolean writeBom = Config.getBooleanProperty("WRITE_BOM", false);
    jCheckBoxWriteBom.setSelected(writeBom);
  }

  private void initEncodings() {
    // Items are added in list order; getDefaultEncoding relies on this to map the selected index
    // back to the same entry.
    for (TwoStrings encoding : Config.encodings) { // Config.encodings contains all default encodings
      jComboBoxEncodings.getItems().add(UtilsEditor.formatEncoding(encoding));
    }
  }

  /**
   * Should BOM be written?
   * 
   * @return True if BOM should be written
   */
  public boolean getWriteBom() {
    return jCheckBoxWriteBom.isSelected();
  }

  /**
   * Get default encoding
   * 
   * @return Encoding
   */
  public String getDefaultEncoding() {
    // Reads the second string of the matching TwoStrings entry; with no selection the index would
    // be -1, which the list get rejects.
    return Config.encodings.get(jComboBoxEncodings.getSelectedIndex()).second;
  }
}
