/*
 * Entity for the signed-in user stored on the device: a numeric row key plus five optional text
 * fields, copied to and from LOCAL_USER by LocalUserDao in the same field order as the full
 * constructor.
 */
package com.talvenex.sunshine.model;

/**
 * 本地保存的登录用户。表 LOCAL_USER，由 LocalUserDao 读写；退出登录时清空。
 */
public class LocalUser {

    /**
     * Primitive, so it defaults to 0 for a new instance and the DAO binds it as the key unchanged.
     */
    private long id;
    /**
     * A text id separate from the numeric row key id; nothing in this class links the two.
     */
    private String userId;
    private String userName;
    private String signature;
    private String iconImg;
    private String userEmail;

    public LocalUser() {
    }

    public LocalUser(long id, String userId, String userName, String signature, String iconImg, String userEmail) {
        this.id = id;
        this.userId = userId;
        this.userName = userName;
        this.signature = signature;
        this.iconImg = iconImg;
        this.userEmail = userEmail;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getIconImg() {
        return iconImg;
    }

    public void setIconImg(String iconImg) {
        this.iconImg = iconImg;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }
}
