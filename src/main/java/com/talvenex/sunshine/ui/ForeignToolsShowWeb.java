/*
 * Hosts the web page named by the launching intent's "url" extra in a pull-to-refresh WebView,
 * with a second WebView overlaying a bundled loading page while each navigation runs. The intent's
 * "type" extra turns on extras. With 1 or 2, a share button opens a dialog that routes to several
 * social platforms or the system chooser, using a page title fetched on a background thread. With
 * 2, exiting goes to MainTabsActivity and each loaded page gets a JavaScript call. Page scripts
 * call back through an object exposed as "app" to open NewsDetailActivity or SpecialMoreActivity,
 * or to save a chosen city; the city is resolved against a bundled region table into preference
 * ids before the activity finishes. Three flags shared by the back handlers and the WebView client
 * decide when the keyboard is raised automatically.
 */
package com.talvenex.sunshine.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvenex.sunshine.BaseActivity;
import com.talvenex.sunshine.MainApplication;
import com.talvenex.sunshine.R;
import com.talvenex.sunshine.ui.exposure.NewsDetailActivity;
import com.talvenex.sunshine.ui.exposure.SpecialMoreActivity;
import com.talvenex.sunshine.ui.main.MainTabsActivity;
import com.talvenex.sunshine.utils.CommonUtils;
import com.talvenex.sunshine.utils.Config;
import com.talvenex.sunshine.utils.WxShareAndLoginUtils;
import com.talvenex.sunshine.widgets.ForeignToolsShowWebView;
import com.talvenex.sunshine.widgets.TimeConfirmDialog;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.pixplicity.easyprefs.library.Prefs;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhangyue.we.x2c.X2C;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForeignToolsShowWeb extends BaseActivity {
    @BindView(R.id.foreign_detail_btn_back)
    LinearLayout btnBack;
    private String shareurl;
    @BindView(R.id.foreign_tools_webview)
    ForeignToolsShowWebView wv;
    @BindView(R.id.foreign_tools_webview_status)
    WebView wvStatus;
    @BindView(R.id.news_detail_btn_share)
    LinearLayout btnShare;
    /**
     * Share dialog created anew on each share-button click. Platform handlers hide its window
     * while a share runs, and shareListener restores it and dismisses it.
     */
    private TimeConfirmDialog alertDialog;
    /**
     * Armed by onLoadResource when the second city page is current and no back step is pending.
     * onPageFinished consumes it to click the page's first input and raise the keyboard.
     */
    private boolean isshouwkeyboard = false;
    /**
     * Set after a back navigation inside the WebView. It blocks the automatic keyboard until a
     * resource loads while the first city page is current.
     */
    private boolean isback = false;
    /**
     * Also set on back navigation. If the keyboard was armed, onPageFinished clears this flag
     * instead of raising the keyboard, so one armed finish is skipped.
     */
    private boolean istoback = false;
    @BindView(R.id.image_back)
    ImageView image_back;
    /**
     * Share title. It stays null until the background fetch in init ends, then holds the page
     * title or the app's default share title.
     */
    String h5title;
    @BindView(R.id.imvshare)
    ImageView imvshare;
    @BindView(R.id.foreign_tools_refresh_layout)
    RefreshLayout solveClickTouchConflictLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("JJJJJJJJJJ","22");
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init binds and configures the views found in
        // it.
        X2C.setContentView(this, R.layout.foreign_tools_show_webview );
        // Config.ISImmerse alone decides whether the status bar is shown.
        if (Config.ISImmerse)
        {
            BarUtils.setStatusBarVisibility(ForeignToolsShowWeb.this, true);
        }else
        {
            BarUtils.setStatusBarVisibility(ForeignToolsShowWeb.this, false);
        }
        init();
        Log.e("JJJJJJJJJJ","33");
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Umeng analytics session tracking is paired: onPause here, onResume below.
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onDestroy() {
       // Hides the soft keyboard while the WebView is still attached, before the activity is torn
       // down.
       KeyboardUtils.hideSoftInput(wv);
        super.onDestroy();
    }
    public void init()
    {
        // Binding must come first: every @BindView field used below is null until this call.
        ButterKnife.bind(this);
        if(CommonUtils.getDarkModeStatus(ForeignToolsShowWeb.this))
        {
            image_back.setBackgroundResource(R.drawable.backg);
            imvshare.setBackgroundResource(R.drawable.sharenewg);
        }
        // Enlarges the back button's touch area by 400 on each side so it is easier to hit.
        CommonUtils.viewIncreasedClickedArea(btnBack, 400, 400, 400, 400);
        // Types 1 and 2 enable title fetching and sharing. Any other value, including the default
        // 0, skips this whole block.
        if(getIntent().getIntExtra("type",0)==2||getIntent().getIntExtra("type",0)==1) {
            // The title is fetched off the main thread because getHtmlContent does blocking
            // network I/O. h5title is filled in whenever the thread ends, and the UI gets no
            // signal when that happens.
            new Thread(){
                public void run() {
                    Log.e("JJJJJJJJJJ",getIntent().getStringExtra("url"));
                    String html = null;
                    try {
                        html = getHtmlContent(getIntent().getStringExtra("url"));
                        Log.e("JJJJJJJJJJ",html);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // getTitle returns an empty string for a null html, so the fallback below
                    // covers failed downloads as well as pages without a title.
                    h5title =getTitle(html);
                    Log.e("JJJJJJJJJJ",h5title);
                    if (h5title == null|| h5title.equals("")) {
                        h5title = getResources().getString(R.string.app_share_event_title);
                    }
                };
            }.start();
            // shareurl is the launch URL, not whatever page the WebView has navigated to since.
            shareurl = this.getIntent().getStringExtra("url");
            // The button is made invisible but keeps its layout space and the click listener set
            // next.
            btnShare.setVisibility(View.INVISIBLE);
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // WeChat friend share: hides the share dialog's window, hands off to
                    // WxShareAndLoginUtils with 0 as the last argument (the next handler passes
                    // 1), then dismisses. Without WeChat installed, only a toast is shown.
                    View.OnClickListener weChat = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CommonUtils.isWeChatAppInstalled(ForeignToolsShowWeb.this))
                            {
                                alertDialog.getWindow().getDecorView().setVisibility(View.GONE);
                                WxShareAndLoginUtils.WxUrlShare(getApplicationContext(), shareurl, h5title, getResources().getString(R.string.app_start_sharetext), R.drawable.share_sina_img, 0);
                                alertDialog.dismiss();
                            }else
                            {
                                ToastUtils.showShort(getResources().getString(R.string.weixin_no_install));
                            }

                        }
                    };
                    // Same flow as the handler above, but with a different thumbnail drawable and
                    // 1 as the last argument.
                    View.OnClickListener weChatPyq = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CommonUtils.isWeChatAppInstalled(ForeignToolsShowWeb.this))
                            {
                                alertDialog.getWindow().getDecorView().setVisibility(View.GONE);
                                WxShareAndLoginUtils.WxUrlShare(getApplicationContext(), shareurl, h5title, getResources().getString(R.string.app_start_sharetext), R.drawable.share_weixin_img, 1);
                                alertDialog.dismiss();
                            }else
                            {
                                ToastUtils.showShort(getResources().getString(R.string.weixin_no_install));
                            }
                        }
                    };

                    // QQ share needs the external storage permission first. If it is missing, this
                    // only requests it with code 902, and the share resumes in doSomething2 once
                    // granted. With the permission, it shows a progress dialog, hides the share
                    // dialog and sends a UMWeb link with title, logo thumbnail and description
                    // through Umeng; the outcome reaches shareListener.
                    View.OnClickListener qq = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ContextCompat.checkSelfPermission(ForeignToolsShowWeb.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                PermissionGen.with(ForeignToolsShowWeb.this)
                                        .addRequestCode(902)
                                        .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                                        .request();
                            }else {
                                if (CommonUtils.isQQClientAvailable(ForeignToolsShowWeb.this)) {
                                    CommonUtils.showDialog(ForeignToolsShowWeb.this, getResources().getString(R.string.share_doing));
                                    alertDialog.getWindow().getDecorView().setVisibility(View.GONE);
                                    UMWeb web = new UMWeb(shareurl);
                                    web.setTitle(h5title);
                                    UMImage image = new UMImage(ForeignToolsShowWeb.this, R.drawable.logo_share);
                                    image.compressStyle = UMImage.CompressStyle.SCALE;
                                    image.compressStyle = UMImage.CompressStyle.QUALITY;
                                    image.compressFormat = Bitmap.CompressFormat.PNG;
                                    web.setThumb(image);
                                    web.setDescription(getResources().getString(R.string.app_start_sharetext));
                                    new ShareAction(ForeignToolsShowWeb.this).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).withMedia(web).share();
                                } else {
                                    ToastUtils.showShort(getResources().getString(R.string.qq_no_install));
                                }
                            }

                        }
                    };
                    // QZone share follows the QQ flow, with request code 903 (resumed by
                    // doSomething4) and a thumbnail made from a bitmap of share_qq_img.
                    View.OnClickListener qzone = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ContextCompat.checkSelfPermission(ForeignToolsShowWeb.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                PermissionGen.with(ForeignToolsShowWeb.this)
                                        .addRequestCode(903)
                                        .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                                        .request();
                            }else {
                                if (CommonUtils.isQQClientAvailable(ForeignToolsShowWeb.this)) {
                                    CommonUtils.showDialog(ForeignToolsShowWeb.this, getResources().getString(R.string.share_doing));
                                    alertDialog.getWindow().getDecorView().setVisibility(View.GONE);
                                    UMWeb web = new UMWeb(shareurl);
                                    web.setTitle(h5title);
                                    Bitmap bitmap = CommonUtils.drawableToBitamp(getResources().getDrawable(R.drawable.share_qq_img));
                                    UMImage image = new UMImage(ForeignToolsShowWeb.this, bitmap);
                                    image.compressStyle = UMImage.CompressStyle.SCALE;
                                    image.compressStyle = UMImage.CompressStyle.QUALITY;
                                    image.compressFormat = Bitmap.CompressFormat.PNG;
                                    web.setThumb(image);
                                    web.setDescription(getResources().getString(R.string.app_start_sharetext));
                                    new ShareAction(ForeignToolsShowWeb.this).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).withMedia(web).share();
                                } else {
                                    ToastUtils.showShort(getResources().getString(R.string.qq_no_install));
                                }
                            }
                        }
                    };

                    // Sina share sends the title, a space and the URL as plain text rather than a
                    // link card. Its progress dialog stays up past onStart, which skips closing it
                    // for Sina.
                    View.OnClickListener sina = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CommonUtils.isSinaInstalled(ForeignToolsShowWeb.this))
                            {
                                CommonUtils.showDialog(ForeignToolsShowWeb.this,getResources().getString(R.string.share_doing));
                                alertDialog.getWindow().getDecorView().setVisibility(View.GONE);
                                UMWeb web = new UMWeb(shareurl);
                                web.setTitle(h5title);
                                new ShareAction(ForeignToolsShowWeb.this).withText(h5title + " " + shareurl).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).share();
                            }else
                            {
                                ToastUtils.showShort(getResources().getString(R.string.sina_no_install));
                            }

                        }
                    };
                    // System share requests the storage permission with code 901 when it is
                    // missing, and doSomething resumes it once granted. Otherwise it opens the
                    // chooser directly.
                    View.OnClickListener systemshare = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ContextCompat.checkSelfPermission(ForeignToolsShowWeb.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                PermissionGen.with(ForeignToolsShowWeb.this)
                                        .addRequestCode(901)
                                        .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                                        .request();
                            }else {
                                systemsharetext(ForeignToolsShowWeb.this, h5title, shareurl);
                            }
                        }
                    };
                    // The dialog is kept in alertDialog so the handlers above and shareListener
                    // can hide, restore and dismiss it.
                    alertDialog = CommonUtils.showShareDialog(ForeignToolsShowWeb.this, weChat, weChatPyq, qq, qzone, sina, systemshare);

                }
            });
        }
        // Back button. When the WebView has history, it steps back and sets both back flags so the
        // automatic keyboard does not reopen. Otherwise it closes the screen: it flags
        // Config.isummessage for any nonzero type and, for type 2, goes through handleLogin first.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(wv.canGoBack()){
                    Log.e("EEEEEEEE","44");
                    wv.goBack();
                    isback = true;
                    KeyboardUtils.hideSoftInput(wv);
                    istoback = true;
                }else{
                    Log.e("EEEEEEEE","11");
                    KeyboardUtils.hideSoftInput(wv);
                    if(getIntent().getIntExtra("type",0)!=0)
                    {
                        Config.isummessage = true;
                        if(getIntent().getIntExtra("type",0)==2)
                        {
                            Log.e("EEEEEEEE","22");
                            handleLogin();
                        }
                    }
                    // finish() runs on every exit path of this branch: after handleLogin for type
                    // 2, and as the only step for type 0.
                    finish();
                }
            }
        });
        // Raised above the WebView and refresh layout so touches on it reach the button.
        btnBack.bringToFront();
        RefreshLayout wcrl = findViewById(R.id.foreign_tools_refresh_layout);
        wcrl.setRefreshHeader(new ClassicsHeader(this));

        // Pull-to-refresh reloads the launch URL rather than the current page. It ends the refresh
        // animation at once instead of waiting for the load.
        wcrl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                wv.loadUrl(getIntent().getStringExtra("url"));
                refreshlayout.finishRefresh();
            }
        });
        if(Prefs.getString("cleanwebview","").equals("2"))  /*2是清除缓存*/
        {
            wv.clearCache(true);
            // Writing "1" after clearing means the cache is cleared once for each time the flag is
            // set to "2".
            Prefs.putString("cleanwebview","1");
        }
        MainApplication.setmActivity(ForeignToolsShowWeb.this);
        wv.setrlayout(solveClickTouchConflictLayout);
        // WebViewController drives the loading overlay, link handling, the keyboard flags and the
        // SSL error response.
        wv.setWebViewClient(new WebViewController());
        // JavaScript must be on for the page to reach the "app" interface and for the javascript:
        // calls in onPageFinished to run.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The status WebView shows a bundled page from the app's assets, whose file name comes
        // from a string resource.
        wvStatus.loadUrl("file:///android_asset/"+ getStr(R.string.loading_html));
        wv.loadUrl(getIntent().getStringExtra("url"));
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setGeolocationEnabled(true);
        wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        wv.getSettings().setAllowContentAccess(true);
        wv.getSettings().setAppCacheEnabled(false);
        wv.getSettings().setBuiltInZoomControls(false);
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setGeolocationEnabled(true);
        wv.getSettings().setDatabaseEnabled(true);
        // MIXED_CONTENT_ALWAYS_ALLOW exists from API 21 on. It lets a secure page load plain-HTTP
        // subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        wv.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                Log.e("112233441234","11");
                CommonUtils.showGeolocationDialog(ForeignToolsShowWeb.this, origin, callback);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
            @Override
            public boolean onConsoleMessage(ConsoleMessage cmsg) {
                return super.onConsoleMessage(cmsg);
            }
        });
        // Exposed to page scripts as window.app. On API 17 and later, only its
        // @JavascriptInterface methods are callable.
        wv.addJavascriptInterface(new WebViewJavaScriptInterface(this),"app");
    }
    /**
     * Reads the bundled city.json region table as UTF-8 text. The buffer is sized from available()
     * and filled with a single read; the method returns null on IOException.
     */
    public  String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = this.getAssets().open("city.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){

        // Back key. History navigation is consumed here, with the same flags as the back button.
        // With no history the key is not consumed: Config.isummessage and, for type 2, handleLogin
        // run before the superclass applies the default back behaviour.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            Log.e("EEEEEEEE","4445");
            if(wv.canGoBack()){
                Log.e("EEEEEEEE","444");
                wv.goBack();
                isback = true;
                KeyboardUtils.hideSoftInput(wv);
                istoback = true;
                return true;
            }else{
                Log.e("EEEEEEEE","445");
                if(getIntent().getIntExtra("type",0)!=0)
                {
                    Config.isummessage = true;
                    if(getIntent().getIntExtra("type",0)==2)
                    {
                        handleLogin();
                    }
                }
            }
        }
        return super.onKeyDown(keyCode,event);
    }
    /**
     * Used when a type 2 session exits: finishes this screen through the base class and moves on
     * to MainTabsActivity.
     */
    void handleLogin() {
        finishWithNextActivity(MainTabsActivity.class);
    }



    /**
     * Builds a text/plain ACTION_SEND intent whose text, subject, sms_body and Kdescription extras
     * all carry the title, three spaces and the shareurl field. It then shows the system chooser
     * with a fixed prompt.
     */
    private void systemsharetext(Context ctx, String title, String text) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, title + "   " + shareurl);
            intent.putExtra(Intent.EXTRA_SUBJECT, title + "   " + shareurl);
            intent.putExtra("sms_body", title + "   " + shareurl);
            intent.putExtra("Kdescription", title + "   " + shareurl);
            startActivity(Intent.createChooser(intent, "分享到"));
    }
    /**
     * Umeng share callbacks. Result, error and cancel each close the progress dialog, restore the
     * share dialog's hidden window, show a toast and dismiss the dialog.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // For Sina the progress dialog stays open at start. It is closed only by the result,
            // error or cancel callback.
            if(platform != SHARE_MEDIA.SINA)
            {
                CommonUtils.closeDialog();
            }
        }
        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            CommonUtils.closeDialog();
            alertDialog.getWindow().getDecorView().setVisibility(View.VISIBLE);
            Toast.makeText(ForeignToolsShowWeb.this,getResources().getString(R.string.share_success),Toast.LENGTH_LONG).show();
            alertDialog.dismiss();
        }
        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            CommonUtils.closeDialog();
            alertDialog.getWindow().getDecorView().setVisibility(View.VISIBLE);
            // The failure toast appends the throwable's message to the localized failure text.
            Toast.makeText(ForeignToolsShowWeb.this,getResources().getString(R.string.share_fail)+t.getMessage(),Toast.LENGTH_LONG).show();
            alertDialog.dismiss();
        }
        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            CommonUtils.closeDialog();
            alertDialog.getWindow().getDecorView().setVisibility(View.VISIBLE);
            Toast.makeText(ForeignToolsShowWeb.this,getResources().getString(R.string.share_cancel),Toast.LENGTH_LONG).show();
            alertDialog.dismiss();
        }

    };
    public class WebViewController extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url.contains("http")){
                view.loadUrl(url);

            }
            return true;
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start shows the loading overlay again and reloads it.
            wvStatus.setVisibility(View.VISIBLE);
            wvStatus.loadUrl("file:///android_asset/"+getStr(R.string.loading_html));
        }
        @Override
        public void onLoadResource(WebView view, String url) {
            Log.e("haohao", "WebView3:"+view.getUrl() + "\\n   URL3:" + url);
            if(null != view && null != view.getUrl()){
                if(view.getUrl().equals("https://portal.example/app_files/newCity/index2.html") &&!isback){
                    isshouwkeyboard = true;
                }else if(view.getUrl().equals("https://portal.example/app_files/newCity/index.html")){
                    isback = false;
                    istoback =false;
                }
            }

            super.onLoadResource(view, url);

        }
        @Override
        public void onPageFinished(WebView view, String url) {
            // Trace: after a forward move to the second page, isshouwkeyboard is true and isback
            // and istoback are false, so the first input is clicked and the keyboard toggled.
            // After a back step lands there, isback stays true and nothing fires until the first
            // page clears it.
            if(isshouwkeyboard&&!isback) {
                isshouwkeyboard = false;
                if(!istoback) {
                    // Clicks the page's first input element so it takes focus before the keyboard
                    // is toggled.
                    wv.loadUrl("javascript:(function(){var objs = document.getElementsByTagName('input'); objs[0].click()})()");
                    InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }else
                {
                    istoback = false;
                }
            }
            // Type 2 pages are told on every finished load, by calling their global ZgtApp
            // function with true.
            if(getIntent().getIntExtra("type",0)==2)
            {
                wv.loadUrl("javascript:ZgtApp("+true+")");
            }
            // The overlay hides after every finished load.
            wvStatus.setVisibility(View.GONE);
        }
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so such pages fail instead of showing.
            handler.cancel();
        }
    }
    /**
     * Page scripts reach these methods through window.app. They start activities with
     * FLAG_ACTIVITY_NEW_TASK and may finish this screen.
     */
    public class WebViewJavaScriptInterface {

        private Context context;

        public WebViewJavaScriptInterface(Context context) {
            this.context = context;
        }
        @JavascriptInterface
        public void getSpecialId(String id) throws JSONException {
            String[] ids = id.split(",");
            if(ids.length>1)
            {
                Intent intent = new Intent();
                String date = ids[1].substring(0,7);
                String day = ids[1].substring(8,10);
                String url = "http://tong.china.com.cn/" + date+"/"+day+"/content_"+ids[0]+".html";
                Log.e("123",url);
                Log.e("123",id);
                intent.putExtra("url", url);
                intent.putExtra("id", ids[0]);
                intent.setClass(ForeignToolsShowWeb.this, NewsDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }else
            {
                Intent intent = new Intent();
                // Records an analytics event under a fixed id before opening SpecialMoreActivity.
                MobclickAgent.onEvent(ForeignToolsShowWeb.this,"10051");
                intent.putExtra("url", "https://portal.example/zt/navmore.html?"+id);
                intent.putExtra("name", id);
                intent.setClass(ForeignToolsShowWeb.this, SpecialMoreActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void saveCity(String city) throws JSONException {
            Toast.makeText(context,"城市已经切换为:"+city,Toast.LENGTH_LONG).show();
            Prefs.putString("city_name",city);
            String cityJson = loadJSONFromAsset();
            JSONArray jsonArray = new JSONArray(cityJson);
            Prefs.getBoolean("isReady",false);
            // Matching here is by substring, so any input containing one of these names takes its
            // preset ids. The first four set city_id to 0; the last two set nonzero city ids under
            // the same province id.
            if(city.contains("北京"))
            {
                Prefs.putLong("city_id",0);
                Prefs.putLong("province_id",1);
                EventBus.getDefault().post(new MainApplication.MessageEvent());
                ForeignToolsShowWeb.this.finish();
                return;
            }else if(city.contains("天津"))
            {
                Prefs.putLong("city_id",0);
                Prefs.putLong("province_id",2);
                EventBus.getDefault().post(new MainApplication.MessageEvent());
                ForeignToolsShowWeb.this.finish();
                return;
            }else if(city.contains("重庆"))
            {
                Prefs.putLong("city_id",0);
                Prefs.putLong("province_id",22);
                EventBus.getDefault().post(new MainApplication.MessageEvent());
                ForeignToolsShowWeb.this.finish();
                return;
            }else if(city.contains("上海"))
            {
                Prefs.putLong("city_id",0);
                Prefs.putLong("province_id",9);
                EventBus.getDefault().post(new MainApplication.MessageEvent());
                ForeignToolsShowWeb.this.finish();
                return;
            }else if(city.contains("广州"))
            {
                Prefs.putLong("city_id",234);
                Prefs.putLong("province_id",19);
                EventBus.getDefault().post(new MainApplication.MessageEvent());
                ForeignToolsShowWeb.this.finish();
                return;
            }else if(city.contains("深圳"))
            {
                Prefs.putLong("city_id",236);
                Prefs.putLong("province_id",19);
                EventBus.getDefault().post(new MainApplication.MessageEvent());
                ForeignToolsShowWeb.this.finish();
                return;
            }
            // Scan: every entry whose level is not 0 and whose full or short name equals the input
            // is a match. Its parent is the entry whose regionCode equals the match's
            // regionSuperiorCode. For level 3, the grandparent is found the same way from the
            // parent.
            boolean isfind =false;
            List<String> regionStrs = new ArrayList();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = (JSONObject) jsonArray.get(i);
                String regionId = json.getString("regionId");
                int level = json.getInt("level");
                String regionName = json.getString("regionName");
                String regionShortName = json.getString("regionShortName");
                String regionSuperiorCode = json.getString("regionSuperiorCode");
                if (level == 0) {
                }else
                {
                    if(city.equals(regionName) || city.equals(regionShortName) ){
                        int count = 0;
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject json1 = (JSONObject) jsonArray.get(j);
                            String regionCode1 = json1.getString("regionCode");
                            String regionId1 = json1.getString("regionId");
                            String regionSuperiorCode1 = json1.getString("regionSuperiorCode");
                            String regionName1 = json1.getString("regionName");
                            // count tallies parent entries. If none is found, the match still sets
                            // isfind, but province_id is set to 0.
                            if( regionCode1.equals(regionSuperiorCode)) {
                                count = count + 1;
                                // Level 3 candidates take the form grandparentId R grandparentName
                                // R matchId, so the province comes from two levels up.
                                if(level==3)
                                {
                                    for (int k = 0; k < jsonArray.length(); k++) {
                                        JSONObject json2 = (JSONObject) jsonArray.get(k);
                                        String regionCode2 = json2.getString("regionCode");
                                        String regionId2 = json2.getString("regionId");
                                        String regionName2 = json2.getString("regionName");
                                        if( regionCode2.equals(regionSuperiorCode1)) {
                                            regionStrs.add(regionId2+"R"+regionName2+"R"+regionId);
                                        }
                                    }
                                }else {
                                    // Level 1 matches yield matchId R matchName R 0; other levels
                                    // yield parentId R parentName R matchId. Example: a level-2
                                    // match with id 55 whose parent has id 7 and name P gives
                                    // "7RPR55", later stored as province 7, city 55.
                                    regionStrs.add(level == 1 ? regionId + "R" + regionName + "R0" : regionId1 + "R" + regionName1 + "R" + regionId);
                                }
                            }
                        }if(count==0)
                        {
                            Prefs.putLong("province_id", 0);
                        }
                        isfind = true;
                    }
                }
            }
            Log.e("QQQQ",""+regionStrs.size());
            // When a name matches in several places, candidates whose middle name field is one of
            // four fixed names win. Each is reduced to provinceId R cityId, and the first one kept
            // is used.
            if( regionStrs.size() >1)
            {
                List<String> regionStrs1 = new ArrayList();
                for(int g=0;g<regionStrs.size();g++)
                {
                    Log.e("QQQQ",""+regionStrs.get(g));
                    String[] id22 = regionStrs.get(g).split("R");
                    if(id22[1].equals("北京") || id22[1].equals("上海") ||id22[1].equals("天津") ||id22[1].equals("重庆"))
                    {
                            regionStrs1.add(id22[0]+"R"+id22[2]);
                    }
                }
                // 都不在直辖市下时，与只有一个时一样取第一个
                if(regionStrs1.isEmpty())
                {
                    String[] first = regionStrs.get(0).split("R");
                    regionStrs1.add(first[0]+"R"+first[2]);
                }
                // These strings have two fields: index 0 is the province id and index 1 the city
                // id, unlike the three-field strings in the single-candidate branch.
                String[] id11 = regionStrs1.get(0).split("R");
                // Integer.parseInt throws NumberFormatException if an id taken from the table is
                // not numeric.
                Prefs.putLong("province_id", Integer.parseInt(id11[0]));
                Prefs.putLong("city_id", Integer.parseInt(id11[1]));
            }else if (!regionStrs.isEmpty()) {
                String[] id1 = regionStrs.get(0).split("R");
                Log.e("QQQQ1",""+regionStrs.get(0));
                Prefs.putLong("province_id", Integer.parseInt(id1[0]));
                Prefs.putLong("city_id", Integer.parseInt(id1[2]));
            }
            // With no name match at all, city_id is set to 66666, and province_id keeps the value
            // it held before.
            if(!isfind)
            {
                Prefs.putLong("city_id",66666);
            }
            KeyboardUtils.hideSoftInput(wv);
            // Same notification and finish as the fixed-name branches above.
            EventBus.getDefault().post(new MainApplication.MessageEvent());
            ForeignToolsShowWeb.this.finish();
        }
        @JavascriptInterface
        public void saveCityGo(String go) {
            if(go.equals("true"))
            {
                wv.requestFocus(View.FOCUS_DOWN);
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
    @PermissionSuccess(requestCode = 901)
    public void doSomething() {
        systemsharetext(ForeignToolsShowWeb.this, h5title, shareurl);
    }
    @PermissionFail(requestCode = 901)
    public void doSomething1() {

    }
    @PermissionSuccess(requestCode = 902)
    public void doSomething2() {
        if (CommonUtils.isQQClientAvailable(ForeignToolsShowWeb.this)) {

            CommonUtils.showDialog(ForeignToolsShowWeb.this, getResources().getString(R.string.share_doing));
            alertDialog.getWindow().getDecorView().setVisibility(View.GONE);
            UMWeb web = new UMWeb(shareurl);
            web.setTitle(h5title);
            UMImage image = new UMImage(ForeignToolsShowWeb.this, R.drawable.logo_share);
            image.compressStyle = UMImage.CompressStyle.SCALE;
            image.compressStyle = UMImage.CompressStyle.QUALITY;
            image.compressFormat = Bitmap.CompressFormat.PNG;
            web.setThumb(image);
            web.setDescription(getResources().getString(R.string.app_start_sharetext));
            new ShareAction(ForeignToolsShowWeb.this).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).withMedia(web).share();
        } else {
            ToastUtils.showShort(getResources().getString(R.string.qq_no_install));
        }

    }
    @PermissionFail(requestCode = 902)
    public void doSomething3() {

    }
    @PermissionSuccess(requestCode = 903)
    public void doSomething4() {
        if (CommonUtils.isQQClientAvailable(ForeignToolsShowWeb.this)) {
            CommonUtils.showDialog(ForeignToolsShowWeb.this, getResources().getString(R.string.share_doing));
            alertDialog.getWindow().getDecorView().setVisibility(View.GONE);
            UMWeb web = new UMWeb(shareurl);
            web.setTitle(h5title);
            Bitmap bitmap = CommonUtils.drawableToBitamp(getResources().getDrawable(R.drawable.share_qq_img));
            UMImage image = new UMImage(ForeignToolsShowWeb.this, bitmap);
            image.compressStyle = UMImage.CompressStyle.SCALE;
            image.compressStyle = UMImage.CompressStyle.QUALITY;
            image.compressFormat = Bitmap.CompressFormat.PNG;
            web.setThumb(image);

            web.setDescription(getResources().getString(R.string.app_start_sharetext));
            new ShareAction(ForeignToolsShowWeb.this).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).withMedia(web).share();
        } else {
            ToastUtils.showShort(getResources().getString(R.string.qq_no_install));
        }
    }
    @PermissionFail(requestCode = 103)
    public void doSomething5() {

    }
    /**
     * Fetches a page with GET and a 6-second connect timeout. A 200 response is read in full and
     * decoded with the platform default charset, and 301 or 302 recurse on the Location header.
     * Any other status, or an I/O error, gives null. A malformed starting URL throws to the
     * caller, while a malformed redirect target gives null. The connection is disconnected in
     * finally on every path.
     */
    public static String getHtmlContent(String u) throws Exception {
        URL url = new URL(u);
        HttpURLConnection httpConn = null;
        try {
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setConnectTimeout(6000);
            httpConn.setRequestMethod("GET");
            // Redirects the connection will not follow by itself, such as a change of protocol,
            // reach the 301/302 branch below.
            httpConn.setInstanceFollowRedirects(true);
            int responseCode = httpConn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                byte[] data = readStream(httpConn.getInputStream());
                String html = new String(data);
                return html;
            } else if(httpConn.getResponseCode() == 301 || httpConn.getResponseCode() == 302){
                String location =  httpConn.getHeaderField("Location");
                return getHtmlContent(location);
            }else {
                return null;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
    }

    /**
     * Copies the stream into a byte array in 1024-byte chunks until read returns -1, then closes
     * the input. An empty stream yields an empty array.
     */
    public static byte[] readStream(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while((len = inputStream.read(buffer)) != -1){
            bos.write(buffer, 0, len);
        }
        inputStream.close();
        bos.close();
        byte[] data = bos.toByteArray();
        return data;
    }

    /**
     * Returns the text between the last '>' before the first "</title>" and that tag. Example:
     * "<head><title>News</title>" gives "News". Null or empty input, no closing tag, or no '>'
     * before it all return an empty string, never null.
     */
    public static String getTitle(String html){

        if(!TextUtils.isEmpty(html)){

            int p = html.indexOf("</title>");

            if(p < 0){

                return "";
            }

            String sub = html.substring(0 , p);

            p = sub.lastIndexOf(">");

            if(p < 0){

                return "";
            }

            return sub.substring(p + 1 , sub.length());
        }else{

            return "";
        }

    }

}
