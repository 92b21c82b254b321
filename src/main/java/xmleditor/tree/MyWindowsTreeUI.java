/*
 * Swing tree UI that draws no connecting legs, always shows expand controls and ignores changes to
 * the child indents. After normal painting, it can draw one extra dark line from a point set
 * through applyLinePainted to the component's right edge.
 */
package xmleditor.tree;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreePath;

import xmleditor.file.ObjectMaster;

// Removes all lines from the tree UI; expand controls are always painted
@Deprecated
public class MyWindowsTreeUI extends BasicTreeUI {

	private ObjectMaster om=null;
	
	private static final int INDENT_LEFT_DEFAULT=19;
	
	public MyWindowsTreeUI(ObjectMaster om) {
		this.om=om;
	}
	
	private Point lineFrom=null;
	private Point lineTo=null;
	/**
	 * Stores the endpoints for the next paint; a null from turns the line off, and to must be
	 * non-null whenever from is set. A repaint is needed for a change to show.
	 */
	public void applyLinePainted(Point from, Point to) {
		lineFrom=from;
		lineTo=to;
	}
	
	/**
	 * Indent changes are ignored, so the indent stays whatever the base UI already holds.
	 */
	@Override
    public void setLeftChildIndent(int newAmount) {
        // NOOP
    }
    
	@Override
    public void setRightChildIndent(int newAmount) {
        // NOOP
    }
	
	@Override 
	protected boolean shouldPaintExpandControl(
			TreePath path, int row, boolean isExpanded,
			boolean hasBeenExpanded, boolean isLeaf
			) {
		
		// True for every row, leaves included.
		return true;
	}
	
	@Override
	protected void paintVerticalPartOfLeg(
			Graphics g, Rectangle clipBounds, Insets insets, TreePath path) {
		// disable all lines
	}
	
	@Override
	protected void paintHorizontalPartOfLeg(
			Graphics g, Rectangle clipBounds,
			Insets insets, Rectangle bounds, TreePath path,
			int row, boolean isExpanded, boolean hasBeenExpanded,
			boolean isLeaf) {
		
		// disable all lines
	}
	
	@Override
    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);
        
        // Runs from lineFrom to the component's right edge at lineTo's height; lineTo.x is not
        // used. Drawing it a second time one pixel lower makes it two pixels thick.
        if (lineFrom!=null) {
        	int width=c.getWidth();
        	
        	g.setColor(new Color(64, 64, 64));
        	
        	// Line from parent
        	g.drawLine(lineFrom.x, lineFrom.y, width, lineTo.y);
        	g.drawLine(lineFrom.x, lineFrom.y+1, width, lineTo.y+1);
        }
    }
}
