package xmleditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtavio.fx.window.AppWindowFx;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

import xmleditor.lang.L;

/**
 * The trial after its full expiry: the start warns that the program can no longer be used and ends
 * without opening the main window. The start runs in a child JVM (main below) on a copy of the
 * installation folder, as the program ends its JVM.
 */
public class TrialExpiryTest {

	/**
	 * Printed by the child when the main window shows; the test fails if this line is in the
	 * output.
	 */
	private static final String MAIN_WINDOW = "main window shown";

	@Test
	public void startAfterFullExpiryWarnsAndEnds() throws Exception {
		Path installation = Files.createTempDirectory("editor-installation");
		File dat = Files.copy(Path.of("editor.dat"), installation.resolve("editor.dat")).toFile();
		// Backdated by 200 days, well past the trial's 60 days.
		assertTrue(dat.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(200)));
		File output = installation.resolve("output.txt").toFile();
		// The child uses the same Java and class path and runs in the copied installation folder,
		// so it finds editor.dat in its working folder.
		Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), TrialExpiryTest.class.getName())
				.directory(installation.toFile()).redirectErrorStream(true).redirectOutput(output).start();
		// False if the child is still running after 90 seconds.
		assertTrue(process.waitFor(90, TimeUnit.SECONDS));
		String printed = Files.readString(output.toPath());
		assertTrue(printed.contains(L.get("TEST_VERSION_EXPIRED_STOP")), printed);
		assertFalse(printed.contains(MAIN_WINDOW), printed);
		// The exit value must be 0, not the 3 the watcher uses when the main window shows, so the
		// program ended by itself.
		assertEquals(0, process.exitValue());
	}

	/** The start in the child JVM: prints and confirms each message box, says when the main window shows. */
	public static void main(String[] args) throws Exception {
		// A fresh home folder keeps the child from reading or changing the real one.
		System.setProperty("user.home", Files.createTempDirectory("editor-home").toString());
		Thread watcher = new Thread(() -> {
			while (true) {
				try {
					// runLater throws until the JavaFX toolkit has started, so early rounds are
					// skipped.
					Platform.runLater(TrialExpiryTest::confirmMessages);
				} catch (IllegalStateException notStarted) {
					// toolkit not running yet
				}
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// A daemon thread does not keep the child JVM alive once the program ends.
		watcher.setDaemon(true);
		watcher.start();
		Editor.main(args);
	}

	private static void confirmMessages() {
		// Iterates over a copy, because pressing OK closes the dialog and changes the window list
		// during the loop.
		for (Window window : Window.getWindows().toArray(new Window[0])) {
			if (window.isShowing() && window.getScene().getRoot() instanceof DialogPane) {
				DialogPane pane = (DialogPane) window.getScene().getRoot();
				System.out.println(pane.getContentText());
				((Button) pane.lookupButton(ButtonType.OK)).fire();
			}
		}
		// A showing main window means the expiry did not stop the start; exit value 3 makes the
		// test fail.
		if (AppWindowFx.getStage() != null && AppWindowFx.getStage().isShowing()) {
			System.out.println(MAIN_WINDOW);
			System.exit(3);
		}
	}
}
