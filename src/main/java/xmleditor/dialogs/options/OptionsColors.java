/*
 * Builds a colors page for an options dialog with three groups of color rows: tree change markers,
 * text-editor syntax colors, and one text-editor background color. Each row is a ColorSetting
 * shown with a caption, a preview label and a ColorPicker. A listener on the picker copies each
 * new color into the setting and restyles the preview. The reset buttons and the preset menu only
 * set picker values, and that same listener does the rest. onOk turns the syntax colors into CSS
 * rules and writes them to the app's CSS config file.
 */
package xmleditor.dialogs.options;

import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.misc.Utils;

import cp.util.FxBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

import xml.LogHandler;

import xmleditor.dialogs.options.misc.OptionsBase;
import xmleditor.dialogs.util.ButtonExt;
import xmleditor.dialogs.util.CheckBoxExt;
import xmleditor.dialogs.util.LabelExt;
import xmleditor.lang.L;
import xmleditor.misc.App;
import xmleditor.misc.Config;
import xmleditor.misc.ConfigConstants;
import xmleditor.treeui.ColorDefaults;
import xmleditor.treeui.ColorsChanges;
import xmleditor.treeui.ColorsSpecial;
import xmleditor.treeui.ColorsSyntax;
import xmleditor.util.FxUtil;

/**
 * Colors.
 */
public class OptionsColors extends OptionsBase {

  ButtonExt jButtonPresetsTextedit = new ButtonExt();
  private List<LabelExt> colorPreviewsChanges = new ArrayList<>();
  private List<LabelExt> colorPreviewsSyntax = new ArrayList<>();
  private List<CheckBoxExt> boldCheckboxes = new ArrayList<>();
  private List<CheckBoxExt> italicCheckboxes = new ArrayList<>();
  LabelExt jLabelColorPreviewBackground = new LabelExt();
  LabelExt jLabelColorPreviewSelection = new LabelExt();
  LabelExt jLabelColorPreviewComments = new LabelExt();
  LabelExt jLabelColorPreviewElementValue = new LabelExt();


