/*
 * Formats times with the China locale in the device's time zone: server times in seconds become
 * yyyy-MM-dd dates, and the current time becomes a digits-only stamp down to milliseconds.
 */
package cn.com.dranomex.nationalreading.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatTool {

    //服务器时间(秒) -> 日期
    public static String getDateFormat(long time) {
        // Date takes milliseconds, hence the factor of 1000.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time * 1000));
    }

    //当前时间, 用作文件名
    public static String getTimeFormat() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
    }
}
