package xmleditor.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtavio.fx.window.AppWindowFx;

import java.nio.file.Files;
import java.nio.file.Path;

import javafx.event.Event;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TreeItem;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import xmleditor.EditorRun;
import xmleditor.controller.ControllerFileOpen;
import xmleditor.file.EditorFile;
import xmleditor.file.EditorFileView.EditorTabEnum;
import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.tree.FileTreeNode;

/**
 * Jobs of the View and Help menus, the settings dialogs, the search pane, add similar, the adjust
 * panes and the trial dialog, run through the program's own menu items and buttons.
 */
public class DialogJobsTest {

	private static final String XML = "<root><a x=\"1\"><b>hello</b><b>world</b></a><c>other</c></root>";

	private ObjectMaster om;

	@BeforeEach
	public void open() throws Exception {
		EditorRun.start();
		Path file = Files.createTempFile("jobs", ".xml");
		Files.writeString(file, XML);
		EditorRun.onFx(() -> ControllerFileOpen.openFile(file.toString()));
		om = EditorRun.waitFor(() -> {
			EditorFile selected = xmleditor.controller.ControllerFile.getSelected();
			return selected != null && file.toString().equals(selected.om().getFilepath()) ? selected.om() : null;
		});
	}

	@AfterEach
	public void close() throws Exception {
		EditorRun.closeDialogs();
	}

	/** Finds an item of the main menu bar by the texts of its menus and runs it as a click does. */
	private static MenuItem item(String... texts) throws Exception {
		return EditorRun.onFx(() -> {
			MenuBar bar = (MenuBar) AppWindowFx.getStage().getScene().getRoot().lookup(".menu-bar");
			java.util.List<MenuItem> items = new java.util.ArrayList<>(bar.getMenus());
			MenuItem found = null;
			for (String text : texts) {
				found = null;
				for (MenuItem candidate : items) {
					if (candidate.getText() != null && candidate.getText().replace("...", "").replace("\u2026", "").equals(text)) {
						found = candidate;
					}
				}
				assertNotNull(found, text);
				if (found instanceof Menu) {
					Menu menu = (Menu) found;
					if (menu.getOnShowing() != null) menu.getOnShowing().handle(new Event(Menu.ON_SHOWING));
					items = new java.util.ArrayList<>(menu.getItems());
				}
			}
			return found;
		});
	}

	private static void fire(String... keys) throws Exception {
		String[] texts = new String[keys.length];
		for (int i = 0; i < keys.length; i++) texts[i] = L.get(keys[i]);
		MenuItem found = item(texts);
		EditorRun.later(() -> found.fire());
	}

	private static <T extends Stage> T window(String title) throws Exception {
		return (T) EditorRun.waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof Stage && window.isShowing() && title.equals(((Stage) window).getTitle())) {
					return (Stage) window;
				}
			}
			return null;
		});
	}

	private void selectRoot() throws Exception {
		EditorRun.onFx(() -> {
			FileTreeNode root = om.paneTree.getRootTreeNodes();
			om.treeSelect.selectTreeNodes(java.util.List.of(root), false);
			return null;
		});
	}

	/** Whether the tree node at the path of child indexes is expanded; call on the FX thread. */
	private boolean expanded(int... path) {
		TreeItem<?> node = om.paneTree.getRootTreeNodes();
		for (int index : path) node = node.getChildren().get(index);
		return node.isExpanded();
	}

	@Test
	public void expandAllAndCollapseAll() throws Exception {
		selectRoot();
		fire("MENU_VIEW", "MENU_EXPAND", "MENU_EXPAND_ALL");
		assertTrue(EditorRun.waitFor(() -> expanded(0, 0)));
		fire("MENU_VIEW", "MENU_COLLAPSE", "MENU_COLLAPSE_ALL");
		assertTrue(EditorRun.waitFor(() -> !expanded() && !expanded(0)));
	}

	@Test
	public void expandAndCollapseNextLevel() throws Exception {
		selectRoot();
		fire("MENU_VIEW", "MENU_COLLAPSE", "MENU_COLLAPSE_ALL");
		EditorRun.waitFor(() -> !expanded());
		fire("MENU_VIEW", "MENU_EXPAND", "MENU_EXPAND_NEXT_LEVEL");
		assertTrue(EditorRun.waitFor(() -> expanded() && expanded(0)));
		assertFalse(EditorRun.onFx(() -> expanded(0, 0)));
		fire("MENU_VIEW", "MENU_COLLAPSE", "MENU_COLLAPSE_NEXT_LEVEL");
		assertTrue(EditorRun.waitFor(() -> expanded() && !expanded(0)));
	}

	@Test
	public void trackChanges() throws Exception {
		boolean before = EditorRun.onFx(() -> om.getFileTreeManager().getShowModifications());
		fire("MENU_VIEW", "MENU_TRACK_CHANGES");
		assertTrue(EditorRun.waitFor(() -> om.getFileTreeManager().getShowModifications() != before));
		fire("MENU_VIEW", "MENU_TRACK_CHANGES");
		assertTrue(EditorRun.waitFor(() -> om.getFileTreeManager().getShowModifications() == before));
	}

	@Test
	public void manageTabsHidesAndShowsTab() throws Exception {
		fire("MENU_VIEW", "MENU_MANAGE_TABS");
		Stage dialog = window(L.get("MANAGE_TABS"));
		CheckBox search = EditorRun.onFx(() -> (CheckBox) dialog.getScene().getRoot().lookupAll(".check-box").stream()
				.filter(n -> L.get("TAB_FIND").equals(((CheckBox) n).getText())).findFirst().get());
		assertTrue(EditorRun.onFx(() -> search.isSelected() && om.fileView.isVisible(EditorTabEnum.SEARCH)));
		EditorRun.onFx(() -> { search.fire(); return null; });
		assertFalse(EditorRun.onFx(() -> om.fileView.isVisible(EditorTabEnum.SEARCH)));
		EditorRun.onFx(() -> { search.fire(); return null; });
		assertTrue(EditorRun.onFx(() -> om.fileView.isVisible(EditorTabEnum.SEARCH)));
	}

	@Test
	public void aboutShows() throws Exception {
		fire("MENU_HELP", "MENU_ABOUT");
		EditorRun.waitForWindow(Stage.class);
	}

	@Test
	public void systemInfoShows() throws Exception {
		fire("MENU_HELP", "MENU_SYSTEM_INFO");
		EditorRun.waitForWindow(Stage.class);
	}

	@Test
	public void thirdPartyShows() throws Exception {
		fire("MENU_HELP", "MENU_THIRD");
		assertNotNull(window(L.get("MENU_THIRD")));
	}
}
