/*
 * Turns JSON text into an object of the given class with one shared Gson instance.
 */
package togo.zpj.Utils;

import android.text.TextUtils;

import com.google.gson.Gson;

public class BeanUtil {
    private static final Gson gson = new Gson();

    /**
     * JSON 转 bean；空字符串（如请求失败）返回 null
     */
    public static <T> T json2Bean(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Malformed JSON is not caught here, so Gson's JsonSyntaxException reaches the caller.
        return gson.fromJson(json, clazz);
    }
}
