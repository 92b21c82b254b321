/*
 * Works the modificator pane as a user would, but reaches its controls through reflection. open
 * writes an XML file into the temp folder and opens it, openModificator opens the pane from menu
 * 2, and the first condition and action rows are filled by their private field names. apply
 * presses a button and returns the text of the information box, and xml serializes the root
 * element so each result is checked as plain XML text. Each test finds the pane again through the
 * same field, so the all-files test puts the radio choice and counter back before it ends.
 */
package xmleditor.modificator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.obtavio.application.lang.generic.LCommon;

import components.modificator.PaneModificator;
import components.modificator.action.PaneAction;
import components.modificator.condition.PaneCondition;
import components.modificator.counter.CounterConfig;
import components.modificator.util.ModificatorConstants.ActionType;
import xmleditor.EditorRun;
import xmleditor.controller.ControllerFile;
import xmleditor.controller.ControllerFileOpen;
import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.state.AppInst;
import xmleditor.state.AppWindow;

/**
 * Jobs of the modificator (Tools > Change with rules): conditions and actions run on the open
 * file, on the selection or on all open files, with the counter, and are undone with Edit > Undo.
 */
public class ModificatorJobsTest {

	/**
	 * Static, so one folder serves the whole class; each test writes its own file name into it,
	 * and open tells the files apart by that name.
	 */
	@TempDir
	static Path dir;

	@Test
	public void applySetValueWithCounterAndUndo() throws Exception {
		ObjectMaster om = open("one.xml", "<root><a>x</a><b>q</b><a>y</a></root>");
		PaneModificator pane = openModificator();
		EditorRun.onFx(() -> {
			text(condition(pane, 0), "text1").setText("a");
			choose(action(pane, 0), ActionType.SET_VALUE);
			// $value-$i puts the old text and the counter into the new value; with the counter
			// starting at 1 and stepping by 1, the two a elements become x-1 and y-2, while b does
			// not match the condition and stays q.
			text(action(pane, 0), "text2").setText("$value-$i");
			return null;
		});
		// The information box must report 2 changed matches, built from the same language text.
		assertEquals(LCommon.get("MATCHES_CHANGED_INFO", "2"), apply(pane, "buttonApply"));
		assertEquals("<root><a>x-1</a><b>q</b><a>y-2</a></root>", xml(om));
		// Menu index 1 is searched for the undo item, matched by its translated text.
		EditorRun.onFx(() -> { menuItem(1, L.get("MENU_UNDO")).fire(); return null; });
		// each change is a step of its own
		assertEquals("<root><a>x-1</a><b>q</b><a>y</a></root>", xml(om));
	}

	@Test
	public void justCountChangesNothing() throws Exception {
		ObjectMaster om = open("count.xml", "<root><a/><b/><a/></root>");
		PaneModificator pane = openModificator();
		EditorRun.onFx(() -> {
			text(condition(pane, 0), "text1").setText("a");
			choose(action(pane, 0), ActionType.DELETE);
			return null;
		});
		// Counting writes its result into labelInfo, with no dialog, so the test polls that label
		// instead of using apply.
		EditorRun.onFx(() -> { ((Button) get(pane, "buttonCount")).fire(); return null; });
		EditorRun.waitFor(() -> (LCommon.get("MATCHES_FOUND") + ": 2").equals(((Label) get(pane, "labelInfo")).getText()));
		// Both a elements are still there although DELETE is chosen; the expected text is
		// XMLOutputter's form, with a space before />.
		assertEquals("<root><a /><b /><a /></root>", xml(om));
	}

	@Test
	public void childToAttributeAndRefusedNamespaceDelete() throws Exception {
		// a carries the attribute p:z, so prefix p is still in use after the child s has become
		// the attribute sa.
		ObjectMaster om = open("move.xml", "<root xmlns:p=\"urn:p\"><a p:z=\"2\"><s>S</s></a></root>");
		PaneModificator pane = openModificator();
		EditorRun.onFx(() -> {
			text(condition(pane, 0), "text1").setText("a");
			choose(action(pane, 0), ActionType.CHILD_TO_ATTR);
			text(action(pane, 0), "text1").setText("s");
			text(action(pane, 0), "text2").setText("sa");
			return null;
		});
		// Only the changed document is checked here; the box's text is dropped.
		apply(pane, "buttonApply");
		assertEquals("<root xmlns:p=\"urn:p\"><a p:z=\"2\" sa=\"S\" /></root>", xml(om));
		// the namespace is still used by an attribute, so it stays
		EditorRun.onFx(() -> {
			choose(action(pane, 0), ActionType.DELETE_NAMESPACE);
			text(action(pane, 0), "text1").setText("p");
			return null;
		});
		apply(pane, "buttonApply");
		EditorRun.closeDialogs();
		assertEquals("<root xmlns:p=\"urn:p\"><a p:z=\"2\" sa=\"S\" /></root>", xml(om));
	}

