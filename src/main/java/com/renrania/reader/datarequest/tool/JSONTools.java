package com.renrania.reader.datarequest.tool;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class JSONTools {
    private static final Gson GSON = new Gson();

    /**
     * The object the text holds, or null when it is empty or not a JSON object.
     */
    public static JSONObject buildJsonObject(String json) {
        try {
            return json == null ? null : new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The named field of a JSON object as text, or "" when there is none.
     */
    public static String getFieldValue(String json, String field) {
        JSONObject object = buildJsonObject(json);
        return object == null ? "" : object.optString(field);
    }

    public static String getJsonData(List<String> list) {
        return GSON.toJson(list);
    }

    public static <T> T parseJsonToList(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String parseMapToJson(Map<String, Object> map) {
        return GSON.toJson(map);
    }
}
