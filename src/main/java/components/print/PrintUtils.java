/*
 * Estimates how many pages a Swing component needs at a given scale, comparing its preferred size
 * with the page format's imageable area.
 */
package components.print;

import java.awt.Dimension;
import java.awt.print.PageFormat;

import javax.swing.JComponent;

public class PrintUtils
{
	public static int getPageCount( JComponent component, PageFormat pageFormat, double scale )
	{
		Dimension preferredSize = component.getPreferredSize();
		int preferredWidth = (int)(preferredSize.width * scale);
		int preferredHeight = (int)(preferredSize.height * scale);
		
		int pageWidth = (int)pageFormat.getImageableWidth();
		int pageHeight = (int)pageFormat.getImageableHeight();

		int width = preferredWidth;
		int height = preferredHeight;

		// Each axis needs at least one page. Example: 1000 x 500 at scale 0.5 becomes 500 x 250.
		// On a 468 x 648 area that is 2 columns by 1 row, so 2 pages.
		int nCol = Math.max( (int)Math.ceil( width / (double)pageWidth ), 1 );
		int nRow = Math.max( (int)Math.ceil( height / (double)pageHeight ), 1 );

		return nCol * nRow;
	}
}
