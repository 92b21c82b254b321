/*
 * Holds six syntax colors. apply sets one by index 0 to 5, matching the syntax key order in the
 * ColorDefaults tables, and ignores any other index.
 */
package xmleditor.treeui;

import javafx.scene.paint.Color;

public class ColorsSyntax {

    public Color elementName;
    public Color elementValue;
    
    public Color attrName;
    public Color attrValue;
    
    public Color comment;
    public Color cdata;
    
    public void apply(int index, Color color) {
        if (index == 0) {
            elementName = color;
        }
        if (index == 1) {
            elementValue = color;
        }
        if (index == 2) {
            attrName = color;
        }
        if (index == 3) {
            attrValue = color;
        }
        if (index == 4) {
            comment = color;
        }
        if (index == 5) {
            cdata = color;
        }
    }
}
