package com.zenbefen.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date texts of the schedules. */
public class DataConvertUtil {

    /** time rewritten in pattern (time read in that pattern, or as yyyy-MM-dd HH:mm:ss); time itself when unreadable. */
    public static String formatTime(String time, String pattern) {
        for (String in : new String[]{pattern, "yyyy-MM-dd HH:mm:ss"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).format(new SimpleDateFormat(in, Locale.CHINA).parse(time));
            } catch (ParseException | RuntimeException e) {
                // try the next form
            }
        }
        return time;
    }

    public static String getNowTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /** Whether t1 is later than t2 (both in pattern); false when either is unreadable. */
    public static boolean compareTime(String t1, String t2, String pattern) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
            return f.parse(t1).after(f.parse(t2));
        } catch (ParseException | RuntimeException e) {
            return false;
        }
    }
}
