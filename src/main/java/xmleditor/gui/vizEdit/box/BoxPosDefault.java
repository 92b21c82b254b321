package xmleditor.gui.vizEdit.box;

import cp.util.Rect;

import xmleditor.gui.vizEdit.Box;
import xmleditor.gui.vizEdit.VizDesign;

// Berechnet default-Positionen für Boxen
public class BoxPosDefault {

	// Box
	private Box box;
	
	protected double xBeginnTitel;
	protected double xEndeTitel;
	protected double yTitelOben;
	protected double yTitelUnten;
	protected double xLinks;
	protected double xRechts;
	protected double yUnten;
	protected double shadowGap;
	protected double xFieldsStart; // X-Koordinate, bei der die Felder für Name und Text beginnen
		
	// Konstruktor
	public BoxPosDefault(Box box) {
	  this.box = box;
	}

	// Calculate position
	public void update() {
		
		// Grundwerte aus Box und Design ziehen
		double width = box.getWidth();
		double height = box.getHeight();
		BoxDimensions dimension = box.dimension;
		VizDesign design = box.design;
		double zoom = box.getZoom();
 			
 		// Statische Position ermitteln
		this.xBeginnTitel = width * dimension.nameSpaceLeftPercent;
		this.xEndeTitel = this.xBeginnTitel + (width * dimension.nameWidthPercent);
		// The top gap of 2 is not multiplied by zoom.
		this.yTitelOben = 2; // Gap nach oben
		this.yTitelUnten = dimension.nameHeight; // Höhe des Titel-Bediens
		this.xLinks = 0;
		this.xRechts = 0 + width;
		this.yUnten = 0 + height;
		
		// The design gap is in unzoomed units and is scaled here; it needs update() to run after
		// every zoom change.
		this.shadowGap = design.shadowGap * zoom;
		
		// First Label
		this.xFieldsStart = dimension.border + dimension.fieldsLeftSpace;
			
	}
	
	// Liefert Rectangele
	public Rect getTitleRect() {
		return Rect.xy(xBeginnTitel, yTitelOben, xEndeTitel, yTitelUnten);
	}
	
	public Rect getTitleFieldRect() {
		Rect fieldRect = this.getTitleRect();
		BoxDimensions dimension = box.dimension;
		// The field is inset 8 on the left; the remaining 4 of the 12 leave a margin on the right.
		double width = (xEndeTitel - xBeginnTitel) - 12;
		fieldRect.repos(8, 2);
		fieldRect.size(width, dimension.lineHeight);
		return fieldRect;
	}
	
	public Rect getValueFieldRect() {
		BoxDimensions dimension = box.dimension;
		// Y-Position des letzten Name-Feldes ermitteln
		double yLastField =  box.style.getChildrenPosY(box, (box.fields.getNameFieldsCount() - 1));
		double width = (xRechts - xBeginnTitel) - 12;
		double x1 = xBeginnTitel;
		double y1 = yLastField + dimension.lineHeight + dimension.space2;
		Rect valueFieldRect = Rect.get(x1, y1, width, dimension.lineHeight);
		return valueFieldRect;
	}
	
	// Liefert das Rechteck einzelner Text-Fields
	public Rect getFieldRect(double x1, double y1, boolean name) {
		BoxDimensions dimension = box.dimension;
		// Höhe
		double height = dimension.lineHeight;
		// Breite
		double width;
		if (name) {
			width = dimension.textFieldWidthName;  // Name
		} else {
			width = dimension.textFieldWidthText;  // Wert
			// A value field sits to the right of its name field, separated by the gap, so both
			// share the same x1 argument.
			x1 += dimension.textFieldWidthName + dimension.textFieldGap;
		}
		return Rect.get(x1, y1, width, height);
	}
	
}
