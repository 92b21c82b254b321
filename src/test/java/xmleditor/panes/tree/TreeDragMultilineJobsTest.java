/*
 * Drives the tree pane and the multi-line edit dialog through their own JavaFX handlers instead of
 * native input. Tests load XML with open, find cells by element name and check the compact XML or
 * the dialog state afterwards. Drags install a scene drag gesture by reflection in startDrag, then
 * call the target's drag-over and drag-dropped handlers and the source's drag-done handler in that
 * order. keepButtons saves the shared insert-text button list before each test, and restore puts
 * it back and resets the adjust pane's drag, edit and mode controls, so no test passes settings to
 * the next. UI work goes through fx or EditorRun.onFx, and pulse lets layout settle before cells
 * are looked up.
 */
package xmleditor.panes.tree;

import static xmleditor.EditorRun.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import com.sun.javafx.scene.input.DragboardHelper;
import com.sun.javafx.tk.TKClipboard;

import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Labeled;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeView;
import javafx.scene.input.DataFormat;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import xmleditor.EditorRun;
import xmleditor.controller.ControllerFile;
import xmleditor.file.EditorFile;
import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.misc.App;
import xmleditor.panes.PaneAdjust;
import xmleditor.panes.PaneTree;
import xmleditor.state.AppInst;
import xmleditor.textedit.InsertTextButton;
import xmleditor.tree.FileTreeNode;

/**
 * Drag and drop inside the tree (through the handlers the tree cells register), the tree's edit
 * and drag settings of the adjust pane, and the multi-line edit dialog with its insert-text buttons.
 */
public class TreeDragMultilineJobsTest {

	/**
	 * Copy of the static App.insertTextButtons taken before each test, because the dialog tests
	 * add, edit, delete and reorder entries in that shared list.
	 */
	private List<InsertTextButton> buttonsBefore;

	@BeforeEach
	public void keepButtons() throws Exception {
		EditorRun.start();
		buttonsBefore = EditorRun.onFx(() -> new ArrayList<>(App.insertTextButtons));
	}

	@AfterEach
	public void restore() throws Exception {
		// Dialogs are closed before the resets, so a dialog left open by a failed test does not
		// stay into the next one.
		EditorRun.closeDialogs();
		ObjectMaster om = EditorRun.start();
		fx(() -> {
			App.insertTextButtons.clear();
			App.insertTextButtons.addAll(buttonsBefore);
			// edit(null) ends any cell edit a click test left running.
			treeView(om).edit(null);
			// The tests toggle these controls with fire(); here they are set back to selected:
			// drag on, edit on, double-click mode and value mode.
			PaneAdjust adjust = om.paneAdjustEdit;
			((CheckBox) field(adjust, PaneAdjust.class, "checkBoxDragDropEnabled")).setSelected(true);
			((CheckBox) field(adjust, PaneAdjust.class, "checkEditEnabled")).setSelected(true);
			((RadioButton) field(adjust, PaneAdjust.class, "modeDoubleClick")).setSelected(true);
			((RadioButton) field(adjust, PaneAdjust.class, "modeValue")).setSelected(true);
		});
	}

	// ---------------------------------------------------------------- drag and drop in the tree

	@Test
	public void dropOnLowerEdgeMovesNodeBehindTarget() throws Exception {
		ObjectMaster om = open("<root><a/><b/><c/></root>");
		// A height of 0.9 lands in the lower part of c, so a moves behind c: b, c, a.
		dragAndDrop(om, "a", "c", 0.9, TransferMode.MOVE);
		assertEquals("<root><b /><c /><a /></root>", xml(om));
	}

	@Test
	public void dropOnUpperEdgeMovesNodeBeforeTarget() throws Exception {
		ObjectMaster om = open("<root><a/><b/><c/></root>");
		// A height of 0.1 lands in the upper part of a, so c goes in front of it: c, a, b.
		dragAndDrop(om, "c", "a", 0.1, TransferMode.MOVE);
		assertEquals("<root><c /><a /><b /></root>", xml(om));
	}

