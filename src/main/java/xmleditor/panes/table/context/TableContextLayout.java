/*
 * Context menu for one table editor that opens another table docked to its right or below it, or
 * in a separate window. Each entry calls PaneTables.openTable with its own set of arguments. The
 * PaneTables instance is taken from the editor's ObjectMaster once, when the menu is built.
 */
package xmleditor.panes.table.context;

import com.anchorage.docks.node.DockNode;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

import xmleditor.lang.L;
import xmleditor.panes.table.PaneTableedit;
import xmleditor.panes.table.PaneTables;
import xmleditor.util.FxUtil;

public class TableContextLayout extends ContextMenu
{
  private PaneTableedit paneTableedit;
  private MenuItem      buttonAddRightMain;
  private MenuItem      buttonAddRightInTable;
  private MenuItem      buttonAddBottomMain;
  private MenuItem      buttonAddBottomInTable;
  private MenuItem      buttonAddInWindow;

  public TableContextLayout(PaneTableedit paneTableedit)
  {
    this.paneTableedit = paneTableedit;

    init();
    initActions();
  }

  /**
   * Four docking entries come first, then a separator, then the window entry; the order of
   * getItems().add calls is the order shown in the menu.
   */
  private void init()
  {
    buttonAddRightMain = new MenuItem(L.get("TABLE_CONFIG_ADD_TABLE_RIGHT_FULL"));
    buttonAddRightInTable = new MenuItem(L.get("TABLE_CONFIG_ADD_TABLE_RIGHT"));
    buttonAddBottomMain = new MenuItem(L.get("TABLE_CONFIG_ADD_TABLE_BOTTOM_FULL"));
    buttonAddBottomInTable = new MenuItem(L.get("TABLE_CONFIG_ADD_TABLE_BOTTOM"));

    buttonAddInWindow = new MenuItem(L.get("TABLEEDIT_IN_WINDOW_TT"));

    FxUtil.setIcon(buttonAddRightMain, "img/arrow-to-right.png");
    FxUtil.setIcon(buttonAddRightInTable, "img/arrow-to-right.png");
    FxUtil.setIcon(buttonAddBottomMain, "img/arrow-to-bottom.png");
    FxUtil.setIcon(buttonAddBottomInTable, "img/arrow-to-bottom.png");
    FxUtil.setIcon(buttonAddInWindow, "_new_window.png");

    getItems().add(buttonAddRightMain);
    getItems().add(buttonAddRightInTable);
    getItems().add(buttonAddBottomMain);
    getItems().add(buttonAddBottomInTable);
    getItems().add(new SeparatorMenuItem());
    getItems().add(buttonAddInWindow);
  }

  private void initActions()
  {
    // Captured once at construction, so om.paneTables must already be set when the menu is
    // created; later changes to that field do not reach the handlers.
    PaneTables tables = paneTableedit.om.paneTables;
    // The second argument is false for the _FULL entries and true for the in-table ones, and the
    // split value is 0.5 here but 0.6 elsewhere. getTablesCount runs on each click, so the count
    // passed includes tables opened after the menu was built.
    buttonAddRightMain.setOnAction(e -> tables.openTable(paneTableedit, false, DockNode.DockPosition.RIGHT, 0.5, tables.getTablesCount(), false));
    buttonAddRightInTable.setOnAction(e -> tables.openTable(paneTableedit, true, DockNode.DockPosition.RIGHT, 0.6, tables.getTablesCount(), false));
    buttonAddBottomMain.setOnAction(e -> tables.openTable(paneTableedit, false, DockNode.DockPosition.BOTTOM, 0.6, tables.getTablesCount(), false));
    buttonAddBottomInTable.setOnAction(e -> tables.openTable(paneTableedit, true, DockNode.DockPosition.BOTTOM, 0.6, tables.getTablesCount(), false));

    // opens the table in its own window instead of docking it
    buttonAddInWindow.setOnAction(e -> tables.openTable(null, false, null, -1.0, tables.getTablesCount(), true));
  }
}
