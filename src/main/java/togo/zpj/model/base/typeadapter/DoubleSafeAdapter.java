/*
 * Gson adapter for Double fields. It substitutes 0d when the server sends an empty string or the
 * text null, and reports any other non-numeric text as a JSON syntax error. Serialization writes
 * the number unchanged.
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

/**
    定义为 Double 的字段接收到的却是空字符串/"null", 使用默认值 0d.
*/

public class DoubleSafeAdapter implements JsonSerializer<Double>, JsonDeserializer<Double> {
    private static final String TAG = "DoubleSafeAdapter";

    @Override
    public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // 从""向obj对象转换，会抛错：com.google.gson.JsonSyntaxException，
        // 从"null"向原始类型转换也会抛错：java.lang.NumberFormatException
        if ("".equals(json.getAsString()) || "null".equals(json.getAsString())) {
            Log.w(TAG, "定义为 Double 的字段接收到的却是空字符串/\"null\", 已安全转换为默认值 0d.");
            return 0d;
        }
        // Quoted numbers are accepted too, so "3.5" and 3.5 both give 3.5. Text such as "abc"
        // makes Gson fail the whole parse instead of yielding a value.
        try {
            return json.getAsDouble();
        } catch (NumberFormatException e) {
            // 非数字内容按语法错误抛出
            throw new JsonSyntaxException(e);
        }
    }

    @Override
    public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
