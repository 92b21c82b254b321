/*
 * Drives the running editor as a user would and checks the XML that results. Each test loads a
 * small document through open and selects nodes through the editor's tree selection. It then fires
 * menu items, context-menu items, key or mouse events, or dialog buttons, and compares the compact
 * serialization of the root element with an expected string. Widget work runs on the FX thread
 * through EditorRun.fx and EditorRun.onFx, and pulse gives queued FX work time before state is
 * read. Modal dialogs are started with EditorRun.later and found by polling the open windows, and
 * private fields of panes and menus are reached through EditorRun.field.
 */
package xmleditor.tree;

import static xmleditor.EditorRun.field;
import static xmleditor.EditorRun.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Labeled;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioButton;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.obtavio.misc.ClipboardUtils;

import xmleditor.EditorRun;
import xmleditor.context.ContextMenuTree;
import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.panes.PaneEdit;
import xmleditor.panes.PaneTree;
import xmleditor.panes.tree.PaneFileTree;

/**
 * The jobs of the Edit menu, the tree pane's own actions (keys and context menu), the edit pane,
 * the history pane and the namespace dialogs, run as the program wires them.
 */
public class EditJobsTest {

	/**
	 * Runs after every test, so a dialog left open by a failed or unfinished test is not picked up
	 * by openDialog in a later test.
	 */
	@AfterEach
	public void closeDialogs() throws Exception {
		EditorRun.closeDialogs();
	}

	// ---------------------------------------------------------------- Edit menu

	@Test
	public void undoAndRedoFromMenu() throws Exception {
		// INSERT on the selected element adds an empty child named new; one undo from the Edit
		// menu removes it and one redo puts it back.
		ObjectMaster om = open("<root><a/></root>");
		select(om, "a");
		key(om, KeyCode.INSERT, false, false);
		assertEquals("<root><a><new /></a></root>", xml(om));
		fx(() -> menuItem("MENU_EDIT", "MENU_UNDO").fire());
		assertEquals("<root><a /></root>", xml(om));
		fx(() -> menuItem("MENU_EDIT", "MENU_REDO").fire());
		assertEquals("<root><a><new /></a></root>", xml(om));
	}

	@Test
	public void discardChangesClearsHistory() throws Exception {
		ObjectMaster om = open("<root><a/></root>");
		select(om, "a");
		key(om, KeyCode.INSERT, false, false);
		assertTrue(EditorRun.onFx(() -> om.getFileTreeManager().getUndoManager().canUndo()));
		// Discarding the history leaves the document as edited: the added child stays, while the
		// undo manager then reports no actions at all.
		fx(() -> menuItem("MENU_EDIT", "MENU_DISCARD_CHANGES").fire());
		assertFalse(EditorRun.onFx(() -> om.getFileTreeManager().getUndoManager().hasActions()));
		assertEquals("<root><a><new /></a></root>", xml(om));
	}

	@Test
	public void copyThenPasteAddsSameElement() throws Exception {
		ObjectMaster om = open("<root><a x=\"1\"><b/>text</a><c/></root>");
		select(om, "a");
		fx(() -> menuItem("MENU_EDIT", "MENU_COPY").fire());
		// Copy puts the selected element on the clipboard as XML text, attributes and mixed
		// content included; only its opening tag is checked here.
		assertTrue(EditorRun.onFx(() -> ClipboardUtils.getClipboard()).contains("<a x=\"1\">"));
		select(om, "c");
		// With c selected, paste adds the copied element as a child of c, while a itself stays
		// where it was.
		fx(() -> menuItem("MENU_EDIT", "MENU_PASTE").fire());
		assertEquals("<root><a x=\"1\"><b />text</a><c><a x=\"1\"><b />text</a></c></root>", xml(om));
	}

	@Test
	public void cutRemovesNodeAndKeepsItOnClipboard() throws Exception {
		ObjectMaster om = open("<root><a/><b/></root>");
		select(om, "a");
		fx(() -> menuItem("MENU_EDIT", "MENU_CUT").fire());
		assertEquals("<root><b /></root>", xml(om));
		// The clipboard text is trimmed before comparing, so surrounding whitespace from the copy
		// does not matter.
		assertEquals("<a />", EditorRun.onFx(() -> ClipboardUtils.getClipboard()).trim());
	}

