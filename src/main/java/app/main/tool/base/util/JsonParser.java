package app.main.tool.base.util;

import com.google.gson.Gson;

public class JsonParser {
    private static final JsonParser instance = new JsonParser();

    private final Gson gson = new Gson();

    public static JsonParser getInstance() {
        return instance;
    }

    /**
     * Null for null text.
     */
    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