	@Test
	public void copyDropOnMiddleAddsCopyAsLastChild() throws Exception {
		ObjectMaster om = open("<root><a x=\"1\"/><b><d/></b></root>");
		// COPY on the middle of b keeps the original a and appends a copy, with its attribute,
		// after d as b's last child.
		dragAndDrop(om, "a", "b", 0.5, TransferMode.COPY);
		assertEquals("<root><a x=\"1\" /><b><d /><a x=\"1\" /></b></root>", xml(om));
	}

	@Test
	public void dragOffInAdjustPaneStartsNoDrag() throws Exception {
		ObjectMaster om = open("<root><a/><b/><c/></root>");
		// restore leaves this box selected, so fire() turns dragging off here.
		fx(() -> ((CheckBox) field(om.paneAdjustEdit, PaneAdjust.class, "checkBoxDragDropEnabled")).fire());
		// startDrag returns null when the detected handler put no dragboard into the gesture.
		assertNull(EditorRun.onFx(() -> startDrag(om, cell(om, "a"))));
		assertEquals("<root><a /><b /><c /></root>", xml(om));
	}

	@Test
	public void dropOnOwnChildIsRefused() throws Exception {
		ObjectMaster om = open("<root><b><d/></b><c/></root>");
		// b is expanded so d gets a visible cell, because cell() skips invisible cells; pulse lets
		// the tree lay out the new row.
		fx(() -> treeView(om).getRoot().getChildren().get(0).setExpanded(true));
		pulse();
		// Dropping b onto its own child d would place the node inside itself; the document must
		// stay as it was.
		dragAndDrop(om, "b", "d", 0.5, TransferMode.MOVE);
		assertEquals("<root><b><d /></b><c /></root>", xml(om));
	}

	@Test
	public void dragEndedWithoutDropIsNotCarriedIntoNextDrag() throws Exception {
		ObjectMaster om = open("<root><a/><b/><c/></root>");
		// The first drag of a gets only DRAG_DONE with a null transfer mode and no drop. The later
		// drag of b must then move b, not a left over from this drag.
		fx(() -> {
			TreeCell<FileTreeNode> source = cell(om, "a");
			om.treeSelect.selectNode(source.getItem().getNode());
			Dragboard db = startDrag(om, source);
			source.getOnDragDone().handle(drag(DragEvent.DRAG_DONE, source, db, 0, null, source));
		});
		dragAndDrop(om, "b", "c", 0.9, TransferMode.MOVE);
		assertEquals("<root><a /><c /><b /></root>", xml(om));
	}

	@Test
	public void fileDroppedOnTreeIsOpened() throws Exception {
		ObjectMaster om = open("<root><a/></root>");
		File file = Files.createTempFile("dropped", ".xml").toFile();
		Files.writeString(file.toPath(), "<dropped/>");
		fx(() -> {
			// a dragboard as another program's file drag fills it
			TKClipboard peer = (TKClipboard) Proxy.newProxyInstance(TKClipboard.class.getClassLoader(),
					new Class<?>[] { TKClipboard.class }, (proxy, method, args) -> switch (method.getName()) {
						case "getContentTypes" -> Set.of(DataFormat.FILES);
						case "hasContent" -> DataFormat.FILES.equals(args[0]);
						case "getContent" -> DataFormat.FILES.equals(args[0]) ? List.of(file) : null;
						case "getTransferModes" -> Set.of(TransferMode.COPY, TransferMode.LINK);
						default -> null;
					});
			Dragboard db = DragboardHelper.createDragboard(peer);
			TreeCell<FileTreeNode> target = cell(om, "a");
			// y is 5, near the cell's top, and LINK is the offered mode; the over handler must
			// accept LINK for this external file.
			DragEvent over = drag(DragEvent.DRAG_OVER, target, db, 5, TransferMode.LINK, null);
			target.getOnDragOver().handle(over);
			assertEquals(TransferMode.LINK, over.getAcceptedTransferMode());
			target.getOnDragDropped().handle(drag(DragEvent.DRAG_DROPPED, target, db, 5, TransferMode.LINK, null));
		});
		// The file opens asynchronously, so the test polls until the selected editor file is the
		// dropped one.
		EditorFile opened = EditorRun.waitFor(() -> {
			EditorFile selected = ControllerFile.getSelected();
			return file.equals(selected.om().getFileTreeManager().getFileOpened()) ? selected : null;
		});
		assertEquals("dropped", EditorRun.onFx(() -> opened.om().getFileTreeManager().getDocument().getRootElement().getName()));
		// Closes the opened file so it is not left open for later tests.
		fx(() -> AppInst.filepanesView.closeFile(opened));
	}

