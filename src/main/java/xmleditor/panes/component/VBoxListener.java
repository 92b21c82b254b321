/*
 * A VBox that lays out its children as usual, then calls the listener held in its public field, if
 * one is set.
 */
package xmleditor.panes.component;

import javafx.scene.layout.VBox;

public class VBoxListener extends VBox {

	public interface ILayoutListener {
		public void onLayout();
	}

	public ILayoutListener listener = null;

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		if (listener != null)
			listener.onLayout();
	}
}