  /*********************************************************************************************************
   * Instance variables
   *********************************************************************************************************/
  // ColorsChanges
  LabelExt jLabelTreeColors0 = new LabelExt();
  LabelExt jLabelTreeColors1 = new LabelExt();
  LabelExt jLabelTreeColors2 = new LabelExt();
  LabelExt jLabelTreeColors3 = new LabelExt();
  LabelExt jLabelTreeColors4 = new LabelExt();
  LabelExt jLabelTreeColors5 = new LabelExt();
  // ColorsSyntax
  LabelExt jLabelTextColors2 = new LabelExt(); /// attribute name
  LabelExt jLabelTextColors3 = new LabelExt(); /// attribute value
  LabelExt jLabelTextColors4 = new LabelExt(); /// comments
  LabelExt jLabelTextColors5 = new LabelExt(); /// cdata
  LabelExt jLabelTextColors6 = new LabelExt(); /// background
  LabelExt jLabelTextColorsElementName = new LabelExt();
  LabelExt jLabelTextColorsElementValue = new LabelExt();
  LabelExt jLabelTextColorsSelection = new LabelExt();
  // ColorPreviewsChanges
  LabelExt jLabelColorPreview1 = new LabelExt();
  LabelExt jLabelColorPreview2 = new LabelExt();
  LabelExt jLabelColorPreview3 = new LabelExt();
  LabelExt jLabelColorPreview4 = new LabelExt();
  LabelExt jLabelColorPreview5 = new LabelExt();
  LabelExt jLabelColorPreview6 = new LabelExt();
  // ColorPreviewsSyntax
  LabelExt jLabelColorPreviewElementName = new LabelExt();
  LabelExt jLabelColorPreviewAttributeValue = new LabelExt();
  LabelExt jLabelColorPreviewAttributeName = new LabelExt();
  LabelExt jLabelColorPreviewCdataArea = new LabelExt(); /// cdata
  ButtonExt jButtonResetColors1 = new ButtonExt();
  ButtonExt jButtonResetColors2 = new ButtonExt();
  /// Background
  ButtonExt jButtonResetColorsSelectionBackground = new ButtonExt();
  // Font style
  CheckBoxExt jCheckBoxBold1 = new CheckBoxExt();
  CheckBoxExt jCheckBoxBold2 = new CheckBoxExt();
  CheckBoxExt jCheckBoxBold3 = new CheckBoxExt();
  CheckBoxExt jCheckBoxBold4 = new CheckBoxExt();
  CheckBoxExt jCheckBoxBold5 = new CheckBoxExt();
  CheckBoxExt jCheckBoxBold6 = new CheckBoxExt();
  CheckBoxExt jCheckBoxItalic1 = new CheckBoxExt();
  CheckBoxExt jCheckBoxItalic2 = new CheckBoxExt();
  CheckBoxExt jCheckBoxItalic3 = new CheckBoxExt();
  CheckBoxExt jCheckBoxItalic4 = new CheckBoxExt();
  CheckBoxExt jCheckBoxItalic5 = new CheckBoxExt();
  CheckBoxExt jCheckBoxItalic6 = new CheckBoxExt();
  // Changes Color manipulation
  ButtonExt jButtonColorPlus0 = new ButtonExt();
  ButtonExt jButtonColorPlus1 = new ButtonExt();
  ButtonExt jButtonColorPlus2 = new ButtonExt();
  ButtonExt jButtonColorPlus3 = new ButtonExt();
  ButtonExt jButtonColorPlus4 = new ButtonExt();
  ButtonExt jButtonColorPlus5 = new ButtonExt();
  ButtonExt jButtonColorPlus10 = new ButtonExt();
  ButtonExt jButtonColorPlus11 = new ButtonExt();
  ButtonExt jButtonColorPlus12 = new ButtonExt();
  ButtonExt jButtonColorPlus13 = new ButtonExt();
  ButtonExt jButtonColorPlus14 = new ButtonExt();
  ButtonExt jButtonColorPlus15 = new ButtonExt();
  // Background Color manipulation
  ButtonExt jButtonColorPlusSelection = new ButtonExt();
  ButtonExt jButtonColorPlusBackground = new ButtonExt();
  ButtonExt jButtonColorMinus0 = new ButtonExt();
  ButtonExt jButtonColorMinus1 = new ButtonExt();
  ButtonExt jButtonColorMinus2 = new ButtonExt();
  ButtonExt jButtonColorMinus3 = new ButtonExt();
  ButtonExt jButtonColorMinus4 = new ButtonExt();
  ButtonExt jButtonColorMinus5 = new ButtonExt();
  ButtonExt jButtonColorMinus10 = new ButtonExt();
  ButtonExt jButtonColorMinus11 = new ButtonExt();
  ButtonExt jButtonColorMinus12 = new ButtonExt();
  ButtonExt jButtonColorMinus13 = new ButtonExt();
  ButtonExt jButtonColorMinus14 = new ButtonExt();
  ButtonExt jButtonColorMinus15 = new ButtonExt();
  ButtonExt jButtonColorMinusSelection = new ButtonExt();
  ButtonExt jButtonColorMinusBackground = new ButtonExt();
  LabelExt jLabelBoldItalicInfo = new LabelExt();
  LabelExt jLabelPreviewInfo = new LabelExt();

  /*********************************************************************************************************
   * Member variables
   *********************************************************************************************************/
  private ContextMenu contextPreset = new ContextMenu();
  /**
   * One entry per preset menu item, filled in initValues. Each item's handler captures its own
   * ColorPreset.
   */
  private List<ColorPreset> presets = new ArrayList<>();

  /*********************************************************************************************************
   * Color settings
   *********************************************************************************************************/
  private List<ColorSetting> settingsChanges = new ArrayList<>();
  /**
   * The order set in initSettings fixes these indices: 0 element names, 1 element values, 2
   * attribute names, 3 attribute values, 4 comments, 5 CDATA. onOk reads colors by these
   * positions, so reordering the adds changes which CSS class gets which color.
   */
  private List<ColorSetting> settingsSyntax = new ArrayList<>();
  private List<ColorSetting> settingsSpecial = new ArrayList<>();
  /**
   * Concatenation of the three groups in the order changes, syntax, special: 6 + 6 + 1 = 13
   * entries. getSettingsAll returns this list itself.
   */
  private List<ColorSetting> settingsAll = new ArrayList<>();

