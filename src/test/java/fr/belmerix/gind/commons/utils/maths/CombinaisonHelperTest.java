/*
 * Tests CombinaisonHelper.combinations, which lists every subset of a list, and the output its
 * main method prints.
 */
package fr.belmerix.gind.commons.utils.maths;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class CombinaisonHelperTest {

	@Test
	void combinationsOfEachSizeSmallestFirst() {
		// Smaller subsets come first, and within one size the elements keep their input order.
		assertEquals("[[], [A], [B], [C], [A, B], [A, C], [B, C], [A, B, C]]", CombinaisonHelper.combinations(Arrays.asList("A", "B", "C")).toString());
	}

	@Test
	void combinationsOfAnEmptyListIsTheEmptyCombination() {
		assertEquals(Collections.singletonList(Collections.emptyList()), CombinaisonHelper.combinations(Collections.emptyList()));
	}

	@Test
	void mainPrintsTheCombinationsOfAToF() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Captures standard output; the finally block restores it even if main throws.
		System.setOut(new PrintStream(out, true));
		try {
			CombinaisonHelper.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		String[] lines = out.toString().split("\\R");
		// Six letters give 2^6 = 64 subsets, one per line, from the empty one to all six letters.
		assertEquals(64, lines.length);
		assertEquals("[]", lines[0]);
		assertEquals("[A, B, C, D, E, F]", lines[63]);
	}
}
