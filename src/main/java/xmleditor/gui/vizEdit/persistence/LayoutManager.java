package xmleditor.gui.vizEdit.persistence;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import xmleditor.config.LayoutPersistence;
import xmleditor.gui.vizEdit.Layout;
import xmleditor.misc.App;

/**
 * Holds the saved layouts of the visual editor, one XML file each in the layouts directory of the
 * config; loadLayouts reads them again after a change on disk.
 */
public class LayoutManager {

	private static List<Layout> layouts = new ArrayList<>();

	/**
	 * Replaces the held layouts by those read from the layouts directory, sorted by name. Files that
	 * cannot be read are left out.
	 */
	public static void loadLayouts() {
		List<Layout> loaded = new ArrayList<>();
		// listFiles gives null when the directory is missing or cannot be read. That leaves no
		// layouts. The extension check ignores case.
		File[] files = App.getLayoutsDir().listFiles((dir, name) -> name.toLowerCase().endsWith(".xml"));
		if (files != null) {
			for (File file : files) {
				Layout layout = LayoutPersistence.readLayout(file);
				// Layouts without a name are left out, as getLayout calls equals on the name.
				if (layout != null && layout.name != null) {
					loaded.add(layout);
				}
			}
		}
		// natural order of layouts: by name
		loaded.sort(null);
		// The list is replaced as a whole. A list obtained earlier from getLayouts keeps its old
		// content.
		layouts = loaded;
	}

	public static List<Layout> getLayouts() {
		// This is the held list itself, not a copy.
		return layouts;
	}

	/**
	 * Returns the held layout with the name, or null.
	 */
	public static Layout getLayout(String name) {
		for (Layout layout : layouts) {
			// The first match in sorted order wins. A null name matches nothing.
			if (layout.name.equals(name)) {
				return layout;
			}
		}
		return null;
	}
}
