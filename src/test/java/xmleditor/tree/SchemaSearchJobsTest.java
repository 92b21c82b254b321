/*
 * These tests drive the running editor through its own controls. Each test loads XML into the
 * editor or opens files, and then works the widgets: menu items, completion popups, the search and
 * history context menus, dialogs and file tabs. The helpers reach private fields through
 * EditorRun.field, giving the declaring class and the field name. They wait with EditorRun.waitFor
 * or pulse until the editor has caught up before they assert on the JDOM document, the clipboard
 * or the tables. Three of the four completion tests choose the SELF mode again at their end.
 */
package xmleditor.tree;

import static xmleditor.EditorRun.field;
import static xmleditor.EditorRun.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javafx.event.Event;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Labeled;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.ContextMenuEvent;
import javafx.stage.Stage;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.anchorage.docks.node.DockNode;
import com.obtavio.misc.ClipboardUtils;

import xmleditor.EditorRun;
import xmleditor.context.ContextMenuTabs;
import xmleditor.controller.ControllerFile;
import xmleditor.controller.ControllerFileOpen;
import xmleditor.controls.AutoCompleteTextField;
import xmleditor.file.EditorFile;
import xmleditor.file.EditorFileView;
import xmleditor.file.EditorFileView.EditorTabEnum;
import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.main.helper.HelperFile;
import xmleditor.panes.PaneEdit;
import xmleditor.panes.PaneHistory;
import xmleditor.panes.PaneSearchResult;
import xmleditor.panes.PaneTree;
import xmleditor.panes.tree.PaneFileTree;
import xmleditor.state.AppInst;
import xmleditor.state.AppWindow;

/**
 * Completion from the XSD and XSL lists, File > New with the XML and XSL templates, the search
 * result pane's own actions, the history pane's context menu and the file tabs, run as the program
 * wires them.
 */
public class SchemaSearchJobsTest {

	/**
	 * Because the field is static, JUnit makes one temporary directory for the whole class;
	 * openFile writes first.xml and second.xml into it.
	 */
	@TempDir
	static Path dir;

	/**
	 * paneTabContextMenuOpensManageTabs ends with the Manage Tabs dialog still open and does not
	 * close it itself.
	 */
	@AfterEach
	public void closeDialogs() throws Exception {
		EditorRun.closeDialogs();
	}

	// ---------------------------------------------------------------- completion

	@Test
	public void xsdCompletionOffersSchemaNamesInEditPane() throws Exception {
		// The root's first child, xsd:element, is the node that typeInEditPaneName selects and
		// that the later assertion reads back.
		ObjectMaster om = open("<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><xsd:element/></xsd:schema>");
		fx(() -> choose(menuItem("MENU_EDIT", "MENU_COMPL_MODE_XSD")));
		// The prefix xsd:complexT matches exactly one schema name, so the popup must offer that
		// single entry.
		List<String> offered = typeInEditPaneName(om, "xsd:complexT");
		assertEquals(List.of("xsd:complexType"), offered);
		// Firing the popup entry alone is expected to rename the element, with no Enter; the check
		// on the document below proves it.
		fx(() -> popup(editName(om)).getItems().get(0).fire());
		pulse();
		assertEquals("xsd:complexType", EditorRun.onFx(() -> root(om).getChildren().get(0).getQualifiedName()));
	}

	@Test
	public void xslCompletionOffersTransformationNames() throws Exception {
		ObjectMaster om = open("<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:template/></xsl:stylesheet>");
		fx(() -> choose(menuItem("MENU_EDIT", "MENU_COMPL_MODE_XSL")));
		// The prefix xsl:for- must leave xsl:for-each as the only entry in XSL mode.
		List<String> offered = typeInEditPaneName(om, "xsl:for-");
		assertEquals(List.of("xsl:for-each"), offered);
		fx(() -> choose(menuItem("MENU_EDIT", "MENU_COMPL_MODE_SELF")));
	}

