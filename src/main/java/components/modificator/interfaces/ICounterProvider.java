/*
 * Supplies successive counter strings and lets callers restart the sequence.
 */
package components.modificator.interfaces;

public interface ICounterProvider {

	public String getNextValue();

	public void resetValue();

}
