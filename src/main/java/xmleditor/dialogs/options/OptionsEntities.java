/*
 * Builds the options panel that chooses which characters are written as entity references, with
 * attribute values in the left grid column and element text in the right. The constructor runs
 * initLang for texts, then initValues for fixed defaults and toggle groups, then fill to lay out
 * the grid. setSettings later loads the stored choices from Config. The controls are public and
 * have no getters, so callers read their selections directly. OptionsOutput.fill takes this
 * panel's content-box children into its own box.
 */
package xmleditor.dialogs.options;

import com.obtavio.fx.util.FxLayoutUtils;

import cp.util.FxBase;

import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

import xmleditor.dialogs.options.misc.OptionsBase;
import xmleditor.dialogs.util.CheckBoxExt;
import xmleditor.dialogs.util.RadioButtonExt;
import xmleditor.lang.L;
import xmleditor.misc.Config;

public class OptionsEntities extends OptionsBase {

  /**
   * Public so the dialog can read the selection directly; initValues locks this box selected and
   * disabled.
   */
  public CheckBoxExt jCheckBoxAttrReplaceAmp = new CheckBoxExt();
  public CheckBoxExt jCheckBoxAttrReplaceGt = new CheckBoxExt();
  public CheckBoxExt jCheckBoxAttrReplaceApos = new CheckBoxExt();
  public CheckBoxExt jCheckBoxAttrReplaceLt = new CheckBoxExt();
  public CheckBoxExt jCheckBoxAttrReplaceOther = new CheckBoxExt();

  /**
   * The newline option exists only for attribute values; its grid row has no element-side control.
   */
  @SuppressWarnings("rawtypes")
  public CheckBoxExt checkAttrReplaceNewline = new CheckBoxExt();

  // Radio buttons for quotes in attributes
  public RadioButtonExt radioAttrReplaceQuot = new RadioButtonExt();
  /**
   * Paired with radioAttrReplaceQuot; setSettings always sets this to the opposite of the first
   * radio, so exactly one of the pair reads as selected.
   */
  public RadioButtonExt radioAttrReplaceQuot2 = new RadioButtonExt();

  // Text values
  public CheckBoxExt jCheckBoxElementsReplaceAmp = new CheckBoxExt();
  public CheckBoxExt jCheckBoxElementsReplaceGt = new CheckBoxExt();
  public CheckBoxExt jCheckBoxElementsReplaceApos = new CheckBoxExt();
  public CheckBoxExt jCheckBoxElementsReplaceLt = new CheckBoxExt();
  public CheckBoxExt jCheckBoxElementsReplaceOther = new CheckBoxExt();

  // Radio buttons for quotes in elements
  public RadioButtonExt radioElementsReplaceQuot = new RadioButtonExt();
  /**
   * Same pairing as the attribute quote radios: setSettings selects it as the negation of
   * radioElementsReplaceQuot.
   */
  public RadioButtonExt radioElementsReplaceQuot2 = new RadioButtonExt();

  /**
   * Constructor
   */
  public OptionsEntities() {
    initLang();
    initValues();
    fill();
  }

