package xmleditor.misc.mac;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.Line2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.AbstractBorder;

/**
 * Button border that draws a rounded outline, closed or open on each side so neighbouring buttons
 * form one joined group.
 */
public class MacBorder extends AbstractBorder 
{

	private Color	colorBorder	= MacToolbarUtil.colorButtonBorder;
	private int		gap			= 4;
	private boolean	closeLeft = true;
	private boolean	closeRight = true;
	
	private int corner	= 10;		// arc rectangle corner
	private int startY = 1;		// top offset of the border
	
	public RoundRectangle2D	rectStandalone	= null; // neighboured to none
	public RoundRectangle2D	rectLeft		= null; // closed on the left only
	public RoundRectangle2D	rectRight		= null; // closed on the right only

	public MacBorder(boolean closeLeft, boolean closeRight) {
		this.closeLeft = closeLeft;
		this.closeRight = closeRight;
	}

	@Override
	public void paintBorder(Component cmp, Graphics g, int x, int y, int width, int height) {
		
		// Exactly one of the three rectangle fields is set per paint; MacToolbarUtil.applyPaint
		// fills whichever one is non-null.
		super.paintBorder(cmp, g, x, y, width, height);
		
		if (!(g instanceof Graphics2D)) {
			return;
		}
		Graphics2D g2d = (Graphics2D) g;
		
		if (closeLeft && closeRight) {
			drawRectStandalone(g2d, height, width);
		}else if (closeLeft) {
			drawRectLeft(g2d, height, width);
		}else if (closeRight) {
			drawRectRight(g2d, height, width);
		}
		
		// neighboured to none
		if (!closeLeft && !closeRight) {
			drawLineTopBottom(g2d, height, width);
		}
	}

	private void drawRectStandalone(Graphics2D g2d, int height, int width) {
		
		
		// Height is reduced by startY plus one so the bottom stroke stays inside the component;
		// with height 30 the shape spans y 1 to 29.
		rectStandalone = new RoundRectangle2D.Double(
				0,				// x
				startY,		// y
				width,	// width
				height-1-startY, 	// height
				corner,
				corner
			);

		g2d.setPaint(colorBorder);
		g2d.draw(rectStandalone);
	}

	private void drawRectLeft(Graphics2D g2d, int height, int width) {
		
		rectLeft = new RoundRectangle2D.Double(
				0,				// x
				startY,		// y
				width*2,	// width, doubled so the right side is not rounded
				height-1-startY, 	// height
				corner,
				corner
			);

		g2d.setPaint(colorBorder);
		g2d.draw(rectLeft);
		
		// no left line
		drawLineRight(g2d, height, width);
	}

	private void drawRectRight(Graphics2D g2d, int height, int width) {
		
		// Starting at -width with double width puts the rounded left half off-screen, so only the
		// right corners show.
		rectRight = new RoundRectangle2D.Double(
				-width,				// x
				startY,		// y
				width*2,	// width, doubled so the left side is not rounded
				height-1-startY, 	// height
				corner,
				corner
			);

		g2d.setPaint(colorBorder);
		g2d.draw(rectRight);
		
		// no right line
		drawLineLeft(g2d, height, width);
	}

	private void drawLineTopBottom(Graphics2D g2d, int height, int width) {
		
		// With startY 1 the bottom line sits at height-1, the last visible pixel row.
		int yOffset = 0;
		
		g2d.setPaint(colorBorder);
		g2d.draw(new Line2D.Double(0,		startY,	width,		startY));						// top
		g2d.draw(new Line2D.Double(0,		height - startY - yOffset,	width,		height - startY - yOffset));	// bottom
		
		drawLineLeft(g2d, height, width);
		drawLineRight(g2d, height, width);
	}

	private void drawLineLeft(Graphics2D g2d, int height, int width) {
		g2d.setPaint(MacToolbarUtil.colorButtonSeparator);
		g2d.draw(new Line2D.Double(0,		startY,		0,		height -2));	// left
	}

	private void drawLineRight(Graphics2D g2d, int height, int width) {
		g2d.setPaint(MacToolbarUtil.colorButtonSeparator);
		g2d.draw(new Line2D.Double(width,	startY,		width,	height-2));	// right
	}

	@Override
	public Insets getBorderInsets(Component c) {
		Insets insets = new Insets(0, 0, 0, 0);
		return getBorderInsets(c, insets);
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		int insetHorz = 3;
		int insetVert = 3;
		
		// Every side is gap 4 plus 3, so 7 pixels.
		insets.left = gap + insetHorz;
		insets.right = gap + insetHorz;
		insets.top = gap + insetVert;
		insets.bottom = gap + insetVert;
		return insets;
	}

	// NB! by default, the border of a component is not
	// considered opaque. Returning false from this method makes it non-opaque.
	@Override
	public boolean isBorderOpaque() {
		return false;
	}

}
