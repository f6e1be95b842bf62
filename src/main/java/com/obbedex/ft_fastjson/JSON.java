package com.obbedex.ft_fastjson;

/** Repackaged fastjson name: hands on to com.alibaba.fastjson.JSON. */
public class JSON {

    public static String toJSONString(Object object) {
        return com.alibaba.fastjson.JSON.toJSONString(object);
    }
}
