/*
 * Drives the editor as a user would, for the jobs of the View, Edit, Tools and Help menus, the
 * settings dialogs, the search pane and the adjust panes. Before each test the editor is started
 * and a temporary XML file is opened; its ObjectMaster is held in om. Menu items, dialogs and
 * controls are found by their localised texts and fired on the FX thread through EditorRun.onFx or
 * EditorRun.later. Results that arrive later are polled with EditorRun.waitFor. Tests that change
 * stored settings put the old values back in finally blocks.
 */
package xmleditor.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtavio.application.lang.LangHelper;
import com.obtavio.application.lang.LangHelper.Language;
import com.obtavio.fx.window.AppWindowFx;
import com.obtavio.misc.ClipboardUtils;
import com.obtavio.misc.LicenseConstants;
import com.obtavio.misc.LicenseProduct;

import java.nio.file.Files;
import java.nio.file.Path;

import javafx.event.Event;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.jdom2.Content;
import org.jdom2.Element;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import xmleditor.EditorRun;
import xmleditor.controller.ControllerFile;
import xmleditor.controller.ControllerFileOpen;
import xmleditor.file.EditorFile;
import xmleditor.file.EditorFileView.EditorTabEnum;
import xmleditor.file.ObjectMaster;
import xmleditor.files.ObjectMasterFrame;
import xmleditor.lang.L;
import xmleditor.misc.App;
import xmleditor.misc.Config;
import xmleditor.misc.ConfigCache;
import xmleditor.tree.FileTreeNode;

/**
 * Jobs of the View and Help menus, the settings dialogs, the search pane, add similar, the adjust
 * panes and the trial dialog, run through the program's own menu items and buttons.
 */
public class DialogJobsTest {

	/**
	 * The fixture's tree paths, as the tests use them: the empty path is root, (0) is the a
	 * element and (0, 0) is its first b, "hello". "world" occurs once, in the second b.
	 */
	private static final String XML = "<root><a x=\"1\"><b>hello</b><b>world</b></a><c>other</c></root>";

	/**
	 * Set by open(String), so a test that opens another file makes every later helper and
	 * assertion work on that file.
	 */
	private ObjectMaster om;

	@BeforeEach
	public void open() throws Exception {
		EditorRun.start();
		open(XML);
	}

	/** Opens a file with the text as File > Open does and makes it this test's file. */
	private void open(String xml) throws Exception {
		// Each call writes a new temporary file, so the path compared below belongs to this open
		// alone.
		Path file = Files.createTempFile("jobs", ".xml");
		Files.writeString(file, xml);
		EditorRun.onFx(() -> ControllerFileOpen.openFile(file.toString()));
		// waitFor is given null until the selected file has this path, so a file that was selected
		// earlier is never returned.
		om = EditorRun.waitFor(() -> {
			EditorFile selected = ControllerFile.getSelected();
			return selected != null && file.toString().equals(selected.om().getFilepath()) ? selected.om() : null;
		});
	}

	@AfterEach
	public void close() throws Exception {
		// Closes dialogs a test left showing, so that the title lookups of the next test cannot
		// find them.
		EditorRun.closeDialogs();
	}

	/** Finds an item of the main menu bar by the texts of its menus and runs it as a click does. */
	private static MenuItem item(String... texts) throws Exception {
		// Searches one menu level per text, starting with the menus of the main menu bar. The item
		// found for the last text is returned and may itself be a Menu.
		return EditorRun.onFx(() -> {
			MenuBar bar = (MenuBar) AppWindowFx.getStage().getScene().getRoot().lookup(".menu-bar");
			java.util.List<MenuItem> items = new java.util.ArrayList<>(bar.getMenus());
			MenuItem found = null;
			for (String text : texts) {
				found = null;
				// There is no break, so when several items on one level have the same text, the
				// last one wins.
				for (MenuItem candidate : items) {
					// The trailing "..." or ellipsis character is stripped, so callers pass the
					// bare translated text.
					if (candidate.getText() != null && candidate.getText().replace("...", "").replace("\u2026", "").equals(text)) {
						found = candidate;
					}
				}
				assertNotNull(found, text);
				if (found instanceof Menu) {
					Menu menu = (Menu) found;
					// The onShowing handler is run by hand, so that items a menu fills when it is
					// shown are present before the next level is searched.
					if (menu.getOnShowing() != null) menu.getOnShowing().handle(new Event(Menu.ON_SHOWING));
					items = new java.util.ArrayList<>(menu.getItems());
				}
			}
			return found;
		});
	}

