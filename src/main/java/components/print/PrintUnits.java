/*
 * Holds one length in points with its inch and centimetre equivalents, plus a pixel value worked
 * out from the points at a chosen scale.
 */
package components.print;

public class PrintUnits
{
	private static String NEWLINE = "\n";
	private static double INCH_LEN = 2.54;
	private static double RESOLUTION_SCREEN = 72;

	private double scale = 1;
	private double pt, inch, cm;
	private double pixel;

	public void setPt( double pt )
	{
		this.pt = pt;
		this.inch = pt / RESOLUTION_SCREEN;
		this.cm = inch * INCH_LEN;
	}

	/**
	 * The pixel value comes from the current pt and setPt does not update it, so call setPt before
	 * this. Example: pt 72 and scale 1 give 72 / 0.75 = 96 pixels.
	 */
	public void setScale( double scale )
	{
		this.scale = scale;
		this.pixel = PrintInfo.getPixels( scale, pt );
	}

	public double getPixel()
	{
		return pixel;
	}

	public double getPt()
	{
		return pt;
	}

	public int getPixelInt()
	{
		return (int) pixel;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append( "  " + pt + " pt" + NEWLINE );
		sb.append( "  " + inch + " inch" + NEWLINE );
		sb.append( "  " + cm + " cm" + NEWLINE );

		return sb.toString();
	}
	
	
}
