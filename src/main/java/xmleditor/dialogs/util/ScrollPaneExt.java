/*
 * JavaFX scroll pane subclass declaring no members of its own.
 */
package xmleditor.dialogs.util;

import javafx.scene.control.ScrollPane;

public class ScrollPaneExt extends ScrollPane {

}
