/*
 * Drives the city chooser of the exposure index on the main tabs against the stub API server: it
 * opens the chooser with btnChooseCity, reads the region names from its adapter, picks a province,
 * then leaves with 返回 or 全国, and also opens it with no server. Each test starts from the
 * nationwide values in the static Config fields. Results are read from Prefs, Config, the title
 * and the news lists through the NewsIndexTest helpers. open needs the tabs from mainTabs() first,
 * because it clears the fragment's adapter and then waits for a new one.
 */
package com.talvenex.sunshine.ui.exposure;

import static com.talvenex.sunshine.ui.exposure.NewsIndexTest.mainTabs;
import static com.talvenex.sunshine.ui.exposure.NewsIndexTest.page;
import static com.talvenex.sunshine.ui.exposure.NewsIndexTest.provinces;
import static com.talvenex.sunshine.ui.exposure.NewsIndexTest.shown;
import static com.talvenex.sunshine.ui.exposure.NewsIndexTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.pixplicity.easyprefs.library.Prefs;
import com.talvenex.sunshine.Host;
import com.talvenex.sunshine.R;
import com.talvenex.sunshine.api.BaseApi;
import com.talvenex.sunshine.ui.main.MainTabsActivity;
import com.talvenex.sunshine.utils.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CityChooserTest {

    @Before
    public void setUp() {
        // Config's fields are static and keep their values across tests in the same JVM, so each
        // test resets them to the nationwide state: level "0", no province id, region name 全国.
        Host.server();
        Config.isappgray = false;
        Config.ISLocation = true;
        Config.cityNumberLeve = "0";
        Config.cityProvinceId = "";
        Config.cityRegionName = "全国";
    }

    /** Opens the chooser; returns the names it lists once the regions came. */
    private static List<String> open(MainTabsActivity tabs) {
        ExposureIndexFragment index = tabs.exposureIndexFragment;
        // Clearing the adapter makes the wait below see only the adapter built from this opening's
        // answer, not one left over from an earlier opening.
        index.cityadapter = null;
        tabs.findViewById(R.id.btnChooseCity).performClick();
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.find_doctor_newsCity).getVisibility());
        // The regions come from the server asynchronously, so the list is read only once the
        // fragment has set a new adapter.
        Host.until("the regions", () -> index.cityadapter != null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < index.cityadapter.getCount(); i++) {
            // Each row is built through getView, the same way the list builds it, and its
            // city_list_item text is collected, so the names appear in adapter order.
            names.add(((TextView) index.cityadapter.getView(i, null, index.cityList).findViewById(R.id.city_list_item)).getText().toString());
        }
        return names;
    }

    @Test
    public void aProvinceChosenIsSavedAndTheTitleAndListsFollowThenNationwideIsRestored() {
        MainTabsActivity tabs = mainTabs();
        ExposureIndexFragment index = tabs.exposureIndexFragment;
        List<String> names = open(tabs);
        // The server's regions in order: municipalities carry no 省 suffix, and provinces do.
        assertEquals("[北京, 天津, 河北省, 辽宁省, 上海, 江苏省, 浙江省, 湖北省, 广东省, 重庆, 四川省]", names.toString());
        // chosen on the eighth tab, 其他, whose nationwide list has news of 上海
        index.viewPagerTab.getTabAt(7).performClick();
        // Index 7 is the eighth tab, 其他, and it is reused below to check that its list changes
        // after the choice.
        ExposureListFragment other = page(tabs, 7);
        // Before anything is chosen, the nationwide 其他 list has at least one item with province id
        // "9", the news of 上海 mentioned above.
        Host.until("the 其他 list", () -> shown(other).stream().anyMatch(n -> "9".equals(n.provinceId)));

        // A click on the row view that getView builds for 广东省 acts as the user's tap on that row.
        index.cityadapter.getView(names.indexOf("广东省"), null, index.cityList).performClick();
        assertEquals(View.GONE, tabs.findViewById(R.id.find_doctor_newsCity).getVisibility());
        assertEquals("广东省", Prefs.getString("city_name", ""));
        // Choosing a province saves its id and clears the city and district ids to 0, which marks
        // a province-level choice.
        assertEquals(19, Prefs.getLong("province_id", -1));
        assertEquals(0, Prefs.getLong("city_id", -1));
        assertEquals(0, Prefs.getLong("district_id", -1));
        assertEquals("19", Config.cityProvinceId);
        // Level "1" marks a province choice; the nationwide state set in setUp and restored below
        // is "0".
        assertEquals("1", Config.cityNumberLeve);
        assertEquals("广东省", Config.cityRegionName);
        assertEquals("广东省", title(tabs));
        Host.until("the list of 广东", () -> provinces(tabs).contains("19") && !provinces(tabs).contains("1"));
        // After the choice the 其他 list reloads: it must not be empty and must no longer hold the
        // 上海 item with id "9".
        Host.until("the 其他 list of 广东", () -> !shown(other).isEmpty() && shown(other).stream().noneMatch(n -> "9".equals(n.provinceId)));

        // 返回 closes the chooser and keeps the city
        open(tabs);
        // city_list_itemsfanhui is the 返回 control; it only hides the chooser and leaves the saved
        // ids and the title as they were.
        index.city_list_itemsfanhui.performClick();
        assertEquals(View.GONE, tabs.findViewById(R.id.find_doctor_newsCity).getVisibility());
        assertEquals(19, Prefs.getLong("province_id", -1));
        assertEquals("广东省", title(tabs));

        // 全国 restores nationwide
        open(tabs);
        // person_city_list_items is the 全国 entry; it resets the saved name, the province id and
        // the level.
        index.person_city_list_items.performClick();
        assertEquals(View.GONE, tabs.findViewById(R.id.find_doctor_newsCity).getVisibility());
        assertEquals("全国", Prefs.getString("city_name", ""));
        assertEquals(0, Prefs.getLong("province_id", -1));
        assertEquals("0", Config.cityNumberLeve);
        assertEquals("全国", title(tabs));
        // Nationwide, the list holds news of both province 1 and province 19 again.
        Host.until("the nationwide list", () -> provinces(tabs).contains("1") && provinces(tabs).contains("19"));
    }

    @Test
    public void withoutTheServerTheChooserSaysSoAndListsNothing() {
        MainTabsActivity tabs = mainTabs();
        ExposureIndexFragment index = tabs.exposureIndexFragment;
        // The request goes to a local address where it is expected to fail, which is why the
        // timeout toast follows.
        BaseApi.API_DOMAIN = "http://127.0.0.1:9/";
        index.cityadapter = null;
        tabs.findViewById(R.id.btnChooseCity).performClick();
        // other lists may fail with the same toast: wait for the chooser's own answer
        Host.until("the chooser's answer", () -> index.cityList.getAdapter() instanceof WrapperListAdapter
                && ((WrapperListAdapter) index.cityList.getAdapter()).getWrappedAdapter() == null);
        // Even after a failure the chooser panel stays open, and its list is left empty.
        assertEquals("网络连接超时，请稍后重试", Host.toast());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.find_doctor_newsCity).getVisibility());

        // opened again, and left before the answer came
        Host.server();
        // A fresh screen from mainTabsScreen comes with its controller, so it can be destroyed on
        // demand.
        ActivityController<MainTabsActivity> screen = NewsIndexTest.mainTabsScreen();
        BaseApi.API_DOMAIN = "http://127.0.0.1:9/";
        screen.get().findViewById(R.id.btnChooseCity).performClick();
        // The screen is destroyed before the chooser's request can fail.
        screen.pause().stop().destroy();
        // Letting a second pass lets the late failure arrive after the screen is destroyed; the
        // test passes as long as nothing is thrown on the way.
        Host.run(1000);
    }
}
