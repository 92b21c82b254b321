package xmleditor.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtavio.fx.window.AppWindowFx;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Labeled;
import javafx.scene.control.MenuItem;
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
import xmleditor.gui.vizEdit.ContentVizEdit;
import xmleditor.gui.vizEdit.box.BoxControl;
import xmleditor.gui.vizEdit.persistence.LayoutManager;
import xmleditor.lang.L;
import xmleditor.misc.App;

/**
 * The visual editor as the user runs it: opened by the toolbar button "VizEdit", boxes selected,
 * dragged and rubber-band selected with the mouse, a layout saved and loaded again, and print
 * without a printer.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class VizEditJobsTest {

	/** Opens the visual editor through the toolbar button and returns its canvas. */
	private static ContentVizEdit open() throws Exception {
		ObjectMaster om = EditorRun.start();
		if (EditorRun.onFx(() -> om.contentVizEdit) == null) {
			EditorRun.onFx(() -> {
				Button button = (Button) find(AppWindowFx.getStage().getScene().getRoot(),
						n -> n instanceof Button && ((Button) n).getTooltip() != null
								&& L.get("EDIT_FILE_AS_GRAPH_TT").equals(((Button) n).getTooltip().getText())).get(0);
				button.fire();
				return null;
			});
		}
		return EditorRun.waitFor(() -> om.contentVizEdit != null && om.contentVizEdit.getPane().getScene() != null
				? om.contentVizEdit : null);
	}

	private static List<Node> find(Node node, java.util.function.Predicate<Node> test) {
		List<Node> found = new ArrayList<>();
		if (test.test(node)) {
			found.add(node);
		}
		if (node instanceof Parent) {
			for (Node child : ((Parent) node).getChildrenUnmodifiable()) {
				found.addAll(find(child, test));
			}
		}
		return found;
	}

	/** The button of the visual editor's pane with the tooltip. */
	private static Button button(ContentVizEdit content, String tooltip) {
		Parent root = content.getPane().getScene().getRoot();
		return (Button) find(root, n -> n instanceof Button && ((Button) n).getTooltip() != null
				&& tooltip.equals(((Button) n).getTooltip().getText())).get(0);
	}

	private static void mouse(Node target, javafx.event.EventType<MouseEvent> type, double x, double y, int clicks) {
		// the event's local x and y are derived from its scene position
		javafx.geometry.Point2D scene = target.localToScene(x, y);
		Event.fireEvent(target, new MouseEvent(type, scene.getX(), scene.getY(), x, y, MouseButton.PRIMARY, clicks, false, false, false,
				false, true, false, false, true, false, false, null));
	}

	/** The shown owned window with the title, e.g. a message or an input dialog. */
	private static Stage dialogTitled(String title) throws Exception {
		return EditorRun.waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof Stage && window.isShowing() && title.equals(((Stage) window).getTitle())) {
					return (Stage) window;
				}
			}
			return null;
		});
	}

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
			assertTrue(pane.getChildren().contains(content.getRootBox().getControl()));
			assertTrue(pane.getChildren().stream().filter(n -> n instanceof BoxControl).count() >= 1);
			// the root's children are shown with connector lines behind the boxes
			if (!content.getRootBox().getChildrenBoxes().isEmpty()) {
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
			mouse(control, MouseEvent.MOUSE_PRESSED, 5, 5, 1);
			mouse(control, MouseEvent.MOUSE_RELEASED, 5, 5, 1);
			mouse(control, MouseEvent.MOUSE_CLICKED, 5, 5, 1);
			assertTrue(content.getSelectedBoxes().contains(box));

			mouse(control, MouseEvent.MOUSE_PRESSED, 5, 5, 1);
			mouse(control, MouseEvent.MOUSE_DRAGGED, 45, 35, 0);
			mouse(control, MouseEvent.MOUSE_RELEASED, 45, 35, 1);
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
			content.deselectSelectedBoxes();
			double right = box.getX() + box.getWidth() + 5;
			double bottom = box.getY() + box.getHeight() + 5;
			mouse(pane, MouseEvent.MOUSE_PRESSED, box.getX() - 5, box.getY() - 5, 1);
			mouse(pane, MouseEvent.MOUSE_DRAGGED, right, bottom, 0);
			mouse(pane, MouseEvent.MOUSE_RELEASED, right, bottom, 1);
			assertTrue(content.getSelectedBoxes().contains(box));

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
		double x = EditorRun.onFx(() -> content.getRootBox().getX());
		Button save = EditorRun.onFx(() -> button(content, L.get("SAVE_LAYOUT")));
		EditorRun.later(save::fire);
		Stage input = dialogTitled(L.get("CREATE_LAYOUT_TITLE"));
		EditorRun.onFx(() -> {
			((TextField) find(input.getScene().getRoot(), n -> n instanceof TextField).get(0)).setText("JobLayout");
			return null;
		});
		press(input, com.obtavio.application.lang.generic.LCommon.get("OK"));
		File file = new File(App.getLayoutsDir(), "JobLayout.xml");
		EditorRun.waitFor(() -> file.isFile() && LayoutManager.getLayout("JobLayout") != null);
		assertEquals(x, LayoutManager.getLayout("JobLayout").rootBox.getX());
	}
	@Test
	@Order(5)
	public void contextMenuShowsChildrenAndDeletesBoxes() throws Exception {
		EditorRun.start();
		Path file = Files.createTempFile("viz", ".xml");
		Files.writeString(file, "<r><a/><b/><d/></r>");
		ObjectMaster om = EditorRun.onFx(() -> ControllerFileOpen.openFile(file.toString()).om());
		EditorRun.onFx(() -> {
			ControllerFile.getSelected().openCanvas();
			return null;
		});
		ContentVizEdit content = EditorRun.waitFor(() -> om.contentVizEdit != null && om.contentVizEdit.getPane().getScene() != null
				? om.contentVizEdit : null);
		EditorRun.onFx(() -> {
			content.addToSelectedBoxes(content.getRootBox());
			item(content, L.get("SHOW_ALL_CHILDREN")).fire();
			List<Box> children = content.getRootBox().getChildrenBoxes();
			assertEquals(3, children.size());
			content.deselectSelectedBoxes();
			content.addToSelectedBoxes(children.get(0));
			content.addToSelectedBoxes(children.get(1));
			item(content, L.get("DELETE")).fire();
			assertEquals("<r><d /></r>", new XMLOutputter().outputString(om.getFileTreeManager().getDocument().getRootElement()));
			// the deleted nodes stay in the tree as marked changes; the canvas shows the real children
			content.addToSelectedBoxes(content.getRootBox());
			item(content, L.get("SHOW_ALL_CHILDREN")).fire();
			assertEquals(1, content.getRootBox().getChildrenBoxes().size());
			return null;
		});
	}

	private static MenuItem item(ContentVizEdit content, String text) {
		return content.contextMenu.getMenu().getItems().stream().filter(i -> text.equals(i.getText())).findFirst().get();
	}
}
