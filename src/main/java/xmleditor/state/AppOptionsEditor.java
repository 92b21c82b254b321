package xmleditor.state;

import cp.adapt.IAppOptions;
import cp.options.AppOptionsCommon;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.jdom2.Element;

import xmleditor.misc.Config;
import xmleditor.misc.ConfigFavorites;
import xmleditor.misc.ConfigRecent;

/**
 * The editor's application options for the shared components. Boolean options are stored in the
 * configuration under their name, whatever element they are given for (start-up reads them
 * without an element), and the recent/favorite entries are those of ConfigRecent/ConfigFavorites.
 */
public class AppOptionsEditor implements IAppOptions {

	private final Map<String, Element> mainElements = new HashMap<>();

	@Override
	public Element getMainElement(String tagname) {
		// The element for a tag name is created on first request, and the same instance is
		// returned afterwards.
		return mainElements.computeIfAbsent(tagname, Element::new);
	}

	@Override
	public boolean getBooleanValue(Element e, String name, boolean defValue) {
		// The element is ignored. The same name given under different elements reads and writes
		// one shared value.
		return Config.getBooleanProperty(name, defValue);
	}

	@Override
	public void setOption(Element e, String name, boolean value) {
		Config.setBooleanProperty(name, value);
	}

	@Override
	public void removeEntry(String tagname, File optionFile) {
		// Tag names other than the recent and favorites elements are ignored.
		if (AppOptionsCommon.RECENT_ELEMENT.equals(tagname)) {
			ConfigRecent.removeOpenedRecent(optionFile.getAbsolutePath());
		} else if (AppOptionsCommon.FAVORITES_ELEMENT.equals(tagname)) {
			ConfigFavorites.removeFavorite(optionFile.getAbsolutePath());
		}
	}
}
