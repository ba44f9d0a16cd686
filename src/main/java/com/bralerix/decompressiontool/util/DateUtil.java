package com.bralerix.decompressiontool.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateUtil {
    /**
     * The date, written in pattern, as Unix seconds in the default time zone; 0 when it does not
     * parse.
     */
    public static long commonChangeUnixDate(String pattern, String date) {
        try {
            return new SimpleDateFormat(pattern).parse(date).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
