package xmleditor.controls;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javafx.geometry.Side;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;

/**
 * Text field that, while the user types, offers the entries starting with the typed text in a
 * popup below it; choosing one puts it into the field. The listener decides whether the popup may
 * open and fills the entries just before they are shown.
 */
public class AutoCompleteTextField<T> extends TextField {

	/**
	 * Asked on each text change of the focused field.
	 */
	public interface IAutoCompleteListener {

		/**
		 * Returns false to keep the popup closed, e.g. while the owner sets the text itself.
		 */
		boolean openList();

		/**
		 * Called before the entries are matched; the owner sets them here with setEntries.
		 */
		void beforeShowList();
	}

	private static final int MAX_SHOWN = 15;

	private final IAutoCompleteListener listener;
	/**
	 * Held in sorted order, so the popup lists matches sorted. A set passed to setEntries is kept
	 * as is, not copied.
	 */
	private SortedSet<T> entries = new TreeSet<>();
	private final ContextMenu popup = new ContextMenu();

	/**
	 * Set while a chosen entry is written into the field, so that this change opens no popup.
	 */
	private boolean applyingEntry = false;

	public AutoCompleteTextField(IAutoCompleteListener listener) {
		this.listener = listener;
		// This fires on every change, including setText by the owner or by applyEntry. That is why
		// openList and applyingEntry are checked first.
		textProperty().addListener((observable, oldValue, newValue) -> updatePopup(newValue));
		focusedProperty().addListener((observable, oldValue, focused) -> {
			if (!focused) {
				popup.hide();
			}
		});
	}

	/**
	 * Sets the entries to offer; null (no list for the current mode) offers none.
	 */
	public void setEntries(SortedSet<T> entries) {
		this.entries = entries == null ? new TreeSet<>() : entries;
	}

	/**
	 * Shows up to MAX_SHOWN entries that start with the text, ignoring case, leaving out the one equal
	 * to the text; hides the popup when there are none or the text is empty.
	 */
	private void updatePopup(String text) {
		// Cheap checks run before the listener, so openList is not asked for empty text or an
		// unfocused field.
		if (applyingEntry || !isFocused() || text == null || text.isEmpty() || !listener.openList()) {
			popup.hide();
			return;
		}
		// Called before the loop, so entries set here are the ones matched on this change.
		listener.beforeShowList();

		// Both sides are lowercased the same way, so "ab" matches "ABC" and "Abd".
		String lower = text.toLowerCase();
		List<MenuItem> items = new ArrayList<>();
		for (T entry : entries) {
			String entryText = entry.toString();
			// Checked before matching, so the loop stops as soon as MAX_SHOWN items are collected
			// and skips the remaining entries.
			if (items.size() == MAX_SHOWN) {
				break;
			}
			// Only the exactly equal entry is left out. An entry differing only in case is still
			// offered.
			if (entryText.toLowerCase().startsWith(lower) && !entryText.equals(text)) {
				MenuItem item = new MenuItem(entryText);
				// names often hold "_", which must not be read as a mnemonic
				item.setMnemonicParsing(false);
				item.setOnAction(e -> applyEntry(entryText));
				items.add(item);
			}
		}

		// The items are replaced even while the popup is showing, so an open popup follows the
		// typing.
		popup.getItems().setAll(items);
		if (items.isEmpty()) {
			popup.hide();
		} else if (!popup.isShowing()) {
			// The popup is shown only when it is closed, so an open popup keeps its place while
			// its items change.
			popup.show(this, Side.BOTTOM, 0, 0);
		}
	}

	private void applyEntry(String entryText) {
		// setText notifies the text listener synchronously, so the flag must be set before it and
		// cleared after it.
		applyingEntry = true;
		setText(entryText);
		positionCaret(entryText.length());
		applyingEntry = false;
		popup.hide();
	}
}