  /**
   * Init lang
   */
  private void initLang() {
    // Attribute values
    jCheckBoxAttrReplaceAmp.setText(L.get("ENTITY1"));
    // The "must replace" tooltip goes on the ampersand and less-than boxes, which initValues keeps
    // selected and disabled.
    jCheckBoxAttrReplaceAmp.setToolTipText(L.get("ENTITY_MUST_REPLACE"));

    jCheckBoxAttrReplaceGt.setText(L.get("ENTITY3"));

    radioAttrReplaceQuot.setText(L.get("ENTITY5"));
    radioAttrReplaceQuot2.setText(L.get("ENTITY5_2"));
    // Only the first attribute quote radio gets this tooltip; the element-side radios get none.
    radioAttrReplaceQuot.setToolTipText(L.get("ENTITY_MUST_REPLACE"));

    jCheckBoxAttrReplaceApos.setText(L.get("ENTITY4"));

    jCheckBoxAttrReplaceLt.setText(L.get("ENTITY2"));
    jCheckBoxAttrReplaceLt.setToolTipText(L.get("ENTITY_MUST_REPLACE"));

    jCheckBoxAttrReplaceOther.setText(get("ENTITY6"));

    checkAttrReplaceNewline.setText(get("ENTITY_REPLACE_NEWLINES"));

    // Elements values
    jCheckBoxElementsReplaceAmp.setText(L.get("ENTITY1"));
    jCheckBoxElementsReplaceAmp.setToolTipText(L.get("ENTITY_MUST_REPLACE"));

    jCheckBoxElementsReplaceGt.setText(L.get("ENTITY3"));

    radioElementsReplaceQuot.setText(L.get("ENTITY5"));
    radioElementsReplaceQuot2.setText(L.get("ENTITY5_2"));

    jCheckBoxElementsReplaceApos.setText(L.get("ENTITY4"));

    jCheckBoxElementsReplaceLt.setText(L.get("ENTITY2"));
    jCheckBoxElementsReplaceLt.setToolTipText(L.get("ENTITY_MUST_REPLACE"));

    jCheckBoxElementsReplaceOther.setText(get("ENTITY6"));
  }

  /**
   * Init values
   */
  private void initValues() {
    // Attribute values
    jCheckBoxAttrReplaceAmp.setSelected(true);
    // These defaults are never overwritten: setSettings reads no config key for the ampersand or
    // less-than boxes.
    jCheckBoxAttrReplaceLt.setSelected(true);

    // Element values
    jCheckBoxElementsReplaceLt.setSelected(true);
    jCheckBoxElementsReplaceAmp.setSelected(true);

    // set & and less-than to always selected
    jCheckBoxAttrReplaceAmp.setEnabled(false);
    // Disabling the boxes after selecting them keeps them selected, because the user can no longer
    // clear them.
    jCheckBoxAttrReplaceLt.setEnabled(false);

    jCheckBoxElementsReplaceAmp.setEnabled(false);
    jCheckBoxElementsReplaceLt.setEnabled(false);

    // select first quote radio box
    radioAttrReplaceQuot.setSelected(true);
    // The first radio of each pair is selected as a starting state; setSettings replaces it with
    // the stored value.
    radioElementsReplaceQuot.setSelected(true);

    // add my group radio buttons
    FxBase.setToggleGroup(radioAttrReplaceQuot, radioAttrReplaceQuot2);
    // Each quote pair is passed to FxBase.setToggleGroup so the two radios act as one choice.
    FxBase.setToggleGroup(radioElementsReplaceQuot, radioElementsReplaceQuot2);
  }

