/*
 * Plain holder of four string fields: a url, two strings of script data and a result. It has no
 * checks, and every field stays null until set.
 */
package com.zaltador.collect.info.impl;

public class CheckDomainResultInfo {

    private String url;
    private String pureJSData;
    private String jsPreviousData;
    private String result;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPureJSData() {
        return pureJSData;
    }

    public void setPureJSData(String pureJSData) {
        this.pureJSData = pureJSData;
    }

    public String getJsPreviousData() {
        return jsPreviousData;
    }

    public void setJsPreviousData(String jsPreviousData) {
        this.jsPreviousData = jsPreviousData;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
