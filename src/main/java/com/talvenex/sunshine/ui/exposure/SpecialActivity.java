/*
 * Shows a web page passed in the launching Intent inside a SpecialWebView, and puts a second
 * WebView over it that shows a local loading page while each page loads. The Intent extras "type",
 * "typename" and "url" drive the screen. Only when type is 2 is the search button hidden and a
 * share button wired to a dialog offering WeChat, QQ, QQ Zone, Sina and the system chooser. Share
 * paths that need storage permission ask for it and resume in the PermissionGen callbacks chosen
 * by request code. After each load the page receives JavaScript calls, and it calls back through
 * the "app" bridge to open detail or "more" screens.
 */
package com.talvenex.sunshine.ui.exposure;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvenex.sunshine.BaseActivity;
import com.talvenex.sunshine.R;
import com.talvenex.sunshine.utils.CommonUtils;
import com.talvenex.sunshine.utils.Config;
import com.talvenex.sunshine.utils.WxShareAndLoginUtils;
import com.talvenex.sunshine.widgets.SpecialWebView;
import com.talvenex.sunshine.widgets.TimeConfirmDialog;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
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

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONException;

/**
 * Activity whose fields shareurl, h5title and alertDialog are shared by the share-dialog
 * listeners, the Umeng share callback and the permission callbacks.
 */
public class SpecialActivity extends BaseActivity {
    @BindView(R.id.special_tools_webview)
    SpecialWebView wv;
    @BindView(R.id.special_detail_btn_back)
    ImageView btnBack;
    @BindView(R.id.special_tools_webview_status)
    WebView wvStatus;
    @BindView(R.id.text_specialtext)
    TextView text_specialtext;
    @BindView(R.id.relativeback)
    RelativeLayout relativeback;
    @BindView(R.id.relativesearch)
    RelativeLayout relativesearch;
    @BindView(R.id.imvspecialsearch)
    ImageView imvspecialsearch;
    @BindView(R.id.imvspecialshare)
    ImageView imvspecialshare;
    @BindView(R.id.relativeshare)
    RelativeLayout relativeshare;
    /**
     * Assigned only when the share button is tapped (type 2). shareListener and the 1902/1903
     * permission callbacks dereference it, so they depend on that dialog having been created
     * first.
     */
    private TimeConfirmDialog alertDialog;

