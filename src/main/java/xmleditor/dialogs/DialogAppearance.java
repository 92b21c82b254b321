/*
 * Lets the user pick the interface language, three font sizes and the XML output formatting, and
 * writes the choices into the shared Config properties. The interface size is a percent scale; the
 * tree and text editor sizes are point sizes. The constructor builds the layout, wires the actions
 * and creates the size panels, then loads the stored values into the controls. Any size change in
 * a panel calls updateSizes, which restyles the dialog's own controls by the interface scale so
 * the dialog previews itself. Apply and OK both go through applyChanges; OK and Cancel then go
 * through applyCancel, which can offer a restart when the language changed.
 */
package xmleditor.dialogs;

import com.obtavio.application.lang.LangHelper;
import com.obtavio.application.lang.LangHelper.Language;
import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.fx.util.FxInteractionUtils;
import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.fx.util.FxStyleUtils;
import com.obtavio.misc.IntUtils;

import cp.util.FxBase;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.VPos;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import xml.LogHandler;

import xmleditor.Editor;
import xmleditor.constant.EditorConstants;
import xmleditor.controller.ControllerUpdate;
import xmleditor.dialogs.util.ComboBoxExt;
import xmleditor.dialogs.util.DialogOptionsController;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.state.AppDisplay;
import xmleditor.state.AppWindow;
import xmleditor.util.ApplyCssEditor;
import xmleditor.util.FxUtil;

public class DialogAppearance extends DialogBase
{

  /**
   * Holds the percent-based interface scale controls; stays null until fillSettings runs, which is
   * why updateSizes checks it.
   */
  private PanelPlusMinusPercent gui;
  private PanelPlusMinus tree;
  private PanelPlusMinus code;

  /**
   * Maximum width applied to the three size combo boxes in initComponents.
   */
  private static final int FIELDS_MAX_WIDTH = 130;
  /**
   * Default interface scale in percent. getSizeInt falls back to it, and storeSizes removes the
   * config key instead of storing it when the scale equals it.
   */
  private static final int SIZE_GUI = 100;
  /**
   * Default tree and text editor point sizes, used by the Default button, as config fallbacks in
   * readCurrentValues and as parse fallbacks in PanelPlusMinus.
   */
  private static final int SIZE_TREE = 12;
  public static final int SIZE_CODE = 15;

  private static final String DEFAULT_SIZE_GUI = "100%";

  /**
   * Read by askForRestart to decide whether the restart question is shown now.
   */
  private boolean okPressed = false;
  private boolean applyPressed = false;
  /**
   * Set by onLanguageSelected to whether the chosen language differs from the one active when the
   * dialog opened.
   */
  private boolean languageNeedsRestart = false;
  private Language initialLanguage = null;
  /**
   * Filled from config in fillSettings; stays -1 until then.
   */
  private int initialGuiSize = -1;
  private Language languageSelected = null;


  // Main

  private VBox vboxMain = new VBox();


  // Grids

  private GridPane gridLanguage = new GridPane();
  private GridPane gridSize = new GridPane();
  private GridPane gridPreview = new GridPane();


  // Language Panel

  private Label labelLanguage = new Label();
  private Button buttonEnglish = FxBase.createButton("English");
  private Button buttonSpanish = FxBase.createButton("Español");
  private Button buttonGerman = FxBase.createButton("Deutsch");
  /**
   * Restart hint; fillSettings hides it, and onLanguageSelected shows it only while the selection
   * differs from the initial language.
   */
  private Label labelLanguageRestart = FxBase.createLabelBold(null, null);


  // Basic Settings Panel

  private Label labelBasicParameters = FxBase.createLabelBold(L.get("INDENT_TITLE"), null);
  private Label labelLangSelected = new Label();

  private Label labelSize = FxBase.createLabelBold(L.get("MAIN_FONT_SIZES"), null);

  private Button buttonPlus1 = FxBase.createButton("+");
  private Button buttonPlus2 = FxBase.createButton("++");
  private Button buttonSizeDefault = FxBase.createButton(L.get("DEFAULT"));
  private Button buttonMinus1 = FxBase.createButton("-");
  private Button buttonMinus2 = FxBase.createButton("--");

  private Label labelSizeGui = new Label();
  private Label labelSizeTree = new Label();
  private Label labelSizeCode = new Label();
  private Label labelPreviewGui = new Label();
  private Label labelPreviewTree = new Label();
  private Label labelPreviewCode = new Label();

