/*
 * Builds the View menu: a track-changes check item, tree and text radio items, expand and collapse
 * submenus, tab management and two options dialogs. The track, radio, expand and collapse actions
 * each look up the selected EditorFile when they fire and do nothing without one. updateOnShowing
 * disables file-dependent entries and syncs the radio items to the current view.
 * updateOnFileChanged syncs the track-changes check from the file's tree manager, and
 * updateOnHiding re-enables the track and expand/collapse items.
 */
package xmleditor.main.menu;

import com.obtavio.fx.util.FxKeyUtils;
import com.obtavio.menu.menudef.CheckMenuItemDef;
import com.obtavio.menu.menudef.MenuDef;
import com.obtavio.menu.menudef.MenuItemDef;
import com.obtavio.menu.menudef.RadioMenuItemDef;
import com.obtavio.menu.menudef.base.MenuEntryDef;

import java.awt.event.KeyEvent;
import java.util.List;

import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyCode;

import javax.swing.KeyStroke;

import xmleditor.controller.ControllerFile;
import xmleditor.controller.ControllerFileAdjust;
import xmleditor.dialogs.util.DialogOptionsController;
import xmleditor.file.EditorFile;
import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.misc.App;

public class MenuView extends MenuBase {

    private CheckMenuItemDef itemTrackChanges;
    private RadioMenuItemDef radioShowTree;
    private RadioMenuItemDef radioShowText;

    /**
     * A JavaFX ToggleGroup shared by both radio items, so only one of tree view and text view is
     * selected at a time.
     */
    private ToggleGroup groupShow;

    private MenuDef menuExpand;
    private MenuDef menuCollapse;
    private MenuItemDef itemExpandNextLevel;
    private MenuItemDef itemExpandAll;
    private MenuItemDef itemCollapseNextLevel;
    private MenuItemDef itemCollapseAll;
    private MenuItemDef itemMainOptions;
    private MenuItemDef itemOptions;
    private MenuItemDef itemManageTabs;

    public MenuView() {
        super(L.get("MENU_VIEW"));
        init();
        initItems();
    }

