/*
 * Holds the background and selection colors; apply sets index 0 or 1 and ignores others.
 */
package xmleditor.treeui;

import javafx.scene.paint.Color;

public class ColorsSpecial {

    public Color background;
    
    @Deprecated
    public Color selection;
    
    public void apply(int index, Color color) {
        if (index == 0) {
            background = color;
        }
        if (index == 1) {
            selection = color;
        }
    }
}
