package com.obbedex.ft_fastjson;

import java.util.Map;

/** Repackaged fastjson name: hands on to com.alibaba.fastjson.JSONObject. */
public class JSONObject extends com.alibaba.fastjson.JSONObject {

    public JSONObject(Map<String, Object> map) {
        super(map);
    }
}
