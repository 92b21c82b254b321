/*
 * Builds the options panel for the table editors, with one block of settings for all tables and a
 * block of actions for the table that has focus. The constructor registers the instance on the
 * shared ObjectMaster, then creates the controls, wires their handlers, places them and loads
 * stored values, in that order, because each step uses controls made by the step before. Two
 * checkboxes write straight into Config.properties on each click, and initSettings reads them
 * back. The other checkboxes and the radio pair live only in this instance, and the table panes
 * query them through the is... getters and getAsConfig. onFocusChanged records which table number
 * the two action buttons act on.
 */
package xmleditor.panes.table.config;

import com.obtavio.fx.alerts.Alerts;
import com.obtavio.fx.util.FxLayoutUtils;

import cp.util.FxBase;

import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import xmleditor.actions.TableActions;
import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.panes.table.PaneTableedit;
import xmleditor.panes.table.editing.TableEditConfig;
import xmleditor.panes.table.model.ModelTableedit;
import xmleditor.tableedit.PatternFlexible;
import xmleditor.util.FxUtil;

public class PaneTableOptions
{
  /**
   * Keys under which the single-click and remove-content settings are kept in Config.properties;
   * initSettings reads the same keys back.
   */
  private static final String CONFIG_SINGLE_CLICK                    = "TABLEEDIT_SINGLE_CLICK_EDIT";
  private static final String CONFIG_REMOVE_CONTENT_OF_EMPTY_VALUES  = "TABLEEDIT_REMOVE_CONTENT_OF_EMPTY_VALUES";

  private ObjectMaster     om;
  private VBox             main;
  private GridPane         pane;

  private CheckBox         checkSingleClickEdit                            = new CheckBox();
  private Label            titleAllTables;
  private Label            labelSelection                                  = new Label(L.get("TABLE_CONFIG_SELECTION"));
  private Label            labelEdit                                       = new Label(L.get("TABLE_CONFIG_EDIT"));
  private Label            labelAdd                                        = new Label(L.get("TABLE_CONFIG_ADD"));
  private Label            labelCopyExport                                 = new Label(L.get("TABLE_CONFIG_COPY_EXPORT"));
  private Label            labelPaste                                      = new Label(L.get("TABLE_CONFIG_PASTE"));
  private Label            labelCurrentTable;

  private CheckBox         checkPasteNullValues;
  private CheckBox         checkCopyEmptyLines;
  private RadioButton      radioSelectRows;
  private RadioButton      radioSelectCells;
  private CheckBox         checkAddInBlock;
  private CheckBox         checkRemoveContentOfEmptyValues                 = new CheckBox();
  private Button           buttonResetConfiguration                          = new Button();
  private Button           buttonExport                                      = new Button();

  /**
   * Only setVisible and getVisible touch this flag; nothing in this class changes the panel's real
   * visibility from it.
   */
  private boolean          visible                                         = false;
  /**
   * Number of the table that the reset and export buttons act on. It starts as the constructor
   * argument and onFocusChanged replaces it.
   */
  private int              tableNumberWithFocus                            = -1;

  // ------------------------------------------------------------------------------------------
  // Füllen der Config-Pane, Layout-Details, usw.
  // ------------------------------------------------------------------------------------------

  public PaneTableOptions(ObjectMaster om, int tableNumber)
  {
    this.om = om;
    // Registration happens before init, so om.paneTableOptions already points at this object while
    // its controls are still being built.
    this.om.paneTableOptions = this;

    tableNumberWithFocus = tableNumber;

    init();
    initActions();
    initLayout();
    initSettings();
  } // constructor

  // ----------------------------------------------------------------------------------------------

