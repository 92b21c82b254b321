/*
 * Runs jobs of the table view as a user would, on a small file opened in the editor: cell edits,
 * buttons, context menus, export and configuration dialogs, and the main menu. openTable sets the
 * shared fields om, table and view for each test. It opens the file, selects the root in the tree
 * and clicks the button that builds a table of the repeated child. Private controls are reached by
 * reflection through field. run and call execute on the FX thread. Actions that open a dialog are
 * fired with later, and the dialog is then waited for by its title. The document itself is checked
 * through doc, which serializes the root element.
 */
package xmleditor.panes.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static xmleditor.EditorRun.closeDialogs;
import static xmleditor.EditorRun.later;
import static xmleditor.EditorRun.onFx;
import static xmleditor.EditorRun.waitFor;

import com.obtavio.fx.window.AppWindowFx;
import com.obtavio.misc.ClipboardUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Labeled;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.jdom2.output.XMLOutputter;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import xmleditor.EditorRun;
import xmleditor.context.ContextMenuTableHeader;
import xmleditor.context.ContextMenuTableedit;
import xmleditor.context.ContextMenuTableeditConfigs;
import xmleditor.controller.ControllerFile;
import xmleditor.controller.ControllerFileOpen;
import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.panes.table.config.PaneTableOptions;
import xmleditor.panes.table.model.ModelTableedit;
import xmleditor.tableedit.PatternManager;
import xmleditor.tree.FileTreeNode;

/**
 * Jobs of the table view, run as a user runs them: the table of a file opened in the editor,
 * its buttons, context menus, dialogs and the main menu.
 */
public class TableJobsTest {

	/**
	 * Three item rows, each with an id attribute and name and price children. Their prices 3, 5, 4
	 * are out of order, so a sort shows up in the result.
	 */
	private static final String XML = "<root><item id=\"1\"><name>a</name><price>3</price></item>"
			+ "<item id=\"2\"><name>b</name><price>5</price></item>"
			+ "<item id=\"3\"><name>c</name><price>4</price></item></root>";

	/**
	 * All three are set again by each call of openTable.
	 */
	private ObjectMaster om;
	private PaneTableedit table;
	private TableView<FileTreeNode> view;

	@AfterEach
	public void closeOpenDialogs() throws Exception {
		closeDialogs();
	}

	@Test
	public void defaultNamingButtonShowsRepeatedElementsAsRows() throws Exception {
		openTable();
		ModelTableedit model = table.getTableModel();
		// Three rows, one per item element. The columns are the row element itself and one for
		// each attribute and child it has.
		assertEquals(3, (int) onFx(() -> view.getItems().size()));
		assertEquals("[item, id, name, price]",
				onFx(() -> view.getColumns().stream().map(TableColumn::getText).toList()).toString());
		// Trace: row 1 is the item with id 2, column 2 is name, giving "b"; column 1 is id, giving
		// "2".
		assertEquals("b", onFx(() -> model.getValueAt(1, 2, null)));
		assertEquals("2", onFx(() -> model.getValueAt(1, 1, null)));
	}

	@Test
	public void editedCellIsWrittenToDocumentAndUndone() throws Exception {
		openTable();
		TextField field = (TextField) cellEditor(1, 2).getGraphic();
		run(() -> {
			field.setText("bee");
			// Enter commits the text typed into the cell editor.
			field.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
		});
		assertTrue(doc().contains("<item id=\"2\"><name>bee</name>"), doc());
		run(() -> {
			view.requestFocus();
			mainMenuItem("MENU_UNDO").fire();
		});
		assertTrue(doc().contains("<item id=\"2\"><name>b</name>"), doc());
		// Waits until the visible cell at row 1, column 2 shows the restored value, which proves
		// the view followed the undo.
		waitFor(() -> view.lookupAll(".table-cell").stream().map(n -> (TableCell<?, ?>) n)
				.anyMatch(c -> c.getIndex() == 1 && c.getTableColumn() == view.getColumns().get(2) && "b".equals(c.getText())));
	}

