/*
 * Holds zoom-scaled sizes for laying out a box and derives its overall width and height from them.
 * updateZoom must run before any calculation, because every field starts at zero. It sets each
 * pixel value to a base size times zoom, plus two percentages that do not depend on zoom.
 */
package xmleditor.gui.vizEdit.box;

public class BoxDimensions {

	// Offsets
	public double fieldBorderMargin = 0.0;
	public double nameHeight = 0.0;
	public double offsetTop = 0.0;
	public double textFieldWidthName = 0.0;
	public double textFieldWidthText = 0.0;
	public double textFieldGap = 0.0; 	// Gap between TextField Name and TextField Text
	public double lineHeight = 0.0;
	public double labelWidth = 0.0;
	public double space = 0.0;
	public double space2 = 0.0;
	public double space4 = 0.0;
	public double lineActionsGap = 0.0;
	public double border = 0.0;
	public double closeIconEdgeLength = 0.0
;	public double labelChildrenWidth = 0.0;
	public double labelChildrenLeftSpace = 0.0;
	public double fieldsLeftSpace = 0.0;
	public double nameWidthPercent = 0.0;
	public double nameSpaceLeftPercent = 0.0;
	public double smallZoomCorrector = 0.0;
	
	// Werte anhand des Zooms aktualisieren
	public void updateZoom(double zoom) {
		// Reset first, so that a later, larger zoom clears the -5 set for zooms under 0.2.
		this.smallZoomCorrector = 0;
		if (zoom < 0.2) {
			this.smallZoomCorrector = -5;
		}
		this.nameWidthPercent = 0.4;
		this.nameSpaceLeftPercent = 0.04;
		this.fieldsLeftSpace = 10 * zoom;
		this.labelChildrenLeftSpace = 12 * zoom;
		this.closeIconEdgeLength = 9 * zoom;
		this.nameHeight = 25 * zoom; // Höhe des Namensfeldes
		this.fieldBorderMargin = 2 * zoom;
		this.offsetTop = 25 * zoom;
		this.textFieldWidthName = 102 * zoom;
		this.textFieldWidthText = 130 * zoom;
		this.textFieldGap = 3 * zoom; 	// Gap between TextField Name and TextField Text
		this.lineHeight = 20 * zoom;
		this.labelWidth = 50 * zoom;
		this.space = 5 * zoom;
		this.space2 = 10 * zoom;
		this.space4 = 12 * zoom;
		this.lineActionsGap = 2 * zoom;
		this.border = 10 * zoom;
		this.labelChildrenWidth = 20 * zoom;
	}
	
	// Breite berechnen
	public double calculateWidth() {
		// The constant 29 is not scaled by zoom; at zoom 1 the result is 50+102+130+29 = 311.
		return (labelWidth + textFieldWidthName + textFieldWidthText + 29);
	}
	
	// Liefert die Position von rechts: prozentualer Abstand, begrenzt durch Minimum (plus Rand) und Maximum
	public double getPercentPosRight(double percent, double distanceMin, double distanceMax) {
		double width = this.calculateWidth();
		// The gap is a share of the width, clamped below by distanceMin plus border and above by
		// distanceMax; the upper clamp runs last and wins if the bounds cross. At zoom 1 with
		// percent 0.1, min 5 and max 40, the gap is 31.1, which lies between 15 and 40, so the
		// result is 279.9.
		double gap = (width * percent);
		distanceMin += this.border;
		if (gap < distanceMin) {
			gap = distanceMin;
		}
		if (gap > distanceMax) {
			gap = distanceMax;
		}
		return width - gap;
	}
	
	// Höhe berechnen
	public double calculateHeight(int fieldsCount) {
		// Adds top and bottom border, top offset, one line per field, then the text line, a gap
		// and the children line. At zoom 1 with 2 fields this gives 20+25+40+20+5+20 = 130.
		double newHeight = (border * 2);
		newHeight += offsetTop;
		newHeight += (fieldsCount * lineHeight);
		// Text-Field
		newHeight += lineHeight;
		newHeight += space; // ZWischenabstand
		// CHildren-Field
		newHeight += lineHeight;
		return newHeight;
	}
	
}
