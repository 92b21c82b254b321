package xmleditor.gui.vizEdit.interaction;

import com.obtavio.misc.YesModel;

import cp.util.Rect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import org.jdom2.Attribute;
import org.jdom2.Element;

import xmleditor.file.ObjectMaster;
import xmleditor.gui.vizEdit.Box;
import xmleditor.gui.vizEdit.ContentVizEdit;
import xmleditor.gui.vizEdit.VizUtils;
import xmleditor.gui.vizEdit.box.BoxControl;
import xmleditor.gui.vizEdit.controls.FxPoint;
import xmleditor.gui.vizEdit.paint.Pos;
import xmleditor.lang.L;
import xmleditor.tree.FileTreeNode;
import xmleditor.xml.EditorXmlUtils;
import xmleditor.xml.XmlGetUtils;

/**
 * Turns mouse events on box controls into selection, drag-move and edit actions. State carries
 * over from press through drag to release, so the three handlers depend on each other's order.
 */
public class VizBoxMouseInteraction {

  public EventHandler<MouseEvent> mouseClicked;
  public EventHandler<MouseEvent> mousePressed;
  public EventHandler<MouseEvent> mouseReleased;
  public EventHandler<MouseEvent> mouseDragged;

  private Pos mouseDownPos = new Pos();
  /**
   * Start positions, index-aligned with the selected-box list at the time of the last store; the
   * list and the selection must stay in the same order.
   */
  private List<FxPoint> dragOrgPositions = new ArrayList<>();

  private ObjectMaster om;
  private ContentVizEdit vizEdit;

  private Box boxSelectedInDrag = null;
  private Box boxRightClicked = null;
  private Box boxDragged = null;

  /**
   * Set by drag and cleared on press; release uses it to tell a click from a drag.
   */
  public boolean dragged = false;

  public VizBoxMouseInteraction(ObjectMaster om, ContentVizEdit vizEdit) {
    this.om = om;
    this.vizEdit = vizEdit;

    initListeners();
  }

  private void initListeners() {

    this.mouseClicked = new EventHandler<MouseEvent>() {
      @Override
      public void handle(MouseEvent event) {
        mouseClicked(event);
      }
    };

    this.mousePressed = new EventHandler<MouseEvent>() {
      @Override
      public void handle(MouseEvent event) {
        mousePressed(event);
      }
    };

    this.mouseReleased = new EventHandler<MouseEvent>() {
      @Override
      public void handle(MouseEvent event) {
        mouseReleased(event);
      }
    };

    this.mouseDragged = new EventHandler<MouseEvent>() {
      @Override
      public void handle(MouseEvent event) {
        mouseDragged(event);
      }
    };

  }

  // ########## CONVENIENCE METHODS (delegates) ############################################

  private void deselectSelectedBoxes() {
    this.vizEdit.deselectSelectedBoxes();
  }

  private void addToSelectedBoxes(Box box) {
    this.vizEdit.addToSelectedBoxes(box);
  }

  private void setSelectedBox(Box box) {
    this.deselectSelectedBoxes();
    this.addToSelectedBoxes(box);
  }

  private List<Box> getSelectedBoxes() {
    return this.vizEdit.selectedBoxes;
  }

  private void toggleBoxSelected(Box box) {
    this.vizEdit.toggleBoxSelected(box);
  }

  private void expandIndex(Box box, int index, boolean force) {
    this.vizEdit.expandIndex(box, index, force);
  }

  // ############ MOUSE ACTIONS ######################################################

  /**
   * Fires when user has clicked on a box.
   */
  private void mouseClicked(MouseEvent e) {
    MouseButtonInst button = MouseButtonInst.get(e);
    Box box = this.getBox(e);

    // do nothing if we are dragging. will lead to strange behaviour
    if (this.dragged) {
      return;
    }
    // do nothing when other buttons than left is used
    if (!button.isLeft()) {
      return;
    }
    // without control or shift select only this box, otherwise toggle its selection
    if (!(e.isShiftDown() || e.isControlDown())) {
      this.setSelectedBox(box);

    } else {
      this.toggleBoxSelected(box);
    }

  }

