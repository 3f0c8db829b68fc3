/*
 * Gson adapter for Integer fields. It turns an empty string or the text null into 0 and rejects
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

public class IntegerSafeAdapter implements JsonSerializer<Integer>, JsonDeserializer<Integer> {
    private static final String TAG = "IntegerSafeAdapter";

    @Override
    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if ("".equals(json.getAsString()) || "null".equals(json.getAsString())) {
            Log.w(TAG, "定义为 Int 的字段接收到的却是空字符串/\"null\", 已安全转换为默认值 0.");
            return 0;
        }
        // A quoted "42" parses to 42. A quoted "3.5", or "3000000000", which is beyond int range,
        // fails Integer parsing and surfaces as a JsonSyntaxException.
        try {
            return json.getAsInt();
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }

    @Override
    public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
