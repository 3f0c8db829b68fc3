/*
 * Static helpers over one private SharedPreferences file named by FILE_NAME, opened afresh from
 * the given Context on every call. put picks the typed setter from the value's runtime class, and
 * get picks the typed getter from the default's runtime class, so a key must be read back with a
 * default of the type it was written as. Writes, removals and clears go through apply, so memory
 * updates at once and the disk write happens in the background.
 */
package togo.zpj.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import java.util.Map;

/*************************************************************
 * SP.put(this,"key","value");
 * SP.get(this,"key","defaudlt");
 * ***********************************************************
 */


public class SP {

    /**
     * Public and not final, so reassigning it redirects every later call in this class to another
     * file.
     */
    public static String FILE_NAME = "share_data";


    /**
     * 存储
     */
    public static void put(Context context, String key, Object object) {

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Checked in order String, Integer, Boolean, Float, Long; anything else, e.g. a Double
        // 3.5, is stored as its toString "3.5" and can then only be read with a String default.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }
        // apply updates the in-memory copy immediately and writes to disk asynchronously,
        // reporting no result.
        editor.apply();
    }


    @NonNull
    public static Object get(Context context, String key, Object defaultObjct) {
// 动态根据defaultObjct类型返回相应类型的值
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        // The default's class chooses the getter; if the key was stored with another type,
        // SharedPreferences throws ClassCastException, e.g. get(ctx, "k", 0) after put(ctx, "k",
        // "a").
        if (defaultObjct instanceof String) {
            return sp.getString(key, (String) defaultObjct);
        } else if (defaultObjct instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObjct);
        } else if (defaultObjct instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObjct);
        } else if (defaultObjct instanceof Float) {
            return sp.getFloat(key, (Float) defaultObjct);
        } else if (defaultObjct instanceof Long) {
            return sp.getLong(key, (Long) defaultObjct);
        }
        // Reached for any other default type, such as a Double, without reading the file.
        return null;
    }

    /*** 移除某种值的字段的方法*/
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();
    }

    /***清除所有数据*/

    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

    /*** 查询某个字段是否存在*/

    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        // True for any stored type, since the check is by key only.
        return sp.contains(key);
    }

    /*** 返回所有的键值对
     */

    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        return sp.getAll();
    }
}