	// ---------------------------------------------------------------- edit settings of the adjust pane

	@Test
	public void singleClickModeEditsOnOneClick() throws Exception {
		ObjectMaster om = open("<root><a>x</a><b>y</b></root>");
		// fire() selects single-click mode. restore keeps value mode on, so the editor found by
		// the .text-field lookup holds b's text y.
		fx(() -> ((RadioButton) field(om.paneAdjustEdit, PaneAdjust.class, "modeSingleClick")).fire());
		click(om, "b", 1);
		TextField editor = EditorRun.waitFor(() -> (TextField) treeView(om).lookup(".text-field"));
		assertEquals("y", EditorRun.onFx(() -> editor.getText()));
	}

	@Test
	public void defaultModeEditsOnClickOfSelectedNode() throws Exception {
		ObjectMaster om = open("<root><a>x</a><b>y</b></root>");
		fx(() -> ((RadioButton) field(om.paneAdjustEdit, PaneAdjust.class, "modeDefault")).fire());
		// Default mode edits on a click only when the node is already selected, so it is selected
		// first and pulse lets the selection reach the cell.
		fx(() -> om.treeSelect.selectNode(om.getFileTreeManager().getDocument().getRootElement().getChild("b")));
		pulse();
		click(om, "b", 1);
		TextField editor = EditorRun.waitFor(() -> (TextField) treeView(om).lookup(".text-field"));
		assertEquals("y", EditorRun.onFx(() -> editor.getText()));
	}

	@Test
	public void nameModeEditsNameOnDoubleClick() throws Exception {
		ObjectMaster om = open("<root><a>x</a><b>y</b></root>");
		fx(() -> ((RadioButton) field(om.paneAdjustEdit, PaneAdjust.class, "modeName")).fire());
		// Name mode edits the element name; pressing Enter in the editor commits "renamed" in
		// place of a.
		click(om, "a", 2);
		TextField editor = EditorRun.waitFor(() -> (TextField) treeView(om).lookup(".text-field"));
		fx(() -> {
			editor.setText("renamed");
			editor.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
		});
		assertEquals("<root><renamed>x</renamed><b>y</b></root>", xml(om));
	}

	@Test
	public void editOffInAdjustPaneIgnoresDoubleClick() throws Exception {
		ObjectMaster om = open("<root><a>x</a></root>");
		// fire() switches editing off from its restored on state, so the double-click must create
		// no text field.
		fx(() -> ((CheckBox) field(om.paneAdjustEdit, PaneAdjust.class, "checkEditEnabled")).fire());
		click(om, "a", 2);
		assertNull(EditorRun.onFx(() -> treeView(om).lookup(".text-field")));
	}

	// ---------------------------------------------------------------- multi-line dialog and its buttons

	@Test
	public void insertButtonWrapsSelectionAndPlacesCaret() throws Exception {
		ObjectMaster om = open("<root><a>abc</a></root>");
		Stage dialog = openMultiline(om);
		TextArea area = area(dialog);
		fx(() -> {
			// Selects the b in abc. The <b> button wraps it to a<b>b</b>c, and caret 5 sits after
			// the wrapped b, just before </b>.
			area.selectRange(1, 2);
			button(dialog.getScene().getRoot(), "<b>").fire();
			assertEquals("a<b>b</b>c", area.getText());
			assertEquals(5, area.getCaretPosition());
			// OK writes the area's text back into element a.
			button(dialog.getScene().getRoot(), L.get("OK")).fire();
		});
		assertEquals("a<b>b</b>c", EditorRun.onFx(() -> om.getFileTreeManager().getDocument().getRootElement().getChildText("a")));
	}

