package xmleditor.state;

/**
 * Edit settings that are kept per opened file, e.g. those of the multiline edit dialog.
 */
public class FileEditState {

	/** Wrap long lines in the multiline edit dialog. */
	public boolean editMultilineWrapLines = true;

	/** Use a fixed width font in the multiline edit dialog. */
	public boolean editMultilineFixedFont = false;

	/** Font size of the multiline edit dialog, -1 for the default size. */
	public int editMultilineFontSize = -1;
}
