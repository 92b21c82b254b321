/*
 * Builds the Tools menu with two "add similar" submenus and an F9 item that opens the modificator
 * in the file panes view. The submenu entries are recomputed from the first selected tree node
 * each time the menu is shown. When there is nothing to suggest, each submenu shows its own
 * disabled placeholder.
 */
package xmleditor.main.menu;

import com.obtavio.fx.util.FxKeyUtils;
import com.obtavio.menu.menudef.MenuDef;
import com.obtavio.menu.menudef.MenuItemDef;
import com.obtavio.menu.menudef.base.MenuEntryDef;

import java.util.List;

import xmleditor.controller.ControllerFile;
import xmleditor.file.EditorFile;
import xmleditor.lang.L;
import xmleditor.misc.SimilarListHelper;
import xmleditor.state.AppInst;
import xmleditor.tree.FileTreeNode;

public class MenuTools extends MenuBase {

    private MenuDef menuAddSimilarEmpty;
    private MenuDef menuAddSimilarFilled;
    private MenuItemDef itemModificator;

    /**
     * One disabled placeholder per submenu; applyDummyItems puts them back whenever there is no
     * selected node to build suggestions from.
     */
    private MenuItemDef dummyItemEmpty = new MenuItemDef("[" + L.get("NO_SUGGESTIONS") + "]");
    private MenuItemDef dummyItemFilled = new MenuItemDef("[" + L.get("NO_SUGGESTIONS") + "]");

    public MenuTools() {
        super(L.get("MENU_TOOLS"));
        initItems();
    }

    private void initItems() {
        menuAddSimilarEmpty = new MenuDef(L.get("MENU_ADD_SIMILAR_EMPTY"));
        menuAddSimilarFilled = new MenuDef(L.get("MENU_ADD_SIMILAR_FILLED"));
        itemModificator = new MenuItemDef(L.get("MENU_MODIFICATOR"));

        itemModificator.setAccelerator(FxKeyUtils.key("F9"));

        dummyItemEmpty.setDisable(true);
        dummyItemFilled.setDisable(true);

        itemModificator.setOnAction(() -> AppInst.filepanesView.openModificator());

        applyDummyItems();

        List<MenuEntryDef> items = menu.getItems();
        items.add(menuAddSimilarEmpty);
        items.add(menuAddSimilarFilled);
        menu.addSeparator();
        items.add(itemModificator);
    }

    /**
     * Drops any previous suggestions and leaves only the placeholders; refill is called after each
     * item list changes.
     */
    private void applyDummyItems() {
        menuAddSimilarEmpty.getItems().clear();
        menuAddSimilarFilled.getItems().clear();
        menuAddSimilarEmpty.getItems().add(dummyItemEmpty);
        menuAddSimilarFilled.getItems().add(dummyItemFilled);
        menuAddSimilarEmpty.refill();
        menuAddSimilarFilled.refill();
    }

    @Override
    public void updateOnShowing() {

        EditorFile selected = ControllerFile.getSelected();
        boolean canAddSimilar = false;
        // Both submenus are enabled only when a file is selected and at least one of its tree
        // nodes is selected.
        if ((selected != null) && (selected.om().getSelectedTreeNodes().size() > 0)) {
            canAddSimilar = true;
        }

        menuAddSimilarEmpty.setDisable(!canAddSimilar);
        menuAddSimilarFilled.setDisable(!canAddSimilar);

        updateAddSimilar();
    }

    /**
     * With no selected file it returns without touching the submenus, which updateOnShowing has
     * just disabled. Otherwise only the first selected node is used, and a new SimilarListHelper
     * fills each submenu: true for the empty variant, false for the filled one.
     */
    private void updateAddSimilar() {
        EditorFile selected = ControllerFile.getSelected();
        if (selected == null) return;

        List<FileTreeNode> treeNodes = selected.om().getSelectedTreeNodes();
        if (treeNodes.isEmpty()) {
            applyDummyItems();
            return;
        }

        FileTreeNode first = treeNodes.get(0);

        SimilarListHelper similarListHelper1 = new SimilarListHelper(selected.om());
        similarListHelper1.updateItems(menuAddSimilarEmpty, first, true);

        SimilarListHelper similarListHelper2 = new SimilarListHelper(selected.om());
        similarListHelper2.updateItems(menuAddSimilarFilled, first, false);
    }

    @Override
    public void updateOnHiding() {
    }

}
