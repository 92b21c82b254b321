package components.print.misc;

/**
 * Size in pixels of the full snapshot the preview pages are cut from.
 */
public class ImageSourceInfo
{
	/**
	 * Plain public fields with no checks; both start at 0.
	 */
	public int width;
	public int height;

	@Override
	public String toString()
	{
		return "ImageSourceInfo [width=" + width + ", height=" + height + "]";
	}
}