  private Button buttonGui1 = FxBase.createButton("-");
  private Button buttonGui2 = FxBase.createButton("+");

  private Button buttonTree1 = FxBase.createButton("-");
  private Button buttonTree2 = FxBase.createButton("+");

  private Button buttonCode1 = FxBase.createButton("-");
  private Button buttonCode2 = FxBase.createButton("+");

  private ComboBoxExt<String> choiceSizeGui = new ComboBoxExt<>();
  private ComboBoxExt<String> choiceSizeTree = new ComboBoxExt<>();
  private ComboBoxExt<String> choiceSizeCode = new ComboBoxExt<>();

  private Label labelIndentCharacter = new Label();
  private Label labelIndentCount = new Label();
  private Label labelLineWrap = new Label();
  private Label labelDetectXmlStyle = new Label();

  private ChoiceBox<String> choiceIndentCharacter = new ChoiceBox<>();
  private ChoiceBox<String> choiceIndentCount  = new ChoiceBox<>();
  private ChoiceBox<String> choiceNewlineMode = new ChoiceBox<>();
  private RadioButton radioUseOriginalStyle = new RadioButton();
  private RadioButton radioUseApplicationStyle = new RadioButton();
  private Label labelDetectXmlStyleInfo = new Label();


  // Buttons

  private Button buttonApply = FxBase.createButton(L.get("APPLY"));

  /**
   * The order of these steps matters. readCurrentValues calls setSize on the panels that
   * fillSettings creates, and its select calls need the items added in initComponents and
   * initLang. The listener added in initActions can fire before the panels exist; updateSizes
   * returns early in that case.
   */
  public DialogAppearance(Stage parent)
  {
    super(parent);
    init();
    initActions();
    initComponents();
    initLang();
    fillSettings();
    readCurrentValues();
    // The inherited buttonExtra field gets the Apply button before initContent runs.
    buttonExtra = buttonApply;
    initContent();
    ApplyCssEditor.applyOnce(dialog.getScene());
  }

  private void initComponents()
  {
    FxUtil.setIconNoStyle(buttonEnglish, "img/flag/us_gb.png");
    FxUtil.setIconNoStyle(buttonSpanish, "img/flag/es.png");
    FxUtil.setIconNoStyle(buttonGerman, "img/flag/de.png");

    // Counts 0 to 16 as strings; readCurrentValues selects by the string form and
    // getIndentOutputCount parses the selection back to an int.
    choiceIndentCount.getItems().add("0");
    choiceIndentCount.getItems().add("1");
    choiceIndentCount.getItems().add("2");
    choiceIndentCount.getItems().add("3");
    choiceIndentCount.getItems().add("4");
    choiceIndentCount.getItems().add("5");
    choiceIndentCount.getItems().add("6");
    choiceIndentCount.getItems().add("7");
    choiceIndentCount.getItems().add("8");
    choiceIndentCount.getItems().add("9");
    choiceIndentCount.getItems().add("10");
    choiceIndentCount.getItems().add("11");
    choiceIndentCount.getItems().add("12");
    choiceIndentCount.getItems().add("13");
    choiceIndentCount.getItems().add("14");
    choiceIndentCount.getItems().add("15");
    choiceIndentCount.getItems().add("16");

    // The entry order matters because the selected index, not the text, is stored as
    // OUTPUT_NEWLINE_MODE and restored by index in readCurrentValues.
    choiceNewlineMode.getItems().addAll(L.get("NEWLINE_WINDOWS"), L.get("NEWLINE_LINUX"), L.get("NEWLINE_MAC"), L.get("NEWLINE_NONE_SELECTION"));
    // The steps are 5 up to 140%, 10 up to 250%, then 50. The plus and minus actions move by list
    // position, so one step up from 140% gives 150%, and from 250% gives 300%.
    choiceSizeGui.getItems().addAll("100%", "105%", "110%", "115%", "120%", "125%", "130%", "135%", "140%",
            "150%", "160%", "170%", "180%", "190%", "200%", "210%", "220%","230%", "240%", "250%", "300%", "350%",
            "400%", "450%", "500%");

    // The steps are not even: 1 to 22, then 25 and steps of 5. Moving by list position from 22
    // therefore gives 25, and two steps give 30.
    choiceSizeTree.getItems().addAll("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" ,"13", "14", "15", "16", "17", "18", "19",
      "20", "21", "22", "25", "30", "35", "40", "45", "50", "55", "60", "65", "70", "75", "80", "85", "90", "95");
    choiceSizeCode.getItems().addAll("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" ,"13", "14", "15", "16", "17", "18", "19",
      "20", "21", "22", "25", "30", "35", "40", "45", "50", "55", "60", "65", "70", "75", "80", "85", "90", "95");

    choiceSizeGui.setMaxWidth(FIELDS_MAX_WIDTH);
    choiceSizeTree.setMaxWidth(FIELDS_MAX_WIDTH);
    choiceSizeCode.setMaxWidth(FIELDS_MAX_WIDTH);

  }

  
  /**
   * Returns the VBox that init fills with the language, size and preview grids.
   */
  @Override
  protected Pane getContent()
  {
    return vboxMain;
  }

