/*
 * Builds one JavaFX context menu for the visual editor and shows it at the mouse position. The
 * constructor sets item texts, creates the align items, wires every item's action to a perform
 * method on the ContentVizEdit, adds icons when not on Mac, and then fills the menu in display
 * order. Before each showing, the disabled states are worked out again from the current box
 * selection, so the menu keeps no selection state of its own.
 */
package xmleditor.gui.vizEdit.interaction;

import com.obtavio.misc.EqualsUtil;

import cp.util.FxBase;

import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.MouseEvent;

import xmleditor.gui.vizEdit.Box;
import xmleditor.gui.vizEdit.CanvasConstants;
import xmleditor.gui.vizEdit.ContentVizEdit;
import xmleditor.lang.L;
import xmleditor.misc.App;

/**
 * Holds the context menu for the visual editor content.
 */
public class VizEditContextMenu {

  /**
   * Created once and reused for every showing; only the items' disabled flags change between
   * showings.
   */
  private ContextMenu menu = new ContextMenu();

  // DUPLICATE

  private MenuItem itemDuplicate = new MenuItem();
  private MenuItem itemDuplicateEmpty = new MenuItem();

  // EXPAND

  private MenuItem itemCollapseAllChildren = new MenuItem();
  private MenuItem itemExpandAllChildren = new MenuItem();
  private MenuItem itemDistributeVert = new MenuItem();
  private MenuItem itemDistributeHorz = new MenuItem();

  // EDIT

  private MenuItem itemCopy = new MenuItem();
  private MenuItem itemPaste = new MenuItem();
  private MenuItem itemCut = new MenuItem();
  private MenuItem itemDelete = new MenuItem();
  private MenuItem itemHide = new MenuItem();

  /**
   * These four instances are thrown away when init assigns new align items, so the ones that end
   * up in the menu are those created there.
   */
  private MenuItem itemAlignLeft = new MenuItem();
  private MenuItem itemAlignRight = new MenuItem();
  private MenuItem itemAlignTop = new MenuItem();
  private MenuItem itemAlignBottom = new MenuItem();

  private ContentVizEdit content;

  //////////////////////////////////////////////////////////////////////////////
  // CONSTRUCTOR
  //////////////////////////////////////////////////////////////////////////////

  public VizEditContextMenu(ContentVizEdit canvas) {

    this.content = canvas;
    this.initLang();
    // initMenu must run after init. Otherwise the menu would hold the first align items, which
    // have no text and no action.
    this.init();
    this.initMenu();
  }

  //////////////////////////////////////////////////////////////////////////////
  // INIT
  //////////////////////////////////////////////////////////////////////////////

  private void initMenu() {
    // The order of adding sets the order on screen; the separators split the items into edit,
    // duplicate, align and distribute groups.
    ObservableList<MenuItem> items = this.menu.getItems();

    // EDIT
    items.add(this.itemCut);
    items.add(this.itemCopy);
    items.add(this.itemPaste);
    items.add(this.itemDelete);
    items.add(new SeparatorMenuItem());
    items.add(this.itemHide);
    items.add(this.itemExpandAllChildren);
    items.add(this.itemCollapseAllChildren);
    items.add(new SeparatorMenuItem());
    // DUPLICATE
    items.add(this.itemDuplicate);
    items.add(this.itemDuplicateEmpty);
    items.add(new SeparatorMenuItem());
    // ALIGN
    items.add(this.itemAlignLeft);
    items.add(this.itemAlignRight);
    items.add(this.itemAlignTop);
    items.add(this.itemAlignBottom);
    // DISTRIBUTE
    items.add(new SeparatorMenuItem());
    items.add(this.itemDistributeVert);
    items.add(this.itemDistributeHorz);
  }

  public ContextMenu getMenu() {
    return this.menu;
  }

  /**
   * beforeShow runs first so the enabled items match the selection at the moment of the click. The
   * menu is anchored to the content pane at the event's screen coordinates.
   */
  public void show(MouseEvent e) {
    this.beforeShow();
    this.menu.show(this.content.getPane(), e.getScreenX(), e.getScreenY());
  }

  private void beforeShow() {
    List<Box> selectedBoxes = this.content.getSelectedBoxes();

    // Example: with three boxes selected, multipleSelection is true and align and distribute are
    // enabled. With one box or none, both stay disabled.
    boolean multipleSelection = selectedBoxes.size() > 1;
    boolean singleSelection = selectedBoxes.size() == 1;

    this.itemDistributeVert.setDisable(!multipleSelection);
    this.itemDistributeHorz.setDisable(!multipleSelection);
    this.itemAlignLeft.setDisable(!multipleSelection);
    this.itemAlignRight.setDisable(!multipleSelection);
    this.itemAlignTop.setDisable(!multipleSelection);
    this.itemAlignBottom.setDisable(!multipleSelection);

    // check whether root is selected
    boolean isRoot = false;
    // The root is checked only when exactly one box is selected. If the root is part of a larger
    // selection, isRoot stays false and cut and delete remain enabled.
    if (singleSelection) {
      Box box = selectedBoxes.get(0);
      Box rootBox = this.content.getRootBox();
      if (EqualsUtil.isEqual(box, rootBox)) {
        isRoot = true;
      }
    }
    // These five items are disabled only when the root alone is selected. Copy, paste, expand and
    // collapse are never disabled here.
    this.itemCut.setDisable(isRoot);
    this.itemDelete.setDisable(isRoot);
    this.itemHide.setDisable(isRoot);
    this.itemDuplicate.setDisable(isRoot);
    this.itemDuplicateEmpty.setDisable(isRoot);
  }

