/*
 * Receives WeChat SDK callbacks. A share result shows a toast and closes the screen. An
 * authorization result starts a chain: the returned code is traded for an access token, the WeChat
 * profile is fetched, and then, depending on the static authMode, the app either logs in or binds
 * through its login API, or asks the server to split the account. The two WeChat HTTP steps run
 * through OkHttpUtils callbacks, while the app-server steps run on a fresh worker thread whose
 * outcomes are posted as numbered Messages to mHandler. The handler hides the loading view, shows
 * feedback, updates Config, Prefs and the local database as needed, and finishes the activity.
 */
package com.talvenex.sunshine.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.talvenex.sunshine.BaseActivity;
import com.talvenex.sunshine.MainApplication;
import com.talvenex.sunshine.R;
import com.talvenex.sunshine.api.BaseApi;
import com.talvenex.sunshine.api.login.LoginApi;
import com.talvenex.sunshine.bean.LoginBean;
import com.talvenex.sunshine.bean.LoginStatus;
import com.talvenex.sunshine.bean.LogoutBean;
import com.talvenex.sunshine.model.DaoMaster;
import com.talvenex.sunshine.model.DaoSession;
import com.talvenex.sunshine.model.LocalUser;
import com.talvenex.sunshine.ui.main.MainTabsActivity;
import com.talvenex.sunshine.utils.BaseCallback;
import com.talvenex.sunshine.utils.CommonUtils;
import com.talvenex.sunshine.utils.Config;
import com.talvenex.sunshine.utils.ErrcodeUtils;
import com.talvenex.sunshine.utils.OkHttpClientManager;
import com.talvenex.sunshine.utils.OkHttpUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Created in onCreate, where it hands the launching intent to the SDK, which then calls onReq
     * or onResp on this activity.
     */
    private IWXAPI iwxapi;    //微信api

    /**
     * 0 代表登录成功
     * 1 代表请求失败，显示错误信息
     * 2 代表解绑失败
     * 3 代表解绑成功
     * 4 代表绑定成功
     * 5 代表显示提示信息后关闭
     */
    private Handler mHandler = new Handler() {
        // Runs on the thread that created mHandler while the activity was constructed, so results
        // from the worker thread reach the UI only through here. Branch 4 finishes at once with no
        // toast; the other branches finish after a delay of 500 ms, or 1500 ms for branch 1.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                hideLoading();
                showToast(WXEntryActivity.this, getStr(R.string.status_login_success));
                // The worker has already stored the token and the local user row before sending
                // message 0, so EventBus subscribers see the new session.
                EventBus.getDefault().post(new MainApplication.LoginEvent());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Message 0 comes only from modes 0 and 1: mode 1 returns to the screen
                        // that started the login, and mode 0 replaces this activity with
                        // MainTabsActivity.
                        if (authMode == 1) {
                            finish();
                        } else {
                            finishWithNextActivity(MainTabsActivity.class);
                        }
                    }
                }, 500);
            } else if (msg.what == 1) {
                hideLoading();
                // msg.obj is the text ErrcodeUtils built from the server code and message; without
                // it, only the delayed finish happens.
                if (null != msg.obj) {
                    showErrMsg(getStr(R.string.failure), (String) msg.obj);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1500);
            } else if (msg.what == 2) {

                hideLoading();
                ToastUtils.showShort(getResources().getString(R.string.consolidated_sfail));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
            } else if (msg.what == 3) {
                hideLoading();
                ToastUtils.showShort(getResources().getString(R.string.unbinding_success));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //退出登录
                        DaoMaster daoMaster = ((MainApplication) getApplication()).getDaoMaster();
                        // Dropping and recreating every table empties the local database, and
                        // blanking both Config.TOKEN and the saved token ends the session, so the
                        // LoginEvent below announces a signed-out state.
                        DaoMaster.dropAllTables(daoMaster.getDatabase(), true);
                        DaoMaster.createAllTables(daoMaster.getDatabase(), true);
                        Config.TOKEN = "";
                        Prefs.putString("token", "");
                        EventBus.getDefault().post(new MainApplication.LoginEvent());
                        finish();
                    }
                }, 500);


            } else if (msg.what == 4) {
                // lb1 was assigned on the worker thread before message 4 was sent, so this
                // publishes the freshly fetched user data to Config.
                Config.userBean1 = lb1;
                hideLoading();
                finish();
            } else if (msg.what == 5) {
                hideLoading();
                // msg.obj must be a String; every sender of message 5 passes a resource string.
                ToastUtils.showShort((String) msg.obj);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);

            }
        }
    };


    /**
     * Compared with baseResp.getType() in onResp: a response of this type is handled as a login,
     * and every other type as a share result.
     */
    public int WX_LOGIN = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // The SDK parses the intent the WeChat app launched this activity with and delivers the
        // result to onResp or onReq.
        iwxapi.handleIntent(getIntent(), this);
        Intent intent = getIntent();
        intent.getAction();
        intent.getData();

    }


    /**
     * Requests from WeChat are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }
    @Override
    public void onResp(BaseResp baseResp) {
        System.out.println("------------------------" + baseResp.getType());

        if (baseResp.getType() == WX_LOGIN) {
            System.out.println("------------登陆回调------------");
            // The cast relies on WX_LOGIN matching the type the SDK uses for authorization
            // responses.
            resp = (SendAuth.Resp) baseResp;
            System.out.println("------------登陆回调的结果------------：" + new Gson().toJson(resp));
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // resp.code is the authorization code; this local shadows the field of the
                    // same name, which getAccessToken sets.
                    String code = String.valueOf(resp.code);
                    //同意授权后得到code
                    // 通过code获取授权，token和openid
                    if (authMode != 4)
                        Toast.makeText(this, getResources().getString(R.string.weixintext1), Toast.LENGTH_LONG).show();
                    // Mode 4 skips the progress toast above; getAccessToken stores the code and
                    // starts the token exchange.
                    getAccessToken(code);

                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // 用户取消
                    Toast.makeText(this, getResources().getString(R.string.weixintext3), Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    // 用户拒绝授权
                    Toast.makeText(this, getResources().getString(R.string.weixintext2), Toast.LENGTH_LONG).show();
                    finish();
                    break;
                // Any other error code closes the screen without a message.
                default:
                    // 返回默认的
                    finish();
            }

        } else {
            //用于分享时跳转到此界面
            System.out.println("------------分享回调------------");
            // The dialog from CommonUtils is closed first; error codes other than the three below
            // get no toast, and the activity finishes in every case.
            CommonUtils.closeDialog();
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Toast.makeText(this, getResources().getString(R.string.weixintext6), Toast.LENGTH_LONG).show();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(this, getResources().getString(R.string.weixintext5), Toast.LENGTH_LONG).show();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    Toast.makeText(this, getResources().getString(R.string.weixintext4), Toast.LENGTH_LONG).show();
                    break;
            }

            finish();
        }
    }

    /**
     * Authorization code read by getdata when it builds the token URL; getAccessToken sets it
     * before each request.
     */
    String code = "";
    /**
     * 登陆调用的返回
     */
    private SendAuth.Resp resp;

    /**
     * Stores the code in the field so getdata can use it, and shows the loading view that the
     * mHandler branches later hide.
     */
    private void getAccessToken(String code) {
        this.code = code;
        showLoading(getStr(R.string.loading));
        getdata();
    }


    private void getdata() {
        // First step of the exchange: the app id, secret and authorization code are traded for
        // access_token and openid.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + "YOUR_WECHAT_APP_ID"
                + "&secret=" + "YOUR_WECHAT_APP_SECRET" + "&code="
                + code + "&grant_type=authorization_code";

        OkHttpUtils.get(url, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {

                String accessToken = null;
                String openId = null;
                // A reply without access_token or openid throws here and is routed to this
                // callback's own onFailure, which shows a toast and finishes.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    accessToken = jsonObject.getString("access_token");
                    openId = jsonObject.getString("openid");
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(e);
                    return;
                }
                // Second step: the token and openid fetch the profile whose fields become the
                // login parameters.
                String userinfoApi = "https://api.weixin.qq.com/sns/userinfo?access_token=" +
                        accessToken +
                        "&openid=" + openId;
                OkHttpUtils.get(userinfoApi, new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        String headimgurl = null;
                        String sex = null;
                        String nickname = null;
                        String unionid = null;
                        // If any of the four fields is missing, unionid included, the result is
                        // message 5 with the authorization-failed text instead of a login.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            headimgurl = jsonObject.getString("headimgurl");
                            sex = jsonObject.getString("sex");
                            nickname = jsonObject.getString("nickname");
                            unionid = jsonObject.getString("unionid");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.what = 5;
                            msg.obj = getResources().getString(R.string.wechat_authorization_failed);
                            mHandler.sendMessage(msg);
                            return;
                        }
                        // The keys are the names the login API receives; the values come straight
                        // from the WeChat profile.
                        Map<String, String> parmams = new HashMap<>();
                        parmams.put("avatarUrl", headimgurl);
                        parmams.put("gender", sex);
                        parmams.put("nickName", nickname);
                        parmams.put("unionId", unionid);
                        LoginApi loginapi = new LoginApi();
                        loginapi.init(WXEntryActivity.this);
                        // loginbyWeixin and getUserData hand back their replies as return values,
                        // so they run on this separate thread; results reach the UI only through
                        // mHandler messages.
                        new Thread() {
                            @Override
                            public void run() {
                                // Modes 0, 1 and 3 log in with the WeChat profile. Mode 4 ignores
                                // parmams and asks the server to split the current account. Any
                                // other mode sends no message.
                                if (authMode == 0||authMode == 1|| authMode == 3) {

                                    String data2 = loginapi.loginbyWeixin(parmams);
                                    try {
                                        LoginStatus lb = new Gson().fromJson(data2, LoginStatus.class);
                                        // Success needs both code 0 and the exact success text in
                                        // msg; anything else becomes message 1 with text from
                                        // ErrcodeUtils.
                                        if (lb.code == 0 && lb.msg.equals("成功")) {
                                            // The stored token is the prefix joined directly to
                                            // the token: for example, prefix "Bearer " and token
                                            // "abc" give "Bearer abc". It is saved in every login
                                            // mode, mode 3 included, before the user data is read.
                                            Config.TOKEN = lb.data.tokenPrefix + lb.data.token;
                                            Prefs.putString("token", Config.TOKEN);

                                            LoginApi loginApi = new LoginApi();
                                            // Fetches the full user record for the id the login
                                            // returned; lb1 keeps it so message 4 can publish it
                                            // on the UI thread.
                                            String data3 = loginApi.getUserData(lb.data.userId);
                                            Log.e("1112345keke",data3);
                                            lb1 = new Gson().fromJson(data3, LoginBean.class);

                                           // Mode 3 only publishes the user data through message
                                           // 4; it leaves the local database and logintype
                                           // untouched.
                                           if(authMode==3){
                                               if (lb1.code == 0) {
                                                   mHandler.sendEmptyMessage(4);
                                               } else {
                                                   Message msg = new Message();
                                                   msg.what = 5;
                                                   msg.obj = getStr(R.string.binding_fail);
                                                   mHandler.sendMessage(msg);
                                               }
                                           }
                                           else {
                                               if (lb1.code == 0) {
                                                   // Stores logintype 1 for this WeChat login.
                                                   Prefs.putInt("logintype", 1);
                                                   MainApplication application = (MainApplication) getApplication();
                                                   DaoSession daoSession = application.getDaoSession();
                                                   DaoMaster daoMaster = application.getDaoMaster();
                                                   // Clearing every table before the insert leaves
                                                   // exactly one LocalUser row, with key 1, holding the
                                                   // new user.
                                                   DaoMaster.dropAllTables(daoMaster.getDatabase(), true);
                                                   DaoMaster.createAllTables(daoMaster.getDatabase(), true);

                                                   daoSession.insert(new LocalUser(1L, lb1.data.userId, lb1.data.userName,
                                                           lb1.data.signature, lb1.data.iconImg,lb1.data.userEmail));

                                                   mHandler.sendEmptyMessage(0);
                                               } else {
                                                   Message msg = new Message();
                                                   msg.what = 5;
                                                   msg.obj = getStr(R.string.status_login_error);
                                                   mHandler.sendMessage(msg);
                                               }
                                           }

                                        } else {
                                            Message msg = new Message();
                                            msg.what = 1;
                                            msg.obj = ErrcodeUtils.getReturnMsg(WXEntryActivity.this, lb.code, lb.msg);
                                            mHandler.sendMessage(msg);
                                        }


                                    } catch (Exception e) {
                                        // Any exception while parsing or looking up the user,
                                        // including one from a null reply, is reported as a
                                        // network failure.
                                        Message msg = new Message();
                                        msg.what = 5;
                                        msg.obj = getResources().getString(R.string.network_fail);
                                        mHandler.sendMessage(msg);
                                    }

                                }else if(authMode==4){
                                    Map<String,String> mapzs=new HashMap<>();
                                    mapzs.put("splitType","2");
                                    // Relies on Config.loginBean1 already holding the signed-in
                                    // user; splitType 2 is sent as is.
                                    mapzs.put("userId",Config.loginBean1.data.userId);
                                    // Posts to the ams/account/split path under
                                    // BaseApi.API_DOMAIN; all four failure paths report the same
                                    // network-failure text through message 5.
                                    OkHttpClientManager.getinstance(WXEntryActivity.this).post(BaseApi.API_DOMAIN + "ams/account/split",mapzs,new BaseCallback() {
                                        @Override
                                        public void onRequestBefore() {

                                        }

                                        @Override
                                        public void onFailure(Request request, Exception e) {
                                            Message msg = new Message();
                                            msg.what = 5;
                                            msg.obj = getResources().getString(R.string.network_fail);
                                            mHandler.sendMessage(msg);
                                        }

                                        @Override
                                        public void onSuccess(String response) {
                                            try {
                                                LogoutBean lb = new Gson().fromJson(response, LogoutBean.class);
                                                // As in the login branch, success needs code 0 plus
                                                // the exact success text; otherwise ErrcodeUtils
                                                // supplies the message 1 text.
                                                if (lb.code == 0 && lb.msg.equals("成功")) {

                                                    // If data is true, message 3 clears the local
                                                    // session and token; if false, message 2 only shows
                                                    // the failure toast.
                                                    if (lb.data) {
                                                        mHandler.sendEmptyMessage(3);
                                                    } else
                                                        mHandler.sendEmptyMessage(2);
                                                } else {
                                                    Message msg = new Message();
                                                    msg.what = 1;
                                                    msg.obj = ErrcodeUtils.getReturnMsg(WXEntryActivity.this, lb.code, lb.msg);
                                                    mHandler.sendMessage(msg);
                                                }
                                            }catch (Exception e){
                                                Message msg = new Message();
                                                msg.what = 5;
                                                msg.obj = getResources().getString(R.string.network_fail);
                                                mHandler.sendMessage(msg);
                                                e.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void onError(String response, int errorCode, Exception e) {
                                            Message msg = new Message();
                                            msg.what = 5;
                                            msg.obj = getResources().getString(R.string.network_fail);
                                            mHandler.sendMessage(msg);
                                        }

                                        @Override
                                        public void onError(Response response, int errorCode, Exception e, String headercontext) {
                                            Message msg = new Message();
                                            msg.what = 5;
                                            msg.obj = getResources().getString(R.string.network_fail);
                                            mHandler.sendMessage(msg);
                                        }
                                    });
                                }

                            }

                        }.start();

                    }

                    // A failed profile request shows a toast and finishes; message 5 is used only
                    // when the profile reply lacks a field.
                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(WXEntryActivity.this, getResources().getString(R.string.weixintext7), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                // Also reached from onSuccess above when the token reply lacks access_token or
                // openid.
                Toast.makeText(WXEntryActivity.this, getResources().getString(R.string.weixintext8), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }


    /**
     * Static, so the screen that starts authorization can set it before WeChat answers; the value
     * stays for later instances until it is changed, and it is read in onResp, in message 0 and on
     * the worker thread.
     */
    public static int authMode = 0;
    /**
     * Filled on the worker thread from getUserData's reply and read by message 4.
     */
    LoginBean lb1;


}