  /**
   * okPressed is set before applyCancel(false) so that askForRestart shows the restart question
   * even though the flag passed in is false.
   */
  @Override
  protected boolean okPressed()
  {
    okPressed = true;
    applyChanges();
    applyCancel(false);
    return true;
  }

  /**
   * Passing true lets askForRestart ask only if Apply was pressed earlier, since the language
   * choice has then already been stored.
   */
  @Override
  protected void onCancel()
  {
    super.onCancel();
    applyCancel(true);
  }
  
  /**
   * Lays out the three grids in the main VBox. x and y track the column and row of each added
   * control.
   */
  private void init()
  {
    int x = 0;
    int y = 0;
    // The two radio buttons are grouped so that only one can be selected, matching the single
    // boolean that storeIndent writes.
    FxInteractionUtils.setToggleGroup(radioUseOriginalStyle, radioUseApplicationStyle);
    FxLayoutUtils.setSpacingSmaller(gridLanguage);
    FxLayoutUtils.setSpacingSmaller(gridSize);
    FxLayoutUtils.setSpacingSmaller(gridPreview);

    VBox boxDetectIndent = new VBox();
    boxDetectIndent.setSpacing(3);
    boxDetectIndent.getChildren().add(radioUseOriginalStyle);
    boxDetectIndent.getChildren().add(radioUseApplicationStyle);

    vboxMain.setPadding(new Insets(2,4,8,4));
    gridPreview.setPadding(new Insets(8,0,0,0));
    labelLanguageRestart.setPadding(new Insets(2,0,0,0));
    labelSize.setPadding(new Insets(8,0,4,0));
    labelBasicParameters.setPadding(new Insets(14,0,4,0));
    labelPreviewGui.setPadding(new Insets(0,0,0,6));
    labelPreviewTree.setPadding(new Insets(0,0,0,6));
    labelPreviewCode.setPadding(new Insets(0,0,0,6));

    // The interface combo allows only the listed percent values. The tree and code combos are
    // editable, so any text can be typed; getSizeParsed falls back to the panel's initial size
    // when that text is not a number.
    choiceSizeGui.setEditable(false);
    choiceSizeTree.setEditable(true);
    choiceSizeCode.setEditable(true);

    // labelLanguage and labelLangSelected share cell (0, 0); onLanguageSelected makes exactly one
    // of them visible.
    gridLanguage.add(labelLanguage, 0, y);
    gridLanguage.add(labelLangSelected, 0, y);
    gridLanguage.add(buttonEnglish, 0, ++y);
    gridLanguage.add(buttonSpanish, 1, y);
    gridLanguage.add(buttonGerman, 2, y);
    gridLanguage.add(labelLanguageRestart, 0, ++y);

    // Panel size

    y = 0;
    // Row 1 of this grid holds the five buttons that shift all three sizes at once.
    gridSize.add(labelSize, 0, y);
    gridSize.add(buttonMinus2, 0, ++y);
    gridSize.add(buttonMinus1, 1, y);
    gridSize.add(buttonSizeDefault, 2, y);
    gridSize.add(buttonPlus1, 3, y);
    gridSize.add(buttonPlus2, 4, y);
    y++;

    x = 0;
    // Each size row uses five columns: label, minus button, combo, plus button and preview label.
    gridPreview.add(labelSizeGui, x++, y);
    gridPreview.add(buttonGui1, x++, y);
    gridPreview.add(choiceSizeGui, x++, y);
    gridPreview.add(buttonGui2, x++, y);
    gridPreview.add(labelPreviewGui, x++, y);

    y++;

    x = 0;
    gridPreview.add(labelSizeTree, x++, y);
    gridPreview.add(buttonTree1, x++, y);
    gridPreview.add(choiceSizeTree, x++, y);
    gridPreview.add(buttonTree2, x++, y);
    gridPreview.add(labelPreviewTree, x++, y);


    y++;

    x = 0;
    gridPreview.add(labelSizeCode, x++, y);
    gridPreview.add(buttonCode1, x++, y);
    gridPreview.add(choiceSizeCode, x++, y);
    gridPreview.add(buttonCode2, x++, y);
    gridPreview.add(labelPreviewCode, x++, y);

    y++;

    x = 0;
    // The formatting rows use column 0 for the label and column 1 for the control, spanning
    // further columns through the spans set below.
    gridPreview.add(labelBasicParameters, x, y);

    y++;

    gridPreview.add(labelIndentCharacter, x, y);
    gridPreview.add(choiceIndentCharacter, x+1, y);

    y++;

    gridPreview.add(labelIndentCount, x, y);
    gridPreview.add(choiceIndentCount, x+1, y);

    y++;

    gridPreview.add(labelLineWrap, x, y);
    gridPreview.add(choiceNewlineMode, x+1, y);

    y++;

    gridPreview.add(labelDetectXmlStyle, x, y);
    gridPreview.add(boxDetectIndent, x+1, y);

    y++;

    gridPreview.add(labelDetectXmlStyleInfo, x+1, y);

    // A span of 3 covers the three language buttons; a span of 5 covers the full five-column size
    // rows.
    int INDENT_DEFAULT = 3;
    int WIDTH_FULL = 5;

    GridPane.setColumnSpan(labelLanguage, INDENT_DEFAULT);
    GridPane.setColumnSpan(labelLangSelected, INDENT_DEFAULT);
    GridPane.setColumnSpan(labelLanguageRestart, INDENT_DEFAULT);
    GridPane.setColumnSpan(labelBasicParameters, INDENT_DEFAULT);
    GridPane.setColumnSpan(choiceIndentCharacter, INDENT_DEFAULT);
    GridPane.setColumnSpan(choiceIndentCount, INDENT_DEFAULT);
    GridPane.setColumnSpan(choiceNewlineMode, INDENT_DEFAULT);
    GridPane.setColumnSpan(labelSize, WIDTH_FULL);
    GridPane.setColumnSpan(boxDetectIndent, WIDTH_FULL);
    GridPane.setColumnSpan(labelDetectXmlStyleInfo, WIDTH_FULL);

    // Top alignment keeps this label level with the first radio button instead of centring it
    // beside the two-line box.
    GridPane.setValignment(labelDetectXmlStyle, VPos.TOP);

    vboxMain.getChildren().add(gridLanguage);
    vboxMain.getChildren().add(gridSize);
    vboxMain.getChildren().add(gridPreview);
  }

