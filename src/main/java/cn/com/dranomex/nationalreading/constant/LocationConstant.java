/*
 * Process-wide mutable last position and address, starting at 0.0 and empty.
 */
package cn.com.dranomex.nationalreading.constant;

public class LocationConstant {
    public static double latitude=0.0;//纬度
    public static double longitude=0.0;//经度

    public static String locaaddress="";//地址信息
}
