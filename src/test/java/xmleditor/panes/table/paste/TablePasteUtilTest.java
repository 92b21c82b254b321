/*
 * Tests pasting tab-separated clipboard text into a stub table model through
 * TablePasteUtil.onPasteCellValues, starting at a chosen cell. Each paste sets the clipboard and
 * pastes on the JavaFX thread. The stub reports three rows and four columns and records every
 * setValueOfTable call as "row,col=value" in the written list, so each test compares that list in
 * call order.
 */
package xmleditor.panes.table.paste;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obtavio.misc.ClipboardUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.jdom2.Element;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import xmleditor.panes.table.model.ModelTableedit;
import xmleditor.tree.FileTreeNode;

/**
 * Pasting clipboard cells into a table of three rows and four columns; the pasted blocks fit into
 * the existing rows, so no rows are added.
 */
class TablePasteUtilTest {

	/**
	 * Filled only by the stub's setValueOfTable. JUnit makes a new instance per test method by
	 * default, so each test starts with it empty.
	 */
	private final List<String> written = new ArrayList<>();

	@BeforeAll
	static void startFx() {
		try {
			// Platform.startup may run only once per JVM and throws IllegalStateException after
			// that, so whichever test class starts the toolkit first wins.
			Platform.startup(() -> {
			});
		} catch (IllegalStateException alreadyStarted) {
			// started by an earlier test
		}
	}

	private ModelTableedit tableModel() {
		FileTreeNode parent = new FileTreeNode(new Element("table"), null);
		ObservableList<FileTreeNode> rows = FXCollections.observableArrayList();
		for (int i = 0; i < 3; i++) {
			FileTreeNode row = new FileTreeNode(new Element("row"), null);
			parent.add(row);
			rows.add(row);
		}
		return new ModelTableedit(null) {
			@Override public int getRowCount() { return rows.size(); }
			@Override public int getColumnCount() { return 4; }
			@Override public ObservableList<FileTreeNode> getDisplayTreeNodes() { return rows; }
			@Override public void updateDisplayNodes() { }
			@Override public void setValueOfTable(Object obj, int row, int col, boolean updateGui, boolean removeValuesForNull) {
				written.add(row + "," + col + "=" + obj);
			}
		};
	}

	private void paste(String clipboard, int row, int col) throws Exception {
		CompletableFuture<Void> done = new CompletableFuture<>();
		// The clipboard and the paste are used on the FX application thread, and the future
		// carries completion or any throwable back to the test thread.
		Platform.runLater(() -> {
			try {
				ClipboardUtils.setClipboard(clipboard);
				TablePasteUtil.onPasteCellValues(null, tableModel(), row, col, false);
				done.complete(null);
			} catch (Throwable t) {
				done.completeExceptionally(t);
			}
		});
		// Waits at most ten seconds; an error thrown in the job comes back as an
		// ExecutionException and fails the test.
		done.get(10, TimeUnit.SECONDS);
	}

	@Test
	void copiedBlockIsWrittenFromTheSelectedCell() throws Exception {
		// quoted as the table copy writes it, with a trailing line break that is not a row
		paste("\"a\"\t\"b\tc\"\n\"d\"\t\"e\"\n", 1, 2);
		// Row 1 col 2 gets a, col 3 gets "b<tab>c" because the quoted tab stays in the value, and
		// the second line shifts to row 2.
		assertEquals(List.of("1,2=a", "1,3=b\tc", "2,2=d", "2,3=e"), written);
	}

	@Test
	void unreadableClipboardWritesNothing() throws Exception {
		// The quote opened before b is never closed.
		paste("a\t\"b", 0, 0);
		assertEquals(List.of(), written);
	}
}
