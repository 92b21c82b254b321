/*
 * Shows one checkbox per editor tab, grouped under a "right" and a "bottom" heading, and toggles
 * each tab on the ObjectMaster's file view as soon as its box is clicked. The constructor first
 * creates the boxes, then checks each one to match the tab's current visibility, then attaches the
 * handlers. Nothing is applied on close; OK only closes the dialog.
 */
package xmleditor.dialogs;

import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.fx.util.FxLayoutUtils;

import cp.util.FxBase;

import javafx.geometry.Insets;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import xmleditor.file.EditorFileView.EditorTabEnum;
import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.util.ApplyCssEditor;

/**
 * Dialog zum Ein- und Ausblenden der Editor-Tabs
 */
public class DialogManageTabs extends DialogBase
{
  private GridPane pane = new GridPane();
  private Label labelRight = new Label();
  private Label labelBottom = new Label();

  private CheckBox checkEdit;
  private CheckBox checkAdjustEdit;
  private CheckBox checkShow;
  private CheckBox checkAttributes;
  private CheckBox checkAddSimilar;
  private CheckBox checkElements;
  private CheckBox checkSearch;
  private CheckBox checkTableedit;
  private CheckBox checkHistory;

  private ObjectMaster om;
  
  /*----------------------------------------------------------------------------
   * Rohbau
   *----------------------------------------------------------------------------
   */
  public DialogManageTabs (Stage stage, ObjectMaster om)
  {
    super(stage);
    
    // Must be set before initSelected and initActions, which both read om.fileView.
    this.om = om;
    this.minWidthOnOpen = 350;
        
    hasButtonCancel = false;
    textButtonOk = L.get("CLOSE");

    init();
    // setSelected does not fire a CheckBox's onAction, so syncing the boxes here shows or hides no
    // tab; initActions could also run first.
    initSelected();
    initActions();
    
    super.initContent();
    
    dialog.setTitle(L.get("MANAGE_TABS"));
    ApplyCssEditor.applyOnce(dialog.getScene());
  }
  
  private void init ()
  {
    checkEdit = FxBase.createCheckBox(L.get("TAB_EDIT"));
    checkAdjustEdit = FxBase.createCheckBox(L.get("TAB_ADJUST_EDIT"));
    checkShow = FxBase.createCheckBox(L.get("TAB_SHOW"));
    checkAttributes = FxBase.createCheckBox(L.get("TAB_ATTRIBUTES"));
    checkAddSimilar = FxBase.createCheckBox(L.get("TAB_ADD_SIMILAR"));
    checkElements = FxBase.createCheckBox(L.get("TAB_CHILDREN"));
    checkSearch = FxBase.createCheckBox(L.get("TAB_FIND"));
    checkTableedit = FxBase.createCheckBox(L.get("TAB_TABLEEDIT"));
    checkHistory = FxBase.createCheckBox(L.get("TAB_HISTORY"));
    
    labelRight.setStyle("-fx-font-weight: bold;");
    labelBottom.setStyle("-fx-font-weight: bold;");
    
    labelRight.setText(L.get("MANAGE_TABS_RIGHT"));
    labelBottom.setText(L.get("MANAGE_TABS_BOTTOM"));
  }
  
  private void initActions()
  {    
    addListener (checkEdit, EditorTabEnum.EDIT);
    addListener (checkAdjustEdit, EditorTabEnum.ADJUST_EDIT);
    addListener (checkShow, EditorTabEnum.SHOW);
    addListener (checkAttributes, EditorTabEnum.ATTRIBUTES);
    addListener (checkAddSimilar, EditorTabEnum.ADD_SIMILAR);
    addListener (checkElements, EditorTabEnum.ELEMENTE);
    addListener (checkSearch, EditorTabEnum.SEARCH);
    addListener (checkTableedit, EditorTabEnum.TABLEEDIT);
    addListener (checkHistory, EditorTabEnum.HISTORY);
  }
  
  /**
   * Ties one checkbox to one tab: a click shows the tab if the box is now checked and hides it
   * otherwise, with no confirmation or undo. Also sets the 12px left indent that places the box
   * under its heading.
   */
  private void addListener (CheckBox check, EditorTabEnum tabEnum)
  {
    check.setOnAction((event) ->
    {
      if (check.isSelected())
      {
        om.fileView.show(tabEnum);
      }
      else
      {
        om.fileView.hide(tabEnum);
      }
    });
    check.setPadding(new Insets(0, 0, 0, 12));
  }
  
  /**
   * Reads the current state of each tab so the dialog opens showing what is actually visible.
   */
  private void initSelected ()
  {
    checkEdit.setSelected(om.fileView.isVisible(EditorTabEnum.EDIT));
    checkAdjustEdit.setSelected(om.fileView.isVisible(EditorTabEnum.ADJUST_EDIT));
    checkShow.setSelected(om.fileView.isVisible(EditorTabEnum.SHOW));
    checkAttributes.setSelected(om.fileView.isVisible(EditorTabEnum.ATTRIBUTES));
    checkAddSimilar.setSelected(om.fileView.isVisible(EditorTabEnum.ADD_SIMILAR));
    checkElements.setSelected(om.fileView.isVisible(EditorTabEnum.ELEMENTE));
    checkSearch.setSelected(om.fileView.isVisible(EditorTabEnum.SEARCH));
    checkTableedit.setSelected(om.fileView.isVisible(EditorTabEnum.TABLEEDIT));
    checkHistory.setSelected(om.fileView.isVisible(EditorTabEnum.HISTORY));
  }
  
  @Override
  protected Pane getContent()
  {
    // One column; y++ places each control on its own row: the right heading at row 0, five boxes
    // at rows 1 to 5, the bottom heading at row 6 and four boxes at rows 7 to 10.
    int x = 0, y = 0;
    FxLayoutUtils.setDefaultSpacing(pane);
    
    labelRight.setMinWidth(200);
    pane.add(labelRight, x, y++);
    pane.add(checkEdit, x, y++);
    pane.add(checkAdjustEdit, x, y++);
    pane.add(checkShow, x, y++);
    pane.add(checkAttributes, x, y++);
    pane.add(checkAddSimilar, x, y++);
    
    // Replaces the padding set in addListener, keeping the 12px indent but adding 5px above the
    // attributes box.
    checkAttributes.setPadding(new Insets(5, 0, 0, 12));
    labelRight.setPadding(new Insets(4, 0, 0, 0));
    labelBottom.setPadding(new Insets(4, 0, 0, 0));
    
    pane.add(labelBottom, x, y++);
    pane.add(checkElements, x, y++);
    pane.add(checkSearch, x, y++);
    pane.add(checkTableedit, x, y++);
    pane.add(checkHistory, x, y++);

    return pane;
  }

  @Override
  protected boolean okPressed()
  {
    return true;
  }
}
