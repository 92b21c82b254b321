/*
 * Wraps either a Swing JButton or a JavaFX Button behind one setEnabled call. Which static get
 * overload built the wrapper decides the target, recorded in isSwing.
 */
package xmleditor.controls;

import javafx.scene.control.Button;

import javax.swing.JButton;

public class ButtonWrapper {

	
	private JButton jButton=null;
	private Button button=null;
	private boolean isSwing;
	
	public void setEnabled(boolean enabled) {
		
		if (isSwing) {
			jButton.setEnabled(enabled);
			return;
		}
		
		// A JavaFX control has no enabled flag, so the value is inverted into setDisable.
		if (button!=null) {
			button.setDisable(!enabled);
		}
	}
	
	public static ButtonWrapper get(JButton jButton) {
		
		ButtonWrapper wrapper=new ButtonWrapper();
		wrapper.jButton=jButton;
		wrapper.isSwing=true;
		
		return wrapper;
	}
	
	public static ButtonWrapper get(Button button) {
		
		ButtonWrapper wrapper=new ButtonWrapper();
		wrapper.button=button;
		wrapper.isSwing=false;
		
		return wrapper;
	}
}
