/*
 * Formats a time given in milliseconds as a yyyy-MM-dd date in the device's default time zone.
 */
package cn.com.dranomex.nationalreading.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String getTimeStr(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }
}