  // Initialize language dependent variables

  private void initLang()
  {
    // Fills all language-dependent texts from L.
    labelLanguage.setText(L.get("MAIN_CHOOSE_LANGUAGE"));
    labelLanguageRestart.setText(L.get("MAIN_LANGUAGE_NEEDS_RESTART"));
    labelSizeGui.setText(L.colon("APPLICATION_OPTIONS"));
    labelSizeTree.setText(L.colon("XML_TREE"));
    labelSizeCode.setText(L.colon("VIEW_TEXTEDIT"));
    labelPreviewGui.setText(L.get("MAIN_GUI_SIZE_PREVIEW"));
    labelPreviewTree.setText(L.get("MAIN_TREE_SIZE_PREVIEW"));
    labelPreviewCode.setText(L.get("MAIN_CODE_SIZE_PREVIEW"));
    labelIndentCharacter.setText(L.get("INDENT_WITH"));
    // The item order defines the stored index: 0 is spaces and 1 is tabulators. storeIndent saves
    // the index, and readCurrentValues selects it back.
    choiceIndentCharacter.getItems().add(L.get("SPACES"));
    choiceIndentCharacter.getItems().add(L.get("TABULATORS"));
    radioUseOriginalStyle.setText(L.get("XML_STYLE_DETECTED_FROM_FILES_CHECK"));
    radioUseApplicationStyle.setText(L.get("XML_STYLE_USE_APPLICATION_CONFIG"));
    labelDetectXmlStyleInfo.setText(L.get("XML_STYLE_DETECTED_FROM_FILES_INFO"));

    // A colon is appended by hand here, while the size labels above use L.colon.
    labelIndentCount.setText(L.get("CHARS_PER_LEVEL") + ":");
    labelLineWrap.setText(L.get("LINE_BREAKS_TYPES") + ":");
    labelDetectXmlStyle.setText(L.get("XML_STYLE_DETECTED_FROM_FILES") + ":");
  }