	@Test
	public void deleteRemovesSelectedNodesAndMarksThemInTree() throws Exception {
		ObjectMaster om = open("<root><a/><b/><c/><d/></root>");
		// View > Mark changes, on by default for opened files
		fx(() -> om.editorFileParent.setShowModifications(true));
		select(om, "b");
		fx(() -> menuItem("MENU_EDIT", "MENU_DELETE").fire());
		fx(() -> {
			// the first node and the next one left, with the deleted b between them
			List<TreeItem<FileTreeNode>> children = om.getFileTreeManager().getRootTreeNode().getChildren();
			// Indices come from the tree items, not the document: with marking on, the deleted b
			// still holds index 1, so index 2 is c and this selects a and c.
			om.treeSelect.selectTreeNodes(List.of((FileTreeNode) children.get(0), (FileTreeNode) children.get(2)), false);
			treeView(om).requestFocus();
		});
		pulse();
		fx(() -> menuItem("MENU_EDIT", "MENU_DELETE").fire());
		// Worked case: b was removed first, then a and c together, which leaves only d in the
		// document.
		assertEquals("<root><d /></root>", xml(om));
		// Mark changes is on: the deleted nodes stay in the tree, marked, in their order
		assertEquals("[a, b, c, d]", EditorRun.onFx(() -> om.getFileTreeManager().getRootTreeNode().getChildren().stream()
				.map(item -> ((Element) item.getValue().getNode()).getName()).collect(Collectors.toList()).toString()));
		// Restores the view setting this test switched on.
		fx(() -> om.editorFileParent.setShowModifications(false));
	}

	@Test
	public void duplicateFollowsChosenMode() throws Exception {
		ObjectMaster om = open("<root><a/><b/></root>");
		fx(() -> choose(menuItem("MENU_EDIT", "MENU_DUPLICATE_MODE_BEHIND")));
		select(om, "a");
		fx(() -> menuItem("MENU_EDIT", "MENU_DUPLICATE").fire());
		// Behind mode puts the copy right after the original, so <a/><b/> becomes <a/><a/><b/>.
		assertEquals("<root><a /><a /><b /></root>", xml(om));
		fx(() -> choose(menuItem("MENU_EDIT", "MENU_DUPLICATE_MODE_END")));
		select(om, "b");
		fx(() -> menuItem("MENU_EDIT", "MENU_DUPLICATE").fire());
		// End mode appends the copy at the end of the parent; b is last, so <a/><a/><b/> becomes
		// <a/><a/><b/><b/>.
		assertEquals("<root><a /><a /><b /><b /></root>", xml(om));
	}

	@Test
	public void quickAddDialogAddsElementsAndAttributes() throws Exception {
		ObjectMaster om = open("<root><a/></root>");
		select(om, "a");
		Stage dialog = openDialog(() -> menuItem("MENU_EDIT", "MENU_ADD_ELEMENT_ATTRIBUTE").fire());
		EditorRun.onFx(() -> {
			// The first text area takes attributes and the second child elements, as the expected
			// result shows: edition,2 becomes edition="2" on a, and genre,novel becomes
			// <genre>novel</genre> inside a.
			List<Node> areas = List.copyOf(dialog.getScene().getRoot().lookupAll(".text-area"));
			// the hint names the format the dialog reads: name,value
			assertTrue(dialog.getScene().getRoot().lookupAll(".label").stream()
					.anyMatch(label -> ((Labeled) label).getText().contains("name,value")));
			((TextArea) areas.get(0)).setText("edition,2");
			((TextArea) areas.get(1)).setText("genre,novel");
			// button matches the start of the localized label, so the first button whose text
			// begins with the OK text is pressed.
			button(dialog.getScene().getRoot(), L.get("OK")).fire();
			return null;
		});
		assertEquals("<root><a edition=\"2\"><genre>novel</genre></a></root>", xml(om));
	}

