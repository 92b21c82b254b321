package xmleditor.state;

import xmleditor.dialogs.DialogModificator;
import xmleditor.main.FilepanesView;

/**
 * Application wide instances.
 */
public class AppInst {

	/** Class of the application; its location (code source) gives the application directory. */
	public static Class<?> classInst = AppInst.class;

	/** View holding the opened files; set when the main window content is created. */
	public static FilepanesView filepanesView = null;

	/** The modificator dialog, if one is shown. */
	public static DialogModificator dialogModificator = null;
}
