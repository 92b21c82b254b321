package xmleditor.gui;

/**
 * Helper class to access resources.
 */
public class GuiImages
{
	
	/**
	 * Class object used as an anchor for resource lookups.
	 */
	public static Class<?> inst = new GuiImages().getClass();
	
}
