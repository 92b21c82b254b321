/*
 * Works out how a clipped screen area, enlarged or reduced by a user scale, splits into printer
 * pages, and stores the result as a fixed scale with row and column counts. getPrintInfo turns
 * screen pixels into print points and divides by the printable size on each axis. findScaleOnePage
 * tries a list of scales through getPrintInfo. getPixels does the reverse conversion, from points
 * back to pixels.
 */
package components.print;

import cp.util.Rect;

import java.util.List;

import javafx.print.PageLayout;
import javafx.scene.layout.Region;
import javafx.scene.shape.Rectangle;

/**
 * Print information:
 *   scale: print scale to fit into print rectangle
 *   rowCount: number of paper rows required
 *   columnCount: number of paper columns required
 *   required page count (columnCount * rowCount)
 */
public class PrintInfo
{
	/**
	 * Screen pixels count 96 per inch and print units 72 per inch, so one pixel equals 0.75
	 * points.
	 */
	private static final double SCREEN_TO_PRINT_DPI = 72.0 / 96.0;   // 0.75
	private static final double PRINT_DPI_TO_SCREEN = 96.0 / 72.0;   // 1.333

	final double scale;
	final int rowCount;
	final int columnCount;

	public PrintInfo( double scale, int rowCount, int columnCount )
	{
		this.scale = scale;
		this.rowCount = rowCount;
		this.columnCount = columnCount;
	}
	
	public double getScale()
	{
		return scale;
	}

	public int getRowCount()
	{
		return rowCount;
	}

	public int getColumnCount()
	{
		return columnCount;
	}
	
	public int getPageCount()
	{
		return rowCount * columnCount;
	}

	/**
	 * Uses the page layout and the clip but not the region. Example: scale 1 with an 800 x 1000
	 * clip gives localScale 0.75, so 600 x 750 points. On a 540 x 720 printable area that is
	 * ceil(1.11)=2 columns and ceil(1.04)=2 rows, 4 pages. A zero-size clip gives zero counts.
	 */
	public static PrintInfo getPrintInfo( PageLayout pageLayout, Region region, Rect printClip, double scale )
	{
		double printableWidth = pageLayout.getPrintableWidth();
		double printableHeight = pageLayout.getPrintableHeight();

		double localScale = scale * SCREEN_TO_PRINT_DPI;

		double width = printClip.getWidth() * localScale;
		double height = printClip.getHeight() * localScale;

		int cCount = (int) Math.ceil( width / printableWidth );
		int rCount = (int) Math.ceil( height / printableHeight );

		return new PrintInfo( localScale, rCount, cCount );
	}

	/**
	 * Goes through the scales in list order and stops at the first one that needs more than one
	 * page, returning the scale just before it. Returns null when the list is empty or its first
	 * scale already needs more than one page.
	 */
	public static Double findScaleOnePage( PageLayout pageLayout, Region region, Rect printClip, List<Double> scales )
	{
		Double found = null;
		for( Double scale : scales )
		{
			PrintInfo info = PrintInfo.getPrintInfo( pageLayout, region, printClip, scale );
			if( info.getPageCount() == 1 )
			{
				found = scale;
			}
			else
				break;
		}
		return found;
	}

	/**
	 * Reverses the point conversion: scale 2 and 150 points give 150 / 1.5 = 100 pixels.
	 */
	public static double getPixels( double scale, double dotsValue )
	{
		double localScale = scale * SCREEN_TO_PRINT_DPI;
		return dotsValue / localScale;
	}
	
	public static Rectangle getPrintRectangleFull( Region region )
	{
		return new Rectangle( 0, 0, region.getWidth(), region.getHeight() );
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append( "PrintInfo [scale=" );
		builder.append( scale );
		builder.append( ", rowCount=" );
		builder.append( rowCount );
		builder.append( ", columnCount=" );
		builder.append( columnCount );
		builder.append( "]" );
		return builder.toString();
	}
}
