/*
 * Forwards every IAppOptions call to the static inst, so the behaviour is whatever implementation
 * is stored there. It also holds the shared element, subelement and option key names used with
 * those calls. inst must be assigned before any method here runs, otherwise the call throws
 * NullPointerException.
 */
package cp.options;

import cp.adapt.IAppOptions;

import java.io.File;

import org.jdom2.Element;

public class AppOptionsCommon implements IAppOptions {
	
	public static IAppOptions inst;
	

	public static final String RECENT_ELEMENT = "recentFiles";
	public static final String FAVORITES_ELEMENT = "favoriteFiles";
	public static final String MAIN_DEFAULTS = "defaults";

	public static final String SUBELEMENT_RECENT = "recent";

	public static final String RECENT_SHOW_FILEINFO = "showFileinfo"; 

	public static final String NEW_FILE_ON_STARTUP = "newFileOnStartup";
	public static final String OPEN_RECENT_ON_STARTUP = "openRecentOnStartup";

	@Override
	public Element getMainElement(String elementname) {
		return inst.getMainElement(elementname);
	}
	
	@Override
	public boolean getBooleanValue(Element root, String path, boolean defaultValue) {
		return inst.getBooleanValue(root, path, defaultValue);
	}
	
	@Override
	public void setOption(Element root, String option, boolean value) {
		inst.setOption(root, option, value);
	}
	
	@Override
	public void removeEntry(String elementName, File fileToRemove) {
		inst.removeEntry(elementName, fileToRemove);
	}
	
}
