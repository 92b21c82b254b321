/*
 * Button that paints the toolbar gradient through MacToolbarUtil.applyPaint before the standard
 * button painting, so its icon and text land on top.
 */
package xmleditor.misc.mac;

import java.awt.Graphics;

import javax.swing.JButton;
import javax.swing.border.Border;

public class ToolbarButton extends JButton {
	
	@Override
	public void paintComponent(Graphics g) {
		
		Border borderObj = this.getBorder();
		
		MacToolbarUtil.applyPaint(g, borderObj, this.getWidth(), this.getHeight());
		
		// should be as the last method
		super.paintComponent(g);
	}

}