	@Test
	public void escapeInCellOfMissingValueLeavesCellEmpty() throws Exception {
		openTable();
		// Add appends an item, so the new row has index 3.
		run(() -> ((Button) field(table, "buttonAdd")).fire());
		waitFor(() -> view.getItems().size() == 4);
		TableCell<?, ?> cell = cellEditor(3, 2);
		// Escape cancels the edit, so nothing is written to the new row's missing name.
		run(() -> cell.getGraphic().fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ESCAPE, false, false, false, false)));
		assertFalse(call(() -> cell.isEditing()));
		assertEquals("", call(() -> cell.getText()));
		assertTrue(doc().endsWith("<item></item></root>"), doc());
	}

	@Test
	public void addButtonAppendsRowElement() throws Exception {
		openTable();
		run(() -> ((Button) field(table, "buttonAdd")).fire());
		assertTrue(doc().endsWith("<item id=\"3\"><name>c</name><price>4</price></item><item></item></root>"), doc());
		waitFor(() -> view.getItems().size() == 4);
	}

	@Test
	public void removeButtonDeletesSelectedRow() throws Exception {
		openTable();
		run(() -> {
			// Row 0 is removed; the undo further down must put it back at the start.
			view.getSelectionModel().clearAndSelect(0);
			((Button) field(table, "buttonRemove")).fire();
		});
		assertFalse(doc().contains("id=\"1\""));
		waitFor(() -> view.getItems().size() == 2);
		run(() -> mainMenuItem("MENU_UNDO").fire());
		assertTrue(doc().startsWith("<root><item id=\"1\"><name>a</name><price>3</price></item><item id=\"2\">"), doc());
		waitFor(() -> view.getItems().size() == 3);
	}

	@Test
	public void newLineAboveInsertsElementBeforeSelectedRow() throws Exception {
		openTable();
		run(() -> {
			view.getSelectionModel().clearAndSelect(1);
			// The new empty element goes in front of row 1, between the first and second items.
			contextItem("NEW_LINE_ABOVE").fire();
		});
		assertTrue(doc().contains("</item><item /><item id=\"2\">"));
	}

	@Test
	public void addLinesDialogAppendsTheEnteredNumberOfRows() throws Exception {
		openTable();
		// The menu item opens a dialog, so it is fired with later; quiet lets contextItem, which
		// throws checked exceptions, run inside a lambda that may not throw them.
		later(() -> quiet(() -> contextItem("TABLE_ADD_LINES").fire()));
		Stage dialog = dialog(L.get("TABLE_ADD_LINES"));
		run(() -> {
			// The first text field is the line count: 3 items plus 2 gives 5.
			find(dialog.getScene().getRoot(), TextField.class, null).setText("2");
			find(dialog.getScene().getRoot(), Button.class, "OK").fire();
		});
		assertEquals(5, (int) call(() -> om.getFileTreeManager().getDocument().getRootElement().getChildren("item").size()));
		waitFor(() -> view.getItems().size() == 5);
	}

	@Test
	public void changeValuesDialogSetsAndDeletesValuesOfSelectedRows() throws Exception {
		openTable();
		later(() -> quiet(() -> {
			view.getSelectionModel().clearAndSelect(0);
			view.getSelectionModel().select(1);
			contextItem("CHANGE_VALUES").fire();
		}));
		Stage dialog = dialog(L.get("CHANGE_VALUES"));
		run(() -> {
			// By the expected document, index 1 of these lists is the name column and index 2 the
			// price column.
			List<CheckBox> set = findAll(dialog.getScene().getRoot(), CheckBox.class, L.get("SET_VALUE"));
			List<CheckBox> delete = findAll(dialog.getScene().getRoot(), CheckBox.class, L.get("DELETE_VALUE"));
			set.get(1).fire();
			findAll(dialog.getScene().getRoot(), TextField.class, null).get(1).setText("Z");
			delete.get(2).fire();
			find(dialog.getScene().getRoot(), Button.class, "OK").fire();
		});
		// Both selected rows get name Z and lose price, while the unselected third row keeps its
		// values.
		assertTrue(doc().startsWith("<root><item id=\"1\"><name>Z</name></item><item id=\"2\"><name>Z</name></item>"
				+ "<item id=\"3\"><name>c</name><price>4</price></item>"), doc());
	}

	@Test
	public void deleteValuesRemovesSelectedCellValue() throws Exception {
		openTable();
		run(() -> {
			// Cell selection on row 0, column 3 means only the first item's price is deleted.
			view.getSelectionModel().clearAndSelect(0, view.getColumns().get(3));
			contextItem("DELETE_VALUES_TABLE").fire();
		});
		assertTrue(doc().startsWith("<root><item id=\"1\"><name>a</name></item><item id=\"2\">"), doc());
	}

	@Test
	public void copyCellsPutsSelectedCellsOnClipboard() throws Exception {
		openTable();
		String clip = call(() -> {
			view.getSelectionModel().clearAndSelect(1, view.getColumns().get(2));
			view.getSelectionModel().select(1, view.getColumns().get(3));
			contextItem("TABLE_COPY_CELLS").fire();
			return ClipboardUtils.getClipboard();
		});
		// Each value is quoted, and values of one row are separated by a tab.
		assertEquals("\"b\"\t\"5\"", clip);
	}

	@Test
	public void copyLinesAsTablePutsSelectedRowsOnClipboard() throws Exception {
		openTable();
		String clip = call(() -> {
			view.getSelectionModel().clearAndSelect(2);
			contextItem("COPY_LINES_TABLE").fire();
			return ClipboardUtils.getClipboard();
		});
		// The first column shows "3" for the third row, and the id column shows its own "3" next
		// to it.
		assertTrue(clip.contains("\"3\"\t\"3\"\t\"c\"\t\"4\""), clip);
		assertFalse(clip.contains("\"a\""), clip);
	}

	@Test
	public void pasteWritesClipboardLinesDownTheColumn() throws Exception {
		openTable();
		run(() -> {
			// The two clipboard lines go into column 2 from row 1 down, so row 1 gets x1, row 2
			// gets x2 and row 0 is left alone.
			ClipboardUtils.setClipboard("x1\nx2");
			view.getSelectionModel().clearAndSelect(1, view.getColumns().get(2));
			contextItem("PASTE_VALUES_TABLE").fire();
		});
		assertTrue(doc().contains("<name>a</name>"));
		assertTrue(doc().contains("<item id=\"2\"><name>x1</name>"));
		assertTrue(doc().contains("<item id=\"3\"><name>x2</name>"));
	}

	@Test
	public void selectInTreeSelectsRowElement() throws Exception {
		openTable();
		String selected = call(() -> {
			view.getSelectionModel().clearAndSelect(1);
			contextItem("SELECT_IN_TREE").fire();
			return om.getSelectedTreeNodeFirst().getNode().toString();
		});
		// JDOM's toString of an element shows only its name, so the id check below tells which
		// item was selected.
		assertEquals("[Element: <item/>]", selected);
		assertEquals("2", call(() -> ((org.jdom2.Element) om.getSelectedTreeNodeFirst().getNode()).getAttributeValue("id")));
	}

	@Test
	public void sortingByColumnAndResetSorting() throws Exception {
		openTable();
		assertEquals("[5, 4, 3]", "" + call(() -> {
			TableColumn<FileTreeNode, ?> price = view.getColumns().get(3);
			// Descending by price gives 5, 4, 3; prices reads the rows in the order the view shows
			// them.
			price.setSortType(TableColumn.SortType.DESCENDING);
			view.getSortOrder().setAll(price);
			return prices();
		}));
		assertEquals("[3, 5, 4]", "" + call(() -> {
			ContextMenu header = ((ContextMenuTableHeader) field(table, "contextTableHeader")).getMenu();
			// The first item of the header menu resets the sorting, and the rows return to
			// document order: 3, 5, 4.
			header.getItems().get(0).fire();
			return prices();
		}));
	}

	@Test
	public void exportDialogWritesHtmlFileWithChosenDesign() throws Exception {
		openTable();
		File out = Files.createTempFile("export", ".html").toFile();
		later(() -> quiet(() -> contextItem("TABLEEDIT_EXPORT").fire()));
		Stage dialog = dialog(L.get("TABLEEDIT_EXPORT") + ": ");
		run(() -> {
			Parent root = dialog.getScene().getRoot();
			find(root, RadioButton.class, "HTML").fire();
			// Picks the design at index 1 of the choice box; the colour string asserted below is
			// expected to come from it.
			find(root, ChoiceBox.class, null).getSelectionModel().select(1);
			find(root, CheckBox.class, L.get("TABLEEDIT_ADD_HEADINGS")).setSelected(true);
			Button open = find(root, Button.class, L.get("EXPORT_OPEN_NOW"));
			// The path field is the text field that shares a parent with the button that opens the
			// file.
			find(open.getParent(), TextField.class, null).setText(out.getAbsolutePath());
			find(root, Button.class, L.get("TABLEEDIT_EXPORT_MODE_2")).fire();
		});
		String html = Files.readString(out.toPath());
		assertTrue(html.contains("<title>item</title>"), html);
		assertTrue(html.contains("#9bb5dd"), html);
		assertTrue(html.contains("<th>name</th>"), html);
		// The first cell holds the row number 2, followed by the id 2.
		assertTrue(html.contains("<tr><td>2</td><td>2</td><td>b</td><td>5</td></tr>"), html);
	}

	@Test
	public void exportDialogWritesEveryTableAsTextIntoFolder() throws Exception {
		openTable();
		File dir = Files.createTempDirectory("exportdir").toFile();
		later(() -> quiet(() -> contextItem("TABLEEDIT_EXPORT").fire()));
		Stage dialog = dialog(L.get("TABLEEDIT_EXPORT") + ": ");
		run(() -> {
			Parent root = dialog.getScene().getRoot();
			find(root, RadioButton.class, "Text").fire();
			Button open = find(root, Button.class, L.get("EXPORT_OPEN_NOW"));
			find(open.getParent(), TextField.class, null).setText(dir.getAbsolutePath());
			// This mode writes one text file per table into the folder, named after the row
			// element, so the rows end up in item.txt.
			find(root, Button.class, L.get("TABLEEDIT_EXPORT_MODE_3")).fire();
		});
		String text = Files.readString(new File(dir, "item.txt").toPath());
		assertTrue(text.contains("2 2 b 5"), text);
		// Headings were not turned on, so the column name must not appear.
		assertFalse(text.contains("name"), text);
	}

	@Test
	public void savedTableConfigurationCanBeResetAndChosenAgain() throws Exception {
		openTable();
		run(() -> ((Button) field(table, "buttonConfig")).fire());
		run(() -> {
			// The configuration pane lies two private fields deep, inside the table's
			// configuration instance.
			Object config = field(field(table, "tableConfigInst"), "paneConfig");
			((TextField) field(config, "fieldConfigTitle")).setText("Items");
			((Button) field(config, "buttonSave")).fire();
		});
		assertEquals("Items", call(() -> table.getTableModel().getPattern().title));
		assertTrue(call(() -> table.getTableModel().getPattern().file.isFile()));
		// Reset drops the pattern, and the table shows no rows until a saved configuration is
		// chosen again.
		run(() -> ((Button) field(table, "buttonResetConfig")).fire());
		assertNull(call(() -> table.getTableModel().getPattern()));
		assertEquals(0, (int) call(() -> view.getItems().size()));
		// Saved configurations appear as buttons titled with their names in the pane shown while
		// no table is active.
		run(() -> find((Parent) field(field(table, "notActivated"), "boxConfigsButtons"), Button.class, "Items").fire());
		assertEquals("Items", call(() -> table.getTableModel().getPattern().title));
		assertEquals(3, (int) call(() -> view.getItems().size()));
	}

	@Test
	public void manageConfigurationsDialogDeletesCheckedConfiguration() throws Exception {
		openTable();
		run(() -> ((Button) field(table, "buttonConfig")).fire());
		run(() -> {
			Object config = field(field(table, "tableConfigInst"), "paneConfig");
			((TextField) field(config, "fieldConfigTitle")).setText("ToDelete");
			((Button) field(config, "buttonSave")).fire();
		});
		File file = call(() -> table.getTableModel().getPattern().file);
		later(() -> quiet(() -> {
			ContextMenu menu = ((ContextMenuTableeditConfigs) field(table, "contextConfigs")).getMenu();
			// The showing handler is called by hand, as opening the menu would call it, before the
			// items are searched.
			menu.getOnShowing().handle(null);
			menu.getItems().stream().filter(i -> L.get("TABLEEDIT_MANAGE_PATTERNS").equals(i.getText()))
					.findFirst().get().fire();
		}));
		Stage dialog = dialog(L.get("MANAGE_PATTERNS"));
		run(() -> {
			Labeled label = find(dialog.getScene().getRoot(), javafx.scene.control.Label.class, "ToDelete");
			find(label.getParent(), CheckBox.class, null).fire();
			// Delete asks for confirmation, so it is fired with later, leaving this thread free to
			// find the confirmation window.
			later(() -> find(dialog.getScene().getRoot(), Button.class, L.get("MANAGE_PATTERN_DELETE")).fire());
		});
		Stage confirm = waitFor(() -> {
			for (Window w : Window.getWindows()) {
				// The confirmation is any other showing stage whose scene holds a dialog pane.
				if (w instanceof Stage && w != dialog && w.isShowing() && w.getScene().getRoot().lookup(".dialog-pane") != null) {
					return (Stage) w;
				}
			}
			return null;
		});
		run(() -> {
			javafx.scene.control.DialogPane pane = (javafx.scene.control.DialogPane) confirm.getScene().getRoot().lookup(".dialog-pane");
			((Button) pane.lookupButton(javafx.scene.control.ButtonType.YES)).fire();
		});
		// Waits for the pattern file to be deleted; then its label and its entry in the root group
		// must be gone too.
		waitFor(() -> !file.exists());
		assertNull(call(() -> find(dialog.getScene().getRoot(), javafx.scene.control.Label.class, "ToDelete")));
		assertTrue(call(() -> PatternManager.getRootGroup().patterns.stream().noneMatch(p -> "ToDelete".equals(p.title))));
	}

	@Test
	public void layoutMenuOpensDerivedTableThatFollowsSelectedRow() throws Exception {
		openTable();
		run(() -> {
			view.getSelectionModel().clearAndSelect(1);
			((ContextMenu) field(table, "menuOptionsLayout")).getItems().get(0).fire();
		});
		PaneTableedit derived = call(() -> om.paneTables.getTables().get(1));
		assertEquals("2", call(() -> ((org.jdom2.Element) derived.getRootTreeNode().getNode()).getAttributeValue("id")));
		// Selecting another row moves the derived table to that row's element, id 3.
		run(() -> view.getSelectionModel().clearAndSelect(2));
		assertEquals("3", call(() -> ((org.jdom2.Element) derived.getRootTreeNode().getNode()).getAttributeValue("id")));
		run(() -> ((Button) field(derived, "buttonClose")).fire());
		assertEquals(1, (int) call(() -> om.paneTables.getTablesCount()));
	}

	@Test
	public void editOptionsAreKeptForNextOpenedFile() throws Exception {
		openTable();
		// The setting is carried over to the next opened file, so it is switched back off at the
		// end for the other tests.
		run(() -> ((CheckBox) field(om.paneTableOptions, "checkSingleClickEdit")).fire());
		assertTrue(call(() -> om.paneTableOptions.isEditSingleClick()));
		openTable();
		PaneTableOptions options = call(() -> om.paneTableOptions);
		assertTrue(call(() -> options.isEditSingleClick()));
		run(() -> ((CheckBox) field(options, "checkSingleClickEdit")).fire());
	}

	@Test
	public void rowSelectionModeCopiesWholeRowsWithEmptyLinesBetween() throws Exception {
		openTable();
		String clip = call(() -> {
			PaneTableOptions options = om.paneTableOptions;
			((RadioButton) field(options, "radioSelectRows")).fire();
			((CheckBox) field(options, "checkCopyEmptyLines")).fire();
			try {
				assertFalse(view.getSelectionModel().isCellSelectionEnabled());
				view.getSelectionModel().clearAndSelect(0);
				view.getSelectionModel().select(2);
				contextItem("TABLE_COPY_CELLS").fire();
				return ClipboardUtils.getClipboard();
			} finally {
				((CheckBox) field(options, "checkCopyEmptyLines")).fire();
				((RadioButton) field(options, "radioSelectCells")).fire();
			}
		});
		String nl = xmleditor.misc.Config.newline;
		// Rows 0 and 2 are copied, and the unselected row 1 between them becomes an empty line,
		// hence two line breaks in a row.
		assertEquals("\"1\"\t\"1\"\t\"a\"\t\"3\"" + nl + nl + "\"3\"\t\"3\"\t\"c\"\t\"4\"", clip);
	}

	@Test
	public void copyLinesAsXmlPutsRowElementsOnClipboard() throws Exception {
		openTable();
		String clip = call(() -> {
			view.getSelectionModel().clearAndSelect(2);
			view.getSelectionModel().select(0);
			contextItem("COPY_LINES_XML").fire();
			return ClipboardUtils.getClipboard();
		});
		// The copied rows come out in document order even though row 2 was selected first. The XML
		// may be indented, so whitespace between tags is removed before comparing.
		assertEquals("<item id=\"1\"><name>a</name><price>3</price></item><item id=\"3\"><name>c</name><price>4</price></item>",
				clip.replaceAll(">\\s+<", "><").trim());
	}

	@Test
	public void exportButtonOfEditOptionsCopiesTextTableToClipboard() throws Exception {
		openTable();
		later(() -> quiet(() -> ((Button) field(om.paneTableOptions, "buttonExport")).fire()));
		Stage dialog = dialog(L.get("TABLEEDIT_EXPORT") + ": ");
		String clip = call(() -> {
			Parent root = dialog.getScene().getRoot();
			find(root, RadioButton.class, "Text").fire();
			find(root, CheckBox.class, L.get("TABLEEDIT_ADD_HEADINGS")).setSelected(true);
			find(root, Button.class, L.get("TABLEEDIT_EXPORT_MODE_1")).fire();
			return ClipboardUtils.getClipboard();
		});
		// Text export pads each column to its widest entry plus one space, except the last column.
		// Trace: item is 4 wide, so "1" plus 4 spaces; id is 2 wide, so "1" plus 2 spaces; name is
		// 4 wide, so "a" plus 4 spaces; then "3". Line ends are unified before comparing.
		assertEquals("item id name price\n1    1  a    3\n2    2  b    5\n3    3  c    4", clip.replace("\r\n", "\n"));
	}

	@Test
	public void exportDialogStartsWithChoicesOfPreviousExport() throws Exception {
		openTable();
		later(() -> quiet(() -> contextItem("TABLEEDIT_EXPORT").fire()));
		Stage first = dialog(L.get("TABLEEDIT_EXPORT") + ": ");
		run(() -> {
			find(first.getScene().getRoot(), RadioButton.class, "HTML").fire();
			// Closing without exporting still keeps the HTML choice for the next time the dialog
			// opens.
			find(first.getScene().getRoot(), Button.class, L.get("CLOSE")).fire();
		});
		waitFor(() -> !first.isShowing());
		later(() -> quiet(() -> contextItem("TABLEEDIT_EXPORT").fire()));
		Stage second = dialog(L.get("TABLEEDIT_EXPORT") + ": ");
		assertTrue(call(() -> find(second.getScene().getRoot(), RadioButton.class, "HTML").isSelected()));
	}

	@Test
	public void fixedModeKeepsTableWhenTreeSelectionChanges() throws Exception {
		openTable();
		run(() -> {
			((javafx.scene.control.ToggleButton) field(table, "buttonFixed")).fire();
			om.treeSelect.selectTreeNode(om.paneTree.getRootTreeNodes().getFirstChildSafe());
		});
		assertEquals("root", call(() -> table.getRootTreeNode().toString()));
		assertEquals(3, (int) call(() -> view.getItems().size()));
		// Following the tree selection again gives the first child, which has no table, so the
		// table shows no rows.
		run(() -> ((javafx.scene.control.ToggleButton) field(table, "buttonUseTreeSelection")).fire());
		assertEquals(0, (int) call(() -> view.getItems().size()));
	}

	@Test
	public void configurationPaneChangesColumnsOfTable() throws Exception {
		openTable();
		run(() -> ((Button) field(table, "buttonConfig")).fire());
		run(() -> {
			Object config = field(field(table, "tableConfigInst"), "paneConfig");
			TableView<?> columns = (TableView<?>) field(config, "tableColumns");
			// Trace: removing index 1 deletes the id column, so index 1 is now name. It is
			// retitled "Name" and moved one place down, behind price.
			columns.getSelectionModel().clearAndSelect(1);
			((Button) field(config, "buttonRemoveColumn")).fire();
			columns.getSelectionModel().clearAndSelect(1);
			((TextField) field(config, "fieldColumnTitle")).setText("Name");
			((Button) field(config, "buttonColumnDown")).fire();
		});
		assertEquals("[item, price, Name]", "" + call(() -> view.getColumns().stream().map(TableColumn::getText).toList()));
		assertEquals("a", call(() -> table.getTableModel().getValueAt(0, 2, null)));
	}

	@Test
	public void referenceNodesOfConfigurationReachBelowRowsWithAttributes() throws Exception {
		// Only the first name gets an attribute, so that element is offered as a reference node
		// below the row.
		openTable(XML.replace("<name>a</name>", "<name lang=\"en\">a</name>"));
		run(() -> ((Button) field(table, "buttonConfig")).fire());
		assertEquals("[item[1], item[1]/name[1]]", "" + call(() -> ((javafx.scene.control.ComboBox<?>) field(
				field(field(table, "tableConfigInst"), "paneConfig"), "refNode")).getItems()));
	}

	@Test
	public void ownRowSelectorOfConfigurationFiltersRowsByXPath() throws Exception {
		openTable();
		run(() -> ((Button) field(table, "buttonConfig")).fire());
		run(() -> {
			Object config = field(field(table, "tableConfigInst"), "paneConfig");
			((CheckBox) field(config, "checkSelectorCustom")).fire();
			((TextField) field(config, "fieldNodesSelector")).setText("item[price>3]");
		});
		assertEquals("[5, 4]", "" + call(() -> prices()));
	}

	@Test
	public void editingMissingValuesCreatesElementAndAttribute() throws Exception {
		openTable();
		run(() -> ((Button) field(table, "buttonAdd")).fire());
		waitFor(() -> view.getItems().size() == 4);
		run(() -> {
			// The new row has no name and no id; editing them creates the element and the
			// attribute.
			edit(3, 2, "d");
			edit(3, 1, "4");
		});
		assertTrue(doc().endsWith("<item id=\"4\"><name>d</name></item></root>"), doc());
	}

	@Test
	public void emptyValueRemovesElementWhenOptionIsOn() throws Exception {
		openTable();
		run(() -> {
			CheckBox remove = (CheckBox) field(om.paneTableOptions, "checkRemoveContentOfEmptyValues");
			remove.fire();
			try {
				// With the option on, emptying row 0's price removes the element. With the option
				// off again, row 1 keeps an empty price element.
				edit(0, 3, "");
			} finally {
				remove.fire();
			}
			edit(1, 3, "");
		});
		assertTrue(doc().startsWith("<root><item id=\"1\"><name>a</name></item><item id=\"2\"><name>b</name><price></price></item>"), doc());
	}

	@Test
	public void manageDialogAddsGroupAndMovesConfigurationIntoIt() throws Exception {
		openTable();
		run(() -> ((Button) field(table, "buttonConfig")).fire());
		run(() -> {
			Object config = field(field(table, "tableConfigInst"), "paneConfig");
			((TextField) field(config, "fieldConfigTitle")).setText("Movable");
			((Button) field(config, "buttonSave")).fire();
		});
		later(() -> quiet(() -> table.showDialogManageConfigs()));
		Stage dialog = dialog(L.get("MANAGE_PATTERNS"));
		// The add-group input is a dialog of its own, so its button is fired with later and the
		// input window is waited for.
		later(() -> find(dialog.getScene().getRoot(), Button.class, L.get("ADD_GROUP")).fire());
		Stage input = dialog(L.get("ADD_GROUP"));
		run(() -> {
			assertNotNull(find(input.getScene().getRoot(), javafx.scene.control.Label.class, L.get("ENTER_NAME_OF_GROUP")));
			find(input.getScene().getRoot(), TextField.class, null).setText("grp");
			find(input.getScene().getRoot(), Button.class, "OK").fire();
		});
		// The new group is shown as a label with a trailing slash.
		waitFor(() -> find(dialog.getScene().getRoot(), javafx.scene.control.Label.class, "grp/"));
		run(() -> {
			Labeled label = find(dialog.getScene().getRoot(), javafx.scene.control.Label.class, "Movable");
			find(label.getParent(), CheckBox.class, null).fire();
			List<Button> moveHere = findAll(dialog.getScene().getRoot(), Button.class, L.get("MANAGE_PATTERNS_MOVE_HERE"));
			// The last Move-here button is used as the target, and the moved file ends up in the
			// new group's folder.
			moveHere.get(moveHere.size() - 1).fire();
			find(dialog.getScene().getRoot(), Button.class, L.get("CLOSE")).fire();
		});
		File moved = new File(call(() -> xmleditor.misc.App.getPatternsDir()), "grp/Movable.xml");
		waitFor(() -> moved.isFile());
		run(() -> {
			// After the reset, the configuration buttons list the group and the moved
			// configuration under it.
			table.resetTableConfiguration();
			Parent box = (Parent) field(field(table, "notActivated"), "boxConfigsButtons");
			assertNotNull(find(box, javafx.scene.control.Label.class, "grp/"));
			find(box, Button.class, "Movable").fire();
		});
		assertEquals(moved, call(() -> table.getTableModel().getPattern().file));
		assertEquals(3, (int) call(() -> view.getItems().size()));
	}

	@Test
	public void resetChangesOfSavedConfigurationRestoresItsColumns() throws Exception {
		openTable();
		run(() -> ((Button) field(table, "buttonConfig")).fire());
		// The configuration pane is fetched once and used again after the columns change.
		Object config = call(() -> field(field(table, "tableConfigInst"), "paneConfig"));
		run(() -> {
			((TextField) field(config, "fieldConfigTitle")).setText("Saved");
			((Button) field(config, "buttonSave")).fire();
			TableView<?> columns = (TableView<?>) field(config, "tableColumns");
			// The saved state has four columns; removing the id column afterwards leaves three.
			columns.getSelectionModel().clearAndSelect(1);
			((Button) field(config, "buttonRemoveColumn")).fire();
		});
		assertEquals("[item, name, price]", "" + call(() -> view.getColumns().stream().map(TableColumn::getText).toList()));
		run(() -> ((Button) field(config, "buttonResetToSavedState")).fire());
		assertEquals("[item, id, name, price]", "" + call(() -> view.getColumns().stream().map(TableColumn::getText).toList()));
		assertEquals(4, (int) call(() -> ((TableView<?>) field(config, "tableColumns")).getItems().size()));
	}

	@Test
	public void singleClickEditOptionStartsEditingOnClick() throws Exception {
		openTable();
		TableCell<?, ?> cell = cellEditor(2, 3);
		run(() -> {
			// cellEditor left a cell editing; this ends it, so the click below has to start
			// editing anew.
			view.edit(-1, null);
			CheckBox singleClick = (CheckBox) field(om.paneTableOptions, "checkSingleClickEdit");
			singleClick.fire();
			try {
				view.getSelectionModel().clearAndSelect(2, view.getColumns().get(3));
				// A primary click with a click count of one, fired straight at the cell.
				cell.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 5, 5, 5, 5, MouseButton.PRIMARY, 1,
						false, false, false, false, true, false, false, true, false, true, null));
			} finally {
				singleClick.fire();
			}
		});
		assertTrue(call(() -> cell.isEditing()));
		assertEquals(2, (int) call(() -> view.getEditingCell().getRow()));
	}

	@Test
	public void newLineBelowSeveralRowsAddsBlockAfterConfirmation() throws Exception {
		openTable();
		later(() -> quiet(() -> {
			((CheckBox) field(om.paneTableOptions, "checkAddInBlock")).fire();
			view.getSelectionModel().clearAndSelect(0);
			view.getSelectionModel().select(1);
			contextItem("NEW_LINE_BELOW").fire();
		}));
		Stage confirm = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof Stage && window.isShowing() && window.getScene().getRoot().lookup(".dialog-pane") != null) {
					return (Stage) window;
				}
			}
			return null;
		});
		run(() -> {
			javafx.scene.control.DialogPane pane = (javafx.scene.control.DialogPane) confirm.getScene().getRoot().lookup(".dialog-pane");
			assertEquals(L.get("INSERT_MULTIPLE_LINES", 2), pane.getHeaderText());
			((Button) pane.lookupButton(javafx.scene.control.ButtonType.YES)).fire();
		});
		run(() -> ((CheckBox) field(om.paneTableOptions, "checkAddInBlock")).fire());
		// The block of two empty items lands between the first and second rows.
		assertTrue(doc().startsWith("<root><item id=\"1\"><name>a</name><price>3</price></item><item /><item /><item id=\"2\">"), doc());
	}

	@Test
	public void tableOpenedInWindowIsClosedWithItsWindow() throws Exception {
		openTable();
		Stage window = call(() -> {
			ContextMenu layout = (ContextMenu) field(table, "menuOptionsLayout");
			// The last layout item opens the table in a window of its own; a close request on that
			// window also removes the table.
			layout.getItems().get(layout.getItems().size() - 1).fire();
			return (Stage) om.paneTables.getTables().get(1).getContent().getScene().getWindow();
		});
		assertTrue(call(() -> window.isShowing() && window != AppWindowFx.getStage()));
		run(() -> window.fireEvent(new javafx.stage.WindowEvent(window, javafx.stage.WindowEvent.WINDOW_CLOSE_REQUEST)));
		assertFalse(call(() -> window.isShowing()));
		assertEquals(1, (int) call(() -> om.paneTables.getTablesCount()));
	}

	@Test
	public void editedValueIsShownInEveryColumnOfTheSameNode() throws Exception {
		openTable();
		run(() -> ((Button) field(table, "buttonConfig")).fire());
		run(() -> {
			Object config = field(field(table, "tableConfigInst"), "paneConfig");
			((TableView<?>) field(config, "tableColumns")).getSelectionModel().clearAndSelect(2);
			((Button) field(config, "buttonColumnDuplicate")).fire();
		});
		TextField field = (TextField) cellEditor(1, 2).getGraphic();
		run(() -> {
			field.setText("bee");
			field.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
		});
		waitFor(() -> view.lookupAll(".table-cell").stream().map(n -> (TableCell<?, ?>) n)
				.anyMatch(c -> c.getIndex() == 1 && c.getTableColumn() == view.getColumns().get(3) && "bee".equals(c.getText())));
	}

	@Test
	public void treeNodeKeepsItsTableWhenSelectedAgain() throws Exception {
		openTable();
		// The first child has no table configuration; selecting the root again brings back the
		// item pattern and its rows.
		run(() -> om.treeSelect.selectTreeNode(om.paneTree.getRootTreeNodes().getFirstChildSafe()));
		assertNull(call(() -> table.getTableModel().getPattern()));
		run(() -> om.treeSelect.selectTreeNode(om.paneTree.getRootTreeNodes()));
		assertEquals("item", call(() -> table.getTableModel().getPattern().getDefaultChildName()));
		assertEquals(3, (int) call(() -> view.getItems().size()));
	}

	// ------------------------------------------------------------------------------------------

	/** Opens a new file with repeated elements, selects its root and clicks the default naming button. */
	private void openTable() throws Exception {
		openTable(XML);
	}

	private void openTable(String xml) throws Exception {
		EditorRun.start();
		File file = Files.createTempFile("table", ".xml").toFile();
		Files.writeString(file.toPath(), xml);
		onFx(() -> ControllerFileOpen.openFile(file.getAbsolutePath()));
		// Returns null until the selected file is the one just opened, and then returns its
		// ObjectMaster.
		om = waitFor(() -> {
			ObjectMaster o = ControllerFile.getSelected().om();
			return file.getAbsolutePath().equals(o.getFilepath()) ? o : null;
		});
		table = call(() -> {
			om.treeSelect.selectTreeNode(om.paneTree.getRootTreeNodes());
			PaneTableedit t = om.paneTables.getTables().get(0);
			Parent buttons = (Parent) field(field(t, "notActivated"), "paneActivatedButtons");
			// The activation button is labelled with the repeated child's name and its count.
			find(buttons, Button.class, "item: 3x").fire();
			return t;
		});
		view = call(() -> ((ViewTableedit) field(table, "view")).getTable());
	}

	/** Starts editing a cell as a double click does and returns the cell. */
	private TableCell<?, ?> cellEditor(int row, int col) throws Exception {
		run(() -> {
			// A large window shows every row, so the wanted row's cell exists before editing
			// starts.
			AppWindowFx.getStage().setWidth(1200);
			AppWindowFx.getStage().setHeight(1400);
		});
		waitFor(() -> view.lookupAll(".table-row-cell").stream().anyMatch(r -> ((TableRow<?>) r).getIndex() == row));
		run(() -> view.edit(row, view.getColumns().get(col)));
		return waitFor(() -> {
			for (Node node : view.lookupAll(".table-cell")) {
				TableCell<?, ?> cell = (TableCell<?, ?>) node;
				// Of the visible cells, the one that is editing with a text field is returned.
				if (cell.isEditing() && cell.getGraphic() instanceof TextField) {
					return cell;
				}
			}
			return null;
		});
	}

	private String doc() throws Exception {
		return onFx(() -> new XMLOutputter().outputString(om.getFileTreeManager().getDocument().getRootElement()));
	}

	private List<String> prices() {
		List<String> prices = new ArrayList<>();
		for (FileTreeNode node : view.getItems()) {
			// Reads the price child of each row's element, in view order.
			prices.add(((org.jdom2.Element) node.getNode()).getChildText("price"));
		}
		return prices;
	}

	/** Edits a cell as the table's cell does: edit start, then commit with the new value. */
	@SuppressWarnings("unchecked")
	private void edit(int row, int col, String value) {
		TableColumn<FileTreeNode, String> column = (TableColumn<FileTreeNode, String>) view.getColumns().get(col);
		TablePosition<FileTreeNode, String> pos = new TablePosition<>(view, row, column);
		// Start first, then commit: the same sequence a cell fires, both fired on the column.
		Event.fireEvent(column, new TableColumn.CellEditEvent<>(view, pos, TableColumn.editStartEvent(), null));
		Event.fireEvent(column, new TableColumn.CellEditEvent<>(view, pos, TableColumn.editCommitEvent(), value));
	}

	private MenuItem contextItem(String key) throws Exception {
		String text = L.get(key);
		for (MenuItem item : ((ContextMenuTableedit) field(table, "context")).getMenu().getItems()) {
			// A prefix match, so items whose text adds to the translated text are found as well.
			if (item.getText() != null && item.getText().startsWith(text)) {
				return item;
			}
		}
		throw new AssertionError(key);
	}

	private static MenuItem mainMenuItem(String key) {
		MenuBar bar = (MenuBar) AppWindowFx.getStage().getScene().getRoot().lookup(".menu-bar");
		for (Menu menu : bar.getMenus()) {
			for (MenuItem item : menu.getItems()) {
				// An exact match, searching only the direct items of each top-level menu.
				if (L.get(key).equals(item.getText())) {
					return item;
				}
			}
		}
		throw new AssertionError(key);
	}

	private static Stage dialog(String titleStart) throws Exception {
		return waitFor(() -> {
			for (Window window : Window.getWindows()) {
				// The first showing stage in Window.getWindows order whose title starts with the
				// text; null keeps waitFor waiting.
				if (window instanceof Stage && window.isShowing() && ((Stage) window).getTitle() != null
						&& ((Stage) window).getTitle().startsWith(titleStart)) {
					return (Stage) window;
				}
			}
			return null;
		});
	}

	/**
	 * Pre-order list of the node and all its descendants; of a scroll pane only the content is
	 * visited.
	 */
	private static List<Node> all(Node node, List<Node> out) {
		out.add(node);
		if (node instanceof ScrollPane && ((ScrollPane) node).getContent() != null) {
			all(((ScrollPane) node).getContent(), out);
		} else if (node instanceof Parent) {
			for (Node child : ((Parent) node).getChildrenUnmodifiable()) {
				all(child, out);
			}
		}
		return out;
	}

	private static <T extends Node> List<T> findAll(Node root, Class<T> type, String text) {
		List<T> found = new ArrayList<>();
		for (Node node : all(root, new ArrayList<>())) {
			// When a text is given, the node is cast to Labeled, so text filtering works only for
			// labelled types; a null text matches every node of the type.
			if (type.isInstance(node) && (text == null || text.equals(((Labeled) node).getText()))) {
				found.add(type.cast(node));
			}
		}
		return found;
	}

	private static <T extends Node> T find(Node root, Class<T> type, String text) {
		List<T> found = findAll(root, type, text);
		// Returns null, not an exception, when nothing matches, so callers can assert absence.
		return found.isEmpty() ? null : found.get(0);
	}

	private static Object field(Object owner, String name) throws Exception {
		// Walks up the class chain, so private fields declared in a superclass are found too.
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/**
	 * Unlike Runnable, a Job may throw checked exceptions.
	 */
	interface Job {
		void run() throws Exception;
	}

	private static void run(Job job) throws Exception {
		onFx(() -> {
			job.run();
			return null;
		});
	}

	/**
	 * Rethrows any failure as an AssertionError, so callers need not handle checked exceptions.
	 */
	private static <T> T call(Callable<T> query) {
		try {
			return onFx(query);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Runs the job on the calling thread and turns a checked exception into an AssertionError.
	 */
	private static void quiet(Job job) {
		try {
			job.run();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