  /*********************************************************************************************************
   * Constructor.
   *********************************************************************************************************/
  public OptionsColors() {
    // initSettings must run before fill, because fill builds rows from the settings lists. The
    // preset and reset handlers are registered before any picker exists, but they only read
    // ColorSetting.colorPicker when clicked, and fill has set it by then.
    initLang();
    initValues();
    initSettings();
    initActions();

    // Layout
    fill();
  }

  /**
   * Seeds each setting with the current color from the static Config color objects. The boolean
   * chooses whether the preview tints text (true) or the label background (false).
   */
  private void initSettings() {
    ColorsChanges colorsChange = Config.colorsChange;
    ColorsSyntax colorsSyntax = Config.colorsSyntax;
    ColorsSpecial colorsSpecial = Config.colorsSpecial;

    // Change-marker colors are previewed as backgrounds, so all six pass false.
    settingsChanges.add(new ColorSetting("COLOR_BG_NEW_NODE", L.get("TREE_COLOR1"), false,
                                         colorsChange.added));
    settingsChanges.add(new ColorSetting("COLOR_BG_NEW_NODE_SELECTED", L.get("TREE_COLOR2"), false,
                                         colorsChange.addedSelected));
    settingsChanges.add(new ColorSetting("COLOR_BG_NODE_EDITED", L.get("TREE_COLOR3"), false,
                                         colorsChange.edited));
    settingsChanges.add(new ColorSetting("COLOR_BG_NODE_EDITED_SELECTED", L.get("TREE_COLOR4"), false,
                                         colorsChange.editedSelected));
    settingsChanges.add(new ColorSetting("COLOR_BG_NODE_MOVED", L.get("TREE_COLOR5"), false,
                                         colorsChange.moved));
    settingsChanges.add(new ColorSetting("COLOR_BG_NODE_MOVED_SELECTED", L.get("TREE_COLOR6"), false,
                                         colorsChange.movedSelected));


    // Syntax colors pass true, so their previews recolor the preview text instead of its
    // background.
    settingsSyntax.add(new ColorSetting("COLOR_TEXTEDIT_ELEMENT", L.get("ELEMENT_NAMES"), true, colorsSyntax.elementName));
    settingsSyntax.add(new ColorSetting("COLOR_TEXTEDIT_ELEMENT_VALUE", L.get("ELEMENT_VALUES"), true, colorsSyntax.elementValue));
    settingsSyntax.add(new ColorSetting("COLOR_TEXTEDIT_ATTR_NAME", L.get("ATTRIBUTE_NAMES"), true, colorsSyntax.attrName));
    settingsSyntax.add(new ColorSetting("COLOR_TEXTEDIT_ATTR_VALUE", L.get("ATTRIBUTE_VALUES"), true, colorsSyntax.attrValue));
    settingsSyntax.add(new ColorSetting("COLOR_TEXTEDIT_COMMENTS", L.get("COMMENTS"), true, colorsSyntax.comment));
    settingsSyntax.add(new ColorSetting("COLOR_TEXTEDIT_CDATA", L.get("CDATAS"), true, colorsSyntax.cdata));

    // This single special setting is reached by index 0 in both fill and the background reset
    // handler.
    settingsSpecial.add(new ColorSetting("COLOR_TEXTEDIT_BACKGROUND", L.get("BACKGROUND"), false, colorsSpecial.background));
    settingsAll.addAll(settingsChanges);
    settingsAll.addAll(settingsSyntax);
    settingsAll.addAll(settingsSpecial);
  }

