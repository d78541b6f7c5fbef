package app.util;

import com.google.gson.Gson;

import java.util.Map;

/**
 * Converts loosely typed JSON data (a map parsed from a response) into a bean, and copies beans
 * through JSON.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * Returns null when the map is null or does not fit the bean.
     */
    public static <T> T fromMap(Map<String, Object> map, Class<T> clazz) {
        if (map == null) {
            return null;
        }
        try {
            return GSON.fromJson(GSON.toJsonTree(map), clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
