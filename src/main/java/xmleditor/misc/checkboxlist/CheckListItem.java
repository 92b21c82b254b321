package xmleditor.misc.checkboxlist;

/**
 * Entry of a CheckListModel: a text with a checked state; the list shows the text.
 */
public class CheckListItem {

	/**
	 * Public and changed in place by the list model; no copy is made.
	 */
	public boolean checked;
	public String text;

	public CheckListItem(boolean checked, String text) {
		this.checked = checked;
		this.text = text;
	}

	@Override
	public String toString() {
		// The list shows the item through toString, so this text is the visible label.
		return text;
	}
}