	@Test
	public void overwrittenAttributeComesBackWithUndo() throws Exception {
		ObjectMaster om = open("<root><a x=\"1\"/></root>");
		select(om, "a");
		Stage dialog = openDialog(() -> menuItem("MENU_EDIT", "MENU_ADD_ELEMENT_ATTRIBUTE").fire());
		fx(() -> ((TextArea) dialog.getScene().getRoot().lookup(".text-area")).setText("x,2"));
		// Setting x, which a already has, makes OK open a confirmation dialog; the quick-add
		// dialog is passed so openDialog returns the new dialog rather than the quick-add dialog,
		// which is still showing.
		Stage confirm = openDialog(() -> button(dialog.getScene().getRoot(), L.get("OK")).fire(), dialog);
		// YES is found by the platform's label for ButtonType.YES and confirms overwriting x.
		fx(() -> button(confirm.getScene().getRoot(), ButtonType.YES.getText()).fire());
		assertEquals("<root><a x=\"2\" /></root>", xml(om));
		// The test expects x="1" back only after two undo steps from x="2".
		fx(() -> menuItem("MENU_EDIT", "MENU_UNDO").fire());
		fx(() -> menuItem("MENU_EDIT", "MENU_UNDO").fire());
		assertEquals("<root><a x=\"1\" /></root>", xml(om));
	}

	@Test
	public void completionModeAndRefreshOfLists() throws Exception {
		ObjectMaster om = open("<root><a/></root>");
		fx(() -> choose(menuItem("MENU_EDIT", "MENU_COMPL_MODE_OFF")));
		assertTrue(EditorRun.onFx(() -> om.completionListMode.isOff()));
		// With completion off, the element-name selection list is empty.
		assertTrue(EditorRun.onFx(() -> om.getFileTreeManager().completion.getSelectionListElementNames().isEmpty()));
		fx(() -> choose(menuItem("MENU_EDIT", "MENU_COMPL_MODE_SELF")));
		// The node-name list is emptied by hand, so finding a in the element-name list after the
		// refresh shows that the lists were rebuilt from the document.
		fx(() -> om.getFileTreeManager().completion.getNodeNames().clear());
		fx(() -> menuItem("MENU_EDIT", "MENU_REFRESH_COMPL_LISTS").fire());
		assertTrue(EditorRun.onFx(() -> om.completionListMode.isSelf()));
		assertTrue(EditorRun.onFx(() -> om.getFileTreeManager().completion.getSelectionListElementNames().contains("a")));
	}

	@Test
	public void namespacesDialogAddsAndListsNamespace() throws Exception {
		ObjectMaster om = open("<root><a/></root>");
		select(om, "a");
		Stage manage = openDialog(() -> menuItem("MENU_EDIT", "MENU_MANAGE_NAMESPACES").fire());
		Stage add = openDialog(() -> button(manage.getScene().getRoot(), L.get("ADD")).fire(), manage);
		EditorRun.onFx(() -> {
			// The first text field holds the prefix and the second the URI.
			List<Node> fields = List.copyOf(add.getScene().getRoot().lookupAll(".text-field"));
			((TextField) fields.get(0)).setText("p");
			((TextField) fields.get(1)).setText("urn:p");
			button(add.getScene().getRoot(), L.get("OK")).fire();
			return null;
		});
		Element a = EditorRun.onFx(() -> om.getFileTreeManager().getDocument().getRootElement().getChild("a"));
		assertEquals("urn:p", EditorRun.onFx(() -> a.getNamespace("p").getURI()));
		// The manage dialog's table may fill later than the document changes, so its row count is
		// polled until it shows the one namespace.
		EditorRun.waitFor(() -> ((TableView<?>) manage.getScene().getRoot().lookup(".table-view")).getItems().size() == 1);
	}

	@Test
	public void namespaceEditAndDelete() throws Exception {
		ObjectMaster om = open("<root><a xmlns:p=\"urn:p\"/></root>");
		select(om, "a");
		Stage manage = openDialog(() -> menuItem("MENU_EDIT", "MENU_MANAGE_NAMESPACES").fire());
		// The table is fetched once and reused after the edit dialog closes, because the manage
		// dialog stays open throughout.
		TableView<?> table = EditorRun.onFx(() -> (TableView<?>) manage.getScene().getRoot().lookup(".table-view"));
		fx(() -> table.getSelectionModel().select(0));
		Stage edit = openDialog(() -> button(manage.getScene().getRoot(), L.get("EDIT")).fire(), manage);
		EditorRun.onFx(() -> {
			List<Node> fields = List.copyOf(edit.getScene().getRoot().lookupAll(".text-field"));
			// The URI is taken from the last text field, whatever fields come before it.
			TextField uri = (TextField) fields.get(fields.size() - 1);
			uri.setText("urn:q");
			button(edit.getScene().getRoot(), L.get("OK")).fire();
			return null;
		});
		assertEquals("urn:q", EditorRun.onFx(() -> root(om).getChild("a").getNamespace("p").getURI()));
		// Row 0 is selected again after the edit dialog has closed, so Delete acts on the edited
		// namespace.
		fx(() -> table.getSelectionModel().select(0));
		fx(() -> button(manage.getScene().getRoot(), L.get("DELETE")).fire());
		// Closes the remaining dialogs before the check; afterwards prefix p must no longer
		// resolve from a, so getNamespace returns null.
		EditorRun.closeDialogs();
		assertNull(EditorRun.onFx(() -> root(om).getChild("a").getNamespace("p")));
	}

