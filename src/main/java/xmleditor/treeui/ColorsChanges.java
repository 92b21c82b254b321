/*
 * Holds the six change-highlight colors. apply sets the one chosen by index 0 to 5, in the order
 * ColorDefaults.getDefaultColor checks change keys, and ignores any other index.
 */
package xmleditor.treeui;

import javafx.scene.paint.Color;

public class ColorsChanges {

    public Color added;
    public Color addedSelected;
    public Color edited;
    public Color editedSelected;
    public Color moved;
    public Color movedSelected;
    
    public void apply(int index, Color color) {
        if (index == 0) {
            added = color;
        }
        if (index == 1) {
            addedSelected = color;
        }
        if (index == 2) {
            edited = color;
        }
        if (index == 3) {
            editedSelected = color;
        }
        if (index == 4) {
            moved = color;
        }
        if (index == 5) {
            movedSelected = color;
        }
    }
}
