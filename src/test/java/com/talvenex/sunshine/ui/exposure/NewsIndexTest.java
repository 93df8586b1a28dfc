/*
 * Robolectric tests of the news index on the main tabs screen, plus static helpers that
 * NewsListTest reuses. mainTabsScreen unregisters every EventBus subscriber left from earlier
 * tests, grants the location permissions, builds and sets up MainTabsActivity, then waits until
 * page 0 has news; mainTabs returns only its activity. page, shown and provinces read the
 * fragments' fields directly. shown answers an empty list until the list view, both adapters and
 * the loaded bean exist, so wait conditions can poll it at any stage. setUp resets static Config
 * flags and calls Host.server() before each test, because static state outlives a test.
 */
package com.talvenex.sunshine.ui.exposure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pixplicity.easyprefs.library.Prefs;
import com.talvenex.sunshine.Host;
import com.talvenex.sunshine.R;
import com.talvenex.sunshine.api.BaseApi;
import com.talvenex.sunshine.bean.NewsItemBean.NewsItemDetail;
import com.talvenex.sunshine.ui.main.MainTabsActivity;
import com.talvenex.sunshine.utils.Config;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NewsIndexTest {

    @Before
    public void setUp() {
        // Also called by the pull test to bring the server back after it points BaseApi.API_DOMAIN
        // elsewhere, so each test starts against it.
        Host.server();
        // These Config fields are static; a value set by one test would otherwise carry into the
        // next.
        Config.isappgray = false;
        Config.ISLocation = true;
        Config.islocationchangeflag = false;
    }

    /** The main tabs of a user who has granted the location permission, with the first list loaded. */
    public static MainTabsActivity mainTabs() {
        return mainTabsScreen().get();
    }

    /** The same, with the controller that plays Android's part for the screen (to leave it, say). */
    public static ActivityController<MainTabsActivity> mainTabsScreen() {
        // Must come before setup, so that only the new screen answers EventBus events.
        forgetEarlierScreens();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // setup() drives create, start, resume and visible, so the fragments and their lists exist
        // before the wait starts.
        ActivityController<MainTabsActivity> screen = Robolectric.buildActivity(MainTabsActivity.class, new Intent()).setup();
        // shown() stays empty until the answer is bound, so this waits for the first page's
        // request to finish.
        Host.until("the first list", () -> !shown(page(screen.get(), 0)).isEmpty());
        return screen;
    }

    /**
     * The screens of earlier tests in this JVM stay subscribed to the (static) EventBus and would
     * answer its events too; a device runs one main screen at a time.
     */
    @SuppressWarnings("unchecked")
    static void forgetEarlierScreens() {
        try {
            // Reads EventBus's private subscriber map, since its public API gives no way to list
            // registered objects.
            Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
            subscribers.setAccessible(true);
            // The keys are copied first because unregister removes entries from this same map;
            // iterating it directly would fail mid-loop.
            for (Object s : new ArrayList<>(((Map<Object, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
                EventBus.getDefault().unregister(s);
            }
        } catch (ReflectiveOperationException e) {
            // If the field cannot be read, the test fails at once rather than running with older
            // screens still subscribed.
            throw new AssertionError(e);
        }
    }

    public static ExposureListFragment page(MainTabsActivity tabs, int i) {
        // Casts the pager adapter's item i; the tests use indexes 0 to 7, one per tab.
        return (ExposureListFragment) tabs.exposureIndexFragment.adapter.getItem(i);
    }

    /** The news a list shows, or none. */
    public static List<NewsItemDetail> shown(ExposureListFragment page) {
        // Each null check covers a stage before the first answer arrives, so polling through
        // Host.until never throws.
        if (page.newsListView == null || page.newsListView.getAdapter() == null || page.adapter == null
                || page.newsItemBean == null || page.newsItemBean.data == null) {
            return new ArrayList<>();
        }
        // Returns the list the bean holds at call time, so later pages appended to it show up
        // here.
        return page.newsItemBean.data.dataList;
    }

    /** The province ids of the news the first list shows. */
    public static Set<String> provinces(MainTabsActivity tabs) {
        Set<String> ids = new HashSet<>();
        for (NewsItemDetail n : shown(page(tabs, 0))) {
            // Duplicates collapse: ten news of one province give a one-element set.
            ids.add(n.provinceId);
        }
        return ids;
    }

    /** The city that the news index shows in its title. */
    public static String title(MainTabsActivity tabs) {
        return ((TextView) tabs.findViewById(R.id.tv_city)).getText().toString();
    }

    /** A finger pulling the view down from near its top, as far as 400 px. */
    public static void pull(View view, Runnable afterDown) {
        long t = SystemClock.uptimeMillis();
        // The horizontal centre keeps the touch inside the view whatever its width.
        float x = view.getWidth() / 2f;
        // DOWN at y 50 starts the gesture near the top; afterDown runs between the press and the
        // moves, letting a caller act while the finger is down.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
        afterDown.run();
        // Moves from y 70 to 450 in 20 px steps, 20 moves in all, each timed y ms after the press,
        // so the drag covers 400 px in about 450 ms.
        for (int y = 70; y <= 450; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // UP at the last point ends the drag; its time, 500 ms after the press, stays later than
        // the last move.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 450, 0));
        // Lets the refresh layout react to the release before the caller checks anything.
        Host.run(100);
    }

    public static void click(View root, String text) {
        // Depth-first over the whole tree: every TextView whose text equals the given one is
        // clicked, not only the first, and hidden views are not skipped.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    @Test
    public void eightCategoryTabsEachListTheirOwnType() {
        // Stored before the screen is built, so the checks below see the layout under the English
        // setting.
        Prefs.putString("language", "en");
        MainTabsActivity tabs = mainTabs();
        ExposureIndexFragment index = tabs.exposureIndexFragment;
        // with the English setting too, the title row keeps the search box and 专题 on screen
        for (int id : new int[] {R.id.searchNews, R.id.tv_special}) {
            View v = tabs.findViewById(id);
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            // Each view must be laid out with a non-zero width and lie fully within the root
            // view's width, not pushed past its right edge.
            assertTrue(v + " at " + at[0] + ", " + v.getWidth() + " wide", v.getWidth() > 0 && at[0] >= 0
                    && at[0] + v.getWidth() <= v.getRootView().getWidth());
        }
        // Tab titles in pager order; index i is also the typeId every news of page i must carry.
        String[] names = {"最新", "老赖", "食品", "药品", "保健品", "机构", "化妆品", "其他"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) index.viewPagerTab.getTabAt(i).findViewById(R.id.text_4)).getText().toString());
        }
        Set<Integer> types = new HashSet<>();
        for (NewsItemDetail n : shown(page(tabs, 0))) {
            types.add(n.typeId);
        }
        // The first page mixes categories: more than three distinct typeIds among its news.
        assertTrue("the newest lists every type: " + types, types.size() > 3);

        for (int i = 1; i < names.length; i++) {
            // Clicking a tab is the user's path; the page is then fetched and polled until its
            // list fills.
            index.viewPagerTab.getTabAt(i).performClick();
            ExposureListFragment page = page(tabs, i);
            Host.until("list " + names[i], () -> !shown(page).isEmpty());
            assertEquals(i, index.viewPager.getCurrentItem());
            for (NewsItemDetail n : shown(page)) {
                assertEquals(names[i] + ": " + n.title, i, n.typeId);
            }
            // text_5 marks the selected tab: visible on tab i, and INVISIBLE, still taking its
            // space, on the tab just left.
            assertEquals(View.VISIBLE, index.viewPagerTab.getTabAt(i).findViewById(R.id.text_5).getVisibility());
            assertEquals(View.INVISIBLE, index.viewPagerTab.getTabAt(i - 1).findViewById(R.id.text_5).getVisibility());
        }
    }

    @Test
    public void pullToRefreshReloadsTheList() {
        MainTabsActivity tabs = mainTabs();
        ExposureListFragment first = page(tabs, 0);
        View refresh = tabs.findViewById(R.id.news_refresh_layout);

        // the server is gone: the reload shows the no-server state
        BaseApi.API_DOMAIN = "http://127.0.0.1:9/";
        pull(refresh, () -> { });
        Host.until("the no-server state", () -> first.emptyTextView1.getVisibility() == View.VISIBLE);
        assertEquals("网络连接超时，请稍后重试", Host.toast());

        // back again: the next pull lists the news anew
        Host.server();
        Host.run(1000);
        pull(refresh, () -> { });
        // Both must hold: news listed again and the empty text gone, not merely a list left over
        // from before the failure.
        Host.until("the list again", () -> !shown(first).isEmpty() && first.emptyTextView1.getVisibility() == View.GONE);
    }
}
