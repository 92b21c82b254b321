/*
 * Drives the visual XML editor through its own controls on the JavaFX thread and, after each step,
 * checks the canvas, the selection and the edited document. Tests run in the order of their Order
 * annotations. The first four reuse the canvas that open() finds or opens, so positions and
 * selections can carry over between them. From the fifth on, each test writes its XML to a
 * temporary file and opens a fresh canvas, mostly through canvas(). Buttons are looked up by
 * tooltip or label, context menu items by localized text through item(), and dialogs by window
 * title; steps that open a dialog fire their button through EditorRun.later, so the test thread
 * stays free to wait for and answer the dialog.
 */
package xmleditor.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static xmleditor.EditorRun.find;

import com.obtavio.fx.window.AppWindowFx;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Labeled;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Line;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.jdom2.output.XMLOutputter;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import xmleditor.EditorRun;
import xmleditor.controller.ControllerFile;
import xmleditor.controller.ControllerFileOpen;
import xmleditor.file.ObjectMaster;
import xmleditor.gui.vizEdit.Box;
import xmleditor.gui.vizEdit.CanvasConstants;
import xmleditor.gui.vizEdit.Layout;
import xmleditor.gui.vizEdit.ContentVizEdit;
import xmleditor.gui.vizEdit.box.BoxControl;
import xmleditor.gui.vizEdit.persistence.LayoutManager;
import xmleditor.lang.L;
import xmleditor.misc.App;

