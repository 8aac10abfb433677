/*
 * Reads and writes single values in a named private preferences file, choosing the typed accessor
 * from the runtime type of the value or the default.
 */
package cn.com.dranomex.nationalreading.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存取SharedPreferences, 值的类型由传入的值(或默认值)决定: String, Integer, Boolean
 */
public class SharedPreferenceUtil {

    public static void saveData(Context context, String fileName, String key, Object data) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else {
            // Any other type, such as a Long, is stored as its toString text and so reads back as
            // a String.
            editor.putString(key, data == null ? null : data.toString());
        }
        // commit writes synchronously before returning.
        editor.commit();
    }

    public static Object getData(Context context, String fileName, String key, Object defValue) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        }
        // A key saved as an Integer or Boolean must be read back with a default of the same type;
        // reading it with a String default makes the platform throw ClassCastException.
        return sp.getString(key, defValue == null ? null : defValue.toString());
    }
}
