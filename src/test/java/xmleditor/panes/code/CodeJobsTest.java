/*
 * Drives the XML text view through its real controls. Each test loads a document into the file
 * that EditorRun.start gives, shows the text view from the View menu and waits for a marker in its
 * code. It then fires toolbar buttons, context and options menu items and dialog buttons, found by
 * text, tooltip key or private field. Results are read back from the code area, the JDOM document,
 * the saved file or the CSS config file. After each test, open dialogs and the selected file's
 * text view are closed, so the next test shows a fresh one.
 */
package xmleditor.panes.code;

import static xmleditor.EditorRun.field;
import static xmleditor.EditorRun.fx;
import static xmleditor.EditorRun.menuItem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Labeled;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TreeView;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import com.anchorage.docks.node.DockNode;

import org.jdom2.Document;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import xmleditor.EditorRun;
import xmleditor.context.ContextMenuCodeOptions;
import xmleditor.context.ContextMenuTree;
import xmleditor.controller.ControllerFile;
import xmleditor.controller.ControllerFileOpen;
import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.misc.App;
import xmleditor.misc.Config;
import xmleditor.panes.PaneCode;
import xmleditor.panes.tree.PaneFileTree;
import xmleditor.tree.FileTreeNode;

/**
 * The jobs of the text view (View > XML code): its toolbar, its context menu, its options menu,
 * the tree's "Select in XML code" and closing with unapplied changes.
 */
public class CodeJobsTest {

	/**
	 * Only applyAndSaveWritesTheCodeToTheFile writes here, since it needs a real file on disk.
	 */
	@TempDir
	static Path dir;

	@AfterEach
	public void closeTextView() throws Exception {
		// Dialogs go first, then the text view of whichever file is selected, if it has one.
		EditorRun.closeDialogs();
		EditorRun.onFx(() -> {
			ObjectMaster om = ControllerFile.getSelected().om();
			if (om.paneCode != null) {
				om.paneCode.applyDiscardChanges(true);
				om.paneCode.performClose(true);
			}
			return null;
		});
	}

	@Test
	public void fontSizePlusAndMinus() throws Exception {
		ObjectMaster om = showText("<root><a/></root>", "<a");
		// The code area's user data holds the font size as an Integer; + raises it by one and the
		// style must carry the same size in px.
		int size = EditorRun.onFx(() -> (Integer) om.paneCode.getCodeArea().getUserData());
		fx(() -> toolbarButton(om, "+").fire());
		assertEquals(size + 1, (int) EditorRun.onFx(() -> (Integer) om.paneCode.getCodeArea().getUserData()));
		assertTrue(EditorRun.onFx(() -> om.paneCode.getCodeArea().getStyle()).contains("-fx-font-size:" + (size + 1) + "px"));
		// Two presses of - from size+1 must land on size-1.
		fx(() -> {
			toolbarButton(om, "-").fire();
			toolbarButton(om, "-").fire();
		});
		assertTrue(EditorRun.onFx(() -> om.paneCode.getCodeArea().getStyle()).contains("-fx-font-size:" + (size - 1) + "px"));
	}

	@Test
	public void applyTreeChangesToggleDecidesWhetherTheTextFollowsTheTree() throws Exception {
		ObjectMaster om = showText("<root><a/><b/><c/></root>", "<c");
		// With the toggle in its starting state, deleting the first child, a, must remove <a from
		// the text.
		select(om, 0);
		fx(() -> om.treeActions.doDelete());
		EditorRun.waitFor(() -> !om.paneCode.getCode().contains("<a"));
		// Switching APPLY_TREE_CHANGES off: deleting the next first child, b, must leave <b in the
		// text.
		fx(() -> toggle(om, "APPLY_TREE_CHANGES").fire());
		select(om, 0);
		fx(() -> om.treeActions.doDelete());
		// Nothing changes when the text does not follow, so a fixed 2.5 s sleep gives a late
		// update time to show before the check.
		Thread.sleep(2500);
		assertTrue(EditorRun.onFx(() -> om.paneCode.getCode()).contains("<b"));
		fx(() -> toggle(om, "APPLY_TREE_CHANGES").fire());
		select(om, 0);
		fx(() -> om.treeActions.doDelete());
		// Switched on again, the text catches up with both deletes, so neither <b nor <c remains.
		EditorRun.waitFor(() -> !om.paneCode.getCode().contains("<b") && !om.paneCode.getCode().contains("<c"));
	}

