/*
 * Applies style sheets to a scene, optionally with right-to-left and language CSS.
 */
package cp.css;

import javafx.scene.Scene;

public interface IApplyCss {

	public void apply(final Scene scene, boolean isUseRtlAndLanguageCss);

}
