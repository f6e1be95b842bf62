/*
 * Plain holder of a download url and its status string, null until set.
 */
package com.zaltador.collect.info.impl;

public class GameDownloadInfo {

    private String url;
    private String status;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
