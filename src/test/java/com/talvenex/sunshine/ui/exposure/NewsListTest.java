/*
 * Robolectric tests of the exposure news list: paging on scroll, no repeats when the server's
 * order shifts, a late page after the screen is destroyed, marking tapped news as read, and the
 * empty and no-server states. Each test builds the main tabs through NewsIndexTest, reads the
 * fragment's fields and compares them with Host.server().news(), the server's list of JSON news.
 * Several tests edit that list in place and restore it in finally blocks. scrollToEnd repeats the
 * user's gesture: select the last data row, let the list lay out, report SCROLL_STATE_IDLE to the
 * fragment's listener, then run the clock past the delay before the next page.
 */
package com.talvenex.sunshine.ui.exposure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvenex.sunshine.Host;
import com.talvenex.sunshine.MainApplication;
import com.talvenex.sunshine.api.BaseApi;
import com.talvenex.sunshine.bean.NewsItemBean.NewsItemDetail;
import com.talvenex.sunshine.model.NewsRead;
import com.talvenex.sunshine.ui.main.MainTabsActivity;
import com.talvenex.sunshine.utils.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** The news list, as the first page ("最新", category 99) and the other pages of the news index. */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    @Before
    public void setUp() {
        Host.server();
        Config.isappgray = false;
        Config.ISLocation = true;
        Config.islocationchangeflag = false;
        // This count of timeouts is static; zeroing it keeps failures from earlier tests from
        // changing whether a timeout toast appears here.
        Config.networktimeoutnumber = 0;
    }

    /** The user scrolls the list to its last news row and lets go; the next page loads half a second later. */
    public static void scrollToEnd(ListView list, AbsListView.OnScrollListener page) {
        // Positions include the header and footer, so the last news is count − 1 − footers: 15
        // news with one header and one footer make 17 positions, and position 15 is selected.
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        // Lets the selection lay out before the listener looks at which rows are visible.
        Host.run(100);
        // Calls the fragment's listener directly, as the list would when a fling stops.
        page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 700 ms is expected to cover the half-second delay before the next page is asked for and
        // the arrival of its answer.
        Host.run(700);
    }

    public static List<String> ids(List<NewsItemDetail> news) {
        List<String> ids = new ArrayList<>();
        for (NewsItemDetail n : news) {
            ids.add(n.newsId);
        }
        return ids;
    }

    /** The ids of the server's news of a type, in its list order (pinned first, then newest first). */
    public static List<String> serverIds(int type, Integer typeId) {
        List<String> ids = new ArrayList<>();
        for (JsonObject n : Host.server().news()) {
            // A null typeId keeps news of every category, as the first page mixes them; order is
            // the server list's own.
            if (n.get("type").getAsInt() == type && (typeId == null || n.get("typeId").getAsInt() == typeId)) {
                ids.add(n.get("newsId").getAsString());
            }
        }
        return ids;
    }

    static JsonObject byId(String id) {
        for (JsonObject n : Host.server().news()) {
            if (n.get("newsId").getAsString().equals(id)) {
                return n;
            }
        }
        // A missing id fails the test, naming the id, rather than returning null.
        throw new AssertionError(id);
    }

    /** The shown TextView of a row that holds this text. */
    static TextView shownText(View root, String text) {
        // A hidden view and everything under it is skipped, so a title kept in a gone view is not
        // taken for the shown one.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        // The loop condition checks instanceof on every round, so a plain View ends at once; the
        // first match in child order wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = shownText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row that shows the news at this index of the list's data, scrolled into view. */
    static View row(ExposureListFragment page, int index) {
        ListView list = page.newsListView;
        // Positions count the header rows, so the data index is shifted by them before selecting.
        list.setSelection(index + list.getHeaderViewsCount());
        Host.run(100);
        // getChildAt takes an index among views on screen: news 1 behind one header is position 2,
        // and if position 2 is first visible it is child 0.
        return list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** The list's rows less its header and footer. */
    public static int rows(ListView list) {
        // With 18 news, one header and one footer, getCount is 20 and this gives 18.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static List<NewsRead> reads() {
        // Reads every NewsRead row straight from the app's database session, so it reflects what
        // was stored, not what the list draws.
        return ((MainApplication) RuntimeEnvironment.getApplication()).getDaoSession().getNewsReadDao().loadAll();
    }

    @Test
    public void firstPageThenMorePagesWithoutRepeatsThenNoMoreData() {
        MainTabsActivity tabs = NewsIndexTest.mainTabs();
        ExposureListFragment page = NewsIndexTest.page(tabs, 0);
        List<String> all = serverIds(1, null);
        // The server's data: 18 news of type 1, of which the first page takes 15.
        assertEquals(18, all.size());
        assertEquals(all.subList(0, 15), ids(NewsIndexTest.shown(page)));
        // Host.texts gathers the row's texts; the first row carries the pin label.
        assertTrue(Host.texts(row(page, 0)).contains("置顶"));

        // a news published meanwhile moves the last of the first page to the second page
        Host.run(500);
        List<JsonObject> news = Host.server().news();
        JsonObject fresh = byId("10002").deepCopy();
        fresh.addProperty("newsId", "19999");
        fresh.addProperty("title", "刚刚发布的新闻");
        fresh.addProperty("publishTime", "2026-12-15T12:00:00");
        // The copy goes where 10002 sits, so every later news moves one place and the 15th,
        // already shown, would open page two.
        news.add(news.indexOf(byId("10002")), fresh);
        try {
            scrollToEnd(page.newsListView, page);
            // Still the original 18 in order: the repeated news is not shown twice, and the
            // inserted one, which lies within the first page's range, is not picked up.
            assertEquals(all, ids(NewsIndexTest.shown(page)));
            // 18 news plus the header and the footer.
            assertEquals(18 + 2, page.newsListView.getCount());
            assertEquals(View.GONE, page.loadmoreView.getVisibility());
        } finally {
            // Removed in finally, so later reads of the same list see it unchanged.
            news.remove(fresh);
        }

        // A third page has nothing: a toast, the footer removed and the count left at 18.
        scrollToEnd(page.newsListView, page);
        assertEquals("没有更多数据了", Host.toast());
        assertEquals(0, page.newsListView.getFooterViewsCount());
        assertEquals(18, NewsIndexTest.shown(page).size());
    }

    @Test
    public void moreNewsAreFetchedBesideTheScreenAndLeavingBeforeTheyLoadIsFine() {
        // The controller is kept so the screen can be destroyed later in the test.
        ActivityController<MainTabsActivity> screen = NewsIndexTest.mainTabsScreen();
        ExposureListFragment page = NewsIndexTest.page(screen.get(), 0);
        ListView list = page.newsListView;
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        Host.run(100);
        page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // half a second later the next page is asked for, and the main thread is free before it comes
        Host.tasksUntil("the next page asked for", () -> page.pageNum != 1);
        assertEquals(15, NewsIndexTest.shown(page).size());
        Host.until("the next page", () -> NewsIndexTest.shown(page).size() == 18);

        // at the end again, the user lets go and leaves the screen within half a second
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        Host.run(100);
        page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Destroyed within the half-second delay, so the delayed step runs after the screen is
        // gone.
        screen.pause().stop().destroy();
        Host.run(700);
        // Still 18: nothing was added past the last page, and nothing failed with the screen gone.
        assertEquals(18, NewsIndexTest.shown(page).size());
    }

    @Test
    public void tappedNewsIsMarkedReadOpensItsArticleAndLooksReadLater() {
        MainTabsActivity tabs = NewsIndexTest.mainTabs();
        ExposureListFragment page = NewsIndexTest.page(tabs, 0);
        NewsItemDetail second = NewsIndexTest.shown(page).get(1);
        View row = row(page, 1);
        TextView title = shownText(row, second.title);
        // The unread colour, kept to compare with an untouched row after the relaunch.
        int unread = title.getCurrentTextColor();

        row.performClick();
        Intent detail = Host.started();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(second.newsId, detail.getStringExtra("id"));
        // One NewsRead row with this id, and the title turns gray right away, without a reload of
        // the list.
        assertEquals(1, reads().size());
        assertEquals(second.newsId, reads().get(0).getNewid());
        assertEquals(Color.parseColor("#9c9c9c"), title.getCurrentTextColor());

        // tapped again: still one row for it
        row.performClick();
        // A second tap on the same news adds no row.
        assertEquals(1, reads().size());

        // a later launch of the app (the database opened anew) draws it as read, and the others as before
        RuntimeEnvironment.getApplication().onCreate();
        ExposureListFragment later = NewsIndexTest.page(NewsIndexTest.mainTabs(), 0);
        // In a fresh screen the same news is drawn read, while the third keeps the unread colour.
        assertEquals(Color.parseColor("#9c9c9c"), shownText(row(later, 1), second.title).getCurrentTextColor());
        NewsItemDetail third = NewsIndexTest.shown(later).get(2);
        assertEquals(unread, shownText(row(later, 2), third.title).getCurrentTextColor());
    }

    @Test
    public void typeWithoutNewsShowsTheEmptyState() {
        List<JsonObject> news = Host.server().news();
        List<JsonObject> before = new ArrayList<>(news);
        // Drops every type-1 news of category 7, the last tab, so that page's request finds
        // nothing.
        news.removeIf(n -> n.get("type").getAsInt() == 1 && n.get("typeId").getAsInt() == 7);
        try {
            MainTabsActivity tabs = NewsIndexTest.mainTabs();
            tabs.exposureIndexFragment.viewPagerTab.getTabAt(7).performClick();
            ExposureListFragment page = NewsIndexTest.page(tabs, 7);
            // getView is null until the pager creates the page; the spinner hiding marks that the
            // answer arrived.
            Host.until("the empty list", () -> page.getView() != null && page.progressBarLoadingNews.getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, page.emptyTextView1.getVisibility());
            assertTrue(Host.texts(page.emptyTextView1).contains("暂无数据"));
            assertEquals("no news rows", 0, rows(page.newsListView));
            // An empty answer is not a failure, so no timeout toast.
            assertNotEquals("网络连接超时，请稍后重试", Host.toast());
        } finally {
            // Restored in place, as the server's list is shared with later tests.
            news.clear();
            news.addAll(before);
        }
    }

    @Test
    public void noServerShowsTheEmptyStateAndATimeoutToast() throws IOException {
        int closed;
        // Binds a free port and closes it at once, so nothing listens there and connections are
        // refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        BaseApi.API_DOMAIN = "http://127.0.0.1:" + closed + "/";
        // Built by hand rather than through mainTabsScreen, whose wait for a non-empty list would
        // never end here.
        NewsIndexTest.forgetEarlierScreens();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainTabsActivity tabs = Robolectric.buildActivity(MainTabsActivity.class, new Intent()).setup().get();
        ExposureListFragment page = NewsIndexTest.page(tabs, 0);
        Host.until("the failed first page", () -> page.progressBarLoadingNews.getVisibility() == View.GONE);
        // A short run after the spinner hides, for the empty state and the toast.
        Host.run(200);
        assertEquals(View.VISIBLE, page.emptyTextView1.getVisibility());
        assertEquals("no news rows", 0, rows(page.newsListView));
        assertEquals("网络连接超时，请稍后重试", Host.toast());
        // no banners either: the banner's header row is hidden
        assertEquals(View.GONE, page.Header.getVisibility());
    }
}
