/*
 * Builds the text editor options page: the constructor loads localized texts, fills the combo box
 * choices, reads the saved font face, font size and smoothing flag from Config, wires the reset
 * button and then lays out the rows through the inherited addTitle and horz. Wrap lines, tab signs
 * and tab width are not read at construction; setSettings loads them from Config. The getters turn
 * the current control state back into typed values, falling back to 15 px for the font size and 4
 * for the tab width when the selection does not parse.
 */
package xmleditor.dialogs.options;

import com.obtavio.misc.IntUtils;
import com.obtavio.misc.StringUtils;

import cp.util.FxBase;
import cp.util.FxSystemUtils;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;

import xmleditor.constant.EditorConstants;
import xmleditor.dialogs.options.misc.OptionsBase;
import xmleditor.dialogs.util.ButtonExt;
import xmleditor.dialogs.util.CheckBoxExt;
import xmleditor.dialogs.util.ComboBoxExt;
import xmleditor.dialogs.util.ContextMenuExt;
import xmleditor.dialogs.util.LabelExt;
import xmleditor.dialogs.util.MenuItemExt;
import xmleditor.lang.L;
import xmleditor.misc.Config;

/**
 * Options page for the text editor.
 */
public class OptionsCode extends OptionsBase {

  /** Default font size in pixels */
  private static int DEFAULT_FONT_SIZE_PX = 15;

  // ============================ variables ==================================================
  /**
   * Labels
   */
  private String defaultText = null;
  private LabelExt jLabelFont3         = new LabelExt();
  private LabelExt jLabelFontSize3     = new LabelExt();
  private LabelExt jLabelTabWidth      = new LabelExt();
  private LabelExt jLabelRowHeightTextedit = new LabelExt();
  private LabelExt labelSmoothText          = new LabelExt();


  /**
   * View for Textedit
   */
  private ComboBoxExt<String>  jComboBoxFontFaceTextedit  = new ComboBoxExt<>();
  private ComboBoxExt<String>  jComboBoxFontSizeTextedit  = new ComboBoxExt<>();
  private ComboBoxExt<String>  jComboBoxTabWidth          = new ComboBoxExt<>();
  private CheckBox             checkSmoothText            = new CheckBox();
  private CheckBoxExt          checkShowTabSigns                = new CheckBoxExt();
  private CheckBoxExt          checkWrapLinesDefault            = new CheckBoxExt();
  private ComboBoxExt<String>  jComboBoxTexteditRowHeight       = new ComboBoxExt<>();


  /**
   * Preset context menus
   */
  private ContextMenuExt jPopupMenuPresetsTableedit = new ContextMenuExt();
  private ContextMenuExt jPopupMenuPresetsTextedit  = new ContextMenuExt();
  private ContextMenuExt jPopupMenuPresetsTree      = new ContextMenuExt();
  private MenuItemExt    jMenuItemPresetsTreeA        = new MenuItemExt();
  private MenuItemExt    jMenuItemPresetsTreeB        = new MenuItemExt();
  private MenuItemExt    jMenuItemPresetsTreeC        = new MenuItemExt();
  private MenuItemExt    jMenuItemPresetsTreeD        = new MenuItemExt();
  private MenuItemExt    jMenuItemPresetsTableeditA   = new MenuItemExt();
  private MenuItemExt    jMenuItemPresetsTableeditB   = new MenuItemExt();
  private MenuItemExt    jMenuItemPresetsTableeditC   = new MenuItemExt();
  private MenuItemExt    jMenuItemPresetsTableeditD   = new MenuItemExt();
  private MenuItemExt    jMenuItemTexteditPresetRedAttributes = new MenuItemExt();
  private MenuItemExt    jMenuItemTexteditPresetEclipse       = new MenuItemExt();
  private MenuItemExt    jMenuItemTexteditPresetMediawiki     = new MenuItemExt();
  private MenuItemExt    jMenuItemTexteditPresetAssistant     = new MenuItemExt();
  private MenuItemExt    jMenuItemTexteditPresetOld           = new MenuItemExt();

  /**
   * Reset button
   */
  private ButtonExt           jButtonReset           = new ButtonExt();


  /**
   * The order matters: initLang sets defaultText before initValues puts it in the font size list
   * and may select it, and fill runs last so every row receives controls that already have their
   * texts and values.
   */
  public OptionsCode() {
    initLang();
    initValues();
    initContextMenues();
    initActions();

    // build GUI
    fill();
  }



