/*
 * Collapses runs of commas to one and drops a leading and a trailing comma, so ",,a,,b," gives
 * "a,b" and ",,," gives "".
 */
package cn.com.dranomex.nationalreading.utils;

public class StringUtil {

    //去掉逗号列表中多余的逗号(连续的、开头和结尾的)
    public static String trimOne(String str) {
        String s = str.replaceAll(",+", ",");
        if (s.startsWith(",")) {
            s = s.substring(1);
        }
        if (s.endsWith(",")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }
}
