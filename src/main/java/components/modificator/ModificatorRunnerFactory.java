/*
 * Holds a static factory slot that starts out null. It must be assigned before any PaneModificator
 * is built, because that constructor calls create on it.
 */
package components.modificator;

import components.modificator.interfaces.IModificatorRunnerFactory;

public class ModificatorRunnerFactory  {

	public static IModificatorRunnerFactory INST = null;
	
}
