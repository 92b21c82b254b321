/*
 * Toolbar that, after setHasGradient(true), fills its whole area with a vertical grey gradient on
 * top of the normal painting.
 */
package xmleditor.misc.mac;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JToolBar;

public class GradientToolBar extends JToolBar {

	private static final Color COLOR_LIGHT = new Color(209, 209, 209);
	private static final Color COLOR_DARK = new Color(200, 200, 200);

	private boolean hasGradient;

	public GradientToolBar() {
		hasGradient = false;
	}

	public void setHasGradient(boolean hasGradient) {
		this.hasGradient = hasGradient;
	}

	@Override
	protected void paintComponent(Graphics g) {

		super.paintComponent(g);

		// Off by default, so the toolbar paints exactly like a plain JToolBar.
		if (!hasGradient) {
			return;
		}

		if (g instanceof Graphics2D) {

			Graphics2D g2d = (Graphics2D) g;

			int w = getWidth();
			int h = getHeight();

			// Both points share x=0, so colour changes only from top to bottom, running from 209
			// grey at y=0 to 200 grey at the bottom edge.
			GradientPaint gp = new GradientPaint(0f, 0f, COLOR_LIGHT, 0f, h, COLOR_DARK);
			g2d.setPaint(gp);
			g2d.fillRect(0, 0, w, h);
		}
	}

}
