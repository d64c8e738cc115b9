/*
 * Unwraps a response envelope for Gson, turning the "msg" field into T only on success.
 */
package com.rentarel.rentarel.retrofit;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * 统一解析返回结果：当 "code" 为 "0" 时将 "msg" 字段解析为目标类型，否则返回 null
 *
 * @param <T>
 */
public class RestDeserializer<T> implements JsonDeserializer<T> {
    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonElement contentObject = json.getAsJsonObject().get("msg");
        JsonElement contentError = json.getAsJsonObject().get("code");
        // A plain Gson without this adapter registered parses the inner fields, so parsing "msg"
        // cannot recurse back into this method.
        Gson gson = new Gson();
        // A missing "code" parses as null, which fails the check and yields null.
        return "0".equals(gson.fromJson(contentError, String.class)) ? gson.fromJson(contentObject, typeOfT) : null;
    }
}
