/*
 * Gson adapter that reads String fields from any JSON primitive. When the value cannot be read as
 * text, it returns null instead of failing the parse. Serialization writes a plain JSON string.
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

public class StringSafeAdapter implements JsonSerializer<String>, JsonDeserializer<String> {
    private static final String TAG = "StringSafeAdapter";

    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Numbers and booleans come back as their text, so 12 becomes "12". A JSON object makes
        // getAsString throw, so the error is logged and the field is left null.
        try {
            return json.getAsString();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return null;
    }

    @Override
    public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
