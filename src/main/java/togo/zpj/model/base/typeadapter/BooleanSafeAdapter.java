/*
 * Gson adapter that reads Boolean fields leniently. It maps the numeric texts -1, 0 and 1 to
 * booleans and leaves anything else to Gson's own boolean reading. Serialization writes the value
 * as a plain JSON boolean.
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

import java.lang.reflect.Type;

public class BooleanSafeAdapter implements JsonSerializer<Boolean>, JsonDeserializer<Boolean> {
    private static final String TAG = "BooleanSafeAdapter";

    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsString gives the same text for a JSON number and a quoted string, so both 0 and "0"
        // become false.
        switch (json.getAsString()) {
            case "-1":
            case "0":
                Log.w(TAG, "定义为 Boolean 的字段接收到的却是 0/-1, 已安全转换为 false.");
                return false;
            case "1":
                Log.w(TAG, "定义为 Boolean 的字段接收到的却是 1, 已安全转换为 true.");
                return true;
            // getAsBoolean accepts a JSON boolean or the text true in any case. Anything else,
            // such as 2, 1.0 or "yes", yields false.
            default:
                try {
                    return json.getAsBoolean();
                } catch (NumberFormatException e) {
                    Log.e(TAG, e.getMessage());
                }

                return false;
        }
    }

    @Override
    public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
