package xmleditor.gui.vizEdit;

import cp.util.Rect;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import xmleditor.file.ObjectMaster;
import xmleditor.gui.vizEdit.paint.Pos;
import xmleditor.tree.FileTreeNode;
import xmleditor.xml.XmlGetUtils;

/**
 * Hilfsfunktionen zum Editieren von Viz - relativ unabhängig von JavaFx
 */
public class VizUtils {
	
	// Prüfen, ob Koordinate in Rechteck liegt
	public static boolean isInRect(double x, double y, Rect rect) {
		// Edges are inclusive, so a point lying exactly on the border counts as inside.
		if (rect.getX() <= x && rect.getY() <= y && (rect.getX() + rect.getWidth()) >= x && (rect.getY() + rect.getHeight()) >= y) {
			return true;
		}
		return false;
	}
	
	// Box an Koordinate finden
	public static Box getBoxAt(Box box, double x, double y) {
		if (isInRect(x, y, box.getRectangle())) {
			return box;
		}
		for (Box child: box.getChildrenBoxes()) {
			Box found = VizUtils.getBoxAt(child, x, y);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
	
	// Box entfernen
	public static void removeBoxFromParent(Box currBox, Box boxToRemove) {
		// Size is re-read on every pass and i is stepped back after a removal, so the element
		// shifted into slot i is not skipped.
		for (int i = 0; i < currBox.getChildrenBoxes().size(); i++) {
		 Box child = currBox.getChildrenBoxes().get(i);
		 if (child.equals(boxToRemove)) {
		  currBox.removeChild(child);
		  // A matching child is not searched further, so any nested occurrence below it is left in
		  // place.
		  i--;
		 } else {
		  VizUtils.removeBoxFromParent(child, boxToRemove);
		 }
		}
	}
	
	// Box unsichtbar machen
	public static void hideBoxInParent(Box currBox, Box boxToRemove) {
		for (int i = 0; i < currBox.getChildrenBoxes().size(); i++) {
		 Box child = currBox.getChildrenBoxes().get(i);
		 if (child.equals(boxToRemove)) {
		  currBox.hideChild(child);
		  // Same step back as in removal; it only holds if hideChild drops the child from
		  // getChildrenBoxes, otherwise the loop would revisit the same child.
		  i--;
		 } else {
		  VizUtils.hideBoxInParent(child, boxToRemove);
		 }
		}
	}
	
	// Liefert parent box  
 	public static Box getParentBoxRec(Box currBox, Box boxToGetParentOf) {
 		for (Box child: currBox.getChildrenBoxes()) {
 			if (child.equals(boxToGetParentOf)) {
 				return currBox;
 			} else {
 				Box parent = getParentBoxRec(child, boxToGetParentOf);
 				if (parent != null) {
 					return parent;
 				}
 			}
 		}
 		return null;
 	}
	
	// Prüfen, ob Rechteck in Rechteck liegt
	public static boolean isRectInRect(Rect rectNeedle, Rect rect) {
		// All four corners must be inside; thanks to the inclusive edges, a rectangle equal to the
		// container counts as inside.
		if (isInRect(rectNeedle.getX(), rectNeedle.getY(), rect) == false) {
			return false;
		}
		if (isInRect(rectNeedle.getX() + rectNeedle.getWidth(), rectNeedle.getY(), rect) == false) {
			return false;
		}
		if (isInRect(rectNeedle.getX(), rectNeedle.getY() + rectNeedle.getHeight(), rect) == false) {
			return false;
		}
		if (isInRect(rectNeedle.getX() + rectNeedle.getWidth(), rectNeedle.getY() + rectNeedle.getHeight(), rect) == false) {
			return false;
		}
		return true;
	}

	/**
	 * Passing null creates a new list; the same list is then filled through the whole recursion
	 * and returned.
	 */
	public static List<Box> getBoxesInRect(Box startBox, Rect rect, List<Box> dest) {
		if (dest == null) {
			dest = new ArrayList();
		}
		if (VizUtils.isRectInRect(startBox.getRectangle(), rect)) {
			dest.add(startBox);
		}
		for (Box child: startBox.getChildrenBoxes()) {
			VizUtils.getBoxesInRect(child, rect, dest);
		}
		return dest;
	}

	// Prüft, ob die Box aktiv editiert wird
	public static boolean isEdited(ObjectMaster om, Box box) {
		
		// Wenn nichts selektiert ist
		if (om.contentVizEdit.selectedBoxes.isEmpty()) {
			return false;
		}
		
		// Nur editieren, wenn diese Box selektiert ist
		boolean thisBoxIsEdited = om.contentVizEdit.selectedBoxes.size() == 1 && om.contentVizEdit.selectedBoxes.get(0).equals(box);
		// Only a single selection is edited inline, and only when the zoom is high enough for its
		// controls.
		if (thisBoxIsEdited && om.contentVizEdit.zoomHighEnoughForEdit()) {
			return true;
		}
		
		return false;
		
	}
	
	// Prüft, ob die Box selektiert ist
	public static boolean isSelected(ObjectMaster om, Box box) {
		if (om.contentVizEdit.selectedBoxes.contains(box)) {
			return true;
		}
		return false;
	}

	// Comparator zum sortieren nach Y- oder X-Wert
	public static class BoxPosComparator implements Comparator {
		
		/**
		 * True sorts by Y (top to bottom), false by X (left to right).
		 */
		boolean vertORHorz = true; // True = Vertikal
		
		public BoxPosComparator(boolean vertORHorz) {
			this.vertORHorz = vertORHorz;
		}
		
		public int compare(Object o1, Object o2) {
			Box box1 = (Box)o1;
			Box box2 = (Box)o2;
			if (vertORHorz) {
				if (box1.getY() > box2.getY()) {
					return 1;
				} else if (box1.getY() < box2.getY()) {
					return -1;
				} else if (box1.getY() == box2.getY()) {
					return 0;
				}
			} else {
				if (box1.getX() > box2.getX()) {
					return 1;
				} else if (box1.getX() < box2.getX()) {
					return -1;
				} else if (box1.getX() == box2.getX()) {
					return 0;
				}
			}
			// Reached only if a coordinate is NaN, which then compares equal to everything.
			return 0;
		}
	}

	// Rechteck bilden aus 2 Punkten
	public static Rect getRectangleFrom2Points(Pos pointA, Pos pointB) {
		
		// Kleinerer X-Wert
		Pos xLeft;
		Pos xRight;
		if (pointA.getX() < pointB.getX()) {
			xLeft = pointA;
			xRight = pointB;
		} else {
			xLeft = pointB;
			xRight = pointA;
		}
		
		// Kleinerer Y-Wert
		Pos yTop;
		Pos yBottom;
		if (pointA.getY() < pointB.getY()) {
			yTop = pointA;
			yBottom = pointB;
		} else {
			yTop = pointB;
			yBottom = pointA;
		}
		
		// Größe ermitteln
		double width = xRight.getX() - xLeft.getX();
		double height = yBottom.getY() - yTop.getY();
		
		// Rechteck zurückgeben
		return Rect.get(xLeft.getX(), yTop.getY(), width, height);
		
	}

	// Prüft, ob Box mit Index einen Nachfolger besitzt - zum aufklappen
	public static boolean isExpandableChild(Box parent, ObjectMaster om, int index) {
		
		// Gültige Kinder ermitteln
		List<FileTreeNode> children = XmlGetUtils.getValidChildren(parent.getTreeNode(), om);
		
		// Prüfen, ob es beim Kind überhaupt ein Kind gibt
		if (children.size() <= index) {
			return false; // Index nicht vorhanden
		}
		
		// Prüfen, ob das auch einen Nachfolger hat
		FileTreeNode treeNode = children.get(index);
		if (treeNode.getChildCount()==0) {
			return false; // Kind hat keine Nachfolger
		}

		// Da waren wohl irgendwelche Nachfolger
		return true;
		
	}
	
}
