/*
 * Bundles the colors and the shadow offset used to paint boxes. Two preset instances are built
 * once in the static block. Each preset starts from the field defaults below and overrides only
 * some of them after construction. The display name comes from the localized text lookup and is
 * what toString returns.
 */
package xmleditor.gui.vizEdit;

import javafx.scene.paint.Color;

import xmleditor.lang.L;

public class VizDesign {

	// Vordefinierte Designs
	public static VizDesign DESIGN_STANDARD;
	public static VizDesign DESIGN_GRAY;
	
	// Allgemeine Farben
	public static Color COLOR_WHITE = Color.WHITE; 
	public Color lineColor = Color.BLACK;
	public Color selectionBorderColor = Color.ORANGE;
	public Color fillColor = Color.rgb(233,243,233);
	public Color border1Color = Color.BLACK;
	public Color border2Color = Color.BLACK;
	
	// Farben für Boxen
	public Color textColorName = Color.rgb(0,0,0);
	public Color fillColorName = Color.rgb(140, 174, 198);
	public Color fillColorAttr = Color.GREEN;
	public Color fillColorChildren = Color.rgb(214, 215, 215); 
	public Color fillColorText = Color.WHITE; 
	public Color fillColorFieldsChildren = Color.rgb(221, 221, 221);
	public Color borderColorFieldsChildren = Color.rgb(153, 153, 153);
	public Color fillColorFieldsAttr = Color.rgb(221, 240, 221);
	public Color borderColorFieldsAttr = Color.rgb(153, 153, 153);
	
	// Schatten
	public int shadowGap = 0;
	public Color shadowFillColor = Color.DARKGRAY;
	public Color shadowBorderColor = Color.BLACK;
	
	// Name des Layouts
	public String name = null;
	
	public String toString() {
		return name;
	}
	
	static {
		
		// Standard
		VizDesign standard = new VizDesign(L.get("LAYOUT_DEFAULT"));
		standard.textColorName = Color.rgb(230, 230, 230);
		standard.shadowGap = 3;
		
		// The gray preset replaces the shadow, field, name and fill colors with gray shades and
		// white, and also uses a gap of 3.
		VizDesign graustufen = new VizDesign(L.get("LAYOUT_GRAY"));
		graustufen.shadowGap = 3;
		graustufen.shadowBorderColor = Color.DARKGRAY;
		graustufen.shadowFillColor = Color.LIGHTGRAY;
		graustufen.fillColorFieldsChildren = Color.rgb(240, 240, 240);
		graustufen.fillColorFieldsAttr = Color.rgb(245, 245, 245);
		graustufen.fillColorName = Color.rgb(200, 200, 200);
		graustufen.textColorName = Color.rgb(20, 20, 20);
		graustufen.fillColor = Color.WHITE;
		
    	// Assigned only after both presets are fully configured, so readers of the public statics
    	// never see a half-set design once class initialization ends.
    	VizDesign.DESIGN_STANDARD = standard; 
        VizDesign.DESIGN_GRAY = graustufen;
        
}

	
	public VizDesign(String name) {
		this.name = name;
	}
	
}
