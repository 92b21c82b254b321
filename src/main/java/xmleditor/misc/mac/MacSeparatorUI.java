/*
 * Separator look whose paint draws nothing, so a separator using it shows only empty space.
 */
package xmleditor.misc.mac;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.SeparatorUI;

public class MacSeparatorUI extends SeparatorUI {

	// paints nothing
	@Override
    public void paint(Graphics g,JComponent c){
    }
}
