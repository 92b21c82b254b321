/*
 * Opens small XML files from a temporary folder, selects the root's a element in the tree and then
 * works the attributes and elements panes through their visible text fields. Each row adds a name
 * field and then a value field, so field 0 is a name and field 1 its value. Results are checked on
 * the JDOM element itself, not on the panes.
 */
package xmleditor.panes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import xmleditor.EditorRun;
import xmleditor.controller.ControllerFile;
import xmleditor.controller.ControllerFileOpen;
import xmleditor.file.ObjectMaster;

/**
 * The attributes and elements panes beside the tree: they show the selected element's attributes
 * and child elements as rows of name and value fields, and typing into a row changes the document.
 */
public class ContentsPanesJobsTest {

	/**
	 * Static and shared by both tests, which write different file names into it.
	 */
	@TempDir
	static Path dir;

	private static ObjectMaster open(String name, String xml) throws Exception {
		EditorRun.start();
		Path file = dir.resolve(name);
		Files.writeString(file, xml);
		EditorRun.onFx(() -> ControllerFileOpen.openFile(file.toString()));
		// Polls until the selected file carries the new name; the lambda gives null until then.
		ObjectMaster om = EditorRun.waitFor(() -> {
			ObjectMaster selected = ControllerFile.getSelected().om();
			return name.equals(selected.getFilename()) ? selected : null;
		});
		EditorRun.onFx(() -> {
			// Selects the root's first a child, the element whose attributes and children the
			// panes then show.
			om.treeSelect.selectNode(om.getFileTreeManager().getDocument().getRootElement().getChild("a"));
			return null;
		});
		return om;
	}

	/** The name and value fields of the pane's rows, in order. */
	private static List<TextField> fields(PaneContents pane) {
		// Only visible fields count, in the order lookupAll walks the pane's scene graph.
		return pane.getContent().lookupAll(".text-field").stream().filter(Node::isVisible)
				.map(TextField.class::cast).collect(Collectors.toList());
	}

	@Test
	public void rowsShowAndChangeAttributesAndChildElements() throws Exception {
		ObjectMaster om = open("rows.xml", "<root><a x=\"1\"><b>t</b></a></root>");
		// For <a x="1"><b>t</b></a> each pane has one row, so two fields each: x and 1, then b and
		// t.
		EditorRun.waitFor(() -> fields(om.paneAttributes).size() == 2 && fields(om.paneElements).size() == 2);
		Element a = EditorRun.onFx(() -> {
			assertEquals("x", fields(om.paneAttributes).get(0).getText());
			assertEquals("b", fields(om.paneElements).get(0).getText());
			assertEquals("t", fields(om.paneElements).get(1).getText());
			// setText alone must change the document; no Enter or focus change is sent.
			fields(om.paneAttributes).get(1).setText("2");
			fields(om.paneElements).get(1).setText("u");
			return om.getFileTreeManager().getDocument().getRootElement().getChild("a");
		});
		// The element came back from onFx and is read here off the FX thread.
		assertEquals("2", a.getAttributeValue("x"));
		assertEquals("u", a.getChildText("b"));
	}

	@Test
	public void addedRowCreatesAttributeAndRemoveDeletesIt() throws Exception {
		ObjectMaster om = open("add.xml", "<root><a/></root>");
		Element a = EditorRun.onFx(() -> om.getFileTreeManager().getDocument().getRootElement().getChild("a"));
		EditorRun.onFx(() -> {
			((Button) om.paneAttributes.getContent().lookupAll(".button").iterator().next()).fire();
			return null;
		});
		// The first button of the attributes pane added a row, so the pane now has one name and
		// one value field.
		EditorRun.waitFor(() -> fields(om.paneAttributes).size() == 2);
		EditorRun.onFx(() -> {
			// The value is typed before the name, and the attribute must still end up as y with
			// value v.
			fields(om.paneAttributes).get(1).setText("v");
			fields(om.paneAttributes).get(0).setText("y");
			return null;
		});
		assertEquals("v", a.getAttributeValue("y"));
		EditorRun.onFx(() -> {
			// The last button in the row that holds the name field removes that attribute.
			Node row = fields(om.paneAttributes).get(0).getParent();
			List<Node> buttons = row.lookupAll(".button").stream().collect(Collectors.toList());
			((Button) buttons.get(buttons.size() - 1)).fire();
			return null;
		});
		assertNull(a.getAttribute("y"));
	}
}
