/*
 * Tests that ListUtil.deleteDuplicate drops repeated values.
 */
package fr.belmerix.gind.commons.utils.list;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class ListUtilTest {

	@Test
	void deleteDuplicateKeepsEachElementOnce() {
		List<Integer> result = ListUtil.deleteDuplicate(Arrays.asList(1, 2, 2, 3, 1));
		assertEquals(3, result.size());
		// Compared as sets, so the order of the kept elements is not checked; the size check above
		// rules out leftover duplicates.
		assertEquals(new HashSet<>(Arrays.asList(1, 2, 3)), new HashSet<>(result));
	}
}
