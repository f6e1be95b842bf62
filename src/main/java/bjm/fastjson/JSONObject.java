package bjm.fastjson;

/** Repackaged fastjson name: hands on to com.alibaba.fastjson.JSONObject. */
public class JSONObject extends com.alibaba.fastjson.JSONObject {
}
