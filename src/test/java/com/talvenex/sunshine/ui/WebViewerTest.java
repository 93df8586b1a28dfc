package com.talvenex.sunshine.ui;

import static com.talvenex.sunshine.ui.exposure.NewsIndexTest.mainTabs;
import static com.talvenex.sunshine.ui.exposure.NewsIndexTest.page;
import static com.talvenex.sunshine.ui.exposure.NewsIndexTest.provinces;
import static com.talvenex.sunshine.ui.exposure.NewsIndexTest.pull;
import static com.talvenex.sunshine.ui.exposure.NewsIndexTest.shown;
import static com.talvenex.sunshine.ui.exposure.NewsIndexTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.os.HandlerThread;
import android.webkit.WebView;

import com.pixplicity.easyprefs.library.Prefs;
import com.talvenex.sunshine.Host;
import com.talvenex.sunshine.R;
import com.talvenex.sunshine.ui.exposure.TopicPagesTest;
import com.talvenex.sunshine.ui.main.MainTabsActivity;
import com.talvenex.sunshine.utils.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WebViewerTest {
    private static final String CITY_PAGE = "https://portal.example/app_files/newCity/index.html";

    @Before
    public void setUp() {
        Host.server();
        Config.isappgray = false;
        Config.ISLocation = true;
    }

    /** The main tabs open the web viewer on that page, as their jumpNextActivity does. */
    private static ForeignToolsShowWeb open(MainTabsActivity tabs, String url) {
        tabs.jumpNextActivity(ForeignToolsShowWeb.class, Collections.singletonMap("url", url));
        return Host.follow(ForeignToolsShowWeb.class);
    }

    /** The page calls app.saveCity(name) through the bridge the viewer registers, on the WebView's JavaBridge thread. */
    private static void saveCity(ForeignToolsShowWeb web, String name) {
        Object app = shadowOf(web.wv).getJavascriptInterface("app");
        HandlerThread bridge = new HandlerThread("JavaBridge");
        bridge.start();
        boolean[] done = new boolean[1];
        new Handler(bridge.getLooper()).post(() -> {
            try {
                ((ForeignToolsShowWeb.WebViewJavaScriptInterface) app).saveCity(name);
            } catch (Exception e) {
                throw new AssertionError(e);
            } finally {
                done[0] = true;
            }
        });
        Host.until("saveCity", () -> done[0]);
        bridge.quitSafely();
        Host.run(100);
        assertTrue(web.isFinishing());
    }

    @Test
    public void theCityPageSavesAFixedCityAndTheNewsIndexFollows() {
        MainTabsActivity tabs = mainTabs();
        ForeignToolsShowWeb web = open(tabs, CITY_PAGE);
        assertEquals(CITY_PAGE, shadowOf(web.wv).getLastLoadedUrl());

        saveCity(web, "北京");
        assertEquals("城市已经切换为:北京", Host.toast());
        assertEquals("北京", Prefs.getString("city_name", ""));
        assertEquals(1, Prefs.getLong("province_id", -1));
        assertEquals(0, Prefs.getLong("city_id", -1));
        assertEquals("北京", title(tabs));
        Host.until("the list of 北京", () -> provinces(tabs).contains("1") && !provinces(tabs).contains("19"));
    }

    @Test
    public void namesFromCityJsonAndUnknownNames() {
        MainTabsActivity tabs = mainTabs();
        saveCity(open(tabs, CITY_PAGE), "武汉");
        assertEquals(17, Prefs.getLong("province_id", -1));
        assertEquals(202, Prefs.getLong("city_id", -1));
        assertEquals("武汉", title(tabs));
        Host.until("the list of 武汉", () -> provinces(tabs).equals(Collections.singleton("")));

        // a province by its name is that province, as the city chooser saves it
        saveCity(open(tabs, CITY_PAGE), "广东");
        assertEquals(19, Prefs.getLong("province_id", -1));
        assertEquals(0, Prefs.getLong("city_id", -1));
        Host.until("the list of 广东", () -> provinces(tabs).contains("19") && !provinces(tabs).contains("1"));

        // an unknown name keeps the province and marks the city unknown; a long name is cut in the title
        saveCity(open(tabs, CITY_PAGE), "哈尔滨市");
        assertEquals("哈尔滨市", Prefs.getString("city_name", ""));
        assertEquals(19, Prefs.getLong("province_id", -1));
        assertEquals(66666, Prefs.getLong("city_id", -1));
        assertEquals("哈尔滨...", title(tabs));

        // 承德 names a city and a county in it, neither under a municipality: the first, the city
        saveCity(open(tabs, CITY_PAGE), "承德");
        assertEquals(3, Prefs.getLong("province_id", -1));
        assertEquals(44, Prefs.getLong("city_id", -1));
    }

    @Test
    public void refreshReloadsItsUrlAndBackGoesBackThenCloses() {
        MainTabsActivity tabs = mainTabs();
        ForeignToolsShowWeb web = open(tabs, CITY_PAGE);
        // without a type there is nothing to share
        assertEquals(View.INVISIBLE, web.findViewById(R.id.news_detail_btn_share).getVisibility());
        WebView wv = web.wv;
        ShadowWebView page = shadowOf(wv);
        // a link on the page
        page.getWebViewClient().shouldOverrideUrlLoading(wv, "https://portal.example/app_files/newCity/index2.html");
        assertEquals("https://portal.example/app_files/newCity/index2.html", page.getLastLoadedUrl());

        // at its top the page gives the pull to the refresh layout (on a device it scrolls back to 0)
        pull(web.findViewById(R.id.foreign_tools_refresh_layout), () -> wv.scrollTo(0, 0));
        assertEquals(CITY_PAGE, page.getLastLoadedUrl());

        // back with a history (the engine's) goes back a page, without one it closes the viewer
        int backs = page.getGoBackInvocations();
        page.setCanGoBack(true);
        web.findViewById(R.id.foreign_detail_btn_back).performClick();
        assertEquals(backs + 1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());
        page.setCanGoBack(false);
        web.findViewById(R.id.foreign_detail_btn_back).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void aPageGetsTheLocationOnlyWhenTheUserAllowsIt() {
        ForeignToolsShowWeb web = Host.open(ForeignToolsShowWeb.class, new Intent().putExtra("url", CITY_PAGE));
        assertEquals(true, TopicPagesTest.location(web.wv, "https://portal.example/", true));
        assertEquals(false, TopicPagesTest.location(web.wv, "https://portal.example/", false));
    }
}
