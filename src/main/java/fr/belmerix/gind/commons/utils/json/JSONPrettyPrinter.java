/*
 * Re-indents JSON object text with four spaces per level; createPrettyJSON falls back to the input
 * itself when parsing fails.
 */
package fr.belmerix.gind.commons.utils.json;

import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONPrettyPrinter {
	
	public static String print(String durtyjson) throws Exception {
		JSONTokener tokener = new JSONTokener(durtyjson);
		JSONObject finalResult = new JSONObject(tokener);
		return finalResult.toString(4);

	}
	public static String createPrettyJSON(String durtyJson) {
		try {
			return print(durtyJson);
		} catch (Exception e) {
			// Any failure, such as malformed text or a top-level array, returns the input
			// unchanged.
			return durtyJson;
		}
	}
}
