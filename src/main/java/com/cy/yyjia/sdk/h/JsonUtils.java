/*
 * Turns JSON text into objects with one shared Gson. jsonToList parses a top-level array and maps
 * each element to cls in order.
 */
package com.cy.yyjia.sdk.h;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON 解析（Gson）
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        // Text that is not an array makes getAsJsonArray throw; an empty array gives an empty
        // list.
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(GSON.fromJson(element, cls));
        }
        return list;
    }

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
