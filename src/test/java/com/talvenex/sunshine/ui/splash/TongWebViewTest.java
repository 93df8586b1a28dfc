/*
 * Robolectric tests of TongWebView, which loads the "url" extra into its web view wv. A valid http
 * address is loaded and the installed WebViewController keeps later links inside wv. An address
 * with no scheme, or no address at all, leaves the loading page showing with no such client
 * installed. A "cleanwebview" preference of "2" makes the page clear wv's cache and store "1".
 */
package com.talvenex.sunshine.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pixplicity.easyprefs.library.Prefs;
import com.talvenex.sunshine.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class TongWebViewTest {

    private static final String LOADING = "file:///android_asset/loading.html";
    private String url;

    @Before
    public void setUp() {
        // The page address is built from the port of Host's server.
        url = "http://127.0.0.1:" + Host.server().port() + "/news/info/10001";
    }

    private static TongWebView open(String url) {
        TongWebView page = Host.open(TongWebView.class, new Intent().putExtra("url", url));
        Host.run(200);
        return page;
    }

    @Test
    public void loadsAValidUrlAndKeepsItsLinksInside() {
        TongWebView page = open(url);
        ShadowWebView web = shadowOf(page.wv);
        assertEquals(url, web.getLastLoadedUrl());

        // a page's http link opens in the same view; any other scheme is swallowed
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.wv, url + "?next"));
        assertEquals(url + "?next", web.getLastLoadedUrl());
        // Returning true marks the tel: link as handled, yet the last loaded address stays the
        // previous one, so nothing was loaded for it.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.wv, "tel:10086"));
        assertEquals(url + "?next", web.getLastLoadedUrl());
    }

    @Test
    public void keepsItsLoadingPageForAnInvalidUrlAndClearsTheCacheOnce() {
        Prefs.putString("cleanwebview", "2");
        ShadowWebView web = shadowOf(open("127.0.0.1/no-scheme").wv);
        assertEquals(LOADING, web.getLastLoadedUrl());
        // For this invalid address the client is not the page's own WebViewController.
        assertFalse(web.getWebViewClient() instanceof TongWebView.WebViewController);
        assertTrue(web.wasClearCacheCalled());
        assertEquals("1", Prefs.getString("cleanwebview", ""));

        assertEquals(LOADING, shadowOf(open(null).wv).getLastLoadedUrl());
    }
}
