/*
 * Drives File > Export and the print commands through the running editor, as a user would. Each
 * test writes XML into a new temporary folder, opens it in the editor and then opens a dialog
 * through a menu item or a tooltip button. Controls are found by walking the scene graph by type
 * and exact text. Work on controls runs on the FX thread through onFx. Actions that open another
 * window are fired with later, so the test thread can wait for that window with waitFor and
 * findStage. Dialogs left open are closed after each test.
 */
package components.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.fxmisc.richtext.CodeArea;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.obtavio.fx.window.AppWindowFx;

import xmleditor.EditorRun;
import xmleditor.controller.ControllerFile;
import xmleditor.controller.ControllerFileOpen;

/**
 * File > Export (dialog, targets, preview, writing to a path) and File > Print / the visual
 * editor's print button, as a user runs them. There is no printer on this machine.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class ExportPrintJobsTest {

	/**
	 * One book with an id attribute and two child texts, enough to check names, attributes and
	 * values in every target format.
	 */
	private static final String BOOKS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<books><book id=\"b1\"><title>Dune</title><author>Herbert</author></book></books>\n";
	/**
	 * The exact text that a label of the message window must show.
	 */
	private static final String NO_PRINTER = "No printer is available.";

	@BeforeAll
	static void start() throws Exception {
		EditorRun.start();
	}

	@AfterEach
	void closeDialogs() throws Exception {
		EditorRun.closeDialogs();
	}

	@Test
	void exportAsTextWritesPreviewToPath() throws Exception {
		File xml = open("books.xml", BOOKS);
		Stage dialog = openExport();
		File out = new File(xml.getParentFile(), "plain.txt");
		// The body returns the preview text, so the written file can be compared with it after the
		// FX work is done.
		String preview = onFx(() -> {
			assertEquals("Export: books.xml", dialog.getTitle());
			// Text is the first target; its path starts as the XML path with the ending txt
			assertTrue(labeled(dialog, "Text", javafx.scene.control.ToggleButton.class).isSelected());
			// Trace: books.xml in the temporary folder gives books.txt in the same folder.
			assertEquals(new File(xml.getParentFile(), "books.txt").getAbsolutePath(), pathField(dialog).getText());
			assertTrue(styles(preview(dialog)).containsAll(List.of("exportelement", "exportname")));
			pathField(dialog).setText(out.getAbsolutePath());
			labeled(dialog, "Export", Button.class).fire();
			return preview(dialog).getText();
		});
		assertTrue(preview.contains("# books") && preview.contains("title: Dune"), preview);
		// The written file must equal the preview character for character.
		assertEquals(preview, Files.readString(out.toPath()));
		closeExport(dialog);
	}

	@Test
	void textOptionChangesPreview() throws Exception {
		open("books.xml", BOOKS);
		Stage dialog = openExport();
		onFx(() -> {
			assertTrue(preview(dialog).getText().contains("# book @id=\"b1\""));
			labeled(dialog, "On separate lines", RadioButton.class).fire();
			// With this option the attribute moves to its own line, indented by four spaces under
			// the element name.
			assertTrue(preview(dialog).getText().contains("# book\n    @id=\"b1\"\n"));
			return null;
		});
		closeExport(dialog);
	}

	@Test
	void exportToPathThatCannotBeWrittenShowsError() throws Exception {
		File xml = open("books.xml", BOOKS);
		Stage dialog = openExport();
		// a file cannot be the folder of the output
		File out = new File(xml, "plain.txt");
		// The path is set on the FX thread, but Export is fired with later, so this thread is free
		// to wait for the Error window it opens.
		EditorRun.fx(() -> pathField(dialog).setText(out.getAbsolutePath()));
		EditorRun.later(() -> labeled(dialog, "Export", Button.class).fire());
		Stage error = EditorRun.waitFor(() -> findStage("Error"));
		onFx(() -> {
			// The error text must end with the path that could not be written.
			assertTrue(((javafx.scene.control.DialogPane) error.getScene().getRoot()).getContentText()
					.endsWith(out.getAbsolutePath()));
			error.hide();
			return null;
		});
		closeExport(dialog);
	}

	@Test
	void exportAsHtmlHighlightsPreviewAndAddsEnding() throws Exception {
		File xml = open("books.xml", BOOKS);
		Stage dialog = openExport();
		File out = new File(xml.getParentFile(), "report.html");
		String preview = onFx(() -> {
			labeled(dialog, "HTML", javafx.scene.control.ToggleButton.class).fire();
			pathField(dialog).setText(new File(xml.getParentFile(), "report").getAbsolutePath());
			// Trace: the path ".../report" becomes ".../report.html".
			labeled(dialog, "Add ending html", Button.class).fire();
			assertEquals(out.getAbsolutePath(), pathField(dialog).getText());
			labeled(dialog, "Export", Button.class).fire();
			// The HTML preview is checked for the jsonname style class.
			assertTrue(styles(preview(dialog)).contains("jsonname"));
			return preview(dialog).getText();
		});
		assertTrue(preview.startsWith("<!DOCTYPE html>") && preview.contains("<title>books.xml</title>")
				&& preview.contains("Herbert"), preview);
		assertEquals(preview, Files.readString(out.toPath()));
		closeExport(dialog);
	}

	@Test
	void exportAsJsonWritesJsonFile() throws Exception {
		File xml = open("books.xml", BOOKS);
		Stage dialog = openExport();
		File out = new File(xml.getParentFile(), "books.json");
		onFx(() -> {
			labeled(dialog, "JSON", javafx.scene.control.ToggleButton.class).fire();
			// Choosing JSON changes the ending of the proposed path, so books.xml gives
			// books.json.
			assertEquals(out.getAbsolutePath(), pathField(dialog).getText());
			labeled(dialog, "Export", Button.class).fire();
			assertTrue(styles(preview(dialog)).containsAll(List.of("jsonname", "jsonattr", "jsonval", "jsonbrackets")));
			return null;
		});
		String json = Files.readString(out.toPath());
		assertTrue(json.contains("\"@id\": \"b1\"") && json.contains("\"title\": \"Dune\""), json);
		closeExport(dialog);
	}

	@Test
	void exportAsMarkdownWritesMarkdownFile() throws Exception {
		File xml = open("books.xml", BOOKS);
		Stage dialog = openExport();
		File out = new File(xml.getParentFile(), "books.md");
		onFx(() -> {
			labeled(dialog, "Markdown", javafx.scene.control.ToggleButton.class).fire();
			labeled(dialog, "Export", Button.class).fire();
			assertTrue(styles(preview(dialog)).containsAll(List.of("markdownheader", "markdownbold")));
			return null;
		});
		String markdown = Files.readString(out.toPath());
		assertTrue(markdown.contains("# books") && markdown.contains("**title**: Dune"), markdown);
		closeExport(dialog);
	}

	@Test
	void copyToClipboardCopiesGeneratedText() throws Exception {
		open("books.xml", BOOKS);
		Stage dialog = openExport();
		onFx(() -> {
			labeled(dialog, "JSON", javafx.scene.control.ToggleButton.class).fire();
			labeled(dialog, "Copy to clipboard", CheckBox.class).fire();
			// Checking the box copies the current preview at once, so the clipboard equals the
			// preview text.
			assertEquals(preview(dialog).getText(), Clipboard.getSystemClipboard().getString());
			return null;
		});
		closeExport(dialog);
	}

	@Test
	void previewOffFollowsFileOnlyOnUpdateNow() throws Exception {
		open("books.xml", BOOKS);
		Stage dialog = openExport();
		// Turns the preview off, so opening the next file does not regenerate it.
		onFx(() -> labeled(dialog, "Preview", CheckBox.class)).fire();
		open("cars.xml", "<cars><car>Beetle</car></cars>");
		onFx(() -> {
			// the dialog follows the file selected in the main window, the preview waits
			assertEquals("Export: cars.xml", dialog.getTitle());
			assertTrue(preview(dialog).getText().contains("Dune"));
			labeled(dialog, "Update preview", Button.class).fire();
			assertTrue(preview(dialog).getText().contains("Beetle"));
			assertFalse(preview(dialog).getText().contains("Dune"));
			return null;
		});
		closeExport(dialog);
	}

	@Test
	void printFromTreeSaysNoPrinter() throws Exception {
		open("books.xml", BOOKS);
		// The message window is waited for, not asserted inside the FX call that fires the menu
		// item.
		EditorRun.later(() -> menuItem("Print").fire());
		assertNoPrinterMessage();
	}

	/**
	 * With a printer (PostScript into memory) the preview shows the pages, fits them and prints.
	 * Runs last: JavaFX keeps a default printer once it has found one.
	 */
	@Test
	@Order(Integer.MAX_VALUE)
	void printPreviewWithPrinterFitsAndPrints() throws Exception {
		// Twenty items, each with the phrase repeated five times, so every line is wider than a
		// printed page.
		StringBuilder items = new StringBuilder("<items>");
		for (int i = 0; i < 20; i++) {
			items.append("<item>").append("a line wider than one printed page ".repeat(5)).append(i).append("</item>");
		}
		open("items.xml", items + "</items>");
		// the tree is printed as laid out on screen: two pages wide
		EditorRun.waitFor(() -> ControllerFile.getSelected().om().paneTree.getFileTree()
				.getPrintSize().getWidth() > 1000);
		// From here on JavaFX finds the in-memory printer instead of none.
		PrintServiceLookup.registerServiceProvider(new PostScriptPrinter());
		EditorRun.later(() -> menuItem("Print").fire());
		Stage preview = EditorRun.waitFor(() -> findStage("Print preview"));
		onFx(() -> {
			int pages = pageImages(preview);
			assertTrue(pages > 1);
			// labeled throws an AssertionError when no label has this exact text, so this line
			// asserts that the page count is shown.
			labeled(preview, "Pages: " + pages, Labeled.class);
			labeled(preview, "Fit to one page", Button.class).fire();
			assertEquals(1, pageImages(preview));
			labeled(preview, "Pages: 1", Labeled.class);
			// the chosen scale goes back to the file
			assertTrue(ControllerFile.getSelected().om().printScaleTree < 1);
			return null;
		});
		EditorRun.later(() -> labeled(preview, "Print", Button.class).fire());
		EditorRun.waitFor(() -> !preview.isShowing());
		// "%!PS" is the standard opening of a PostScript stream, so the job was written to the
		// in-memory printer.
		assertTrue(PostScriptPrinter.OUT.toString(StandardCharsets.ISO_8859_1).startsWith("%!PS"));
	}

	@Test
	void printFromTextViewSaysNoPrinter() throws Exception {
		open("books.xml", BOOKS);
		EditorRun.later(() -> menuItem("XML code").fire());
		// Printing must start from the code view, so the test waits until that view is visible.
		EditorRun.waitFor(() -> ControllerFile.getSelected().om().fileView.isCodeVisible());
		EditorRun.later(() -> menuItem("Print").fire());
		assertNoPrinterMessage();
	}

	@Test
	void printFromVisualEditorSaysNoPrinter() throws Exception {
		open("books.xml", BOOKS);
		onFx(() -> {
			// The visual editor is opened by its button in the main window, which is found by its
			// tooltip.
			withTooltip(AppWindowFx.getStage(), "Graphical view").fire();
			return null;
		});
		Stage viz = EditorRun.waitFor(() -> findStage("Graphical view"));
		ButtonBase print = onFx(() -> withTooltip(viz, "Print"));
		EditorRun.later(print::fire);
		assertNoPrinterMessage();
	}

	// --- helpers

	/** A printer that writes PostScript into memory. */
	static class PostScriptPrinter extends PrintServiceLookup {
		/**
		 * Collects every job printed through the service; the last test reads its bytes.
		 */
		static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
		/**
		 * Takes the first stream factory that turns pageable print jobs into PostScript and binds
		 * its service to the buffer; the array index fails if no such factory exists.
		 */
		static final PrintService SERVICE = StreamPrintServiceFactory
				.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0]
				.getPrintService(OUT);
		@Override
		public PrintService getDefaultPrintService() {
			return SERVICE;
		}

		@Override
		public PrintService[] getPrintServices() {
			return new PrintService[] { SERVICE };
		}

		@Override
		public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
			return getPrintServices();
		}

		@Override
		public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
			// No multi-document service is offered.
			return new MultiDocPrintService[0];
		}
	}

	/** Page images in the preview (the other image view is the print button's icon). */
	private static int pageImages(Stage preview) {
		// Page images are told from the icon by a fit width above 100.
		return (int) all(preview.getScene().getRoot(), ImageView.class).stream().filter(v -> v.getFitWidth() > 100).count();
	}

	private static void assertNoPrinterMessage() throws Exception {
		// The prefix "Print" would also match the preview window, so the assertion below also
		// checks that no preview is showing.
		Stage message = EditorRun.waitFor(() -> findStage("Print"));
		onFx(() -> {
			assertTrue(all(message.getScene().getRoot(), Labeled.class).stream()
					.anyMatch(l -> NO_PRINTER.equals(l.getText())));
			// no preview window is shown without a printer
			assertEquals(null, findStage("Print preview"));
			return null;
		});
	}

	private static File open(String name, String content) throws Exception {
		// A new folder for each call, so tests that open a file of the same name still get
		// different paths.
		File file = Files.createTempDirectory("export-job").resolve(name).toFile();
		Files.writeString(file.toPath(), content);
		onFx(() -> ControllerFileOpen.openFile(file.getAbsolutePath()));
		return file;
	}

	private static Stage openExport() throws Exception {
		// Export opens a window, so the item is fired with later and the window is waited for by
		// its title prefix.
		EditorRun.later(() -> menuItem("Export...").fire());
		return EditorRun.waitFor(() -> findStage("Export"));
	}

	/** OK closes the dialog (its only button). */
	private static void closeExport(Stage dialog) throws Exception {
		onFx(() -> {
			// The dialog must be hidden right after OK, inside the same FX call.
			labeled(dialog, "OK", Button.class).fire();
			assertFalse(dialog.isShowing());
			return null;
		});
	}

	private static CodeArea preview(Stage dialog) {
		// The first CodeArea found in depth-first order is taken as the preview.
		return all(dialog.getScene().getRoot(), CodeArea.class).get(0);
	}

	/** The path field is the first text field of the shown target's options. */
	private static TextField pathField(Stage dialog) {
		return all(dialog.getScene().getRoot(), TextField.class).get(0);
	}

	private static List<String> styles(CodeArea area) {
		List<String> styles = new ArrayList<>();
		// A span can carry several style classes, and all of them are collected, duplicates
		// included.
		area.getStyleSpans(0, area.getLength()).forEach(span -> styles.addAll(span.getStyle()));
		return styles;
	}

	private static Stage findStage(String title) {
		for (Window window : Window.getWindows()) {
			// Only showing stages other than the main window count; the first one in
			// Window.getWindows order whose title starts with the text is returned, or null if
			// there is none.
			if (window instanceof Stage && window.isShowing() && window != AppWindowFx.getStage()) {
				String current = ((Stage) window).getTitle();
				if (current != null && current.startsWith(title)) {
					return (Stage) window;
				}
			}
		}
		return null;
	}

	private static <T extends Labeled> T labeled(Stage stage, String text, Class<T> type) {
		// Exact text match; an AssertionError naming the text is thrown when nothing matches.
		return all(stage.getScene().getRoot(), type).stream().filter(l -> text.equals(l.getText())).findFirst()
				.orElseThrow(() -> new AssertionError(text));
	}

	private static ButtonBase withTooltip(Stage stage, String tooltip) {
		// Buttons without a tooltip are skipped before their tooltip text is compared.
		return all(stage.getScene().getRoot(), ButtonBase.class).stream()
				.filter(b -> b.getTooltip() != null && tooltip.equals(b.getTooltip().getText())).findFirst()
				.orElseThrow(() -> new AssertionError(tooltip));
	}

	/**
	 * Depth-first and pre-order: the node itself comes before its descendants.
	 */
	private static <T> List<T> all(Node node, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(node)) {
			found.add(type.cast(node));
		}
		Collection<Node> children = new ArrayList<>();
		// a scroll pane's content is reached through its content only, not again through its skin
		if (node instanceof ScrollPane) {
			if (((ScrollPane) node).getContent() != null) {
				children.add(((ScrollPane) node).getContent());
			}
		} else if (node instanceof Parent) {
			children.addAll(((Parent) node).getChildrenUnmodifiable());
		}
		for (Node child : children) {
			found.addAll(all(child, type));
		}
		return found;
	}

	private static MenuItem menuItem(String text) {
		// Only the direct items of each top-level menu are searched, not the items of submenus.
		MenuBar bar = (MenuBar) AppWindowFx.getStage().getScene().getRoot().lookup(".menu-bar");
		for (Menu menu : bar.getMenus()) {
			for (MenuItem item : menu.getItems()) {
				if (text.equals(item.getText())) {
					return item;
				}
			}
		}
		throw new AssertionError(text);
	}

	private static <T> T onFx(Callable<T> job) throws Exception {
		return EditorRun.onFx(job);
	}
}
