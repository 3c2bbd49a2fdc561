/*
 * A login ticket result. The no-argument constructor makes a failed ticket with every field unset,
 * and the full constructor makes a successful one. NofPlatform keeps it in NofSDK only when isSuc
 * is true. No field but fcm changes after construction.
 */
package com.teldetro.game.sdk.verify;

/**
 * 服务端验证后的用户票据，NOFVerify.auth 的结果
 */
public class NofUToken {

    private boolean suc;
    private int userID;
    private String sdkUserID;
    private String username;
    private String sdkUserName;
    private String token;
    private String extension;
    private int isNew;
    private String fcm;

    // 验证失败
    public NofUToken() {
        this.suc = false;
    }

    /**
     * All seven values are taken as given, with no null or range check, and suc becomes true
     * regardless.
     */
    public NofUToken(int userID, String sdkUserID, String username, String sdkUserName, String token, String extension, int isNew) {
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.username = username;
        this.sdkUserName = sdkUserName;
        this.token = token;
        this.extension = extension;
        this.isNew = isNew;
        this.suc = true;
    }

    public boolean isSuc() {
        return suc;
    }

    public int getUserID() {
        return userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getUsername() {
        return username;
    }

    public String getSdkUsername() {
        return sdkUserName;
    }

    public int getIsNew() {
        return isNew;
    }

    public String getToken() {
        return token;
    }

    public void setFcm(String fcm) {
        this.fcm = fcm;
    }
}
