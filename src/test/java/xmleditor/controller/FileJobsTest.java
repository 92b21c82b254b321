/*
 * Runs the File menu's jobs in the single editor started once for the class. Every touch of
 * program state goes through EditorRun on the FX thread. Files are written into one temporary
 * folder shared by all tests, each under its own name, and opened through ControllerFileOpen. Jobs
 * that show a modal question are started with EditorRun.later, then answered by press, which polls
 * for the dialog button. Saves are checked only after waitSaved sees saving finished and the dirty
 * flag cleared. Files opened by one test mostly stay open for the next.
 */
package xmleditor.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.obtavio.fx.window.AppWindowFx;

import java.util.concurrent.atomic.AtomicReference;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Labeled;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.jdom2.Element;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import xmleditor.EditorRun;
import xmleditor.Startup;
import xmleditor.file.EditorFile;
import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.main.helper.HelperFile;
import xmleditor.misc.App;
import xmleditor.misc.ConfigRecent;
import xmleditor.state.AppInst;
import xmleditor.state.AppWindow;
import xmleditor.state.StartupUtil;

/**
 * The jobs of the File menu and the tool bar's file buttons, run as the program wires them.
 */
public class FileJobsTest {

	/**
	 * Static, so one folder serves every test of the class; distinct file names keep the tests
	 * apart.
	 */
	@TempDir
	static Path dir;

	@BeforeAll
	static void start() throws Exception {
		EditorRun.start();
	}

	private static File write(String name, String text, String encoding) throws Exception {
		File file = dir.resolve(name).toFile();
		// The bytes are encoded with the named charset, so each test controls exactly what is on
		// disk, declaration included.
		Files.write(file.toPath(), text.getBytes(encoding));
		return file;
	}

	private static EditorFile open(File file) throws Exception {
		return EditorRun.onFx(() -> ControllerFileOpen.openFile(file.getAbsolutePath()));
	}

	private static String rootName(EditorFile editorFile) throws Exception {
		return EditorRun.onFx(() -> editorFile.om().getFileTreeManager().getDocument().getRootElement().getName());
	}