	@Test
	public void xsdCompletionOffersAttributeNamesInAttributesPane() throws Exception {
		ObjectMaster om = open("<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><xsd:element/></xsd:schema>");
		fx(() -> choose(menuItem("MENU_EDIT", "MENU_COMPL_MODE_XSD")));
		fx(() -> {
			om.fileView.show(EditorTabEnum.ATTRIBUTES);
			om.treeSelect.selectNode(root(om).getChildren().get(0));
		});
		pulse();
		Node pane = EditorRun.onFx(() -> om.paneAttributes.getContent());
		// The first button that lookupAll finds in the attributes pane is expected to add an
		// attribute row, which shows a name field and a value field.
		fx(() -> ((Button) pane.lookupAll(".button").iterator().next()).fire());
		List<TextField> fields = EditorRun.waitFor(() -> {
			List<TextField> shown = pane.lookupAll(".text-field").stream().filter(Node::isVisible)
					.map(TextField.class::cast).collect(Collectors.toList());
			// A null result means the two visible fields are not there yet, so the wait goes on.
			return shown.size() == 2 ? shown : null;
		});
		// The first visible field is the attribute name; the second, set to 0 below, is its value.
		assertEquals(List.of("minOccurs"), type(fields.get(0), "minO"));
		fx(() -> {
			popup(fields.get(0)).getItems().get(0).fire();
			fields.get(1).setText("0");
		});
		// Setting the value text is enough to write minOccurs="0" onto xsd:element; nothing else
		// commits it.
		assertEquals("0", EditorRun.onFx(() -> root(om).getChildren().get(0).getAttributeValue("minOccurs")));
		fx(() -> choose(menuItem("MENU_EDIT", "MENU_COMPL_MODE_SELF")));
	}

