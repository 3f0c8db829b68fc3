/*
 * Gson adapter for Float fields. It turns an empty string or the text null into 0f and rejects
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

public class FloatSafeAdapter implements JsonSerializer<Float>, JsonDeserializer<Float> {
    private static final String TAG = "FloatSafeAdapter";

    @Override
    public Float deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        // Both texts would make getAsFloat throw NumberFormatException, so they are checked first
        // and mapped to 0f.
        if ("".equals(json.getAsString()) || "null".equals(json.getAsString())) {
            Log.w(TAG, "定义为 Float 的字段接收到的却是空字符串/\"null\", 已安全转换为默认值 0f.");
            return 0f;
        }
        // Any other unparsable text, such as "1,5", ends up as a JsonSyntaxException.
        try {
            return json.getAsFloat();
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }

    @Override
    public JsonElement serialize(Float src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
