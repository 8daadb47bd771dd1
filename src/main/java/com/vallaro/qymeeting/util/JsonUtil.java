/*
 * Wraps one shared Gson instance whose Date adapter reads dates as millisecond numbers, and parses
 * strings into objects, lists or single values. resultData rewrites a BaseBean's d field to text
 * before binding. Both getList variants read an array, top-level or under a key, through toList,
 * and readjsonString reads one value as text. Blank input yields null, an empty list or "" rather
 * than an exception; malformed JSON still throws from JsonParser.
 */
package com.vallaro.qymeeting.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.vallaro.qymeeting.model.BaseBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * JSON 解析（Gson）；日期以毫秒数传输
 */
public class JsonUtil {

    /**
     * A date field must hold a JSON number; a date string fails in getAsLong.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, typeOfT, context) -> new Date(json.getAsLong()))
            .create();

    /**
     * 解析为对象；BaseBean 的 d 无论是对象、数组还是字符串都以 JSON 文本保存
     */
    public static <T> T resultData(String json, Class<T> cls) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        JsonElement element = JsonParser.parseString(json);
        if (BaseBean.class.isAssignableFrom(cls) && element.isJsonObject()) {
            JsonObject obj = element.getAsJsonObject();
            JsonElement d = obj.get("d");
            // Non-string d values are replaced by their JSON text: {"d":{"id":1}} gets d as the
            // string {"id":1}, [1,2] becomes "[1,2]", and the number 5 becomes "5"; strings and
            // null stay as they are.
            if (d != null && !d.isJsonNull() && !(d.isJsonPrimitive() && d.getAsJsonPrimitive().isString())) {
                obj.add("d", new JsonPrimitive(d.toString()));
            }
        }
        return gson.fromJson(element, cls);
    }

    /**
     * 解析 JSON 数组
     */
    public static <T> List<T> getList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        if (json == null || json.trim().length() == 0) {
            return list;
        }
        return toList(JsonParser.parseString(json), cls);
    }

    /**
     * 解析 JSON 对象中 key 下的数组
     */
    public static <T> List<T> getList(String json, Class<T> cls, String key) {
        if (json == null || json.trim().length() == 0) {
            return new ArrayList<>();
        }
        JsonElement element = JsonParser.parseString(json);
        if (!element.isJsonObject()) {
            return new ArrayList<>();
        }
        return toList(element.getAsJsonObject().get(key), cls);
    }

    private static <T> List<T> toList(JsonElement element, Class<T> cls) {
        List<T> list = new ArrayList<>();
        // A missing key or a value that is not an array gives an empty list; each element is bound
        // on its own.
        if (element == null || !element.isJsonArray()) {
            return list;
        }
        JsonArray array = element.getAsJsonArray();
        for (JsonElement item : array) {
            list.add(gson.fromJson(item, cls));
        }
        return list;
    }

    /**
     * 读取 JSON 对象中 key 的字符串值，没有时为 ""
     */
    public static String readjsonString(String key, String json) {
        if (json == null || json.trim().length() == 0) {
            return "";
        }
        JsonElement element = JsonParser.parseString(json);
        if (!element.isJsonObject()) {
            return "";
        }
        JsonElement value = element.getAsJsonObject().get(key);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        // Strings come back unquoted, numbers and booleans as their text, and objects and arrays
        // as JSON text; {"n":5} read with "n" gives "5".
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