  /**
   * Registers handlers for all buttons and the interface combo. The handlers use gui, tree and
   * code, which are only set later by fillSettings, so they must not run before the constructor
   * finishes.
   */
  private void initActions()
  {
    // Minus

    buttonMinus2.setOnAction(event -> {
      // Shifts every panel by list positions, not size units. For example, a tree at 22 (index 21)
      // moves to index 23, which is 30; for 12 it gives 10.
      gui.addSize(-2);
      tree.addSize(-2);
      code.addSize(-2);
    });

    buttonMinus1.setOnAction(event -> {
      gui.addSize(-1);
      tree.addSize(-1);
      code.addSize(-1);
    });

    // Plus

    buttonPlus1.setOnAction(event -> {
      gui.addSize(1);
      tree.addSize(1);
      code.addSize(1);
    });

    buttonPlus2.setOnAction(event -> {
      gui.addSize(2);
      tree.addSize(2);
      code.addSize(2);
    });

    // Restores 100% and the tree and code defaults. Each setSize also refreshes that panel's
    // preview and the dialog's own sizes.
    buttonSizeDefault.setOnAction(event -> {
      gui.setSize("100%");
      tree.setSize(SIZE_TREE);
      code.setSize(SIZE_CODE);
    });

    // Language

    buttonEnglish.setOnAction(event -> onLanguageSelected(Language.ENGLISH));
    buttonSpanish.setOnAction(event -> onLanguageSelected(Language.SPANISH));
    buttonGerman.setOnAction(event -> onLanguageSelected(Language.GERMAN));

    // Other

    buttonApply.setOnAction(event -> {
      applyChanges();
      applyPressed = true;
    });

    buttonGui1.setOnAction(event -> gui.minus());
    buttonTree1.setOnAction(event -> tree.minus());
    buttonCode1.setOnAction(event -> code.minus());

    buttonGui2.setOnAction(event -> gui.plus());
    buttonTree2.setOnAction(event -> tree.plus());
    buttonCode2.setOnAction(event -> code.plus());

    // Value changed

    choiceSizeGui.getSelectionModel().selectedIndexProperty().addListener(
            (ChangeListener) (observable, oldValue, newValue) -> updateSizes());
  }

  public void setTitle(String title)
  {
    dialog.setTitle(title);
  }

  /**
   * Updates the font sizes of the dialog components
   */

  public void updateSizes()
  {
    // Reached before fillSettings when the combo listener fires early; the tree and code panels
    // are also used below.
    if (gui == null) return;

    double guiSize = gui.getSizeDouble();

    setFontSizeEm(guiSize, labelSize, labelLanguage);
    setFontSizeEm(guiSize, buttonGerman, buttonEnglish, buttonSpanish);
    setFontSizeEm(guiSize, buttonMinus1, buttonMinus2, buttonPlus1, buttonPlus2, buttonSizeDefault);

    setFontSizeEm(guiSize, labelIndentCharacter, choiceIndentCharacter);
    setFontSizeEm(guiSize, labelIndentCount, choiceIndentCount);
    setFontSizeEm(guiSize, labelLineWrap, choiceNewlineMode);
    setFontSizeEm(guiSize, labelLangSelected, labelLanguageRestart);

    setFontSizeEm(guiSize, labelDetectXmlStyle, radioUseOriginalStyle, radioUseApplicationStyle, labelDetectXmlStyleInfo);

    gui.setFontSize(guiSize);
    tree.setFontSize(guiSize);
    code.setFontSize(guiSize);

    int sizeCurrentlySet = initialGuiSize;
    if (sizeCurrentlySet == -1) sizeCurrentlySet = SIZE_GUI;

  }

  /**
   * Selects one language
   * @param language Language enumeration
   */

