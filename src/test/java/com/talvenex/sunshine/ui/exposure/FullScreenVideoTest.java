/*
 * Exercises the full-screen video page that an article's player opens. The article's bridge call
 * toggleFullScreen starts FullScreenVideo. The test builds that activity from the started intent
 * and checks the player page the activity loads into its WebView. The page's own bridge saveTime
 * and close, or the back key, send the last play time back to the NewsDetailActivity as
 * nowPlayTime.
 */
package com.talvenex.sunshine.ui.exposure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talvenex.sunshine.Host;
import com.talvenex.sunshine.utils.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoTest {

    private NewsDetailActivity detail;
    /**
     * The controller is kept so that one test can pause, stop and destroy the player and check
     * that its WebView is destroyed too.
     */
    private ActivityController<FullScreenVideo> player;

    @Before
    public void setUp() {
        Host.server();
        Config.isappgray = false;
        // Article 10009 is the one whose body holds a video, as the first test asserts.
        detail = NewsDetailTest.open("10009");
    }

    /** The article's player button, as its script calls the detail page's bridge "app". */
    private FullScreenVideo fullScreen(String url, float time) {
        ((NewsDetailActivity.WebViewJavaScriptInterface) shadowOf(detail.webView).getJavascriptInterface("app"))
                .toggleFullScreen(url, time);
        // toggleFullScreen only starts the activity, so it is built here from the intent it
        // started.
        player = Robolectric.buildActivity(FullScreenVideo.class, Host.started()).setup();
        return player.get();
    }

    /** The full-screen page's own bridge "app", which its player script calls. */
    private static FullScreenVideo.WebViewJavaScriptInterface app(FullScreenVideo video) {
        return (FullScreenVideo.WebViewJavaScriptInterface) shadowOf(view(video)).getJavascriptInterface("app");
    }

    private static String page(FullScreenVideo video) {
        return shadowOf(view(video)).getLastLoadData().data;
    }

    private static WebView view(FullScreenVideo video) {
        // The player WebView is the first child of the activity's content view.
        return (WebView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void theBridgeOpensTheVideoAndItsTimeComesBackWhenItCloses() {
        String url = "http://127.0.0.1:" + Host.server().port() + "/video/n10009.mp4";
        assertTrue(NewsDetailTest.html(detail).contains("<video src=\"" + url + "\""));
        FullScreenVideo video = fullScreen(url, 12.5f);
        String page = page(video);
        assertTrue(page.contains("<source src='" + url + "'type='video/mp4'>"));
        // The start time passed to toggleFullScreen, 12.5, is written into the page's script as
        // the player's currentTime.
        assertTrue(page.contains(".currentTime = 12.5;"));

        // the player reports its time each second; its fullscreen button closes the screen
        app(video).saveTime(47.25f);
        app(video).close();
        assertTrue(video.isFinishing());
        // saveTime stored 47.25, and close hands it back to the detail page.
        assertEquals(47.25f, detail.nowPlayTime, 0f);
        // closed, the screen stops its player page with it
        WebView web = view(video);
        player.pause().stop().destroy();
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void backPostsTheTimeAndAnUrlIsEscapedIntoThePage() {
        FullScreenVideo video = fullScreen("http://127.0.0.1/v.mp4?a=1&b='x'", 3f);
        // The & becomes &amp; and each ' becomes &#39;, so the URL cannot end the single-quoted
        // src attribute early.
        assertTrue(page(video).contains("<source src='http://127.0.0.1/v.mp4?a=1&amp;b=&#39;x&#39;'type='video/mp4'>"));
        app(video).saveTime(8f);
        // Back does what close does: the time from the last saveTime, 8, reaches the detail page.
        video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(8f, detail.nowPlayTime, 0f);
    }
}