	@Test
	public void autoSelectToggleSelectsTheTreeNodeInTheText() throws Exception {
		ObjectMaster om = showText("<root><a/><b>text</b></root>", "<b");
		// The first fire switches AUTO_SELECT_IN_XML_CODE on, so selecting b selects its whole
		// element in the text.
		fx(() -> toggle(om, "AUTO_SELECT_IN_XML_CODE").fire());
		select(om, 1);
		assertEquals("<b>text</b>", EditorRun.onFx(() -> om.paneCode.getCodeArea().getSelectedText()));
		fx(() -> toggle(om, "AUTO_SELECT_IN_XML_CODE").fire());
		select(om, 0);
		// Switched off again, selecting a leaves the earlier selection of b as it was.
		assertEquals("<b>text</b>", EditorRun.onFx(() -> om.paneCode.getCodeArea().getSelectedText()));
	}

	@Test
	public void treeSelectInXmlCodeOpensTheTextAndSelectsTheNode() throws Exception {
		// The text view is not shown first here; the tree's menu item must open it.
		ObjectMaster om = EditorRun.start();
		load(om, "<root><a/><b>text</b></root>");
		select(om, 1);
		fx(() -> treeItem(om, "menuItemSelectInText").fire());
		EditorRun.waitFor(() -> om.paneCode != null && "<b>text</b>".equals(om.paneCode.getCodeArea().getSelectedText()));
		select(om, 0);
		fx(() -> treeItem(om, "menuItemSelectInText").fire());
		// With the view already open, the item moves the selection to a, whose text the view
		// writes as <a /> with a space.
		assertEquals("<a />", EditorRun.onFx(() -> om.paneCode.getCodeArea().getSelectedText()));
	}

	@Test
	public void indentFormatsTheCode() throws Exception {
		ObjectMaster om = showText("<root><a/></root>", "<a");
		fx(() -> {
			// Indenting works on the typed text only; the tree keeps its root named root.
			om.paneCode.getCodeArea().replaceText("<r><s><t/></s></r>");
			om.paneCode.contextMenu.indent.fire();
		});
		String code = EditorRun.onFx(() -> om.paneCode.getCode());
		// (?s) lets .* span line breaks; each element must be on its own line, indented below r,
		// and both <t/> and <t /> pass.
		assertTrue(code.matches("(?s).*<r>\n\\s+<s>\n\\s+<t ?/>\n\\s+</s>\n</r>.*"), code);
		assertEquals("root", EditorRun.onFx(() -> om.getFileTreeManager().getDocument().getRootElement().getName()));
	}

	@Test
	public void indentOfInvalidXmlShowsTheError() throws Exception {
		ObjectMaster om = showText("<root><a/></root>", "<a");
		// Queued with later because the invalid text brings up a dialog, which the test then waits
		// for.
		EditorRun.later(() -> {
			om.paneCode.getCodeArea().replaceText("<r><s></r>");
			om.paneCode.contextMenu.indent.fire();
		});
		DialogPane shown = EditorRun.waitFor(CodeJobsTest::shownDialog);
		assertEquals(L.get("XML_INVALID_TITLE"), EditorRun.onFx(() -> ((Stage) shown.getScene().getWindow()).getTitle()));
		// The language text is taken with an empty argument and trimmed, so only its fixed part
		// must appear in the content or the header.
		assertTrue(EditorRun.onFx(() -> shown.getContentText() + shown.getHeaderText()).contains(L.get("XML_INVALID", "").trim()));
		EditorRun.closeDialogs();
		// After the error, the invalid text stays as typed.
		assertEquals("<r><s></r>", EditorRun.onFx(() -> om.paneCode.getCode()));
	}

	@Test
	public void undoAndRedoInTheText() throws Exception {
		ObjectMaster om = showText("<root><a/></root>", "<a");
		String original = EditorRun.onFx(() -> om.paneCode.getCode());
		fx(() -> om.paneCode.getCodeArea().replaceText("<x/>"));
		// After a 600 ms pause, undo must restore the code shown before the replace, and redo must
		// bring <x/> back.
		Thread.sleep(600);
		fx(() -> contextItem(om, "undoTextedit").fire());
		assertEquals(original, EditorRun.onFx(() -> om.paneCode.getCode()));
		fx(() -> contextItem(om, "redoTextedit").fire());
		assertEquals("<x/>", EditorRun.onFx(() -> om.paneCode.getCode()));
	}