	// ---------------------------------------------------------------- tree pane

	@Test
	public void treeKeysAddElementCommentAndText() throws Exception {
		ObjectMaster om = open("<root><a/></root>");
		select(om, "a");
		key(om, KeyCode.INSERT, false, false);
		select(om, "a");
		// a is selected again before each key, so every addition goes under a whatever node the
		// previous key left selected. INSERT adds an element, Ctrl with the keypad multiply key
		// adds an empty comment, and Ctrl with the keypad divide key adds a text node holding new,
		// in that order.
		key(om, KeyCode.MULTIPLY, true, false);
		select(om, "a");
		key(om, KeyCode.DIVIDE, true, false);
		assertEquals("<root><a><new /><!---->new</a></root>", xml(om));
	}

	@Test
	public void addBehindTheLastChildAddsItsNextSibling() throws Exception {
		ObjectMaster om = open("<root><a/><b/></root>");
		// The add-behind option is a radio item kept in a private field of the tree pane, switched
		// by choose as a click would.
		fx(() -> choose((MenuItem) field(om.paneTree, PaneTree.class, "checkAddBehind")));
		select(om, "b");
		key(om, KeyCode.INSERT, false, false);
		String added = xml(om);
		// Add-end is switched back on before the assertion, so the option is restored even when
		// the assertion fails.
		fx(() -> choose((MenuItem) field(om.paneTree, PaneTree.class, "checkAddEnd")));
		assertEquals("<root><a /><b /><new /></root>", added);
	}

	@Test
	public void treeContextMenuAddsAndInserts() throws Exception {
		ObjectMaster om = open("<root><a/></root>");
		select(om, "a");
		fx(() -> contextItem(om, "menuItemNew").fire());
		select(om, "a");
		// Between them the two items give a new sibling placed before a and a new child placed
		// inside a.
		fx(() -> contextItem(om, "menuItemInsert").fire());
		assertEquals("<root><new /><a><new /></a></root>", xml(om));
	}

	@Test
	public void treeContextMenuCommentsAndUncommentsNode() throws Exception {
		ObjectMaster om = open("<root><a x=\"1\"><b/>text</a><c/></root>");
		select(om, "a");
		fx(() -> contextItem(om, "menuItemComment").fire());
		// The pattern uses dotall mode, so any line breaks or spacing inside the comment are
		// accepted; on failure the message shows the actual XML.
		assertTrue(xml(om).matches("(?s)<root><!--<a x=\"1\">.*</a>--><c /></root>"), xml(om));
		// getContent also counts comments and text, so index 0 is the comment that replaced a.
		selectContent(om, 0);
		fx(() -> contextItem(om, "menuItemUncomment").fire());
		assertEquals("<root><a x=\"1\"><b />text</a><c /></root>", xml(om));
	}

	@Test
	public void treeContextMenuTerminatesNodeKeepingChildren() throws Exception {
		ObjectMaster om = open("<root><a><b/><c/></a><d/></root>");
		select(om, "a");
		// Terminate removes a but keeps its children in its place and in order:
		// <a><b/><c/></a><d/> becomes <b/><c/><d/>.
		fx(() -> contextItem(om, "menuItemTerminateNode").fire());
		assertEquals("<root><b /><c /><d /></root>", xml(om));
	}