  private void onLanguageSelected(Language language)
  {
    languageSelected = language;
    boolean languageIsChanged = languageSelected != initialLanguage;
    String langSelectedText = L.get("LANGUAGE_SELECTED") + ": ";
    if (language == Language.ENGLISH) langSelectedText += "English";
    else if (language == Language.SPANISH) langSelectedText += "Español";
    else if (language == Language.GERMAN) langSelectedText += "Deutsch";

    if (!languageIsChanged) langSelectedText = ""; // Only show when language has changed
    labelLangSelected.setText(langSelectedText);
    languageNeedsRestart = languageIsChanged;

    labelLangSelected.setVisible(languageIsChanged);
    labelLanguage.setVisible(!languageIsChanged);

    labelLanguageRestart.setVisible(languageNeedsRestart);
  }

  /**
   * Loads language, font sizes and XML formatting from Config into the controls. Missing keys use
   * the defaults given here: indent character index 1, indent count 1, newline mode 0 and
   * application style.
   */
  private void readCurrentValues()
  {
    initialLanguage = LangHelper.language;
    languageSelected = initialLanguage;

    int indentCharacterIndex = Config.getIntProperty(EditorConstants.OUTPUT_INDENT_CHARACTER, 1);
    choiceIndentCharacter.getSelectionModel().select(indentCharacterIndex);

    int guiSize = Config.getIntProperty("guiFontScale", SIZE_GUI);
    int treeSize = Config.getIntProperty(EditorConstants.getConfigStringFontSize(EditorConstants.FONT_SETTING.TREE), SIZE_TREE);
    int codeSize = Config.getIntProperty(EditorConstants.getConfigStringFontSize(EditorConstants.FONT_SETTING.TEXTEDIT), SIZE_CODE);

    // The stored int becomes the combo text; for example 125 selects the entry "125%".
    gui.setSize(guiSize + "%");
    tree.setSize(treeSize);
    code.setSize(codeSize);

    choiceIndentCount.getSelectionModel().select("" + Config.getIntProperty(EditorConstants.OUTPUT_INDENT_COUNT, 1));

    int newlineMode = Config.getIntProperty(EditorConstants.OUTPUT_NEWLINE_MODE, 0);
    // The index selection is wrapped so that a stored mode that cannot be selected only logs a
    // warning and leaves the remaining settings to load.
    try
    {
      choiceNewlineMode.getSelectionModel().select(newlineMode);
    }
    catch (Exception e)
    {
      LogHandler.warn("Failed to set newline mode: " + e.getMessage());
    }

    boolean detect = Config.getBooleanProperty(EditorConstants.XML_STYLE_DETECT, false);
    if (detect) radioUseOriginalStyle.setSelected(true);
    else radioUseApplicationStyle.setSelected(true);
  }

  /**
   * If necessary, asks the user for restarting the application
   * @param onApplyDone If the apply button was pressed
   */

  private void askForRestart(boolean onApplyDone)
  {
    boolean needsRestart = languageNeedsRestart;

    if (!needsRestart) return; // Nothing to do

    boolean ask = false;
    if (okPressed) ask = true;
    if (onApplyDone && applyPressed) ask = true;
    if (!ask) return; // We will ask later for asking when pressing "Ok"

    ButtonType option = Message.showConfirmYesNo(L.get("MAIN_RESTART_NEEDED"), null, L.get("MAIN_RESTART_NEEDED_TITLE"));

    if (option == ButtonType.YES)
    {
      // Closing runs later on the FX thread, after the current handler returns, by which point
      // applyCancel has already called hideNow.
      Platform.runLater(() -> {
        AppWindow.closeApplication(Editor.useSwingMenu());
      });
    }
  }

  /**
   * Applies language and font size changes
   */

  public void applyChanges()
  {
    storeLanguage();
    storeSizes();
    storeIndent();
    DialogOptionsController.makeDirtyAllFiles(null);

    ApplyCssEditor.applyMainWindow(true);
    AppDisplay.setDefaultGUIFont(-1);

    ControllerUpdate.performUpdateGuiFull();
  }

  /**
   * Stores language
   */

  private void storeLanguage()
  {
    // Guards against a null selection, since languageSelected comes from LangHelper.language in
    // readCurrentValues.
    if (languageSelected == null) return;
    String configString = LangHelper.getLangForConfigString(languageSelected);
    Config.properties.setProperty("userLanguage", configString);
  }

  /**
   * Stores sizes
   */

