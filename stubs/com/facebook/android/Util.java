/* Stand-in for the service client's helper: parses an answer as JSON. */
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {
	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		// Unlike the SDK, this stub never turns an error answer into a FacebookError.
		return new JSONObject(response);
	}
}