  /*********************************************************************************************************
   * Language
   *********************************************************************************************************/
  private void initLang() {
    jButtonPresetsTextedit.setText(L.get("PRESET"));
    jButtonPresetsTextedit.setToolTipText(L.get("CHOOSE_PRESET_TT"));

    // mark / preview texts
    /// Color Manipulation
    jButtonColorPlus0.setToolTipText(L.get("BRIGHTER"));
    jButtonColorPlus1.setToolTipText(L.get("BRIGHTER"));
    jButtonColorPlus2.setToolTipText(L.get("BRIGHTER"));
    jButtonColorPlus3.setToolTipText(L.get("BRIGHTER"));
    jButtonColorMinus0.setToolTipText(L.get("DARKER"));
    jButtonColorMinus1.setToolTipText(L.get("DARKER"));
    jButtonColorMinus2.setToolTipText(L.get("DARKER"));
    jButtonColorMinus3.setToolTipText(L.get("DARKER"));

    jButtonResetColors1.setText(L.get("RESET"));
    jButtonResetColors1.setToolTipText(L.get("RESET_CONFIG_TO_DEFAULT"));

    jLabelColorPreview1.setText(L.get("PREVIEW_TEXT"));
    jLabelColorPreview2.setText(L.get("PREVIEW_TEXT"));
    jLabelColorPreview3.setText(L.get("PREVIEW_TEXT"));
    jLabelColorPreview4.setText(L.get("PREVIEW_TEXT"));
    jLabelTextColorsElementName.setText(L.get("ELEMENT_NAMES") + ":");
    jLabelTextColorsElementValue.setText(L.get("ELEMENT_VALUES") + ":");
    jLabelTextColors2.setText(L.get("ATTRIBUTE_NAMES") + ":");
    jLabelTextColors3.setText(L.get("ATTRIBUTE_VALUES") + ":");
    jLabelTextColors4.setText(L.get("COMMENTS") + ":");
    jLabelTextColors5.setText(L.get("CDATAS") + ":");
    jLabelTextColorsSelection.setText(L.get("NODE_SELECTED_COLOR") + ":");
    jLabelTextColors6.setText(L.get("BACKGROUND") + ":");

    /// Color Manipulation
    jButtonColorPlus10.setToolTipText(L.get("BRIGHTER"));
    jButtonColorPlus11.setToolTipText(L.get("BRIGHTER"));
    jButtonColorPlus12.setToolTipText(L.get("BRIGHTER"));
    jButtonColorPlus13.setToolTipText(L.get("BRIGHTER"));
    jButtonColorPlus14.setToolTipText(L.get("BRIGHTER"));
    jButtonColorPlus15.setToolTipText(L.get("BRIGHTER"));
    jButtonColorPlusSelection.setToolTipText(L.get("BRIGHTER"));
    jButtonColorPlusBackground.setToolTipText(L.get("BRIGHTER"));

    jButtonColorMinus10.setToolTipText(L.get("DARKER"));
    jButtonColorMinus11.setToolTipText(L.get("DARKER"));
    jButtonColorMinus12.setToolTipText(L.get("DARKER"));
    jButtonColorMinus13.setToolTipText(L.get("DARKER"));
    jButtonColorMinus14.setToolTipText(L.get("DARKER"));
    jButtonColorMinus15.setToolTipText(L.get("DARKER"));
    jButtonColorMinusSelection.setToolTipText(L.get("DARKER"));
    jButtonColorMinusBackground.setToolTipText(L.get("DARKER"));

    /// ColorsSyntax
    jLabelColorPreviewElementName.setText(L.get("PREVIEW_TEXT"));
    jLabelColorPreviewAttributeValue.setText(L.get("PREVIEW_TEXT"));
    jLabelColorPreviewAttributeName.setText(L.get("PREVIEW_TEXT"));
    jLabelColorPreviewComments.setText(L.get("PREVIEW_TEXT"));
    jLabelColorPreviewCdataArea.setText(L.get("PREVIEW_TEXT"));

    jButtonResetColors2.setText(L.get("RESET"));
    jButtonResetColors2.setToolTipText(L.get("RESET_CONFIG_TO_DEFAULT"));

    /// Background
    jButtonResetColorsSelectionBackground.setText(L.get("RESET"));
    jButtonResetColorsSelectionBackground.setToolTipText(L.get("RESET_CONFIG_TO_DEFAULT"));

    /// Font Style (bold / italic)
    jLabelBoldItalicInfo.setText("(" + L.get("VIEW_TEXTEDIT") + ")");
    jLabelBoldItalicInfo.setToolTipText(L.get("TEXTEDIT_COLORS_INFO"));
    jCheckBoxBold1.setText(L.get("BOLD"));
    jCheckBoxBold2.setText(L.get("BOLD"));
    jCheckBoxBold3.setText(L.get("BOLD"));
    jCheckBoxBold4.setText(L.get("BOLD"));
    jCheckBoxBold5.setText(L.get("BOLD"));
    jCheckBoxBold6.setText(L.get("BOLD"));
    jCheckBoxItalic1.setText(L.get("ITALIC"));
    jCheckBoxItalic2.setText(L.get("ITALIC"));
    jCheckBoxItalic3.setText(L.get("ITALIC"));
    jCheckBoxItalic4.setText(L.get("ITALIC"));
    jCheckBoxItalic5.setText(L.get("ITALIC"));
    jCheckBoxItalic6.setText(L.get("ITALIC"));
  }

