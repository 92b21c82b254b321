/*
 * Builds the menu of saved table configurations. The owner fills the pattern list through
 * clearPatternItems and addPatternItem. Each time the menu shows, it is rebuilt with the edit,
 * reset and manage entries, followed by one item per pattern, grouped into submenus by path and
 * capped at a configured maximum.
 */
package xmleditor.context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javafx.collections.ObservableList;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

import xmleditor.dialogs.DialogManageTableConfigs;
import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.panes.table.PaneTableedit;
import xmleditor.panes.table.helper.PatternEntry;
import xmleditor.util.FxUtil;

public class ContextMenuTableeditConfigs {

	private ObjectMaster om;

	private ContextMenu contextMenu = new ContextMenu();
	private MenuItem itemOpenConfig;
	private MenuItem itemResetConfig;
	private MenuItem itemManage;
	private PaneTableedit paneTableedit;
	private List<PatternEntry> patternItems = new ArrayList<>();

	public ContextMenuTableeditConfigs(ObjectMaster om, PaneTableedit paneTableedit) {
		this.om = om;
		this.paneTableedit = paneTableedit;
		init();
		initActions();
		initLang();
	}

	public ContextMenu getMenu() {
		return contextMenu;
	}

	public void clearPatternItems() {
		this.patternItems.clear();
	}

	public void addPatternItem(PatternEntry entry) {
		this.patternItems.add(entry);
	}
	
	private void init() {

		itemOpenConfig = new MenuItem(L.get("TABLEEDIT_EDIT_CONFIG"));
		FxUtil.setIcon(itemOpenConfig, "img/wrench.png");
		itemResetConfig = new MenuItem(L.get("TABLEEDIT_RESET_CONFIG"));
		itemManage = new MenuItem(L.get("TABLEEDIT_MANAGE_PATTERNS"));

		ObservableList<MenuItem> items = contextMenu.getItems();

		// Only the edit item is added here, because updateItems replaces the whole list on each
		// showing.
		items.add(itemOpenConfig);
	}

	private void initActions() {
		contextMenu.setOnShowing(e -> {
			updateItems();
		});
		itemOpenConfig.setOnAction(e -> {
			paneTableedit.showTableConfiguration();
		});
		itemResetConfig.setOnAction(e -> {
			paneTableedit.resetTableConfiguration();
		});
		itemManage.setOnAction(e -> {
			paneTableedit.showDialogManageConfigs();
		});
	}

	private void initLang() {
	}

	private void updateItems() {
		ObservableList<MenuItem> items = contextMenu.getItems();

		items.clear();
		items.add(itemOpenConfig);
		items.add(new SeparatorMenuItem());
		items.add(itemResetConfig);
		items.add(itemManage);
		items.add(new SeparatorMenuItem());

		// 25 is passed as the default value when no maximum is configured.
		int entriesMax = Config.getIntProperty(DialogManageTableConfigs.KEY_MAX_COUNT_IN_LIST, 25);
		// Submenus are looked up by path, but they are added to the menu in first-seen order, not
		// in the map's sorted order.
		Map<String, Menu> menues = new TreeMap<>();
		int count = 0;
		for (PatternEntry entry: this.patternItems) {
			String path = entry.path;
			// The cap counts only top-level entries: each new submenu and each ungrouped item adds
			// one, and items joining an existing submenu add none. The check runs before each
			// entry. With a maximum of 2 and paths a, a, empty, b, the two a entries share one
			// submenu, the empty path adds an item, and b meets the cap, so the disabled notice is
			// added and the loop stops. A list that ends exactly at the cap shows no notice.
			if (count == entriesMax) {
				MenuItem menuItem = new MenuItem(L.get("TABLE_CONFIGS_TOO_MANY_ENTRIES"));
				menuItem.setDisable(true);
				items.add(menuItem);
				break;
			}
			Menu menu = null;
			if (!path.isEmpty()) {
				menu = menues.get(path);
				if (menu == null) {
					menu = new Menu(path);
					menues.put(path, menu);
					items.add(menu);
					++count;
				}
			}
			String title = entry.pattern.title;
			MenuItem menuItemRef = new MenuItem(title);
			// Mnemonic parsing is off so that underscores in titles show as typed.
			menuItemRef.setMnemonicParsing(false);
			menuItemRef.setOnAction(e -> {
				paneTableedit.onSelectPattern(entry.pattern);
			});
			if (menu != null) {
				menu.getItems().add(menuItemRef);
			} else {
				items.add(menuItemRef);
				++count;
			}
		}
	}
}