	@Test
	public void applyAndSaveWritesTheCodeToTheFile() throws Exception {
		File file = dir.resolve("apply-save.xml").toFile();
		Files.write(file.toPath(), "<root><a/></root>".getBytes(StandardCharsets.UTF_8));
		// The result of openFile gives this file's object; waiting until it is selected makes
		// showText and the context items act on it.
		ObjectMaster om = EditorRun.onFx(() -> ControllerFileOpen.openFile(file.getAbsolutePath()).om());
		EditorRun.waitFor(() -> ControllerFile.getSelected().om() == om);
		showText(om, "<a");
		fx(() -> {
			om.paneCode.getCodeArea().replaceText("<saved><b/></saved>");
			// The item must write the edited text into the document and save the file.
			contextItem(om, "applyChangesAndSave").fire();
		});
		// The file is read only once the manager is neither saving nor dirty.
		EditorRun.waitFor(() -> !om.getFileTreeManager().isSaving() && !om.getFileTreeManager().getDirty());
		String written = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(written.contains("<saved>") && written.contains("<b"), written);
		assertEquals("saved", EditorRun.onFx(() -> om.getFileTreeManager().getDocument().getRootElement().getName()));
	}

	@Test
	public void wrapLinesOption() throws Exception {
		ObjectMaster om = showText("<root><a/></root>", "<a");
		boolean before = EditorRun.onFx(() -> om.paneCode.getWrapLines());
		// Two rounds must bring wrapLines back, so the option ends as the test found it.
		fx(() -> choose(optionsItem(om, "wrapLines")));
		assertEquals(!before, EditorRun.onFx(() -> om.paneCode.getWrapLines()));
		fx(() -> choose(optionsItem(om, "wrapLines")));
		assertEquals(before, EditorRun.onFx(() -> om.paneCode.getWrapLines()));
	}

	@Test
	public void fontStyleDialogSetsTheTextFont() throws Exception {
		ObjectMaster om = showText("<root><a/></root>", "<a");
		// The options dialog is opened through later and must come up on the text view page,
		// recognised by its bold page button.
		EditorRun.later(() -> optionsItem(om, "configFont").fire());
		assertEquals(L.get("VIEW_TEXTEDIT"), EditorRun.waitFor(CodeJobsTest::selectedOptionsPage));
		fx(() -> {
			// The combo offering 95 gets 21; the style then holds "-fx-font-size: 21;" with a
			// space, unlike the px form of the + and - buttons.
			combo("95").getSelectionModel().select("21");
			okButton().fire();
		});
		EditorRun.waitFor(() -> om.paneCode.getCodeArea().getStyle().contains("-fx-font-size: 21;"));
	}

	@Test
	public void coloursDialogSetsTheSyntaxColours() throws Exception {
		ObjectMaster om = showText("<root><a id=\"x\"/></root>", "<a");
		EditorRun.later(() -> optionsItem(om, "configColors").fire());
		assertEquals(L.get("TAB_COLORS"), EditorRun.waitFor(CodeJobsTest::selectedOptionsPage));
		fx(() -> {
			// Only the picker showing the configured attribute-name colour is set to rgb(0,128,0).
			for (Node node : optionsWindow().getScene().getRoot().lookupAll(".color-picker")) {
				ColorPicker picker = (ColorPicker) node;
				if (picker.getValue().equals(Config.colorsSyntax.attrName)) {
					picker.setValue(Color.rgb(0, 128, 0));
				}
			}
			okButton().fire();
		});
		// The CSS config file is read straight from disk; its attribute rule must carry the new
		// fill.
		String css = new String(Files.readAllBytes(App.getCssConfigFile().toPath()), StandardCharsets.UTF_8);
		assertTrue(css.contains(".attribute{\n-fx-fill: rgb(0,128,0);"), css);
		// applyCss runs in each poll so the Text nodes of attribute names pick up the new fill
		// before it is compared.
		EditorRun.waitFor(() -> {
			om.paneCode.getCodeArea().applyCss();
			return om.paneCode.getCodeArea().lookupAll(".attribute").stream()
					.anyMatch(text -> Color.rgb(0, 128, 0).equals(((Text) text).getFill()));
		});
	}

