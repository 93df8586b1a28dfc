/*
 * Holds a login result whose data gives userId, tokenPrefix and token as separate Strings.
 */
package com.talvenex.sunshine.bean;

public class LoginStatus {


    public String msg;
    public LoginToken data;
    public int code;

    public class LoginToken {

        public String userId;
        public String tokenPrefix;
        public String token;

    }
}
