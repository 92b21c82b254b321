package xmleditor.misc;

/**
 * A help tip: its id, a short title and the long text (HTML).
 */
public class HelpItem {

	/**
	 * Only the id is private; the texts are public and final.
	 */
	private final String id;
	public final String textShort;
	public final String textLong;

	public HelpItem(String id, String textShort, String textLong) {
		this.id = id;
		this.textShort = textShort;
		this.textLong = textLong;
	}

	public String getId() {
		return id;
	}
}