  /**
   * Fires when user has pressed down a mouse button in a box.
   */
  private void mousePressed(MouseEvent e) {
    MouseButtonInst button = MouseButtonInst.get(e);
    List<Box> selectedBoxes = this.getSelectedBoxes();
    Box box = this.getBox(e);

    // set mouse as not dragged
    this.boxSelectedInDrag = null;
    this.dragged = false;

    // store current position for later
    this.mouseDownPos = Pos.get(e.getSceneX(), e.getSceneY());

    // store which box is being dragged
    if (button.isLeft()) {
      this.boxDragged = box;
    }

    // only handle mouse down for right clicked boxes (for rest is left to mouseup)
    // right click - show context menu
    if (button.isRight()) {
      this.boxRightClicked = box;
      // deselect all boxes when there wasnt one already added.
      if (!selectedBoxes.contains(this.boxRightClicked)) {
        this.deselectSelectedBoxes();
      }
      this.addToSelectedBoxes(this.boxRightClicked);
      this.vizEdit.contextMenu.show(e);
      this.vizEdit.fullRefresh();
    }

    // remember current positions of selected boxes for later
    this.storeOrgPositions();

  }

  /**
   * Fires when mouse button has been released again in MouseDown event.
   */
  private void mouseReleased(MouseEvent e) {
    List<Box> selectedBoxes = this.getSelectedBoxes();
    Box box = this.getBox(e);

    // Evaluated before any deselect below, so it reflects the selection as it stood during the
    // drag.
    boolean oneBoxSelected = selectedBoxes.size() == 1;

    // this variable stores if we should do an action at the end (depending on if any of the 
    // handlers already has taked care of it)
    YesModel applyAction = new YesModel(true);

    // check if useMouseAction and not control or shift
    if (!this.useMouseAction(e, box)) {
      applyAction.setFalse();
    }

    // if dragged and only one element selected, deselect all
    if (applyAction.isTrue()) {
      if (this.dragged && oneBoxSelected && this.boxSelectedInDrag != null) {
        this.deselectSelectedBoxes();
        applyAction.setFalse();
      }
    }

    // handle actions that should always be handled (regardless of control being pressed,
    // if more than one is selected or if is being dragged)
    if (applyAction.isTrue()) {
      boolean done = this.handleAlwaysActions(e, box);
      if (done == true) {
        applyAction.setFalse();
      }
    }

    // if did not drag and box selection does not contain clicked box, 
    // set as single clicked box (just like in properties editor - mouse click)
    if (applyAction.isTrue()) {
      if (!selectedBoxes.contains(box)) {
        this.setSelectedBox(box);
        applyAction.setFalse();
      }
    }

    // handle editing conditions (delete, add, etc.)
    if (applyAction.isTrue()) {
      boolean isSelected = selectedBoxes.contains(this.boxDragged);
      if (isSelected && !this.dragged) {
        this.handleEditingActions(e, box);
      }
    }

    this.boxDragged = null;
    // Fails with a NullPointerException if the event source was not a BoxControl, because getBox
    // then returns null.
    box.openChildClicked = false;

  }

  /**
   * Returns true only for a plain left button with no modifiers, enough zoom to edit, and no
   * open-child click pending on the box.
   */
  private boolean useMouseAction(MouseEvent e, Box box) {
    MouseButtonInst button = MouseButtonInst.get(e);

    if (!button.isLeft()) {
      return false;
    }
    if (e.isControlDown()) {
      return false;
    }
    if (e.isShiftDown()) {
      return false;
    }
    if (!this.vizEdit.zoomHighEnoughForEdit()) {
      return false;
    }
    if (box.openChildClicked) {
      return false;
    }
    return true;

  }

