/*
 * Holds a url and its consume time, both as strings, for the "netWorkConsume" report that
 * collectNetWorkConsumeTime sends.
 */
package com.zaltador.collect.info.impl;

public class NetWorkConsumeInfo {

    private String url;
    private String consumeTime;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getConsumeTime() {
        return consumeTime;
    }

    public void setConsumeTime(String consumeTime) {
        this.consumeTime = consumeTime;
    }
}
