package com.ft.plugin;

/** One account of the new account list (JSON under userList_new_L). */
public class NewAccountBean {
    public String kPassportInfoUserName;
    public String kPassportInfoToken;
    public String kPassportInfoUid;
    public String kPassportInfoUuid;
    public String kPassportInfoBindPhone;
    public String kPassportInfoMobilePhone;
    public String kPassportInfoLoginType;
    public Long kPassportInfoTime;
    public String kPassportInfoAccountType;
}