  /**
   * Fires when user is holding mouse button and dragging a box.
   */
  public void mouseDragged(MouseEvent e) {
    MouseButtonInst button = MouseButtonInst.get(e);
    // Right-drags never move boxes; the context menu handles right-presses.
    if (button.isRight()) {
      return;
    }

    List<Box> selectedBoxes = this.getSelectedBoxes();
    Box box = this.getBox(e);

    if (box.openChildClicked) {
      return;
    }

    // store that we are indeed dragging
    this.dragged = true;

    // select the dragged box when it is not selected yet
    boolean contains = selectedBoxes.contains(this.boxDragged);
    if (!contains) {
      // Dragging an unselected box selects only it and re-takes the start positions, so the index
      // alignment with dragOrgPositions holds.
      if (this.boxDragged != null) {
        this.boxSelectedInDrag = this.boxDragged;
        this.setSelectedBox(this.boxDragged);
        this.storeOrgPositions();
      }
    }

    // only move when the dragged box is selected
    if (selectedBoxes.contains(this.boxDragged)) {

      // where are we now with mouse
      Pos mousePos = Pos.get(e.getSceneX(), e.getSceneY());
      // subtract start position -> new mouse position is now how much we have moved the mouse
      // with the control button pressed down
      Pos.substract(mousePos, this.mouseDownPos);

      boolean vertOrHorz = true;
      if (e.isShiftDown()) {
        double diffX = Math.abs(mousePos.x);
        double diffY = Math.abs(mousePos.y);
        // With shift held, the axis with the larger movement wins; a tie locks to vertical
        // movement.
        vertOrHorz = diffX > diffY;
      }

      HashMap<Box, FxPoint> newPositions = new HashMap<>();
      boolean doMove = true;

      // add the x, y offset to all the selected boxes
      for (int i = 0; i < selectedBoxes.size(); i++) {
        Box boxSelected = selectedBoxes.get(i);
        double newX = this.dragOrgPositions.get(i).getX() + mousePos.x;
        double newY = this.dragOrgPositions.get(i).getY() + mousePos.y;

        // lock in vertical or horizontal drag with shift
        if (e.isShiftDown()) {
          if (vertOrHorz) {
            newY = this.dragOrgPositions.get(i).getY();
          } else {
            newX = this.dragOrgPositions.get(i).getX();
          }
        }

        // do not allow dragging too far into negative space
        if (newX < -30.0 || newY < -30.0) {
          doMove = false;
        }

        newPositions.put(boxSelected, new FxPoint(newX, newY));
      }

      if (doMove) {
        // The positions are computed first and applied afterwards, so the move is all or nothing.
        for (Map.Entry<Box, FxPoint> entry : newPositions.entrySet()) {
          entry.getKey().setPos(entry.getValue().getX(), entry.getValue().getY());
        }
      }
    }

    if (this.boxDragged != null) {
      this.boxDragged.setDirty(true);
    }
    this.vizEdit.updatePositions();
    this.vizEdit.updateLines();

  }

  private void storeOrgPositions() {
    List<Box> selectedBoxes = this.getSelectedBoxes();
    this.dragOrgPositions.clear();
    for (Box box : selectedBoxes) {
      this.dragOrgPositions.add(new FxPoint(box.getX(), box.getY()));
    }
  }

  /**
   * Actions that should always be handled (regardless of control being pressed etc.)
   * 
   * @param e
   * @param box
   */
  private boolean handleAlwaysActions(MouseEvent e, Box box) {
    // hide if close icon clicked
    Rect closeIconRect = box.getCloseIconRect();
    // Shifts the hit area 6px left before the test, so clicks slightly left of the icon still
    // count.
    double closeOverlap = -6;
    closeIconRect.repos(closeOverlap, 0);
    boolean closeIconClicked = VizUtils.isInRect(e.getX(), e.getY(), closeIconRect);
    if (closeIconClicked) {
      VizUtils.hideBoxInParent(this.vizEdit.getRootBox(), box);
      this.vizEdit.deselected(box);
      this.vizEdit.fullRefresh();
      return true;
    }

    return false;
  }

