/*
 * Opens NewsDetailActivity as the news list does and checks each outcome of its request to the
 * stub server. The outcomes are a shown article with title, intro, source line and HTML body; an
 * author left out of the source line; an unknown id that closes the screen; and no server, which
 * shows the empty state. It also covers sharing, back from an article opened by a notification,
 * and the WebView clients. open and html are used by FullScreenVideoTest as well.
 */
package com.talvenex.sunshine.ui.exposure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talvenex.sunshine.Host;
import com.talvenex.sunshine.R;
import com.talvenex.sunshine.api.BaseApi;
import com.talvenex.sunshine.utils.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    @Before
    public void setUp() {
        Host.server();
        Config.isappgray = false;
        // isummessage is static and is expected to turn true only after back from a notification's
        // article, so it starts false.
        Config.isummessage = false;
    }

    /** Opens an article as the news list does (extras "id" and "url") and waits for its answer. */
    static NewsDetailActivity open(String id) {
        NewsDetailActivity detail = Host.open(NewsDetailActivity.class,
                new Intent().putExtra("id", id).putExtra("url", "http://news.portal.example/m/" + id + ".html"));
        // Each outcome ends the wait: an unknown id finishes the screen, an answer fills the
        // title, and a failure shows the empty view.
        Host.until("the article or its end", () -> detail.isFinishing()
                || detail.tvTitle.length() > 0 || detail.news_list_empty.getVisibility() == View.VISIBLE);
        return detail;
    }

    static String html(NewsDetailActivity detail) {
        // The article body goes into the WebView through loadDataWithBaseURL, so the HTML is read
        // from that last call.
        return shadowOf(detail.webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void showsTheArticleAndSharesItsLink() {
        NewsDetailActivity detail = open("10001");
        assertEquals("法院公布新一批失信被执行人名单", detail.tvTitle.getText().toString());
        assertEquals("最高法公布新一批失信被执行人，涉及多地企业和个人。", detail.tvIntro.getText().toString());
        // the server's time is UTC; the page shows the day in UTC+8
        assertEquals("人民法院报    2026-12-16    作者：李明", detail.tvSource.getText().toString());
        assertEquals("作者：李明", detail.news_detail_zuozhe.getText().toString());
        assertTrue(html(detail).contains("<body><p>最高人民法院公布新一批失信被执行人名单，涉及多地企业和个人。</p>"));
        assertEquals(View.VISIBLE, detail.webView.getVisibility());
        assertEquals(View.GONE, detail.news_list_empty.getVisibility());

        // Sharing starts a chooser that wraps an ACTION_SEND intent; its text is the title, then a
        // line with the share link that ends in the article id.
        detail.btnShare.performClick();
        Intent chooser = Host.started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("法院公布新一批失信被执行人名单\n-阳光中国APP：http://share.portal.example/ygzg/news_share.html?10001",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // back from an article opened by a notification (type extra) marks the return for MainActivity
        detail.btnBack.performClick();
        assertTrue(detail.isFinishing());
        // The first article was opened without a type extra, so back leaves isummessage false.
        assertFalse(Config.isummessage);
        // The type extra marks an article opened by a notification; here back sets isummessage for
        // MainActivity.
        NewsDetailActivity pushed = Host.open(NewsDetailActivity.class,
                new Intent().putExtra("type", 1).putExtra("id", "10002"));
        pushed.onBackPressed();
        assertTrue(pushed.isFinishing());
        assertTrue(Config.isummessage);
    }

    @Test
    public void theArticlesClientAsksForTheLocationAndHidesTheLoadingBar() {
        NewsDetailActivity detail = open("10001");
        // The article's WebView answers a page's location request with the user's choice: granted
        // for yes, refused for no.
        assertEquals(true, TopicPagesTest.location(detail.webView, "https://static.example/", true));
        assertEquals(false, TopicPagesTest.location(detail.webView, "https://static.example/", false));
        // At 100 percent progress the chrome client hides the loading bar.
        shadowOf(detail.webView).getWebChromeClient().onProgressChanged(detail.webView, 100);
        assertEquals(View.GONE, detail.progressBarLoadingNews.getVisibility());
    }

    @Test
    public void anAuthorThatIsNotOnlyLettersDigitsOrChineseIsLeftOut() {
        // For article 10017 the author is left out of both the author field and the source line,
        // which holds only the source and the day, separated by four spaces.
        NewsDetailActivity detail = open("10017");
        assertEquals("", detail.news_detail_zuozhe.getText().toString());
        assertEquals("China Daily    2026-11-30", detail.tvSource.getText().toString());
    }

    @Test
    public void anUnknownIdClosesTheScreen() {
        // An unknown id finishes the screen and shows the second empty view, news_list_empty1.
        NewsDetailActivity detail = open("99999");
        assertTrue(detail.isFinishing());
        assertEquals(View.VISIBLE, detail.news_list_empty1.getVisibility());
    }

    @Test
    public void noServerShowsTheEmptyStateAndAToast() throws Exception {
        // Port 0 takes a free port from the system, and the try block closes it again, so the API
        // points at a local port with nothing listening.
        try (ServerSocket closed = new ServerSocket(0)) {
            BaseApi.API_DOMAIN = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        NewsDetailActivity detail = open("10001");
        // A failed request does not close the screen, unlike an unknown id.
        assertFalse(detail.isFinishing());
        assertEquals(View.VISIBLE, detail.news_list_empty.getVisibility());
        assertEquals(View.GONE, detail.webView.getVisibility());
        assertEquals("", detail.tvTitle.getText().toString());
        assertEquals(detail.getString(R.string.network_error_text), Host.toast());
        // In the failure case the WebView is hidden and loads the nodata.html asset in place of
        // the article.
        assertEquals("file:///android_asset/nodata.html", shadowOf(detail.webView).getLastLoadedUrl());
    }
}
