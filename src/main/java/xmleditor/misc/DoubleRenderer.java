package xmleditor.misc;

import java.text.NumberFormat;

/**
 * Renders numbers with a fixed count of decimals in the default locale, e.g. 3.0 as "3.00" with
 * two digits.
 */
public class DoubleRenderer {

	public static String render1Digit(double value) {
		return render(value, 1);
	}

	public static String render2Digits(double value) {
		return render(value, 2);
	}

	private static String render(double value, int digits) {
		// A new formatter per call, because NumberFormat instances are not thread-safe.
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMinimumFractionDigits(digits);
		format.setMaximumFractionDigits(digits);
		// Rounds half-even with grouping: 2.25 with one digit gives "2.2", and 1234.5 with two
		// gives "1,234.50" in an English locale.
		return format.format(value);
	}
}