  /**
   * Load language strings
   */
  private void initLang() {
    // The same localized string is the first font size entry and the selection used for the
    // default size, so it must match exactly for setSelectedItem to find it.
    this.defaultText   = L.get("DEFAULT");

    // labels
    jLabelFont3.setText(L.get("FONT") + ":");
    jLabelFontSize3.setText(L.get("FONT_SIZE") + ":");
    jLabelRowHeightTextedit.setText(L.get("LINE_HEIGHT") + ":");
    jLabelTabWidth.setText(L.get("TAB_WIDTH") + ":");
    jComboBoxTabWidth.setToolTipText(L.get("TAB_SPACE_COUNT_TT"));
    checkShowTabSigns.setText(L.get("TAB_AS_SYMBOL"));
    checkShowTabSigns.setToolTipText(L.get("TAB_AS_SYMBOL_TT"));
    checkWrapLinesDefault.setText(L.get("WRAP_LINES_ACTIVATED"));
    checkWrapLinesDefault.setToolTipText(L.get("WRAP_LINES_ACTIVATED_TT"));
    labelSmoothText.setText(L.colon("SMOOTH_FONT"));
    FxBase.setTooltip(checkSmoothText, L.get("SMOOTH_FONT_TT"));


    // Heights step by 1 from 10 to 25 and then by 5 up to 95, after a leading localized default
    // entry.
    String[] rowHeights3 = {"10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "30", "35", "40", "45", "50", "55", "60", "65", "70", "75", "80", "85", "90", "95"};
    jComboBoxTexteditRowHeight.getItems().add(L.get("DEFAULT"));
    for (String height : rowHeights3) {
      jComboBoxTexteditRowHeight.getItems().add(height);
    }

    jButtonReset.setText(L.get("RESET"));
    jButtonReset.setToolTipText(L.get("RESET_CONFIG_TO_DEFAULT"));
  }


  /**
   * Values and choices
   */
  private void initValues() {
    // Each entry must parse as an int, because getTabWidth reads the selected text back with
    // Integer.parseInt.
    jComboBoxTabWidth.getItems().addAll(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "10", "12", "16"});
    // Index 0 is the localized default entry, which performReset selects by position; getFontSize
    // cannot parse that text and maps it to 15 px.
    jComboBoxFontSizeTextedit.getItems().addAll(new String[]{defaultText, "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "25", "30", "35", "40", "45", "50", "55", "60", "65", "70", "75", "80", "85", "90", "95"});

    // Fonts for Textedit and Script-Editors
    jComboBoxFontFaceTextedit.getItems().addAll(FxSystemUtils.getListOfUsableFontFamilies());
    // When no usable face is stored, the selection falls back to the FxSystemUtils default family.
    String fontFace = Config.properties.getProperty(EditorConstants.getConfigStringFontFace(EditorConstants.FONT_SETTING.TEXTEDIT));
    if (StringUtils.isValue(fontFace)) {
      jComboBoxFontFaceTextedit.setSelectedItem(fontFace);
    }
    else {
      jComboBoxFontFaceTextedit.setSelectedItem(FxSystemUtils.FONT_FAMILY_DEFAULT);
    }


    // font size for Textedit
    String fontSize = Config.properties.getProperty(EditorConstants.getConfigStringFontSize(EditorConstants.FONT_SETTING.TEXTEDIT));
    // The default entry is shown both when no size is stored and when the stored size parses to
    // 15. For example, "15" selects the default entry, "18" selects "18", and any other text,
    // including one that does not parse, is selected exactly as it is stored.
    boolean isFontSizeDefault = false;
    if (StringUtils.isValue(fontSize)) {
      Integer parsed = IntUtils.parse(fontSize, null);
      // The null test comes first because comparing a null Integer with the int constant would
      // unbox it and throw.
      if (parsed != null && parsed == DEFAULT_FONT_SIZE_PX) {
        isFontSizeDefault = true;
      }
    }
    else {
      isFontSizeDefault = true;
    }

    if (isFontSizeDefault) {
      jComboBoxFontSizeTextedit.setSelectedItem(this.defaultText);
    }
    else {
      jComboBoxFontSizeTextedit.setSelectedItem(fontSize);
    }

    // Smooth font
    boolean smoothText = Config.getBooleanProperty("smoothText", false);
    checkSmoothText.setSelected(smoothText);
  }


  /**
   * Lists all ActionListeners
   */
  private void initActions() {
    // Reset only changes the controls; nothing reaches Config until the caller reads the getters.
    jButtonReset.setOnAction(event -> performReset());

  }


  /**
   * Build GUI
   */
  private void fill() {
    // Textedit
    addTitle("VIEW_TEXTEDIT");
    // Each call adds one row that pairs a caption with its control, under the title added above.
    horz(jLabelFont3, jComboBoxFontFaceTextedit);
    horz(jLabelFontSize3, jComboBoxFontSizeTextedit);
    horz(labelSmoothText, checkSmoothText);
    horz(jLabelTabWidth, jComboBoxTabWidth);
    // An empty Label takes the caption position so the wrap checkbox is placed as the second
    // element, like the controls above it.
    horz(new Label(), checkWrapLinesDefault);

    // reset button
    horz(jButtonReset);
  }


  // ============================== methods ====================================================
  /**
   * Assemble context-menues.
   */
  private void initContextMenues() {
    // Hints for tree
    jPopupMenuPresetsTree.add(jMenuItemPresetsTreeA);
    jPopupMenuPresetsTree.add(jMenuItemPresetsTreeB);
    jPopupMenuPresetsTree.add(jMenuItemPresetsTreeC);
    jPopupMenuPresetsTree.add(jMenuItemPresetsTreeD);

    // Hints for Tableedit
    jPopupMenuPresetsTableedit.add(jMenuItemPresetsTableeditA);
    jPopupMenuPresetsTableedit.add(jMenuItemPresetsTableeditB);
    jPopupMenuPresetsTableedit.add(jMenuItemPresetsTableeditC);
    jPopupMenuPresetsTableedit.add(jMenuItemPresetsTableeditD);

    // Hints for Textedit
    jPopupMenuPresetsTextedit.add(jMenuItemTexteditPresetRedAttributes);
    jPopupMenuPresetsTextedit.add(jMenuItemTexteditPresetEclipse);
    jPopupMenuPresetsTextedit.add(jMenuItemTexteditPresetMediawiki);
    jPopupMenuPresetsTextedit.add(jMenuItemTexteditPresetAssistant);
    jPopupMenuPresetsTextedit.add(jMenuItemTexteditPresetOld);
  }



  /**
   * Fill settings
   */
  @Override
  public void setSettings() {
    // The keys default to false, false and 4 when they are missing. The tab width becomes a string
    // so it matches a list item: a stored 4 selects "4", while a value that is not in the list,
    // such as 9, matches no item.
    checkWrapLinesDefault.setSelected(Config.getBooleanProperty("wrapLines", false));
    checkShowTabSigns.setSelected(Config.getBooleanProperty("TEXTEDIT_SHOW_TAB_SIGNS", false));
    jComboBoxTabWidth.setSelectedItem(""+Config.getIntProperty("TEXTEDIT_TAB_WIDTH", 4));
  }


  /**
   * @return the fontFace
   */
  public String getFontFace() {
    return jComboBoxFontFaceTextedit.getSelectedItem();
  }

  /**
   * @return the fontSize
   */
  public Integer getFontSize() {
    // The default entry and an empty selection both fail to parse and give 15, while "18" gives
    // 18, so callers always receive a pixel size.
    Integer parsed = IntUtils.parse(jComboBoxFontSizeTextedit.getSelectedItem(), null);
    if (parsed == null) {
      parsed = DEFAULT_FONT_SIZE_PX;
    }

    return parsed;
  }

  /**
   * @return the wrapLines
   */
  public boolean getWrapLines() {
    return checkWrapLinesDefault.isSelected();
  }


  /**
   * @return the tabWidth
   */
  public int getTabWidth() {
    String text = jComboBoxTabWidth.getSelectedItem();
    // Stays 4 when the selection is null or not numeric, because the parse exception is caught and
    // dropped.
    int result = 4;
    try {
      result = Integer.parseInt(text);
    }
    catch (Exception e) {
    }
    return result;
  }

  /**
   * @return the showTabSigns
   */
  public boolean getShowTabSigns() {
    return checkShowTabSigns.isSelected();
  }


  /**
   * @return the smoothText
   */
  public boolean getSmoothText() {
    return checkSmoothText.isSelected();
  }


  /**
   * Reset all values to default.
   */
  private void performReset() {
    // The face is reset with the literal "System" and not with FxSystemUtils.FONT_FAMILY_DEFAULT.
    // The font size goes back to the index 0 default entry, and the tab width is left unchanged.
    jComboBoxFontFaceTextedit.setSelectedItem("System");
    jComboBoxFontSizeTextedit.setSelectedIndex(0);
    checkSmoothText.setSelected(false);

    checkWrapLinesDefault.setSelected(false);
    checkShowTabSigns.setSelected(false);
  }
}
