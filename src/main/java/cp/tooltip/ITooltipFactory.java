/*
 * Abstraction for attaching a tooltip text to a control.
 */
package cp.tooltip;

import javafx.scene.control.Control;

public interface ITooltipFactory {

	void setTooltip(Control control, String text);

}