    /**
     * Filled from the Intent only when type is 2; it is the title used by every share path.
     */
    String h5title;
    private String shareurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every type except 2 gets setrighthuaenable(false). The call comes before super.onCreate,
        // so the setting is already in place when the base class's onCreate runs.
        if (getIntent().getIntExtra("type", 0) != 2) {
            setrighthuaenable(false);
        }
        super.onCreate(savedInstanceState);
        // The layout must be set before init(), because ButterKnife.bind and findViewById look the
        // views up in it.
        X2C.setContentView(this, R.layout.activity_special);
        setActivity(this);
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The padding for type 2 is set again on every resume, not just once in init.
        if (getIntent().getIntExtra("type", 0) == 2) {
            wv.setPadding(10, 0, 10, 0);
        }
        // The boolean is concatenated into the script, so it becomes, for example,
        // "javascript:DarkApp(true)". Running it on each resume lets the page follow a theme
        // change made while the screen was in the background. onPageFinished sends the same call,
        // because the page may not be loaded yet on the first resume.
        wv.loadUrl("javascript:" + "DarkApp(" + CommonUtils.getDarkModeStatus(SpecialActivity.this) + ")");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a plain-text ACTION_SEND whose text is the title, three spaces and the shareurl
     * field. The same text goes into four extras, so targets that read the subject, an SMS body or
     * the custom key all get it. The system chooser lets the user pick the target.
     */
    private void systemsharetext(Context context, final String title, final String url) {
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
     * A single callback for the QQ, QQ Zone and Sina shares. Each result path closes the "sharing"
     * progress dialog, shows the share dialog's window again (it was hidden before the share),
     * toasts the outcome and dismisses the dialog.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // The progress dialog is closed at start for every platform except Sina, where it
            // stays up until onResult, onError or onCancel.
            if (share_media != SHARE_MEDIA.SINA) {
                CommonUtils.closeDialog();
            }
            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            CommonUtils.closeDialog();
            alertDialog.getWindow().getDecorView().setVisibility(View.VISIBLE);
            Toast.makeText(SpecialActivity.this, getResources().getString(R.string.share_success), Toast.LENGTH_LONG).show();
            alertDialog.dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            CommonUtils.closeDialog();
            alertDialog.getWindow().getDecorView().setVisibility(View.VISIBLE);
            // The failure toast adds the Throwable's message after the localized "share failed"
            // text.
            Toast.makeText(SpecialActivity.this, getResources().getString(R.string.share_fail) + t.getMessage(), Toast.LENGTH_LONG).show();
            alertDialog.dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            CommonUtils.closeDialog();
            alertDialog.getWindow().getDecorView().setVisibility(View.VISIBLE);
            Toast.makeText(SpecialActivity.this, getResources().getString(R.string.share_cancel), Toast.LENGTH_LONG).show();
            alertDialog.dismiss();
        }
    };

    /**
     * Binds the views, then sets themed icons and the status bar, the back, search and (for type
     * 2) share handlers, pull-to-refresh, the WebView settings and the first load, and finally the
     * JavaScript bridge.
     */
    public void init() {
        ButterKnife.bind(this);

        // The dark-style icon drawables are used only when dark mode is on and Config.isappgray is
        // false.
        if (!Config.isappgray && CommonUtils.getDarkModeStatus(SpecialActivity.this)) {
            btnBack.setBackgroundResource(R.drawable.backg);
            imvspecialsearch.setBackgroundResource(R.drawable.specialsearchg);
            imvspecialshare.setBackgroundResource(R.drawable.sharenewg);
        }

        // Enlarges the back icon's touch area by 200 on each side, so taps near it still close the
        // screen.
        CommonUtils.viewIncreasedClickedArea(btnBack, 200, 200, 200, 200);

        // In immersive mode the content is drawn under a transparent status bar with dark icons,
        // with extra vendor-specific calls on Xiaomi and Meizu devices. Otherwise the status bar
        // is hidden.
        if (Config.ISImmerse) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            getWindow().setStatusBarColor(Color.TRANSPARENT);
            if (CommonUtils.isXiaomi()) {
                CommonUtils.setXiaomiStatusBar(getWindow(), true);
            } else if (CommonUtils.isMeizu()) {
                CommonUtils.setMeizuStatusBar(getWindow(), true);
            }
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        } else {
            BarUtils.setStatusBarVisibility(this, false);
        }

        text_specialtext.setText(getIntent().getStringExtra("typename"));
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        relativeback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // Only type 2 sets up sharing. The search entry is made INVISIBLE, so it keeps its layout
        // space but takes no taps. For other types the share area gets no click listener here.
        if (getIntent().getIntExtra("type", 0) == 2) {
            relativesearch.setVisibility(View.INVISIBLE);
            shareurl = getIntent().getStringExtra("url");
            h5title = getIntent().getStringExtra("typename");

            relativeshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap on share builds six new listeners and a new dialog, and alertDialog
                    // is replaced with that dialog.
                    android.view.View.OnClickListener wxListener = new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The two WeChat listeners differ only in the thumbnail drawable and
                            // the last WxUrlShare argument (0 here, 1 in wxPYQListener). These
                            // shares do not go through shareListener, so the dialog is dismissed
                            // right after the call.
                            if (CommonUtils.isWeChatAppInstalled(SpecialActivity.this)) {
                                alertDialog.getWindow().getDecorView().setVisibility(View.GONE);
                                WxShareAndLoginUtils.WxUrlShare(SpecialActivity.this.getApplicationContext(), shareurl, h5title, getResources().getString(R.string.app_start_sharetext), R.drawable.share_sina_img, 0);
                                alertDialog.dismiss();
                            } else {
                                ToastUtils.showShort(getResources().getString(R.string.weixin_no_install));
                            }
                        }
                    };

                    android.view.View.OnClickListener wxPYQListener = new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (CommonUtils.isWeChatAppInstalled(SpecialActivity.this)) {
                                alertDialog.getWindow().getDecorView().setVisibility(View.GONE);
                                WxShareAndLoginUtils.WxUrlShare(SpecialActivity.this.getApplicationContext(), shareurl, h5title, getResources().getString(R.string.app_start_sharetext), R.drawable.share_weixin_img, 1);
                                alertDialog.dismiss();
                            } else {
                                ToastUtils.showShort(getResources().getString(R.string.weixin_no_install));

                            }
                        }
                    };
                    android.view.View.OnClickListener qqListener = new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Without write-storage permission, both storage permissions are
                            // requested with code 1902 and nothing is shared now. If the user
                            // grants them, doSomething2 runs the same QQ share.
                            if (ContextCompat.checkSelfPermission(SpecialActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                PermissionGen.with(SpecialActivity.this).addRequestCode(1902)
                                        .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                        .request();
                            } else {
                                if (CommonUtils.isQQClientAvailable(SpecialActivity.this)) {
                                    CommonUtils.showDialog(SpecialActivity.this, getResources().getString(R.string.share_doing));
                                    alertDialog.getWindow().getDecorView().setVisibility(View.GONE);
                                    UMWeb web = new UMWeb(shareurl);
                                    web.setTitle(h5title);//标题
                                    UMImage thumb = new UMImage(SpecialActivity.this, R.drawable.logo_share);
                                    // The second assignment overwrites this one, so QUALITY is the
                                    // compress style in effect.
                                    thumb.compressStyle = UMImage.CompressStyle.SCALE;//大图模式
                                    thumb.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩，适合长图的分享
                                    thumb.compressFormat = Bitmap.CompressFormat.PNG;
                                    web.setThumb(thumb);  //缩略图
                                    web.setDescription(getResources().getString(R.string.app_start_sharetext));//描述
                                    new ShareAction(SpecialActivity.this).setPlatform(SHARE_MEDIA.QQ)
                                            .setCallback(shareListener)
                                            .withMedia(web)
                                            .share();
                                } else {
                                    ToastUtils.showShort(getResources().getString(R.string.qq_no_install));
                                }
                            }

                        }

                    };
                    // Same flow as the QQ listener, but it uses request code 1903, a thumbnail
                    // bitmap converted from a drawable, and the QZONE platform. doSomething4 is
                    // its permission-granted counterpart.
                    View.OnClickListener qqzoneListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (ContextCompat.checkSelfPermission(SpecialActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                PermissionGen.with(SpecialActivity.this).addRequestCode(1903)
                                        .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                        .request();
                            } else {
                                if (CommonUtils.isQQClientAvailable(SpecialActivity.this)) {
                                    CommonUtils.showDialog(SpecialActivity.this, getResources().getString(R.string.share_doing));
                                    alertDialog.getWindow().getDecorView().setVisibility(View.GONE);
                                    UMWeb web = new UMWeb(shareurl);
                                    web.setTitle(h5title);//标题
                                    Bitmap bitmap = CommonUtils.drawableToBitamp(getResources().getDrawable(R.drawable.share_qq_img));
                                    UMImage thumb = new UMImage(SpecialActivity.this, bitmap);
                                    thumb.compressStyle = UMImage.CompressStyle.SCALE;//大图模式
                                    thumb.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩，适合长图的分享
                                    thumb.compressFormat = Bitmap.CompressFormat.PNG;
                                    web.setThumb(thumb);  //缩略图
                                    web.setDescription(getResources().getString(R.string.app_start_sharetext));//描述
                                    new ShareAction(SpecialActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                                            .setCallback(shareListener)
                                            .withMedia(web)
                                            .share();
                                } else {
                                    ToastUtils.showShort(getResources().getString(R.string.qq_no_install));
                                }
                            }
                        }
                    };
                    android.view.View.OnClickListener sinaListener = new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // No storage check is done for Sina. The text shared is the title, one
                            // space and the URL, with no media attached.
                            if (CommonUtils.isSinaInstalled(SpecialActivity.this)) {
                                CommonUtils.showDialog(SpecialActivity.this, getResources().getString(R.string.share_doing));
                                alertDialog.getWindow().getDecorView().setVisibility(View.GONE);
                                UMWeb web = new UMWeb(shareurl);
                                web.setTitle(h5title);
                                new ShareAction(SpecialActivity.this)
                                        .withText(h5title + " " + shareurl)
                                        .setPlatform(SHARE_MEDIA.SINA)
                                        .setCallback(shareListener)
                                        .share();
                            } else {
                                ToastUtils.showShort(getResources().getString(R.string.sina_no_install));
                            }

                        }

                    };

                    android.view.View.OnClickListener systemlistener = new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // With storage permission granted, the system chooser opens at once.
                            // Otherwise request code 1901 leads to doSomething on grant.
                            if (ContextCompat.checkSelfPermission(SpecialActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                PermissionGen.with(SpecialActivity.this).addRequestCode(1901)
                                        .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                        .request();
                            } else {
                                systemsharetext(SpecialActivity.this, h5title, shareurl);
                            }
                        }


                    };
                    // showShareDialog shows the dialog with the six handlers and returns it. The
                    // listeners above read alertDialog only when tapped, which happens after this
                    // assignment.
                    alertDialog = CommonUtils.showShareDialog(SpecialActivity.this, wxListener, wxPYQListener, qqListener, qqzoneListener, sinaListener, systemlistener);
                }
            });
        }

        relativesearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                mIntent.setClass(SpecialActivity.this, SearchNewsActivity.class);
                startActivity(mIntent);
            }
        });


        RefreshLayout refreshLayout1 = (RefreshLayout) findViewById(R.id.special_tools_refresh_layout);
        refreshLayout1.setRefreshHeader(new ClassicsHeader(this));
        // The refresh indicator is finished right after reload() is issued, not when the page
        // finishes loading; the loading overlay covers the load itself.
        refreshLayout1.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                wv.reload();
                refreshlayout.finishRefresh(); // 刷新完成
            }
        });

        // Hands the refresh layout and the launch type, then the activity, to the custom WebView.
        wv.setrlayout(refreshLayout1, getIntent().getIntExtra("type", 0));
        wv.setrlayout(this);


        // Clears the WebView cache, including disk files, at most once for each time the pref
        // "cleanwebview" is set to "2". Resetting it to "1" stops a repeat. A missing pref reads
        // as "" and skips the clear.
        String cleanwebviewtag = Prefs.getString("cleanwebview", "");
        if (cleanwebviewtag.equals("2")) {
            wv.clearCache(true);
            Prefs.putString("cleanwebview", "1");
        }

        // The client is installed and JavaScript enabled before the first loadUrl, so
        // onPageStarted and onPageFinished fire for the initial page too.
        wv.setWebViewClient(new WebViewController());
        wv.getSettings().setJavaScriptEnabled(true);
        // The overlay WebView shows a page from the app's assets, with the file name taken from a
        // string resource.
        wvStatus.loadUrl("file:///android_asset/" + getStr(R.string.loading_html));
        Log.e("FFFFFFFFFFFF", getIntent().getStringExtra("url"));
        wv.loadUrl(getIntent().getStringExtra("url"));

        wv.getSettings().setDomStorageEnabled(true);


        // setMixedContentMode exists only from API 21. ALWAYS_ALLOW lets http sub-resources load
        // inside https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        wv.getSettings().setLoadWithOverviewMode(true);

        wv.getSettings().setGeolocationEnabled(true);
        wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Geolocation requests are sent to a CommonUtils dialog that receives the origin and the
        // callback. Console messages pass through to the default handling.
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // 弹窗询问用户是否允许该网页定位
                CommonUtils.showGeolocationDialog(SpecialActivity.this, origin, callback);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }
        });


        // Exposes the bridge to page scripts as window.app. Only @JavascriptInterface methods are
        // callable, and WebView invokes them on its own background thread, not the UI thread.
        wv.addJavascriptInterface(new WebViewJavaScriptInterface(this), "app");
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        // PermissionGen dispatches the result to the @PermissionSuccess or @PermissionFail method
        // whose requestCode matches.
        PermissionGen.onRequestPermissionsResult(SpecialActivity.this, requestCode, permissions, grantResults);
    }

    /**
     * Grant for 1901 (system share) opens the chooser that the tap could not open earlier.
     */
    @PermissionSuccess(requestCode = 1901)
    public void doSomething() {
        systemsharetext(SpecialActivity.this, h5title, shareurl);
    }

    @PermissionFail(requestCode = 1901)
    public void doSomething1() {
    }

    /**
     * Grant for 1902 repeats the QQ share from qqListener, including the QQ-installed check.
     */
    @PermissionSuccess(requestCode = 1902)
    public void doSomething2() {
        if (CommonUtils.isQQClientAvailable(SpecialActivity.this)) {
            CommonUtils.showDialog(SpecialActivity.this, getResources().getString(R.string.share_doing));
            alertDialog.getWindow().getDecorView().setVisibility(View.GONE);
            UMWeb web = new UMWeb(shareurl);
            web.setTitle(h5title);//标题
            UMImage thumb = new UMImage(SpecialActivity.this, R.drawable.logo_share);
            thumb.compressStyle = UMImage.CompressStyle.SCALE;//大图模式
            thumb.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩，适合长图的分享
            thumb.compressFormat = Bitmap.CompressFormat.PNG;
            web.setThumb(thumb);  //缩略图
            web.setDescription(getResources().getString(R.string.app_start_sharetext));//描述
            new ShareAction(SpecialActivity.this).setPlatform(SHARE_MEDIA.QQ)
                    .setCallback(shareListener)
                    .withMedia(web)
                    .share();
        } else {
            ToastUtils.showShort(getResources().getString(R.string.qq_no_install));
        }
    }

    @PermissionFail(requestCode = 1902)
    public void doSomething3() {
    }


    /**
     * Grant for 1903 repeats the QQ Zone share from qqzoneListener.
     */
    @PermissionSuccess(requestCode = 1903)
    public void doSomething4() {
        if (CommonUtils.isQQClientAvailable(SpecialActivity.this)) {
            CommonUtils.showDialog(SpecialActivity.this, getResources().getString(R.string.share_doing));
            alertDialog.getWindow().getDecorView().setVisibility(View.GONE);
            UMWeb web = new UMWeb(shareurl);
            web.setTitle(h5title);//标题
            Bitmap bitmap = CommonUtils.drawableToBitamp(getResources().getDrawable(R.drawable.share_qq_img));
            UMImage thumb = new UMImage(SpecialActivity.this, bitmap);
            thumb.compressStyle = UMImage.CompressStyle.SCALE;//大图模式
            thumb.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩，适合长图的分享
            thumb.compressFormat = Bitmap.CompressFormat.PNG;
            web.setThumb(thumb);  //缩略图
            web.setDescription(getResources().getString(R.string.app_start_sharetext));//描述
            new ShareAction(SpecialActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                    .setCallback(shareListener)
                    .withMedia(web)
                    .share();
        } else {
            ToastUtils.showShort(getResources().getString(R.string.qq_no_install));
        }
    }

    @PermissionFail(requestCode = 103)
    public void doSomething5() {
    }


    /**
     * Keeps navigation inside this WebView and toggles the loading overlay around each page load.
     */
    public class WebViewController extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String scheme = Uri.parse(url).getScheme();
            // Any scheme other than http or https is consumed by returning true, so nothing opens
            // for links such as tel: or app schemes.
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                return true;
            }
            // http(s) links are loaded explicitly in the same view, which triggers onPageStarted
            // again for the new page.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Cancelling makes any page with a certificate error fail to load, with no prompt
            // shown.
            handler.cancel();

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Every navigation brings the overlay back and reloads its local loading page.
            wvStatus.setVisibility(View.VISIBLE);
            wvStatus.loadUrl("file:///android_asset/" + getStr(R.string.loading_html));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            wvStatus.setVisibility(View.GONE);
            // Once loaded, the page is told it runs in the app (ZgtApp(true)) and gets the current
            // dark-mode flag.
            wv.loadUrl("javascript:ZgtApp(true)");
            wv.loadUrl("javascript:" + "DarkApp(" + CommonUtils.getDarkModeStatus(SpecialActivity.this) + ")");
        }


    }

    /**
     * Bridge object whose method the page calls to open other screens from inside this activity.
     */
    public class WebViewJavaScriptInterface {
        private Context context;

        public WebViewJavaScriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void getSpecialId(String specialId) throws JSONException {
            String[] idarr = specialId.split(",");
            if (idarr.length > 1) {
                Intent intent = new Intent();
                String id = idarr[1];
                String Url = "http://content.example/" + id.substring(0, 7) + "/" + id.substring(8, 10) + "/" + "content_" + idarr[0] + ".html";
                Log.e("123", Url);
                Log.e("123", specialId);
                intent.putExtra("url", Url);
                intent.putExtra("id", idarr[0]);
                intent.setClass(SpecialActivity.this, NewsDetailActivity.class);
                // NEW_TASK is set on both Intents, which are started from this bridge method.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                // Records analytics event "10051". The whole specialId is appended as the query
                // string and also passed as "name".
                MobclickAgent.onEvent(SpecialActivity.this, "10051");
                intent.putExtra("url", "https://special.example/zt/text/navmore.html?" + specialId);
                intent.putExtra("name", specialId);
                intent.setClass(SpecialActivity.this, SpecialMoreActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

}
