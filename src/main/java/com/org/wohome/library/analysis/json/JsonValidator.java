package com.org.wohome.library.analysis.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Checks that a text is one complete JSON object or array, with nothing but white space after it.
 */
public class JsonValidator {

	public boolean validate(String input) {
		if (input == null) {
			return false;
		}
		try {
			JSONTokener tokener = new JSONTokener(input);
			Object value = tokener.nextValue();
			if (!(value instanceof JSONObject) && !(value instanceof JSONArray)) {
				return false;
			}
			return !tokener.more() || tokener.nextClean() == 0;
		} catch (JSONException e) {
			return false;
		}
	}
}
