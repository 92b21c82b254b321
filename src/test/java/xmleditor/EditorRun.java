package xmleditor;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.stage.Stage;
import javafx.stage.Window;

import xmleditor.controller.ControllerFile;
import xmleditor.file.EditorFile;
import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.state.AppWindow;

/**
 * Test helper: starts the program once in this JVM as Editor.main does (with its home in a
 * temporary folder), waits for the default file, and runs code on the FX thread.
 */
public class EditorRun {

	/**
	 * Guarded by start's lock, so the program starts only once per JVM and is shared by every test
	 * class.
	 */
	private static boolean started = false;

	/** Starts the program, closes the first start's settings dialog and returns the open file. */
	public static synchronized ObjectMaster start() throws Exception {
		if (!started) {
			started = true;
			// Set before main runs, so the program's home is a new empty folder and it starts as
			// if for the first time.
			System.setProperty("user.home", Files.createTempDirectory("editor-home").toString());
			Thread main = new Thread(() -> Editor.main(new String[0]));
			// Daemon, so the running program does not keep the JVM alive after the tests.
			main.setDaemon(true);
			main.start();
			waitFor(() -> ControllerFile.getSelected());
			closeDialogs();
		}
		return onFx(() -> ControllerFile.getSelected().om());
	}

	/** Hides every window but the main window (open dialogs). */
	public static void closeDialogs() throws Exception {
		onFx(() -> {
			// Copied to an array because hiding a window changes the window list during the loop.
			for (Window window : Window.getWindows().toArray(new Window[0])) {
				// Only owned stages are hidden; the main window has no owner.
				if (window instanceof Stage && ((Stage) window).getOwner() != null) {
					window.hide();
				}
			}
			return null;
		});
	}

	/** Waits until the query, run on the FX thread, gives a value. */
	public static <T> T waitFor(Callable<T> query) throws Exception {
		// Gives up after 60 seconds, trying every 100 ms. Each try also waits for the FX thread.
		long end = System.currentTimeMillis() + 60_000;
		while (System.currentTimeMillis() < end) {
			try {
				T value = onFx(query);
				// Null and false both mean "not yet", so object queries and boolean queries share
				// this loop.
				if (value != null && !Boolean.FALSE.equals(value)) {
					return value;
				}
			} catch (IllegalStateException notStarted) {
				// toolkit not running yet
			}
			Thread.sleep(100);
		}
		throw new AssertionError("waited in vain");
	}

	/** Runs on the FX thread and waits for the result. */
	public static <T> T onFx(Callable<T> query) throws Exception {
		FutureTask<T> task = new FutureTask<>(query);
		Platform.runLater(task);
		// Times out after 30 seconds. An exception thrown by the job comes back wrapped in
		// ExecutionException.
		return task.get(30, TimeUnit.SECONDS);
	}

	/** The value of a private field declared by the type (panes keep their controls private). */
	public static Object field(Object owner, Class<?> type, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the job on the FX thread and waits for it. */
	public static void fx(Runnable job) throws Exception {
		onFx(() -> {
			job.run();
			return null;
		});
	}

	/**
	 * The item (also in a submenu) of a menu of the main menu bar whose text starts with the item
	 * key's text, after the menu's showing update ran; call on the FX thread.
	 */
	public static MenuItem menuItem(String menuKey, String itemKey) {
		for (Menu menu : AppWindow.editorMenubar.getMenuBar().getMenus()) {
			if (menu.getText().equals(L.get(menuKey))) {
				// The menu's showing handler is run by hand, so the items it builds or updates
				// exist before the search.
				menu.getOnShowing().handle(new Event(Menu.ON_SHOWING));
				MenuItem item = find(menu, L.get(itemKey));
				if (item != null) {
					return item;
				}
			}
		}
		throw new AssertionError("no item " + itemKey);
	}

	private static MenuItem find(Menu menu, String text) {
		for (MenuItem item : menu.getItems()) {
			// Matched by prefix, so an item text with more after the key's text still matches.
			// Submenus are searched depth-first.
			if (item.getText() != null && item.getText().startsWith(text)) {
				return item;
			}
			if (item instanceof Menu) {
				MenuItem found = find((Menu) item, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Runs on the FX thread without waiting (for jobs that open a modal dialog). */
	public static void later(Runnable job) {
		Platform.runLater(job);
	}

	/** Waits for a shown window of the given type other than the main window. */
	public static <T extends Window> T waitForWindow(Class<T> type) throws Exception {
		return waitFor(() -> {
			for (Window window : Window.getWindows()) {
				// Only owned windows count, which leaves out the main window.
				if (type.isInstance(window) && window.isShowing() && ((Stage) window).getOwner() != null) {
					return type.cast(window);
				}
			}
			return null;
		});
	}

	/** The file selected in the main window. */
	public static EditorFile selected() throws Exception {
		return onFx(() -> ControllerFile.getSelected());
	}

	/** The nodes under the node, itself included, that pass the test, in depth-first order. */
	public static List<Node> find(Node node, Predicate<Node> test) {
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
}
