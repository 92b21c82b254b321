/*
 * Toggle button that fills its background through MacToolbarUtil.applyPaint first and then paints
 * normally, keeping its content over the gradient.
 */
package xmleditor.misc.mac;

import java.awt.Graphics;

import javax.swing.JToggleButton;
import javax.swing.border.Border;

public class ToolbarToggleButton extends JToggleButton {
	
	@Override
	public void paintComponent(Graphics g) {
		
		Border borderObj = this.getBorder();
		
		MacToolbarUtil.applyPaint(g, borderObj, this.getWidth(), this.getHeight());
		
		super.paintComponent(g);
	}

}
