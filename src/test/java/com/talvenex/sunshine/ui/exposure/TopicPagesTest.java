/*
 * Robolectric tests of the three topic screens, each showing a WebView whose page script calls
 * into a JavaScript bridge registered as "app". js() finds that bridge on the shadow WebView and
 * invokes a named one-string method on its own thread, as the script would, then runs the main
 * looper so any activity start or finish lands. The tests read results from Host: the next started
 * intent, the dialog or the toast. location() plays the web view's geolocation prompt through the
 * screen's dialog, and the share test sets up permissions and installed packages through
 * Robolectric shadows before pressing the sheet's buttons.
 */
package com.talvenex.sunshine.ui.exposure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talvenex.sunshine.Host;
import com.talvenex.sunshine.R;
import com.talvenex.sunshine.ui.main.MainTabsActivity;
import com.talvenex.sunshine.utils.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** The topic pages (SpecialActivity, SpecialMoreActivity, SpecialSearchActivity). */
@RunWith(RobolectricTestRunner.class)
public class TopicPagesTest {

    /**
     * The typename and this URL come back joined in the system share's text.
     */
    private static final String TOPIC_URL = "https://topics.example/zt/zgtZt/topice.html?全国&食品安全专题";
    /**
     * Passed with two grants to the permission callback after the system share asks.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Before
    public void setUp() {
        Host.server();
        Config.isappgray = false;
    }

    /** A topic page as a banner tap of the news list starts it. */
    private static SpecialActivity topic() {
        // The extras the topic screen reads; the drag test opens one with type 1 as the topic
        // list, which a sideways drag leaves open.
        return Host.open(SpecialActivity.class, new Intent().putExtra("url", TOPIC_URL)
                .putExtra("url2", "zt2026001").putExtra("typename", "食品安全专题").putExtra("type", 2));
    }

    /** Calls a method of the page's "app" bridge on another thread, as the page's script does. */
    static void js(Activity page, String method, String arg) throws Exception {
        // getJavascriptInterface returns the object registered under "app"; the method is then
        // found by name with one String parameter.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.special_tools_webview)).getJavascriptInterface("app");
        Method m = bridge.getClass().getMethod(method, String.class);
        Throwable[] failed = new Throwable[1];
        // A separate thread, joined below, so any work the screen must do on the main thread has
        // to be posted there; a failure is carried back and rethrown.
        Thread bridgeThread = new Thread(() -> {
            try {
                m.invoke(bridge, arg);
            } catch (Throwable e) {
                failed[0] = e;
            }
        }, "JavaBridge");
        bridgeThread.start();
        bridgeThread.join();
        if (failed[0] != null) {
            throw new AssertionError(failed[0]);
        }
        // Runs the main looper 100 ms so posted work, such as starting or finishing an activity,
        // completes before the assertions.
        Host.run(100);
    }

