/*
 * Lists every table-config pattern and pattern group as an indented tree of rows and lets the user
 * delete selected entries, move selected patterns into a group, add a group, reload from disk and
 * choose the list size stored in Config. fillConfigs is the hub: it reads the patterns through
 * PatternManager, clears configPanes and boxPanes, rebuilds a row per group and pattern through
 * addGroup, recomputes the button states and notifies the parent pane. Each action that changes
 * the patterns ends in fillConfigs, so rows are never updated in place. configPanes and boxPanes
 * always hold the same rows in the same order, and every checkbox handler rereads them.
 */
package xmleditor.dialogs;

import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.misc.SystemUtils;

import cp.util.FxBase;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.VPos;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import xmleditor.lang.L;
import xmleditor.misc.App;
import xmleditor.misc.Config;
import xmleditor.panes.table.PaneTableedit;
import xmleditor.tableedit.PatternFlexible;
import xmleditor.tableedit.PatternGroup;
import xmleditor.tableedit.PatternManager;
import xmleditor.util.FxUtil;

/**
 * Dialog to manage configs for tableedit/programmierte tabellen.
 *
 */
public class DialogManageTableConfigs extends DialogBase
{
  /**
   * Config key under which the maximum entry count chosen in the choice box is stored; it is read
   * in init and written on each selection change.
   */
  public static String KEY_MAX_COUNT_IN_LIST = "TABLE_CONFIGS_ENTRIES_IN_LIST";

  private GridPane pane = new GridPane();
  private VBox boxPanes = new VBox();

  private Label labelConfigs, labelUsage, labelList, labelMaxCountInList, labelStorage, labelInfotext;

  private Button buttonDelete;
  private Button buttonAddGroup;
  private Button buttonReloadConfigs;

  private Hyperlink linkOpenInFileSystem;
  private PaneTableedit parent;

  /**
   * Rows in tree order, kept parallel to boxPanes' children by add; scanned to find checked
   * entries for delete, move and button visibility.
   */
  private List<PaneEntry> configPanes = new ArrayList<>();
  private ChoiceBox<Integer> maxCountInList = new ChoiceBox();

  /**
   * Pixels of left indent per nesting level, so a row at level 2 gets a 48px spacer.
   */
  private double INDENT_WIDTH = 24;
    
  /*----------------------------------------------------------------------------
   * Rohbau
   *----------------------------------------------------------------------------
   */
  public DialogManageTableConfigs (Stage stage, PaneTableedit parent)
  {
    super(stage);
    
    // Must be set before fillConfigs below, which calls parent.updateNotActivated().
    this.parent = parent;
        
    hasButtonCancel = false;
    textButtonOk = L.get("CLOSE");

    setAddScrollPane(false);
    
    // init has to run before fillConfigs, because onCheckBoxSelected disables buttonDelete and
    // would fail on a null button.
    init();
    initActions();

    fillConfigs();
    
    super.initContent();
    
    dialog.setTitle(L.get("MANAGE_PATTERNS"));
  }
  
  private void init ()
  {
    buttonAddGroup = new Button(L.get("ADD_GROUP"));
    buttonDelete = new Button(L.get("MANAGE_PATTERN_DELETE"));
    buttonReloadConfigs = new Button();
    
    labelInfotext = FxBase.createLabel(L.get("MANAGE_PATTERNS_INFOTEXT"));
    FxLayoutUtils.ensureFullHeight(labelInfotext);
    labelConfigs = FxBase.createLabel(L.colon("MANAGE_PATTERNS_CONFIGS"));
    labelUsage = FxBase.createLabel(L.colon("MANAGE_PATTERNS_USAGE"));
    labelList = FxBase.createLabel(L.colon("MANAGE_PATTERNS_LIST"));
    labelStorage = FxBase.createLabel(L.colon("MANAGE_PATTERNS_STORAGE"));
    labelMaxCountInList = FxBase.createLabel(L.get("MANAGE_PATTERNS_MAX_COUNT_IN_LIST"));
    
    linkOpenInFileSystem = FxBase.createHyperlink(L.colonSpace("TABLE_DEFINITIONS") + L.get("OPEN_DIRECTORY"), L.get("CLICK_TO_OPEN"));
        
    // Fixed menu of counts; the stored value, default 25, is selected by its Integer value.
    maxCountInList.getItems().addAll(5, 10, 15, 20, 25, 30, 40, 60, 80);
    int maxCountEntry = Config.getIntProperty(KEY_MAX_COUNT_IN_LIST, 25);
    // The selection is made here, before initActions adds the listener, so opening the dialog does
    // not write the value back to Config.
    maxCountInList.getSelectionModel().select(Integer.valueOf(maxCountEntry));
    
    FxUtil.setIcon(buttonAddGroup, "_add_group.gif");
    FxUtil.setIcon(buttonDelete, "_trash.gif");
    FxUtil.setIcon(buttonReloadConfigs, "img/arrow_refresh.png");

    FxBase.setTooltip(buttonAddGroup, L.get("ADD_GROUP"));
    FxBase.setTooltip(buttonDelete, L.get("DELETE_PATTERN_OR_GROUP_TT"));
    FxBase.setTooltip(buttonReloadConfigs, L.get("TABLE_CONFIGS_RELOAD"));
  }

