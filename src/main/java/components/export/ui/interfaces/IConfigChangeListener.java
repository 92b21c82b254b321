/*
 * Declares three parameterless callbacks for listeners of configuration changes.
 */
package components.export.ui.interfaces;

public interface IConfigChangeListener {

	void update();
	void writeNow();
	void configChanged();

}
