/*
 * Sets the named icon on the given button.
 */
package cp.icon;

import javafx.scene.control.Button;

public interface IIconFactory {
	
	public void setIcon(final Button button, String icon);

}
