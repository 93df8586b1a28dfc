/*
 * Opens the main tabs on the positive energy page, on a device set to Chinese, and checks several
 * things: the grid of sub-tab lists with its underlines and paging, the tiles that open
 * PositiveEnergyListActivity for their type, that list's paging and pull-to-refresh, the page's
 * EventBus registration and the empty state when the server can't be reached. tab builds the
 * activity with location granted or denied and switches to the page. drag and swipe send a
 * synthetic vertical finger gesture. loadsMoreInTheBackground checks that the next page is
 * requested while the main thread stays free and then arrives. Grid counts include extra rows
 * besides the items, such as 1 + 15 + 1 on the tab.
 */
package com.talvenex.sunshine.ui.somethingtosay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.talvenex.sunshine.Host;
import com.talvenex.sunshine.MainApplication;
import com.talvenex.sunshine.R;
import com.talvenex.sunshine.api.BaseApi;
import com.talvenex.sunshine.ui.exposure.NewsDetailActivity;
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

import java.net.ServerSocket;
import java.util.List;
import java.util.function.IntSupplier;

/** The positive energy tab and the lists its tiles open, on a device set to Chinese. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "zh-rCN")
public class PositiveEnergyTabTest {

    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    @Before
    public void setUp() {
        Host.server();
        Config.isappgray = false;
        // Config fields are static and outlive a test, so they are reset here before each test.
        Config.networktimeoutnumber = 0;
    }

    /** The main tabs after the location permission is granted or denied, on the positive energy page. */
    private static View tab(boolean granted) {
        // A grant before opening lets the activity build its pages during setup. Without one, the
        // test answers request 100 with -1, PackageManager.PERMISSION_DENIED, for both
        // permissions.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        }
        MainTabsActivity tabs = Host.open(MainTabsActivity.class, new Intent());
        if (!granted) {
            tabs.onRequestPermissionsResult(100, LOCATION, new int[]{-1, -1});
        }
        // Runs the app before and after the tab switch so the page and its fragment view exist
        // before the view is returned.
        Host.run(300);
        tabs.findViewById(R.id.alphapositiveenergy).performClick();
        Host.run(300);
        return tabs.positiveEnergyIndexFragment.getView();
    }

    /** A finger moved by dy over the view's middle: up (negative) scrolls on, down pulls. */
    static void drag(View v, int dy) {
        // Runs the app for 1000 ms after the gesture so the scroll and whatever it triggered, such
        // as a load or a refresh, can proceed.
        swipe(v, dy);
        Host.run(1000);
    }

    /** The finger of drag, with nothing run after it. */
    private static void swipe(View v, int dy) {
        // The finger starts 10 px from the edge it moves away from: the bottom for an upward drag
        // and the top for a downward one.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = dy < 0 ? v.getHeight() - 10 : 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of a tenth of dy each, 10 ms apart. For example, dy = -400 gives y-40, y-80, …
        // y-400, and the finger lifts at 1000 ms.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Scrolled to the end, the grid asks for the next page off the main thread: the main thread is free before it comes. */
    private static void loadsMoreInTheBackground(View scrolled, StaggeredGridView grid, IntSupplier pageNum, int from, int to) {
        // The page number is read before the swipe. Since swipe runs nothing afterwards, the
        // request and the still-unchanged count can both be observed before the new page is
        // delivered.
        int before = pageNum.getAsInt();
        swipe(scrolled, -400);
        Host.tasksUntil("the next page asked for", () -> pageNum.getAsInt() != before);
        assertEquals(from, grid.getAdapter().getCount());
        Host.until("the next page", () -> grid.getAdapter().getCount() == to);
    }

    private static View item(StaggeredGridView grid, String title) {
        // Only the children currently laid out are searched, so the title has to be on screen.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(title)) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no item " + title);
    }

    private static List<String> texts(View v) {
        return Host.texts(v);
    }

    @Test
    public void gridListsTheUnderlinedSubTabAndPages() {
        View page = tab(true);
        StaggeredGridView grid = page.findViewById(R.id.discovery_index_grid_view);
        // Waits for an item of the first sub-tab, whose underline is shown.
        Host.until("城市印象 listed", () -> texts(grid).contains("夜色中的外滩"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_cityxline).getVisibility());

        // a tapped item opens its article and is listed as read from then on
        item(grid, "夜色中的外滩").performClick();
        Intent detail = Host.started();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("20024", detail.getStringExtra("id"));
        assertEquals(1, ((MainApplication) RuntimeEnvironment.getApplication()).getDaoSession().getNewsReadDao().count());
        // Redrawn at position 1, the tapped item's title uses the grey colour for read items.
        TextView title = grid.getAdapter().getView(1, null, grid).findViewById(R.id.news_item_title); // drawn again
        assertEquals(Color.parseColor("#9c9c9c"), title.getCurrentTextColor());

        // Switching sub-tab replaces the list's items and moves the underline to the new sub-tab.
        page.findViewById(R.id.tv_goodeat).performClick();
        Host.until("美食 listed", () -> texts(grid).contains("街角那家三十年的面馆"));
        assertFalse(texts(grid).contains("夜色中的外滩"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_goodeatline).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.tv_cityxline).getVisibility());

        page.findViewById(R.id.tv_goodplay).performClick();
        Host.until("好玩 listed", () -> texts(grid).contains("京郊赏秋好去处推荐"));
        // One extra row before the 15 items and one after. At the end of the data, only the
        // trailing row goes away, which leaves 1 + 17.
        assertEquals(1 + 15 + 1, grid.getAdapter().getCount());
        // The fragment's page number is reached through the grid's context, which is the
        // MainTabsActivity.
        loadsMoreInTheBackground(grid, grid, () -> ((MainTabsActivity) grid.getContext()).positiveEnergyIndexFragment.pageNum, 1 + 15 + 1, 1 + 17 + 1);
        assertTrue(texts(grid).contains("古村落里的慢生活"));
        drag(grid, -400);
        assertEquals("没有更多数据了", Host.toast());
        assertEquals(1 + 17, grid.getAdapter().getCount());
    }

    @Test
    public void theTabLeavesTheEventBusWithItsActivity() {
        // The grant lets setup create the page's fragment, so it can be checked for registration.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        ActivityController<MainTabsActivity> tabs = Robolectric.buildActivity(MainTabsActivity.class, new Intent()).setup();
        Host.run(300);
        PositiveEnergyIndexFragment page = tabs.get().positiveEnergyIndexFragment;
        assertTrue(EventBus.getDefault().isRegistered(page));
        tabs.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(page));
    }

    @Test
    public void tilesOpenTheListOfTheirType() {
        View page = tab(false);
        int[] tiles = {R.id.discovery_tools_history, R.id.discovery_tools_travel, R.id.discovery_tools_culture,
                R.id.discovery_tools_medicine, R.id.discovery_tools_foods};
        // tiles[i] pairs with types[i], the typeIndex extra that the tile passes, with titles[i],
        // the list's title, and with firstItems[i], an item on the server's first page for that
        // type.
        String[] types = {"14", "11", "7", "10", "12"};
        String[] titles = {"游玩攻略", "美食推荐", "文化拾遗", "中医养生", "城市印象"};
        String[] firstItems = {"京郊赏秋好去处推荐", "家乡年味美食地图", "非遗剪纸走进校园", "冬季养生的中医小常识", "夜色中的外滩"};
        for (int i = 0; i < tiles.length; i++) {
            page.findViewById(tiles[i]).performClick();
            Intent intent = Host.started();
            assertEquals(PositiveEnergyListActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(types[i], intent.getStringExtra("typeIndex"));
            // The started intent is opened as a new activity so its title and grid can be checked.
            PositiveEnergyListActivity list = Host.open(PositiveEnergyListActivity.class, intent);
            assertEquals(titles[i], ((TextView) list.findViewById(R.id.news_list_title)).getText().toString());
            String first = firstItems[i];
            Host.until(first, () -> texts(list.findViewById(R.id.news_grid_view)).contains(first));
        }
    }

    @Test
    public void listPagesToItsEndAndRefreshes() {
        PositiveEnergyListActivity list = Host.open(PositiveEnergyListActivity.class, new Intent().putExtra("typeIndex", "14"));
        StaggeredGridView grid = list.findViewById(R.id.news_grid_view);
        View refresh = list.findViewById(R.id.news_discovery_list_refresh_layout);
        Host.until("the first page", () -> texts(grid).contains("京郊赏秋好去处推荐"));
        // The activity's grid shows 15 items plus one extra row. At the end of the data it holds
        // just the 17 items.
        assertEquals(15 + 1, grid.getAdapter().getCount());
        loadsMoreInTheBackground(refresh, grid, () -> list.pageNum, 15 + 1, 17 + 1);
        assertTrue(texts(grid).contains("古村落里的慢生活"));
        drag(refresh, -400);
        assertEquals("没有更多数据了", Host.toast());
        assertEquals(17, grid.getAdapter().getCount());

        // The first drag only scrolls back to the top. The second one, starting from the top, is a
        // pull that reloads page 1, which leaves 15 rows.
        drag(refresh, 800); // back to the top
        drag(refresh, 800); // and pulled: page 1 again
        Host.until("page 1 again", () -> grid.getAdapter().getCount() == 15);
        assertTrue(texts(grid).contains("京郊赏秋好去处推荐"));
    }

    @Test
    public void withoutTheServerTheTabAndTheListsShowTheEmptyStateAndATimeout() throws Exception {
        int port;
        // ServerSocket(0) takes a free port and closes it when the try block ends, so nothing
        // listens there and every request to API_DOMAIN fails.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        BaseApi.API_DOMAIN = "http://127.0.0.1:" + port + "/";
        View page = tab(true);
        Host.until("the empty state", () -> page.findViewById(R.id.news_list_empty1).getVisibility() == View.VISIBLE);
        // The page shows its empty state and the network-timeout toast.
        assertEquals("网络连接超时，请稍后重试", Host.toast());

        PositiveEnergyListActivity list = Host.open(PositiveEnergyListActivity.class, new Intent().putExtra("typeIndex", "14"));
        Host.until("the list's empty state", () -> list.findViewById(R.id.news_list_empty1).getVisibility() == View.VISIBLE);
        // The list shows its empty state with the loading bar hidden.
        assertEquals(View.GONE, list.findViewById(R.id.progressBarLoadingNews).getVisibility());
    }
}
