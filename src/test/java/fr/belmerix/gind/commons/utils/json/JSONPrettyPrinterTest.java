/*
 * Tests that JSONPrettyPrinter indents a JSON object by four spaces, that print throws on a
 * top-level array, and that createPrettyJSON returns text it cannot parse unchanged.
 */
package fr.belmerix.gind.commons.utils.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class JSONPrettyPrinterTest {

	/**
	 * Expected output for the compact input used below: the array items sit on their own lines,
	 * indented by four spaces.
	 */
	private static final String PRETTY = "{\"a\": [\n    1,\n    2\n]}";

	@Test
	void printIndentsBy4Spaces() throws Exception {
		assertEquals(PRETTY, JSONPrettyPrinter.print("{\"a\":[1,2]}"));
	}

	@Test
	void printRejectsTextThatIsNotAJSONObject() {
		assertThrows(Exception.class, () -> JSONPrettyPrinter.print("[1,2]"));
	}

	@Test
	void createPrettyJSONIndentsAJSONObject() {
		assertEquals(PRETTY, JSONPrettyPrinter.createPrettyJSON("{\"a\":[1,2]}"));
	}

	@Test
	void createPrettyJSONReturnsOtherTextUnchanged() {
		assertEquals("not json", JSONPrettyPrinter.createPrettyJSON("not json"));
	}
}