	@Test
	public void addedButtonInsertsByShortcutAndIsStoredInConfigFolder() throws Exception {
		ObjectMaster om = open("<root><a>abc</a></root>");
		Stage dialog = openMultiline(om);
		// Top button 0 is add. openDialog waits for a new owned dialog other than the multi-line
		// one.
		Stage edit = openDialog(() -> topButtons(dialog).get(0).fire(), dialog);
		assertEquals(L.get("ADD_SHORT_TEXT"), EditorRun.onFx(() -> edit.getTitle()));
		fx(() -> {
			// The first two text fields in lookup order are taken as caption and shortcut.
			List<Node> fields = new ArrayList<>(edit.getScene().getRoot().lookupAll(".text-field"));
			((TextField) fields.get(0)).setText("quote");
			((TextField) fields.get(1)).setText("q");
			((TextArea) edit.getScene().getRoot().lookup(".text-area")).setText("\"$t\"$c");
			button(edit.getScene().getRoot(), L.get("OK")).fire();
		});
		TextArea area = area(dialog);
		fx(() -> {
			assertTrue(captions(dialog).contains("quote"));
			area.selectRange(0, 3);
			// Ctrl+Q as the toolkit delivers it on Linux: a control character as text
			area.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, KeyEvent.CHAR_UNDEFINED, "\u0011", KeyCode.Q, false, true, false, false));
			assertEquals("\"abc\"", area.getText());
			button(dialog.getScene().getRoot(), L.get("CANCEL")).fire();
		});
		// The new button is written to the short-text file, which must hold its caption and
		// shortcut elements.
		String stored = Files.readString(App.getShorttextFile().toPath());
		assertTrue(stored.contains("<caption>quote</caption>") && stored.contains("<shortcut>q</shortcut>"), stored);
		fx(() -> {
			// Reloading from the file puts the added button last with its template unchanged.
			App.loadInsertTextButtons();
			assertEquals("\"$t\"$c", App.insertTextButtons.get(App.insertTextButtons.size() - 1).text);
		});
	}

	@Test
	public void editButtonFromModifyMenuChangesWhatItInserts() throws Exception {
		ObjectMaster om = open("<root><a>abc</a></root>");
		Stage dialog = openMultiline(om);
		// The modify menu's Edit submenu lists the buttons by caption; picking <i> opens the edit
		// dialog with the stored template.
		MenuItem item = EditorRun.onFx(() -> modifyItem(dialog, L.get("EDIT"), "<i>"));
		Stage edit = openDialog(item::fire, dialog);
		fx(() -> {
			assertEquals(L.get("EDIT_SHORT_TEXT"), edit.getTitle());
			TextArea text = (TextArea) edit.getScene().getRoot().lookup(".text-area");
			assertEquals("<i>$t$c</i>", text.getText());
			text.setText("<em>$t$c</em>");
			button(edit.getScene().getRoot(), L.get("OK")).fire();
		});
		fx(() -> {
			area(dialog).selectRange(0, 3);
			// The button keeps its caption <i> but now inserts the new template: abc becomes
			// <em>abc</em>.
			button(dialog.getScene().getRoot(), "<i>").fire();
			assertEquals("<em>abc</em>", area(dialog).getText());
		});
	}

	@Test
	public void deleteButtonFromModifyMenuRemovesIt() throws Exception {
		ObjectMaster om = open("<root><a>abc</a></root>");
		Stage dialog = openMultiline(om);
		// Removing <u> leaves the other four buttons in their order.
		fx(() -> modifyItem(dialog, L.get("DELETE"), "<u>").fire());
		assertEquals(List.of("<p>", "<br>", "<b>", "<i>"), EditorRun.onFx(() -> captions(dialog)));
	}

	@Test
	public void moveButtonFromModifyMenuWithArrows() throws Exception {
		ObjectMaster om = open("<root><a>abc</a></root>");
		Stage dialog = openMultiline(om);
		fx(() -> {
			// Move mode acts on <b>, and top buttons 1 and 2 are left and right. Starting from p,
			// br, b, i, u, two lefts give b, p, br, i, u, and one right gives p, b, br, i, u.
			modifyItem(dialog, L.get("MOVE_LEFT_RIGHT"), "<b>").fire();
			List<Button> top = topButtons(dialog);
			Button left = top.get(1);
			assertTrue(left.isVisible());
			left.fire();
			left.fire();
			top.get(2).fire();
		});
		assertEquals(List.of("<p>", "<b>", "<br>", "<i>", "<u>"), EditorRun.onFx(() -> captions(dialog)));
	}

	@Test
	public void wrapLinesIsKeptForTheNextOpening() throws Exception {
		ObjectMaster om = open("<root><a>abc</a></root>");
		Stage dialog = openMultiline(om);
		fx(() -> {
			CheckMenuItem wrap = (CheckMenuItem) modifyMenu(dialog).getItems().stream()
					.filter(i -> L.get("WRAP_LINES").equals(i.getText())).findFirst().get();
			// The item's state is flipped by hand and its action fired; whatever value results is
			// read back and must match the next dialog's wrapping.
			wrap.setSelected(!wrap.isSelected());
			wrap.fire();
			button(dialog.getScene().getRoot(), L.get("CANCEL")).fire();
		});
		boolean wrapped = EditorRun.onFx(() -> om.fileEditState.editMultilineWrapLines);
		Stage again = openMultiline(om);
		assertEquals(wrapped, EditorRun.onFx(() -> area(again).isWrapText()));
		fx(() -> {
			// Sets the flag opposite to what the test left, to undo the flip.
			om.fileEditState.editMultilineWrapLines = !wrapped;
			button(again.getScene().getRoot(), L.get("CANCEL")).fire();
		});
	}

	// ---------------------------------------------------------------- helpers

	/** Drags the named node onto the named target at the height fraction of the target cell. */
	private static void dragAndDrop(ObjectMaster om, String from, String to, double height, TransferMode mode)
			throws Exception {
		// The source is selected first, and the cells are looked up again after pulse, since the
		// tree may have given its cells to other items meanwhile.
		fx(() -> {
			TreeCell<FileTreeNode> source = cell(om, from);
			om.treeSelect.selectNode(source.getItem().getNode());
		});
		pulse();
		fx(() -> {
			TreeCell<FileTreeNode> source = cell(om, from);
			Dragboard db = startDrag(om, source);
			// The drag handler must have put string content on the dragboard.
			assertTrue(db != null && db.hasString());
			TreeCell<FileTreeNode> target = cell(om, to);
			// Turns the fraction into a y position in the cell; for example 0.9 on a 24-pixel cell
			// gives 21.6, in the lower band.
			double y = target.getHeight() * height;
			target.getOnDragOver().handle(drag(DragEvent.DRAG_OVER, target, db, y, mode, source));
			target.getOnDragDropped().handle(drag(DragEvent.DRAG_DROPPED, target, db, y, mode, source));
			// The source gets DRAG_DONE after the drop, in the order a real drag delivers it.
			source.getOnDragDone().handle(drag(DragEvent.DRAG_DONE, source, db, y, mode, source));
		});
	}

	private static DragEvent drag(EventType<DragEvent> type, Object on, Dragboard db, double y, TransferMode mode, Object source) {
		// x is fixed at 5 and y is used for both local and screen y. The event targets the given
		// node, and the pick result is null.
		return new DragEvent(on, (javafx.event.EventTarget) on, type, db, 5, y, 5, y, mode, source, on, null);
	}

	/**
	 * Runs the cell's drag detected handler as the scene does while it processes a drag detection
	 * (the scene's gesture is set up, the native drag is not started: there is no mouse here).
	 * Returns the dragboard the handler filled as a drop target in this window sees it (with the
	 * transfer modes the source offered), or null if it started no drag.
	 */
	private static Dragboard startDrag(ObjectMaster om, TreeCell<FileTreeNode> cell) throws Exception {
		Scene scene = cell.getScene();
		// Scene.DnDGesture is a private nested class. Marking it as processing drag detection lets
		// the handler's startDragAndDrop call succeed, which JavaFX allows only inside drag
		// detection.
		Class<?> type = Class.forName("javafx.scene.Scene$DnDGesture");
		Constructor<?> create = type.getDeclaredConstructor(Scene.class);
		create.setAccessible(true);
		Object gesture = create.newInstance(scene);
		Method processing = type.getDeclaredMethod("processingDragDetected");
		processing.setAccessible(true);
		processing.invoke(gesture);
		Field current = Scene.class.getDeclaredField("dndGesture");
		current.setAccessible(true);
		// The scene's previous gesture is saved and put back in finally, so the scene is left as
		// it was even if the handler throws.
		Object before = current.get(scene);
		current.set(scene, gesture);
		try {
			cell.getOnDragDetected().handle(mouse(MouseEvent.DRAG_DETECTED, 1).copyFor(cell, cell));
			// Reads the dragboard the handler created from the gesture's private field; null means
			// no drag was started.
			Dragboard source = (Dragboard) field(gesture, type, "dragboard");
			if (source == null) {
				return null;
			}
			TKClipboard peer = DragboardHelper.getPeer(source);
			Object modes = field(gesture, type, "sourceTransferModes");
			// getTransferModes answers with the modes the source offered and setSecurityContext is
			// ignored. All other calls go to the real peer, so the content is exactly what the
			// handler stored.
			TKClipboard seen = (TKClipboard) Proxy.newProxyInstance(TKClipboard.class.getClassLoader(),
					new Class<?>[] { TKClipboard.class },
					(proxy, method, args) -> "getTransferModes".equals(method.getName()) ? modes
							: "setSecurityContext".equals(method.getName()) ? null : method.invoke(peer, args));
			return DragboardHelper.createDragboard(seen);
		} finally {
			current.set(scene, before);
		}
	}

	private static MouseEvent mouse(EventType<MouseEvent> type, int clicks) {
		// Primary button at (20, 8) with no modifier keys, marked as pressed and synthesized, with
		// stillSincePress true so it counts as a click, not a drag.
		return new MouseEvent(type, 20, 8, 20, 8, MouseButton.PRIMARY, clicks, false, false, false, false,
				true, false, false, true, false, true, null);
	}

	/** Presses and clicks on the named node's cell as a mouse does. */
	private static void click(ObjectMaster om, String name, int clicks) throws Exception {
		fx(() -> {
			TreeCell<FileTreeNode> cell = cell(om, name);
			// A double click first sends a full one-click sequence, then the sequence with click
			// count 2, as a real mouse does.
			if (clicks == 2) {
				cell.fireEvent(mouse(MouseEvent.MOUSE_PRESSED, 1));
				cell.fireEvent(mouse(MouseEvent.MOUSE_RELEASED, 1));
				cell.fireEvent(mouse(MouseEvent.MOUSE_CLICKED, 1));
			}
			cell.fireEvent(mouse(MouseEvent.MOUSE_PRESSED, clicks));
			cell.fireEvent(mouse(MouseEvent.MOUSE_RELEASED, clicks));
			cell.fireEvent(mouse(MouseEvent.MOUSE_CLICKED, clicks));
		});
		pulse();
	}

	@SuppressWarnings("unchecked")
	private static TreeCell<FileTreeNode> cell(ObjectMaster om, String name) {
		// Only visible cells holding an element with that name match; with duplicate names the
		// first in lookup order wins, and a missing or collapsed one fails.
		for (Node n : treeView(om).lookupAll(".tree-cell")) {
			TreeCell<FileTreeNode> c = (TreeCell<FileTreeNode>) n;
			if (c.isVisible() && c.getItem() != null && c.getItem().getNode() instanceof Element
					&& name.equals(((Element) c.getItem().getNode()).getName())) {
				return c;
			}
		}
		throw new AssertionError("no cell " + name);
	}

	/** Selects the root's first child and opens the multi-line dialog with the tree pane's button. */
	private static Stage openMultiline(ObjectMaster om) throws Exception {
		// The root's first child is selected, since the multi-line button edits the selected node.
		fx(() -> om.treeSelect.selectNode(om.getFileTreeManager().getDocument().getRootElement().getChildren().get(0)));
		pulse();
		Button open = EditorRun.onFx(() -> (Button) field(om.paneTree, PaneTree.class, "buttonEditMultiline"));
		// Passing null means any new owned dialog with a text area is accepted.
		Stage dialog = openDialog(open::fire, null);
		assertEquals(L.get("EDIT_TEXT_MULTILINE"), EditorRun.onFx(() -> dialog.getTitle()));
		return dialog;
	}

	private static TextArea area(Stage dialog) {
		return (TextArea) dialog.getScene().getRoot().lookup(".text-area");
	}

	/** The buttons of the dialog's top row: add, move left, move right, modify. */
	private static List<Button> topButtons(Stage dialog) {
		// Relies on the layout: the first child of the text area's parent is the top GridPane.
		GridPane top = (GridPane) ((Parent) area(dialog).getParent()).getChildrenUnmodifiable().get(0);
		return top.getChildren().stream().filter(n -> n instanceof Button).map(n -> (Button) n).collect(Collectors.toList());
	}

	private static List<String> captions(Stage dialog) {
		GridPane top = (GridPane) ((Parent) area(dialog).getParent()).getChildrenUnmodifiable().get(0);
		// The caption buttons sit in the first FlowPane of the top row; every child is cast to
		// Button.
		FlowPane user = (FlowPane) top.getChildren().stream().filter(n -> n instanceof FlowPane).findFirst().get();
		return user.getChildren().stream().map(n -> ((Button) n).getText()).collect(Collectors.toList());
	}

	/** Opens the dialog's modify menu with its button and returns the shown menu. */
	private static ContextMenu modifyMenu(Stage dialog) {
		// Top button 3 opens the menu, and the first showing ContextMenu among all windows is
		// taken as that menu.
		topButtons(dialog).get(3).fire();
		for (Window w : Window.getWindows()) {
			if (w instanceof ContextMenu && w.isShowing()) {
				return (ContextMenu) w;
			}
		}
		throw new AssertionError("no modify menu");
	}

	private static MenuItem modifyItem(Stage dialog, String menu, String caption) {
		Menu sub = (Menu) modifyMenu(dialog).getItems().stream().filter(i -> menu.equals(i.getText())).findFirst().get();
		return sub.getItems().stream().filter(i -> caption.equals(i.getText())).findFirst().get();
	}

	/** Starts the job that opens a modal dialog and waits for a new dialog (other than the given one). */
	private static Stage openDialog(Runnable job, Stage other) throws Exception {
		// The job is queued instead of run through onFx, since a call that shows a modal dialog
		// and waits would not return until the dialog closes.
		EditorRun.later(job);
		return EditorRun.waitFor(() -> {
			for (Window w : Window.getWindows()) {
				// A match is a showing Stage that has an owner, is not the excluded stage, and
				// contains a text area.
				if (w instanceof Stage && w.isShowing() && ((Stage) w).getOwner() != null && w != other
						&& ((Stage) w).getScene() != null && ((Stage) w).getScene().getRoot().lookup(".text-area") != null) {
					return (Stage) w;
				}
			}
			return null;
		});
	}

	private static ButtonBase button(Node node, String text) {
		// Radio buttons are skipped; the first matching button is returned, or null when none has
		// that text.
		List<Node> found = EditorRun.find(node, n -> n instanceof ButtonBase && !(n instanceof RadioButton) && text.equals(((Labeled) n).getText()));
		return found.isEmpty() ? null : (ButtonBase) found.get(0);
	}

	private static ObjectMaster open(String xml) throws Exception {
		ObjectMaster om = EditorRun.start();
		// The XML is parsed on the test thread, and only setDocument runs on the FX thread.
		Document doc = new SAXBuilder().build(new StringReader(xml));
		fx(() -> om.getFileTreeManager().setDocument(doc));
		pulse();
		return om;
	}

	private static String xml(ObjectMaster om) throws Exception {
		pulse();
		// Compact format prints empty elements as <a />, the form the expected strings use.
		return EditorRun.onFx(() -> new XMLOutputter(Format.getCompactFormat())
				.outputString(om.getFileTreeManager().getDocument().getRootElement()));
	}

	private static void pulse() throws Exception {
		// After a 150 ms sleep, an empty job on the FX thread waits behind whatever was already
		// queued.
		Thread.sleep(150);
		EditorRun.onFx(() -> null);
	}

	/**
	 * Unlike Runnable, a Job may throw checked exceptions, such as those from the reflection
	 * calls.
	 */
	interface Job { void run() throws Exception; }

	private static void fx(Job job) throws Exception {
		EditorRun.onFx(() -> {
			job.run();
			return null;
		});
	}

	private static TreeView<FileTreeNode> treeView(ObjectMaster om) {
		// The tree view is reached through PaneTree's private fileTree field.
		return ((PaneFileTree) field(om.paneTree, PaneTree.class, "fileTree")).getTreeView();
	}
}
