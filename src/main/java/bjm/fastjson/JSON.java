package bjm.fastjson;

/** Repackaged fastjson name: hands on to com.alibaba.fastjson.JSON. */
public class JSON {

    public static String toJSONString(Object object) {
        return com.alibaba.fastjson.JSON.toJSONString(object);
    }

    public static <T> java.util.List<T> parseArray(String text, Class<T> clazz) {
        return com.alibaba.fastjson.JSON.parseArray(text, clazz);
    }

    /** The text's object as a {@link JSONObject}; null for empty text. */
    public static JSONObject parseObject(String text) {
        com.alibaba.fastjson.JSONObject parsed = com.alibaba.fastjson.JSON.parseObject(text);
        if (parsed == null) {
            return null;
        }
        JSONObject object = new JSONObject();
        object.putAll(parsed);
        return object;
    }
}
