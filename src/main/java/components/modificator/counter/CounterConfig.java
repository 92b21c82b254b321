/*
 * Holds a counter's start value, step size and output number format.
 */
package components.modificator.counter;

import java.text.DecimalFormat;

public class CounterConfig {
	public double counterFrom = 1;
	public double counterInc = 1;
	public DecimalFormat counterFormat = new DecimalFormat("#");
}
