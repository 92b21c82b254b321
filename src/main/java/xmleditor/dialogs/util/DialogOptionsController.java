/*
 * Opens the main options dialog and, if the user confirms, copies the values of its pages into
 * Config.properties, then rebuilds the state that depends on them. The first page shown is the
 * caller's choice, else the page selected in an earlier opening this session, else View. Derived
 * state is refreshed after its keys are written: newline, attribute comparator, tree icons,
 * colours, then a full GUI update with repaint. A changed language can lead to closing the
 * application.
 */
package xmleditor.dialogs.util;

import com.obtavio.application.lang.LangHelper;
import com.obtavio.fx.window.AppWindowFx;

import java.util.List;

import javafx.application.Platform;

import xmleditor.Editor;
import xmleditor.appearance.tree.TreeIcons;
import xmleditor.constant.EditorConstants;
import xmleditor.controller.ControllerUpdate;
import xmleditor.dialogs.DialogAppearance;
import xmleditor.dialogs.Message;
import xmleditor.dialogs.options.DialogOptions;
import xmleditor.dialogs.options.OptionsColors;
import xmleditor.dialogs.options.OptionsTree;
import xmleditor.dialogs.options.misc.OptionsContent;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.misc.ConfigCache;
import xmleditor.state.AppDisplay;
import xmleditor.state.AppInst;
import xmleditor.state.AppWindow;
import xmleditor.tree.FileTreeNode;
import xmleditor.util.ApplyCssEditor;

public class DialogOptionsController {

  /**
   * Page used when neither the caller nor an earlier opening supplies one.
   */
  private final static OptionsContent.OptionsPage PAGE_INITIAL = OptionsContent.OptionsPage.View;

  /**
   * Static, so it lasts for the whole process; updated after every opening, confirmed or
   * cancelled, whenever the dialog reports a selected page.
   */
  private static OptionsContent.OptionsPage pageOpenedBefore = null;