  //////////////////////////////////////////////////////////////////////////////
  // LANG
  //////////////////////////////////////////////////////////////////////////////

  private void initLang() {
    // Labels come from L.get keys; the align items get their text in init instead, when they are
    // built.
    this.itemDuplicate.setText(L.get("DUPLICATE"));
    this.itemDuplicateEmpty.setText(L.get("DUPLICATE_ADD_EMPTY"));

    this.itemCollapseAllChildren.setText(L.get("HIDE_ALL_CHILDREN"));
    this.itemExpandAllChildren.setText(L.get("SHOW_ALL_CHILDREN"));

    this.itemDistributeVert.setText(L.get("DISTRIBUTE_VERT"));
    this.itemDistributeHorz.setText(L.get("DISTRIBUTE_HORZ"));

    this.itemHide.setText(L.get("HIDE_ELEMENT"));
    this.itemCopy.setText(L.get("COPY"));
    this.itemPaste.setText(L.get("PASTE"));
    this.itemCut.setText(L.get("CUT"));
    this.itemDelete.setText(L.get("DELETE"));
  }

  //////////////////////////////////////////////////////////////////////////////
  // INIT
  //////////////////////////////////////////////////////////////////////////////

  private void init() {

    // -------------- INITIALIZE EVENTS --------------------------------------------------

    this.itemAlignLeft = new MenuItem(L.get("ALIGN_LEFT"));
    this.itemAlignRight = new MenuItem(L.get("ALIGN_RIGHT"));
    this.itemAlignTop = new MenuItem(L.get("ALIGN_TOP"));
    this.itemAlignBottom = new MenuItem(L.get("ALIGN_BOTTOM"));
    this.itemAlignLeft.setOnAction(e -> this.content.performAlign(CanvasConstants.CanvasAlign.LEFT));
    this.itemAlignRight.setOnAction(e -> this.content.performAlign(CanvasConstants.CanvasAlign.RIGHT));
    this.itemAlignTop.setOnAction(e -> this.content.performAlign(CanvasConstants.CanvasAlign.TOP));
    this.itemAlignBottom.setOnAction(e -> this.content.performAlign(CanvasConstants.CanvasAlign.BOTTOM));

    // The flag passed to performDuplicate is false for a plain duplicate and true for the empty
    // variant.
    this.itemDuplicate.setOnAction(e -> this.content.performDuplicate(false));
    this.itemDuplicateEmpty.setOnAction(e -> this.content.performDuplicate(true));

    this.itemExpandAllChildren.setOnAction(e -> this.content.performExpandAll());
    this.itemCollapseAllChildren.setOnAction(e -> this.content.performCollapseAll());

    this.itemHide.setOnAction(e -> this.content.performHide());

    // true selects vertical distribution and false selects horizontal, matching the two items.
    this.itemDistributeVert.setOnAction(e -> this.content.performDistribute(true));
    this.itemDistributeHorz.setOnAction(e -> this.content.performDistribute(false));

    this.itemCopy.setOnAction(e -> this.content.performCopy());
    this.itemPaste.setOnAction(e -> this.content.performPaste());
    this.itemCut.setOnAction(e -> this.content.performCut());
    this.itemDelete.setOnAction(e -> this.content.performDelete());

    // ----------------- SET ICONS ----------------------------------------------
    if (App.isNotMac) {
      Class<?> iconClass = ContentVizEdit.class;
      FxBase.setIcon(this.itemAlignLeft, iconClass, "/xmleditor/gui/img/alignleft.png");
      FxBase.setIcon(this.itemAlignRight, iconClass, "/xmleditor/gui/img/alignright.png");
      FxBase.setIcon(this.itemAlignTop, iconClass, "/xmleditor/gui/img/aligntop.png");
      FxBase.setIcon(this.itemAlignBottom, iconClass, "/xmleditor/gui/img/alignbottom.png");
      FxBase.setIcon(this.itemCopy, iconClass, "/xmleditor/gui/_copy.png");
      FxBase.setIcon(this.itemPaste, iconClass, "/xmleditor/gui/_paste.gif");
      FxBase.setIcon(this.itemDelete, iconClass, "/xmleditor/gui/_trash.gif");
      FxBase.setIcon(this.itemDistributeVert, iconClass, "/xmleditor/gui/img/distributeVert.png");
      FxBase.setIcon(this.itemDistributeHorz, iconClass, "/xmleditor/gui/img/distributeHorz.png");
    }

  }

}
