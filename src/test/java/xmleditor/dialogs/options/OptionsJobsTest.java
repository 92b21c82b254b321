/*
 * Drives View > Options and the tree's settings menu item as a user would: controls on a page are
 * changed, OK or Cancel is pressed, and then the stored properties, derived caches, saved output
 * and open views are checked. A copy of Config.properties is taken before each test. After the
 * test the properties are replaced by that copy and the colours, newline and icons are recomputed,
 * so no setting carries over. Page contents are polled, because a page's nodes appear in the scene
 * only after its skin is built. open(String) returns the new file's ObjectMaster without replacing
 * om.
 */
package xmleditor.dialogs.options;

import static xmleditor.EditorRun.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtavio.fx.window.AppWindowFx;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Labeled;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TreeCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import xmleditor.EditorRun;
import xmleditor.appearance.tree.TreeIcons;
import xmleditor.appearance.tree.TreeIcons.TreeIconTarget;
import xmleditor.context.ContextMenuTree;
import xmleditor.controller.ControllerFile;
import xmleditor.controller.ControllerFileOpen;
import xmleditor.file.EditorFile;
import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.misc.App;
import xmleditor.misc.Config;
import xmleditor.misc.ConfigCache;
import xmleditor.panes.PaneTree;
import xmleditor.panes.tree.PaneFileTree;

/**
 * Jobs of View > Options: each page's settings changed, OK pressed, the stored setting and its
 * effect checked; Cancel and the stored settings read again as on the next start.
 */
public class OptionsJobsTest {

	/**
	 * a has two attributes, x and y, and a text with >, ' and ", so the attribute and entity
	 * options all show in the output. The file is indented by two spaces.
	 */
	private static final String XML = "<root>\n  <a x=\"1\" y=\"2\">5 &gt; 3 'q' \"d\"</a>\n</root>";

	private ObjectMaster om;
	private Properties before;

	@BeforeEach
	public void open() throws Exception {
		EditorRun.start();
		// Taken before the file is opened, so it holds the settings as the test began.
		before = (Properties) Config.properties.clone();
		om = open(XML);
	}

	@AfterEach
	public void close() throws Exception {
		EditorRun.closeDialogs();
		EditorRun.onFx(() -> {
			// Clearing before putAll also drops keys the test added. The derived state is then
			// rebuilt from the restored values.
			Config.properties.clear();
			Config.properties.putAll(before);
			Config.updateNewline();
			Config.updateColorAndBoldVars();
			TreeIcons.updateAppIcons();
			return null;
		});
	}

	/** Opens a file with the text as File > Open does. */
	private static ObjectMaster open(String xml) throws Exception {
		Path file = Files.createTempFile("options", ".xml");
		Files.writeString(file, xml);
		EditorRun.onFx(() -> ControllerFileOpen.openFile(file.toString()));
		return EditorRun.waitFor(() -> {
			EditorFile selected = ControllerFile.getSelected();
			return selected != null && file.toString().equals(selected.om().getFilepath()) ? selected.om() : null;
		});
	}

	/** Opens View > Options through its menu item and shows the page of the button text. */
	private static Node options(String pageKey) throws Exception {
		// Finds the View menu, runs its onShowing handler so its items exist, and takes the
		// Options item, compared with its dots removed.
		MenuItem item = EditorRun.onFx(() -> {
			MenuBar bar = (MenuBar) AppWindowFx.getStage().getScene().getRoot().lookup(".menu-bar");
			Menu view = bar.getMenus().stream().filter(m -> L.get("MENU_VIEW").equals(m.getText())).findFirst().get();
			if (view.getOnShowing() != null) view.getOnShowing().handle(new Event(Menu.ON_SHOWING));
			return view.getItems().stream().filter(i -> i.getText() != null
					&& L.get("MENU_OPTIONS").equals(i.getText().replace("...", "").replace("\u2026", ""))).findFirst().get();
		});
		// Fired with later, so the test thread can wait for the dialog window.
		EditorRun.later(item::fire);
		Node root = dialog().getScene().getRoot();
		// Each page is opened by a button carrying the page's translated name.
		click(root, Button.class, L.get(pageKey));
		return root;
	}