  private void initActions()
  {
    buttonAddGroup.setOnAction((event) -> 
    {
      PatternManager.addGroupInteractive();
      fillConfigs();
    });
    
    buttonDelete.setOnAction((event) -> 
    {
      onDelete();
    });

    
    linkOpenInFileSystem.setOnAction((event) ->
    {
      SystemUtils.openDirectory(App.getPatternsDir());
    });

    buttonReloadConfigs.setOnAction((event) -> fillConfigs());
    
    // Each change is written straight to Config; nothing is saved on close.
    maxCountInList.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> Config.setIntProperty(KEY_MAX_COUNT_IN_LIST, newValue));
  }
  
  /**
   * Rebuilds the whole tree from a fresh read, which discards every checkbox state, then hides or
   * disables the move and delete buttons to match the empty selection.
   */
  private void fillConfigs ()
  {
    PatternManager.readPatterns();
    
    configPanes.clear();
    boxPanes.getChildren().clear();
    
    PatternGroup root = PatternManager.getRootGroup();
    
    addGroup(root, 0);
    onCheckBoxSelected();
    parent.updateNotActivated();
  }
  
  private void onDelete ()
  {
    ButtonType result = Message.showConfirmYesNoCancel(L.get("CONFIRM_DELETE_SELECTION"), 
              null, L.get("CONFIRM_DELETE_SELECTION_TITLE"));
    // Any answer other than YES, including Cancel, leaves everything unchanged.
    if (result != ButtonType.YES)
    {
      return;
    }
    
    // Vorgang durchführen ----
    List<PatternFlexible> toMove = new ArrayList<PatternFlexible>();
    // Checked patterns are collected before any deletion so the scan runs over the rows as built.
    for (PaneEntry entry : configPanes)
    {
      if (entry.isPattern())
      {
        EntryTableConfig config = (EntryTableConfig)entry;
        if (config.isSelected()) 
        {
          toMove.add(config.pattern);
        }
      }    
    }
    
    // Zuerst Patterns löschen ----
    for (PatternFlexible pattern : toMove)
    {
      // A pattern's owning group is looked up from its file rather than from the row's position in
      // the tree.
      PatternGroup oldGroup = PatternManager.getGroup(pattern.file);
      PatternManager.deletePattern (oldGroup, pattern);
    }
    
    // Dann Gruppen löschen ----
    for (PaneEntry entry : configPanes)
    {
      if (entry.isGroup())
      {
        EntryTableGroup config = (EntryTableGroup)entry;
        if (config.isSelected()) 
        {
          PatternManager.deleteGroup (config.group);
        }
      }   
    }
    
    // Neu setzen ----
    fillConfigs();
  }
  
  /**
   * Walks the tree depth first: the group row, then its own patterns at the same level, then each
   * subgroup at level+1. For root with subgroup A holding pattern p, the rows are root(0), A(1),
   * p(1), so p is indented 24px, like A.
   */
  private void addGroup (PatternGroup group, int level)
  {
    String title = group.title;
    if (title == null) title = "";
    
    EntryTableGroup paneGroup = new EntryTableGroup(group, level);
    add (paneGroup);
    
    ArrayList<PatternFlexible> patterns = group.patterns;
    for (PatternFlexible pattern : patterns)
    {
      EntryTableConfig panePattern = new EntryTableConfig(pattern, level);
      add (panePattern);
    }
    
    ArrayList<PatternGroup> subgroups = group.subgroups;
    for (PatternGroup subgroup : subgroups)
    {
      addGroup (subgroup, (level+1));
    }
  }
  
  private void add (PaneEntry entry)
  {
    configPanes.add(entry);
    boxPanes.getChildren().add(entry);
  }
  
  /**
   * Moves each checked pattern from the group its file belongs to into the target group; checked
   * group rows are ignored here. Called by a group's "move here" button, then rebuilds the list.
   */
  private void moveSelection (PatternGroup group)
  {
    List<PatternFlexible> toMove = new ArrayList<PatternFlexible>();
    for (PaneEntry entry : configPanes)
    {
      if (entry.isPattern())
      {
        EntryTableConfig config = (EntryTableConfig)entry;
        if (config.isSelected()) 
        {
          toMove.add(config.pattern);
        }
      }    
    }
    
    for (PatternFlexible pattern : toMove)
    {
      PatternGroup oldGroup = PatternManager.getGroup(pattern.file);
      PatternManager.movePattern (pattern, oldGroup, group);
    }
    
    fillConfigs();
  }
    
  /**
   * Recomputes the two selection flags after any checkbox click or rebuild: delete is enabled if
   * any row is checked, and "move here" buttons show only when moving is allowed.
   */
  private void onCheckBoxSelected ()
  {
    boolean hasSelectionForMove = false;
    boolean hasSelectionForDelete = false;
    
    // -------------------- Entries herausfinden
    for (PaneEntry entry : configPanes)
    {
      if (entry.isPattern())
      {
        EntryTableConfig config = (EntryTableConfig)entry;
        if (config.isSelected()) 
        {
          hasSelectionForMove = true;
          hasSelectionForDelete = true;
        }
      }
      if (entry.isGroup())
      {
        EntryTableGroup config = (EntryTableGroup)entry;
        if (config.isSelected()) 
        {
          hasSelectionForDelete = true;
          
          // Nicht verschieben, sonst ziehen wir die Gruppe auf jeden Fall mit
          hasSelectionForMove = false;
        }
      }
    }

    // -------------------- Entries ein/ausblenden
    for (PaneEntry entry : configPanes)
    {
      if (entry.isGroup())
      {
        EntryTableGroup group = (EntryTableGroup)entry;
        group.buttonMoveHere.setVisible(hasSelectionForMove);
      }
    }
    buttonDelete.setDisable(!hasSelectionForDelete);
  }
      
  
  /**
   * Two-column grid: labels in column 0 and their content in column 1, with the add and delete
   * buttons spanning both columns in row 0. Only the entry list sits inside a scroll pane, and it
   * is set to fill the space left over.
   */
  @Override
  protected Pane getContent()
  {
    int x = 0, y = 0;

    HBox boxEntries = new HBox();
    boxEntries.getChildren().add(maxCountInList);
    boxEntries.getChildren().add(labelMaxCountInList);
    
    HBox boxOptions = new HBox();
    boxOptions.getChildren().add(buttonAddGroup);
    boxOptions.getChildren().add(buttonDelete);
    
    HBox boxDirectory = new HBox();
    boxDirectory.getChildren().add(linkOpenInFileSystem);
    boxDirectory.getChildren().add(buttonReloadConfigs);
    
    boxOptions.setPadding(new Insets(0, 0, 2, 0));
    boxOptions.setMinWidth(350);

    FxLayoutUtils.setDefaultSpacing(boxEntries);
    FxLayoutUtils.setDefaultSpacing(boxOptions);
    FxLayoutUtils.setDefaultSpacing(boxDirectory);
    
    pane.add(boxOptions, x, y);
    y++;
    
    ScrollPane scrollPane = new ScrollPane(boxPanes);
    pane.add(labelConfigs, x, y);
    pane.add(scrollPane, x+1, y);
    y++;

    pane.add(labelUsage, x, y);
    pane.add(labelInfotext, x+1, y);
    y++;
    
    pane.add(labelList, x, y);
    pane.add(boxEntries, x+1, y);
    y++;   
    
    pane.add(labelStorage, x, y);
    pane.add(boxDirectory, x+1, y);

    labelConfigs.setPadding(new Insets(5, 0, 0, 6));
    labelUsage.setPadding(new Insets(0, 0, 0, 6));
    labelList.setPadding(new Insets(0, 0, 0, 6));
    labelStorage.setPadding(new Insets(0, 0, 0, 6));

    FxBase.setBorderDisabled(scrollPane);
    
    GridPane.setValignment(labelConfigs, VPos.TOP);
    GridPane.setValignment(labelInfotext, VPos.TOP);
    GridPane.setValignment(labelUsage, VPos.TOP);
    
    GridPane.setColumnSpan(boxOptions, 2);
    
    FxLayoutUtils.setDefaultSpacing(pane);
    FxLayoutUtils.setFill(scrollPane);
    return pane;
  }

  @Override
  protected boolean okPressed()
  {
    return true;
  }
  
  /**
   * Drops the reference to the table pane once the dialog is hidden.
   */
  @Override
  protected void hideNow()
  {
    super.hideNow();
    
    parent = null;
  }
  

  /*----------------------------------------------------------------------------
   * private classes (panes)
   *----------------------------------------------------------------------------
   */
  
  private class PaneEntry extends HBox
  {
    public boolean isGroup ()
    {
      return false;
    }
    
    public boolean isPattern ()
    {
      return false;
    }
  }
  
  /**
   * Row for a group: indent spacer, optional checkbox, bold title ending in "/" and a "move here"
   * button that onCheckBoxSelected shows or hides.
   */
  private class EntryTableGroup extends PaneEntry
  {
    private PatternGroup group;
    private int level;
    
    private CheckBox check = new CheckBox();
    
    private Button buttonMoveHere = new Button (L.get("MANAGE_PATTERNS_MOVE_HERE"));
    
    public EntryTableGroup (PatternGroup group, int level)
    {
      this.group = group;
      this.level = level;
      fill();
    }
    
    private void fill ()
    {
      FxLayoutUtils.setDefaultSpacing(this);
      setPadding(new Insets(7, 2, 2, 2));
      
      Pane indent = new Pane();
      indent.setMinWidth(INDENT_WIDTH * level);
      getChildren().add(indent);
      
      String title = group.title;
      if (title == null) title = "";
      // A group with a null title is shown as just "/".
      title += "/";
      
      check.setOnAction((event) -> onCheckBoxSelected());
      // Only groups without their own patterns can be checked, so a group that still holds
      // patterns cannot be picked for deletion.
      if (group.patterns.isEmpty())
      {
        getChildren().add(check);
      }
      
      Label labelTitle = new Label(title);
      labelTitle.setStyle("-fx-font-weight: bold;");
      getChildren().add(labelTitle);
      
      FxBase.setTooltip(labelTitle, L.colonSpace("PATTERN_GROUP") + title);
      
      buttonMoveHere.setStyle("-fx-padding: 1 4 1 4;");
      buttonMoveHere.setOnAction((event) -> moveSelection(group));
      // Starts hidden; it is only shown after onCheckBoxSelected finds checked patterns.
      buttonMoveHere.setVisible(false);
      getChildren().add(buttonMoveHere);
    }
    
    public boolean isSelected()
    {
      return check.isSelected();
    }
    
    @Override
    public boolean isGroup()
    {
      return true;
    }
  }
  
  /**
   * Row for a single pattern: indent spacer, checkbox and plain title, with less top padding than
   * a group row.
   */
  private class EntryTableConfig extends PaneEntry
  {
    private PatternFlexible pattern;
    private int level;
    
    private CheckBox check = new CheckBox();
        
    public EntryTableConfig (PatternFlexible pattern, int level)
    {
      this.pattern = pattern;
      this.level = level;
      fill();
    }
    
    private void fill ()
    {
      FxLayoutUtils.setDefaultSpacing(this);
      setPadding(new Insets(2, 2, 2, 2));
      
      Pane indent = new Pane();
      indent.setMinWidth(INDENT_WIDTH * level);
      getChildren().add(indent);
      
      check.setOnAction((event) -> onCheckBoxSelected());
      getChildren().add(check);
      
      Label labelTitle = new Label(pattern.title);
      getChildren().add(labelTitle);      
    }
    
    public boolean isSelected()
    {
      return check.isSelected();
    }
    
    @Override
    public boolean isPattern()
    {
      return true;
    }
  }
}
