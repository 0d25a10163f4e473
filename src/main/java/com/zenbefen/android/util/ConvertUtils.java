package com.zenbefen.android.util;

/** Lenient conversions of config and server values. */
public class ConvertUtils {

    /** "1" and "true" (any case, trimmed) are true; anything else, null included, is false. */
    public static boolean toBoolean(String value) {
        if (value == null) return false;
        String v = value.trim();
        return "1".equals(v) || "true".equalsIgnoreCase(v);
    }

    /** The number in value; 0 when it is none. */
    public static int toInt(String value) {
        return toInt(value, 0);
    }

    public static int toInt(String value, int def) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static float toFloat(String value, float def) {
        try {
            return Float.parseFloat(value.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