  private void storeSizes()
  {
    int guiSize = gui.getSizeInt();
    int treeSize = tree.getSizeParsed();

    // For example, 100% removes guiFontScale from the properties, while 125% stores "125".
    if (guiSize == SIZE_GUI) Config.properties.remove("guiFontScale"); // Don't store default
    else Config.properties.setProperty("guiFontScale", "" + guiSize);

    Config.properties.setProperty(EditorConstants.getConfigStringFontSize(EditorConstants.FONT_SETTING.TREE), treeSize + "");
    Config.properties.setProperty(EditorConstants.getConfigStringFontSize(EditorConstants.FONT_SETTING.TEXTEDIT), code.getSizeParsed() + "");

    // Nice row

    int treeOffset = 0;
    int treeRowSize = treeSize + 3;

    if (treeSize >= 26)
    {
      treeOffset = -4;
      treeRowSize += 4;
    }
    else if (treeSize >= 20)
    {
      treeOffset = -3;
      treeRowSize += 4;
    }
    else if (treeSize >= 17)
    {
      treeOffset = -2;
      treeRowSize += 2;
    }
    else if (treeSize >= 15)
    {
      treeOffset = -1;
    }
  }

  /**
   * Stores indent settings
   */

  private void storeIndent()
  {
    Config.properties.setProperty(EditorConstants.OUTPUT_INDENT_COUNT, "" + getIndentOutputCount());
    Config.properties.setProperty(EditorConstants.OUTPUT_INDENT_CHARACTER, "" + choiceIndentCharacter.getSelectionModel().getSelectedIndex());
    Config.properties.setProperty(EditorConstants.OUTPUT_NEWLINE_MODE, "" + getNewlineMode());

    boolean detect = false;
    // If neither radio button is selected, detect stays false.
    if (radioUseOriginalStyle.isSelected()) detect = true;
    else if (radioUseApplicationStyle.isSelected()) detect = false;
    Config.setBooleanProperty(EditorConstants.XML_STYLE_DETECT, detect);

    Config.updateNewline();
  }

  /**
   * Performs all actions if either cancel or ok are pressed
   * @param byUser If cancel was pressed by the user
   */

  public void applyCancel(boolean byUser)
  {
    askForRestart(byUser);
    hideNow();
  }

  /**
   * Groups one point-size row: its label, minus and plus buttons, editable combo and preview
   * label. initialSize is the fallback when the combo text is not a number.
   */
  protected class PanelPlusMinus
  {
    private Label label;
    private Button button1;
    private Button button2;
    private ComboBoxExt<String> choice;
    private Label labelPreview;
    private int initialSize;

    public PanelPlusMinus(Label label, Button button1, Button button2, ComboBoxExt<String> choice, Label labelPreview, int initialSize)
    {
      this.label = label;
      this.button1 = button1;
      this.button2 = button2;
      this.choice = choice;
      this.labelPreview = labelPreview;
      this.initialSize = initialSize;
    }

    public void setFontSize(double fontSize)
    {
      setFontSizeEm(fontSize, label, button1, button2, choice);
    }

    public void setSize(int size)
    {
      initSize(size);
    }

    /**
     * Selects the entry whose text equals the number, then refreshes the preview.
     */
    private void initSize(int size)
    {
      choice.setSelectedItem(size + "");
      updatePreview();
    }

    /**
     * Moves the selection by list position. A target outside the list leaves the selection
     * unchanged; for example, minus at index 0 does nothing. The preview is refreshed in every
     * case.
     */
    public void addSize(int value)
    {
      int index = choice.getSelectedIndex();
      index += value;
      if (index >= 0 && index < choice.getItems().size()) choice.setSelectedIndex(index);
      updatePreview();
    }

    public void minus()
    {
      addSize(-1);
    }

    public void plus()
    {
      addSize(+1);
    }

    /**
     * Integer.parseInt rejects typed text such as "12pt", and also null, with an exception that is
     * swallowed here; the initial size is returned instead.
     */
    public int getSizeParsed()
    {
      String text = choice.getSelectedItem();
      Integer parsed = null;
      try
      {
        parsed = Integer.parseInt(text);
      }
      catch (Exception ignored)
      {
      }

      if (parsed == null) parsed = initialSize;
      return parsed;
    }

    /**
     * The preview label gets an absolute size with no unit, for example -fx-font-size: 15;. The
     * other controls in the row get an em size from updateSizes.
     */
    private void updatePreview()
    {
      int size = getSizeParsed();
      updateSizes();
      DialogAppearance.setFontSize(size, labelPreview);
    }
  }