	@Test
	public void outputDialogSetsTheIndentOfIndent() throws Exception {
		ObjectMaster om = showText("<root><a/></root>", "<a");
		EditorRun.later(() -> optionsItem(om, "configOutput").fire());
		assertEquals(L.get("TAB_OUTPUT"), EditorRun.waitFor(CodeJobsTest::selectedOptionsPage));
		fx(() -> {
			// The combo offering 24 gets 3 and the one offering SPACES gets its first item; after
			// indenting, s must start three spaces into its line.
			combo("24").getSelectionModel().select("3");
			combo(L.get("SPACES")).getSelectionModel().select(0);
			okButton().fire();
		});
		// Both the alert and the options dialog must be gone before the code is indented.
		EditorRun.waitFor(() -> shownDialog() == null && selectedOptionsPage() == null);
		fx(() -> {
			om.paneCode.getCodeArea().replaceText("<r><s/></r>");
			om.paneCode.contextMenu.indent.fire();
		});
		String code = EditorRun.onFx(() -> om.paneCode.getCode());
		assertTrue(code.contains("<r>\n   <s"), code);
	}

	@Test
	public void closingWithUnappliedChangesAsks() throws Exception {
		ObjectMaster om = showText("<root><a/></root>", "<a");
		fx(() -> om.paneCode.getCodeArea().replaceText("<closed/>"));
		// Cancel keeps the text view open
		EditorRun.later(() -> toolbarButton(om, null, "CLOSE").fire());
		// press waits for an owned dialog and fires its button labelled with the standard Cancel
		// text.
		press(ButtonType.CANCEL.getText());
		EditorRun.waitFor(() -> shownDialog() == null);
		assertTrue(EditorRun.onFx(() -> om.paneCode != null && om.fileView.isCodeVisible()));
		// Yes applies the text to the tree and closes
		EditorRun.later(() -> toolbarButton(om, null, "CLOSE").fire());
		press(ButtonType.YES.getText());
		// After Yes the text view is gone and the tree must take the typed root, closed.
		EditorRun.waitFor(() -> om.paneCode == null);
		assertFalse(EditorRun.onFx(() -> om.fileView.isCodeVisible()));
		assertEquals("closed", EditorRun.onFx(() -> om.getFileTreeManager().getDocument().getRootElement().getName()));
		// No from the dock tab's close drops the edits
		showText(om, "<closed");
		fx(() -> om.paneCode.getCodeArea().replaceText("<dropped/>"));
		// dockNodeCode is read from fileView's own class, and its close request must raise the
		// same question.
		EditorRun.later(() -> ((DockNode) field(om.fileView, om.fileView.getClass(), "dockNodeCode")).requestClose());
		press(ButtonType.NO.getText());
		EditorRun.waitFor(() -> om.paneCode == null && !om.fileView.isCodeVisible());
		assertEquals("closed", EditorRun.onFx(() -> om.getFileTreeManager().getDocument().getRootElement().getName()));
	}

	@Test
	public void treeChangeDuringEditsIsAConflictThatApplyAsksAbout() throws Exception {
		ObjectMaster om = showText("<root><a/><b/></root>", "<b");
		// Typing into the text and then deleting a tree node must put the conflict text into the
		// edit state label, and the typed text must stay.
		fx(() -> om.paneCode.getCodeArea().replaceText("<edited/>"));
		select(om, 0);
		fx(() -> om.treeActions.doDelete());
		EditorRun.waitFor(() -> L.get("XML_CHANGED_CONFLICT").equals(editState(om)));
		assertEquals("<edited/>", EditorRun.onFx(() -> om.paneCode.getCode()));
		// APPLY_CHANGES is matched against the button's text, not its tooltip; Yes must then make
		// the typed text the document.
		EditorRun.later(() -> toolbarButton(om, L.get("APPLY_CHANGES")).fire());
		press(ButtonType.YES.getText());
		EditorRun.waitFor(() -> "edited".equals(om.getFileTreeManager().getDocument().getRootElement().getName()));
		// getText gives null once the conflict is settled.
		EditorRun.waitFor(() -> editState(om) == null);
	}

	private static String editState(ObjectMaster om) {
		// Reads PaneCode's private toolbar and then its editState label; field takes the declaring
		// class explicitly.
		CodeToolbar toolbar = (CodeToolbar) field(om.paneCode, PaneCode.class, "toolbar");
		return ((Labeled) field(toolbar, CodeToolbar.class, "editState")).getText();
	}