    /**
     * A page of origin asks the web view for the device location; the user answers the dialog that names
     * the origin. Returns what the page is told (null: nothing).
     */
    public static Boolean location(WebView wv, String origin, boolean allow) {
        Boolean[] told = new Boolean[1];
        // The callback records only the answer, after checking the origin passed back and that the
        // choice is not retained.
        shadowOf(wv).getWebChromeClient().onGeolocationPermissionsShowPrompt(origin, (o, allowed, retain) -> {
            assertEquals(origin, o);
            assertFalse("the choice is not kept", retain);
            told[0] = allowed;
        });
        assertNull("told before the user chose", told[0]);
        AlertDialog asks = (AlertDialog) Host.dialog();
        assertNotNull("a dialog asks", asks);
        assertTrue(shadowOf(asks).getMessage().toString().contains(origin));
        // Positive grants and negative refuses; the boolean recorded is what the page receives.
        asks.getButton(allow ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.run(50);
        return told[0];
    }

    private static Intent next(Class<?> type) {
        // Takes the next started intent and fails unless it targets this class.
        Intent i = Host.started();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void topicListFromTheNewsIndexOpensItsArticlesAndMoreTopics() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainTabsActivity tabs = Host.open(MainTabsActivity.class, new Intent());
        // Half a second for the index to build before its title row is used.
        Host.run(500);
        tabs.exposureIndexFragment.getView().findViewById(R.id.tv_special).performClick();
        SpecialActivity list = Host.follow(SpecialActivity.class);
        assertEquals("专题", ((TextView) list.findViewById(R.id.text_specialtext)).getText().toString());
        WebView wv = list.findViewById(R.id.special_tools_webview);
        // Reports the page finished by hand; the status view must then be hidden.
        shadowOf(wv).getWebViewClient().onPageFinished(wv, list.getIntent().getStringExtra("url"));
        assertEquals(View.GONE, list.findViewById(R.id.special_tools_webview_status).getVisibility());

        // pull to refresh reloads the page
        View layout = list.findViewById(R.id.special_tools_refresh_layout);
        // The refresh layout keeps its listener in a private field named listener; calling it
        // triggers the refresh without a gesture.
        Field listener = layout.getClass().getDeclaredField("listener");
        listener.setAccessible(true);
        ((OnRefreshListener) listener.get(layout)).onRefresh((RefreshLayout) layout);
        assertEquals(1, shadowOf(wv).getReloadInvocations());

        list.findViewById(R.id.relativesearch).performClick();
        next(SearchNewsActivity.class);

        // An argument of id and date joined by a comma opens the article; its URL is expected to
        // be built from both.
        js(list, "getSpecialId", "10001,2026-12-16");
        NewsDetailActivity detail = Host.follow(NewsDetailActivity.class);
        assertEquals("10001", detail.getIntent().getStringExtra("id"));
        assertEquals("http://content.example/2026-12/16/content_10001.html", detail.getIntent().getStringExtra("url"));
        Host.until("the article", () -> Host.texts(detail.getWindow().getDecorView()).contains("法院公布新一批失信被执行人名单"));

        // A plain name opens the more-topics screen with that name in its address.
        js(list, "getSpecialId", "食品安全");
        Intent more = next(SpecialMoreActivity.class);
        assertEquals("https://special.example/zt/text/navmore.html?食品安全", more.getStringExtra("url"));
    }

    @Test
    public void moreTopicsAndTopicSearchOpenATopicOrClose() throws Exception {
        SpecialMoreActivity more = Host.open(SpecialMoreActivity.class, new Intent()
                .putExtra("url", "https://special.example/zt/text/navmore.html?食品安全").putExtra("name", "食品安全"));
        // A place and a name joined by & open a topic: the part after & becomes typename, and type
        // is 2.
        js(more, "getSpecialId", "北京&冬季出游专题");
        Intent topic = next(SpecialActivity.class);
        assertEquals("http://topics.example/zt/text/topice.html?北京&冬季出游专题", topic.getStringExtra("url"));
        assertEquals("冬季出游专题", topic.getStringExtra("typename"));
        assertEquals(2, topic.getIntExtra("type", 0));

        // Digits act as commands: 3 here opens the topic search, 2 later closes the search screen
        // and 1 closes this one.
        js(more, "getSpecialId", "3");
        // Host.open builds the search screen from the started intent so its own bridge can be
        // driven.
        SpecialSearchActivity search = Host.open(SpecialSearchActivity.class, next(SpecialSearchActivity.class));
        js(search, "getSpecialId", "全国&食品安全专题");
        topic = next(SpecialActivity.class);
        assertEquals("https://topics.example/zt/text/topice.html?全国&食品安全专题", topic.getStringExtra("url"));
        assertEquals("食品安全专题", topic.getStringExtra("typename"));
        assertEquals(2, topic.getIntExtra("type", 0));

        js(search, "getSpecialId", "2");
        assertTrue(search.isFinishing());
        js(more, "getSpecialId", "1");
        assertTrue(more.isFinishing());
    }

    @Test
    public void aTopicPageGetsTheLocationOnlyWhenTheUserAllowsIt() {
        Activity[] pages = {topic(),
                Host.open(SpecialMoreActivity.class, new Intent().putExtra("url", "https://special.example/zt/text/navmore.html?食品安全")),
                Host.open(SpecialSearchActivity.class, new Intent().putExtra("url", "https://topics.example/zt/text/subSearch.html"))};
        for (Activity page : pages) {
            WebView wv = page.findViewById(R.id.special_tools_webview);
            // Each of the three screens asks the user and passes on the answer: true when allowed,
            // false when refused.
            assertEquals(true, location(wv, "https://topics.example/", true));
            assertEquals(false, location(wv, "https://topics.example/", false));
        }
    }

    @Test
    public void shareSheetSharesThroughUmengOrTheSystem() {
        SpecialActivity page = topic();
        assertEquals("食品安全专题", ((TextView) page.findViewById(R.id.text_specialtext)).getText().toString());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.relativesearch).getVisibility());
        page.findViewById(R.id.relativeshare).performClick();
        Dialog sheet = Host.dialog();
        assertNotNull("share sheet", sheet);

        sheet.findViewById(R.id.dialog_share_wechat).performClick();
        Host.run(100);
        // Without that share app installed, its button only shows a toast.
        assertEquals("未安装微信客户端", Host.toast());

        // the system share asks for storage first, then opens the chooser with the title and link
        sheet.findViewById(R.id.dialog_share_system).performClick();
        assertEquals(1901, shadowOf(page).getLastRequestedPermission().requestCode);
        // Nothing is shared until this result arrives; 0 in grantResults is
        // PackageManager.PERMISSION_GRANTED.
        page.onRequestPermissionsResult(1901, STORAGE, new int[]{0, 0});
        Intent chooser = Host.started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the typename, three spaces, then the page URL.
        assertEquals("食品安全专题   " + TOPIC_URL, send.getStringExtra(Intent.EXTRA_TEXT));

        // QQ is installed and storage granted: the share goes through Umeng
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // With that package installed and storage already granted, the button shares and the sheet
        // closes after the success toast.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        sheet.findViewById(R.id.dialog_share_qq).performClick();
        Host.run(100);
        assertEquals("分享成功", Host.toast());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void sidewaysDragClosesATopicButNotTheTopicList() {
        SpecialActivity page = topic();
        SpecialActivity list = Host.open(SpecialActivity.class, new Intent()
                .putExtra("url", "https://portal.example/zt/text/subject.html?全国").putExtra("typename", "专题").putExtra("type", 1));
        for (SpecialActivity p : new SpecialActivity[]{page, list}) {
            View wv = p.findViewById(R.id.special_tools_webview);
            long t = SystemClock.uptimeMillis();
            // A drag of 690 px to the right from x 10 in 100 ms, sent to both screens; only the
            // single topic closes, the topic list stays open.
            wv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
            wv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 700, 300, 0));
        }
        assertTrue(page.isFinishing());
        assertFalse(list.isFinishing());
    }
}