	@Test
	public void treeContextMenuEnclosesNodesInNewElement() throws Exception {
		ObjectMaster om = open("<root><a/><b/><c/></root>");
		fx(() -> {
			List<TreeItem<FileTreeNode>> children = om.getFileTreeManager().getRootTreeNode().getChildren();
			// Selects a and b, the first two tree items, so both go into the new element.
			om.treeSelect.selectTreeNodes(List.of((FileTreeNode) children.get(0), (FileTreeNode) children.get(1)), false);
		});
		Stage dialog = openDialog(() -> contextItem(om, "menuItemEncloseInNewNode").fire());
		EditorRun.onFx(() -> {
			assertEquals(L.get("ENTER_NAME_OF_NEW_NODE_TITLE"), dialog.getTitle());
			((TextField) dialog.getScene().getRoot().lookup(".text-field")).setText("group");
			button(dialog.getScene().getRoot(), L.get("OK")).fire();
			return null;
		});
		// group takes the place of the first selected node and holds a and b in order, with c left
		// after it.
		assertEquals("<root><group><a /><b /></group><c /></root>", xml(om));
	}

	@Test
	public void treeContextMenuClearsContent() throws Exception {
		ObjectMaster om = open("<root><a x=\"1\"><b/>text</a></root>");
		select(om, "a");
		fx(() -> contextItem(om, "menuItemClearContent").fire());
		// Clearing keeps the attribute with an empty value and keeps the child element, but drops
		// the text: x="1" becomes x="" and text is gone.
		assertEquals("<root><a x=\"\"><b /></a></root>", xml(om));
	}

	@Test
	public void f2RenamesInTree() throws Exception {
		ObjectMaster om = open("<root><a/></root>");
		select(om, "a");
		key(om, KeyCode.F2, false, false);
		// F2 opens the name editor; commitTreeEdit types the new name into it and presses Enter.
		commitTreeEdit(om, "renamed");
		assertEquals("<root><renamed /></root>", xml(om));
	}

	@Test
	public void doubleClickEditsValueInTree() throws Exception {
		ObjectMaster om = open("<root><a>old</a></root>");
		select(om, "a");
		// The selected cell is looked up among the tree cells currently rendered, so a must be on
		// screen.
		fx(() -> {
			Node cell = treeView(om).lookupAll(".tree-cell").stream()
					.filter(n -> ((TreeCell<?>) n).isSelected()).findFirst().get();
			// Press, release and click with count 1, then a press with count 2, is the sequence
			// this test relies on to open the value editor on the selected cell.
			cell.fireEvent(mouse(MouseEvent.MOUSE_PRESSED, 1));
			cell.fireEvent(mouse(MouseEvent.MOUSE_RELEASED, 1));
			cell.fireEvent(mouse(MouseEvent.MOUSE_CLICKED, 1));
			cell.fireEvent(mouse(MouseEvent.MOUSE_PRESSED, 2));
		});
		commitTreeEdit(om, "clicked");
		assertEquals("<root><a>clicked</a></root>", xml(om));
	}

	@Test
	public void ctrlDigitEditsAttributeValueInTree() throws Exception {
		ObjectMaster om = open("<root><a x=\"1\"/></root>");
		select(om, "a");
		// Ctrl+1 edits the value of x, the first and only attribute of a, which is then committed
		// as 2.
		key(om, KeyCode.DIGIT1, true, false);
		commitTreeEdit(om, "2");
		assertEquals("<root><a x=\"2\" /></root>", xml(om));
	}

	@Test
	public void f3EditsValueInTree() throws Exception {
		ObjectMaster om = open("<root><a>old</a></root>");
		select(om, "a");
		key(om, KeyCode.F3, false, false);
		commitTreeEdit(om, "new");
		assertEquals("<root><a>new</a></root>", xml(om));
	}

	@Test
	public void altArrowsMoveNode() throws Exception {
		ObjectMaster om = open("<root><a/><b/><c/></root>");
		select(om, "a");
		// Alt+DOWN swaps a with its next sibling, so a b c becomes b a c; Alt+UP on c then gives b
		// c a.
		key(om, KeyCode.DOWN, false, true);
		assertEquals("<root><b /><a /><c /></root>", xml(om));
		select(om, "c");
		key(om, KeyCode.UP, false, true);
		assertEquals("<root><b /><c /><a /></root>", xml(om));
	}

	// ---------------------------------------------------------------- edit, history, multiline

