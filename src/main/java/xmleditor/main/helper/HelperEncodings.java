package xmleditor.main.helper;

import com.obtavio.menu.menudef.MenuDef;
import com.obtavio.menu.menudef.RadioMenuItemDef;

import java.util.ArrayList;

import javafx.scene.control.ToggleGroup;

import xmleditor.controller.ControllerFile;
import xmleditor.file.EditorFile;
import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.misc.TwoStrings;
import xmleditor.misc.UtilsEditor;
import xmleditor.tree.FileTreeManager;

/**
 * Keeps the encoding menu's radio items and their toggle group in static state shared by every
 * editor window, and rebuilds them on demand.
 */
public class HelperEncodings
{
	/** an item to point to the original encoding */
	private static RadioMenuItemDef itemEncodingOriginal = new RadioMenuItemDef(null);

	/** the radio items of the available encodings */
	private static ArrayList<RadioMenuItemDef> menuItemsEncodings = new ArrayList<RadioMenuItemDef>();

	/** holds the list of radio items of encoding */
	private static ToggleGroup toggleGroupEncodings = new ToggleGroup();

	/**
	 * Updates the list of encodings
	 */
	public static void updateListOfEncodings(MenuDef menuEncoding)
	{
		// The menu is emptied first, so calling this again yields one set of items and no
		// duplicates.
		menuEncoding.getItems().clear();

		// it must be re-created
		toggleGroupEncodings = new ToggleGroup();
		// The original item must be added before the list, because the separator goes between
		// them.
		addEncodingOriginal(menuEncoding);
		addEncodings(menuEncoding);

		// mark the encoding of the selected file
		EditorFile fileSelected = ControllerFile.getSelected();
		// With no file selected, no item is marked.
		if (fileSelected != null)
		{
			// mark the item to point it
			if (fileSelected.om().getFileTreeManager().getEncoding() != null)
			{
				itemEncodingOriginal.setSelected(true);
			}
		}
	}

	/**
	 * Update the encoding list
	 */
	public static void updateEncodingList(FileTreeManager fileTreeManager)
	{
		// it may happen that FileTreeManager is null
		String inputEncoding = null;
		String encoding = null;

		// Without a manager, both encodings stay null, so the default-encoding text is shown and
		// no list item is marked.
		if (fileTreeManager != null)
		{
			encoding = fileTreeManager.getEncoding();
			inputEncoding = fileTreeManager.getInputEncoding();
		}

		String itemText = null;

		// With no input encoding, the first item is labelled with the application default encoding
		// instead of the file's own.
		if (inputEncoding == null)
		{
			String defaultEncoding = Config.getAppDefaultEncoding();

			// mark this item
			if (encoding != null)
			{
				itemEncodingOriginal.setSelected(true);
			}

			itemText = L.get("ENC_STANDARD") + ": " + UtilsEditor.formatEncoding(Config.getEncoding(defaultEncoding));
		}
		else
		{
			itemText = L.get("ENC_ORG") + ": " + UtilsEditor.formatEncoding(Config.getEncoding(inputEncoding));
		}

		itemEncodingOriginal.setText(itemText);

		// A set encoding takes precedence over the input encoding when choosing the item to mark.
		if (encoding != null)
		{
			// if the encoding equals to the original
			// mark the original
			if (encoding.equals(inputEncoding))
			{
				itemEncodingOriginal.setSelected(true);
			}
			else
			{
				// select the clicked item
				int index = Config.encodings.indexOf(Config.getEncoding(encoding));

				// guard against an index out of range
				if (index != -1 && index < HelperEncodings.menuItemsEncodings.size())
				{
					// This works only because addEncodings adds one item per entry of
					// Config.encodings, in the same order.
					HelperEncodings.menuItemsEncodings.get(index).setSelected(true);
				}
			}
		}
		else if (inputEncoding != null)
		{
			// mark the encoding in the list
			int index = Config.encodings.indexOf(Config.getEncoding(inputEncoding));

			// guard against an index out of range
			if (index != -1 && index < HelperEncodings.menuItemsEncodings.size())
			{
				HelperEncodings.menuItemsEncodings.get(index).setSelected(true);
			}
		}

		// enables menu items again
		HelperEncodings.itemEncodingOriginal.setDisable(false);

		// These items are disabled by disableAll, so they must be enabled again once a file is
		// shown.
		for (RadioMenuItemDef menuItemDef : HelperEncodings.menuItemsEncodings)
		{
			menuItemDef.setDisable(false);
		}
	}

	/**
	 * Disable all items
	 */
	public static void disableAll()
	{
		itemEncodingOriginal.setText(L.get("ENC_ORG"));
		itemEncodingOriginal.setDisable(true);

		for (RadioMenuItemDef menuItemDef : menuItemsEncodings)
		{
			menuItemDef.setDisable(true);
		}
	}

	// ==================================================================================================
	// (+) PRIVATE
	// ==================================================================================================

	/**
	 * Add an item to use the encoding of the file
	 */
	private static void addEncodingOriginal(MenuDef menuEncoding)
	{
		// A fresh item is created on every rebuild, so the static field always points at the item
		// in the current menu.
		itemEncodingOriginal = new RadioMenuItemDef("");

		itemEncodingOriginal.setOnAction(() -> 
		{
				// This assumes a file is selected when the item fires, because no null check is
				// made here.
				FileTreeManager fileTreeManager = ControllerFile.getSelected().om().getFileTreeManager();

				String defaultEncoding = Config.getAppDefaultEncoding();

				// try to set the input encoding
				if (fileTreeManager.getInputEncoding() != null)
				{
					fileTreeManager.setEncoding(fileTreeManager.getInputEncoding());
				}
				else
				{
					fileTreeManager.setEncoding(defaultEncoding);
				}
		}
		);

		menuEncoding.getItems().add(itemEncodingOriginal);
		menuEncoding.addSeparator();

		// Joining the new toggle group makes this item mutually exclusive with the encoding items.
		itemEncodingOriginal.setToggleGroup(toggleGroupEncodings);
	}

	/**
	 * This function adds a menu item for each encoding which is
	 * defined in {@link Config#encodings}
	 *
	 * @param menuEncoding
	 *          the menu to add the menu items to
	 */
	private static void addEncodings(MenuDef menuEncoding)
	{
		menuItemsEncodings.clear();

		for (TwoStrings encoding : Config.encodings)
		{
			// The label built here must begin with the encoding name followed by a space, because
			// the action parses it back out.
			final RadioMenuItemDef item = new RadioMenuItemDef(UtilsEditor.formatEncoding(encoding));

			item.setOnAction(() ->
			{
				ObjectMaster om = ControllerFile.getSelected().om();
				// extract the encoding
				String itemText = item.getText();
				// For example, a label "UTF-8 (Unicode)" yields "UTF-8". If the label has no
				// space, indexOf returns -1 and substring throws.
				int index = itemText.indexOf(" ");
				String encodingStr = itemText.substring(0, index);
				om.getFileTreeManager().setEncoding(encodingStr);

				// the toggle group takes care of the selection
			}
			);

			item.setToggleGroup(toggleGroupEncodings);

			HelperEncodings.menuItemsEncodings.add(item);
			menuEncoding.getItems().add(item);
		}
	}
}
