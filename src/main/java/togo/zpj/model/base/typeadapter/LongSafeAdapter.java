/*
 * Gson adapter for Long fields. It turns an empty string or the text null into 0L and rejects
 * other non-numeric text as a JSON syntax error. Serialization writes the number unchanged.
 */
package togo.zpj.model.base.typeadapter;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class LongSafeAdapter implements JsonSerializer<Long>, JsonDeserializer<Long> {
    private static final String TAG = "LongSafeAdapter";

    @Override
    public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if ("".equals(json.getAsString()) || "null".equals(json.getAsString())) {
            Log.w(TAG, "定义为 Long 的字段接收到的却是空字符串/\"null\", 已安全转换为默认值 0L.");
            return 0L;
        }
        // A quoted "9223372036854775808", one past Long.MAX_VALUE, fails parsing and becomes a
        // JsonSyntaxException, as does any non-numeric text.
        try {
            return json.getAsLong();
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }

    @Override
    public JsonElement serialize(Long src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