	@Test
	public void syntaxHighlightingMarksNamesAttributesAndComments() throws Exception {
		ObjectMaster om = showText("<root><a id=\"x\"/><!-- note --></root>", "<a");
		// In <r><a id="x"/><!-- note --></r>, offset 4 is a, 6 the i of id, 10 the x inside the
		// quotes and 18 the space after <!--.
		fx(() -> om.paneCode.getCodeArea().replaceText("<r><a id=\"x\"/><!-- note --></r>"));
		assertTrue(EditorRun.onFx(() -> om.paneCode.getCodeArea().getStyleOfChar(4)).contains("anytag"));
		assertTrue(EditorRun.onFx(() -> om.paneCode.getCodeArea().getStyleOfChar(6)).contains("attribute"));
		assertTrue(EditorRun.onFx(() -> om.paneCode.getCodeArea().getStyleOfChar(10)).contains("attrvalue"));
		assertTrue(EditorRun.onFx(() -> om.paneCode.getCodeArea().getStyleOfChar(18)).contains("comment"));
		// The scene must use the CSS config file as a stylesheet, by its file URI, and the file
		// must contain an .attribute rule.
		assertTrue(EditorRun.onFx(() -> om.paneCode.getScene().getStylesheets().contains(App.getCssConfigFile().toURI().toString())));
		assertTrue(new String(Files.readAllBytes(App.getCssConfigFile().toPath()), StandardCharsets.UTF_8).contains(".attribute"));
	}

	// ---------------------------------------------------------------- helpers

	private static ObjectMaster showText(String xml, String marker) throws Exception {
		// The XML goes into the file that start gives, so every test works on that file.
		ObjectMaster om = EditorRun.start();
		load(om, xml);
		return showText(om, marker);
	}

	private static ObjectMaster showText(ObjectMaster om, String marker) throws Exception {
		// Waiting for the marker, and not only for the view, makes sure the code shows the
		// document just loaded.
		fx(() -> menuItem("MENU_VIEW", "MENU_SHOW_TEXT").fire());
		EditorRun.waitFor(() -> om.fileView.isCodeVisible() && om.paneCode.getCode().contains(marker));
		return om;
	}

	private static void load(ObjectMaster om, String xml) throws Exception {
		// Parsing runs off the FX thread; only setDocument runs on it.
		Document doc = new SAXBuilder().build(new StringReader(xml));
		fx(() -> om.getFileTreeManager().setDocument(doc));
	}

	/** Selects the child of the root at the index, as a click in the tree does. */
	private static void select(ObjectMaster om, int index) throws Exception {
		fx(() -> {
			TreeView<FileTreeNode> tree = om.paneTree.getFileTree().getTreeView();
			// clearAndSelect takes a row index, so the child's tree item is turned into its row
			// first.
			tree.getSelectionModel().clearAndSelect(tree.getRow(tree.getRoot().getChildren().get(index)));
		});
		// After the pause, an empty round on the FX thread comes before the caller goes on.
		Thread.sleep(150);
		EditorRun.onFx(() -> null);
	}

	private static MenuItem treeItem(ObjectMaster om, String fieldName) {
		// onShow runs the menu's show step without showing the menu; the item must be enabled
		// afterwards.
		ContextMenuTree menu = (ContextMenuTree) field(om.paneTree.getFileTree(), PaneFileTree.class, "contextMenu");
		menu.onShow();
		MenuItem item = (MenuItem) field(menu, ContextMenuTree.class, fieldName);
		assertFalse(item.isDisable());
		return item;
	}

	/** An item of the text's context menu, after the menu's showing update ran. */
	private static MenuItem contextItem(ObjectMaster om, String fieldName) {
		ContextMenu menu = om.paneCode.contextMenu.contextMenu;
		// The showing handler gets a made-up WINDOW_SHOWING event, so the menu updates its items
		// without appearing on screen.
		menu.getOnShowing().handle(new WindowEvent(menu, WindowEvent.WINDOW_SHOWING));
		MenuItem item = (MenuItem) field(om.paneCode.contextMenu, om.paneCode.contextMenu.getClass(), fieldName);
		assertFalse(item.isDisable(), fieldName);
		return item;
	}

