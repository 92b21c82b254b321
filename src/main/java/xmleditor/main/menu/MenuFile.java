/*
 * Builds the File menu: init creates the entries with labels, icons and shortcuts, then initItems
 * wires each entry to a controller or helper and appends it to the inherited menu in display
 * order. The constructor then loads the favorites config. The encodings and recent-files submenus
 * start with one placeholder each and are filled by their showing handlers. updateOnShowing
 * recomputes which entries are enabled from the selected file and the selected content, and syncs
 * the favorite check box with ConfigFavorites.
 */
package xmleditor.main.menu;

import com.obtavio.fx.util.FxKeyUtils;
import com.obtavio.fx.window.AppWindowFx;
import com.obtavio.menu.menudef.CheckMenuItemDef;
import com.obtavio.menu.menudef.MenuDef;
import com.obtavio.menu.menudef.MenuItemDef;
import com.obtavio.menu.menudef.base.MenuEntryDef;

import java.io.File;
import java.util.List;

import xmleditor.controller.ControllerFile;
import xmleditor.controller.ControllerFileClose;
import xmleditor.controller.ControllerFileOpen;
import xmleditor.controller.ControllerFileSave;
import xmleditor.dialogs.DialogExport;
import xmleditor.file.EditorFile;
import xmleditor.files.ContentInst;
import xmleditor.lang.L;
import xmleditor.main.helper.HelperEncodings;
import xmleditor.main.helper.HelperFile;
import xmleditor.main.helper.HelperRecent;
import xmleditor.misc.App;
import xmleditor.misc.ConfigFavorites;
import xmleditor.state.AppInst;
import xmleditor.state.AppWindow;

public class MenuFile extends MenuBase {

    private MenuItemDef itemNew;
    private MenuItemDef itemOpen;
    private MenuItemDef itemClose;
    private MenuItemDef itemSave;
    private MenuItemDef itemSaveAs;
    private MenuItemDef itemPrint;
    private MenuItemDef itemExport;
    private MenuItemDef itemExit;
    /**
     * Its checked state is set in updateOnShowing from ConfigFavorites and read back in
     * favoriteSelected, so the box reflects whether the selected file's disk file is a favorite.
     */
    private CheckMenuItemDef itemFavorite;

    /** "encodings"-submenu is electively filled when shown (see {@link #encodingsMenuSelected()}) */
    private MenuDef menuEncodings;
    /** "last opened files"-submenu is electively filled when shown (see {@link HelperRecent#recentListShown}) */
    private MenuDef menuRecent;


    /**
     * init must run before initItems, which dereferences every field init creates.
     */
    public MenuFile() {
        super(L.get("MENU_FILE"));
        init();
        initItems();

        // Loads the stored favorites after the menu is built; updateOnShowing later queries them
        // through ConfigFavorites.isFavorite.
        ConfigFavorites.readFavorites();
    }


    private void init() {
        itemNew = new MenuItemDef(L.get("MENU_NEW"));
        itemOpen = new MenuItemDef(L.get("MENU_OPEN"));
        itemClose = new MenuItemDef(L.get("MENU_CLOSE"));
        itemSave = new MenuItemDef(L.get("MENU_SAVE"));
        itemSaveAs = new MenuItemDef(L.get("MENU_SAVE_AS"));
        itemPrint = new MenuItemDef(L.get("MENU_PRINT"));
        itemExport = new MenuItemDef(L.dots("MENU_EXPORT"));
        menuEncodings = new MenuDef(L.get("MENU_ENCODING"));
        menuRecent = new MenuDef(L.get("MENU_RECENT"));
        itemFavorite = new CheckMenuItemDef(L.get("MENU_FAVORITE"));
        itemExit = new MenuItemDef(L.get("MENU_EXIT"));

        setImg(itemNew, "_neu.gif");
        setImg(itemOpen, "_open.gif");
        setImg(itemSave, "_save.png");
        setImg(itemSaveAs, "save_all.gif");
        setImg(itemPrint, "img/printer.png");
        setImg(menuRecent, "_open.gif");

        itemNew.setAccelerator(FxKeyUtils.meta("n"));
        itemOpen.setAccelerator(FxKeyUtils.meta("o"));
        itemClose.setAccelerator(FxKeyUtils.meta("w"));
        itemPrint.setAccelerator(FxKeyUtils.meta("p"));
        itemExport.setAccelerator(FxKeyUtils.meta("r"));
        itemSave.setAccelerator(FxKeyUtils.meta("s"));
        itemSaveAs.setAccelerator(FxKeyUtils.metaShift("s"));

        // logic of submenus .. filled by event (see encodingsMenuSelected)
        menuRecent.getItems().add(new MenuItemDef(null));
        // Each placeholder has no text and keeps its submenu at exactly one item, which the size
        // check in encodingsMenuSelected treats as not yet filled.
        menuEncodings.getItems().add(new MenuItemDef(null));
    }

