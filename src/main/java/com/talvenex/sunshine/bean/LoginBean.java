/*
 * Holds a login response: data for the signed-in user's profile, a code and message, and
 * subUserList of LoginChildData records.
 */
package com.talvenex.sunshine.bean;

import java.io.Serializable;
import java.util.List;

public class LoginBean implements Serializable {

    public String msg;
    public LoginData data;
    public int code;
    /**
     * subUserList sits at the top level beside data, not inside LoginData, so it is read from the
     * bean itself.
     */
    public List<LoginChildData> subUserList;

    /**
     * Both nested types are inner, not static, so each instance belongs to an enclosing LoginBean.
     */
    public class LoginData {

        public String appVersion;
        public String createTime;
        public String equipmentType;
        public String gender;
        public String iconImg;
        public String lastLoginTime;
        public String nickName;
        public int registerType;
        public String signature;
        public String userEmail;
        public String userId;
        public String userName;
        public String userPhone;
        /**
         * registerType and userType are plain ints, 0 when unset.
         */
        public int userType;

    }

    public class LoginChildData {

        public String createTime;
        public String creater;
        public int deflag;
        public String mergeTime;
        public String modifier;
        public String modifyTime;
        public String password;
        public int registerType;
        public String remark;
        public String sensitiveTime;
        public String userCode;
        public String userEmail;
        public String userId;
        public String userMainId;
        public String userPhone;
        public int userType;

    }
}
