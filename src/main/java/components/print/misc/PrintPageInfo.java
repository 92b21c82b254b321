/*
 * Mutable record of one transfer from a source area into an output image. It holds where the area
 * lands in the target, its size, and the source span that was asked for versus the one actually
 * used. toString prints it for diagnostics.
 */
package components.print.misc;

public class PrintPageInfo
{
	public int outputImageWidth;
	public int outputImageHeight;

	public int targetX;
	public int targetY;
	public int widthTransferred;
	public int heightTransferred;
	
	public int targetRight;
	public int targetBottom;
	public int sourceX;
	public int sourceY;
	public int sourceRight;
	public int sourceBottom;
	public int sourceRightRequested;
	public int sourceBottomRequested;

	/**
	 * Works out the target edges from origin plus size: targetX 10 and widthTransferred 200 give
	 * targetRight 210. Call this after setting those fields and before toString.
	 */
	public void calculate()
	{
		targetRight = targetX + widthTransferred;  
		targetBottom = targetY + heightTransferred;  
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append( outputImageWidth + "px x " + outputImageHeight + " px\n" );
		sb.append( "----------------\n" );
		// The box is a fixed ten-line sketch and is not drawn to scale.
		for( int i = 0; i < 10; ++i )
			sb.append( "|              |\n" );
		sb.append( "----------------\n" );
		sb.append( "Rectangle:\n" );
		sb.append( " x: " + targetX + " -> " + targetRight + "\n" );
		sb.append( " y: " + targetY + " -> " + targetBottom + "\n" );
		sb.append( " width: " + widthTransferred + "\n" );
		sb.append( " height: " + heightTransferred + "\n" );

		// The actual source size comes from the recorded edges. The values in parentheses show the
		// requested edges for comparison.
		double sourceWidthActual = sourceRight - sourceX;
		double sourceHeightActual = sourceBottom - sourceY;

		sb.append( "\n" );
		sb.append( "Source:\n" );
		sb.append( " x: " + sourceX + " -> " + sourceRight + " (" + sourceRightRequested + ")" + "\n" );
		sb.append( " y: " + sourceY + " -> " + sourceBottom + " (" + sourceBottomRequested + ")" + "\n" );
		sb.append( " width: " + sourceWidthActual + "\n" );
		sb.append( " height: " + sourceHeightActual + "\n" );
		
		
		return sb.toString();
	}
}
