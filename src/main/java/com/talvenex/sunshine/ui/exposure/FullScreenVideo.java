/*
 * Plays the video whose address arrives in the "url" extra, full screen, in a WebView page built
 * inline around the OpenPlayer script, starting at the second given in the "nowTime" extra. The
 * page reports its playback position once a second through the "app" JavaScript bridge into
 * nowPlaytime. When the user leaves by the back key or by the player's fullscreen button, the last
 * reported position is posted on EventBus as a NotifyVideoTimeEvent.
 */
package com.talvenex.sunshine.ui.exposure;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvenex.sunshine.MainApplication;
import com.blankj.utilcode.util.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity 全屏播放
 */

public class FullScreenVideo extends Activity {

    private WebView mWebView;
    private float nowPlaytime;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, which is why the WebView is attached
        // only at the end of onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mWebView = new WebView(this);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Lets the page's player.play() start the video without the user tapping it.
        settings.setMediaPlaybackRequiresUserGesture(false);
        // the url goes into an HTML attribute, so it is escaped first
        String url = TextUtils.htmlEncode(String.valueOf(getIntent().getStringExtra("url")));
        // nowTime must parse as a float, or Float.parseFloat throws inside onCreate; with "12.5"
        // the page seeks to 12.5 s. The page then plays, wires the fullscreen button to
        // app.close() and calls app.saveTime every 1000 ms.
        String Html="<html><head>" +
                "<meta name='viewport'content='width=device-width, initial-scale=1.0'>" +
                "<link rel='stylesheet'href='https://cdn.jsdelivr.net/npm/openplayerjs@1.12.1/dist/openplayer.min.css'><style>" +
                "body{background:rgb(65,64,64);width:100%;height:100%;display:flex;align-items:center}video{width:100%}</style></head>" +
                "<body><video class='op-player op-player__media'controls><source src='"+url+"'type='video/mp4'>" +
                "</video><script src='https://cdn.jsdelivr.net/npm/openplayerjs@1.12.1/dist/openplayer.min.js'></script><script>var id=document.querySelector('.op-player').id;" +
                "var player=OpenPlayer.instances[id];document.querySelector('.op-player__media').currentTime = "+                 Float.parseFloat(getIntent().getStringExtra("nowTime"))+";" +
                "player.play();var element=document.querySelector('.op-controls__fullscreen');element.onclick=function(){" +
                "app.close()};setInterval(function(){app.saveTime(document.querySelector('.op-player__media').currentTime )},1000)" +
                "</script></body></html>";
        LogUtils.e(Html);
        mWebView.loadData(Html, "text/html", null);
        mWebView.addJavascriptInterface(new WebViewJavaScriptInterface(this.getApplicationContext()), "app");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        setContentView(mWebView);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onDestroy() {
        // the player page's video and its 1 s timer stop with the WebView
        mWebView.destroy();
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only when there is none left is the last saved
        // position posted and the key passed on to the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        EventBus.getDefault().post(new MainApplication.NotifyVideoTimeEvent(nowPlaytime));
        return super.onKeyDown(keyCode, event);
    }

    public class WebViewJavaScriptInterface{

        private Context context;

        public WebViewJavaScriptInterface(Context context){
            this.context = context;
        }


        @JavascriptInterface
        public void saveTime(float playTime) {
            nowPlaytime=playTime;
        }


        @JavascriptInterface
        public void close() {
            EventBus.getDefault().post(new MainApplication.NotifyVideoTimeEvent(nowPlaytime));
            finish();
        }

    }
}