  /**
   * Sets the preset button icon and fills the preset context menu. The menu handlers reach the
   * syntax settings only when clicked, so settingsSyntax can still be empty at this point.
   */
  private void initValues() {
    FxUtil.setIcon(jButtonPresetsTextedit, "arrow_down.gif");

    // Presets
    ObservableList<MenuItem> items = contextPreset.getItems();
    // Menu items appear in this add order, one per ColorPresetType constant.
    presets.add(new ColorPreset(ColorPreset.ColorPresetType.Default, L.get("PRESET_TEXTEDIT1")));
    presets.add(new ColorPreset(ColorPreset.ColorPresetType.Eclipse, L.get("PRESET_TEXTEDIT2")));
    presets.add(new ColorPreset(ColorPreset.ColorPresetType.MediaWiki, L.get("PRESET_TEXTEDIT3")));
    presets.add(new ColorPreset(ColorPreset.ColorPresetType.Assistant, L.get("PRESET_TEXTEDIT4")));
    presets.add(new ColorPreset(ColorPreset.ColorPresetType.EditorOld, L.get("PRESET_TEXTEDIT5")));
    for( ColorPreset preset : presets) {
      MenuItem item = new MenuItem(preset.label);
      // Only the syntax group is changed by a preset. For each syntax setting, the color is looked
      // up by preset type and config key and pushed into the picker. The picker listener then
      // updates the setting's value and preview. If the lookup returned null, the listener would
      // skip it and value would stay unchanged.
      item.setOnAction(e -> {
        for( ColorSetting change : settingsSyntax) {
          Color color = ColorDefaults.getPresetColor(preset.type, change.configKey);
          change.colorPicker.setValue(color);
        }
      });
      items.add(item);
    }
    // The arrow button does nothing itself except open the preset menu anchored to it.
    jButtonPresetsTextedit.setOnAction(e -> FxBase.showContextMenu(contextPreset, jButtonPresetsTextedit));
  }

  /*********************************************************************************************************
   * Actions
   *********************************************************************************************************/
  private void initActions() {

    /// Reset
    jButtonResetColors1.setOnAction(e -> {
      // Resets only the six change-marker colors to their defaults, keyed by configKey. Setting
      // the picker lets the picker listener update value and preview.
      for( ColorSetting change : settingsChanges ) {
        Color color = ColorDefaults.getDefaultColor(change.configKey);
        change.colorPicker.setValue(color);
      }
    });

    // Same as the first reset, but for the syntax group only. Presets are not involved.
    jButtonResetColors2.setOnAction(e -> {
      for( ColorSetting change : settingsSyntax) {
        Color color = ColorDefaults.getDefaultColor(change.configKey);
        change.colorPicker.setValue(color);
      }
    });

    /// Reset
    jButtonResetColorsSelectionBackground.setOnAction(e -> {
      // The default key comes from ConfigConstants by special index 0. It is paired by position
      // with settingsSpecial.get(0), not looked up by the setting's own configKey.
      String key = ConfigConstants.getKeyForSpecials(0);
      settingsSpecial.get(0).colorPicker.setValue(ColorDefaults.getDefaultColor(key));
    });
  }

  /*********************************************************************************************************
   * Layout
   *********************************************************************************************************/
  private void fill() {
    // Layout order per group: a title, one row per setting, then that group's reset button. The
    // preset button follows the syntax group's reset button.
    addTitle("MARK_COLORS");
    fillSettings(settingsChanges);
    add(jButtonResetColors1);
    addTitle("TEXTEDIT_COLORS");
    fillSettings(settingsSyntax);
    add(jButtonResetColors2);
    add(jButtonPresetsTextedit);
    addTitle("TEXTEDIT_ONLY_COLORS");
    fillSetting(settingsSpecial.get(0));
    add(jButtonResetColorsSelectionBackground);
  }


  private void fillSettings(List<ColorSetting> list) {
    for( ColorSetting setting : list) {
      fillSetting(setting);
    }
  }

