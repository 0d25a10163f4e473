/*
 * Turns text such as a={1};b={x} into a JSON object of strings, here {"a":"1","b":"x"}.
 */
package com.zenbefen.android.factory.alipay;

import org.json.JSONException;
import org.json.JSONObject;

/** Alipay's result text: key={value} parts joined by a separator. */
public class Result {
    public static JSONObject string2JSON(String src, String separator) {
        JSONObject json = new JSONObject();
        // split takes a regular expression, so a separator such as "|" needs escaping.
        for (String part : src.split(separator)) {
            int eq = part.indexOf('=');
            // Parts with no "=" or with an empty key are skipped.
            if (eq <= 0) continue;
            String value = part.substring(eq + 1).trim();
            // Braces are stripped only when both ends have them: "{x}" becomes x, while "{x" stays
            // as it is.
            if (value.startsWith("{") && value.endsWith("}")) value = value.substring(1, value.length() - 1);
            try {
                json.put(part.substring(0, eq).trim(), value);
            } catch (JSONException ignored) {
                // keys are never null here
            }
        }
        return json;
    }
}
