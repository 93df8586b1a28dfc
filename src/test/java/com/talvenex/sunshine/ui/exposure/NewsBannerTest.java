/*
 * Checks the banner on the first category page of the news index: the topics it gets from the
 * server, their titles and dot indicator, what a tap on each page opens, and the change of page
 * after three seconds. currentPage finds the page on screen by its position in the pager. Each
 * tap's target is then read from the last started intent.
 */
package com.talvenex.sunshine.ui.exposure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.talvenex.sunshine.Host;
import com.talvenex.sunshine.R;
import com.talvenex.sunshine.ui.main.MainTabsActivity;
import com.talvenex.sunshine.utils.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The banner of the first category of the news index. */
@RunWith(RobolectricTestRunner.class)
public class NewsBannerTest {

    @Before
    public void setUp() {
        Host.server();
        Config.isappgray = false;
        Config.ISLocation = true;
        Config.islocationchangeflag = false;
    }

    /** The banner's current page (a tap on it is a tap on the banner). */
    public static ImageView currentPage(View banner) {
        // The banner's first child is its ViewPager of image pages.
        ViewPager pager = (ViewPager) ((ViewGroup) banner).getChildAt(0);
        ImageView[] page = new ImageView[1];
        Host.until("the banner's current page", () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                // The pager lays out its pages at position × width, so the page shown is the child
                // whose left edge is at currentItem × width; with a width of 480 and item 1, that
                // is the child at 480.
                if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                    page[0] = (ImageView) pager.getChildAt(i);
                }
            }
            // Layout may not have placed the pages yet, so the search repeats until a page
            // matches.
            return page[0] != null;
        });
        return page[0];
    }

    @Test
    public void bannerShowsTheServersTopicsAndOpensTheTopicOrTheArticle() {
        MainTabsActivity tabs = NewsIndexTest.mainTabs();
        View root = NewsIndexTest.page(tabs, 0).getView();
        View banner = root.findViewById(R.id.banner);
        Host.until("the banner", () -> banner.getVisibility() == View.VISIBLE);
        // Once the server's topics are shown, the iv_lunbo image is hidden.
        assertEquals(View.GONE, root.findViewById(R.id.iv_lunbo).getVisibility());
        // The texts are the current page's title and the indicator, where the filled dot marks the
        // first of three pages.
        assertEquals(Arrays.asList("守护舌尖上的安全", "●○○"), Host.texts(banner));

        // a topic opens the topic page
        currentPage(banner).performClick();
        Intent topic = Host.started();
        assertEquals(SpecialActivity.class.getName(), topic.getComponent().getClassName());
        assertTrue(topic.getStringExtra("url"), topic.getStringExtra("url").endsWith("&食品安全专题"));
        assertEquals("zt2026001", topic.getStringExtra("url2"));
        assertEquals("食品安全专题", topic.getStringExtra("typename"));
        // A topic opens SpecialActivity with its link, code, name and type 2, and the link ends
        // with the topic's name.
        assertEquals(2, topic.getIntExtra("type", 0));

        // three seconds later the next one, an article, which opens the article
        Host.run(3000);
        assertEquals(Arrays.asList("网售假药案件告破 涉案金额超千万", "○●○"), Host.texts(banner));
        currentPage(banner).performClick();
        Intent article = Host.started();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        // An article page opens NewsDetailActivity with the article's id.
        assertEquals("10007", article.getStringExtra("id"));

        // the pages show the images from the server
        Host.until("the image", () -> currentPage(banner).getDrawable() instanceof BitmapDrawable);
    }
}