  /**
   * The percent counterpart of PanelPlusMinus for the non-editable interface combo. It works in
   * "N%" strings and reports the scale as an int or as a factor.
   */
  protected class PanelPlusMinusPercent
  {
    private Label label;
    private Button button1;
    private Button button2;
    private ComboBoxExt<String> choice;
    private Label labelPreview;

    public PanelPlusMinusPercent(Label label, Button button1, Button button2, ComboBoxExt<String> choice, Label labelPreview)
    {
      this.label = label;
      this.button1 = button1;
      this.button2 = button2;
      this.choice = choice;
      this.labelPreview = labelPreview;
    }

    public void setFontSize(double fontSize)
    {
      setFontSizeEm(fontSize, label, button1, button2, choice);
    }

    public void setSize(String size)
    {
      choice.setSelectedItem(size);
      updatePreview();
    }

    public void addSize(int value)
    {
      int index = choice.getSelectedIndex();
      index += value;
      if (index >= 0 && index < choice.getItems().size()) choice.setSelectedIndex(index);
      updatePreview();
    }

    public void minus()
    {
      addSize(-1);
    }

    public void plus()
    {
      addSize(+1);
    }

    /**
     * Strips the percent sign before parsing, so "125%" gives 125. A null selection throws inside
     * the try and yields SIZE_GUI, as does text that IntUtils.parse cannot read.
     */
    public int getSizeInt()
    {
      String text = choice.getSelectedItem();
      Integer parsed = null;
      try
      {
        text = text.replace("%", "");
        parsed = IntUtils.parse(text, SIZE_GUI);
      }
      catch (Exception ignored)
      {
      }

      if (parsed == null) parsed = SIZE_GUI;
      return parsed;
    }

    /**
     * Divides by 100 as a double, so 125 gives 1.25, the em factor used by updateSizes.
     */
    public double getSizeDouble()
    {
      int value = getSizeInt();
      double result = value;
      result /= 100;
      return result;
    }

    /**
     * Unlike PanelPlusMinus, the preview here is sized in em using the scale factor.
     */
    private void updatePreview()
    {
      double size = getSizeDouble();
      updateSizes();
      setFontSizeEm(size, labelPreview);
    }
  }

  private String getItem(String itemText)
  {
    ObservableList<String> items = choiceSizeGui.getItems();
    for (String item : items)
    {
      if (itemText.equals(item)) return item;
    }

    return null;
  }

  /**
   * Gets the indent output count
   * @return Number of indent characters
   */

  private int getIndentOutputCount()
  {
    int ret = 2; // Default value

    try
    {
      ret = Integer.parseInt(choiceIndentCount.getSelectionModel().getSelectedItem());
    }
    catch (NumberFormatException ex)
    {
      return 2;
    }

    return ret;
  }

  /**
   * Sets font size
   * @param size Font size
   * @param components Components to configure
   */

  private static void setFontSize(int size, Control ... components)
  {
    for (Control component : components)
    {
      FxStyleUtils.removeStyle(component, "-fx-font-size:");
      FxStyleUtils.addStyle(component, "-fx-font-size: " + size + ";");
    }
  }

  /**
   * Same as setFontSize but relative, for example 1.5em, so that sizes scale with the inherited
   * font.
   */
  private static void setFontSizeEm(double size, Control ... components)
  {
    for (Control component : components)
    {
      FxStyleUtils.removeStyle(component, "-fx-font-size:");
      FxStyleUtils.addStyle(component, "-fx-font-size: " + size + "em;");
    }
  }

  /**
   * Returns the selected line end mode
   * @return Line end mode constant
   */

  private int getNewlineMode()
  {
    return choiceNewlineMode.getSelectionModel().getSelectedIndex();
  }

  /**
   * Fills all settings
   */

  private void fillSettings()
  {
    gui = new PanelPlusMinusPercent(labelSizeGui, buttonGui1, buttonGui2, choiceSizeGui, labelPreviewGui);
    tree = new PanelPlusMinus(labelSizeTree, buttonTree1, buttonTree2, choiceSizeTree, labelPreviewTree, SIZE_TREE);
    code = new PanelPlusMinus(labelSizeCode, buttonCode1, buttonCode2, choiceSizeCode, labelPreviewCode, SIZE_CODE);

    labelLanguageRestart.setVisible(false);
    initialGuiSize = Config.getIntProperty("guiFontScale"); // could be -1
  }
}