	/** An item of the toolbar's options menu, shown by the options button. */
	private static MenuItem optionsItem(ObjectMaster om, String fieldName) {
		// The options button must show the menu; the menu is hidden again before the item is
		// returned.
		toolbarButton(om, null, "OPTIONS").fire();
		CodeToolbar toolbar = (CodeToolbar) field(om.paneCode, PaneCode.class, "toolbar");
		ContextMenuCodeOptions options = (ContextMenuCodeOptions) field(toolbar, CodeToolbar.class, "contextMenu");
		assertTrue(options.getContextMenu().isShowing());
		MenuItem item = (MenuItem) field(options, ContextMenuCodeOptions.class, fieldName);
		options.getContextMenu().hide();
		return item;
	}

	/** Chooses a check item as a click in its menu does: the check toggles, then the item fires. */
	private static void choose(MenuItem item) {
		((CheckMenuItem) item).setSelected(!((CheckMenuItem) item).isSelected());
		item.fire();
	}

	private static ButtonBase toolbarButton(ObjectMaster om, String text) {
		return toolbarButton(om, text, null);
	}

	/** A toolbar button by its text or by the language key of its tooltip. */
	private static ButtonBase toolbarButton(ObjectMaster om, String text, String tooltipKey) {
		// The toolbar is the top of the pane's BorderPane content, and only its direct children
		// are searched.
		Parent toolbar = (Parent) ((javafx.scene.layout.BorderPane) om.paneCode.getContent()).getTop();
		for (Node node : toolbar.getChildrenUnmodifiable()) {
			if (node instanceof ButtonBase) {
				ButtonBase button = (ButtonBase) node;
				// With text given the tooltip is ignored; with null text the tooltip must equal
				// the translated key.
				if (text != null ? text.equals(button.getText())
						: button.getTooltip() != null && L.get(tooltipKey).equals(button.getTooltip().getText())) {
					return button;
				}
			}
		}
		// One of the two joined arguments is null and shows as "null" in the message.
		throw new AssertionError("no button " + text + tooltipKey);
	}

	private static ButtonBase toggle(ObjectMaster om, String tooltipKey) {
		return toolbarButton(om, null, tooltipKey);
	}

	/** The dialog pane of the shown alert, or null. */
	private static DialogPane shownDialog() {
		for (Window window : Window.getWindows()) {
			// The first showing Stage that has an owner and a DialogPane root is taken as the
			// alert.
			if (window.isShowing() && window instanceof Stage && ((Stage) window).getOwner() != null
					&& window.getScene().getRoot() instanceof DialogPane) {
				return (DialogPane) window.getScene().getRoot();
			}
		}
		return null;
	}

	/** The text of the highlighted page button of the shown options dialog, or null. */
	private static String selectedOptionsPage() {
		Window window = optionsWindow();
		if (window != null) {
			for (Node node : window.getScene().getRoot().lookupAll(".button")) {
				// The options dialog gives its current page button a bold style, and that button's
				// text names the page.
				String style = node.getStyle();
				if (style != null && style.contains("bold")) {
					return ((Labeled) node).getText();
				}
			}
		}
		return null;
	}

	/** The combo box of the shown options dialog that offers the item. */
	@SuppressWarnings("unchecked")
	private static ComboBox<String> combo(String item) {
		for (Node node : optionsWindow().getScene().getRoot().lookupAll(".combo-box")) {
			// The first combo in the dialog whose items include the string is returned.
			if (((ComboBox<String>) node).getItems().contains(item)) {
				return (ComboBox<String>) node;
			}
		}
		throw new AssertionError("no combo box with " + item);
	}

	private static Button okButton() {
		for (Node node : optionsWindow().getScene().getRoot().lookupAll(".button")) {
			// The OK button is found as the dialog's default button, not by its text.
			if (node instanceof Button && ((Button) node).isDefaultButton()) {
				return (Button) node;
			}
		}
		throw new AssertionError("no OK button");
	}

	private static Window optionsWindow() {
		for (Window window : Window.getWindows()) {
			// The options dialog is the showing Stage titled with the OPTIONS text.
			if (window.isShowing() && window instanceof Stage && L.get("OPTIONS").equals(((Stage) window).getTitle())) {
				return window;
			}
		}
		return null;
	}

	/** Presses the button of the shown dialog that has the given text. */
	private static void press(String text) throws Exception {
		EditorRun.waitFor(() -> {
			for (Window window : Window.getWindows()) {
				// Only owned stages are searched; the lambda gives true after firing and null
				// while nothing matches.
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
}