	@Test
	public void editPaneChangesNameAndValue() throws Exception {
		ObjectMaster om = open("<root><a>old</a></root>");
		select(om, "a");
		Node content = EditorRun.onFx(() -> om.paneEdit.getContent());
		// The edit pane fills its fields after the selection, so the test waits until the name
		// field shows a before typing.
		EditorRun.waitFor(() -> "a".equals(((TextField) content.lookup(".text-field")).getText()));
		// The first text field is the name and the first text area is the value; both are applied
		// without any commit key.
		fx(() -> {
			((TextField) content.lookup(".text-field")).setText("b");
			((TextInputControl) content.lookup(".text-area")).setText("new value");
		});
		assertEquals("<root><b>new value</b></root>", xml(om));
	}

	@Test
	public void treeToolbarTextFieldKeepsTypedSpaces() throws Exception {
		ObjectMaster om = open("<root><a>x</a><b>other</b></root>");
		select(om, "a");
		// fieldValue is the value field of the tree pane's toolbar, read through reflection.
		TextField value = EditorRun.onFx(() -> (TextField) field(om.paneTree, PaneTree.class, "fieldValue"));
		fx(() -> {
			value.requestFocus();
			// Selecting everything first makes the typed text replace the old value x.
			value.selectAll();
		});
		EditorRun.waitFor(() -> value.isFocused());
		// Each character goes as its own KEY_TYPED event with a pulse after it, so the space in
		// Second Book is typed like any other key and the document must end up holding the whole
		// string.
		for (char typed : "Second Book".toCharArray()) {
			fx(() -> value.fireEvent(new KeyEvent(KeyEvent.KEY_TYPED, String.valueOf(typed), "", KeyCode.UNDEFINED,
					false, false, false, false)));
			pulse();
		}
		assertEquals("Second Book", EditorRun.onFx(() -> root(om).getChildText("a")));
		// a click on another node focuses the tree, then selects the node
		fx(() -> {
			treeView(om).requestFocus();
			om.treeSelect.selectNode(root(om).getChild("b"));
		});
		// After b is selected the field must follow the selection and show b's value, other.
		assertEquals("other", EditorRun.onFx(() -> value.getText()));
	}

	@Test
	public void editPaneTypeButtonTurnsElementIntoComment() throws Exception {
		ObjectMaster om = open("<root><a/><b/></root>");
		select(om, "a");
		// The node-type menu is read from a private field of the edit pane; the item at index 1 is
		// checked to carry the comment label.
		ContextMenu types = EditorRun.onFx(() -> (ContextMenu) field(om.paneEdit, PaneEdit.class, "contextMenuNodeType"));
		fx(() -> choose(types.getItems().get(1)));
		assertEquals(L.get("COMMENT"), EditorRun.onFx(() -> types.getItems().get(1).getText()));
		pulse();
		assertTrue(xml(om).matches("<root><!--.*--><b /></root>"), xml(om));
	}

	@Test
	public void historyPaneListsStepsAndUndoes() throws Exception {
		ObjectMaster om = open("<root><a/></root>");
		select(om, "a");
		Parent history = EditorRun.onFx(() -> (Parent) om.paneHistory.getContent());
		TableView<?> table = EditorRun.onFx(() -> (TableView<?>) history.lookup(".table-view"));
		// The row count before the change is kept, so the check does not depend on steps already
		// recorded when the document was opened.
		int steps = EditorRun.onFx(() -> table.getItems().size());
		key(om, KeyCode.INSERT, false, false);
		assertEquals(steps + 1, (int) EditorRun.onFx(() -> table.getItems().size()));
		// Fires the first button found in the history pane, which the test expects to undo the
		// insert.
		fx(() -> ((ButtonBase) history.lookupAll(".button").iterator().next()).fire());
		assertEquals("<root><a /></root>", xml(om));
	}

	@Test
	public void historyContextMenuUndoesUntilChosenStep() throws Exception {
		ObjectMaster om = open("<root><a/></root>");
		// History is cleared first, so the table holds only the three inserts made below.
		fx(() -> om.getFileTreeManager().clearHistory());
		for (int i = 0; i < 3; i++) {
			select(om, "a");
			key(om, KeyCode.INSERT, false, false);
		}
		TableView<?> table = EditorRun.onFx(() -> (TableView<?>) ((Parent) om.paneHistory.getContent()).lookup(".table-view"));
		ContextMenu menu = EditorRun.onFx(() -> (ContextMenu) field(om.paneHistory, xmleditor.panes.PaneHistory.class, "contextMenu"));
		fx(() -> {
			table.getSelectionModel().select(1);
			// The showing handler is called directly with no event, so the menu updates its items
			// for the selected row as it would before showing.
			menu.getOnShowing().handle(null);
			MenuItem item = menu.getItems().stream().filter(i -> L.get("UNDO_UNTIL_HERE").equals(i.getText())).findFirst().get();
			assertFalse(item.isDisable());
			item.fire();
		});
		// Of the three recorded inserts, undoing until row 1 leaves one new child in a.
		assertEquals("<root><a><new /></a></root>", xml(om));
	}

