/*
 * Callback checking a whole TwoValuesInputDialog; returns a title/message pair, or null.
 */
package selbeza.validate;

import com.obtavio.misc.Pair;

import selbeza.TwoValuesInputDialog;

public interface IDialogValidation {

	Pair<String, String> validate(TwoValuesInputDialog dialog);

}
