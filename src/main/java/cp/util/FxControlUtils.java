/*
 * Helpers for text controls: finding the caret line in a TextArea, select-and-focus, choosing the
 * nearest numeric percentage entry in a combo box, and font resizing. A CodeArea is resized by
 * keyboard and a TextArea by Ctrl plus mouse wheel. The two font paths keep the current size in
 * different places: the CodeArea in its userData, the TextArea in its inline style.
 */
package cp.util;

import com.obtavio.fx.util.FxKeyUtils;
import com.obtavio.fx.util.FxStyleUtils;
import com.obtavio.misc.IntUtils;
import com.obtavio.misc.Pair;

import cp.system.AppCommon;

import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.IndexRange;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.ScrollEvent;

import org.fxmisc.richtext.CodeArea;

public class FxControlUtils {

	/**
	 * 
	 * @param area
	 * @return Pair&lt;currentLine,totalLines&gt;
	 */
	public static Pair<Integer, Integer> getTextAreaLine(TextArea area) {
		if (area == null) {
			return null;
		}

		String text = area.getText();
		IndexRange selection = area.getSelection();
		if (selection.getLength() > 0) {
			return null;
		}
		int start = selection.getStart();

		// Returns null above for a null area or a non-empty selection. Example: text "a\nb\nc"
		// with the caret at 3 counts only the newline at index 1 before it, giving Pair(1, 3). The
		// current line is therefore zero-based, while the total counts lines from one.
		int lineCounterToSelection = 0;
		int lineCounter = 1;
		for (int i = 0; i < text.length(); i++) {
			char charAt = text.charAt(i);

			if (charAt == '\n') {
				if (i < start) {
					lineCounterToSelection++;
				}
				lineCounter++;
			}
		}
		return Pair.get(lineCounterToSelection, lineCounter);
	}

	public static void selectAndFocus(Control control) {
		if (control == null) {
			return;
		}
		if (control instanceof TextField) {
			TextField textField = (TextField) control;
			textField.selectAll();
		}
		if (control instanceof TextArea) {
			TextArea area = (TextArea) control;
			area.selectAll();
		}
		control.requestFocus();
	}

	public static void selectNearest(ComboBox<String> combobox, String value, boolean higher) {
		// remove %
		value = value.replace("%", "");
		Integer parsed = IntUtils.parse(value, 100);

		String selectedItem = null;
		Integer diff = null;

		ObservableList<String> items = combobox.getItems();
		for (String item : items) {
			String itemStr = item.replace("%", "");
			Integer itemParsed = IntUtils.parse(itemStr, null);

			if (itemParsed == null) {
				continue;
			}

			// Items that do not parse are skipped, and an item equal to value is never chosen. If
			// nothing lies on the requested side, the selection stays unchanged. Example: value
			// "110%" with items 50%, 100%, 125%, 150% picks 125% when higher (25 beats 40) and
			// 100% when lower (-10 beats -60).
			int currentDiff = itemParsed - parsed;
			boolean found = false;
			if (higher) {
				if (currentDiff > 0) {
					if (diff == null) {
						found = true;
					}
					if (diff != null && currentDiff < diff) {
						found = true;
					}
				}
			} else {

				if (currentDiff < 0) {
					if (diff == null) {
						found = true;
					}
					if (diff != null && currentDiff > diff) {
						found = true;
					}
				}
			}
			if (found) {
				selectedItem = item;
				diff = currentDiff;
			}
		}
		
		if (selectedItem != null) {
			combobox.getSelectionModel().select(selectedItem);
		}
	}

	public static void applyFontResize(CodeArea codeArea) {
		// Registered as a filter on key release, so it runs before the CodeArea's own handlers.
		// Alt or Shift held cancels the shortcut.
		codeArea.addEventFilter(KeyEvent.KEY_RELEASED, new EventHandler<KeyEvent>() {

			@Override
			public void handle(KeyEvent event) {
				// plus .add . shift for apple/windows
				if (event.isAltDown() || event.isShiftDown()) {
					// IGNORED
				}
				else if (FxKeyUtils.isCtrlDown(event)) {
					// change font size
					if (event.getCode() == KeyCode.PLUS || event.getCode() == KeyCode.ADD) {
						// Passing true makes applyFontSize increase the size.
						applyFontSize(codeArea, true);
					}
					if (event.getCode() == KeyCode.MINUS || event.getCode() == KeyCode.SUBTRACT) {
						applyFontSize(codeArea, false);
					}
				}
			}
		});
	}
	
	
	/**
	 * Example: with no Integer in userData the size starts at 13, so the first increase sets 14px.
	 * The size never drops below 1, and the new value is stored back in userData for the next
	 * step.
	 */
	public static void applyFontSize(CodeArea codeArea, boolean down) {
		int size = 13;
		
		Object userData = codeArea.getUserData();
		if (userData instanceof Integer) {
			size = (int) userData;
		}
		
		if (down) {
			size++;
		} else {
			size--;
		}
		
		if (size < 1) {
			size = 1;
		}
		
		FxStyleUtils.removeStyle(codeArea, "-fx-font-size");
		FxStyleUtils.addStyle(codeArea, "-fx-font-size:"+size+"px;");
		codeArea.setUserData(size);
	}
	
	public static void applyMouseFontSizeListener(TextArea textArea) {

		// Zooms only while Control is held. The size taken from the inline style changes by one
		// and stays at least 3, and consuming the event keeps the area from scrolling.
		textArea.addEventHandler(ScrollEvent.SCROLL, event -> {
	        if (!event.isControlDown()){
	            return;
	        }

	        boolean plus = !FxSystemUtils.isScrollDown(event, AppCommon.isMac);

	        int sizeInt = FxStyleUtils.getValueInt(textArea.getStyle(), "-fx-font-size", 12);

	        if (plus) {
	            sizeInt++;
	        } else {
	            sizeInt--;
	        }
	        if (sizeInt < 3) {
	            sizeInt = 3;
	        }

	        FxStyleUtils.removeStyle(textArea, "-fx-font-size");
	        FxStyleUtils.addStyle(textArea, "-fx-font-size: "+sizeInt+";");
	        event.consume();
	    });
		
	}

	
	public static void setButtonsCompact(Button... buttons) {
		for (Button button : buttons) {
			// Insets are top, right, bottom, left, so buttons get 3 above and below and 5 at the
			// sides.
			button.setPadding(new Insets(3, 5, 3, 5));
		}
	}
	
}
