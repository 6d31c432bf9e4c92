/*
 * Rounds doubles to 0, 2 or 3 fractional digits by formatting with shared DecimalFormat instances
 * and parsing the text back; methods are synchronized because DecimalFormat instances are not
 * thread-safe.
 */
package fr.belmerix.gind.commons.utils.maths;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DoubleHelper {
	/**
	 * These patterns use the default HALF_EVEN rounding and drop trailing zeros: 2.5 gives 2, 3.5
	 * gives 4, and 0.125 with two digits gives 0.12.
	 */
	private static DecimalFormat df0 = new DecimalFormat("#", DecimalFormatSymbols.getInstance(Locale.ROOT));
	private static DecimalFormat df2 = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
	private static DecimalFormat df3 = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT));
	
	public static synchronized Double formatWith2Decimal(Double d) {
		return Double.parseDouble(df2.format(d).replace(",", "."));
	}
	
	public static synchronized Double formatWith3Decimal(Double d) {
		return Double.parseDouble(df3.format(d).replace(",", "."));
	}
	
	public static synchronized Double formatWith0Decimal(Double d) {
		return Double.parseDouble(df0.format(d).replace(",", "."));
	}
}
