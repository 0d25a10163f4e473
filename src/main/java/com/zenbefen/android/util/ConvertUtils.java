package com.zenbefen.android.util;

/** Lenient conversions of config and server values. */
public class ConvertUtils {

    /** "1" and "true" (any case, trimmed) are true; anything else, null included, is false. */
    public static boolean toBoolean(String value) {
        if (value == null) return false;
        String v = value.trim();
        return "1".equals(v) || "true".equalsIgnoreCase(v);
    }

    /** 0 when value is no number. */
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

    /** 0 when value is no number. */
    public static float toFloat(String value) {
        return toFloat(value, 0f);
    }

    public static float toFloat(String value, float def) {
        try {
            return Float.parseFloat(value.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** def for a missing (null or empty) value, else as toBoolean(value). */
    public static boolean toBoolean(String value, boolean def) {
        return value == null || value.trim().isEmpty() ? def : toBoolean(value);
    }
}