  /**
   * Creates one row, and assigns setting.colorPicker, which the reset and preset handlers depend
   * on. The preview label is captured by the listener, so each row updates only its own preview.
   */
  private void fillSetting(ColorSetting setting) {
    String text = L.get("PREVIEW_TEXT");
    Label label = FxBase.createLabel(setting.label + ":");
    Label labelShow = FxBase.createLabel(text);
    label.setMinWidth(140); // visual


    // Styles the preview from the initial value before any picker event, so the row is correct as
    // soon as it is shown.
    updateForValue(setting, labelShow);
    ColorPicker picker = new ColorPicker(setting.value);
    picker.setPromptText(L.get("CHOOSE_COLOR"));
    setting.colorPicker = picker;

    // JavaFX value listeners fire only when the value actually changes, so setting a picker to its
    // current color has no effect.
    picker.valueProperty().addListener((observable, oldValue, newValue) -> {
      // A null color is ignored, leaving the last non-null value in the setting and keeping the
      // preview style valid.
      if( newValue != null) {
        setting.value = newValue;
        updateForValue(setting, labelShow);
      }
    });


    Pane emptyPane = FxLayoutUtils.getEmptyPane(4, 1);
    horz(label, labelShow, emptyPane, picker);
  }

  /**
   * Replaces the label's whole inline style with a single rule. For example, a setting whose
   * foregroundTrueOrBackground is true and whose hex is "FF0000" gets "-fx-text-fill: #FF0000".
   */
  private void updateForValue(ColorSetting setting, Label labelPreview) {
    String hex = Config.toHex(setting.value);
    // Foreground settings (the syntax colors) tint the preview text, and all others tint the label
    // background.
    if( setting.foregroundTrueOrBackground) {
      labelPreview.setStyle("-fx-text-fill: #" + hex);
    } else {
      labelPreview.setStyle("-fx-background-color: #" + hex);
    }
  }

  /**
   * On Ok: writes the syntax colors as CSS rules to the css config file.
   */
  public void onOk() {
    // Only syntax colors from indices 0 to 4 are written. The element-name color goes to three
    // selectors, and the CDATA color at index 5 is not part of the output.
    StringBuilder sb = new StringBuilder();
    writeSetting(sb, "xmltag", settingsSyntax.get(0).value);
    writeSetting(sb, "tagmark", settingsSyntax.get(0).value);
    writeSetting(sb, "anytag", settingsSyntax.get(0).value);
    // Index 1 is the element-value color, written under the class name "avalue".
    writeSetting(sb, "avalue", settingsSyntax.get(1).value);
    writeSetting(sb, "attribute", settingsSyntax.get(2).value);
    writeSetting(sb, "attrvalue", settingsSyntax.get(3).value);
    writeSetting(sb, "comment", settingsSyntax.get(4).value);
    try {
      // The file is replaced with the built rules in ISO-8859-1. An IOException is only logged, so
      // onOk returns normally even when nothing was written.
      Utils.writeToFile(sb.toString(), App.getCssConfigFile(), "ISO-8859-1");
    } catch( IOException e) {
      LogHandler.error("Failed to write css", e);
    }
  }

  // Appends a CSS rule ".name{ -fx-fill: rgb(r,g,b); }" for the given color.
  private void writeSetting(StringBuilder sb, String name, Color color) {
    sb.append(".");
    sb.append(name);
    sb.append("{\n");
    sb.append("-fx-fill: rgb(");
    // Each channel in 0.0 to 1.0 is scaled to 0 to 255 and truncated, not rounded. For example,
    // 0.5 gives 127.5, which becomes 127, so rgb(0.5, 0, 1) is written as "rgb(127,0,255)".
    // Opacity is dropped.
    int red = (int) (color.getRed() * 255.0);
    int green = (int) (color.getGreen() * 255.0);
    int blue = (int) (color.getBlue() * 255.0);
    sb.append(red);
    sb.append(",");
    sb.append(green);
    sb.append(",");
    sb.append(blue);
    sb.append(");\n");
    sb.append("}\n");
  }

  @Override
  public void setSettings() {
  }