	@Test
	public void ctrlTOpensMultilineDialogAndAppliesText() throws Exception {
		ObjectMaster om = open("<root><a>old</a></root>");
		select(om, "a");
		// Ctrl+T is fired at the tree view inside the dialog job, because the dialog it opens is
		// modal.
		Stage dialog = openDialog(() -> treeView(om).fireEvent(keyEvent(KeyCode.T, true, false)));
		EditorRun.onFx(() -> {
			TextInputControl area = (TextInputControl) dialog.getScene().getRoot().lookup(".text-area");
			area.setText("line1\nline2");
			button(dialog.getScene().getRoot(), L.get("OK")).fire();
			return null;
		});
		pulse();
		// The newline typed in the dialog reaches the element text unchanged.
		assertEquals("line1\nline2", EditorRun.onFx(() -> root(om).getChild("a").getText()));
	}

	// ---------------------------------------------------------------- helpers

	private static ObjectMaster open(String xml) throws Exception {
		// The document is parsed on the test thread and handed to the file tree manager on the FX
		// thread, followed by a pulse so the tree can be built.
		ObjectMaster om = EditorRun.start();
		Document doc = new SAXBuilder().build(new StringReader(xml));
		fx(() -> om.getFileTreeManager().setDocument(doc));
		pulse();
		return om;
	}

	private static Element root(ObjectMaster om) {
		// Reads the document the file tree manager holds at the time of the call, so the result
		// reflects every edit made so far.
		return om.getFileTreeManager().getDocument().getRootElement();
	}

	private static String xml(ObjectMaster om) throws Exception {
		// A pulse first lets pending edits finish. Compact format drops whitespace between nodes
		// and writes empty elements as <a />, which is why the expected strings carry that space.
		pulse();
		return EditorRun.onFx(() -> new XMLOutputter(Format.getCompactFormat()).outputString(root(om)));
	}

	/** Selects the child of the root with the name, as a click does, and focuses the tree. */
	private static void select(ObjectMaster om, String name) throws Exception {
		fx(() -> {
			// getChild returns the first child element with the name and no namespace, so when
			// names repeat the first one is picked.
			Content node = root(om).getChild(name);
			om.treeSelect.selectNode(node);
			// The tree is focused after the selection, as a click would leave it.
			treeView(om).requestFocus();
		});
		pulse();
	}

	/** Selects the content of the root at the index and focuses the tree. */
	private static void selectContent(ObjectMaster om, int index) throws Exception {
		fx(() -> {
			om.treeSelect.selectNode(root(om).getContent(index));
			treeView(om).requestFocus();
		});
		pulse();
	}

	/** Types the text into the tree's open editor field and presses Enter. */
	private static void commitTreeEdit(ObjectMaster om, String text) throws Exception {
		// Waits until the tree shows an editor text field, since the editor opens after the key or
		// click that started it.
		TextField field = EditorRun.waitFor(() -> (TextField) treeView(om).lookup(".text-field"));
		fx(() -> {
			// Enter is fired on the field itself, so the open cell editor receives it.
			field.setText(text);
			field.fireEvent(keyEvent(KeyCode.ENTER, false, false));
		});
	}

	private static void pulse() throws Exception {
		// Sleeps 150 ms, then runs an empty task through EditorRun.onFx and waits for it, so FX
		// work queued earlier has had its turn before the caller reads state.
		Thread.sleep(150);
		EditorRun.onFx(() -> null);
	}

	private static KeyEvent keyEvent(KeyCode code, boolean ctrl, boolean alt) {
		// A KEY_PRESSED event with empty character and text, and shift and meta up; ctrl and alt
		// come from the caller.
		return new KeyEvent(KeyEvent.KEY_PRESSED, "", "", code, false, ctrl, alt, false);
	}