  private void init()
  {
    main = new VBox();
    pane = new GridPane();
    pane.setPadding(new Insets(6, 8, 6, 8));
    FxLayoutUtils.setDefaultLineSpacing(pane);
    FxLayoutUtils.setDefaultColumnSpacing(pane);
    labelCurrentTable = FxBase.createLabelBold(L.get("TABLEEDIT_NO_CURRENT_TABLE"), null);
    titleAllTables = FxBase.createLabelUnderline(L.get("TABLEEDIT_ALL_TABLES"));
    checkSingleClickEdit = FxBase.createCheckbox(L.get("TABLEEDIT_SINGLE_CLICK_EDIT"),
        L.get("TABLEEDIT_SINGLE_CLICK_EDIT_TT"), false);
    checkAddInBlock = FxBase.createCheckbox(L.get("TABLE_ADD_IN_BLOCK"), L.get("TABLE_ADD_IN_BLOCK_TT"), false);
    checkPasteNullValues = FxBase.createCheckbox(L.get("PASTE_NULL_VALUES_TABLE"), L.get("PASTE_NULL_VALUES_TABLE_TT"), false);
    checkCopyEmptyLines = FxBase.createCheckbox(L.get("TABLE_COPY_EMPTY_LINES"), L.get("TABLE_COPY_EMPTY_LINES_TT"), false);
    checkRemoveContentOfEmptyValues = FxBase.createCheckbox(L.get("TABLEEDIT_REMOVE_CONTENT_OF_EMPTY_VALUES"),
        L.get("TABLEEDIT_REMOVE_CONTENT_OF_EMPTY_VALUES_TT"), false);
    radioSelectRows = FxBase.createRadio(L.get("TABLE_SELECTION_ROW"));
    radioSelectCells = FxBase.createRadio(L.get("TABLE_SELECTION_CELL"));
    buttonResetConfiguration.setText(L.get("TABLEEDIT_RESET_CONFIG"));
    buttonExport.setText(L.dots("EXPORT"));
    FxUtil.setIconNoStyle(buttonResetConfiguration, "img/column_one.png");
    // The toggle group makes the two radios exclusive, and cell selection is the default, so
    // isCellSelection returns true until the user picks rows.
    FxBase.setToggleGroup(radioSelectCells, radioSelectRows);
    radioSelectCells.setSelected(true);

    labelCurrentTable.setPadding(new Insets(9, 8, 4, 8));
    titleAllTables.setPadding(new Insets(6, 8, 3, 8));
  }

  // ----------------------------------------------------------------------------------------------

  private void initActions()
  {
    // Each click stores the text "true" or "false" at once; nothing here notifies the open tables
    // of the change.
    checkSingleClickEdit.setOnAction(e -> Config.properties.setProperty(CONFIG_SINGLE_CLICK, "" + checkSingleClickEdit.isSelected()));
    checkRemoveContentOfEmptyValues.setOnAction(e ->
        Config.properties.setProperty(CONFIG_REMOVE_CONTENT_OF_EMPTY_VALUES, "" + checkRemoveContentOfEmptyValues.isSelected()));

    // Both radios hand the current mode to PaneTables.applyTableSettings right away, instead of
    // waiting for the tables to query isCellSelection.
    radioSelectRows.setOnAction(e -> applySettings());
    radioSelectCells.setOnAction(e -> applySettings());

    buttonResetConfiguration.setOnAction(e ->
    {
      // The table is looked up again on every click, so the button follows the latest focused
      // number; a number with no table, such as -1, gives null and the click is ignored.
      PaneTableedit withFocus = om.paneTables.getTableeditWithNumber(tableNumberWithFocus);
      if (withFocus == null)
        return;
      withFocus.resetTableConfiguration();
    });

    buttonExport.setOnAction(e ->
    {
      PaneTableedit withFocus = om.paneTables.getTableeditWithNumber(tableNumberWithFocus);
      if (withFocus == null)
        return;

      ModelTableedit tableModel = withFocus.getTableModel();
      final PatternFlexible   pattern = tableModel.getPattern();
      // A model without a pattern gets an information alert instead of the export dialog.
      if (pattern == null)
      {
        Alerts.showInformation(L.get("TABLEEDIT_EXPORT_MISSING_PATTERN"), L.get("ERROR"));
        return;
      }

      TableActions.openDialogExportTable(om, tableModel);
    });
  }

  // ---------------------------------------------------------------------------------------------------

  private void applySettings()
  {
    // Passes true for cell mode and false for row mode, read from the radio pair.
    om.paneTables.applyTableSettings(isCellSelection());
  }

  // --------------------------------------------------------------------------------------

  private void initLayout()
  {
    // The grid is filled in pairs of rows, with a heading above its controls, and y grows by 2 per
    // pair. GridPane.add takes the column first, so selection lands at (0,0)/(0,1), edit at
    // (1,0)/(1,1), add at (0,2)/(0,3), copy/export at (0,4)/(0,5) and paste at (1,4)/(1,5).
    int x = 0;
    int y = 0;

    HBox boxCurrentTableActions = new HBox();
    boxCurrentTableActions.getChildren().add(buttonResetConfiguration);
    boxCurrentTableActions.getChildren().add(buttonExport);
    
    VBox boxSelection = new VBox();
    boxSelection.getChildren().add(radioSelectCells);
    boxSelection.getChildren().add(radioSelectRows);

    VBox boxEdit = new VBox();
    boxEdit.getChildren().add(checkSingleClickEdit);
    boxEdit.getChildren().add(checkRemoveContentOfEmptyValues);

    boxCurrentTableActions.setPadding(new Insets(0, 0, 0, 8));
    boxCurrentTableActions.setSpacing(10);
    boxSelection.setSpacing(2);
    boxEdit.setSpacing(2);

    // The order of main's children sets the vertical order: the all-tables title, the grid, then
    // the current-table label and its buttons.
    main.getChildren().add(titleAllTables);
    pane.add(labelSelection, x, y);
    pane.add(boxSelection, x, y + 1);
    pane.add(labelEdit, x + 1, y);
    pane.add(boxEdit  , x + 1, y + 1);
    y += 2;
    pane.add(labelAdd, x, y);
    pane.add(checkAddInBlock, x, y + 1);
    y += 2;
    pane.add(labelCopyExport, x, y);
    pane.add(checkCopyEmptyLines, x, y + 1);
    pane.add(labelPaste, x + 1, y);
    pane.add(checkPasteNullValues, x + 1, y + 1);
    main.getChildren().add(pane);

    main.getChildren().add(labelCurrentTable);
    main.getChildren().add(boxCurrentTableActions);
  }

