/*
 * Tests DoubleHelper rounding to 0, 2 and 3 decimals while the default locale is Swedish.
 */
package fr.belmerix.gind.commons.utils.maths;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class DoubleHelperTest {

	@Test
	void roundsWhateverTheDefaultLocale() {
		Locale locale = Locale.getDefault();
		// Swedish writes "−1,23", with a minus sign that Double.parseDouble refuses
		Locale.setDefault(new Locale("sv", "SE"));
		try {
			assertEquals(3.0, DoubleHelper.formatWith0Decimal(2.6));
			assertEquals(-1.23, DoubleHelper.formatWith2Decimal(-1.2345));
			assertEquals(3.142, DoubleHelper.formatWith3Decimal(3.14159));
		} finally {
			// Restores the previous locale so later tests in the same JVM are not affected.
			Locale.setDefault(locale);
		}
	}
}
