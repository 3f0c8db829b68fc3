/*
 * Gson deserializer that accepts List fields arriving in the wrong shape. An array is read element
 * by element, a single object is wrapped as a one-element list, and any other value yields an
 * empty list. It handles deserialization only.
 */
package togo.zpj.model.base.typeadapter;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListSafeAdapter implements JsonDeserializer<List<?>> {
    private static final String TAG = "ListSafeAdapter";

    @Override
    public List<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            // The element type is taken from the declared generic type. The field must therefore
            // be declared as List<Item>, not raw List, for this cast to succeed.
            Type itemType = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];

            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                list.add(context.deserialize(array.get(i), itemType));
            }
            return list;
        } else if (json.isJsonObject()) { // 原始字段类型为List, 但服务器返回的可能是Obj{}的形式.
            Type itemType = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];
            // singletonList and emptyList are immutable, unlike the ArrayList from the array
            // branch, so callers must not add to them.
            return Collections.singletonList(context.deserialize(json, itemType));
        } else {
            Log.w(TAG, "定义为 List 的字段接收到的却是");
            return Collections.emptyList();
        }
    }

}
