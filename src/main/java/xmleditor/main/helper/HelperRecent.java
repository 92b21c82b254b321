package xmleditor.main.helper;

import com.obtavio.menu.menudef.MenuDef;
import com.obtavio.menu.menudef.MenuItemDef;
import com.obtavio.misc.StringUtils;

import components.recent.FileListEntry;

import java.io.File;
import java.util.ArrayList;

import xmleditor.controller.ControllerFileOpen;
import xmleditor.lang.L;
import xmleditor.misc.ConfigRecent;

public class HelperRecent
{
	/**
	 * Fills the menu with the recently opened files
	 */
	public static void recentListShown(MenuDef menuRecent)
	{
		menuRecent.getItems().clear();
		// The recent list is re-read each time the menu is shown, so it reflects changes made
		// elsewhere.
		ConfigRecent.readOpenedRecent();

		int counter = 0;

		if (ConfigRecent.openedRecent != null)
		{
			for (ArrayList<String> entry : ConfigRecent.openedRecent)
			{
				// calculate the length of each file
				int lengthPerFile = 120 / entry.size();
				// The first four characters of the stored text are dropped, and the rest is used
				// as the path to open.
				String xmlRecent = ConfigRecent.getXmlFileRecent(entry).substring(4);
				String xmlRecentLimited = StringUtils.limitText(xmlRecent, lengthPerFile);
				MenuItemDef menuItem = new MenuItemDef(xmlRecentLimited, false);

				menuItem.setOnAction(() -> openRecent(xmlRecent));

				menuRecent.getItems().add(menuItem);

				// so that the list is not too long
				if (++counter > 20)
					break;
			}
		}

		// Shows a disabled placeholder, so the menu is never empty.
		if (ConfigRecent.openedRecent == null || ConfigRecent.openedRecent.isEmpty())
		{
			MenuItemDef dummy = new MenuItemDef(L.get("NO_ENTRIES"));
			dummy.setDisable(true);
			menuRecent.getItems().add(dummy);
		}
	}

	/**
	 * Opens a recently opened file
	 *
	 * @param filepath
	 *          the path to the file to open
	 */
	private static void openRecent(String filepath)
	{
		File fileSelected = new File(filepath);
		FileListEntry entry = FileListEntry.get(fileSelected, null);
		ControllerFileOpen.applyOpenFileEntry(entry, true);
	}
}