  private void handleEditingActions(MouseEvent e, Box box) {
    // check if a delete has been clicked on a child line

    // ATTRIBUTES
    int indexDeleteAttr = box.getDeleteTreeNodeClickedAttr(e.getX(), e.getY());
    // A return value of -1 means no delete icon was hit; each branch returns after handling, so at
    // most one edit runs per click.
    if (indexDeleteAttr != -1) {
      Attribute attribute = EditorXmlUtils.getAttributeAt((Element) box.getTreeNode().getNode(), indexDeleteAttr);
      this.om.getFileTreeManager().deleteAttribute(box.getTreeNode(), attribute, true);
      this.vizEdit.refreshBox(box);
      return;
    }

    // NODES
    int indexDeleteContent = box.getDeleteTreeNodeClickedChild(e.getX(), e.getY());
    if (indexDeleteContent != -1) {
      this.om.getFileTreeManager().deleteNode(XmlGetUtils.getValidChildren(box.getTreeNode(), this.om).get(indexDeleteContent), false, true, true);
      this.vizEdit.refreshBox(box);
      return;
    }

    // check if add attribute clicked
    boolean clicked = box.getAddClickedAttr(e.getX(), e.getY());
    if (clicked) {
      this.om.getFileTreeManager().addAttribute(box.getTreeNode(), null, null, true, true, null);
      this.vizEdit.refreshBox(box);
      return;
    }

    // check if add next neighbour clicked
    int index = box.getAddClickedNeighbour(e.getX(), e.getY());
    // The neighbour check uses -99 as its "nothing clicked" value, not -1. The new element goes
    // before the next valid child, or is appended when the clicked child is last.
    if (index != -99) {
      List<FileTreeNode> children = XmlGetUtils.getValidChildren(box.getTreeNode(), this.om);
      if (index + 1 < children.size()) {
        FileTreeNode neighbour = children.get(index + 1);
        this.om.getFileTreeManager().insertNode(box.getTreeNode(), neighbour,
          EditorXmlUtils.createEmptyElementNoNamespace(null, null, L.get("NEW_LOWER")), true, null);
      } else {
        this.om.getFileTreeManager().addNode(box.getTreeNode(), EditorXmlUtils.createEmptyElementNoNamespace(null, null, L.get("NEW_LOWER")), true);
      }
      this.vizEdit.refreshBox(box);
      return;
    }

    // check if add to child node clicked
    index = box.getAddClickedChild(e.getX(), e.getY());
    if (index != -1) {
      List<FileTreeNode> children = XmlGetUtils.getValidChildren(box.getTreeNode(), this.om);
      FileTreeNode child = children.get(index);
      // Children can only be added to element nodes; other node types are ignored.
      if (EditorXmlUtils.isElement(child.getNode())) {
        this.om.getFileTreeManager().addNode(child, null, "", null, true, null);
        this.expandIndex(box, index, false);
        this.vizEdit.refreshBox(box);
        return;
      }
    }

  }

  // ############# GET #############################################################

  public Box getBoxDragged() {
    return this.boxDragged;
  }

  public boolean getHasDragged() {
    return this.dragged;
  }

  /**
   * Returns the box from given mouse event. Should be a BoxControl, otherwise method returns null.
   * 
   * @param event
   * @return
   */
  private Box getBox(MouseEvent event) {
    // Only BoxControl sources map to a box; handlers must be attached to BoxControls, or callers
    // get null.
    Object current = event.getSource();
    if (current instanceof BoxControl) {
      return ((BoxControl) current).getBox();
    } else {
      return null;
    }
  }

}
