package xmleditor.interfaces;

/**
 * Notified when the GUI settings (fonts, colors, ...) of the application have been changed.
 */
public interface IConfigListener {

	/**
	 * Applies the current GUI settings.
	 */
	void updateForGuiSettings();
}
