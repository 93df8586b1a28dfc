/*
 * Maps each login method to a fixed auth path and hands the caller's body object to the inherited
 * sendPost, passing the returned String back as is.
 */
package com.talvenex.sunshine.api.login;

import com.talvenex.sunshine.api.BaseApi;

public class LoginApi extends BaseApi {
    public String login(Object arg) {
        new BaseApi() {
            @Override
            public String sendPost(String reqSubUrl, Object body) {
                return super.sendPost(reqSubUrl, body);
            }
        };

        return sendPost("ams/auth/login/email", arg);
    }

    public String getUserData(String agr) {
        // The argument is appended after userExtendInfo/, so "42" gives
        // /ams/user/userExtendInfo/42.
        return sendGet("/ams/user/userExtendInfo/"+agr);
    }

    public String loginbyWeixin(Object arg) {
        return sendPost("ams/auth/login/weChatApp", arg);
    }

    public String loginbyphonecode(Object arg) {
        return sendPost("ams/auth/login/phoneCode", arg);
    }

    public String loginbypassword(Object arg) {
        return sendPost("ams/auth/login/phone", arg);
    }


}
