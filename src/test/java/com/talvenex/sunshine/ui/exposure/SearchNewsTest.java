package com.talvenex.sunshine.ui.exposure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.talvenex.sunshine.Host;
import com.talvenex.sunshine.MainApplication;
import com.talvenex.sunshine.R;
import com.talvenex.sunshine.api.news.NewsApiManager;
import com.talvenex.sunshine.model.HistoryData;
import com.talvenex.sunshine.utils.Config;
import com.talvenex.sunshine.widgets.HistoryDataView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SearchNewsTest {

    @Before
    public void setUp() {
        Host.server();
        Config.isappgray = false;
        Config.networktimeoutnumber = 0;
    }

    private static SearchNewsActivity open() {
        SearchNewsActivity search = Host.open(SearchNewsActivity.class, new Intent());
        Host.run(100);
        return search;
    }

    /** Types text into the search box and waits out the debounce and the answer (a new list, or an empty one counted). */
    private static void type(SearchNewsActivity search, String text) {
        ExposureListViewAdapter before = search.adapter;
        int empties = Config.networktimeoutnumber;
        search.etsearchkeyword.setText(text);
        Host.until("the answer for " + text, () -> search.adapter != before || Config.networktimeoutnumber != empties);
    }

    /** Scrolls the list to its last row and lets it stop there, as a finger would, and waits for the next page or its end. */
    private static void scrollToEnd(SearchNewsActivity search) {
        search.newsListView.setSelection(search.adapter.getCount() - 1);
        Host.until("the last row in view", () -> search.newsListView.getLastVisiblePosition() >= search.adapter.getCount() - 1);
        search.onScrollStateChanged(search.newsListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Host.run(600);
        Host.until("the next page", () -> search.loadmoreView.getVisibility() == View.GONE);
    }

    /** History times are kept to the second (of the wall clock, which the app reads): waits for the next one. */
    private static void nextSecond() {
        long now = System.currentTimeMillis() / 1000;
        while (System.currentTimeMillis() / 1000 == now) {
            Host.run(50);
        }
    }

    /** The history chip that shows the name. */
    private static View chip(SearchNewsActivity search, String name) {
        for (LinearLayout row : search.linearlist) {
            for (int i = 0; i < row.getChildCount(); i++) {
                if (((HistoryDataView) row.getChildAt(i)).getText().toString().equals(name)) {
                    return row.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no chip " + name);
    }

    private static List<String> history() {
        List<String> names = new ArrayList<>();
        for (HistoryData h : ((MainApplication) RuntimeEnvironment.getApplication()).getDaoSession()
                .getHistoryDataDao().loadAll()) {
            names.add(h.getHistoryname());
        }
        return names;
    }

    @Test
    public void debouncedSearchShowsResultsPagesAndSavesHistory() {
        SearchNewsActivity search = open();
        // the searches and the next page are fetched off the main thread
        List<String> onMain = new CopyOnWriteArrayList<>();
        search.manager = new NewsApiManager() {
            @Override
            public String getList(String arg) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    onMain.add(arg);
                }
                return super.getList(arg);
            }
        };
        // the server's titles share a word 13 times at most: pages of 10 give this search two
        search.pageSize = 10;
        search.etsearchkeyword.setText("法");
        type(search, "法院的");
        assertEquals(View.VISIBLE, search.txvempty.getVisibility());
        type(search, "的");
        assertEquals(10, search.adapter.getCount());
        assertEquals(View.VISIBLE, search.newsListView.getVisibility());
        assertEquals(View.GONE, search.txvempty.getVisibility());
        // only the text that stood still for the debounce was searched, and only found text is kept
        assertEquals(List.of("的"), history());

        scrollToEnd(search);
        assertEquals(13, search.adapter.getCount());
        scrollToEnd(search);
        assertEquals(search.getString(R.string.no_more_data), Host.toast());
        assertEquals(13, search.adapter.getCount());

        // a new search starts again from its first page
        type(search, "法院");
        assertEquals(1, search.adapter.getCount());
        assertEquals(List.of("的", "法院"), history());
        assertEquals(List.of(), onMain);
    }

    @Test
    public void anEmptyResultShowsItsStateAndEveryThirdATimeoutToast() {
        SearchNewsActivity search = open();
        for (int i = 1; i <= 3; i++) {
            type(search, "没有这条" + i);
            assertEquals(View.VISIBLE, search.txvempty.getVisibility());
            assertEquals(View.VISIBLE, search.txvemptytext.getVisibility());
            assertEquals(View.GONE, search.newsListView.getVisibility());
        }
        assertEquals(search.getString(R.string.app_network_timeout), Host.toast());
        assertEquals(0, Config.networktimeoutnumber);
        assertEquals(List.of(), history());
    }

    @Test
    public void historyShowsNewestFirstSearchesAgainWhenTappedAndClears() {
        SearchNewsActivity first = open();
        type(first, "的");
        nextSecond();
        type(first, "法院");
        nextSecond();
        type(first, "食品");
        nextSecond();

        // a later launch of the app: the database is opened anew
        RuntimeEnvironment.getApplication().onCreate();
        SearchNewsActivity search = open();
        assertEquals(View.VISIBLE, search.relativehistoryview.getVisibility());
        assertEquals(List.of("食品", "法院", "的"), Host.texts(search.linearaddhistoryview));

        // the chip of "的" searches it again and makes it the newest
        chip(search, "的").performClick();
        Host.until("the results", () -> search.adapter != null);
        assertEquals("的", search.etsearchkeyword.getText().toString());
        assertEquals(13, search.adapter.getCount());
        assertEquals(View.GONE, search.relativehistoryview.getVisibility());
        SearchNewsActivity again = open();
        assertEquals(List.of("的", "食品", "法院"), Host.texts(again.linearaddhistoryview));

        again.image_delhistorydata.performClick();
        assertEquals(List.of(), history());
        assertEquals(View.GONE, again.relativehistoryview.getVisibility());
        assertEquals(0, again.linearaddhistoryview.getChildCount());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "+night")
    public void darkModeTakesTheDarkIconsUnlessTheAppIsGray() {
        SearchNewsActivity search = open();
        assertEquals(R.drawable.backg, icon(search, R.id.image_back));
        assertEquals(R.drawable.searchg, icon(search, R.id.btnsearch));
        assertEquals(R.drawable.nodatag, icon(search, R.id.txvempty));
        type(search, "的");
        assertEquals(13, search.adapter.getCount());

        Config.isappgray = true;
        assertEquals(R.drawable.back, icon(open(), R.id.image_back));
    }

    private static int icon(SearchNewsActivity search, int id) {
        return shadowOf(search.findViewById(id).getBackground()).getCreatedFromResId();
    }
}