  /**
   * Collects the six bold check boxes in order 1 to 6. getFontStyleSettings pairs index i of this
   * list with index i of the italic list.
   */
  private void initBoldSettings() {
    boldCheckboxes.add(jCheckBoxBold1);
    boldCheckboxes.add(jCheckBoxBold2);
    boldCheckboxes.add(jCheckBoxBold3);
    boldCheckboxes.add(jCheckBoxBold4);
    boldCheckboxes.add(jCheckBoxBold5);
    boldCheckboxes.add(jCheckBoxBold6);
  }

  /**
   * Same order as the bold list, so both lists line up by position.
   */
  private void initItalicSettings() {
    italicCheckboxes.add(jCheckBoxItalic1);
    italicCheckboxes.add(jCheckBoxItalic2);
    italicCheckboxes.add(jCheckBoxItalic3);
    italicCheckboxes.add(jCheckBoxItalic4);
    italicCheckboxes.add(jCheckBoxItalic5);
    italicCheckboxes.add(jCheckBoxItalic6);
  }

  /**
   * Clears every bold and italic box currently collected in the two lists.
   */
  private void resetFontStyleCheckBoxes() {
    for( int i = 0; i < boldCheckboxes.size(); i++ ) {
      boldCheckboxes.get(i).setSelected(false);
    }

    for( int i = 0; i < italicCheckboxes.size(); i++ ) {
      italicCheckboxes.get(i).setSelected(false);
    }
  }


  /**
   * get color preview.
   *
   * @return
   */
  public List<LabelExt> getColorPreviewsChanges() {
    return colorPreviewsChanges;
  }

  /**
   * get color preview.
   *
   * @return
   */
  public List<LabelExt> getColorPreviewsSyntax() {
    return colorPreviewsSyntax;
  }

  /*********************************************************************************************************
   * getters/setters
   *********************************************************************************************************/

  /**
   * get font style.
   *
   * @return
   */
  public ArrayList<Integer> getFontStyleSettings() {
    // Produces one style code per position, as many as there are bold boxes. The italic list must
    // be at least that long, or get(i) throws IndexOutOfBoundsException.
    ArrayList<Integer> ret = new ArrayList<>();
    int numberOfSettings = boldCheckboxes.size();

    for( int i = 0; i < numberOfSettings; i++ ) {
      ret.add(getFontStyleValue(boldCheckboxes.get(i), italicCheckboxes.get(i)));
    }

    return ret;
  }

  /**
   * get Style.
   *
   * @param bold
   * @param italic
   *
   * @return
   */
  private int getFontStyleValue(CheckBoxExt bold, CheckBoxExt italic) {
    // Codes: 0 none, 1 bold only, 2 italic only, 3 both. For example, bold unchecked and italic
    // checked skips the first three tests and returns 2.
    if( bold.isSelected() && italic.isSelected()) {
      return 3;
    } else if( !bold.isSelected() && !italic.isSelected()) {
      return 0;
    } else if( bold.isSelected()) {
      return 1;
    } else if( italic.isSelected()) {
      return 2;
    }

    return -1;
  }

  /**
   * Returns the live list, so callers see and can change the same ColorSetting objects that the
   * pickers update.
   */
  public List<ColorSetting> getSettingsAll() {
    return settingsAll;
  }

  /**
   * Pairs a preset type, used as the lookup key for ColorDefaults.getPresetColor, with its
   * localized menu text.
   */
  public static class ColorPreset {
    public enum ColorPresetType {
      Default,
      Eclipse,
      MediaWiki,
      Assistant,
      EditorOld
    }

    public ColorPresetType type;
    public String label;

    public ColorPreset(ColorPresetType type, String label) {
      this.type = type;
      this.label = label;
    }
  }

  /**
   * Mutable holder for one configurable color. value starts as the Config color and is replaced
   * each time the picker gets a non-null color.
   */
  public static class ColorSetting {
    public String configKey;
    public Color value;
    public String label;
    /**
     * Stays null until fillSetting creates the row, so it must not be used before the page is laid
     * out.
     */
    public ColorPicker colorPicker;
    // setting is either for set foreground or background. 
    public boolean foregroundTrueOrBackground = false;

    /**
     * configKey is the key used for the default and preset lookups. label is already localized and
     * gets a ":" appended for the row caption.
     */
    public ColorSetting(String configKey, String label, boolean foregroundTrueOrBackground, Color value) {
      this.configKey = configKey;
      this.label = label;
      this.foregroundTrueOrBackground = foregroundTrueOrBackground;
      this.value = value;
    }
  }

}