    private void initItems() {
        itemNew.setOnAction(() -> HelperFile.showNewFileDialog());
        itemOpen.setOnAction(() -> ControllerFileOpen.doOpen());
        itemClose.setOnAction(() -> ControllerFileClose.closeFileSelected(true, null));
        itemSave.setOnAction(() -> ControllerFileSave.doSaveSelected());
        itemSaveAs.setOnAction(() -> ControllerFileSave.doSaveAs(true));
        itemPrint.setOnAction(() -> HelperFile.filePrint());
        itemExport.setOnAction(() -> {
            DialogExport dialog = new DialogExport(AppWindowFx.getStage());
            dialog.open();
        });
        itemFavorite.setOnAction(() -> favoriteSelected());

        menuEncodings.setOnShowing(() -> encodingsMenuSelected());
        // The recent list is rebuilt on every showing, unlike the encodings list, which is filled
        // once; refill follows the item change, as in encodingsMenuSelected.
        menuRecent.setOnShowing(() -> {
            HelperRecent.recentListShown(menuRecent);
            menuRecent.refill();
        });
        itemExit.setOnAction(() -> AppWindow.closeApplication(false));

        List<MenuEntryDef> items = menu.getItems();
        items.add(itemNew);
        items.add(itemOpen);
        menu.addSeparator();
        items.add(itemClose);
        items.add(itemSave);
        items.add(itemSaveAs);
        menu.addSeparator();
        items.add(menuEncodings);
        menu.addSeparator();
        items.add(itemPrint);
        items.add(itemExport);
        menu.addSeparator();
        items.add(itemFavorite);
        items.add(menuRecent);
        // Exit is added only on non-Mac systems, so on a Mac the menu ends with the recent-files
        // submenu.
        if (App.isNotMac) {
            menu.addSeparator();
            items.add(itemExit);
        }
    }

    /**
     * Applies the check box's new state to the selected file's disk file: checked adds the File,
     * unchecked removes it by absolute path, and then the file panes view refreshes its favorites.
     * updateOnShowing enables this item only when a file is selected and its getFileOpened is
     * non-null.
     */
    private void favoriteSelected() {
        boolean isSelected = itemFavorite.getSelected();
        EditorFile selected = ControllerFile.getSelected();
        File fileOpened = selected.om().getFileTreeManager().getFileOpened();
        if (isSelected) {
            ConfigFavorites.addToFavorites(fileOpened);
        }
        else {
            ConfigFavorites.removeFavorite(fileOpened.getAbsolutePath());
        }
        AppInst.filepanesView.updateFavorites();
    }

    /**
     * The list is filled only while it holds just the placeholder (fewer than two items);
     * HelperEncodings builds it and refill applies it, and later showings skip this step. With no
     * file selected, HelperEncodings.disableAll runs and the method returns early; otherwise the
     * list is updated from the selected file's tree manager.
     */
    private void encodingsMenuSelected() {
        if (menuEncodings.getItems().size() < 2) {
            HelperEncodings.updateListOfEncodings(menuEncodings);
            menuEncodings.refill();
        }

        if (ControllerFile.getSelected() == null) {
            HelperEncodings.disableAll();
            return;
        }
        HelperEncodings.updateEncodingList(ControllerFile.getSelected().om().getFileTreeManager());
    }

    /**
     * Close depends on content being selected in the file panes view, while encodings, save,
     * save-as, print and export depend on a selected EditorFile. The favorite item is enabled only
     * when the selected file's getFileOpened is non-null; otherwise it stays disabled and
     * unchecked.
     */
    @Override
    public void updateOnShowing() {
        ContentInst contentSelected = AppInst.filepanesView.getContentSelected();
        EditorFile selected = ControllerFile.getSelected();
        boolean fileOpened = ControllerFile.getSelected() != null;
        boolean saveEnabled = fileOpened;
        boolean printEnabled = fileOpened;
        boolean canClose = true;
        if (contentSelected == null) {
            canClose = false;
        }
        boolean favoriteChangeable = false;
        boolean isFavorite = false;
        if (selected != null) {
            File file = selected.om().getFileTreeManager().getFileOpened();
            if (file != null) {
                isFavorite = ConfigFavorites.isFavorite(file);
                favoriteChangeable = true;
            }
        }

        menuEncodings.setDisable(!fileOpened);
        itemClose.setDisable(!canClose);
        itemSave.setDisable(!saveEnabled);
        itemSaveAs.setDisable(!saveEnabled);
        itemPrint.setDisable(!printEnabled);
        itemExport.setDisable(!fileOpened);
        itemFavorite.setDisable(!favoriteChangeable);
        // Always reset, so the check state never carries over from a previously selected file.
        itemFavorite.setSelected(isFavorite);

    }

    @Override
    public void updateOnHiding() {
    }

}
