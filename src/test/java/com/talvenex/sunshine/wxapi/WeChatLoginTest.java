/*
 * Robolectric tests of WXEntryActivity, the screen WeChat's answers reach. answer wraps an SDK
 * response in the intent WeChat sends and opens the screen with it. A sign-in code goes through
 * two requests to WeChat's server, for the token and then the user info, then to the API server;
 * success saves the user and token, posts a MainApplication.LoginEvent and opens the main tabs.
 * weChatAnswers must come before answer: it swaps the static client of OkHttpUtils for one that
 * answers WeChat's requests here, and tearDown puts the saved client back. Config.TOKEN and
 * WXEntryActivity.authMode are static, so each test resets them.
 */
package com.talvenex.sunshine.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.pixplicity.easyprefs.library.Prefs;
import com.talvenex.sunshine.Host;
import com.talvenex.sunshine.MainApplication;
import com.talvenex.sunshine.R;
import com.talvenex.sunshine.api.BaseApi;
import com.talvenex.sunshine.model.LocalUser;
import com.talvenex.sunshine.ui.main.MainTabsActivity;
import com.talvenex.sunshine.ui.splash.MainActivity;
import com.talvenex.sunshine.utils.Config;
import com.talvenex.sunshine.utils.OkHttpUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    private static final String USER_INFO = "{\"openid\":\"openid-1\",\"nickname\":\"阳光读者\",\"sex\":1,"
            + "\"headimgurl\":\"http://127.0.0.1/h.png\",\"unionid\":\"oUnion-u1001\"}";

    /**
     * Every LoginEvent posted while the test is registered lands here through onLogin; an empty
     * list means no login was announced.
     */
    private final List<Object> logins = new ArrayList<>();
    /** What the app asked WeChat's server, when weChatAnswers(...) answers for it. */
    private final List<String> asked = new ArrayList<>();
    /**
     * The client of OkHttpUtils before weChatAnswers swapped it; null when the test did not swap
     * it, and tearDown then leaves the client alone.
     */
    private OkHttpClient weChatClient;

    @Subscribe
    public void onLogin(MainApplication.LoginEvent event) {
        logins.add(event);
    }

    @Before
    public void setUp() {
        Host.server();
        Config.TOKEN = "";
        WXEntryActivity.authMode = 0;
        // Registering on EventBus is what lets onLogin collect into logins; tearDown unregisters,
        // so a later test does not keep this instance subscribed.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        if (weChatClient != null) {
            client().set(null, weChatClient);
        }
        Config.TOKEN = "";
    }

    /**
     * WeChat's answer as WeChat delivers it to WXEntryActivity: the response's bundle in an intent with WeChat's
     * token and the checksum the SDK's handleIntent checks (computed by the SDK's own function).
     */
    private static WXEntryActivity answer(BaseResp resp) {
        Bundle extras = new Bundle();
        // The response writes its fields, error code, code and state among them, into the bundle
        // that the intent then carries.
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        Intent intent = new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x28000000)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x28000000, "com.tencent.mm"));
        return Host.open(WXEntryActivity.class, intent);
    }

    private static SendAuth.Resp auth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // Every sign-in answer built here carries the state "wechat_login".
        resp.state = "wechat_login";
        return resp;
    }

    private static Field client() throws Exception {
        // The field is private, so it is opened through reflection; get(null) and set(null, ...)
        // work on it because it is static.
        Field field = OkHttpUtils.class.getDeclaredField("client");
        field.setAccessible(true);
        return field;
    }

    /**
     * WeChat's own server (api.weixin.qq.com) is not here, so its two answers come from this test: the code's
     * token, then the given user info.
     */
    private void weChatAnswers(String userInfo) throws Exception {
        weChatClient = (OkHttpClient) client().get(null);
        // The new client comes from newBuilder on the saved one and adds an interceptor that
        // returns a made-up 200 JSON answer without touching the network: any address containing
        // /sns/oauth2/access_token gets the token AT-1 for openid-1, and every other request
        // through this client gets userInfo.
        client().set(null, weChatClient.newBuilder().addInterceptor(chain -> {
            String url = chain.request().url().toString();
            asked.add(url);
            String body = url.contains("/sns/oauth2/access_token")
                    ? "{\"access_token\":\"AT-1\",\"expires_in\":7200,\"openid\":\"openid-1\",\"unionid\":\"oUnion-u1001\"}"
                    : userInfo;
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.get("application/json"), body)).build();
        }).build());
    }

    private static List<LocalUser> users() {
        return ((MainApplication) RuntimeEnvironment.getApplication()).getDaoSession().getLocalUserDao().loadAll();
    }

    @Test
    public void aCodeFromWeChatAsksWeChatForItsTokenWhichCannotBeReachedHere() {
        // No weChatAnswers here, so the token request goes out through the real client to WeChat's
        // host, which cannot be reached.
        WXEntryActivity entry = answer(auth(BaseResp.ErrCode.ERR_OK, "code-1"));
        // how soon the lookup of WeChat's host fails depends on the machine's resolver: allow a minute
        long end = System.currentTimeMillis() + 60_000;
        // Host.run is advanced 50 ms at a time until the screen finishes or the minute is up; the
        // assertion after the loop fails if it timed out.
        while (!entry.isFinishing() && System.currentTimeMillis() < end) {
            Host.run(50);
        }
        assertTrue(entry.isFinishing());
        // weixintext1 is shown at some point in the flow, while weixintext8 is the last toast
        // shown.
        assertTrue(ShadowToast.showedToast(entry.getString(R.string.weixintext1)));
        assertEquals(entry.getString(R.string.weixintext8), Host.toast());
        // Nothing reached the API server login, so no user, no token and no event.
        assertEquals(List.of(), users());
        assertEquals("", Config.TOKEN);
        assertEquals(List.of(), logins);
    }

    /** With WeChat's answers the login runs against the API server: login/weChatApp, userExtendInfo, the saved user. */
    @Test
    public void withWeChatsAnswersTheCodeLogsInSavesTheUserAndOpensTheMainTabs() throws Exception {
        weChatAnswers(USER_INFO);
        WXEntryActivity entry = answer(auth(BaseResp.ErrCode.ERR_OK, "code-2"));
        Host.until("the main tabs", () -> entry.isFinishing());
        // The first request to WeChat carries the code from the answer; the second asks for the
        // user info with the token and openid that the first answer returned.
        assertTrue(asked.get(0).contains("code=code-2"));
        assertTrue(asked.get(1).contains("access_token=AT-1&openid=openid-1"));
        assertEquals(entry.getString(R.string.status_login_success), Host.toast());
        assertEquals(MainTabsActivity.class.getName(), Host.started().getComponent().getClassName());
        assertEquals(1, logins.size());
        // The saved token carries the "Bearer " prefix and is stored under "token" as well.
        assertTrue(Config.TOKEN.startsWith("Bearer "));
        assertEquals(Config.TOKEN, Prefs.getString("token", ""));
        // The saved user's id, name, signature and email come from the API server's answers, not
        // from USER_INFO, whose nickname differs.
        LocalUser user = users().get(0);
        assertEquals("u1001", user.getUserId());
        assertEquals("sunshine_reader", user.getUserName());
        assertEquals("关注身边事", user.getSignature());
        assertEquals("reader@example.com", user.getUserEmail());
    }

    /** WeChat answers the user info with an error: the login stops at WeChat's failure, no login (nor its refusal) follows. */
    @Test
    public void aUserInfoErrorFromWeChatStopsTheLogin() throws Exception {
        // WeChat's error object stands in for the user info, so the second request fails on its
        // content, not on the network.
        weChatAnswers("{\"errcode\":40003,\"errmsg\":\"invalid openid\"}");
        WXEntryActivity entry = answer(auth(BaseResp.ErrCode.ERR_OK, "code-3"));
        Host.until("the failure", () -> entry.getString(R.string.wechat_authorization_failed).equals(Host.toast()));
        // The failure toast can come before the screen finishes, so a further second is given.
        Host.run(1000);
        assertTrue(entry.isFinishing());
        // The failure text from a refused API login does not appear on the screen, so the login
        // request was never answered with a refusal.
        assertFalse(Host.texts(entry.getWindow().getDecorView()).contains(entry.getString(R.string.failure)));
        assertEquals(List.of(), users());
        assertEquals(List.of(), logins);
    }

    /** The API server cannot be reached for the login: the failure is shown and the screen closes. */
    @Test
    public void aLoginTheApiServerDoesNotAnswerShowsTheFailureAndCloses() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            // The socket takes a free port and is closed when the try block ends, so the API
            // address points at a port that nothing listens on any more.
            BaseApi.API_DOMAIN = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        weChatAnswers(USER_INFO);
        WXEntryActivity entry = answer(auth(BaseResp.ErrCode.ERR_OK, "code-4"));
        Host.until("the screen closed", () -> entry.isFinishing());
        assertTrue(Host.texts(entry.getWindow().getDecorView()).contains(entry.getString(R.string.error_network_request)));
        assertEquals(List.of(), users());
        assertEquals("", Config.TOKEN);
        assertEquals(List.of(), logins);
    }

    /** A WeChat login sent with a saved token that has expired: the user is signed out and sent to the main screen. */
    @Test
    public void aLoginWithAnExpiredSavedTokenSignsOutToTheMainScreen() throws Exception {
        // A token the API server never issued, saved both in Config and in the preferences as a
        // signed-in user's would be.
        Config.TOKEN = "Bearer 0000000000000000000000000000000a";
        Prefs.putString("token", Config.TOKEN);
        weChatAnswers(USER_INFO);
        WXEntryActivity entry = answer(auth(BaseResp.ErrCode.ERR_OK, "code-5"));
        Intent[] main = new Intent[1];
        // The first started intent is captured as soon as there is one.
        Host.until("the main screen", () -> (main[0] = Host.started()) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        assertEquals("登录已失效，请重新登录", main[0].getStringExtra("msg"));
        assertEquals("", Config.TOKEN);
        assertEquals("", Prefs.getString("token", "?"));
        Host.until("the screen closed", () -> entry.isFinishing());
        assertEquals(List.of(), logins);
    }

    @Test
    public void cancelledOrDeniedSignInAndShareAnswersCloseWithTheirToast() {
        // A cancelled or denied sign-in finishes the screen without waiting, so the checks follow
        // answer directly.
        WXEntryActivity entry = answer(auth(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        assertTrue(entry.isFinishing());
        assertEquals(entry.getString(R.string.weixintext3), Host.toast());
        entry = answer(auth(BaseResp.ErrCode.ERR_AUTH_DENIED, null));
        assertTrue(entry.isFinishing());
        assertEquals(entry.getString(R.string.weixintext2), Host.toast());

        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        // A successful share is told apart from a sign-in by its response type and closes with
        // weixintext4.
        entry = answer(shared);
        assertTrue(entry.isFinishing());
        assertEquals(entry.getString(R.string.weixintext4), Host.toast());
        assertEquals(List.of(), users());
        // None of these answers starts another screen or saves a user.
        assertNull(Host.started());
    }
}