	@Test
	public void applyToAllFilesWithConfiguredCounter() throws Exception {
		ObjectMaster first = open("all1.xml", "<root><a/><a/></root>");
		ObjectMaster second = open("all2.xml", "<root><a/></root>");
		PaneModificator pane = openModificator();
		Button counter = (Button) get(pane, "buttonCounter");
		EditorRun.later(counter::fire);
		// fire is queued with later, then the counter dialog is looked up by its title among the
		// showing windows; the lambda gives null until it appears.
		Stage dialog = EditorRun.waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && LCommon.get("COUNTER_TITLE").equals(((Stage) window).getTitle())) {
					return (Stage) window;
				}
			}
			return null;
		});
		EditorRun.onFx(() -> {
			// The fields come in scene order: the first gets the start value 10 and the second the
			// step 5, as the result n10, n15 confirms.
			List<javafx.scene.Node> fields = List.copyOf(dialog.getScene().getRoot().lookupAll(".text-field"));
			((TextField) fields.get(0)).setText("10");
			((TextField) fields.get(1)).setText("5");
			dialog.getScene().getRoot().lookupAll(".button").stream().map(Button.class::cast)
					.filter(b -> LCommon.get("OK").equals(b.getText())).findFirst().get().fire();
			((javafx.scene.control.RadioButton) get(pane, "radioApplyToAllFiles")).setSelected(true);
			text(condition(pane, 0), "text1").setText("a");
			choose(action(pane, 0), ActionType.SET_VALUE);
			text(action(pane, 0), "text2").setText("n$i");
			return null;
		});
		// With start 10 and step 5, the first file's two a elements become n10 and n15, and the
		// single a of the second file becomes n10.
		apply(pane, "buttonApply");
		// back to the first file only and the counter's defaults, for the other tests
		EditorRun.onFx(() -> {
			((javafx.scene.control.RadioButton) get(pane, "radioApplyToFile")).setSelected(true);
			// counterConfig is the pane's own state object, so setting its fields restores 1 and 1
			// without going through the dialog.
			CounterConfig counterConfig = (CounterConfig) get(pane, "counterConfig");
			counterConfig.counterFrom = 1;
			counterConfig.counterInc = 1;
			return null;
		});
		// the counter starts again in each file
		assertEquals("<root><a>n10</a><a>n15</a></root>", xml(first));
		assertEquals("<root><a>n10</a></root>", xml(second));
	}

	/**
	 * actionsType is read by reflection, so the cast to ChoiceBox<ActionType> is unchecked.
	 */
	@SuppressWarnings("unchecked")
	private static void choose(PaneAction row, ActionType type) throws Exception {
		((ChoiceBox<ActionType>) get(row, "actionsType")).getSelectionModel().select(type);
	}

	private static String xml(ObjectMaster om) throws Exception {
		// Serializes only the root element, without an XML declaration, and reads it on the FX
		// thread.
		return EditorRun.onFx(() -> new org.jdom2.output.XMLOutputter().outputString(om.getFileTreeManager().getDocument().getRootElement()));
	}

	// ---- helpers

	private static ObjectMaster open(String name, String xml) throws Exception {
		// Every open calls start, so each test can run alone or after the others.
		EditorRun.start();
		Path file = dir.resolve(name);
		Files.writeString(file, xml);
		EditorRun.onFx(() -> ControllerFileOpen.openFile(file.toString()));
		// Waits until the selected file is the one just opened, matched by file name; the lambda
		// gives null until then.
		return EditorRun.waitFor(() -> {
			ObjectMaster om = ControllerFile.getSelected().om();
			return name.equals(om.getFilename()) ? om : null;
		});
	}

	private static MenuItem menuItem(int menu, String text) {
		// menu is an index into the menu bar's menus; items are matched by displayed text, so
		// callers pass the translated label.
		for (MenuItem item : AppWindow.editorMenubar.getMenuBar().getMenus().get(menu).getItems()) {
			if (text.equals(item.getText())) {
				return item;
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	private static PaneModificator openModificator() throws Exception {
		// The pane counts as open once the modificator field of filepanesView holds it and its
		// content is in a scene.
		EditorRun.onFx(() -> { menuItem(2, L.get("MENU_MODIFICATOR")).fire(); return null; });
		return EditorRun.waitFor(() -> {
			PaneModificator pane = (PaneModificator) get(AppInst.filepanesView, "modificator");
			return pane != null && pane.getContent().getScene() != null ? pane : null;
		});
	}

	private static PaneCondition condition(PaneModificator pane, int i) throws Exception {
		// Calls the public getConditionsState of the conditions pane by reflection; i picks the
		// row, 0 being the first.
		return ((List<PaneCondition>) call(get(pane, "paneConditions"), "getConditionsState")).get(i);
	}

	private static PaneAction action(PaneModificator pane, int i) throws Exception {
		return ((List<PaneAction>) call(get(pane, "paneActions"), "getActionsState")).get(i);
	}

	private static TextField text(Object row, String name) throws Exception {
		return (TextField) get(row, name);
	}

	/** Presses the button and returns the text of the information box it shows, closing the box. */
	private static String apply(PaneModificator pane, String button) throws Exception {
		// The button fires through later, the box is the first showing window whose root is a
		// DialogPane, and its text is read and its window closed in one FX step, so the next apply
		// finds no old box.
		Button apply = (Button) get(pane, button);
		EditorRun.later(() -> apply.fire());
		DialogPane box = EditorRun.waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window.getScene().getRoot() instanceof DialogPane) {
					return (DialogPane) window.getScene().getRoot();
				}
			}
			return null;
		});
		String text = EditorRun.onFx(() -> {
			String content = box.getContentText();
			((Stage) box.getScene().getWindow()).close();
			return content;
		});
		return text;
	}

	private static Object get(Object object, String name) throws Exception {
		// Walks up from the object's class because getDeclaredField sees only the fields one class
		// declares; setAccessible opens private fields, and NoSuchFieldException comes only after
		// the whole chain was searched.
		for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(object);
			} catch (NoSuchFieldException next) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	private static Object call(Object object, String name) throws Exception {
		// getMethod finds only public methods, inherited ones included, and the method must take
		// no arguments.
		return object.getClass().getMethod(name).invoke(object);
	}
}
