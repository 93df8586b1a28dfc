/*
 * Shows a bundled loading page, then loads the "url" intent extra in the same WebView after a
 * background task has read it. The address is loaded only if URLUtil accepts it, and only then is
 * WebViewController attached; it keeps links inside the view and stops pages whose SSL check
 * fails. A stored "cleanwebview" value of "2" clears the WebView cache once and is then reset to
 * "1".
 */
package com.talvenex.sunshine.ui.splash;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvenex.sunshine.BaseActivity;
import com.talvenex.sunshine.R;
import com.pixplicity.easyprefs.library.Prefs;
import com.zhangyue.we.x2c.X2C;

public class TongWebView extends BaseActivity {
    WebView wv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        X2C.setContentView(this, R.layout.content_tong_web_view);
        wv = (WebView) findViewById(R.id.webview_tong);
        wv.loadUrl("file:///android_asset/loading.html");

        new MyTask().execute();

        if (Prefs.getString("cleanwebview", "").equals("2")) {
            wv.clearCache(true);
            Prefs.putString("cleanwebview", "1");
        }
     }

    private class MyTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return getIntent().getStringExtra("url");
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (o != null) {
                String url = o + "";
                if (URLUtil.isValidUrl(url)) {
                    wv.setWebViewClient(new WebViewController());
                    wv.loadUrl(url);
                }
            }
        }
    }

    public class WebViewController extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links whose text lacks "http" are consumed without loading; all others load in this
            // same view.
            if (!url.contains("http")) {
                return true;
            } else {
                view.loadUrl(url);
                return true;
            }


        }



        @Override
        public void onPageStarted(final WebView wView, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {


        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling the SSL error stops that page from loading.
            handler.cancel();
        }

    }
}