	private static MouseEvent mouse(javafx.event.EventType<MouseEvent> type, int clicks) {
		// A primary-button event at local and screen point (5, 5) with no modifier keys and the
		// primary button down. It is marked synthesized, not a popup trigger, still since press,
		// and has no pick result.
		return new MouseEvent(type, 5, 5, 5, 5, MouseButton.PRIMARY, clicks, false, false, false, false,
				true, false, false, true, false, true, null);
	}

	private static void key(ObjectMaster om, KeyCode code, boolean ctrl, boolean alt) throws Exception {
		// The key goes straight to the tree view, and a pulse afterwards lets the resulting edit
		// settle.
		fx(() -> treeView(om).fireEvent(keyEvent(code, ctrl, alt)));
		pulse();
	}

	/** Starts the job that opens a modal dialog and waits for a new dialog owned by the owner. */
	private static Stage openDialog(Runnable job, Stage... owner) throws Exception {
		// later starts the job without waiting for it, so the test thread is not held while the
		// job shows its dialog.
		EditorRun.later(job);
		return EditorRun.waitFor(() -> {
			for (javafx.stage.Window window : javafx.stage.Window.getWindows()) {
				// A match is any showing stage that has an owner and a scene, except owner[0] when
				// it is given. Only the first owner passed is excluded, and the first match in
				// window order is returned.
				if (window instanceof Stage && window.isShowing() && ((Stage) window).getOwner() != null
						&& (owner.length == 0 || window != owner[0]) && ((Stage) window).getScene() != null) {
					return (Stage) window;
				}
			}
			return null;
		});
	}

	private static PaneFileTree fileTree(ObjectMaster om) {
		// Reads the private fileTree field of the tree pane.
		return (PaneFileTree) field(om.paneTree, PaneTree.class, "fileTree");
	}

	private static TreeView<FileTreeNode> treeView(ObjectMaster om) {
		return fileTree(om).getTreeView();
	}

	/** An item of the tree's context menu (held in the named field), after the menu's showing update ran. */
	private static MenuItem contextItem(ObjectMaster om, String fieldName) {
		// The context menu comes from a private field of the file-tree pane. onShow is called so
		// that the items' enabled state fits the current selection before the item is read and
		// checked.
		ContextMenuTree menu = (ContextMenuTree) field(fileTree(om), PaneFileTree.class, "contextMenu");
		menu.onShow();
		MenuItem item = (MenuItem) field(menu, ContextMenuTree.class, fieldName);
		assertFalse(item.isDisable(), fieldName + " disabled");
		return item;
	}

	/** The enabled item of a menu of the main menu bar, after the menu's showing update ran. */
	private static MenuItem menuItem(String menuKey, String itemKey) {
		// The item must be enabled before it is returned; when it is not, the assertion message
		// names the key.
		MenuItem item = EditorRun.menuItem(menuKey, itemKey);
		assertFalse(item.isDisable(), itemKey + " disabled");
		Menu menu = item.getParentMenu();
		// Walks up to the top-level menu; the item must sit inside a Menu, or getParentMenu
		// returns null and the loop throws.
		while (menu.getParentMenu() != null) {
			menu = menu.getParentMenu();
		}
		// Runs the top-level menu's on-hiding handler by hand with a new ON_HIDING event; the
		// handler must be set, or this throws.
		menu.getOnHiding().handle(new Event(Menu.ON_HIDING));
		return item;
	}

	/** Picks a radio item as a click does: the mark is set, then the action fires. */
	private static void choose(MenuItem item) {
		((RadioMenuItem) item).setSelected(true);
		// The cast limits this helper to radio items; setting the mark first means the action
		// already sees the item as selected when it runs.
		item.fire();
	}

	/** The button under the node whose text starts with the given text. */
	private static ButtonBase button(Node node, String text) {
		// Text is matched by prefix, so the first button whose label starts with the text wins;
		// radio buttons and buttons with no text are skipped.
		List<Node> found = EditorRun.find(node, n -> n instanceof ButtonBase && !(n instanceof RadioButton) && ((Labeled) n).getText() != null
				&& ((Labeled) n).getText().startsWith(text));
		// Returns null when nothing matches, so a caller that fires the result then throws.
		return found.isEmpty() ? null : (ButtonBase) found.get(0);
	}
}
