/*
 * Channel and device id for the "start" report that collectStart sends. Utils also holds one of
 * these in its static startInfo field.
 */
package com.zaltador.collect.info.impl;

public class StartInfo {

    private String channel;
    private String deviceId;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
