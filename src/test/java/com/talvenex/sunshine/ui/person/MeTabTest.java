/*
 * Opens the main tabs with location already granted, switches to the Me page and taps its items,
 * checking the dialog, started intent or toast that each one produces. setUp keeps the activity
 * controller, the activity and the Me fragment's root view, so tests can tap by id through tap or
 * drive the lifecycle themselves. The update check and the cache clearing finish off the main
 * thread, so await keeps running the app until a condition holds. The cache test also opens
 * SpecialActivity to check that its WebView cache is cleared afterwards.
 */
package com.talvenex.sunshine.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.pixplicity.easyprefs.library.Prefs;
import com.talvenex.sunshine.Host;
import com.talvenex.sunshine.R;
import com.talvenex.sunshine.ui.ForeignToolsShowWeb;
import com.talvenex.sunshine.ui.exposure.SpecialActivity;
import com.talvenex.sunshine.ui.main.MainTabsActivity;
import com.talvenex.sunshine.utils.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The Me tab, the last page of the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    private ActivityController<MainTabsActivity> controller;
    private MainTabsActivity tabs;
    private View me;

    @Before
    public void setUp() {
        Glide.tearDown(); // Glide keeps its first sandbox's cache folder between tests
        Host.server();
        Config.isappgray = false;
        // The grant comes before the build, so the activity creates its three pages at once with
        // no permission callback and the Me page exists.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        controller = Robolectric.buildActivity(MainTabsActivity.class, new Intent()).setup();
        tabs = controller.get();
        // The first run lets the pages come up before the Me tab is clicked. The second run lets
        // the switch settle before the fragment's view is read.
        Host.run(300);
        tabs.findViewById(R.id.alphaperson).performClick();
        Host.run(300);
        me = tabs.personWodeFragment.getView();
    }

    private void tap(int id) {
        me.findViewById(id).performClick();
        Host.run(100);
    }

    /** Runs the app until the condition holds, for at most 30 s of real time (name lookups may be slow). */
    private static void await(String what, BooleanSupplier condition) {
        // Uses the real wall clock rather than looper time because the awaited work runs on other
        // threads. Each round runs the app for 50 ms so that results posted back to the main
        // thread get delivered.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Host.run(50);
        }
    }

    @Test
    public void meTabShowsTheVersionAndItsItemsOpenTheirPagesDialogsAndAlerts() {
        // The Me tab is page 2 of the pager.
        assertEquals(2, ((ViewPager) tabs.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("V1.0.0", ((TextView) me.findViewById(R.id.person_app_version)).getText().toString());

        tap(R.id.person_btn_about_us);
        Dialog about = Host.dialog();
        List<String> aboutTexts = Host.texts(about.getWindow().getDecorView());
        // The first text in the about dialog is its title.
        assertEquals("关于我们", aboutTexts.get(0));
        assertTrue(aboutTexts.contains(RuntimeEnvironment.getApplication().getString(R.string.about_us_text)));
        about.dismiss();

        tap(R.id.person_check_privacy_info);
        // Both policy items open ForeignToolsShowWeb and pass the page address in the url extra.
        Intent privacy = Host.started();
        assertEquals(ForeignToolsShowWeb.class.getName(), privacy.getComponent().getClassName());
        assertEquals("http://app-host.example/privacyY.html", privacy.getStringExtra("url"));
        tap(R.id.person_check_user_protocol);
        assertEquals("http://app-host.example/serviceY.html", Host.started().getStringExtra("url"));

        // business cooperation: the number in the dialog opens the dialler with it
        tap(R.id.person_btn_business_cooperation);
        // The message is a Spanned whose first ClickableSpan covers exactly the phone number.
        // Clicking it must start ACTION_DIAL with a tel: URI carrying the same digits.
        TextView message = Host.dialog().findViewById(android.R.id.message);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] number = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("10000000000", text.subSequence(text.getSpanStart(number[0]), text.getSpanEnd(number[0])).toString());
        number[0].onClick(message);
        Intent dial = Host.started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10000000000", dial.getDataString());
        Host.dialog().dismiss();

        // items[i] pairs with titles[i]. Each of these items shows its title together with the
        // same not-yet-available text, read from the activity's window rather than from a dialog.
        int[] items = {R.id.person_btn_share_app, R.id.person_btn_language, R.id.person_btn_feedback, R.id.person_btn_history};
        String[] titles = {"分享APP", "语言切换", "意见反馈", "浏览历史"};
        for (int i = 0; i < items.length; i++) {
            tap(items[i]);
            List<String> shown = Host.texts(tabs.getWindow().getDecorView());
            assertTrue(titles[i], shown.contains(titles[i]) && shown.contains("暂未开通，敬请期待"));
        }
    }

    @Test
    public void checkUpdateWithoutAReachableUpdateFileSaysThereIsNoNewVersion() {
        // The check first shows a progress dialog. When no update file can be reached, it closes
        // and a toast reports that the app is already the latest version.
        tap(R.id.person_btn_check_update);
        Dialog progress = Host.dialog();
        assertNotNull("checking", progress);
        assertTrue(Host.texts(progress.getWindow().getDecorView()).contains("正在检查更新…"));
        await("the check", () -> !progress.isShowing());
        await("its toast", () -> "当前已是最新版本".equals(Host.toast()));
    }

    @Test
    public void checkUpdateStillAnswersWhenTheUserHasLeftTheMainTabs() {
        me.findViewById(R.id.person_btn_check_update).performClick();
        // Advances the main looper by 1 s so the check has begun before the activity is destroyed.
        // The toast must still appear afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); // the check starts
        controller.pause().stop().destroy();
        await("its toast", () -> "当前已是最新版本".equals(Host.toast()));
    }

    @Test
    public void clearCacheEmptiesTheImageCacheAndTheNextWebPageClearsItsOwn() throws Exception {
        // Creates a file under Glide's disk cache folder. The non-short-circuit | runs both calls,
        // so the assertion holds if either one created something.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache/cached.0");
        assertTrue(cached.getParentFile().mkdirs() | cached.createNewFile());
        tap(R.id.person_btn_clean_cache);
        assertEquals("缓存已清除", Host.toast());
        // The toast appears at once, but the file is deleted later, hence the await.
        await("the image cache cleared", () -> !cached.exists());

        // After the cache is cleared, the next SpecialActivity opened must clear its WebView's
        // cache, and the cleanwebview pref reads "1" afterwards.
        SpecialActivity page = Host.open(SpecialActivity.class, new Intent()
                .putExtra("url", "https://portal.example/zt/text/subject.html?全国").putExtra("typename", "专题").putExtra("type", 1));
        assertTrue(shadowOf((WebView) page.findViewById(R.id.special_tools_webview)).wasClearCacheCalled());
        assertEquals("1", Prefs.getString("cleanwebview", ""));
    }

    @Test
    public void fiveTapsOnTheVersionShowTheVersionCode() {
        // Two rounds check that the count starts again after each toast: four taps show no
        // version-code toast and the fifth one does. ShadowToast.reset clears the record, so the
        // next round starts empty.
        for (int round = 0; round < 2; round++) {
            for (int i = 0; i < 4; i++) {
                tap(R.id.person_app_version);
            }
            assertNotEquals("当前的versionCode是1", Host.toast());
            tap(R.id.person_app_version);
            assertEquals("当前的versionCode是1", Host.toast());
            org.robolectric.shadows.ShadowToast.reset();
        }
    }
}
