package xmleditor.textedit;

/**
 * A user-defined button of the multiline editor: its caption, the text it inserts ("$t" stands
 * for the selected text, "$c" for the caret position afterwards) and an optional one-key shortcut.
 */
public class InsertTextButton {

	public String caption;
	public String text;
	public String shortcut;

	/**
	 * Leaves all fields null until they are set.
	 */
	public InsertTextButton() {
	}

	public InsertTextButton(String caption, String text, String shortcut) {
		this.caption = caption;
		this.text = text;
		this.shortcut = shortcut;
	}
}
