package xmleditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtavio.fx.window.AppWindowFx;

import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import xmleditor.controller.ControllerFile;
import xmleditor.file.EditorFile;
import xmleditor.tree.FileTreeNode;

/**
 * The program starts as its users start it (Editor.main) and shows the default file in the main
 * window's tree.
 */
public class StartupTest {

	@Test
	public void startOpensDefaultFileInMainWindow(@TempDir Path home) throws Exception {
		System.setProperty("user.home", home.toString());
		Thread main = new Thread(() -> Editor.main(new String[0]));
		main.setDaemon(true);
		main.start();

		FileTreeNode root = waitFor(() -> {
			EditorFile file = ControllerFile.getSelected();
			return file == null ? null : file.om().paneTree.getRootTreeNodes();
		});
		assertTrue(onFx(() -> AppWindowFx.getStage().isShowing()));
		Element element = onFx(() -> root.getNode() instanceof Element ? (Element) root.getNode()
				: ((Element) root.getFirstChildSafe().getNode()));
		assertEquals("root", element.getName());
	}

	private static <T> T waitFor(Callable<T> query) throws Exception {
		long end = System.currentTimeMillis() + 60_000;
		while (System.currentTimeMillis() < end) {
			try {
				T value = onFx(query);
				if (value != null) {
					return value;
				}
			} catch (IllegalStateException notStarted) {
				// toolkit not running yet
			}
			Thread.sleep(200);
		}
		throw new AssertionError("main window with the default file did not appear");
	}

	private static <T> T onFx(Callable<T> query) throws Exception {
		FutureTask<T> task = new FutureTask<>(query);
		Platform.runLater(task);
		return task.get(30, TimeUnit.SECONDS);
	}
}