	/** Presses the button of the shown dialog (a Stage or an Alert) that has the given text. */
	private static void press(String text) throws Exception {
		// Polls until a shown, owned Stage has a button whose text equals the given text exactly.
		// The query returns true after firing and null otherwise, so waitFor retries.
		EditorRun.waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof Stage && window.isShowing() && ((Stage) window).getOwner() != null) {
					for (Node node : window.getScene().getRoot().lookupAll(".button")) {
						if (node instanceof Button && text.equals(((Labeled) node).getText())) {
							((Button) node).fire();
							return true;
						}
					}
				}
			}
			return null;
		});
	}

	private static String buttonText(ButtonType type) {
		// Uses the ButtonType's own text, so the match follows whatever label the dialog gives
		// that button.
		return type.getText();
	}

	@Test
	public void newFileFromXsdTemplate() throws Exception {
		// Started with later, because the new-file dialog is modal. Pressing NEW_XML2 picks the
		// schema template.
		EditorRun.later(() -> HelperFile.showNewFileDialog());
		press(L.get("NEW_XML2"));
		EditorFile created = EditorRun.waitFor(() -> {
			EditorFile selected = ControllerFile.getSelected();
			// A new file counts as created once the selected file is in XSD completion mode.
			return selected != null && selected.om().completionListMode == ObjectMaster.CompletionListMode.XSD ? selected : null;
		});
		assertEquals("schema", rootName(created));
		// The template file has no file on disk yet and starts out unmodified.
		assertNull(EditorRun.onFx(() -> created.om().getFileTreeManager().getFileOpened()));
		assertFalse(EditorRun.onFx(() -> created.om().getFileTreeManager().getDirty()));
	}

	@Test
	public void openShowsFileAndAddsItToRecent() throws Exception {
		File file = write("open.xml", "<?xml version=\"1.0\"?>\n<books><book/></books>\n", "UTF-8");
		EditorFile opened = open(file);
		assertNotNull(opened);
		assertEquals("books", rootName(opened));
		assertEquals(opened, EditorRun.waitFor(() -> ControllerFile.getSelected() == opened ? opened : null));
		// Recent entries are stored as "xml?" plus the absolute path. The file just opened must be
		// at index 0.
		assertEquals("xml?" + file.getAbsolutePath(), EditorRun.onFx(() -> ConfigRecent.getXmlFileRecent(ConfigRecent.openedRecent.get(0))));
	}

	@Test
	public void saveKeepsEncodingAndLineSeparators() throws Exception {
		// Latin-1 declaration, CRLF line ends and characters outside ASCII. After the save, the
		// whole file must equal this text with only the element's value replaced, so the encoding,
		// separators and declaration must survive byte for byte.
		String text = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\r\n<a>\r\n  <b>Gr\u00fc\u00dfe</b>\r\n</a>";
		File file = write("latin.xml", text, "ISO-8859-1");
		EditorFile opened = open(file);
		EditorRun.onFx(() -> {
			Element b = opened.om().getFileTreeManager().getDocument().getRootElement().getChild("b");
			b.setText("K\u00e4se");
			// The test edits the JDOM tree directly, so it marks the file modified itself.
			opened.om().getFileTreeManager().setDirty();
			return ControllerFileSave.doSaveSelected();
		});
		EditorRun.waitFor(() -> !opened.om().getFileTreeManager().isSaving() && !opened.om().getFileTreeManager().getDirty());
		String expected = text.replace("Gr\u00fc\u00dfe", "K\u00e4se");
		assertEquals(expected, new String(Files.readAllBytes(file.toPath()), "ISO-8859-1"));
	}

	/** Finds the item of the main window's menu bar by its texts, running each menu's showing handler on the way. */
	private static MenuItem menuItem(String... texts) {
		List<? extends MenuItem> items = AppWindow.editorMenubar.getMenuBar().getMenus();
		MenuItem found = null;
		for (String text : texts) {
			found = null;
			for (MenuItem item : items) {
				if (item.getText() != null && item.getText().startsWith(text)) {
					found = item;
					break;
				}
			}
			assertNotNull(found, text);
			if (found instanceof Menu) {
				Menu menu = (Menu) found;
				if (menu.getOnShowing() != null) {
					menu.getOnShowing().handle(new Event(Menu.ON_SHOWING));
				}
				items = menu.getItems();
			}
		}
		return found;
	}

	private static void fireMenu(String... texts) throws Exception {
		EditorRun.onFx(() -> {
			menuItem(texts).fire();
			return null;
		});
	}

	private static void waitSaved(EditorFile editorFile) throws Exception {
		EditorRun.waitFor(() -> !editorFile.om().getFileTreeManager().isSaving() && !editorFile.om().getFileTreeManager().getDirty());
	}

	private static void modify(EditorFile editorFile, String text) throws Exception {
		EditorRun.onFx(() -> {
			editorFile.om().getFileTreeManager().getDocument().getRootElement().setText(text);
			editorFile.om().getFileTreeManager().setDirty();
			return null;
		});
	}

	private static boolean isOpen(EditorFile editorFile) throws Exception {
		return EditorRun.onFx(() -> AppInst.filepanesView.getFiles().contains(editorFile));
	}

	private static void select(EditorFile editorFile) throws Exception {
		EditorRun.onFx(() -> {
			AppInst.filepanesView.setFileSelected(editorFile);
			return null;
		});
		// Selection is only trusted once ControllerFile reports the file as selected.
		EditorRun.waitFor(() -> ControllerFile.getSelected() == editorFile);
	}

	@Test
	public void saveKeepsTheEntityDeclarationsOfTheDoctype() throws Exception {
		// The document type has an internal entity declaration. Only the dirty flag is set, so the
		// save rewrites an unchanged tree, and the declaration must still be written.
		File file = write("doctype.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE a [<!ENTITY e \"text\">]>\n<a>&e;</a>", "UTF-8");
		EditorFile opened = open(file);
		EditorRun.onFx(() -> {
			opened.om().getFileTreeManager().setDirty();
			return ControllerFileSave.doSaveSelected();
		});
		waitSaved(opened);
		String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(saved.contains("<!ENTITY e \"text\">"), saved);
	}

	@Test
	public void saveAsWritesTheNewFileAndKeepsIt() throws Exception {
		EditorFile opened = open(write("first.xml", "<r/>", "UTF-8"));
		File target = dir.resolve("second.xml").toFile();
		// Save As calls this with the file chosen in its dialog
		Method saveToFile = ControllerFileSave.class.getDeclaredMethod("saveToFile", EditorFile.class, String.class, boolean.class);
		// The method is private, hence setAccessible. It is static, so invoke gets null as its
		// target.
		saveToFile.setAccessible(true);
		EditorRun.onFx(() -> saveToFile.invoke(null, opened, target.getAbsolutePath(), true));
		waitSaved(opened);
		assertTrue(new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8).contains("<r"));
		// After the save, the file switches to the new path, which also becomes the first recent
		// entry.
		assertEquals(target, EditorRun.onFx(() -> opened.om().getFileTreeManager().getFileOpened()));
		assertEquals("xml?" + target.getAbsolutePath(), EditorRun.onFx(() -> ConfigRecent.getXmlFileRecent(ConfigRecent.openedRecent.get(0))));
	}

	@Test
	public void saveAllWritesEveryModifiedFile() throws Exception {
		File fileA = write("all-a.xml", "<a/>", "UTF-8");
		File fileB = write("all-b.xml", "<b/>", "UTF-8");
		EditorFile a = open(fileA);
		EditorFile b = open(fileB);
		modify(a, "one");
		modify(b, "two");
		EditorRun.onFx(() -> {
			// a file never saved would open Save As
			for (EditorFile other : AppInst.filepanesView.getFiles()) {
				if (other.om().getFileTreeManager().getFileOpened() == null) {
					// This also closes files left by other tests, such as the schema template
					// file, which has no file on disk.
					AppInst.filepanesView.closeFile(other);
				}
			}
			ControllerFileSave.doSaveAll();
			return null;
		});
		waitSaved(a);
		waitSaved(b);
		assertTrue(new String(Files.readAllBytes(fileA.toPath()), StandardCharsets.UTF_8).contains("one"));
		assertTrue(new String(Files.readAllBytes(fileB.toPath()), StandardCharsets.UTF_8).contains("two"));
	}

	@Test
	public void closeAsksForModifiedFile() throws Exception {
		File file = write("close.xml", "<c/>", "UTF-8");
		EditorFile opened = open(file);
		modify(opened, "changed");
		select(opened);
		// Cancel keeps the file open
		EditorRun.later(() -> ControllerFileClose.closeFileSelected(true, null));
		press(buttonText(ButtonType.CANCEL));
		assertTrue(isOpen(opened));
		// No closes without saving
		select(opened);
		EditorRun.later(() -> ControllerFileClose.closeFileSelected(true, null));
		press(buttonText(ButtonType.NO));
		EditorRun.waitFor(() -> !AppInst.filepanesView.getFiles().contains(opened));
		// Closing with No left the file on disk as written.
		assertEquals("<c/>", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void closeWithYesSavesFirst() throws Exception {
		File file = write("close-yes.xml", "<c/>", "UTF-8");
		EditorFile opened = open(file);
		modify(opened, "kept");
		select(opened);
		EditorRun.later(() -> ControllerFileClose.closeFileSelected(true, null));
		press(buttonText(ButtonType.YES));
		EditorRun.waitFor(() -> !AppInst.filepanesView.getFiles().contains(opened));
		// Yes wrote the change before the file closed.
		assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("kept"));
	}

	@Test
	public void encodingMenuChangesEncodingOfSavedFile() throws Exception {
		// the declaration may write the encoding's name in any case
		File file = write("enc.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<e>\u00e4</e>", "UTF-8");
		EditorFile opened = open(file);
		select(opened);
		// Matched by prefix, so the trailing space keeps this from also matching a name that
		// merely begins with ISO-8859-1, such as ISO-8859-15.
		fireMenu(L.get("MENU_FILE"), L.get("MENU_ENCODING"), "ISO-8859-1 ");
		assertEquals("ISO-8859-1", EditorRun.onFx(() -> opened.om().getFileTreeManager().getEncoding()));
		// Changing the encoding marks the file modified, so Save has something to write.
		assertTrue(EditorRun.onFx(() -> opened.om().getFileTreeManager().getDirty()));
		fireMenu(L.get("MENU_FILE"), L.get("MENU_SAVE"));
		waitSaved(opened);
		// The declaration is rewritten with the new name and the ä becomes a single Latin-1 byte.
		// The LF line end is kept.
		assertEquals("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<e>\u00e4</e>", new String(Files.readAllBytes(file.toPath()), "ISO-8859-1"));
		// the menu marks the file's encoding
		assertTrue(EditorRun.onFx(() -> ((RadioMenuItem) menuItem(L.get("MENU_FILE"), L.get("MENU_ENCODING"), "ISO-8859-1 ")).isSelected()));
	}

	@Test
	public void recentMenuAndPaneOpenAnEntry() throws Exception {
		File file = write("recent.xml", "<recent/>", "UTF-8");
		EditorFile opened = open(file);
		EditorRun.onFx(() -> {
			// Closing an unmodified file asks nothing, so onFx can wait for it.
			ControllerFileClose.closeFileSelected(true, null);
			return null;
		});
		assertFalse(isOpen(opened));
		// the list is kept in the config folder for the next start
		EditorRun.waitFor(() -> {
			// Rereads the stored list from the config folder on every poll until the closed file
			// is its first entry.
			ConfigRecent.readOpenedRecent();
			return ("xml?" + file.getAbsolutePath()).equals(ConfigRecent.getXmlFileRecent(ConfigRecent.openedRecent.get(0)));
		});
		// The recent menu's items are matched by the file's absolute path.
		fireMenu(L.get("MENU_FILE"), L.get("MENU_RECENT"), file.getAbsolutePath());
		EditorFile reopened = EditorRun.waitFor(() -> {
			EditorFile selected = ControllerFile.getSelected();
			return selected != null && file.equals(selected.om().getFileTreeManager().getFileOpened()) ? selected : null;
		});
		EditorRun.onFx(() -> {
			AppInst.filepanesView.closeFile(reopened);
			// Shows the recent pane in the main window in place of the closed file.
			AppInst.filepanesView.openRecent();
			return null;
		});
		// a press on the entry's row in the recent pane opens it
		EditorRun.waitFor(() -> {
			for (Node label : AppWindowFx.getStage().getScene().getRoot().lookupAll(".label")) {
				if (label instanceof Labeled && file.getAbsolutePath().equals(((Labeled) label).getText())) {
					Node row = label.getParent();
					// The press goes to the label's parent row, with the primary button and one
					// click.
					Event.fireEvent(row, new MouseEvent(MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
							false, false, false, false, true, false, false, false, false, false, null));
					return true;
				}
			}
			return null;
		});
		EditorRun.waitFor(() -> {
			EditorFile selected = ControllerFile.getSelected();
			return selected != null && file.equals(selected.om().getFileTreeManager().getFileOpened());
		});
	}

	@Test
	public void favoriteMenuMarksFile() throws Exception {
		File file = write("fav.xml", "<fav/>", "UTF-8");
		EditorFile opened = open(file);
		select(opened);
		EditorRun.onFx(() -> {
			// fire() alone only sends the item's action, so the check is set first, as a click on
			// the item would.
			CheckMenuItem item = (CheckMenuItem) menuItem(L.get("MENU_FILE"), L.get("MENU_FAVORITE"));
			assertFalse(item.isSelected());
			item.setSelected(true);
			item.fire();
			return null;
		});
		// The favorites file lists the path as one of its lines.
		assertTrue(Files.readAllLines(App.getFavoritesFile().toPath()).contains(file.getAbsolutePath()));
		// Walking the menu again runs its showing handler, which must still mark the selected file
		// as a favorite.
		assertTrue(EditorRun.onFx(() -> ((CheckMenuItem) menuItem(L.get("MENU_FILE"), L.get("MENU_FAVORITE"))).isSelected()));
	}

	@Test
	public void dropAndProgramArgumentsOpenFiles() throws Exception {
		File dropped = write("dropped.xml", "<dropped/>", "UTF-8");
		File argument = write("argument.xml", "<argument/>", "UTF-8");
		EditorRun.onFx(() -> {
			// A drop opens the dropped file and selects it.
			Startup.handleDrop(List.of(dropped));
			return null;
		});
		assertEquals("dropped", rootName(EditorRun.selected()));
		// Program arguments are opened the same way, and the call reports true.
		assertTrue(EditorRun.onFx(() -> StartupUtil.openFilesFromParameters(new String[] { argument.getPath() })));
		assertEquals("argument", rootName(EditorRun.selected()));
	}

	@Test
	public void fileChangedOutsideIsReloadedOnYes() throws Exception {
		File file = write("outside.xml", "<before/>", "UTF-8");
		EditorFile opened = open(file);
		Files.write(file.toPath(), "<after/>".getBytes(StandardCharsets.UTF_8));
		// Moving the modification time five seconds ahead makes the change visible even if the new
		// write lands within the old timestamp.
		file.setLastModified(System.currentTimeMillis() + 5000);
		// the check thread started with the program finds the change and asks
		press(L.get("YES"));
		EditorRun.waitFor(() -> "after".equals(opened.om().getFileTreeManager().getDocument().getRootElement().getName()));
	}

	@Test
	public void exitAsksForModifiedFileAndCancelKeepsRunning() throws Exception {
		EditorFile opened = open(write("exit.xml", "<x/>", "UTF-8"));
		modify(opened, "unsaved");
		select(opened);
		// Filled by the job running on the FX thread; null means closeApplication has not returned
		// yet.
		AtomicReference<Boolean> result = new AtomicReference<>();
		EditorRun.later(() -> result.set(AppWindow.closeApplication(false)));
		press(buttonText(ButtonType.CANCEL));
		EditorRun.waitFor(() -> result.get() != null);
		// Cancel makes closeApplication return false, and the modified file stays open.
		assertFalse(result.get());
		assertTrue(isOpen(opened));
	}
}