	private static Stage dialog() throws Exception {
		return EditorRun.waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof Stage && window.isShowing() && L.get("OPTIONS").equals(((Stage) window).getTitle())) {
					return (Stage) window;
				}
			}
			return null;
		});
	}

	/** Presses OK (default) or Cancel and waits until the dialog's result is handled. */
	private static void close(Node root, boolean ok) throws Exception {
		// The stage is taken before the button fires, so it can still be watched after closing.
		Stage stage = (Stage) EditorRun.onFx(() -> root.getScene().getWindow());
		EditorRun.onFx(() -> {
			// OK is the default button and Cancel the cancel button. get() fails when the wanted
			// one is missing.
			root.lookupAll(".button").stream().map(b -> (Button) b).filter(b -> ok ? b.isDefaultButton() : b.isCancelButton())
					.findFirst().get().fire();
			return null;
		});
		EditorRun.waitFor(() -> !stage.isShowing());
		// One more empty call on the FX thread, so tasks posted while the dialog closed run before
		// the test checks anything.
		EditorRun.onFx(() -> null);
	}

	/** The first control of the type and text shown in the dialog. */
	private static <T extends Labeled> T control(Node root, Class<T> type, String text) throws Exception {
		// the shown page's nodes are in the scene once its scroll pane has its skin
		return EditorRun.waitFor(() -> {
			// Applying CSS builds pending skins. Returning null keeps the poll going until the
			// control exists.
			root.applyCss();
			return nodes(root, type).filter(n -> text.equals(n.getText())).findFirst().orElse(null);
		});
	}

	/** All controls of the type and text in the shown page, in page order. */
	@SuppressWarnings("unchecked")
	private static <T extends Labeled> T[] all(Node root, Class<T> type, String text) throws Exception {
		// Waits until at least one match is shown, then collects every match in page order into an
		// array of the type.
		control(root, type, text);
		return EditorRun.onFx(() -> nodes(root, type).filter(n -> text.equals(n.getText()))
				.toArray(n -> (T[]) java.lang.reflect.Array.newInstance(type, n)));
	}

	private static <T extends Node> java.util.stream.Stream<T> nodes(Node root, Class<T> type) {
		// lookupAll("*") includes the root node itself.
		return root.lookupAll("*").stream().filter(type::isInstance).map(type::cast);
	}

	private static void click(Node root, Class<? extends ButtonBase> type, String text) throws Exception {
		// Unlike a plain lookup, the control is polled for until it shows.
		ButtonBase button = control(root, type, text);
		EditorRun.onFx(() -> {
			button.fire();
			return null;
		});
	}

	/** The combo box in the row of the label text, as the user finds it beside its label. */
	@SuppressWarnings("unchecked")
	private static ComboBox<Object> combo(Node root, String label) throws Exception {
		// Takes the first combo box under the label's parent, so the box must share that parent
		// with the label.
		Labeled found = control(root, javafx.scene.control.Label.class, label);
		return EditorRun.onFx(() -> (ComboBox<Object>) found.getParent().lookup(".combo-box"));
	}

	private static void select(ComboBox<Object> box, Object item) throws Exception {
		EditorRun.onFx(() -> {
			box.getSelectionModel().select(item);
			return null;
		});
	}

	private String saved(ObjectMaster om) throws Exception {
		Path target = Files.createTempFile("saved", ".xml");
		// Written to a new temporary file and read back as UTF-8, leaving the opened file unsaved.
		EditorRun.onFx(() -> om.getFileTreeManager().saveToFile(target.toString(), false));
		return new String(Files.readAllBytes(target), StandardCharsets.UTF_8);
	}

	@Test
	public void treeSettingsFromContextMenuShowIcons() throws Exception {
		MenuItem item = EditorRun.onFx(() -> {
			// The tree's context menu is read by reflection. onShow is run so its items are
			// prepared, and the settings item is taken from a private field too.
			ContextMenuTree menu = (ContextMenuTree) field(fileTree(), PaneFileTree.class, "contextMenu");
			menu.onShow();
			return (MenuItem) field(menu, ContextMenuTree.class, "menuItemTreeConfig");
		});
		EditorRun.later(item::fire);
		Node root = dialog().getScene().getRoot();
		CheckBox icons = control(root, CheckBox.class, L.get("SHOW_ICONS"));
		// Icons are switched on only when they are off, so the box ends up checked either way.
		EditorRun.onFx(() -> { if (!icons.isSelected()) icons.fire(); return null; });
		click(root, Button.class, L.get("PRESET"));
		// The preset button opens a context menu. The item is taken from whichever context menu is
		// showing.
		MenuItem set2 = EditorRun.waitFor(() -> Window.getWindows().stream().filter(w -> w instanceof ContextMenu && w.isShowing())
				.flatMap(w -> ((ContextMenu) w).getItems().stream()).filter(i -> L.get("ICON_SET2").equals(i.getText())).findFirst().orElse(null));
		EditorRun.onFx(() -> { set2.fire(); return null; });
		select(combo(root, L.get("FONT_SIZE") + ":"), "17");
		ComboBox<Object> faces = combo(root, L.get("FONT") + ":");
		// The last font in the list is used, whatever fonts the system has.
		String face = EditorRun.onFx(() -> (String) faces.getItems().get(faces.getItems().size() - 1));
		select(faces, face);
		close(root, true);
		// The cached tree CSS carries both the chosen face and size 17.
		assertTrue(ConfigCache.FONT_TREE_CSS.contains("-fx-font-family: '" + face + "';-fx-font-size: 17;"), ConfigCache.FONT_TREE_CSS);
		assertEquals("true", Config.properties.getProperty(OptionsTree.SHOW_ICONS));
		// The second icon set uses this image for an element whose children are shown.
		assertEquals("img/treedesign/element/plugin.png", Config.getIconProperty(TreeIcons.getPropertyKey(TreeIconTarget.HAS_CHILDREN_EXPANDED)));
		assertEquals(17, Config.getIntProperty("fontSizeOfTree", 12));
		// the expanded root element of the tree now shows the chosen icon
		Image expanded = TreeIcons.getIcon(TreeIconTarget.HAS_CHILDREN_EXPANDED);
		// The image is compared by identity with the one TreeIcons now returns for that target.
		assertTrue(EditorRun.waitFor(() -> fileTree().getTreeView().lookupAll(".tree-cell").stream()
				.filter(c -> ((TreeCell<?>) c).getItem() == om.paneTree.getRootTreeNodes())
				.flatMap(c -> c.lookupAll("*").stream()).anyMatch(n -> n instanceof ImageView && ((ImageView) n).getImage() == expanded)));
	}

	private PaneFileTree fileTree() throws Exception {
		// The file tree is read by reflection from the field named "fileTree".
		return (PaneFileTree) field(om.paneTree, PaneTree.class, "fileTree");
	}

	@Test
	public void outputAttributesOnNewLines() throws Exception {
		Node root = options("TAB_OUTPUT");
		click(root, CheckBox.class, L.get("INDENT_ATTRIBUTES"));
		// "All attributes" is stored as 0 in OUTPUT_INDENT_ATTRIBUTES_CHARACTERS.
		select(combo(root, L.get("INDENT_CHAR_COUNT") + ":"), "<" + L.get("ALL_ATTRIBUTES") + ">");
		click(root, RadioButton.class, L.get("INDENTED"));
		close(root, true);
		assertEquals("true", Config.properties.getProperty("OUTPUT_INDENT_ATTRIBUTES"));
		assertEquals("0", Config.properties.getProperty("OUTPUT_INDENT_ATTRIBUTES_CHARACTERS"));
		String text = saved(om);
		// The expected output keeps x on the tag's line and puts y on a new line indented six
		// spaces.
		assertTrue(text.contains("\n  <a x=\"1\" \n      y=\"2\">"), text);
	}

	@Test
	public void outputSortAttributesDescending() throws Exception {
		Node root = options("TAB_OUTPUT");
		click(root, CheckBox.class, L.get("SORT_ATTRIBUTES_LONG"));
		click(root, RadioButton.class, L.get("SORT_BY_ATTR_NAME"));
		click(root, RadioButton.class, L.get("DESCENDING"));
		close(root, true);
		assertEquals("ATTR_NAME", Config.properties.getProperty("ATTR_SORT_CRITERIA"));
		assertEquals("false", Config.properties.getProperty("ATTR_SORT_ASC"));
		String text = saved(om);
		// Descending by name puts y before x.
		assertTrue(text.contains("<a y=\"2\" x=\"1\">"), text);
		// the tree shows the attributes in the new order too, once its cell is refreshed
		EditorRun.waitFor(() -> fileTree().getTreeView().lookupAll(".tree-cell").stream()
				.filter(c -> ((TreeCell<?>) c).getItem() == om.paneTree.getRootTreeNodes().getChildren().get(0))
				.map(c -> nodes(c, Labeled.class).map(Labeled::getText).filter(t -> t != null).collect(java.util.stream.Collectors.joining()))
				.anyMatch(cell -> cell.contains("<a y=\"2\" x=\"1\">")));
	}

	@Test
	public void outputEntitiesOfElementText() throws Exception {
		Node root = options("TAB_OUTPUT");
		// the element column's boxes follow the attribute column's in the page
		CheckBox[] apos = all(root, CheckBox.class, L.get("ENTITY4"));
		CheckBox[] gt = all(root, CheckBox.class, L.get("ENTITY3"));
		RadioButton[] quot2 = all(root, RadioButton.class, L.get("ENTITY5_2"));
		// Index 1 is the element column's control, since that column follows the attribute
		// column's. apos ends checked and gt unchecked whatever they were before.
		EditorRun.onFx(() -> {
			quot2[1].fire();
			if (!apos[1].isSelected()) apos[1].fire();
			if (gt[1].isSelected()) gt[1].fire();
			return null;
		});
		close(root, true);
		assertEquals("true", Config.properties.getProperty("OUTPUT_REPLACE_ELEMENTS_APOS"));
		assertEquals("false", Config.properties.getProperty("OUTPUT_REPLACE_ELEMENTS_GT"));
		String text = saved(om);
		assertEquals("true", Config.properties.getProperty("OUTPUT_REPLACE_ELEMENTS_QUOT2"));
		// As expected here, > is left as it is, ' becomes &apos; and the double quotes of the text
		// are written as single quotes.
		assertTrue(text.contains(">5 > 3 &apos;q&apos; 'd'</a>"), text);
	}

	@Test
	public void outputClosingOfEmptyElements() throws Exception {
		Node root = options("TAB_OUTPUT");
		CheckBox space = control(root, CheckBox.class, L.get("ELEMENTS_SPACE_ON_CLOSE_EMPTY_ELEMENTS"));
		// Unchecked only when it is checked, so the stored value ends as false.
		EditorRun.onFx(() -> { if (space.isSelected()) space.fire(); return null; });
		close(root, true);
		assertEquals("false", Config.properties.getProperty("OUTPUT_SPACE_ON_CLOSE_EMPTY_ELEMENT"));
		// a file without empty elements takes the setting for the ones it gets
		ObjectMaster other = open("<root>\n  <b>x</b>\n</root>");
		EditorRun.onFx(() -> { other.getFileTreeManager().getDocument().getRootElement().getChild("b").setText(""); return null; });
		// Without the space, the empty b is closed as "<b/>". After the next Options change it is
		// written as "<b></b>", in the file that was opened before that change.
		assertTrue(saved(other).contains("\n  <b/>\n"), saved(other));
		root = options("TAB_OUTPUT");
		click(root, CheckBox.class, L.get("ELEMENTS_CLOSE_ANY_ELEMENT"));
		close(root, true);
		assertEquals("true", Config.properties.getProperty("OUTPUT_CLOSE_ANY_ELEMENT"));
		assertTrue(saved(other).contains("\n  <b></b>\n"), saved(other));
	}

	@Test
	public void encodingPresetForNewFiles() throws Exception {
		Node root = options("TAB_ENCODING");
		ComboBox<Object> encodings = combo(root, L.colon("PRESET_NEW_FILES"));
		// The index of ISO-8859-1 in the encoding list gives -1 when it is absent.
		int latin = EditorRun.onFx(() -> {
			for (int i = 0; i < Config.encodings.size(); i++) {
				if ("ISO-8859-1".equals(Config.encodings.get(i).second)) return i;
			}
			return -1;
		});
		EditorRun.onFx(() -> { encodings.getSelectionModel().select(latin); return null; });
		close(root, true);
		assertEquals("ISO-8859-1", Config.properties.getProperty("defaultEncoding"));
		// Opening the default file makes a new file, which is told apart by its ObjectMaster
		// differing from om.
		EditorRun.onFx(() -> ControllerFileOpen.openFile(Config.FILE_DEFAULT_XML.getAbsolutePath()));
		ObjectMaster created = EditorRun.waitFor(() -> ControllerFile.getSelected().om() != om ? ControllerFile.getSelected().om() : null);
		assertEquals("ISO-8859-1", EditorRun.onFx(() -> created.getFileTreeManager().getEncoding()));
	}

	@Test
	public void openMarksChangesOfOpenedFiles() throws Exception {
		Node root = options("TAB_MAIN");
		// the second "on"/"off" pair is for files opened
		RadioButton[] off = all(root, RadioButton.class, L.get("MARK_CHANGES_OFF"));
		// off[1] belongs to files that are opened, so only a file opened afterwards is checked.
		EditorRun.onFx(() -> { off[1].fire(); return null; });
		close(root, true);
		assertEquals("false", Config.properties.getProperty("showModificationsOpened"));
		ObjectMaster opened = open("<other/>");
		assertFalse(EditorRun.onFx(() -> opened.getFileTreeManager().getShowModifications()));
	}

	@Test
	public void colorsOfTreeAndCode() throws Exception {
		// The code view is opened first, so it exists to take the new colours.
		EditorRun.onFx(() -> { om.fileView.openCode(false); return null; });
		Node root = options("TAB_COLORS");
		// The pickers are polled until the colour page's nodes are in the scene.
		ColorPicker[] pickers = EditorRun.waitFor(() -> {
			root.applyCss();
			ColorPicker[] found = nodes(root, ColorPicker.class).toArray(ColorPicker[]::new);
			return found.length > 0 ? found : null;
		});
		EditorRun.onFx(() -> {
			pickers[0].setValue(Color.rgb(10, 20, 30));
			// the sixth picker ends the tree's colours; the seventh is the code's element names
			pickers[6].setValue(Color.rgb(200, 0, 100));
			// the last one is the code's background
			pickers[pickers.length - 1].setValue(Color.rgb(250, 240, 200));
			return null;
		});
		close(root, true);
		// The stored value is the colour's RGB in hex: 10, 20 and 30 give 0A, 14 and 1E.
		assertEquals("0A141E", Config.properties.getProperty("COLOR_BG_NEW_NODE"));
		assertEquals(Color.rgb(10, 20, 30), Config.colorsChange.added);
		assertEquals(Color.rgb(200, 0, 100), Config.colorsSyntax.elementName);
		// The CSS file is read as ISO-8859-1 and must hold the element-name rule with the new
		// colour.
		String css = Files.readString(App.getCssConfigFile().toPath(), StandardCharsets.ISO_8859_1);
		assertTrue(css.contains(".xmltag{\n-fx-fill: rgb(200,0,100);"), css);
		// The code view's background colour shows as a fill of some region of the code pane.
		assertTrue(EditorRun.onFx(() -> om.paneCode.getContent().lookupAll("*").stream().anyMatch(n -> n instanceof javafx.scene.layout.Region
				&& ((javafx.scene.layout.Region) n).getBackground() != null && ((javafx.scene.layout.Region) n).getBackground().getFills().stream()
						.anyMatch(f -> Color.rgb(250, 240, 200).equals(f.getFill())))));
		// The main scene uses the written CSS file as a stylesheet.
		assertTrue(EditorRun.onFx(() -> AppWindowFx.getStage().getScene().getStylesheets().stream().anyMatch(sheet -> sheet.contains(App.getCssConfigFile().getName()))));
		// element names in the open code view are drawn in the new colour
		assertTrue(EditorRun.waitFor(() -> om.paneCode.getContent().lookupAll(".xmltag").stream()
				.anyMatch(n -> n instanceof javafx.scene.text.Text && Color.rgb(200, 0, 100).equals(((javafx.scene.text.Text) n).getFill()))));
	}

	@Test
	public void codeFontWrapLinesAndTabWidth() throws Exception {
		EditorRun.onFx(() -> { om.fileView.openCode(false); return null; });
		Node root = options("VIEW_TEXTEDIT");
		CheckBox wrap = control(root, CheckBox.class, L.get("WRAP_LINES_ACTIVATED"));
		// Wrapping is toggled from whatever it was, so the expected stored value is the opposite
		// of was.
		boolean was = EditorRun.onFx(wrap::isSelected);
		EditorRun.onFx(() -> { wrap.fire(); return null; });
		select(combo(root, L.get("TAB_WIDTH") + ":"), "7");
		ComboBox<Object> faces = combo(root, L.get("FONT") + ":");
		String face = EditorRun.onFx(() -> (String) faces.getItems().get(faces.getItems().size() - 1));
		select(faces, face);
		close(root, true);
		assertEquals("" + !was, Config.properties.getProperty("wrapLines"));
		assertEquals("7", Config.properties.getProperty("TEXTEDIT_TAB_WIDTH"));
		assertEquals(face, Config.properties.getProperty("fontFaceOfCode"));
		// the open code view takes the font, the main window the tab width
		assertEquals(face, EditorRun.onFx(() -> om.paneCode.getFontFace()));
		assertTrue(EditorRun.onFx(() -> AppWindowFx.getStage().getScene().getStylesheets().stream().anyMatch(css -> css.endsWith("tab-size-7.css"))));
		// a code view opened now starts with the chosen line wrapping
		ObjectMaster other = open("<other/>");
		EditorRun.onFx(() -> { other.fileView.openCode(false); return null; });
		assertEquals(!was, (boolean) EditorRun.onFx(() -> other.paneCode.getWrapLines()));
	}

	@Test
	public void applicationGuiFontAndSmoothing() throws Exception {
		Node root = options("TAB_VIEW");
		Labeled label = control(root, javafx.scene.control.Label.class, L.colon("SMOOTH_FONT_BASIC"));
		// The smoothing box is found beside its label. It is checked only when it is off.
		CheckBox basic = EditorRun.onFx(() -> (CheckBox) label.getParent().lookup(".check-box"));
		EditorRun.onFx(() -> { if (!basic.isSelected()) basic.fire(); return null; });
		select(combo(root, L.colon("GUI_FONT_SIZE")), "125%");
		close(root, true);
		assertEquals("true", Config.properties.getProperty("smoothBasic"));
		// "125%" is stored without the percent sign, and the main scene gets the stylesheets for
		// both settings.
		assertEquals("125", Config.properties.getProperty("guiFontScale"));
		java.util.List<String> sheets = EditorRun.onFx(() -> new java.util.ArrayList<>(AppWindowFx.getStage().getScene().getStylesheets()));
		assertTrue(sheets.stream().anyMatch(css -> css.endsWith("font-size-125.css")), sheets.toString());
		assertTrue(sheets.stream().anyMatch(css -> css.endsWith("smooth_basic.css")), sheets.toString());
	}

	@Test
	public void cancelKeepsOldValues() throws Exception {
		// Compared with the properties after Cancel, so no change on either page may be stored.
		Properties old = (Properties) Config.properties.clone();
		Node root = options("TAB_OUTPUT");
		click(root, CheckBox.class, L.get("INDENT_ATTRIBUTES"));
		click(root, CheckBox.class, L.get("SORT_ATTRIBUTES_LONG"));
		click(root, Button.class, L.get("TAB_ENCODING"));
		click(root, CheckBox.class, L.get("WRITE_BOM"));
		close(root, false);
		assertEquals(old, Config.properties);
		assertFalse(saved(om).startsWith("\ufeff"));
	}

	@Test
	public void storedSettingsReadOnNextStart() throws Exception {
		// Changes are made on two pages, and the last encoding of the list is chosen, so both
		// pages are saved by one OK.
		Node root = options("TAB_OUTPUT");
		click(root, CheckBox.class, L.get("INDENT_ATTRIBUTES"));
		click(root, Button.class, L.get("TAB_ENCODING"));
		ComboBox<Object> encodings = combo(root, L.colon("PRESET_NEW_FILES"));
		EditorRun.onFx(() -> { encodings.getSelectionModel().select(Config.encodings.size() - 1); return null; });
		close(root, true);
		String encoding = Config.properties.getProperty("defaultEncoding");
		// the program writes its settings on exit and reads them on start
		EditorRun.onFx(() -> { Config.writeConfig(); return null; });
		// The written file is loaded into a separate Properties, so the check does not depend on
		// the in-memory copy.
		Properties file = new Properties();
		try (FileInputStream in = new FileInputStream(App.getConfigFile())) {
			file.load(in);
		}
		assertEquals("true", file.getProperty("OUTPUT_INDENT_ATTRIBUTES"));
		assertEquals(encoding, file.getProperty("defaultEncoding"));
		// Clearing before reading means every value afterwards comes from the file.
		EditorRun.onFx(() -> {
			Config.properties.clear();
			Config.readConfigFile();
			return null;
		});
		assertEquals(encoding, Config.getAppDefaultEncoding());
		root = options("TAB_OUTPUT");
		// On reopening, the dialog shows the values read back from the file.
		assertTrue(EditorRun.onFx(control(root, CheckBox.class, L.get("INDENT_ATTRIBUTES"))::isSelected));
		click(root, Button.class, L.get("TAB_ENCODING"));
		ComboBox<Object> shown = combo(root, L.colon("PRESET_NEW_FILES"));
		assertEquals(Config.encodings.size() - 1, (int) EditorRun.onFx(() -> shown.getSelectionModel().getSelectedIndex()));
	}
}
