/*
 * Implements the AWT Printable and print-settings listener contracts; preparePrint resets the page
 * count and scale and keeps the node. Scale updates are stored, zoom changes are ignored, and
 * getZoom returns -1.0.
 */
package xmleditor.operations;

import components.print.intf.IPrintSettingsListener;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javafx.scene.Node;

public class PrintHandler implements Printable, IPrintSettingsListener {
	
	private int pageCount = 1;
	private double scale = 1.0;
	private Node node = null;

	public void preparePrint(Node node) {
		
		this.pageCount = 1;
		this.scale = 1.0;
		this.node = node;
		
	}

	@Override
	public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
		
		// pageCount is only ever set to 1, so only page index 0 exists and every higher index ends
		// the job.
		if (pageIndex >= pageCount) return Printable.NO_SUCH_PAGE;
		return Printable.PAGE_EXISTS;
		
	}

	@Override
	public void setScale(double scale) {
		this.scale = scale;
	}

	@Override
	public void setZoom(double zoom, boolean reinit) {}

	@Override
	public double getZoom() {
		return -1.0;
	}

}
