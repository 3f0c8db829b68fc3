/*
 * Typed read and write helpers over a separate private preferences file, "config", chosen by
 * comparing the simple class name of the value or default against five type names. setParam writes
 * with a synchronous commit, while clear and remove use apply.
 */
package togo.zpj.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    private static final String FILE_NAME = "config" ;//保存的文件名
    /**
     * Returns null and touches nothing for a null value; otherwise returns the simple class name.
     * Other types, e.g. a Double giving "Double", put nothing but still commit and return their
     * name.
     */
    public static String setParam(Context context, String key, Object object){
        if (object==null){
            return null;
        }
        String type = object.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME , Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        if ("String".equals(type)){
            edit.putString(key,(String)object);
        }else if("Integer".equals(type)){
            edit.putInt(key,(Integer)object);
        }else if("Boolean".equals(type)){
            edit.putBoolean(key,(Boolean) object);
        }else if("Float".equals(type)){
            edit.putFloat(key,(Float)object);
        }else if("Long".equals(type)){
            edit.putLong(key,(Long)object);
        }
        // commit blocks until the write reaches disk, unlike the apply used by clear and remove.
        edit.commit();
        return type;
    }

    /**
     * The default's type selects the getter; for an unsupported type, the default itself is
     * returned without reading the file.
     */
    public static Object getParam(Context context,String key,Object def){
        String type = def.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME , Context.MODE_PRIVATE);
        if ("String".equals(type)){
            return sp.getString(key,(String)def);
        }else if("Integer".equals(type)){
            return sp.getInt(key,(Integer)def );
        }else if("Boolean".equals(type)){
            return sp.getBoolean(key, (Boolean) def);
        }else if("Float".equals(type)){
            return sp.getFloat(key, (Float) def);
        }else if("Long".equals(type)){
            return sp.getLong(key, (Long) def);
        }
        return def;
    }

    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        edit.apply();
    }

    public static void remove(Context context,String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = sp.edit();
        edit.remove(key);
        edit.apply();
    }
}
