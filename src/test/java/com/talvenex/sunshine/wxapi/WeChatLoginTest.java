package com.talvenex.sunshine.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.pixplicity.easyprefs.library.Prefs;
import com.talvenex.sunshine.Host;
import com.talvenex.sunshine.MainApplication;
import com.talvenex.sunshine.R;
import com.talvenex.sunshine.model.LocalUser;
import com.talvenex.sunshine.ui.main.MainTabsActivity;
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
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    private final List<Object> logins = new ArrayList<>();

    @Subscribe
    public void onLogin(MainApplication.LoginEvent event) {
        logins.add(event);
    }

    @Before
    public void setUp() {
        Host.server();
        Config.TOKEN = "";
        WXEntryActivity.nnnumber = 0;
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        Config.TOKEN = "";
    }

    /**
     * WeChat's answer as WeChat delivers it to WXEntryActivity: the response's bundle in an intent with WeChat's
     * token and the checksum the SDK's handleIntent checks (computed by the SDK's own function).
     */
    private static WXEntryActivity answer(BaseResp resp) {
        Bundle extras = new Bundle();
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
        resp.state = "wechat_login";
        return resp;
    }

    private static List<LocalUser> users() {
        return ((MainApplication) RuntimeEnvironment.getApplication()).getDaoSession().getLocalUserDao().loadAll();
    }

    @Test
    public void aCodeFromWeChatAsksWeChatForItsTokenWhichCannotBeReachedHere() {
        WXEntryActivity entry = answer(auth(BaseResp.ErrCode.ERR_OK, "code-1"));
        // how soon the lookup of WeChat's host fails depends on the machine's resolver: allow a minute
        long end = System.currentTimeMillis() + 60_000;
        while (!entry.isFinishing() && System.currentTimeMillis() < end) {
            Host.run(50);
        }
        assertTrue(entry.isFinishing());
        assertTrue(ShadowToast.showedToast(entry.getString(R.string.weixintext1)));
        assertEquals(entry.getString(R.string.weixintext8), Host.toast());
        assertEquals(List.of(), users());
        assertEquals("", Config.TOKEN);
        assertEquals(List.of(), logins);
    }

    /**
     * WeChat's own server (api.weixin.qq.com) is not here, so its two answers come from this test; the login
     * itself then runs against the API server: login/weChatApp, userExtendInfo, the saved user and LoginEvent.
     */
    @Test
    public void withWeChatsAnswersTheCodeLogsInSavesTheUserAndOpensTheMainTabs() throws Exception {
        List<String> asked = new ArrayList<>();
        Field field = OkHttpUtils.class.getDeclaredField("client");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(null);
        field.set(null, client.newBuilder().addInterceptor(chain -> {
            String url = chain.request().url().toString();
            asked.add(url);
            String body = url.contains("/sns/oauth2/access_token")
                    ? "{\"access_token\":\"AT-1\",\"expires_in\":7200,\"openid\":\"openid-1\",\"unionid\":\"oUnion-u1001\"}"
                    : "{\"openid\":\"openid-1\",\"nickname\":\"阳光读者\",\"sex\":1,\"headimgurl\":\"http://127.0.0.1/h.png\",\"unionid\":\"oUnion-u1001\"}";
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.get("application/json"), body)).build();
        }).build());
        try {
            WXEntryActivity entry = answer(auth(BaseResp.ErrCode.ERR_OK, "code-2"));
            Host.until("the main tabs", () -> entry.isFinishing());
            assertTrue(asked.get(0).contains("code=code-2"));
            assertTrue(asked.get(1).contains("access_token=AT-1&openid=openid-1"));
            assertEquals(entry.getString(R.string.status_login_success), Host.toast());
            assertEquals(MainTabsActivity.class.getName(), Host.started().getComponent().getClassName());
            assertEquals(1, logins.size());
            assertTrue(Config.TOKEN.startsWith("Bearer "));
            assertEquals(Config.TOKEN, Prefs.getString("token", ""));
            LocalUser user = users().get(0);
            assertEquals("u1001", user.getUserId());
            assertEquals("sunshine_reader", user.getUserName());
            assertEquals("关注身边事", user.getSignature());
            assertEquals("reader@example.com", user.getUserEmail());
        } finally {
            field.set(null, client);
        }
    }

    @Test
    public void cancelledOrDeniedSignInAndShareAnswersCloseWithTheirToast() {
        WXEntryActivity entry = answer(auth(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        assertTrue(entry.isFinishing());
        assertEquals(entry.getString(R.string.weixintext3), Host.toast());
        entry = answer(auth(BaseResp.ErrCode.ERR_AUTH_DENIED, null));
        assertTrue(entry.isFinishing());
        assertEquals(entry.getString(R.string.weixintext2), Host.toast());

        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        entry = answer(shared);
        assertTrue(entry.isFinishing());
        assertEquals(entry.getString(R.string.weixintext4), Host.toast());
        assertEquals(List.of(), users());
        assertNull(Host.started());
    }
}