  public static void showOptionsDialog (OptionsContent.OptionsPage pageInitial) {
    
    // A null argument falls back twice: on the first call with null, pageOpenedBefore is also
    // null, so the dialog opens on View.
    if (pageInitial == null) {
      pageInitial = pageOpenedBefore;
    }
    if (pageInitial == null) {
      pageInitial = PAGE_INITIAL;
    }

    final DialogOptions dialog = new DialogOptions(AppWindowFx.getStage(), pageInitial);
    // A true result means the settings are accepted; on false nothing below is written and only
    // pageOpenedBefore may change.
    boolean result = dialog.open();
    LangHelper.Language userLanguage = null;
    
    OptionsContent.OptionsPage pageSelected = dialog.getPageSelected();
    if (pageSelected != null) {
      pageOpenedBefore = pageSelected;
    }

    if (result) {
      // Booleans and numbers are stored as text by concatenating with "", so true is stored as
      // "true".
      Config.properties.setProperty("showModificationsNew", "" + dialog.getOpen().getShowModOn1());
      Config.properties.setProperty("showModificationsOpened", "" + dialog.getOpen().getShowModOn2());

      Config.properties.setProperty("BIG_FILE_LIMIT", "" + dialog.getOpen().getFileSizeLimit());
      Config.properties.setProperty("defaultEncoding", dialog.getEncoding().getDefaultEncoding());
      Config.properties.setProperty("WRITE_BOM", "" + dialog.getEncoding().getWriteBom());

      String fontGui = dialog.getApplication().getDefaultGuiFont();
      // A scale of "100" or null is the default: the key is cleared to "" and the GUI font set to
      // 11; any other value, such as "125", is stored and setDefaultGUIFont gets -1.
      if (fontGui != null && !"100".equals(fontGui)) {
        Config.properties.setProperty("guiFontScale", fontGui);
        AppDisplay.setDefaultGUIFont(-1);
      } else {
        Config.properties.setProperty("guiFontScale", "");
        AppDisplay.setDefaultGUIFont(11);
      }

      // Tree and text-editor fonts go through Config setters, with keys built by EditorConstants
      // for each font setting.
      Config.setProperty(EditorConstants.getConfigStringFontFace(EditorConstants.FONT_SETTING.TREE), dialog.getTree().getFontFace());
      Config.setIntProperty(EditorConstants.getConfigStringFontSize(EditorConstants.FONT_SETTING.TREE), dialog.getTree().getFontSize());
      Config.setProperty(EditorConstants.getConfigStringFontFace(EditorConstants.FONT_SETTING.TEXTEDIT), dialog.getCode().getFontFace());
      Config.setIntProperty(EditorConstants.getConfigStringFontSize(EditorConstants.FONT_SETTING.TEXTEDIT), dialog.getCode().getFontSize());

      Config.properties.setProperty("wrapLines", "" + dialog.getCode().getWrapLines());
      Config.properties.setProperty("TEXTEDIT_TAB_WIDTH", "" + dialog.getCode().getTabWidth());

      Config.properties.setProperty(EditorConstants.OUTPUT_INDENT_COUNT, "" +  dialog.getIndent().getIndentOutputCount());
      // Stores the index of the selected indent character, not the character itself; -1 if nothing
      // is selected.
      Config.properties.setProperty(EditorConstants.OUTPUT_INDENT_CHARACTER, "" + dialog.getIndent().jComboBoxIndentCharacter.getSelectedIndex());
      Config.properties.setProperty(EditorConstants.OUTPUT_NEWLINE_MODE, "" + dialog.getIndent().getNewlineMode());
      Config.setBooleanProperty(EditorConstants.XML_STYLE_DETECT, dialog.getIndent().getDetectIndent());

      Config.updateNewline();

      // Entity options are read straight from the page's public controls; the two quote choices of
      // each group come from radio buttons, the rest from check boxes.
      Config.properties.setProperty("OUTPUT_REPLACE_ELEMENTS_GT", "" + dialog.getEntities().jCheckBoxElementsReplaceGt.isSelected());
      Config.properties.setProperty("OUTPUT_REPLACE_ELEMENTS_APOS", "" + dialog.getEntities().jCheckBoxElementsReplaceApos.isSelected());
      Config.properties.setProperty("OUTPUT_REPLACE_ELEMENTS_QUOT", "" + dialog.getEntities().radioElementsReplaceQuot.isSelected());
      Config.properties.setProperty("OUTPUT_REPLACE_ELEMENTS_QUOT2", "" + dialog.getEntities().radioElementsReplaceQuot2.isSelected());
      Config.properties.setProperty("OUTPUT_REPLACE_ELEMENTS_OTHER", "" + dialog.getEntities().jCheckBoxElementsReplaceOther.isSelected());
      Config.properties.setProperty("OUTPUT_REPLACE_ATTR_GT", "" + dialog.getEntities().jCheckBoxAttrReplaceGt.isSelected());
      Config.properties.setProperty("OUTPUT_REPLACE_ATTR_APOS", "" + dialog.getEntities().jCheckBoxAttrReplaceApos.isSelected());
      Config.properties.setProperty("OUTPUT_REPLACE_ATTR_QUOT", "" + dialog.getEntities().radioAttrReplaceQuot.isSelected());
      Config.properties.setProperty("OUTPUT_REPLACE_ATTR_QUOT2", "" + dialog.getEntities().radioAttrReplaceQuot2.isSelected());
      Config.properties.setProperty("OUTPUT_REPLACE_ATTR_OTHER", "" + dialog.getEntities().jCheckBoxAttrReplaceOther.isSelected());
      Config.properties.setProperty("OUTPUT_REPLACE_ATTR_NEWLINES", "" + dialog.getEntities().checkAttrReplaceNewline.isSelected());
      
      Config.properties.setProperty(EditorConstants.OUTPUT_CLOSE_ANY_ELEMENT,
          "" + dialog.getOutput().jCheckBoxCloseAnyElement.isSelected());
      
      Config.properties.setProperty(EditorConstants.OUTPUT_SPACE_ON_CLOSE_EMPTY_ELEMENT,
          "" + dialog.getOutput().checkBoxSpaceOnCloseEmptyElement.isSelected());

      Config.properties.setProperty("ATTR_SORT_CRITERIA", dialog.getAttributes().getSortCriteria());
      Config.properties.setProperty("ATTR_SORT_ASC", "" + dialog.getAttributes().getSortAsc());
      Config.properties.setProperty("OUTPUT_INDENT_ATTRIBUTES", "" + dialog.getAttributes().getIndentAttributes());
      Config.properties.setProperty("OUTPUT_INDENT_ATTRIBUTES_CHARACTERS", "" + dialog.getAttributes().getIndentAttributesCharacters());
      Config.properties.setProperty("OUTPUT_INDENT_ATTRIBUTES_IN_ROW", "" + dialog.getAttributes().getIndentAttributesInRow());
      FileTreeNode.updatePairComparator();
      
      Config.properties.setProperty(OptionsTree.SHOW_ICONS, "" + dialog.getTree().getShowIcons());
      for (final TreeIcons.TreeIconTarget target : TreeIcons.TreeIconTarget.values()) {
        String path = dialog.getTree().getIconPath(target);
        String key = TreeIcons.getPropertyKey(target);
        // A target without a chosen icon gets the folder image, so every TreeIconTarget key ends
        // up with a value before the icons are reloaded.
        if (path == null) {
          Config.properties.setProperty(key, "img/treedesign/element/folder.png");
        } else {
          Config.properties.setProperty(key, path);
        }
      }
      TreeIcons.updateAppIcons();

      List<OptionsColors.ColorSetting> settings = dialog.getColors().getSettingsAll();
      for (OptionsColors.ColorSetting setting : settings) {
        // Colours are stored as hex text, then the colour and bold variables are recomputed from
        // them.
        Config.properties.setProperty(setting.configKey, Config.toHex(setting.value));
      }
      Config.updateColorAndBoldVars();

      ControllerUpdate.performUpdateGuiFull();
      // A null preferred face is passed, after which every tree and text editor is repainted.
      makeDirtyAllFiles(null);

      String lang = dialog.getApplication().getUserLanguage();
      // The language is stored in any case; a null selection or the language already in use skips
      // the prompt.
      userLanguage = LangHelper.getLangSelection(lang);
      Config.properties.setProperty("userLanguage", lang);
      
      if (userLanguage != null && userLanguage != LangHelper.language) {
        boolean shouldClose = Message.showConfirmYesNoCancelIsYes(L.get("USER_LANGUAGE_CHANGED"), null, L.get("USER_LANGUAGE_CHANGED_TITLE"));
        if (shouldClose) {
          // A Yes answer queues the close on the JavaFX application thread instead of closing
          // inside this method.
          Platform.runLater(() -> {
            AppWindow.closeApplication(Editor.useSwingMenu());
          });
        }
      }
      
      // Smoothing flags are written after the language prompt and before the main window's CSS is
      // reapplied.
      Config.properties.setProperty("smoothBasic", "" + dialog.getApplication().getSmoothBasic());
      Config.properties.setProperty("smoothFields", "" + dialog.getApplication().getSmoothFields());
      Config.properties.setProperty("smoothTree", "" + dialog.getTree().getSmoothTree());
      Config.properties.setProperty("smoothText", "" + dialog.getCode().getSmoothText());

      ApplyCssEditor.applyMainWindow(true);
    }
  }

  @Deprecated
  public static void showOptionsDialog(int selectInitialTab) {
  }

  public static void openDialogMainSettings (boolean isFirstTime) {
    String title;
    // The first-run call shows the MAIN_SETTINGS title, later calls MAIN_OPTIONS; both open the
    // same appearance dialog.
    if (isFirstTime) {
      title = L.get("MAIN_SETTINGS");
    } else {
      title = L.get("MAIN_OPTIONS");
    }

    final DialogAppearance dialog = new DialogAppearance(AppWindowFx.getStage());
    dialog.setTitle(title);
    dialog.open();
  }

  /**
   * Refreshes the cached font settings, optionally with a preferred face, before repainting every
   * tree and text editor of the open file panes.
   */
  public static void makeDirtyAllFiles(String fontFacePreferred) {
    ConfigCache.updateFontSettings(fontFacePreferred);
    AppInst.filepanesView.repaintAllTrees();
    AppInst.filepanesView.repaintAllTextedit();
  }
}
