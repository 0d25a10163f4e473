package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.util.CustomToast;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/** Checks the content server's replies. */
public class ValidateHelper {

    /**
     * A usable reply is a JSON array, or a JSON object that is not an error object
     * ({"ErrorCode": ..., "ErrorText": ...}); the error text of an error object is shown.
     */
    public static boolean isValidData(Context context, String response) {
        if (TextUtils.isEmpty(response)) return false;
        try {
            Object value = new JSONTokener(response).nextValue();
            if (value instanceof JSONArray) return true;
            if (!(value instanceof JSONObject)) return false;
            JSONObject object = (JSONObject) value;
            if (!object.has("ErrorCode") && !object.has("ErrorText")) return true;
            CustomToast.showToast(context, object.optString("ErrorText"));
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /** Tells the user that a request failed: no connection, or the load failed. */
    public static void showFailureError(Context context, String error) {
        CustomToast.showToast(context, context.getString(
                Util.isConnected() ? R.string.factory_load_failure : R.string.factory_no_connection));
    }
}