	/**
	 * Each key is translated with L.get before the search. The item is fired with later, which
	 * does not wait for it, so callers poll for its effect.
	 */
	private static void fire(String... keys) throws Exception {
		String[] texts = new String[keys.length];
		for (int i = 0; i < keys.length; i++) texts[i] = L.get(keys[i]);
		MenuItem found = item(texts);
		EditorRun.later(() -> {
			// the menu skin toggles a check item before it fires, as on a click
			if (found instanceof CheckMenuItem) ((CheckMenuItem) found).setSelected(!((CheckMenuItem) found).isSelected());
			found.fire();
		});
	}

	/**
	 * Polls the open windows for a showing Stage whose title equals the text exactly. The cast to
	 * T is unchecked.
	 */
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

	/** The first shown control of the type and text in the scene of the node, as a user sees it. */
	private static <T extends javafx.scene.control.Labeled> T control(javafx.scene.Node root, Class<T> type, String text) {
		// Nodes are tried in lookupAll order, and the first one of the type with an equal text is
		// taken. There is no polling: a missing control fails at once with an AssertionError. Call
		// on the FX thread.
		for (javafx.scene.Node node : root.lookupAll("*")) {
			if (type.isInstance(node) && text.equals(((javafx.scene.control.Labeled) node).getText())) {
				return type.cast(node);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " " + text);
	}

	private static void click(javafx.scene.Node root, Class<? extends javafx.scene.control.ButtonBase> type, String text) throws Exception {
		// Runs on the FX thread and waits, so the handler of the control has finished when this
		// returns.
		EditorRun.onFx(() -> {
			control(root, type, text).fire();
			return null;
		});
	}

	/**
	 * Each index goes down one child from the tree's root node. An empty path selects that root
	 * node itself.
	 */
	private void selectPath(int... path) throws Exception {
		EditorRun.onFx(() -> {
			FileTreeNode node = om.paneTree.getRootTreeNodes();
			for (int index : path) node = (FileTreeNode) node.getChildren().get(index);
			om.treeSelect.selectTreeNodes(java.util.List.of(node), false);
			return null;
		});
	}

	/** Whether the tree node belongs to the file of this test; call on the FX thread. */
	private boolean inThisFile(TreeItem<?> node) {
		while (node.getParent() != null) node = node.getParent();
		// The topmost ancestor counts as this file when it is the file's root node or holds that
		// node as a child. This keeps result tables of other open files from being taken.
		return node == om.paneTree.getRootTreeNodes() || node.getChildren().contains(om.paneTree.getRootTreeNodes());
	}

	private String saved() throws Exception {
		// Writes to a new temporary file, so output settings can be checked without saving the
		// opened file. The result is decoded as UTF-8.
		Path target = Files.createTempFile("saved", ".xml");
		EditorRun.onFx(() -> om.getFileTreeManager().saveToFile(target.toString(), false));
		return new String(Files.readAllBytes(target), java.nio.charset.StandardCharsets.UTF_8);
	}

	/** Whether the tree node at the path of child indexes is expanded; call on the FX thread. */
	private boolean expanded(int... path) {
		// With no indexes, the root node itself is tested.
		TreeItem<?> node = om.paneTree.getRootTreeNodes();
		for (int index : path) node = node.getChildren().get(index);
		return node.isExpanded();
	}

	@Test
	public void expandAllAndCollapseAll() throws Exception {
		// The root is selected before the menu jobs run.
		selectPath();
		fire("MENU_VIEW", "MENU_COLLAPSE", "MENU_COLLAPSE_ALL");
		// After Collapse All, both the root and a are closed. After Expand All, every level down
		// to the first b is open.
		assertTrue(EditorRun.waitFor(() -> !expanded() && !expanded(0)));
		fire("MENU_VIEW", "MENU_EXPAND", "MENU_EXPAND_ALL");
		assertTrue(EditorRun.waitFor(() -> expanded() && expanded(0) && expanded(0, 0)));
	}

	@Test
	public void expandAndCollapseNextLevel() throws Exception {
		selectPath();
		fire("MENU_VIEW", "MENU_COLLAPSE", "MENU_COLLAPSE_ALL");
		// Only waits here, so that the expansion that follows starts from a fully collapsed tree.
		EditorRun.waitFor(() -> !expanded());
		fire("MENU_VIEW", "MENU_EXPAND", "MENU_EXPAND_NEXT_LEVEL");
		// Expand Next Level opens one more level: root and a open, while b at (0, 0) stays closed.
		// Collapse Next Level then closes a again and leaves root open.
		assertTrue(EditorRun.waitFor(() -> expanded() && expanded(0)));
		assertFalse(EditorRun.onFx(() -> expanded(0, 0)));
		fire("MENU_VIEW", "MENU_COLLAPSE", "MENU_COLLAPSE_NEXT_LEVEL");
		assertTrue(EditorRun.waitFor(() -> expanded() && !expanded(0)));
	}

	@Test
	public void trackChanges() throws Exception {
		// The state is recorded first and toggled twice, so the test leaves it as it found it.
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
		// The find tab starts visible. Each fire of its box changes the tab's visibility within
		// that same FX call, so it is checked without polling.
		assertTrue(EditorRun.onFx(() -> search.isSelected() && om.fileView.isVisible(EditorTabEnum.SEARCH)));
		EditorRun.onFx(() -> { search.fire(); return null; });
		assertFalse(EditorRun.onFx(() -> om.fileView.isVisible(EditorTabEnum.SEARCH)));
		EditorRun.onFx(() -> { search.fire(); return null; });
		assertTrue(EditorRun.onFx(() -> om.fileView.isVisible(EditorTabEnum.SEARCH)));
	}

	@Test
	public void aboutShowsNotLicensedAndRefusesAnEnteredLicence() throws Exception {
		fire("MENU_HELP", "MENU_ABOUT");
		Stage dialog = window(L.get("ABOUT_TITLE"));
		// Before anything is applied, the about dialog shows the missing-licence label.
		assertTrue(EditorRun.onFx(() -> control(dialog.getScene().getRoot(), Label.class, L.get("LICENSE_MISSING")).isVisible()));
		// Posted with later rather than onFx, so the test thread goes on to wait for the error
		// window instead of waiting on the Apply handler.
		EditorRun.later(() -> {
			((javafx.scene.control.TextArea) dialog.getScene().getRoot().lookup(".text-area")).setText("QUJDREVGRw==");
			control(dialog.getScene().getRoot(), Button.class, L.get("LICENSE_APPLY_BUTTON")).fire();
		});
		window(L.get("ERROR_INVALID_LICENSE_TITLE"));
		// After the refusal, the licence flag is still false and no licence file was written.
		assertFalse(App.validLicense);
		assertFalse(LicenseConstants.getLicenceFileLocation(LicenseProduct.EASY_XML_EDITOR_PRO).exists());
	}

	@Test
	public void systemInfoShowsJavaVersion() throws Exception {
		fire("MENU_HELP", "MENU_SYSTEM_INFO");
		Stage dialog = window(L.get("MENU_SYSTEM_INFO"));
		// Polled until a text area is found and gives a text, which then must hold the running
		// JVM's version line.
		String text = EditorRun.waitFor(() -> dialog.getScene().getRoot().lookupAll(".text-area").stream()
				.map(area -> ((javafx.scene.control.TextArea) area).getText()).findFirst().orElse(null));
		assertTrue(text.contains("java.version: " + System.getProperty("java.version")), text);
	}

	@Test
	public void thirdPartyShowsLibraries() throws Exception {
		fire("MENU_HELP", "MENU_THIRD");
		Stage dialog = window(L.get("MENU_THIRD"));
		String libraries = L.get("THIRD_PARTY_LIBS");
		// The library text may sit in a labelled control or in a text input, so both kinds are
		// searched.
		assertTrue(EditorRun.waitFor(() -> dialog.getScene().getRoot().lookupAll("*").stream().anyMatch(n ->
				n instanceof javafx.scene.control.Labeled && ((javafx.scene.control.Labeled) n).getText() != null && ((javafx.scene.control.Labeled) n).getText().contains(libraries)
				|| n instanceof javafx.scene.control.TextInputControl && ((javafx.scene.control.TextInputControl) n).getText().contains(libraries))));
	}

	@Test
	public void mainSettingsStoreFontSizeAndLanguage() throws Exception {
		// Read with a default of 12, so the expected size is one above the stored or default
		// value.
		int treeSize = EditorRun.onFx(() -> Config.getIntProperty("fontSizeOfTree", 12));
		fire("MENU_VIEW", "MENU_MAIN_OPTIONS");
		Stage dialog = window(L.get("MAIN_OPTIONS"));
		javafx.scene.Node root = dialog.getScene().getRoot();
		Language initial = LangHelper.language;
		// The button of a language that is not the current one is chosen. For example, with
		// English in use the test clicks "Deutsch", and userLanguage must then hold German's
		// config string.
		String other = initial == Language.GERMAN ? "English" : "Deutsch";
		// the first "+" enlarges all three sizes by one step
		click(root, Button.class, "+");
		click(root, Button.class, other);
		click(root, Button.class, L.get("APPLY"));
		assertEquals(treeSize + 1, (int) EditorRun.onFx(() -> Config.getIntProperty("fontSizeOfTree", 12)));
		// Apply also updates the cached tree CSS with the new size.
		assertTrue(ConfigCache.FONT_TREE_CSS.contains("-fx-font-size: " + (treeSize + 1) + ";"));
		assertEquals(LangHelper.getLangForConfigString(initial == Language.GERMAN ? Language.ENGLISH : Language.GERMAN),
				Config.properties.getProperty("userLanguage"));
		// back to the language in use, so that closing asks for no restart
		click(root, Button.class, initial == Language.GERMAN ? "Deutsch" : initial == Language.SPANISH ? "Espa\u00f1ol" : "English");
		click(root, Button.class, L.get("APPLY"));
		assertEquals(LangHelper.getLangForConfigString(initial), Config.properties.getProperty("userLanguage"));
	}

	@Test
	public void mainSettingsIndentChangesOutput() throws Exception {
		String[] keys = { "OUTPUT_INDENT_CHARACTER", "OUTPUT_INDENT_COUNT", "OUTPUT_NEWLINE_MODE", "detectIndentation" };
		String[] before = new String[keys.length];
		for (int i = 0; i < keys.length; i++) before[i] = Config.properties.getProperty(keys[i]);
		try {
			fire("MENU_VIEW", "MENU_MAIN_OPTIONS");
			Stage dialog = window(L.get("MAIN_OPTIONS"));
			javafx.scene.Node root = dialog.getScene().getRoot();
			// The three choice boxes are taken in page order. The first is set to index 0 only
			// when its first item is SPACES, and otherwise to -1. The assertions below expect
			// index 3 of the second box to mean a count of 3 and index 1 of the third a Linux
			// newline.
			EditorRun.onFx(() -> {
				Object[] choices = root.lookupAll(".choice-box").toArray();
				((javafx.scene.control.ChoiceBox<?>) choices[0]).getSelectionModel().select(L.get("SPACES").equals(
						((javafx.scene.control.ChoiceBox<?>) choices[0]).getItems().get(0)) ? 0 : -1);
				((javafx.scene.control.ChoiceBox<?>) choices[1]).getSelectionModel().select(3);
				((javafx.scene.control.ChoiceBox<?>) choices[2]).getSelectionModel().select(1);
				return null;
			});
			click(root, javafx.scene.control.RadioButton.class, L.get("XML_STYLE_USE_APPLICATION_CONFIG"));
			click(root, Button.class, L.get("APPLY"));
			// Choosing the application configuration stores detectIndentation as false.
			assertEquals("false", Config.properties.getProperty("detectIndentation"));
			// the open file follows the application's style once chosen in its adjust pane
			javafx.scene.Node style = EditorRun.onFx(() -> om.paneAdjustXmlStyle.getContent());
			// The open file only takes the application's style once this mode is picked in its own
			// pane.
			click(style, javafx.scene.control.RadioButton.class, L.get("XML_STYLE_MODE_APPLICATION_SETTINGS"));
			String text = saved();
			// Three spaces before a and no carriage return match the count of 3 and the Linux
			// newline chosen above.
			assertTrue(text.contains("\n   <a x=\"1\">") && !text.contains("\r"), text);
			assertEquals(L.get("NEWLINE_LINUX") + ", " + L.get("SPACES") + " 3x", EditorRun.onFx(() -> style.lookupAll(".label").stream()
					.map(l -> ((Label) l).getText()).filter(t -> t.startsWith(L.get("NEWLINE_LINUX"))).findFirst().orElse(null)));
		} finally {
			for (int i = 0; i < keys.length; i++) {
				// A key that was absent before is removed rather than set, so the properties end
				// as they began.
				if (before[i] == null) Config.properties.remove(keys[i]);
				else Config.properties.setProperty(keys[i], before[i]);
			}
			// Recomputes the newline derived from the restored properties.
			Config.updateNewline();
		}
	}

	@Test
	public void optionsWriteBomStoredAndWritten() throws Exception {
		fire("MENU_VIEW", "MENU_OPTIONS");
		Stage dialog = window(L.get("OPTIONS"));
		javafx.scene.Node root = dialog.getScene().getRoot();
		// The encoding page is shown by its button, and its box is polled because the page's nodes
		// appear only after that click.
		click(root, Button.class, L.get("TAB_ENCODING"));
		CheckBox bom = EditorRun.waitFor(() -> root.lookupAll(".check-box").stream()
				.map(n -> (CheckBox) n).filter(n -> L.get("WRITE_BOM").equals(n.getText())).findFirst().orElse(null));
		boolean was = EditorRun.onFx(() -> bom.isSelected());
		try {
			if (!was) EditorRun.onFx(() -> { bom.fire(); return null; });
			EditorRun.onFx(() -> {
				// OK is the dialog's default button. The get() fails the test if there is none.
				root.lookupAll(".button").stream().filter(b -> ((Button) b).isDefaultButton()).findFirst().map(b -> { ((Button) b).fire(); return b; }).get();
				return null;
			});
			EditorRun.waitFor(() -> !dialog.isShowing());
			assertEquals("true", Config.properties.getProperty("WRITE_BOM"));
			// The BOM is U+FEFF after the UTF-8 decoding in saved().
			assertTrue(saved().startsWith("\ufeff"));
		} finally {
			// Written back as "true" or "false", the state the box had before the test.
			Config.properties.setProperty("WRITE_BOM", "" + was);
		}
	}

	@Test
	public void findShowsResultsAndSelectsInTree() throws Exception {
		javafx.scene.Node search = EditorRun.onFx(() -> om.paneSearch.getContent());
		// The Find item is only fetched here; it is fired inside the loop below as often as
		// needed.
		MenuItem find = item(L.get("MENU_EDIT"), L.get("MENU_FIND"));
		// Find focuses the search field (asked again if a later focus request of the start took it)
		TextField field = EditorRun.waitFor(() -> {
			// The focus owner counts only when it is one of the search pane's own text fields.
			if (search.getScene() != null && search.getScene().getFocusOwner() instanceof TextField
					&& search.lookupAll(".text-field").contains(search.getScene().getFocusOwner())) {
				return (TextField) search.getScene().getFocusOwner();
			}
			find.fire();
			return null;
		});
		EditorRun.onFx(() -> {
			field.setText("world");
			return null;
		});
		click(search, Button.class, L.get("FIND"));
		// The results table is taken from the main window as the first non-empty table whose first
		// row is a tree node of this file.
		@SuppressWarnings("unchecked")
		TableView<FileTreeNode> table = EditorRun.waitFor(() -> (TableView<FileTreeNode>) AppWindowFx.getStage().getScene().getRoot()
				.lookupAll(".table-view").stream().filter(t -> ((TableView<?>) t).getItems().size() > 0
						&& ((TableView<?>) t).getItems().get(0) instanceof FileTreeNode
						&& inThisFile((FileTreeNode) ((TableView<?>) t).getItems().get(0))).findFirst().orElse(null));
		// Only the second b holds "world", so there is exactly one hit.
		assertEquals(1, (int) EditorRun.onFx(() -> table.getItems().size()));
		EditorRun.onFx(() -> {
			// Selecting the row selects its node in the tree. The node may be the b element or its
			// text, and both give "world".
			table.getSelectionModel().select(0);
			return null;
		});
		Content selected = EditorRun.onFx(() -> ((FileTreeNode) om.getSelectedTreeNodes().get(0)).getNode());
		assertEquals("world", selected instanceof Element ? ((Element) selected).getText() : selected.getValue());
	}

	@Test
	public void replaceFromSearchPane() throws Exception {
		javafx.scene.Node search = EditorRun.onFx(() -> om.paneSearch.getContent());
		EditorRun.onFx(() -> {
			((TextField) search.lookup(".text-field")).setText("world");
			return null;
		});
		// L.dots gives the button's text with its dots. It is fired with later because it opens
		// the Replace dialog.
		Button replace = EditorRun.onFx(() -> control(search, Button.class, L.dots("REPLACE_WITH_SHORT")));
		EditorRun.later(() -> replace.fire());
		Stage dialog = window(L.get("REPLACE"));
		EditorRun.onFx(() -> {
			TextField with = (TextField) dialog.getScene().getRoot().lookup(".text-field");
			// The Replace dialog starts with the text typed into the search field.
			assertEquals("world", with.getText());
			with.setText("earth");
			dialog.getScene().getRoot().lookupAll(".button").stream().map(b -> (Button) b).filter(Button::isDefaultButton).findFirst().get().fire();
			return null;
		});
		Element a = EditorRun.onFx(() -> om.getFileTreeManager().getDocument().getRootElement().getChild("a"));
		// Only the second b, the one holding "world", is changed.
		assertTrue(EditorRun.waitFor(() -> "earth".equals(a.getChildren("b").get(1).getText())));
		assertEquals("hello", EditorRun.onFx(() -> a.getChildren("b").get(0).getText()));
	}

	@Test
	public void showValuesOfSelectedPath() throws Exception {
		// The pane is read by reflection from the field named "pane" of paneShowValues.
		java.lang.reflect.Field field = om.paneShowValues.getClass().getDeclaredField("pane");
		field.setAccessible(true);
		javafx.scene.Node pane = (javafx.scene.Node) field.get(om.paneShowValues);
		// The first b is selected before the value path "." is typed.
		selectPath(0, 0);
		EditorRun.onFx(() -> {
			// the user types the value path into the editable value box
			((ComboBox<?>) pane.lookup(".combo-box")).getEditor().setText(".");
			return null;
		});
		click(pane, Button.class, L.get("SHOW_VALUE_INPUT_APPLY"));
		assertEquals(1, (int) EditorRun.onFx(() -> om.treeStateManager.getChildNameAssignments().size()));
		// One assignment is made for the selected b, and it covers both b siblings of a, so two
		// tree nodes.
		assertEquals(2, (int) EditorRun.onFx(() -> om.treeStateManager.getChildNameAssignments().get(0).getTreeNodes().size()));
		// the listed assignment shows its count, selects its nodes in the tree and is removed again
		javafx.scene.Node count = EditorRun.onFx(() -> pane.lookupAll(".label").stream().filter(l -> "2".equals(((Label) l).getText())).findFirst().get());
		// The first button beside the count selects the assignment's nodes. The second removes the
		// assignment.
		Object[] buttons = EditorRun.onFx(() -> count.getParent().lookupAll(".button").toArray());
		EditorRun.onFx(() -> { ((Button) buttons[0]).fire(); return null; });
		assertEquals(2, (int) EditorRun.onFx(() -> om.getSelectedTreeNodes().size()));
		EditorRun.onFx(() -> { ((Button) buttons[1]).fire(); return null; });
		assertTrue(EditorRun.onFx(() -> om.treeStateManager.getChildNameAssignments().isEmpty()));
	}

	@Test
	public void addSimilarFilledAndEmpty() throws Exception {
		selectPath();
		// With root selected, the submenu lists a entry for a child. Its first item's text begins
		// with "a", and that text is used as the name of the last menu level.
		Menu similar = (Menu) item(L.get("MENU_TOOLS"), L.get("MENU_ADD_SIMILAR_FILLED"));
		String name = EditorRun.onFx(() -> similar.getItems().get(0).getText());
		assertTrue(name.startsWith("a"), name);
		MenuItem filled = item(L.get("MENU_TOOLS"), L.get("MENU_ADD_SIMILAR_FILLED"), name);
		EditorRun.onFx(() -> { filled.fire(); return null; });
		Element root = EditorRun.onFx(() -> om.getFileTreeManager().getDocument().getRootElement());
		// The filled copy is added as a second a and keeps b's text "hello". The empty copy, a
		// third a, has an empty b text and an empty x attribute.
		assertEquals(2, EditorRun.onFx(() -> root.getChildren("a").size()));
		assertEquals("hello", EditorRun.onFx(() -> root.getChildren("a").get(1).getChildText("b")));
		MenuItem empty = item(L.get("MENU_TOOLS"), L.get("MENU_ADD_SIMILAR_EMPTY"), name);
		EditorRun.onFx(() -> { empty.fire(); return null; });
		assertEquals(3, EditorRun.onFx(() -> root.getChildren("a").size()));
		assertEquals("", EditorRun.onFx(() -> root.getChildren("a").get(2).getChildText("b")));
		assertEquals("", EditorRun.onFx(() -> root.getChildren("a").get(2).getAttributeValue("x")));
	}

	@Test
	public void adjustXmlStyleChangesOutput() throws Exception {
		// Replaces om with a file indented by three spaces.
		open("<root>\n   <a>x</a>\n</root>\n");
		javafx.scene.Node style = EditorRun.onFx(() -> om.paneAdjustXmlStyle.getContent());
		EditorRun.onFx(() -> { control(style, javafx.scene.control.RadioButton.class, L.get("XML_STYLE_MODE_DETECTED")).fire(); return null; });
		// The detected style keeps the file's three-space indentation.
		assertTrue(saved().contains("\n   <a>x</a>"));
		EditorRun.onFx(() -> { control(style, javafx.scene.control.RadioButton.class, L.get("XML_STYLE_MODE_APPLICATION_SETTINGS")).fire(); return null; });
		// With the application's style, a tab-indented line appears only when the configured
		// indent character is a tab.
		assertEquals(EditorRun.onFx(() -> Config.getConfigXmlStyle().getIndentCharacter().isTab()), saved().contains("\n\t<a>x</a>"));
		assertFalse(saved().contains("\n   <a>x</a>"));
	}

	@Test
	public void xmlStyleSettingsButtonOpensOutputOptions() throws Exception {
		javafx.scene.Node style = EditorRun.onFx(() -> om.paneAdjustXmlStyle.getContent());
		click(style, javafx.scene.control.RadioButton.class, L.get("XML_STYLE_MODE_APPLICATION_SETTINGS"));
		// The settings button has no text and is found by its tooltip.
		Button settings = EditorRun.onFx(() -> style.lookupAll(".button").stream().map(b -> (Button) b)
				.filter(b -> b.getTooltip() != null && L.get("XML_STYLE_IN_OPTIONS").equals(b.getTooltip().getText())).findFirst().get());
		EditorRun.later(() -> settings.fire());
		Stage dialog = window(L.get("OPTIONS"));
		// The visible box of the output page shows that Options opened on that page.
		assertTrue(EditorRun.waitFor(() -> dialog.getScene().getRoot().lookupAll(".check-box").stream()
				.anyMatch(c -> L.get("ELEMENTS_CLOSE_ANY_ELEMENT").equals(((CheckBox) c).getText()) && c.isVisible())));
	}

	@Test
	public void trialDialogShowsDaysLeft() throws Exception {
		assertFalse(App.validLicense);
		// the installation's editor.dat is from today: the trial is within its 60 days
		String title = ObjectMasterFrame.licenseState.getDialogTitle();
		// The template is filled with 999 and 60, and 999 is then replaced by \d+, so any number
		// of days remaining matches.
		assertTrue(title.matches(L.get("TEST_VERSION_DAYS", 999, 60).replace("999", "\\d+")), title);
		// the dialog shows at most once in 5 seconds (counted from the start): ask again until it does
		Stage dialog = EditorRun.waitFor(() -> {
			Stage shown = (Stage) Window.getWindows().stream()
					.filter(w -> w.isShowing() && w instanceof Stage && title.equals(((Stage) w).getTitle())).findFirst().orElse(null);
			// Asks again on each poll until a window with the trial title shows.
			if (shown == null) EditorRun.later(() -> ObjectMasterFrame.forceShowLicenseDialog());
			return shown;
		});
		String daysLeft = ObjectMasterFrame.licenseState.getLabelBottomText();
		// The same template trick is used for the days-left text, which must also appear as a
		// visible label in the dialog.
		assertTrue(daysLeft.matches(L.get("TEST_VERSION_DAYS_LEFT", 999).replace("999", "\\d+")), daysLeft);
		assertTrue(EditorRun.onFx(() -> control(dialog.getScene().getRoot(), Label.class, daysLeft).isVisible()));
	}

	@Test
	public void copyNodesOnlyOrWithFullPath() throws Exception {
		javafx.scene.Node pane = EditorRun.onFx(() -> om.paneAdjustCopyPaste.getContent());
		selectPath(0, 0);
		// the Edit menu copies tree nodes while the tree has the focus
		EditorRun.waitFor(() -> {
			// The stage and then the tree are asked for focus on each poll, until the tree reports
			// that it has it.
			AppWindowFx.getStage().requestFocus();
			ControllerFile.getSelected().requestFocusTreeView();
			return ControllerFile.getSelected().treeHasFocus();
		});
		// With nodes only, the copy of the first b is just "<b>hello</b>".
		click(pane, javafx.scene.control.RadioButton.class, L.get("COPY_NODES_ONLY"));
		fire("MENU_EDIT", "MENU_COPY");
		assertTrue(EditorRun.waitFor(() -> "<b>hello</b>".equals(String.valueOf(ClipboardUtils.getClipboard()).trim())));
		click(pane, javafx.scene.control.RadioButton.class, L.get("COPY_FULL_PATHS"));
		fire("MENU_EDIT", "MENU_COPY");
		// Polled until the clipboard holds "<root", since the first copy's text may still be
		// there.
		String full = EditorRun.waitFor(() -> String.valueOf(ClipboardUtils.getClipboard()).contains("<root") ? ClipboardUtils.getClipboard() : null);
		// Whitespace is removed before comparing, so indentation does not matter. In the expected
		// path, a appears without its x attribute.
		assertTrue(full.replaceAll("\\s", "").contains("<root><a><b>hello</b></a></root>"), full);
	}

	@Test
	public void addSimilarPaneAddsSuggestedChild() throws Exception {
		javafx.scene.Node pane = EditorRun.onFx(() -> om.paneAddSimilar.getContent());
		// Selects a, whose pane offers "b" as a child to add. The button is polled because the
		// suggestions follow the selection.
		selectPath(0);
		Button b = EditorRun.waitFor(() -> pane.lookupAll(".button").stream().map(n -> (Button) n)
				.filter(n -> "b".equals(n.getText())).findFirst().orElse(null));
		EditorRun.onFx(() -> { b.fire(); return null; });
		Element a = EditorRun.onFx(() -> om.getFileTreeManager().getDocument().getRootElement().getChild("a"));
		// Two b existed, so the button added a third.
		assertEquals(3, (int) EditorRun.onFx(() -> a.getChildren("b").size()));
	}
}
