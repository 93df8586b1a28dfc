/*
 * Sends blocking HTTP requests through an OkHttp client held by each instance and returns the
 * response body as a raw string. On an I/O failure it returns a JSON string with code -1 and a
 * localized network-error message. Relative paths are appended to getDomain(), while the "RL"
 * variants take a full URL. A non-empty Config.TOKEN is sent as the Authorization header by
 * sendGet(String), sendPost and both sendPostFile methods. Several methods report a non-zero
 * "code" as an analytics event, and some treat certain codes as a lost session: they clear the
 * token, restart the splash screen in a fresh task, wipe local data and return the -1 JSON instead
 * of the body.
 */
package com.talvenex.sunshine.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.talvenex.sunshine.MainApplication;
import com.talvenex.sunshine.R;
import com.talvenex.sunshine.model.DaoMaster;
import com.talvenex.sunshine.model.DaoSession;
import com.talvenex.sunshine.utils.CommonUtils;
import com.talvenex.sunshine.utils.Config;
import com.talvenex.sunshine.utils.ErrcodeUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declared abstract although every method has a body, so instances are anonymous subclasses, as
 * init builds for apiGet and apiPost.
 */
public abstract class BaseApi {

    /**
     * Passed to CommonUtils.tongLog by every method; it is public, so a subclass or caller can
     * replace it per instance.
     */
    public String tag = "BaseApi";
    /**
     * Content type of the JSON bodies built by sendPost and sendPostRL.
     */
    public static final MediaType JSON
            = MediaType.get("application/json; charset=utf-8");
    /**
     * Read once, when the class loads, from the system property "sunshine.api", with a built-in
     * fallback. It is used only when an instance has no mDomain. Paths are joined by plain
     * concatenation, so the base value must end where a path can start.
     */
    public static String API_DOMAIN = System.getProperty("sunshine.api", "http://203.0.113.10:9100/");// 地址

    /**
     * Stay null until init runs. Each gets its own OkHttpClient and the default tag, and shares
     * this instance's context.
     */
    public BaseApi apiGet = null;
    public BaseApi apiPost = null;

    /**
     * Used for analytics events, string lookups and, in the session-loss paths, for starting
     * activities; it is null until init is called.
     */
    Context mCtxt;
    String mDomain;// init(mCtxt, domain) 给的地址，没给时用 API_DOMAIN

    /**
     * Builds the two helpers as anonymous subclasses whose overrides only forward to the inherited
     * method. Their mDomain stays null, so they use API_DOMAIN even if this instance was given a
     * domain earlier.
     */
    public void init(Context mCtxt) {
        this.mCtxt = mCtxt;
        this.apiGet = new BaseApi() {
            public String sendGet(String url) {
                return super.sendGet(url);
            }
        };
        this.apiPost = new BaseApi() {
            public String sendPost(String url, Object s) {
                return super.sendPost(url, s);
            }
        };
        // Without this chained assignment, the helpers would run their requests with a null mCtxt.
        this.apiGet.mCtxt = this.apiPost.mCtxt = mCtxt;
    }

    /**
     * Like init(Context), but it binds this instance and both helpers to domain. Passing null
     * sends all three back to API_DOMAIN.
     */
    public void init(Context mCtxt, String domain) {
        this.mCtxt = mCtxt;
        this.mDomain = domain;
        this.apiGet = new BaseApi() {
            public String sendGet(String url) {
                return super.sendGet(url);
            }
        };
        this.apiPost = new BaseApi() {
            public String sendPost(String url, Object s) {
                return super.sendPost(url, s);
            }
        };
        this.apiGet.mCtxt = this.apiPost.mCtxt = mCtxt;
        // The helpers are new objects, so they only get the domain if it is copied here.
        this.apiGet.mDomain = this.apiPost.mDomain = domain;

    }

    // 响应体
    public static class ApiResponse {
        public boolean status;
        public Object data;
        public String message;
    }

    // 请求的地址
    String getDomain() {
        // The per-instance domain wins. For example, with mDomain "base/" and the path "user", the
        // request goes to "base/user".
        return mDomain != null ? mDomain : API_DOMAIN;
    }

