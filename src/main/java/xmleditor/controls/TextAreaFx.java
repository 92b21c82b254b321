package xmleditor.controls;

import javafx.scene.control.TextArea;

/**
 * Methoden fuer Kompatibilitaet mit den Swing-Elementen (TextArea als Ersatz von JTextArea)
 *
 */
public class TextAreaFx extends TextArea {
	
	
	/**
	 * Kompatibilitaet mit Swing
	 * @param enabled
	 */
	public void setEnabled(boolean enabled) {
		// JavaFX disables instead of enabling, so the flag is inverted.
		setDisable(!enabled);		
	}

}
