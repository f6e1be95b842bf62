/*
 * String holder for the "sdkLogin" report: an account name and a login type, sent as the report's
 * data by collectSDKLogin.
 */
package com.zaltador.collect.info.impl;

public class SDKLoginInfo {

    private String accountName;
    private String loginType;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