    /**
     * Connect and read timeouts are 10 seconds each. A timeout surfaces as an IOException, which
     * each method turns into the code -1 JSON. Calls use execute(), which blocks, and Android
     * refuses network access on the main thread, so callers must run these methods on a background
     * thread.
     */
    private OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    // get请求
    public String sendGet(String url) {

        // The header is added only when the token is non-empty. Config.TOKEN must not be null,
        // because equals is called on it.
        Request request;
        if (Config.TOKEN.equals("")) {
            request = new Request.Builder()
                    .url(getDomain() + url)
                    .build();
        } else {
            request = new Request.Builder()
                    .url(getDomain() + url)
                    .addHeader("Authorization", Config.TOKEN)
                    .build();
        }
        // 接口请求log日志
        CommonUtils.tongLog(tag, getDomain() + url);

        try {
            // The body is read whatever the HTTP status, so an error page goes through the same
            // parsing and return as a success body.
            Response response = client.newCall(request).execute();
            String msg = response.body().string();
            Log.e("112233441234", msg);
            try {
                // Expects a JSON object with an int "code" and a string "msg". A body lacking
                // either one, or one that is not JSON, throws JSONException, skips both checks and
                // is returned unchanged.
                JSONObject json = new JSONObject(msg);
                int code = json.getInt("code");
                String msg1 = json.getString("msg");

                // Every non-zero code is reported with its code, message and full URL. The report
                // does not change what the method returns.
                if (code != 0) {
                    Map<String, String> params = new HashMap<>();
                    params.put("errcode", "" + code);
                    params.put("errmsg", msg1);
                    params.put("errurl", getDomain() + url);
                    MobclickAgent.onEvent(mCtxt, "10080", params);
                }
                // These six codes end the session. The block falls back to the application context
                // when mCtxt is null.
                if (code == 10023 || code == 10020 || code == 10021 || code == 10022 || code == 10024 || code == 10025) {
                    // API objects made without init(...) have no context of their own: the app's is used
                    Context context = this.mCtxt != null ? this.mCtxt : MainApplication.getContext();
                    // Empties both the in-memory and the persisted token, so later requests go out
                    // without an Authorization header.
                    Config.TOKEN = "";
                    Prefs.putString("token", "");
                    // NEW_TASK with CLEAR_TASK replaces the whole back stack, and NEW_TASK also
                    // lets a non-activity context start the activity. The extras carry the
                    // translated message and three flags set to 1 for the splash screen.
                    Intent intent = new Intent(context, com.talvenex.sunshine.ui.splash.MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("msg", ErrcodeUtils.getReturnMsg(context, code, msg1));
                    intent.putExtra("close", 1);
                    intent.putExtra("backlogin", 1);
                    intent.putExtra("personinfo", 1);
                    context.startActivity(intent);
                    MainApplication baseApplication = (MainApplication) context.getApplicationContext();
                    baseApplication.getDaoSession();
                    DaoMaster daoMaster = baseApplication.getDaoMaster();
                    // 清空本地数据库
                    DaoMaster.dropAllTables(daoMaster.getDatabase(), true);
                    // Recreating the tables right after dropping them leaves an empty schema, so
                    // later DAO queries find their tables.
                    DaoMaster.createAllTables(daoMaster.getDatabase(), true);
                    // Only an activity context is finished; the application context skips this
                    // step.
                    if (context instanceof AppCompatActivity) ((AppCompatActivity) context).finish();

                    // Returns the same shape as an I/O failure instead of the body, so callers
                    // handle both cases alike.
                    Map<String, Object> params1 = new HashMap<>();
                    params1.put("code", -1);
                    params1.put("msg", CommonUtils.getStr(context, R.string.error_network_request));
                    LogUtils.e(params1);
                    LogUtils.e(new Gson().toJson(params1));
                    return new Gson().toJson(params1);
                }
            } catch (JSONException e) {
                // Unparsable bodies fall through and are returned as received.
                e.printStackTrace();
            }
            // 接口请求log日志
            CommonUtils.tongLog(tag, msg);
            return msg;
        } catch (IOException e) {
            Log.e("12345678", e.getMessage());
            // 接口请求log日志
            CommonUtils.tongLog(tag, "网络请求出错:" + e.getMessage());
            // For example, a read timeout yields {"code":-1,"msg":<error_network_request text>},
            // serialized from this map by Gson.
            Map<String, Object> params = new HashMap<>();
            params.put("code", -1);
            params.put("msg", CommonUtils.getStr(mCtxt, R.string.error_network_request));
            LogUtils.e(params);
            LogUtils.e(new Gson().toJson(params));
            return new Gson().toJson(params);
        }
    }

    // get请求
    public String sendGetRL(String url) {

        Request request;
        request = new Request.Builder()
                .url(url)
                .build();
        // 接口请求log日志
        CommonUtils.tongLog(tag, url);
        try {
            Response response = client.newCall(request).execute();
            String msg = response.body().string();
            // 接口请求log日志
            CommonUtils.tongLog(tag, msg);
            return msg;
        } catch (IOException e) {
            // 接口请求log日志
            CommonUtils.tongLog(tag, "网络请求出错:" + e.getMessage());
            Map<String, Object> params = new HashMap<>();
            params.put("code", -1);
            params.put("msg", CommonUtils.getStr(mCtxt, R.string.error_network_request));
            LogUtils.e(params);
            LogUtils.e(new Gson().toJson(params));
            return new Gson().toJson(params);
        }
    }

    // get请求
    public String sendGet(String url, boolean isUrl) {

        Request request;
        if (isUrl)
            request = new Request.Builder()
                    .url(getDomain() + url)
                    .build();
        else
            request = new Request.Builder()
                    .url(url)
                    .build();
        // 接口请求log日志
        CommonUtils.tongLog(tag, getDomain() + url);
        try {
            Response response = client.newCall(request).execute();
            String msg = response.body().string();
            try {
                JSONObject json = new JSONObject(msg);
                int code = json.getInt("code");
                String msg1 = json.getString("msg");
                // Only code 10023 together with that exact message text triggers logout here.
                // Other codes pass straight through, and no analytics event is sent.
                if (code == 10023 && msg1.equals("token失效")) {
                    Config.TOKEN = "";
                    Prefs.putString("token", "");
                    Intent intent = new Intent(mCtxt, com.talvenex.sunshine.ui.splash.MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("msg", msg1);
                    intent.putExtra("close", 1);
                    intent.putExtra("backlogin", 1);
                    intent.putExtra("personinfo", 1);
                    mCtxt.startActivity(intent);
                    // This path requires mCtxt to be an AppCompatActivity. Any other context makes
                    // the cast throw ClassCastException, which neither catch clause handles.
                    AppCompatActivity mActivity = (AppCompatActivity) mCtxt;
                    MainApplication baseApplication = (MainApplication) mActivity.getApplication();
                    DaoSession daoSession = baseApplication.getDaoSession();
                    // Only the local-user and language tables are emptied. sendGet(String) instead
                    // drops and recreates every table.
                    daoSession.getLocalUserDao().deleteAll();
                    daoSession.getI18nLanguageDao().deleteAll();
                    mActivity.finish();

                    Map<String, Object> params = new HashMap<>();
                    params.put("code", -1);
                    params.put("msg", CommonUtils.getStr(mCtxt, R.string.error_network_request));
                    LogUtils.e(params);
                    LogUtils.e(new Gson().toJson(params));
                    return new Gson().toJson(params);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 接口请求log日志
            CommonUtils.tongLog(tag, msg);
            return msg;
        } catch (IOException e) {
            // 接口请求log日志
            CommonUtils.tongLog(tag, "网络请求出错:" + e.getMessage());
            Map<String, Object> params = new HashMap<>();
            params.put("code", -1);
            params.put("msg", CommonUtils.getStr(mCtxt, R.string.error_network_request));
            LogUtils.e(params);
            LogUtils.e(new Gson().toJson(params));
            return new Gson().toJson(params);
        }
    }

    // POST请求
    public String sendPost(String url, Object s) {
        // Gson serializes s. A null s becomes the JSON literal null as the body.
        String json = new Gson().toJson(s);
        final String url1 = getDomain() + url;

        try {
            RequestBody body = RequestBody.create(JSON, json);


            Request request;
            if (Config.TOKEN.equals("")) {

                request = new Request.Builder()
                        .url(url1)
                        .post(body)
                        .build();
            } else {
                request = new Request.Builder()
                        .url(url1)
                        .post(body)
                        .addHeader("Authorization", Config.TOKEN)
                        .build();
            }

            Response response = client.newCall(request).execute();
            String msg = response.body().string();
            Log.e("112233441234", msg);
            try {
                JSONObject json1 = new JSONObject(msg);
                int code = json1.getInt("code");
                String msg1 = json1.getString("msg");

                if (code != 0) {
                    Map<String, String> params = new HashMap<>();
                    params.put("errcode", "" + code);
                    params.put("errmsg", msg1);
                    params.put("errurl", getDomain() + url);
                    MobclickAgent.onEvent(mCtxt, "10080", params);
                }
                // Uses the same six codes as sendGet(String), but with mCtxt directly. There is no
                // fallback context, and the cast below requires an AppCompatActivity.
                if (code == 10023 || code == 10020 || code == 10021 || code == 10022 || code == 10024 || code == 10025) {
                    Config.TOKEN = "";
                    Prefs.putString("token", "");
                    Intent intent = new Intent(mCtxt, com.talvenex.sunshine.ui.splash.MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("msg", ErrcodeUtils.getReturnMsg(mCtxt, code, msg1));
                    intent.putExtra("close", 1);
                    intent.putExtra("backlogin", 1);
                    intent.putExtra("personinfo", 1);
                    mCtxt.startActivity(intent);
                    AppCompatActivity mActivity = (AppCompatActivity) mCtxt;
                    MainApplication baseApplication = (MainApplication) mActivity.getApplication();
                    DaoSession daoSession = baseApplication.getDaoSession();
                    daoSession.getLocalUserDao().deleteAll();
                    daoSession.getI18nLanguageDao().deleteAll();
                    // Clears the same two tables as sendGet(String, boolean) before finishing the
                    // activity.
                    mActivity.finish();
                    Map<String, Object> params = new HashMap<>();
                    params.put("code", -1);
                    params.put("msg", CommonUtils.getStr(mCtxt, R.string.error_network_request));
                    LogUtils.e(params);
                    LogUtils.e(new Gson().toJson(params));
                    return new Gson().toJson(params);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 接口请求log日志
            CommonUtils.tongLog(tag, msg);
            return msg;
        } catch (IOException e) {
            // 接口请求log日志
            CommonUtils.tongLog(tag, "网络请求出错:" + e.getMessage());
            // Returns the same -1 JSON as the other methods, but does not log it through LogUtils.
            Map<String, Object> params = new HashMap<>();
            params.put("code", -1);
            params.put("msg", CommonUtils.getStr(mCtxt, R.string.error_network_request));
            return new Gson().toJson(params);
        }
    }

    // POST请求
    public String sendPostFile(String url, File file) {
        final String url1 = getDomain() + url;

        // 这里主要是如果不是图片请勿设置这个type
        MediaType fileType = MediaType.parse("image/png");
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // A null file leaves the multipart builder with no parts. OkHttp's build() then throws
        // IllegalStateException outside the try, so callers must pass a file.
        if (file != null)
            builder.addFormDataPart("file", file.getName(), RequestBody.create(fileType, file));

        MultipartBody multipartBody = builder.build();
        try {
            Request request;
            if (Config.TOKEN.equals("")) {

                request = new Request.Builder()
                        .url(url1)
                        .post(multipartBody)
                        .build();
            } else {
                request = new Request.Builder()
                        .url(url1)
                        .post(multipartBody)
                        .addHeader("Authorization", Config.TOKEN)
                        .build();
            }

            Response response = client.newCall(request).execute();
            String msg = response.body().string();
            // Only reports non-zero codes. There is no session check, and any parse error is
            // ignored, so the raw body is always returned.
            try {
                JSONObject json = new JSONObject(msg);
                int code = json.getInt("code");
                String msg1 = json.getString("msg");
                if (code != 0) {
                    Map<String, String> params = new HashMap<>();
                    params.put("errcode", "" + code);
                    params.put("errmsg", msg1);
                    params.put("errurl", getDomain() + url);
                    MobclickAgent.onEvent(mCtxt, "10080", params);
                }
            } catch (Exception ignored) {
            }
            // 接口请求log日志
            CommonUtils.tongLog(tag, msg);
            return msg;
        } catch (IOException e) {
            // 接口请求log日志
            CommonUtils.tongLog(tag, "网络请求出错:" + e.getMessage());
            Map<String, Object> params = new HashMap<>();
            params.put("code", -1);
            params.put("msg", CommonUtils.getStr(mCtxt, R.string.error_network_request));
            return new Gson().toJson(params);
        }
    }

    // POST请求
    public String sendPostFile(String url, List<File> files) {
        final String url1 = getDomain() + url;

        // 这里主要是如果不是图片请勿设置这个type
        MediaType fileType = MediaType.parse("image/png");
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // A null or empty list leaves no parts, and build() throws as in the single-file upload.
        // Each file becomes a part named "files", whereas the single-file upload uses "file".
        if (files != null)
            for (int i = 0; i < files.size(); i++) {
                // Every part is labelled image/png, whatever the file's real type.
                builder.addFormDataPart("files", files.get(i).getName(), RequestBody.create(fileType, files.get(i)));
            }

        MultipartBody multipartBody = builder.build();


        try {
            Request request;
            Log.e("111112222", multipartBody.toString());
            if (Config.TOKEN.equals("")) {

                request = new Request.Builder()
                        .url(url1)
                        .post(multipartBody)
                        .build();
            } else {
                request = new Request.Builder()
                        .url(url1)
                        .post(multipartBody)
                        .addHeader("Authorization", Config.TOKEN)
                        .build();
            }

            Response response = client.newCall(request).execute();
            String msg = response.body().string();

            try {
                JSONObject json = new JSONObject(msg);
                int code = json.getInt("code");
                String msg1 = json.getString("msg");
                // Reports non-zero codes in the same way as the single-file upload and runs no
                // session handling.
                if (code != 0) {
                    Map<String, String> params = new HashMap<>();
                    params.put("errcode", "" + code);
                    params.put("errmsg", msg1);
                    params.put("errurl", getDomain() + url);
                    MobclickAgent.onEvent(mCtxt, "10080", params);
                }
            } catch (Exception ignored) {
            }
            Log.e("111112222", msg);
            // 接口请求log日志
            CommonUtils.tongLog(tag, msg);
            return msg;
        } catch (IOException e) {
            // 接口请求log日志
            CommonUtils.tongLog(tag, "网络请求出错:" + e.getMessage());
            Map<String, Object> params = new HashMap<>();
            params.put("code", -1);
            params.put("msg", CommonUtils.getStr(mCtxt, R.string.error_network_request));
            return new Gson().toJson(params);
        }
    }

    // POST请求
    public String sendPostN(String url) {
        // Sends no Authorization header even when a token is set, and does not inspect the
        // response code.
        final String url1 = getDomain() + url;
        try {
            // 无参数的POST请求使用空请求体
            Request request = new Request.Builder()
                    .url(url1)
                    .post(RequestBody.create(null, new byte[0]))
                    .build();
            // A zero-length body with no media type is still needed because OkHttp refuses a POST
            // with a null body.
            Response response = client.newCall(request).execute();
            String msg = response.body().string();
            // 接口请求log日志
            CommonUtils.tongLog(tag, msg);
            return msg;
        } catch (IOException e) {
            // 接口请求log日志
            CommonUtils.tongLog(tag, "网络请求出错:" + e.getMessage());
            Map<String, Object> params = new HashMap<>();
            params.put("code", -1);
            params.put("msg", CommonUtils.getStr(mCtxt, R.string.error_network_request));
            return new Gson().toJson(params);
        }
    }

    // POST请求
    public String sendPostRL(String url, Object s) {
        // Posts JSON to a full URL without a domain or token and returns the body without any code
        // checks.
        String json = new Gson().toJson(s);
        try {
            RequestBody body = RequestBody.create(JSON, json);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            String msg = response.body().string();
            // 接口请求log日志
            CommonUtils.tongLog(tag, msg);
            return msg;
        } catch (IOException e) {
            // 接口请求log日志
            CommonUtils.tongLog(tag, "网络请求出错:" + e.getMessage());
            Map<String, Object> params = new HashMap<>();
            params.put("code", -1);
            params.put("msg", CommonUtils.getStr(mCtxt, R.string.error_network_request));
            return new Gson().toJson(params);
        }
    }

    /**
     * Both callback interfaces declare void methods, unlike this class's sendGet and sendPost,
     * which return the body. An implementer must therefore deliver results by some other means.
     */
    public interface HandleGet {
        void sendGet(String url);
    }

    public interface HandlePost {
        void sendPost(String url, Object s);
    }
}
