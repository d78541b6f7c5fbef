package app.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapUtils {

    /**
     * Map 转换成 List
     *
     * @param map 要转换的 Map
     * @param <T> 泛型
     */
    public static <T> List<T> toList(Map<String, T> map) {
        // A null or empty map yields a new empty list, never null.
        if (null == map || map.isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(map.values());
    }
}
