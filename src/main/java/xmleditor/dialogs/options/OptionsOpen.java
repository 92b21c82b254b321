package xmleditor.dialogs.options;

import com.obtavio.fx.util.FxLayoutUtils;

import cp.util.FxBase;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javafx.scene.layout.GridPane;

import xml.LogHandler;

import xmleditor.dialogs.options.misc.OptionsBase;
import xmleditor.dialogs.util.ComboBoxExt;
import xmleditor.dialogs.util.LabelExt;
import xmleditor.dialogs.util.RadioButtonExt;
import xmleditor.lang.L;
import xmleditor.misc.Config;

/**
 * Options panel for "open files"
 */
@SuppressWarnings("serial")
public class OptionsOpen extends OptionsBase {

  // GUI elements
  private LabelExt labelChangesNewFile = new LabelExt();
  private LabelExt labelChangesExistingFile = new LabelExt();
  /**
   * Suffix 1 is for new files and suffix 2 for already opened files; each On/Off pair shares one
   * toggle group.
   */
  private RadioButtonExt jRadioButtonShowModOn1 = new RadioButtonExt();
  private RadioButtonExt jRadioButtonShowModOn2 = new RadioButtonExt();
  private RadioButtonExt jRadioButtonShowModOff1 = new RadioButtonExt();
  private RadioButtonExt jRadioButtonShowModOff2 = new RadioButtonExt();

  // combobox
  private ComboBoxExt jComboBoxFileSizeLimit = new ComboBoxExt<>();

  /**
   * Constructor
   */
  public OptionsOpen() {
    initLang();
    initValues();
    fill();
  }

  /**
   * Init dialog for language
   */
  private void initLang() {
    labelChangesNewFile.setText(L.colon("NEW_FILE"));
    labelChangesExistingFile.setText(L.colon("FILE_OPENED"));

    jRadioButtonShowModOn1.setText(L.get("MARK_CHANGES_ON"));
    jRadioButtonShowModOn2.setText(L.get("MARK_CHANGES_ON"));
    jRadioButtonShowModOff1.setText(L.get("MARK_CHANGES_OFF"));
    jRadioButtonShowModOff2.setText(L.get("MARK_CHANGES_OFF"));
  }

  /**
   * Init dialog for initial values
   */
  private void initValues() {
    // Two separate groups let the new-file and opened-file settings be chosen independently.
    FxBase.setToggleGroup(jRadioButtonShowModOn1, jRadioButtonShowModOff1);
    FxBase.setToggleGroup(jRadioButtonShowModOn2, jRadioButtonShowModOff2);
  }

  /**
   * Fill gui elements in box with title and usage of grid
   */
  private void fill() {

    // Mark changes presets
    addTitle("MARK_CHANGES_PRESETS");
    int y = 0;
    GridPane grid = new GridPane();
    FxLayoutUtils.setDefaultSpacing(grid);

    grid.add(labelChangesNewFile, 0, y);
    grid.add(jRadioButtonShowModOn1, 1, y);
    grid.add(jRadioButtonShowModOff1, 2, y);

    y++;
    grid.add(labelChangesExistingFile, 0, y);
    grid.add(jRadioButtonShowModOn2, 1, y);
    grid.add(jRadioButtonShowModOff2, 2, y);

    add(grid);
  }

  @Override
  public void setSettings() {
    // set "mark changes" values
    if (Config.getShowModificationsNew()) {
      jRadioButtonShowModOn1.setSelected(true);
    } else {
      jRadioButtonShowModOff1.setSelected(true);
    }
    if (Config.getShowModificationsOpened()) {
      jRadioButtonShowModOn2.setSelected(true);
    } else {
      jRadioButtonShowModOff2.setSelected(true);
    }

    // set file size limit
    int size = Config.getIntProperty("BIG_FILE_LIMIT", 500);
    // The combo is filled with no items here, so this selection can match nothing.
    jComboBoxFileSizeLimit.setSelectedItem("" + size);
  }

  /**
   * Should show modifications for new file?
   * 
   * @return True if enabled
   */
  public boolean getShowModOn1() {
    return jRadioButtonShowModOn1.isSelected();
  }

  /**
   * Should show modifications for existing file?
   * 
   * @return True if enabled
   */
  public boolean getShowModOn2() {
    return jRadioButtonShowModOn2.isSelected();
  }

  /**
   * Get file size limit
   * 
   * @return File size limit, 500 if the selection is not a number
   */
  public int getFileSizeLimit() {
    int value = 500;
    try {
      // Prefixing with an empty string turns a null selection into "null", which fails to parse
      // and keeps 500.
      value = Integer.parseInt("" + jComboBoxFileSizeLimit.getSelectedItem());
    } catch (Exception e) {}
    return value;
  }

  /**
   * Start diagnosis.exe
   * 
   * @param evt Event
   */
  private void jButtonOpenDiagnosisActionPerformed(ActionEvent evt) {
    try {
      Runtime.getRuntime().exec("diagnosis.exe");
    } catch (IOException ex) {
      LogHandler.error(ex);
    }
  }
}
