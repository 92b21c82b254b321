/*
 * Builds a runner for a given PaneModificator.
 */
package components.modificator.interfaces;

import components.modificator.PaneModificator;

public interface IModificatorRunnerFactory {

	IModificatorRunner create(PaneModificator modificator);

}
