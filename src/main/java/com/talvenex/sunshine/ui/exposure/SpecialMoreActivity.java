/*
 * Shows the web page named by the "url" intent extra in a pull-to-refresh WebView, with a second
 * WebView laid over it that shows a bundled loading page while each load runs. The page drives
 * navigation through a JavaScript bridge named "app". Its getSpecialId calls close this screen,
 * open SpecialSearchActivity, or open SpecialActivity for a topic. WebViewController shows the
 * overlay when a page starts loading and hides it when loading ends, then calls the page's ZgtApp
 * and DarkApp functions; onResume calls DarkApp again. init must run after the content view is
 * set, because ButterKnife binds both WebView fields from that layout.
 */
package com.talvenex.sunshine.ui.exposure;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvenex.sunshine.BaseActivity;
import com.talvenex.sunshine.R;
import com.talvenex.sunshine.utils.CommonUtils;
import com.talvenex.sunshine.utils.Config;
import com.talvenex.sunshine.widgets.SpecialWebView;
import com.blankj.utilcode.util.BarUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.pixplicity.easyprefs.library.Prefs;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.zhangyue.we.x2c.X2C;

import org.json.JSONException;

public class SpecialMoreActivity extends BaseActivity {

    /**
     * Hosts the remote page; stays null until ButterKnife.bind runs in init.
     */
    @BindView(R.id.special_tools_webview)
    SpecialWebView wv;
    /**
     * Only ever shows the local loading asset; it is made visible on each page start and hidden on
     * each page finish.
     */
    @BindView(R.id.special_tools_webview_status)
    WebView wvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        X2C.setContentView(this, R.layout.activity_specialmore);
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
        // Sends the current dark-mode status to the page's DarkApp function each time the activity
        // returns to the foreground, so a theme change made while the activity was paused reaches
        // an already loaded page.
        wv.loadUrl("javascript:DarkApp(" + CommonUtils.getDarkModeStatus(this) + ")");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void init() {
        // Must come first, because wv and wvStatus are null until this call and every later step
        // uses them.
        ButterKnife.bind(this);
        // With Config.ISImmerse the layout draws under a transparent status bar with dark icons,
        // using vendor calls on Xiaomi and Meizu and then ImmersionBar; otherwise the status bar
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
        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.special_tools_refresh_layout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reloads the current page and closes the refresh header at once, without waiting
                // for the reload to finish.
                wv.reload();
                refreshLayout.finishRefresh();
            }
        });
        wv.setrlayout(refreshLayout, 1);
        // A stored "cleanwebview" value of "2" clears the WebView cache once; writing "1" back
        // makes later opens skip the clear until "2" is stored again.
        if (Prefs.getString("cleanwebview", "").equals("2")) {
            wv.clearCache(true);
            Prefs.putString("cleanwebview", "1");
        }
        wv.setWebViewClient(new WebViewController());
        // The bridge and the ZgtApp and DarkApp calls all rely on JavaScript being on.
        wv.getSettings().setJavaScriptEnabled(true);
        // Starts the overlay on the loading asset named by R.string.loading_html before the first
        // onPageStarted arrives.
        wvStatus.loadUrl("file:///android_asset/" + getStr(R.string.loading_html));
        wv.loadUrl(getIntent().getStringExtra("url"));

        //是否支持本地储存
        wv.getSettings().setDomStorageEnabled(true);
        //安全策略
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets secure pages load resources over plain http as well.
            wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        //页面自适应手机屏幕
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setGeolocationEnabled(true);
        wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Shows the app's own dialog for this origin and then also runs the default
                // handler, so both receive the same callback.
                CommonUtils.showGeolocationDialog(SpecialMoreActivity.this, origin, callback);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }
        });
        // Page scripts reach this object as app, and only its @JavascriptInterface method
        // getSpecialId can be called from script.
        wv.addJavascriptInterface(new WebViewJavaScriptInterface(this), "app");
    }

    public class WebViewJavaScriptInterface {
        private Context context;

        public WebViewJavaScriptInterface(Context context) {
            this.context = context;
        }

        // "1" closes the page, "3" opens the search page, any other id opens a topic (its name follows an "&")
        @JavascriptInterface
        public void getSpecialId(String id) throws JSONException {
            // A null id matches no branch, so nothing happens.
            if (id != null && id.equals("1")) {
                finish();
            } else if (id != null && id.equals("3")) {
                MobclickAgent.onEvent(SpecialMoreActivity.this, "10052");
                Intent myIntent = new Intent(SpecialMoreActivity.this, SpecialSearchActivity.class);
                myIntent.putExtra("url", "https://topics.example/zt/text/subSearch.html");
                startActivity(myIntent);
            } else if (id != null) {
                MobclickAgent.onEvent(SpecialMoreActivity.this, "10052");
                Intent myIntent = new Intent(SpecialMoreActivity.this, SpecialActivity.class);
                myIntent.putExtra("url", "http://topics.example/zt/text/topice.html?" + id);
                // The topic name is the piece after the first "&": "42&Rain" gives "Rain", "a&b&c"
                // gives "b", and "42&" gives "" because limit -1 keeps the trailing empty piece.
                // An id without "&", such as "42", is used whole. The full id always becomes the
                // URL query.
                myIntent.putExtra("typename", id.contains("&") ? id.split("&", -1)[1] : id);
                myIntent.putExtra("type", 2);
                startActivity(myIntent);
            }
        }
    }

    public class WebViewController extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL without "http" anywhere in it, such as "tel:123", is swallowed and nothing
            // loads. Every other URL loads in this same WebView, and returning true in both cases
            // keeps the WebView from handling navigation itself.
            if (!url.contains("http")) {
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load without asking the user.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Runs on every navigation, including pull-to-refresh reloads, so the overlay covers
            // each load.
            wvStatus.setVisibility(View.VISIBLE);
            wvStatus.loadUrl("file:///android_asset/" + getStr(R.string.loading_html));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            wvStatus.setVisibility(View.GONE);
            // After each finished load the page receives ZgtApp(true) and then the current
            // dark-mode status.
            wv.loadUrl("javascript:ZgtApp(true)");
            wv.loadUrl("javascript:DarkApp(" + CommonUtils.getDarkModeStatus(SpecialMoreActivity.this) + ")");

        }
    }
}