  /**
   * Fill gui elements in box with title and usage of grid
   */
  private void fill() {
    // Title
    addTitle("ENTITIES_TITLE");

    // quot boxen
    HBox boxQuotAttr = new HBox();
    HBox boxQuotElements = new HBox();
    // Each quote choice sits in its own HBox so its two radios share one grid cell.
    FxLayoutUtils.setDefaultSpacing(boxQuotAttr);
    FxLayoutUtils.setDefaultSpacing(boxQuotElements);
    boxQuotAttr.getChildren().add(radioAttrReplaceQuot);
    boxQuotAttr.getChildren().add(radioAttrReplaceQuot2);
    boxQuotElements.getChildren().add(radioElementsReplaceQuot);
    boxQuotElements.getChildren().add(radioElementsReplaceQuot2);

    // grid
    GridPane grid = new GridPane();
    FxLayoutUtils.setSpacingSmaller(grid);

    Label labelAttr = getSubTitle("ENTITIES_ATTRIBUTE_VALUES");
    Label labelElement = getSubTitle("ENTITIES_ELEMENT_VALUES");

    // The 12-pixel bottom padding separates the column subtitles from the first row of checkboxes.
    labelAttr.setPadding(new Insets(0, 0, 12, 0));
    labelElement.setPadding(new Insets(0, 0, 12, 0));
    // The 15-pixel right padding on these left-column controls keeps a gap before the element
    // column.
    jCheckBoxAttrReplaceOther.setPadding(new Insets(0, 15, 0, 0));
    checkAttrReplaceNewline.setPadding(new Insets(0, 15, 0, 0));

    // y is the row index and goes up by one per row; column 0 holds attribute controls and column
    // 1 holds element controls.
    int y = 0;
    grid.add(labelAttr, 0, y);
    grid.add(labelElement, 1, y);

    y++;
    grid.add(jCheckBoxAttrReplaceAmp, 0, y);
    grid.add(jCheckBoxElementsReplaceAmp, 1, y);

    y++;
    grid.add(jCheckBoxAttrReplaceLt, 0, y);
    grid.add(jCheckBoxElementsReplaceLt, 1, y);

    y++;
    grid.add(jCheckBoxAttrReplaceGt, 0, y);
    grid.add(jCheckBoxElementsReplaceGt, 1, y);

    y++;
    grid.add(jCheckBoxAttrReplaceApos, 0, y);
    grid.add(jCheckBoxElementsReplaceApos, 1, y);

    y++;
    grid.add(boxQuotAttr, 0, y);
    grid.add(boxQuotElements, 1, y);

    y++;
    // This row leaves column 1 empty, since elements have no newline option.
    grid.add(checkAttrReplaceNewline, 0, y);

    y++;
    grid.add(jCheckBoxAttrReplaceOther, 0, y);
    grid.add(jCheckBoxElementsReplaceOther, 1, y);

    // Both quote boxes are set to span two columns.
    GridPane.setColumnSpan(boxQuotAttr, 2);
    GridPane.setColumnSpan(boxQuotElements, 2);
    // The whole grid becomes a single child of the content box, after the title added earlier.
    add(grid);
  }

  /**
   * Root box gets clicked on OK
   */
  public void onOk() {

  }

  /**
   * Reads the stored values, falling back to these defaults when a key is missing: gt true, apos
   * false, quot true, other false, newlines true.
   */
  @Override
  public void setSettings() {

    // get entity data
    jCheckBoxElementsReplaceGt
        .setSelected(Config.getBooleanProperty("OUTPUT_REPLACE_ELEMENTS_GT", true));
    jCheckBoxElementsReplaceApos
        .setSelected(Config.getBooleanProperty("OUTPUT_REPLACE_ELEMENTS_APOS", false));
    radioElementsReplaceQuot
        .setSelected(Config.getBooleanProperty("OUTPUT_REPLACE_ELEMENTS_QUOT", true));
    // Setting the partner radio to the negation keeps the pair consistent whether the stored value
    // is true or false.
    radioElementsReplaceQuot2.setSelected(!radioElementsReplaceQuot.isSelected());
    jCheckBoxElementsReplaceOther
        .setSelected(Config.getBooleanProperty("OUTPUT_REPLACE_ELEMENTS_OTHER", false));

    jCheckBoxAttrReplaceGt.setSelected(Config.getBooleanProperty("OUTPUT_REPLACE_ATTR_GT", true));
    jCheckBoxAttrReplaceApos.setSelected(Config.getBooleanProperty("OUTPUT_REPLACE_ATTR_APOS", false));
    radioAttrReplaceQuot.setSelected(Config.getBooleanProperty("OUTPUT_REPLACE_ATTR_QUOT", true));
    // Same rule as the element pair: false for OUTPUT_REPLACE_ATTR_QUOT selects the second
    // attribute quote radio.
    radioAttrReplaceQuot2.setSelected(!radioAttrReplaceQuot.isSelected());
    jCheckBoxAttrReplaceOther.setSelected(Config.getBooleanProperty("OUTPUT_REPLACE_ATTR_OTHER", false));
    checkAttrReplaceNewline.setSelected(Config.getBooleanProperty("OUTPUT_REPLACE_ATTR_NEWLINES", true));
  }

}
