/*
 * Shared colours and helpers for the toolbar look. applyPaint fills a button's background with a
 * light vertical gradient, shaped by whichever rounded rectangle its MacBorder last painted.
 * applySeparator gives separators an empty UI and a fixed width, and applyButtonBorder turns off
 * border painting.
 */
package xmleditor.misc.mac;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.AbstractButton;
import javax.swing.JSeparator;
import javax.swing.border.Border;

public class MacToolbarUtil {

	public static Color	colorBackground		= new Color(249, 249, 249);
	public static Color	colorButtonBorder	= new Color(199, 200, 201);
	public static Color	colorButtonSeparator = new Color(220, 220, 220);
	
	public static Color TABLE_ROW_ALTERNATION_COLOR = new Color(242, 243, 244);
	
	private static Color BUTTON_GRADIENT_LIGHT = new Color(250, 250, 250);
	private static Color BUTTON_GRADIENT_DARK = new Color(240, 240, 240);
	
	
	public static void applyPaint(Graphics g, Border borderObj, int width, int height) {
		
		
		if (borderObj instanceof MacBorder) {
			
			MacBorder border = (MacBorder) borderObj;
			
			if (!(g instanceof Graphics2D)) {
				return;
			}
			
			GradientPaint gp = new GradientPaint(0f, 0f, BUTTON_GRADIENT_LIGHT, 0f, height, BUTTON_GRADIENT_DARK);
			Graphics2D g2d = (Graphics2D) g;
			
			// The MacBorder rectangles are set only when the border paints, which Swing does after
			// paintComponent, so a button's first paint falls through to the plain rectangle
			// below.
			if (border.rectStandalone != null) {
				g2d.setPaint(gp);
				g2d.fill(border.rectStandalone);
			}else if (border.rectLeft != null) {
				g2d.setPaint(gp);
				g2d.fill(border.rectLeft);
			}else if (border.rectRight != null) {
				g2d.setPaint(gp);
				g2d.fill(border.rectRight);
			}

			if (border.rectStandalone == null && border.rectLeft == null && border.rectRight == null) {
				g2d.setPaint(gp);
				g2d.fill(new Rectangle2D.Double(0, 1, width, height-1));	// skip top border row of pixels
			}

		}
		
	}


	public static void applySeparator(JSeparator separator, MacSeparatorUI customUi) {
		separator.setUI(customUi);
		// The preferred width is pinned to 8; the height is the current height, which is 0 before
		// the separator has been laid out.
		separator.setPreferredSize(new Dimension(8, separator.getHeight()));		
	}
	
	public static void applyButtonBorder(AbstractButton ... buttons) {
		for (AbstractButton button : buttons) {
			
			button.setBorderPainted(false);
			
		}
	}
	
}
