/*
 * Drives the View menu's text view in the running editor. Both tests share the one program
 * instance from EditorRun.start and load a small document into the selected file. They then fire
 * the menu item that shows the text view and edit its code area or press its buttons. Each test
 * waits for the code view to show the loaded element before editing. After each test, the dialogs
 * are hidden so a refusal dialog left open cannot block the next test.
 */
package xmleditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.StringReader;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Labeled;
import javafx.stage.Stage;

import org.jdom2.Document;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;

/**
 * The jobs of the View menu, the text view, Find and Show values, run as the program wires them:
 * menu items are fired from the main window's menu bar, buttons from the panes and dialogs.
 */
public class ViewJobsTest {

	/**
	 * Hides any dialog a test left open, such as the refusal shown for invalid code.
	 */
	@AfterEach
	public void closeDialogs() throws Exception {
		EditorRun.closeDialogs();
	}

	@Test
	public void showTextThenApplyEditedCodeToTree() throws Exception {
		ObjectMaster om = EditorRun.start();
		load(om, "<root><a/></root>");
		EditorRun.fx(() -> EditorRun.menuItem("MENU_VIEW", "MENU_SHOW_TEXT").fire());
		// The query yields false until the code view is visible and holds the loaded element;
		// waitFor keeps polling while it does.
		EditorRun.waitFor(() -> om.fileView.isCodeVisible() && om.paneCode.getCode().contains("<a"));
		EditorRun.onFx(() -> {
			om.paneCode.getCodeArea().replaceText("<changed><b/></changed>");
			button(om.paneCode.getContent(), L.get("APPLY_CHANGES")).fire();
			return null;
		});
		assertEquals("changed", EditorRun.onFx(() -> om.getFileTreeManager().getDocument().getRootElement().getName()));
		EditorRun.fx(() -> EditorRun.menuItem("MENU_VIEW", "MENU_SHOW_TREE").fire());
		assertFalse(EditorRun.onFx(() -> om.fileView.isCodeVisible()));
	}

	@Test
	public void invalidTextIsRefusedAndDiscardBringsBackTheTreesText() throws Exception {
		ObjectMaster om = EditorRun.start();
		load(om, "<root><a/></root>");
		EditorRun.fx(() -> EditorRun.menuItem("MENU_VIEW", "MENU_SHOW_TEXT").fire());
		EditorRun.waitFor(() -> om.fileView.isCodeVisible() && om.paneCode.getCode().contains("<a"));
		// Run without waiting, because applying invalid code opens a modal dialog that would hold
		// up an onFx call until its timeout.
		EditorRun.later(() -> {
			om.paneCode.getCodeArea().replaceText("<broken>");
			button(om.paneCode.getContent(), L.get("APPLY_CHANGES")).fire();
		});
		// Any shown Stage with an owner counts, here the refusal dialog.
		assertNotNull(EditorRun.waitForWindow(Stage.class));
		EditorRun.closeDialogs();
		// The refused code left the tree's document as loaded.
		assertEquals("root", EditorRun.onFx(() -> om.getFileTreeManager().getDocument().getRootElement().getName()));
		EditorRun.fx(() -> button(om.paneCode.getContent(), L.get("DISCARD_CHANGES")).fire());
		// Discard puts the tree's text back into the code area.
		EditorRun.waitFor(() -> om.paneCode.getCode().contains("<a"));
	}

	private static void load(ObjectMaster om, String xml) throws Exception {
		Document doc = new SAXBuilder().build(new StringReader(xml));
		EditorRun.onFx(() -> {
			om.getFileTreeManager().setDocument(doc);
			return null;
		});
	}

	/** The button (or check box) under the node whose text starts with the given text. */
	private static ButtonBase button(Node node, String text) {
		// Takes the first match in depth-first order and compares by prefix. If nothing matches it
		// returns null, and the caller's fire() then throws.
		List<Node> found = EditorRun.find(node, n -> n instanceof ButtonBase && ((Labeled) n).getText() != null && ((Labeled) n).getText().startsWith(text));
		return found.isEmpty() ? null : (ButtonBase) found.get(0);
	}
}
