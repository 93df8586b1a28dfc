/*
 * Checks what the main tabs do when LocationService reports where the device is. The test sets the
 * place in baidu.location.* system properties, creates the service from the intent the tabs
 * started, and reads the prompt dialog. The prompt can switch the city, which saves its ids, or be
 * cancelled, which offers a not-today dialog. A static flag allows only one prompt per run, and
 * the saved city in Prefs decides whether any prompt appears.
 */
package com.talvenex.sunshine.ui.exposure;

import static com.talvenex.sunshine.ui.exposure.NewsIndexTest.click;
import static com.talvenex.sunshine.ui.exposure.NewsIndexTest.mainTabs;
import static com.talvenex.sunshine.ui.exposure.NewsIndexTest.page;
import static com.talvenex.sunshine.ui.exposure.NewsIndexTest.shown;
import static com.talvenex.sunshine.ui.exposure.NewsIndexTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.pixplicity.easyprefs.library.Prefs;
import com.talvenex.sunshine.Host;
import com.talvenex.sunshine.R;
import com.talvenex.sunshine.bean.NewsItemBean.NewsItemDetail;
import com.talvenex.sunshine.service.LocationService;
import com.talvenex.sunshine.ui.main.MainTabsActivity;
import com.talvenex.sunshine.utils.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    /**
     * Suffixes of the baidu.location.* properties; locate sets them in this order, province first.
     */
    private static final String[] PLACE = {"province", "city", "district"};

    /**
     * The shadow application records the services that were started and stopped, so the tests can
     * read the LocationService intent and check that it was stopped.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private Intent service;

    @Before
    public void setUp() {
        Host.server();
        Config.isappgray = false;
        Config.ISLocation = true;
        // This static flag remembers whether a prompt was already offered in this run; resetting
        // it makes every test a new run, as the last test also does by hand.
        Config.islocationchangeflag = false;
    }

    @After
    public void tearDown() {
        // Properties are process-wide, so each one is cleared to keep one test's place from
        // reaching the next test.
        for (String p : PLACE) {
            System.clearProperty("baidu.location." + p);
        }
    }

    /** The main tabs of a user whose saved city is saved, and the location service they start. */
    private MainTabsActivity tabs(String saved) {
        Prefs.putString("city_name", saved);
        MainTabsActivity tabs = mainTabs();
        // The tabs start LocationService themselves; its intent is kept so locate can create the
        // service the way Android would.
        service = app.getNextStartedService();
        assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
        return tabs;
    }

    /** The device is at that place; Android runs the service, which locates it. Returns the prompt's texts, or null. */
    private List<String> locate(String... place) {
        for (int i = 0; i < place.length; i++) {
            System.setProperty("baidu.location." + PLACE[i], place[i]);
        }
        // Creating the service makes it read the properties and report the place.
        Robolectric.buildService(LocationService.class, service).create();
        // 200 ms is allowed for the report to reach the tabs and for any dialog to open.
        Host.run(200);
        return Host.dialog() == null ? null : Host.texts(Host.dialog().getWindow().getDecorView());
    }

    @Test
    public void aNewPlaceOffersToSwitchAndSwitchingSavesItsIdsFromCityJson() {
        // With the saved 北京 as province 1, a place in 湖北 is a change.
        Prefs.putLong("province_id", 1);
        MainTabsActivity tabs = tabs("北京");
        List<String> prompt = locate("湖北省", "武汉市", "江岸区");
        // The prompt is passed as the message, so a failure shows what the dialog actually said.
        assertTrue(String.valueOf(prompt), prompt.contains("位置变化"));
        assertTrue(prompt.contains("定位到您当前在武汉市，是否切换到该城市？"));
        click(Host.dialog().getWindow().getDecorView(), "切换");
        assertNull(Host.dialog());
        assertEquals("武汉市", Prefs.getString("city_name", ""));
        assertEquals(17, Prefs.getLong("province_id", -1));
        assertEquals(202, Prefs.getLong("city_id", -1));
        assertEquals("武汉市", title(tabs));
        // The 武汉 list is not empty, and every item in it has an empty province id.
        Host.until("the list of 武汉", () -> {
            List<NewsItemDetail> news = shown(page(tabs, 0));
            return !news.isEmpty() && news.stream().allMatch(n -> n.provinceId.isEmpty());
        });
    }

    @Test
    public void aCityNamedLikeACountyOfItsOwnIsSavedAsOfferedThoughTheDeviceMovedOnMeanwhile() {
        Prefs.putLong("province_id", 1);
        MainTabsActivity tabs = tabs("北京");
        assertTrue(locate("河北省", "承德市", "双桥区").contains("定位到您当前在承德市，是否切换到该城市？"));
        // located once more before the user answers: the prompt stays as it is
        assertTrue(locate("湖北省", "武汉市", "江岸区").contains("定位到您当前在承德市，是否切换到该城市？"));
        click(Host.dialog().getWindow().getDecorView(), "切换");
        // The name offered was 承德市, but the saved name is 承德, which also names a county; the ids
        // are those of the city, province 3 and city 44.
        assertEquals("承德", Prefs.getString("city_name", ""));
        assertEquals("承德", title(tabs));
        // 承德 names the city and a county in it; the city is taken
        assertEquals(3, Prefs.getLong("province_id", -1));
        assertEquals(44, Prefs.getLong("city_id", -1));
    }

    @Test
    public void cancellingOffersNotTodayWhichIsStoredAndStopsTheService() {
        tabs("北京");
        locate("湖北省", "武汉市", "江岸区");
        // 取消 does not just close: it opens a second dialog offering to stop prompting for today.
        click(Host.dialog().getWindow().getDecorView(), "取消");
        Host.run(100);
        View notToday = Host.dialog().getWindow().getDecorView();
        assertTrue(Host.texts(notToday).contains("今天不再提示位置变化"));
        click(notToday, "确定");
        Host.run(100);
        assertEquals("今天不再提示位置变化", Host.toast());
        assertEquals("true", Prefs.getString("noshowlocation", ""));
        // The stored date starts with today in the yyyy年MM月dd日 form, which is 4+1+2+1+2+1 = 11
        // characters, so only that prefix is compared.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), Prefs.getString("noshowdate", "").substring(0, 11));
        assertEquals(LocationService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertEquals("北京", Prefs.getString("city_name", ""));
        // started again the same day, the app does not locate
        mainTabs();
        // With noshowlocation set and today's date stored, new tabs start no location service.
        assertNull(app.getNextStartedService());
    }

    @Test
    public void onlyANewPlaceIsOfferedOncePerRunAndAMunicipalityOffersItsDistrict() {
        tabs("");
        // With no saved city there is no prompt, but the located city is still kept in Config.
        assertNull("no city saved yet", locate("湖北省", "武汉市", "江岸区"));
        assertEquals("武汉市", Config.dingweicityProvinceName);
        Prefs.putString("city_name", "武汉市");
        // A place equal to the saved city offers nothing.
        assertNull("the saved city", locate("湖北省", "武汉市", "江岸区"));

        Prefs.putString("city_name", "上海");
        // Under the municipality 北京, the prompt names the district 朝阳区 rather than the city.
        List<String> prompt = locate("北京", "北京市", "朝阳区");
        assertTrue(String.valueOf(prompt), prompt.contains("定位到您当前在朝阳区，是否切换到该城市？"));
        click(Host.dialog().getWindow().getDecorView(), "取消");
        Host.run(100);
        // The second 取消 closes the not-today dialog without storing anything, so noshowlocation
        // stays empty.
        click(Host.dialog().getWindow().getDecorView(), "取消");
        Host.run(100);
        assertNull(Host.dialog());
        assertEquals("", Prefs.getString("noshowlocation", ""));
        // Once a prompt was offered in this run, the same place is not offered again.
        assertNull("once per run", locate("北京", "北京市", "朝阳区"));

        // a new run offers it again; switching saves the district under its municipality
        Config.islocationchangeflag = false;
        MainTabsActivity tabs = tabs("上海");
        locate("北京", "北京市", "朝阳区");
        click(Host.dialog().getWindow().getDecorView(), "切换");
        assertEquals("朝阳区", title(tabs));
        assertEquals(1, Prefs.getLong("province_id", -1));
        // The district is saved under its municipality: province 1 with 379 as its city id.
        assertEquals(379, Prefs.getLong("city_id", -1));
    }
}
