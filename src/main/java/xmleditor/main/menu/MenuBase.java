package xmleditor.main.menu;

import com.obtavio.menu.factory.MenuFactory;
import com.obtavio.menu.menudef.MenuDef;
import com.obtavio.menu.menudef.base.MenuEntryDef;

import javafx.scene.control.Menu;

import javax.swing.JMenu;

import xmleditor.util.FxUtil;

/**
 * Base of the menus of the menu bar. The subclass adds its entries to {@link #menu}; the toolkit
 * menu is built on the first call of getMenuFx or getMenuSwing. Item states are updated each
 * time the menu shows and hides.
 */
public abstract class MenuBase {

	protected MenuDef menu;
	private Menu menuFx;
	private JMenu menuSwing;

	public MenuBase(String text) {
		menu = new MenuDef(text);
		// The overrides run when the menu shows or hides, not during construction.
		menu.setOnShowing(() -> updateOnShowing());
		menu.setOnHiding(() -> updateOnHiding());
	}

	public Menu getMenuFx() {
		// Built once. Later calls return the same menu, and both toolkits can be built from the
		// one definition.
		if (menuFx == null) {
			menuFx = MenuFactory.createMenuFx(menu);
		}
		return menuFx;
	}

	public JMenu getMenuSwing() {
		if (menuSwing == null) {
			menuSwing = MenuFactory.createMenuSwing(menu);
		}
		return menuSwing;
	}

	/** Sets the icon of the entry from an image file of the application. */
	protected void setImg(MenuEntryDef entry, String filename) {
		entry.setImage(FxUtil.getIcon(filename));
	}

	/** Updates the entries before the menu shows. */
	public abstract void updateOnShowing();

	/** Called after the menu has closed. */
	public abstract void updateOnHiding();

	/** Called when the selected file or its content changes. */
	public void updateOnFileChanged() {
	}
}
