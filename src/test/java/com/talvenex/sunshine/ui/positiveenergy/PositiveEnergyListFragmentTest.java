/*
 * Creates PositiveEnergyListFragment through newInstance, adds it to a host activity's content
 * view and checks its first page, its loading of the next page at the end of the list, its
 * end-of-data state and, for category 99, its banner. add commits synchronously, then waits until
 * the fragment has set its adapter, which happens once the first page has arrived. Listed ids are
 * compared with the test server's items from NewsListTest.serverIds: 15 on the first page and 17
 * in all. setUp resets the static Config fields before each test.
 */
package com.talvenex.sunshine.ui.positiveenergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import androidx.fragment.app.FragmentActivity;

import com.talvenex.sunshine.Host;
import com.talvenex.sunshine.R;
import com.talvenex.sunshine.ui.exposure.NewsBannerTest;
import com.talvenex.sunshine.ui.exposure.NewsDetailActivity;
import com.talvenex.sunshine.ui.exposure.NewsIndexTest;
import com.talvenex.sunshine.ui.exposure.NewsListTest;
import com.talvenex.sunshine.ui.exposure.SpecialActivity;
import com.talvenex.sunshine.ui.main.MainTabsActivity;
import com.talvenex.sunshine.utils.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * PositiveEnergyListFragment, which nothing in the app adds, made by its own newInstance(categoryId)
 * and added to a host activity.
 */
@RunWith(RobolectricTestRunner.class)
public class PositiveEnergyListFragmentTest {

    @Before
    public void setUp() {
        Host.server();
        Config.isappgray = false;
        Config.ISLocation = true;
        Config.islocationchangeflag = false;
        Config.networktimeoutnumber = 0;
    }

    private static PositiveEnergyListFragment add(FragmentActivity host, int categoryId) {
        PositiveEnergyListFragment list = PositiveEnergyListFragment.newInstance(categoryId);
        // commitNow creates the fragment and its view before the wait begins.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        Host.until("the first page", () -> list.adapter != null);
        return list;
    }

    @Test
    public void categoryListsItsPositiveEnergyNewsPageByPage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PositiveEnergyListFragment list = add(host, 14);
        // Category 14 has 17 items on the server, so the first page holds items 0 to 14 and the
        // second page the last 2.
        List<String> all = NewsListTest.serverIds(2, 14);
        assertEquals(17, all.size());
        assertEquals(all.subList(0, 15), NewsListTest.ids(list.newsItemBean.data.dataList));
        // Category 14 adds no banner header to the list.
        assertEquals("no banner", 0, list.newsListView.getHeaderViewsCount());

        // the next page is fetched off the main thread: the main thread is free before it comes
        list.newsListView.setSelection(list.newsListView.getCount() - 1 - list.newsListView.getFooterViewsCount());
        Host.run(100);
        list.onScrollStateChanged(list.newsListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // tasksUntil waits only until pageNum changes. The list still holds 15 items at that
        // point, which shows the fetch did not block the main thread.
        Host.tasksUntil("the next page asked for", () -> list.pageNum != 1);
        assertEquals(15, list.newsItemBean.data.dataList.size());
        Host.until("the second page", () -> list.newsItemBean.data.dataList.size() == 17);
        assertEquals(all, NewsListTest.ids(list.newsItemBean.data.dataList));
        assertEquals(17, NewsListTest.rows(list.newsListView));

        // A further scroll to the end finds no more data: the end-of-data toast appears and the
        // footer is removed.
        NewsListTest.scrollToEnd(list.newsListView, list);
        assertEquals("没有更多数据了", Host.toast());
        assertEquals(0, list.newsListView.getFooterViewsCount());
    }

    /** Its banner's article taps cast the activity to MainTabsActivity, so 99 is hosted there. */
    @Test
    public void allCategoriesWithTheBannerThatOpensTheTopicOrTheArticle() {
        // The host is the main tabs because the banner's article taps need a MainTabsActivity.
        MainTabsActivity tabs = NewsIndexTest.mainTabs();
        PositiveEnergyListFragment list = add(tabs, 99);
        // Category 99 lists items of every category, matching serverIds with no category filter.
        assertEquals(NewsListTest.serverIds(2, null).subList(0, 15), NewsListTest.ids(list.newsItemBean.data.dataList));

        View banner = list.getView().findViewById(R.id.banner);
        Host.until("the banner", () -> banner.getVisibility() == View.VISIBLE);
        // The banner shows the current item's title and a two-dot indicator with the first dot
        // filled.
        assertEquals(Arrays.asList("冬日出游好去处", "●○"), Host.texts(banner));
        NewsBannerTest.currentPage(banner).performClick();
        Intent topic = Host.started();
        assertEquals(SpecialActivity.class.getName(), topic.getComponent().getClassName());
        // A topic item opens SpecialActivity, with the topic's name at the end of url and its id
        // in url2.
        assertTrue(topic.getStringExtra("url"), topic.getStringExtra("url").endsWith("&冬季出游专题"));
        assertEquals("zt2026002", topic.getStringExtra("url2"));

        // After 3000 ms the banner moves to its second item and the filled dot moves with it. That
        // item is an article, so it opens NewsDetailActivity with its id.
        Host.run(3000);
        assertEquals(Arrays.asList("非遗剪纸走进校园", "○●"), Host.texts(banner));
        NewsBannerTest.currentPage(banner).performClick();
        Intent article = Host.started();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("20018", article.getStringExtra("id"));
    }
}
