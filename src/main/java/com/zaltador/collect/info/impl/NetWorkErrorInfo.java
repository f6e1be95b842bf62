/*
 * Carries a url, an error code and an error message, all as strings, into the "netWorkError"
 * report. ProxyCollect serializes it with fastjson as that report's data.
 */
package com.zaltador.collect.info.impl;

public class NetWorkErrorInfo {

    private String url;
    private String errorCode;
    private String errorMsg;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