/**
 * The visual editor as the user runs it: opened by the toolbar button "VizEdit", boxes selected,
 * dragged and rubber-band selected with the mouse, layouts saved, loaded and deleted, the zoom,
 * undo/redo and line mode buttons, a child expanded from its count label, a box's fields edited,
 * and the context menu's items.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class VizEditJobsTest {

	/** Opens the visual editor through the toolbar button and returns its canvas. */
	private static ContentVizEdit open() throws Exception {
		// The toolbar button is pressed only when the started editor's file has no visual editor
		// yet, so later callers get the canvas the first caller opened, with whatever box
		// positions and selection earlier tests left on it.
		ObjectMaster om = EditorRun.start();
		if (EditorRun.onFx(() -> om.contentVizEdit) == null) {
			EditorRun.onFx(() -> {
				// The button is matched by its tooltip text, so the lookup depends on the
				// localized string EDIT_FILE_AS_GRAPH_TT; get(0) throws if no toolbar button
				// carries that tooltip.
				Button button = (Button) find(AppWindowFx.getStage().getScene().getRoot(),
						n -> n instanceof Button && ((Button) n).getTooltip() != null
								&& L.get("EDIT_FILE_AS_GRAPH_TT").equals(((Button) n).getTooltip().getText())).get(0);
				button.fire();
				return null;
			});
		}
		// The canvas counts as open only once its pane is attached to a scene, because the tests
		// then search that scene for buttons and convert node points to scene coordinates.
		return EditorRun.waitFor(() -> om.contentVizEdit != null && om.contentVizEdit.getPane().getScene() != null
				? om.contentVizEdit : null);
	}

	/** The button of the visual editor's pane with the tooltip. */
	private static Button button(ContentVizEdit content, String tooltip) {
		// The search starts at the scene root rather than the pane, because the editor's buttons
		// sit beside the canvas rather than inside it; when tooltips repeat, the first match in
		// the scene graph wins.
		Parent root = content.getPane().getScene().getRoot();
		return (Button) find(root, n -> n instanceof Button && ((Button) n).getTooltip() != null
				&& tooltip.equals(((Button) n).getTooltip().getText())).get(0);
	}

	/**
	 * Fires one primary-button event straight at target, without scene picking, so target's own
	 * handlers run even when another node covers the point. x and y are in target's coordinates,
	 * and clicks is the click count, which the callers set to 0 for drags. The event is marked
	 * synthesized, with the primary button down and no modifier keys.
	 */
	private static void mouse(Node target, javafx.event.EventType<MouseEvent> type, double x, double y, int clicks) {
		// the event's local x and y are derived from its scene position
		javafx.geometry.Point2D scene = target.localToScene(x, y);
		Event.fireEvent(target, new MouseEvent(type, scene.getX(), scene.getY(), x, y, MouseButton.PRIMARY, clicks, false, false, false,
				false, true, false, false, true, false, false, null));
	}

	/** The shown owned window with the title, e.g. a message or an input dialog. */
	private static Stage dialogTitled(String title) throws Exception {
		// Polls the open windows, because the dialog is shown from a step queued with
		// EditorRun.later and may not exist yet when this is called.
		return EditorRun.waitFor(() -> {
			for (Window window : Window.getWindows()) {
				// Only showing stages count, so a hidden window left from an earlier step with the
				// same title is skipped.
				if (window instanceof Stage && window.isShowing() && title.equals(((Stage) window).getTitle())) {
					return (Stage) window;
				}
			}
			return null;
		});
	}

	/**
	 * Fires the first button-like control in the stage whose label equals text, e.g. a dialog's OK
	 * or Yes button; the cast to Labeled holds because ButtonBase extends Labeled.
	 */
	private static void press(Stage stage, String text) throws Exception {
		EditorRun.onFx(() -> {
			((ButtonBase) find(stage.getScene().getRoot(), n -> n instanceof ButtonBase
					&& text.equals(((Labeled) n).getText())).get(0)).fire();
			return null;
		});
	}

	@Test
	@Order(1)
	public void toolbarButtonOpensCanvasWithBoxesAndLines() throws Exception {
		ContentVizEdit content = open();
		EditorRun.onFx(() -> {
			Pane pane = content.getPane();
			// The root's control must be on the pane, and at least one BoxControl must be present;
			// more appear once child boxes are shown.
			assertTrue(pane.getChildren().contains(content.getRootBox().getControl()));
			assertTrue(pane.getChildren().stream().filter(n -> n instanceof BoxControl).count() >= 1);
			// the root's children are shown with connector lines behind the boxes
			if (!content.getRootBox().getChildrenBoxes().isEmpty()) {
				// Pane children paint in list order, so a Line at index 0 is drawn under every
				// node added after it.
				assertTrue(pane.getChildren().get(0) instanceof Line);
			}
			return null;
		});
	}

	@Test
	@Order(2)
	public void clickSelectsBoxAndDragMovesIt() throws Exception {
		ContentVizEdit content = open();
		EditorRun.onFx(() -> {
			Box box = content.getRootBox();
			BoxControl control = box.getControl();
			double x = box.getX();
			double y = box.getY();
			// A press, a release and a click at (5, 5), all fired directly at the root's control,
			// make one plain click, which must select the root.
			mouse(control, MouseEvent.MOUSE_PRESSED, 5, 5, 1);
			mouse(control, MouseEvent.MOUSE_RELEASED, 5, 5, 1);
			mouse(control, MouseEvent.MOUSE_CLICKED, 5, 5, 1);
			assertTrue(content.getSelectedBoxes().contains(box));

			// The drag runs from (5, 5) to (45, 35), a move of 40 by 30 in the control's own
			// coordinates, with a click count of 0 while dragging.
			mouse(control, MouseEvent.MOUSE_PRESSED, 5, 5, 1);
			mouse(control, MouseEvent.MOUSE_DRAGGED, 45, 35, 0);
			mouse(control, MouseEvent.MOUSE_RELEASED, 45, 35, 1);
			// Both coordinates must change, and the model's x must equal the control's layoutX, so
			// the drag updates model and view together.
			assertNotEquals(x, box.getX());
			assertNotEquals(y, box.getY());
			assertEquals(box.getX(), control.getLayoutX());
			return null;
		});
	}

	@Test
	@Order(3)
	public void rubberBandSelectsBoxesInsideAndClickOnFreeSpaceDeselects() throws Exception {
		ContentVizEdit content = open();
		EditorRun.onFx(() -> {
			Pane pane = content.getPane();
			Box box = content.getRootBox();
			// The selection is cleared first, so the assertion can pass only through the band and
			// not through a selection left by the previous test.
			content.deselectSelectedBoxes();
			// The band reaches 5 past the box on every side; e.g. a box at (10, 20) sized 100 by
			// 40 gives a band from (5, 15) to (115, 65), which holds the whole box.
			double right = box.getX() + box.getWidth() + 5;
			double bottom = box.getY() + box.getHeight() + 5;
			mouse(pane, MouseEvent.MOUSE_PRESSED, box.getX() - 5, box.getY() - 5, 1);
			mouse(pane, MouseEvent.MOUSE_DRAGGED, right, bottom, 0);
			mouse(pane, MouseEvent.MOUSE_RELEASED, right, bottom, 1);
			assertTrue(content.getSelectedBoxes().contains(box));

			// A point 300 beyond the band's corner is taken as free canvas; a press, release and
			// click there without a drag must empty the selection.
			mouse(pane, MouseEvent.MOUSE_PRESSED, right + 300, bottom + 300, 1);
			mouse(pane, MouseEvent.MOUSE_RELEASED, right + 300, bottom + 300, 1);
			mouse(pane, MouseEvent.MOUSE_CLICKED, right + 300, bottom + 300, 1);
			assertTrue(content.getSelectedBoxes().isEmpty());
			return null;
		});
	}

	@Test
	@Order(4)
	public void saveLayoutWritesFileAndLayoutLoadsAgain() throws Exception {
		ContentVizEdit content = open();
		// The root's x is read before saving, so the stored layout can be compared with the canvas
		// as it was at save time.
		double x = EditorRun.onFx(() -> content.getRootBox().getX());
		Button save = EditorRun.onFx(() -> button(content, L.get("SAVE_LAYOUT")));
		// The save button opens an input dialog; firing it later on the FX thread lets this thread
		// go on to find and fill that dialog instead of waiting inside the fire call.
		EditorRun.later(save::fire);
		Stage input = dialogTitled(L.get("CREATE_LAYOUT_TITLE"));
		EditorRun.onFx(() -> {
			((TextField) find(input.getScene().getRoot(), n -> n instanceof TextField).get(0)).setText("JobLayout");
			return null;
		});
		// The OK label comes from the shared common strings, not from the editor's own language
		// table.
		press(input, com.obtavio.application.lang.generic.LCommon.get("OK"));
		File file = new File(App.getLayoutsDir(), "JobLayout.xml");
		// The test waits for both the file and the manager's entry, since either may appear only
		// after the dialog has closed.
		EditorRun.waitFor(() -> file.isFile() && LayoutManager.getLayout("JobLayout") != null);
		assertEquals(x, LayoutManager.getLayout("JobLayout").rootBox.getX());
	}
	@Test
	@Order(5)
	public void contextMenuShowsChildrenAndDeletesBoxes() throws Exception {
		EditorRun.start();
		// A known three-child tree in a temporary file gives this test its own file and canvas,
		// apart from the one the first four tests reuse.
		Path file = Files.createTempFile("viz", ".xml");
		Files.writeString(file, "<r><a/><b/><d/></r>");
		ObjectMaster om = EditorRun.onFx(() -> ControllerFileOpen.openFile(file.toString()).om());
		EditorRun.onFx(() -> {
			// openCanvas acts on the selected file, which the test expects to be the file just
			// opened.
			ControllerFile.getSelected().openCanvas();
			return null;
		});
		ContentVizEdit content = EditorRun.waitFor(() -> om.contentVizEdit != null && om.contentVizEdit.getPane().getScene() != null
				? om.contentVizEdit : null);
		EditorRun.onFx(() -> {
			content.addToSelectedBoxes(content.getRootBox());
			// SHOW_ALL_CHILDREN acts on the selected boxes, so the root is selected first; it must
			// create one box per child element, 3 here for a, b and d.
			item(content, L.get("SHOW_ALL_CHILDREN")).fire();
			List<Box> children = content.getRootBox().getChildrenBoxes();
			assertEquals(3, children.size());
			content.deselectSelectedBoxes();
			// Deleting the first two boxes, a and b, must leave only d; the default XMLOutputter
			// writes an empty element as "<d />".
			content.addToSelectedBoxes(children.get(0));
			content.addToSelectedBoxes(children.get(1));
			item(content, L.get("DELETE")).fire();
			assertEquals("<r><d /></r>", new XMLOutputter().outputString(om.getFileTreeManager().getDocument().getRootElement()));
			// the deleted nodes stay in the tree as marked changes; the canvas shows the real children
			content.addToSelectedBoxes(content.getRootBox());
			item(content, L.get("SHOW_ALL_CHILDREN")).fire();
			// 1, not 3: only d's box comes back when the root's children are shown again.
			assertEquals(1, content.getRootBox().getChildrenBoxes().size());
			return null;
		});
	}

	/** Opens the XML in a new file and its visual editor, with the root's children shown. */
	private static ContentVizEdit canvas(String xml) throws Exception {
		EditorRun.start();
		Path file = Files.createTempFile("viz", ".xml");
		Files.writeString(file, xml);
		ObjectMaster om = EditorRun.onFx(() -> ControllerFileOpen.openFile(file.toString()).om());
		EditorRun.onFx(() -> {
			ControllerFile.getSelected().openCanvas();
			return null;
		});
		ContentVizEdit content = EditorRun.waitFor(() -> om.contentVizEdit != null && om.contentVizEdit.getPane().getScene() != null
				? om.contentVizEdit : null);
		EditorRun.onFx(() -> {
			// The root is selected only to give SHOW_ALL_CHILDREN a target, and is deselected
			// afterwards, so each caller starts with all of the root's children shown and nothing
			// selected.
			select(content, content.getRootBox());
			item(content, L.get("SHOW_ALL_CHILDREN")).fire();
			content.deselectSelectedBoxes();
			return null;
		});
		return content;
	}

	/** The selected file's document; run on the FX thread. */
	private static String doc() {
		// The outputter's raw format adds no line breaks or indentation, so a document compares as
		// one string such as "<r><b /></r>".
		return new XMLOutputter().outputString(ControllerFile.getSelected().om().getFileTreeManager().getDocument().getRootElement());
	}

	/**
	 * Replaces the selection with the boxes in the given order; with no boxes it only clears it.
	 * The order matters where a test compares getSelectedBoxes() with a list.
	 */
	private static void select(ContentVizEdit content, Box... boxes) {
		content.deselectSelectedBoxes();
		for (Box box : boxes) {
			content.addToSelectedBoxes(box);
		}
	}

	/**
	 * Indexes the root's child boxes, which the tests take to be in document order; throws when
	 * fewer boxes are shown.
	 */
	private static Box child(ContentVizEdit content, int index) {
		return content.getRootBox().getChildrenBoxes().get(index);
	}

	/**
	 * Finds buttons by their label, for controls matched by text such as the zoom buttons "+", "-"
	 * and "[100%]" and the layout menu button.
	 */
	private static Button buttonText(ContentVizEdit content, String text) {
		return (Button) find(content.getPane().getScene().getRoot(),
				n -> n instanceof Button && text.equals(((Button) n).getText())).get(0);
	}

	@Test
	@Order(6)
	public void zoomButtonsChangeTheZoom() throws Exception {
		ContentVizEdit content = canvas("<r><a/></r>");
		EditorRun.onFx(() -> {
			double width = content.getRootBox().getWidth();
			// Starting at 1.0, "+" must give 1.05 and "-" 0.95, a step of 0.05 each time; "[100%]"
			// resets to 1.0, and the last reset leaves later tests at full size.
			buttonText(content, "+").fire();
			assertEquals(1.05, content.getZoom(), 1e-9);
			// A larger zoom must widen the root box, so box sizes follow the zoom.
			assertTrue(content.getRootBox().getWidth() > width);
			buttonText(content, "[100%]").fire();
			assertEquals(1.0, content.getZoom(), 1e-9);
			buttonText(content, "-").fire();
			assertEquals(0.95, content.getZoom(), 1e-9);
			buttonText(content, "[100%]").fire();
			return null;
		});
	}

	@Test
	@Order(7)
	public void undoAndRedoButtonsRevertAndRepeatAChange() throws Exception {
		ContentVizEdit content = canvas("<r><a/><b/></r>");
		EditorRun.onFx(() -> {
			Button undo = button(content, L.get("UNDO"));
			Button redo = button(content, L.get("REDO"));
			// Deleting a gives "<r><b /></r>"; undo must restore the exact earlier document, and
			// redo must remove a again.
			select(content, child(content, 0));
			item(content, L.get("DELETE")).fire();
			assertEquals("<r><b /></r>", doc());
			// The undo button must be enabled once a change exists, and redo once something has
			// been undone.
			assertTrue(!undo.isDisabled());
			undo.fire();
			assertEquals("<r><a /><b /></r>", doc());
			assertTrue(!redo.isDisabled());
			redo.fire();
			assertEquals("<r><b /></r>", doc());
			return null;
		});
	}

	@Test
	@Order(8)
	public void layoutIsLoadedFromTheLayoutsMenuAndDeleted() throws Exception {
		ContentVizEdit content = canvas("<r><a/></r>");
		File file = new File(App.getLayoutsDir(), "LoadJob.xml");
		String noLayout = "<" + L.get("NO_LAYOUT") + ">";
		EditorRun.onFx(() -> {
			// The layout is saved straight to the file with the root at x 123, then the root is
			// moved to 10, so only loading the layout can bring it back to 123.
			Layout layout = new Layout();
			layout.name = "LoadJob";
			layout.rootBox = content.getRootBox();
			content.getRootBox().setX(123);
			xmleditor.config.LayoutPersistence.save(file, layout);
			// The layouts are read again here, so the menu can list the new file.
			LayoutManager.loadLayouts();
			content.getRootBox().setX(10);
			// While no layout is chosen, the layout button reads "<" + NO_LAYOUT + ">"; firing it
			// shows a context menu of layout names.
			buttonText(content, noLayout).fire();
			return null;
		});
		// The menu is a separate popup window, so it is looked for among all showing windows by
		// the item text "LoadJob".
		MenuItem load = EditorRun.waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof javafx.scene.control.ContextMenu && window.isShowing()) {
					for (MenuItem i : ((javafx.scene.control.ContextMenu) window).getItems()) {
						if ("LoadJob".equals(i.getText())) {
							return i;
						}
					}
				}
			}
			return null;
		});
		// Loading asks for confirmation; the Yes label comes from ButtonType.YES, so it matches
		// the text of a standard Yes button.
		EditorRun.later(load::fire);
		press(dialogTitled(L.get("CONFIRM_LOAD")), ButtonType.YES.getText());
		EditorRun.waitFor(() -> content.getRootBox().getX() == 123);
		Button delete = EditorRun.onFx(() -> button(content, L.get("DELETE_LAYOUT")));
		// Delete must be enabled now that a layout is loaded.
		assertTrue(!delete.isDisabled());
		EditorRun.later(delete::fire);
		press(dialogTitled(L.get("CONFIRM_DELETE")), ButtonType.YES.getText());
		// Deleting must remove both the file and the manager's entry for the layout.
		EditorRun.waitFor(() -> !file.exists() && LayoutManager.getLayout("LoadJob") == null);
		// The lookup throws unless the button shows the no-layout label again, so it works as the
		// last assertion.
		EditorRun.onFx(() -> buttonText(content, noLayout));
		EditorRun.closeDialogs();
	}

	@Test
	@Order(9)
	public void lineModeButtonDrawsLinesFromTheChosenSide() throws Exception {
		ContentVizEdit content = canvas("<r><a/></r>");
		EditorRun.onFx(() -> {
			Box root = content.getRootBox();
			select(content, root);
			// The line mode applies to the selected root. In BOTTOM mode the connector must start,
			// within 1 pixel, at the middle of the root's bottom edge; e.g. a root at (10, 20)
			// sized 100 by 40 starts its line at (60, 60).
			button(content, L.get("LINE_MODE_BOTTOM")).fire();
			assertEquals(CanvasConstants.ModeLineOut.BOTTOM, root.getModeLineOut());
			// The first Line on the pane is taken as the root's connector, since the root has just
			// one child box here.
			Line line = (Line) content.getPane().getChildren().stream().filter(n -> n instanceof Line).findFirst().get();
			assertEquals(root.getY() + root.getHeight(), line.getStartY(), 1);
			assertEquals(root.getX() + root.getWidth() / 2, line.getStartX(), 1);
			return null;
		});
	}

	@Test
	@Order(10)
	public void childCountLabelExpandsAndCollapsesTheChild() throws Exception {
		ContentVizEdit content = canvas("<r><a><c/></a></r>");
		EditorRun.onFx(() -> {
			Box a = child(content, 0);
			// canvas() shows only the root's children, so a's child c has no box yet.
			assertTrue(a.getChildrenBoxes().isEmpty());
			// labelsChildren holds a's child-count labels. Each press on the first one toggles c's
			// box: the first press adds it to a and to the pane, and the second removes it.
			javafx.scene.control.Label count = a.fields.labelsChildren.get(0);
			mouse(count, MouseEvent.MOUSE_PRESSED, 1, 1, 1);
			assertEquals(1, a.getChildrenBoxes().size());
			assertTrue(content.getPane().getChildren().contains(a.getChildrenBoxes().get(0).getControl()));
			mouse(count, MouseEvent.MOUSE_PRESSED, 1, 1, 1);
			assertTrue(a.getChildrenBoxes().isEmpty());
			return null;
		});
	}

	@Test
	@Order(11)
	public void fieldsOfTheSelectedBoxEditNameValueAndAttribute() throws Exception {
		ContentVizEdit content = canvas("<r><a x=\"1\">t</a></r>");
		EditorRun.onFx(() -> {
			Box a = child(content, 0);
			// A plain click selects a, which must make its editable fields visible.
			mouse(a.getControl(), MouseEvent.MOUSE_PRESSED, 5, 5, 1);
			mouse(a.getControl(), MouseEvent.MOUSE_RELEASED, 5, 5, 1);
			mouse(a.getControl(), MouseEvent.MOUSE_CLICKED, 5, 5, 1);
			assertTrue(a.fields.fieldName.isVisible());
			// Setting each field's text alone must change the document: name a becomes z, text t
			// becomes u, and attribute x goes from 1 to 2.
			a.fields.fieldName.setText("z");
			a.fields.fieldText.setText("u");
			a.fields.textFieldsAttrText.get(0).setText("2");
			assertEquals("<r><z x=\"2\">u</z></r>", doc());
			return null;
		});
	}

	@Test
	@Order(12)
	public void fieldsAreNotShownBelowTheEditZoom() throws Exception {
		ContentVizEdit content = canvas("<r><a><c/></a></r>");
		EditorRun.onFx(() -> {
			javafx.scene.control.ComboBox<?> zoom = (javafx.scene.control.ComboBox<?>) find(content.getPane().getScene().getRoot(),
					n -> n instanceof javafx.scene.control.ComboBox).get(0);
			// fullRefresh redraws the boxes, so the visibility check sees the new zoom.
			zoom.getSelectionModel().select(4); // 25%
			Box a = child(content, 0);
			select(content, a);
			content.fullRefresh();
			assertTrue(!a.fields.fieldName.isVisible());
			// At 100% the same selected box must show its name field again, so field visibility
			// depends on the zoom and not only on the selection.
			buttonText(content, "[100%]").fire();
			content.fullRefresh();
			assertTrue(a.fields.fieldName.isVisible());
			return null;
		});
	}

	@Test
	@Order(13)
	public void contextMenuCutAndPaste() throws Exception {
		ContentVizEdit content = canvas("<r><a><c/></a><b><c/></b></r>");
		EditorRun.onFx(() -> {
			// Cutting a removes it from the document and from the canvas, so b becomes child 0.
			select(content, child(content, 0));
			item(content, L.get("CUT")).fire();
			assertEquals("<r><b><c /></b></r>", doc());
			assertEquals(1, content.getRootBox().getChildrenBoxes().size());
			select(content, child(content, 0));
			// Paste must put the cut a, with its child c, as the last child of the selected b.
			item(content, L.get("PASTE")).fire();
			assertEquals("<r><b><c /><a><c /></a></b></r>", doc());
			return null;
		});
	}

	@Test
	@Order(14)
	public void contextMenuCopyAndPaste() throws Exception {
		ContentVizEdit content = canvas("<r><a x=\"1\"/><b/></r>");
		EditorRun.onFx(() -> {
			select(content, child(content, 0));
			// Copy leaves a in place; pasting into b must add a copy of a that keeps attribute
			// x="1".
			item(content, L.get("COPY")).fire();
			select(content, child(content, 1));
			item(content, L.get("PASTE")).fire();
			assertEquals("<r><a x=\"1\" /><b><a x=\"1\" /></b></r>", doc());
			return null;
		});
	}

	@Test
	@Order(15)
	public void contextMenuHidesAnElementAndAllChildren() throws Exception {
		ContentVizEdit content = canvas("<r><a/><b/></r>");
		EditorRun.onFx(() -> {
			Box a = child(content, 0);
			select(content, a);
			// Hiding removes a's box from the root and from the pane; HIDE_ALL_CHILDREN on the
			// root then hides b too. The last check proves that the document keeps both elements.
			item(content, L.get("HIDE_ELEMENT")).fire();
			assertEquals(1, content.getRootBox().getChildrenBoxes().size());
			assertTrue(!content.getPane().getChildren().contains(a.getControl()));
			select(content, content.getRootBox());
			item(content, L.get("HIDE_ALL_CHILDREN")).fire();
			assertTrue(content.getRootBox().getChildrenBoxes().isEmpty());
			assertEquals("<r><a /><b /></r>", doc());
			return null;
		});
	}

	@Test
	@Order(16)
	public void contextMenuDuplicates() throws Exception {
		ContentVizEdit content = canvas("<r><a x=\"1\"><c/></a></r>");
		EditorRun.onFx(() -> {
			select(content, child(content, 0));
			// The duplicate, with its attribute and child c, must follow a in the document and get
			// its own box, 2 boxes in all.
			item(content, L.get("DUPLICATE")).fire();
			assertEquals("<r><a x=\"1\"><c /></a><a x=\"1\"><c /></a></r>", doc());
			assertEquals(2, content.getRootBox().getChildrenBoxes().size());
			return null;
		});
	}

	@Test
	@Order(17)
	public void contextMenuDuplicatesEmpty() throws Exception {
		ContentVizEdit content = canvas("<r><a x=\"1\">t<c>u</c></a></r>");
		EditorRun.onFx(() -> {
			select(content, child(content, 0));
			item(content, L.get("DUPLICATE_ADD_EMPTY")).fire();
			// the copy keeps its attributes and children with empty values
			org.jdom2.Element root = (org.jdom2.Element) content.getRootBox().getTreeNode().getNode();
			assertEquals(2, root.getChildren("a").size());
			// Index 1 is the copy that follows the original a.
			org.jdom2.Element copy = root.getChildren("a").get(1);
			assertEquals("", copy.getAttributeValue("x"));
			assertEquals("", copy.getText());
			assertEquals("", copy.getChild("c").getText());
			assertEquals(2, content.getRootBox().getChildrenBoxes().size());
			return null;
		});
	}

	@Test
	@Order(18)
	public void contextMenuAlignsSelectedBoxes() throws Exception {
		ContentVizEdit content = canvas("<r><a x=\"1\"/><bb/></r>");
		EditorRun.onFx(() -> {
			Box a = child(content, 0);
			Box b = child(content, 1);
			// With a at x 300 and b at x 200, ALIGN_LEFT must move both to the smaller left edge,
			// 200, and move a's control with it. ALIGN_RIGHT must make the right edges equal,
			// ALIGN_TOP must use the smaller y, 40, and ALIGN_BOTTOM must make the bottom edges
			// equal.
			a.setPos(300, 40);
			b.setPos(200, 400);
			select(content, a, b);
			item(content, L.get("ALIGN_LEFT")).fire();
			assertEquals(200, a.getX(), 1e-6);
			assertEquals(200, b.getX(), 1e-6);
			assertEquals(a.getX(), a.getControl().getLayoutX(), 1e-6);
			item(content, L.get("ALIGN_RIGHT")).fire();
			assertEquals(a.getX() + a.getWidth(), b.getX() + b.getWidth(), 1e-6);
			item(content, L.get("ALIGN_TOP")).fire();
			assertEquals(40, a.getY(), 1e-6);
			assertEquals(40, b.getY(), 1e-6);
			item(content, L.get("ALIGN_BOTTOM")).fire();
			assertEquals(a.getY() + a.getHeight(), b.getY() + b.getHeight(), 1e-6);
			return null;
		});
	}

	@Test
	@Order(19)
	public void contextMenuDistributesSelectedBoxes() throws Exception {
		ContentVizEdit content = canvas("<r><a/><b/><c/></r>");
		EditorRun.onFx(() -> {
			Box a = child(content, 0);
			Box b = child(content, 1);
			Box c = child(content, 2);
			// With tops at 100, 150 and 500, vertical distribution must keep c at 500 and make
			// both gaps equal; e.g. if a stays at 100 and every box is 30 high, b's top goes to
			// 300, leaving a gap of 170 on each side. The horizontal case works the same way on x
			// 100, 130 and 600.
			a.setPos(100, 100);
			b.setPos(130, 150);
			c.setPos(600, 500);
			select(content, a, b, c);
			item(content, L.get("DISTRIBUTE_VERT")).fire();
			assertEquals(b.getY() - a.getY() - a.getHeight(), c.getY() - b.getY() - b.getHeight(), 1e-6);
			assertEquals(500, c.getY(), 1e-6);
			item(content, L.get("DISTRIBUTE_HORZ")).fire();
			assertEquals(b.getX() - a.getX() - a.getWidth(), c.getX() - b.getX() - b.getWidth(), 1e-6);
			assertEquals(600, c.getX(), 1e-6);
			return null;
		});
	}


	/** A press and a release at the point of the node, sent as the toolkit sends them. */
	private static void click(Node node, double x, double y, boolean ctrl) {
		// ctrl holds the control key for both events, which the selection tests use to toggle a
		// box.
		toolkitMouse(node, MouseEvent.MOUSE_PRESSED, x, y, ctrl);
		toolkitMouse(node, MouseEvent.MOUSE_RELEASED, x, y, ctrl);
	}

	/**
	 * Sends the event at the point of the node to the node's scene as the toolkit does: the scene
	 * picks the target, and after a release it fires the click on the target that has it.
	 */
	private static void toolkitMouse(Node node, javafx.event.EventType<MouseEvent> type, double x, double y, boolean ctrl) {
		javafx.geometry.Point2D scene = node.localToScene(x, y);
		javafx.geometry.Point2D screen = node.localToScreen(x, y);
		// Unlike mouse(), the event is not marked synthesized, carries real screen coordinates and
		// reports the primary button down for every type but the release, so the scene tracks
		// press, drag and release as one gesture.
		com.sun.javafx.scene.SceneHelper.processMouseEvent(node.getScene(), new MouseEvent(type, scene.getX(), scene.getY(), screen.getX(),
				screen.getY(), MouseButton.PRIMARY, 1, false, ctrl, false, false, type != MouseEvent.MOUSE_RELEASED, false, false, false, false,
				false, null));
	}

	@Test
	@Order(20)
	public void clickOnTheNameLabelSelectsTheBox() throws Exception {
		// The two elements share the name a, so their boxes carry the same label; child 1 is used,
		// so selecting the wrong box would show in the selection.
		ContentVizEdit content = canvas("<r><a/><a/></r>");
		EditorRun.onFx(() -> {
			Box a = child(content, 1);
			// A click at (2, 2) on the name label, a node inside the box, must select exactly that
			// box and show its fields.
			click(a.fields.labelName, 2, 2, false);
			assertEquals(List.of(a), content.getSelectedBoxes());
			assertTrue(a.fields.fieldName.isVisible());
			return null;
		});
	}

	@Test
	@Order(21)
	public void ctrlClickAddsABoxToTheSelectionAndTakesItOut() throws Exception {
		ContentVizEdit content = canvas("<r><a/><a/></r>");
		EditorRun.onFx(() -> {
			Box a = child(content, 0);
			Box b = child(content, 1);
			// A plain click selects a alone; a ctrl-click adds b after it, and a second ctrl-click
			// on b takes it out again, leaving a.
			click(a.getControl(), 5, 5, false);
			click(b.getControl(), 5, 5, true);
			assertEquals(List.of(a, b), content.getSelectedBoxes());
			click(b.getControl(), 5, 5, true);
			assertEquals(List.of(a), content.getSelectedBoxes());
			return null;
		});
	}

	@Test
	@Order(22)
	public void rubberBandSelectsInTheAreaOfTheEnlargedWindow() throws Exception {
		ContentVizEdit content = canvas("<r><a/></r>");
		Pane pane = content.getPane();
		ScrollPane view = EditorRun.onFx(() -> {
			Stage stage = (Stage) pane.getScene().getWindow();
			// Growing the window by 400 by 300 enlarges the scroll pane, so the box can sit at
			// (720, 450), beyond the window's first size.
			stage.setWidth(stage.getWidth() + 400);
			stage.setHeight(stage.getHeight() + 300);
			return (ScrollPane) find(stage.getScene().getRoot(), n -> n instanceof ScrollPane && ((ScrollPane) n).getContent() == pane).get(0);
		});
		// The test waits until the scroll pane reports the larger size before placing the box.
		EditorRun.waitFor(() -> view.getWidth() > 1000 && view.getHeight() > 700);
		EditorRun.onFx(() -> {
			// A layout pass on the root brings sizes and positions up to date before points are
			// converted to scene coordinates.
			pane.getScene().getRoot().layout();
			Box a = child(content, 0);
			a.setPos(720, 450);
			content.fullRefresh();
			// The band is dragged from 30 past the box's bottom right corner up to (715, 445), 5
			// above and left of the box at (720, 450), so a band drawn toward the upper left must
			// also select it.
			toolkitMouse(pane, MouseEvent.MOUSE_PRESSED, a.getXRight() + 30, a.getYBottom() + 30, false);
			toolkitMouse(pane, MouseEvent.MOUSE_DRAGGED, a.getX() - 5, a.getY() - 5, false);
			toolkitMouse(pane, MouseEvent.MOUSE_RELEASED, a.getX() - 5, a.getY() - 5, false);
			assertEquals(List.of(a), content.getSelectedBoxes());
			return null;
		});
	}

	/**
	 * Reads the items of the canvas context menu without showing the menu; get() throws when no
	 * top-level item has the text, and items inside submenus are not searched.
	 */
	private static MenuItem item(ContentVizEdit content, String text) {
		return content.contextMenu.getMenu().getItems().stream().filter(i -> text.equals(i.getText())).findFirst().get();
	}
}