  // ----------------------------------------------------------------------------------------------

  public void initSettings()
  {
    // This method is public so the stored values can be reloaded later, and a missing key falls
    // back to false. In JavaFX, setSelected does not fire the action handler, so loading does not
    // write the values back to Config.
    checkSingleClickEdit.setSelected(Config.getBooleanProperty(CONFIG_SINGLE_CLICK, false));
    checkRemoveContentOfEmptyValues.setSelected(Config.getBooleanProperty(CONFIG_REMOVE_CONTENT_OF_EMPTY_VALUES, false));
  }

  // ------------------------------------------------------------------------------------------
  // Abfragen von Eigenschaften
  // ------------------------------------------------------------------------------------------

  public Pane getContent()
  {
    return main;
  }

  // ---------------------------------------------------------------------------------------------

  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }

  // ---------------------------------------------------------------------------------------------

  public boolean getVisible()
  {
    return visible;
  }

  // ---------------------------------------------------------------------------------------------

  public double getOptionsWidth()
  {
    // A fixed value of 220, whatever size the controls actually take.
    return 220;
  }

  // ---------------------------------------------------------------------------------------------

  public boolean isRemoveEmptyValues()
  {
    // Returns the state of the paste-null-values checkbox; the remove-content checkbox is exposed
    // only through getAsConfig.
    return checkPasteNullValues.isSelected();
  }

  // ---------------------------------------------------------------------------------------------

  public boolean isCopyEmptyLines()
  {
    return checkCopyEmptyLines.isSelected();
  }

  // ---------------------------------------------------------------------------------------------

  public boolean isEditSingleClick()
  {
    return checkSingleClickEdit.isSelected();
  }

  // ---------------------------------------------------------------------------------------------

  public boolean isAddInBlock()
  {
    // Like the copy and paste options, this choice is not stored in Config, so each new instance
    // starts unchecked.
    return checkAddInBlock.isSelected();
  }

  // ---------------------------------------------------------------------------------------------

  public boolean isCellSelection()
  {
    boolean cellSelection = radioSelectCells.isSelected();
    return cellSelection;
  }

  // ---------------------------------------------------------------------------------------------

  public TableEditConfig getAsConfig()
  {
    TableEditConfig config = new TableEditConfig();

    // Only this field of the new config is taken from the panel; every other field keeps what
    // TableEditConfig's constructor gives it.
    config.removeContentOfEmptyValues = checkRemoveContentOfEmptyValues.isSelected();

    return config;
  }

  // ---------------------------------------------------------------------------------------------

  public void onFocusChanged(PaneTableedit tableeditFocused)
  {
    // The focused pane must not be null; its number becomes the target of the reset and export
    // buttons.
    int tableNumber = tableeditFocused.getTableNumber();
    tableNumberWithFocus = tableNumber;

    String tableInfo = null;

    PatternFlexible pattern = tableeditFocused.getTableModel().getPattern();
    // tableInfo stays null when the model has no pattern, and the label then shows only the
    // prefix.
    if (pattern != null)
    {
      // bei einem Default-Tableedit wird hier nicht der Pattern-Titel angezeigt, sondern der Default-Namen
      if (pattern.getIsDefault())
        tableInfo = pattern.getDefaultChildName();
      else
        tableInfo = pattern.title;
    }

    // For a non-default pattern titled Orders, the label reads the colon-suffixed text from
    // L.colon, a space and then Orders; without a pattern only the prefix and the space remain.
    String tableText = L.colon("TABLEEDIT_CURRENT_TABLE") + " ";
    if (tableInfo != null)
      tableText += tableInfo;

    labelCurrentTable.setText(tableText);
  }

  // ---------------------------------------------------------------------------------------------

  public void destroy()
  {
    // Only the ObjectMaster reference is dropped; the controls and their handlers are left as they
    // are.
    om = null;
  }

  // ---------------------------------------------------------------------------------------------

}