    private void init() {
        itemTrackChanges = new CheckMenuItemDef(L.get("MENU_TRACK_CHANGES"));
        radioShowTree = new RadioMenuItemDef(L.get("MENU_SHOW_TREE"));
        radioShowText = new RadioMenuItemDef(L.get("MENU_SHOW_TEXT"));

        groupShow = new ToggleGroup();
        radioShowTree.setToggleGroup(groupShow);
        radioShowText.setToggleGroup(groupShow);

        menuExpand = new MenuDef(L.get("MENU_EXPAND"));
        menuCollapse = new MenuDef(L.get("MENU_COLLAPSE"));
        itemExpandNextLevel = new MenuItemDef(L.get("MENU_EXPAND_NEXT_LEVEL"));
        itemExpandAll = new MenuItemDef(L.get("MENU_EXPAND_ALL"));
        itemCollapseNextLevel = new MenuItemDef(L.get("MENU_COLLAPSE_NEXT_LEVEL"));
        itemCollapseAll = new MenuItemDef(L.get("MENU_COLLAPSE_ALL"));

        itemMainOptions = new MenuItemDef(L.dots("MENU_MAIN_OPTIONS"));
        itemOptions = new MenuItemDef(L.dots("MENU_OPTIONS"));
        itemManageTabs = new MenuItemDef(L.dots("MENU_MANAGE_TABS"));

        // On a Mac the expand and collapse items also get Swing KeyStrokes that match their JavaFX
        // accelerators. Meta+Right expands one level and Meta+Shift+Right expands all; Left does
        // the same for collapsing.
        if (App.isMac) {
            itemExpandNextLevel.setKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.META_DOWN_MASK));
            itemExpandAll.setKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.META_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK));

            itemCollapseNextLevel.setKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.META_DOWN_MASK));
            itemCollapseAll.setKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.META_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK));
        }

        itemExpandNextLevel.setAccelerator(FxKeyUtils.metaByCode(KeyCode.RIGHT));
        itemExpandAll.setAccelerator(FxKeyUtils.metaShiftByCode(KeyCode.RIGHT));

        itemCollapseNextLevel.setAccelerator(FxKeyUtils.metaByCode(KeyCode.LEFT));
        itemCollapseAll.setAccelerator(FxKeyUtils.metaShiftByCode(KeyCode.LEFT));

        // Track changes uses Meta+B on a Mac, again with a matching KeyStroke, and Meta+Q
        // elsewhere. The F11 and F12 shortcuts for tree and text view are set only outside the
        // Mac.
        if (App.isMac) {
            itemTrackChanges.setAccelerator(FxKeyUtils.meta("b"));
            itemTrackChanges.setKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.META_DOWN_MASK));
        }
        else {
            itemTrackChanges.setAccelerator(FxKeyUtils.meta("q"));
            radioShowTree.setAccelerator(FxKeyUtils.key("F11"));
            radioShowText.setAccelerator(FxKeyUtils.key("F12"));
        }

    }

    /**
     * initActions runs first; then the expand and collapse items go into their submenus, and all
     * entries are appended to the inherited menu in display order.
     */
    private void initItems() {
        List<MenuEntryDef> items = menu.getItems();

        initActions();

        menuExpand.getItems().add(itemExpandNextLevel);
        menuExpand.getItems().add(itemExpandAll);

        menuCollapse.getItems().add(itemCollapseNextLevel);
        menuCollapse.getItems().add(itemCollapseAll);

        items.add(itemTrackChanges);
        menu.addSeparator();
        items.add(radioShowTree);
        items.add(radioShowText);
        menu.addSeparator();
        items.add(menuExpand);
        items.add(menuCollapse);
        menu.addSeparator();
        items.add(itemManageTabs);
        menu.addSeparator();
        items.add(itemMainOptions);
        items.add(itemOptions);
    }

    private void initActions() {
        itemTrackChanges.setOnAction(() -> {
            EditorFile file = ControllerFile.getSelected();
            if (file == null) return;

            // The check item's current state becomes the file's show-modifications flag.
            file.setShowModifications(itemTrackChanges.getSelected());
        });

        // The radio shortcuts can fire while the menu is closed, so return when no file is
        // selected.
        radioShowTree.setOnAction(() -> {
            EditorFile file = ControllerFile.getSelected();
            if (file == null) return;
            file.openTree();
        });
        radioShowText.setOnAction(() -> {
            EditorFile file = ControllerFile.getSelected();
            if (file == null) return;
            file.openCode(false);
        });

        itemExpandNextLevel.setOnAction(() -> {
            EditorFile file = ControllerFile.getSelected();
            if (file == null) return;
            ObjectMaster om = file.om();
            om.paneTree.expandNextLevel();
        });
        itemExpandAll.setOnAction(() -> {
            EditorFile file = ControllerFile.getSelected();
            if (file == null) return;
            ObjectMaster om = file.om();
            om.paneTree.expandAllLevels();
        });

        itemCollapseNextLevel.setOnAction(() -> {
            EditorFile file = ControllerFile.getSelected();
            if (file == null) return;
            ObjectMaster om = file.om();
            om.paneTree.collapseNextLevel();
        });
        itemCollapseAll.setOnAction(() -> {
            EditorFile file = ControllerFile.getSelected();
            if (file == null) return;
            ObjectMaster om = file.om();
            om.paneTree.collapseAllLevels();
        });

        itemMainOptions.setOnAction(() -> DialogOptionsController.openDialogMainSettings(false));
        itemOptions.setOnAction(() -> DialogOptionsController.showOptionsDialog(null));

        itemManageTabs.setOnAction(() -> {
            ObjectMaster om = ControllerFile.getSelected().om();
            ControllerFileAdjust.openDialogManageTabs(om);
        });

    }

    /**
     * Every file-dependent entry, including the items inside the expand and collapse submenus, is
     * disabled when no file is selected; setValues then syncs the radio items.
     */
    @Override
    public void updateOnShowing() {

        EditorFile fileSelected = ControllerFile.getSelected();
        boolean fileOpened = fileSelected != null;

        itemTrackChanges.setDisable(!fileOpened);

        menuExpand.setDisable(!fileOpened);
        menuCollapse.setDisable(!fileOpened);
        radioShowTree.setDisable(!fileOpened);
        radioShowText.setDisable(!fileOpened);
        itemManageTabs.setDisable(!fileOpened);

        itemExpandNextLevel.setDisable(!fileOpened);
        itemExpandAll.setDisable(!fileOpened);
        itemCollapseNextLevel.setDisable(!fileOpened);
        itemCollapseAll.setDisable(!fileOpened);

        setValues();
    }

    /**
     * With no selected file, the check state is left as it was.
     */
    @Override
    public void updateOnFileChanged() {
        EditorFile selected = ControllerFile.getSelected();
        if (selected != null) {
            boolean trackSelected = selected.om().getFileTreeManager().getShowModifications();
            itemTrackChanges.setSelected(trackSelected);
        }
    }

    /**
     * Text view is selected only when a file is selected and shows its code; with no file, tree
     * view is selected. Exactly one radio item is therefore selected after each call.
     */
    private void setValues() {
        EditorFile fileSelected = ControllerFile.getSelected();
        boolean fileOpened = fileSelected != null;

        boolean codeVisible = false;
        if (fileOpened) codeVisible = fileSelected.isCodeVisible();

        radioShowText.setSelected(codeVisible);
        radioShowTree.setSelected(!codeVisible);
    }

    /**
     * Re-enables the track-changes and expand/collapse items once the menu is hidden; their
     * handlers return early when no file is selected. The radio items, submenus and Manage Tabs
     * keep the state that updateOnShowing gave them.
     */
    @Override
    public void updateOnHiding() {
        itemTrackChanges.setDisable(false);
        itemExpandNextLevel.setDisable(false);
        itemExpandAll.setDisable(false);
        itemCollapseNextLevel.setDisable(false);
        itemCollapseAll.setDisable(false);
    }
}