	@Test
	public void xsdCompletionInTreeRename() throws Exception {
		ObjectMaster om = open("<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><xsd:element/></xsd:schema>");
		fx(() -> choose(menuItem("MENU_EDIT", "MENU_COMPL_MODE_XSD")));
		TreeView<?> tree = EditorRun.onFx(() -> ((PaneFileTree) field(om.paneTree, PaneTree.class, "fileTree")).getTreeView());
		fx(() -> {
			om.treeSelect.selectNode(root(om).getChildren().get(0));
			// The tree is focused so that the F2 key event below reaches a focused tree with the
			// element selected.
			tree.requestFocus();
		});
		pulse();
		// F2 starts editing the selected tree item; the edit field only exists after that, hence
		// the wait on the lookup.
		fx(() -> tree.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.F2, false, false, false, false)));
		TextField field = EditorRun.waitFor(() -> (TextField) tree.lookup(".text-field"));
		assertEquals(List.of("xsd:sequence"), type(field, "xsd:seq"));
		fx(() -> {
			popup(field).getItems().get(0).fire();
			// Enter commits the name that the popup entry put into the edit field.
			field.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
		});
		pulse();
		assertEquals("xsd:sequence", EditorRun.onFx(() -> root(om).getChildren().get(0).getQualifiedName()));
		fx(() -> choose(menuItem("MENU_EDIT", "MENU_COMPL_MODE_SELF")));
	}

	// ---------------------------------------------------------------- new file

	@Test
	public void newFileFromXmlAndXslTemplates() throws Exception {
		EditorRun.start();
		// The XML template button gives a file in SELF mode whose root element is named root.
		EditorFile xml = newFile(L.get("NEW_XML1"), ObjectMaster.CompletionListMode.SELF);
		assertEquals("root", EditorRun.onFx(() -> root(xml.om()).getName()));
		// newFile waits for a selected file other than the one before, and with the given mode, so
		// the XSL file is told apart from the XML one.
		EditorFile xsl = newFile(L.get("NEW_XML3"), ObjectMaster.CompletionListMode.XSL);
		assertEquals("xsl:stylesheet", EditorRun.onFx(() -> root(xsl.om()).getQualifiedName()));
		// A file made from a template has no unsaved changes and no file on disk.
		assertFalse(EditorRun.onFx(() -> xsl.om().getFileTreeManager().getDirty()));
		assertNull(EditorRun.onFx(() -> xsl.om().getFileTreeManager().getFileOpened()));
	}

	// ---------------------------------------------------------------- search results

	@Test
	public void searchResultsCopyRowsAndValues() throws Exception {
		// apple occurs in a and in c (apple pie) but not in b, so the result table holds two rows.
		ObjectMaster om = open("<root><a>apple</a><b>pear</b><c>apple pie</c></root>");
		PaneSearchResult result = search(om, "apple");
		TableView<?> table = resultTable(result);
		assertEquals(2, (int) EditorRun.onFx(() -> table.getItems().size()));
		fx(() -> table.getSelectionModel().selectAll());
		// Right-clicking a cell is needed so the table's context menu is shown as it would be for
		// a user.
		contextMenuAt(table, 1);
		fx(() -> item((ContextMenu) field(result, PaneSearchResult.class, "contextMenu"), L.get("COPY_HISTORY_VALUES")).fire());
		// The line ends are made uniform because the clipboard may hold \r\n between the two
		// values.
		assertEquals("apple\napple pie", EditorRun.onFx(() -> ClipboardUtils.getClipboard()).replace("\r\n", "\n"));
		fx(() -> table.getSelectionModel().clearAndSelect(1));
		fx(() -> item((ContextMenu) field(result, PaneSearchResult.class, "contextMenu"), L.get("COPY_HISTORY_ROWS")).fire());
		String row = EditorRun.onFx(() -> ClipboardUtils.getClipboard());
		// A copied row is its columns joined by tabs: a cell holding c, the value apple pie, an
		// empty cell, and 2 last.
		assertTrue(row.matches(".*c.*\tapple pie\t\t2"), row);
	}

	@Test
	public void searchResultsReplaceSelectedAndAll() throws Exception {
		ObjectMaster om = open("<root><a>apple</a><b>apple</b><c>apple</c></root>");
		PaneSearchResult result = search(om, "apple");
		TableView<?> table = resultTable(result);
		ContextMenu menu = (ContextMenu) field(result, PaneSearchResult.class, "contextMenu");
		// Index 1 is the row for b, so only b becomes pear.
		fx(() -> table.getSelectionModel().clearAndSelect(1));
		replaceFromMenu(menu, L.get("FIND_REPLACE_SELECTED"), "pear");
		assertEquals("<root><a>apple</a><b>pear</b><c>apple</c></root>", xml(om));
		// the results are not searched again: b no longer holds the text and stays
		replaceFromMenu(menu, L.get("FIND_REPLACE_ALL"), "plum");
		assertEquals("<root><a>plum</a><b>pear</b><c>plum</c></root>", xml(om));
	}

	@Test
	public void searchResultsRepeatAndClose() throws Exception {
		ObjectMaster om = open("<root><a>apple</a><b>pear</b></root>");
		PaneSearchResult result = search(om, "apple");
		TableView<?> table = resultTable(result);
		// b gets the text after the first search, so only a repeated search finds it.
		fx(() -> root(om).getChild("b").setText("apple"));
		ContextMenu menu = (ContextMenu) field(result, PaneSearchResult.class, "contextMenu");
		fx(() -> item(menu, L.get("REPEAT_SEARCH")).fire());
		// Two rows after REPEAT_SEARCH show that the search ran again over the changed document.
		assertEquals(2, (int) EditorRun.onFx(() -> table.getItems().size()));
		DockNode dock = EditorRun.onFx(() -> (DockNode) field(result, PaneSearchResult.class, "dockNode"));
		fx(() -> ((Button) field(result, PaneSearchResult.class, "buttonClose")).fire());
		// The close button takes the result pane's dock node off its station, which leaves the
		// station property null.
		assertNull(EditorRun.onFx(() -> dock.stationProperty().get()));
	}

	// ---------------------------------------------------------------- history

	@Test
	public void historyContextMenuCopiesRowsAndValues() throws Exception {
		ObjectMaster om = open("<root><a>old</a></root>");
		// The history is cleared first so that the text change below is the only row.
		fx(() -> om.getFileTreeManager().clearHistory());
		fx(() -> om.getFileTreeManager().changeNodeText((FileTreeNode) om.getFileTreeManager().getRootTreeNode().getChildren().get(0), "new", true));
		fx(() -> om.fileView.show(EditorTabEnum.HISTORY));
		TableView<?> table = historyTable(om);
		// The history table is filled as the change is recorded, so the test waits for its one
		// row.
		EditorRun.waitFor(() -> table.getItems().size() == 1);
		fx(() -> table.getSelectionModel().select(0));
		contextMenuAt(table, 3);
		ContextMenu menu = (ContextMenu) field(om.paneHistory, PaneHistory.class, "contextMenu");
		fx(() -> item(menu, L.get("COPY_HISTORY_VALUES")).fire());
		assertEquals("new", EditorRun.onFx(() -> ClipboardUtils.getClipboard()));
		fx(() -> item(menu, L.get("COPY_HISTORY_ROWS")).fire());
		String row = EditorRun.onFx(() -> ClipboardUtils.getClipboard());
		// The copied row ends with the old value and then the new one, each after a tab.
		assertTrue(row.endsWith("\told\tnew"), row);
	}

	@Test
	public void historyContextMenuUndoRedoLastAndAll() throws Exception {
		// After the two renames a becomes b and then c. Undo last goes back to b, undo all to a,
		// redo last to b again, and redo all to c.
		ObjectMaster om = open("<root><a/></root>");
		fx(() -> om.getFileTreeManager().clearHistory());
		fx(() -> {
			FileTreeNode a = (FileTreeNode) om.getFileTreeManager().getRootTreeNode().getChildren().get(0);
			om.getFileTreeManager().renameNode(a, "b", true);
			om.getFileTreeManager().renameNode(a, "c", true);
		});
		// No wait on the table is needed here, because item only needs the menu's showing handler
		// and the recorded history.
		pulse();
		ContextMenu menu = (ContextMenu) field(om.paneHistory, PaneHistory.class, "contextMenu");
		fx(() -> item(menu, L.get("UNDO_LAST_ACTION")).fire());
		assertEquals("<root><b /></root>", xml(om));
		fx(() -> item(menu, L.get("MENU_UNDO_ALL")).fire());
		assertEquals("<root><a /></root>", xml(om));
		fx(() -> item(menu, L.get("REDO_LAST_ACTION")).fire());
		assertEquals("<root><b /></root>", xml(om));
		fx(() -> item(menu, L.get("MENU_REDO_ALL")).fire());
		assertEquals("<root><c /></root>", xml(om));
	}

	@Test
	public void historyContextMenuMultiSelectAndDiscard() throws Exception {
		ObjectMaster om = open("<root><a/></root>");
		fx(() -> om.getFileTreeManager().clearHistory());
		fx(() -> {
			FileTreeNode a = (FileTreeNode) om.getFileTreeManager().getRootTreeNode().getChildren().get(0);
			om.getFileTreeManager().renameNode(a, "b", true);
			om.getFileTreeManager().renameNode(a, "c", true);
		});
		TableView<?> table = historyTable(om);
		EditorRun.waitFor(() -> table.getItems().size() == 2);
		ContextMenu menu = (ContextMenu) field(om.paneHistory, PaneHistory.class, "contextMenu");
		fx(() -> {
			// The check item is set and then fired, as choose does for radio items, so its handler
			// sees the new state.
			MenuItem multi = item(menu, L.get("HISTORY_ALLOW_MULTISELECT"));
			((javafx.scene.control.CheckMenuItem) multi).setSelected(true);
			multi.fire();
			table.getSelectionModel().selectAll();
		});
		// Both rows being selected shows that multi-select was switched on before selectAll ran.
		assertEquals(2, (int) EditorRun.onFx(() -> table.getSelectionModel().getSelectedItems().size()));
		fx(() -> item(menu, L.dots("MENU_DISCARD_CHANGES")).fire());
		EditorRun.waitFor(() -> table.getItems().isEmpty());
		// Discarding changes empties the history but keeps the document as it is now, with c.
		assertEquals("<root><c /></root>", xml(om));
	}

	// ---------------------------------------------------------------- file tabs

	@Test
	public void fileTabsSwitchAndCloseWithTabClose() throws Exception {
		EditorRun.start();
		EditorFile first = openFile("first.xml", "<first/>");
		EditorFile second = openFile("second.xml", "<second/>");
		// Each file is shown in a tab of a dock tab pane; tab searches all of them for the tab
		// whose content is the file's dock node.
		Tab tabFirst = EditorRun.waitFor(() -> tab(first));
		fx(() -> tabFirst.getTabPane().getSelectionModel().select(tabFirst));
		assertEquals(first, EditorRun.waitFor(() -> ControllerFile.getSelected() == first ? first : null));
		Tab tabSecond = EditorRun.onFx(() -> tab(second));
		// The tab's own close-request handler is called directly with a TAB_CLOSE_REQUEST_EVENT,
		// which runs the editor's close path without a mouse click.
		fx(() -> tabSecond.getOnCloseRequest().handle(new Event(Tab.TAB_CLOSE_REQUEST_EVENT)));
		pulse();
		// Closing the second tab must remove only that file from the open files and leave first
		// open.
		assertFalse(EditorRun.onFx(() -> AppInst.filepanesView.getFiles().contains(second)));
		assertNull(EditorRun.onFx(() -> tab(second)));
		assertTrue(EditorRun.onFx(() -> AppInst.filepanesView.getFiles().contains(first)));
	}

	@Test
	public void paneTabContextMenuOpensManageTabs() throws Exception {
		ObjectMaster om = open("<root/>");
		fx(() -> om.fileView.show(EditorTabEnum.HISTORY));
		pulse();
		ContextMenuTabs tabsMenu = EditorRun.onFx(() -> (ContextMenuTabs) field(om.fileView, EditorFileView.class, "contextMenuTabs"));
		TableView<?> table = historyTable(om);
		// The walk goes up from the history table to the nearest TabPane, and the graphic of the
		// selected tab is the spot that gets the right-click.
		Node graphic = EditorRun.onFx(() -> {
			Node node = table;
			while (!(node instanceof TabPane)) {
				node = node.getParent();
			}
			return ((TabPane) node).getSelectionModel().getSelectedItem().getGraphic();
		});
		fx(() -> {
			Bounds b = graphic.localToScreen(graphic.getBoundsInLocal());
			// The event is placed 2 pixels inside the graphic, in local and in screen coordinates.
			graphic.fireEvent(new ContextMenuEvent(ContextMenuEvent.CONTEXT_MENU_REQUESTED, 2, 2,
					b.getMinX() + 2, b.getMinY() + 2, false, null));
		});
		assertTrue(EditorRun.onFx(() -> tabsMenu.contextMenu.isShowing()));
		// later is used, as in newFile and replaceFromMenu, where the action opens a window that
		// waitForWindow then looks for.
		EditorRun.later(() -> {
			tabsMenu.contextMenu.hide();
			tabsMenu.configure.fire();
		});
		Stage dialog = EditorRun.waitForWindow(Stage.class);
		assertEquals(L.get("MANAGE_TABS"), EditorRun.onFx(() -> dialog.getTitle()));
	}

	// ---------------------------------------------------------------- helpers

	private static ObjectMaster open(String xml) throws Exception {
		// The XML text is parsed with SAXBuilder before fx is called, and only setDocument runs
		// inside fx; pulse then lets the panes update.
		ObjectMaster om = EditorRun.start();
		Document doc = new SAXBuilder().build(new StringReader(xml));
		fx(() -> om.getFileTreeManager().setDocument(doc));
		pulse();
		return om;
	}

	private static EditorFile openFile(String name, String xml) throws Exception {
		File file = dir.resolve(name).toFile();
		// The file must exist on disk before ControllerFileOpen.openFile reads it by its absolute
		// path.
		Files.writeString(file.toPath(), xml);
		EditorFile opened = EditorRun.onFx(() -> ControllerFileOpen.openFile(file.getAbsolutePath()));
		// The file counts as open only once it is the selected file.
		return EditorRun.waitFor(() -> ControllerFile.getSelected() == opened ? opened : null);
	}

	/** The tab of the main window that shows the file, or null. */
	private static Tab tab(EditorFile file) {
		// A file with no content instance has no tab, so null is returned before .dockNode would
		// be read.
		if (AppInst.filepanesView.getContentInst(file) == null) {
			return null;
		}
		DockNode dock = AppInst.filepanesView.getContentInst(file).dockNode;
		// Every .dock-tabber under the main window's scene root is cast to a TabPane and searched
		// for the tab that shows the file's dock node.
		for (Node node : AppWindow.editorMenubar.getMenuBar().getScene().getRoot().lookupAll(".dock-tabber")) {
			for (Tab tab : ((TabPane) node).getTabs()) {
				if (tab.getContent() == dock) {
					return tab;
				}
			}
		}
		return null;
	}

	/** Opens the new file dialog, presses the template's button and waits for the new file. */
	private static EditorFile newFile(String buttonText, ObjectMaster.CompletionListMode mode) throws Exception {
		// The file selected before the dialog opens is kept, so the wait below does not take it
		// for the new file.
		EditorFile before = EditorRun.selected();
		EditorRun.later(() -> HelperFile.showNewFileDialog());
		Stage dialog = EditorRun.waitForWindow(Stage.class);
		EditorRun.onFx(() -> {
			assertEquals(L.get("NEW_FILE"), dialog.getTitle());
			// The template button is looked up in the dialog by its label and fired.
			button(dialog.getScene().getRoot(), buttonText).fire();
			return null;
		});
		return EditorRun.waitFor(() -> {
			EditorFile selected = ControllerFile.getSelected();
			return selected != before && selected.om().completionListMode == mode ? selected : null;
		});
	}

	@SuppressWarnings("unchecked")
	private static AutoCompleteTextField<String> editName(ObjectMaster om) {
		// fieldName is a private field declared in PaneEdit and read through reflection.
		return (AutoCompleteTextField<String>) field(om.paneEdit, PaneEdit.class, "fieldName");
	}

	private static ContextMenu popup(TextField field) {
		// popup is read as the field declared in AutoCompleteTextField, so every field passed here
		// must be an instance of that class, including the tree's edit field.
		return (ContextMenu) field(field, AutoCompleteTextField.class, "popup");
	}

	/** Selects the root's first child, types into the edit pane's name field, gives the offered names. */
	private static List<String> typeInEditPaneName(ObjectMaster om, String text) throws Exception {
		fx(() -> {
			om.fileView.show(EditorTabEnum.EDIT);
			om.treeSelect.selectNode(root(om).getChildren().get(0));
		});
		pulse();
		AutoCompleteTextField<String> name = editName(om);
		// The wait lasts until the name field shows the selected element's prefixed name, so the
		// typed text is not overwritten by the selection arriving later.
		EditorRun.waitFor(() -> name.getText() != null && name.getText().contains(":"));
		return type(name, text);
	}

	/** Types into the focused completion field as a user does and gives the offered entries. */
	private static List<String> type(TextField field, String text) throws Exception {
		fx(() -> field.requestFocus());
		// The text is set only once the field reports focus, as it would be when a user types.
		EditorRun.waitFor(() -> field.isFocused());
		fx(() -> field.setText(text));
		// The texts of the popup's entries are read only while the popup shows; null keeps the
		// wait going.
		return EditorRun.waitFor(() -> popup(field).isShowing()
				? popup(field).getItems().stream().map(MenuItem::getText).collect(Collectors.toList()) : null);
	}

	/** Searches through the search pane's Find button and gives the result pane. */
	private static PaneSearchResult search(ObjectMaster om, String text) throws Exception {
		Node pane = EditorRun.onFx(() -> om.paneSearch.getContent());
		fx(() -> {
			((TextField) pane.lookup(".text-field")).setText(text);
			button((Parent) pane, L.get("FIND")).fire();
		});
		pulse();
		// The result pane is the one EditorFileView keeps in its private field searchResultFirst.
		return EditorRun.onFx(() -> (PaneSearchResult) field(om.fileView, EditorFileView.class, "searchResultFirst"));
	}

	private static TableView<?> resultTable(PaneSearchResult result) throws Exception {
		return EditorRun.onFx(() -> (TableView<?>) field(result, PaneSearchResult.class, "tableResult"));
	}

	private static TableView<?> historyTable(ObjectMaster om) throws Exception {
		return EditorRun.onFx(() -> (TableView<?>) field(om.paneHistory, PaneHistory.class, "tableHistory"));
	}

	/** Right-clicks the cell of the table's first row in the column of the index, as the mouse does. */
	private static void contextMenuAt(TableView<?> table, int column) throws Exception {
		// The wait goes on until a visible cell of row 0 in the given column is laid out in a
		// window, since localToScreen gives null for a node that is not shown.
		Node cell = EditorRun.waitFor(() -> table.lookupAll(".table-cell").stream()
				.filter(c -> ((TableCell<?, ?>) c).getTableColumn() == table.getColumns().get(column)
						&& ((TableCell<?, ?>) c).getIndex() == 0 && c.isVisible() && c.localToScreen(0, 0) != null)
				.findFirst().orElse(null));
		fx(() -> {
			Bounds b = cell.localToScreen(cell.getBoundsInLocal());
			// The cell's centre is turned into table coordinates because the event is fired at the
			// table and carries both local and screen positions.
			Point2D local = table.screenToLocal(b.getCenterX(), b.getCenterY());
			table.fireEvent(new ContextMenuEvent(ContextMenuEvent.CONTEXT_MENU_REQUESTED, local.getX(), local.getY(),
					b.getCenterX(), b.getCenterY(), false, null));
		});
	}

	private static void replaceFromMenu(ContextMenu menu, String itemText, String with) throws Exception {
		EditorRun.later(() -> item(menu, itemText).fire());
		Stage dialog = EditorRun.waitForWindow(Stage.class);
		EditorRun.onFx(() -> {
			assertEquals(L.get("REPLACE"), dialog.getTitle());
			((TextField) dialog.getScene().getRoot().lookup(".text-field")).setText(with);
			dialog.getScene().getRoot().lookupAll(".button").stream().map(b -> (Button) b).filter(Button::isDefaultButton).findFirst().get().fire();
			return null;
		});
		pulse();
	}

	/** The enabled item of a context menu with the text, after the menu's showing update ran. */
	private static MenuItem item(ContextMenu menu, String text) {
		// The showing handler is called with a null event to run the enable and disable update
		// that the menu normally runs when it opens; get throws if no item has the text.
		menu.getOnShowing().handle(null);
		MenuItem item = menu.getItems().stream().filter(i -> text.equals(i.getText())).findFirst().get();
		assertFalse(item.isDisable(), text + " disabled");
		return item;
	}

	private static Element root(ObjectMaster om) {
		return om.getFileTreeManager().getDocument().getRootElement();
	}

	private static String xml(ObjectMaster om) throws Exception {
		pulse();
		// Compact format prints the element on one line, writing an empty element as <b />, which
		// is the form the assertions compare.
		return EditorRun.onFx(() -> new XMLOutputter(Format.getCompactFormat()).outputString(root(om)));
	}

	private static void pulse() throws Exception {
		// After a 150 ms sleep, an empty onFx call makes one round trip before the test goes on.
		Thread.sleep(150);
		EditorRun.onFx(() -> null);
	}

	/** The enabled item of a menu of the main menu bar, after the menu's showing update ran. */
	private static MenuItem menuItem(String menuKey, String itemKey) {
		MenuItem item = EditorRun.menuItem(menuKey, itemKey);
		assertFalse(item.isDisable(), itemKey + " disabled");
		return item;
	}

	private static void choose(MenuItem item) {
		((RadioMenuItem) item).setSelected(true);
		item.fire();
	}

	private static ButtonBase button(Node node, String text) {
		// The first ButtonBase whose label equals the text is returned, and null if there is none;
		// labels that are null are skipped.
		List<Node> found = EditorRun.find(node, n -> n instanceof ButtonBase && ((Labeled) n).getText() != null && ((Labeled) n).getText().equals(text));
		return found.isEmpty() ? null : (ButtonBase) found.get(0);
	}
}
