/*
 * A free-form event held as a name string and a value string, sent as the "userDefined" report's
 * data by collectUserDefined.
 */
package com.zaltador.collect.info.impl;

public class UserDefinedInfo {

    private String eventName;
    private String eventValue;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventValue() {
        return eventValue;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }
}
