/*
 * Drives MainTabsActivity through its startup request for the location permission and checks what
 * each answer produces: how many pager pages there are and of which kind, whether LocationService
 * starts, and which toasts and location-settings prompt appear. The answer helper builds the
 * activity and checks the request it made under code 100. It then grants or denies the pair in the
 * shadow application, feeds the matching result back and runs the app so the pages get built. The
 * shared shadow application records the started and stopped services that the tests pop and
 * compare. Other tests cover exiting with a double back press and releasing the accelerometer
 * listener on destroy.
 */
package com.talvenex.sunshine.ui.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talvenex.sunshine.ui.exposure.NewsIndexTest.click;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.talvenex.sunshine.Host;
import com.talvenex.sunshine.R;
import com.talvenex.sunshine.service.LocationService;
import com.talvenex.sunshine.ui.exposure.ExposureIndexFragment;
import com.talvenex.sunshine.ui.person.PersonWodeFragment;
import com.talvenex.sunshine.ui.somethingtosay.PositiveEnergyIndexFragment;
import com.talvenex.sunshine.utils.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * The requested pair, in the order the activity's request has to list them for
     * assertArrayEquals to pass.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Shadow of the test application: granting or denying permissions on it changes what
     * permission checks report, and it queues the intents of started and stopped services for the
     * assertions.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        Host.server();
        // Config fields are static and outlive a test, so each one is set here. ISLocation true
        // gives the "location is on" case with no settings prompt, and the denial test sets it to
        // false before building the activity.
        Config.isappgray = false;
        Config.ISLocation = true;
    }

    /** Starts the main tabs; they ask for the location permission, and the user answers with results. */
    private MainTabsActivity answer(int result) {
        // setup() runs create, start and resume, so the permission request has already been made
        // when get() returns.
        MainTabsActivity tabs = Robolectric.buildActivity(MainTabsActivity.class, new Intent()).setup().get();
        assertEquals(100, shadowOf(tabs).getLastRequestedPermission().requestCode);
        assertArrayEquals(LOCATION, shadowOf(tabs).getLastRequestedPermission().requestedPermissions);
        // The pager's adapter is set only once the answer arrives, so a null adapter here shows
        // that the pages wait for it.
        assertNull("no pages before the answer", tabs.viewPager.getAdapter());
        // The shadow's permission state is made to match the answer before the callback, so that
        // any check the activity makes while handling the result, and any later launch in the same
        // test, sees the same answer.
        if (result == PackageManager.PERMISSION_GRANTED) {
            app.grantPermissions(LOCATION);
        } else {
            app.denyPermissions(LOCATION);
        }
        // One result per requested permission, both the same, under the same code 100 the request
        // used.
        tabs.onRequestPermissionsResult(100, LOCATION, new int[]{result, result});
        // Runs the app for 200 ms so the work posted after the answer has taken effect before the
        // caller asserts.
        Host.run(200);
        return tabs;
    }

    @Test
    public void grantedGivesThreePagesAndTheLocationServiceAndTheTabBarSwitchesPages() {
        MainTabsActivity tabs = answer(PackageManager.PERMISSION_GRANTED);
        // With the grant there are three pages, in the order exposure, positive energy and Me.
        assertEquals(3, tabs.viewPager.getAdapter().getCount());
        assertTrue(page(tabs, 0) instanceof ExposureIndexFragment);
        assertTrue(page(tabs, 1) instanceof PositiveEnergyIndexFragment);
        assertTrue(page(tabs, 2) instanceof PersonWodeFragment);
        // getNextStartedService pops the earliest queued start, so LocationService has to be the
        // first service the activity started.
        assertEquals(LocationService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertNull("location is on: no settings prompt", Host.dialog());

        // These two tab views stay hidden, and only the three below switch pages.
        assertEquals(View.GONE, tabs.findViewById(R.id.alphasomethingtosay).getVisibility());
        assertEquals(View.GONE, tabs.findViewById(R.id.alphaevent).getVisibility());
        // tabIds[i] pairs with pages[i]: positive energy goes to page 1, person to page 2 and
        // exposure back to page 0. Because the loop starts away from the initial page 0, every
        // click is a real switch.
        int[] tabIds = {R.id.alphapositiveenergy, R.id.alphaperson, R.id.alphaexposure};
        int[] pages = {1, 2, 0};
        for (int i = 0; i < tabIds.length; i++) {
            tabs.findViewById(tabIds[i]).performClick();
            Host.run(100);
            assertEquals(pages[i], tabs.viewPager.getCurrentItem());
            assertTrue(page(tabs, pages[i]).isResumed());
        }

        // a later launch, with the permission granted already, has its pages at once
        MainTabsActivity again = Robolectric.buildActivity(MainTabsActivity.class, new Intent()).setup().get();
        assertEquals(3, again.viewPager.getAdapter().getCount());
    }

    @Test
    public void deniedGivesItsToastsAndTwoPages() {
        // Set before the activity is built so that it sees location switched off and shows the
        // settings prompt after the denial.
        Config.ISLocation = false;
        MainTabsActivity tabs = answer(PackageManager.PERMISSION_DENIED);
        // showedToast searches every toast shown so far, not only the last one, so all three
        // messages must have appeared.
        assertTrue(ShadowToast.showedToast("未获得定位权限，无法获取所在城市"));
        assertTrue(ShadowToast.showedToast("未获得存储权限，无法保存文件"));
        assertTrue(ShadowToast.showedToast("未获得相机权限"));
        // Without the grant the Me page is left out, which leaves two pages.
        assertEquals(2, tabs.viewPager.getAdapter().getCount());
        assertTrue(page(tabs, 0) instanceof ExposureIndexFragment);
        assertTrue(page(tabs, 1) instanceof PositiveEnergyIndexFragment);
        // Null means no service was started at all.
        assertNull(app.getNextStartedService());

        // location is off on the device: the prompt leads to its settings
        View prompt = Host.dialog().getWindow().getDecorView();
        assertTrue(Host.texts(prompt).contains("定位服务未开启，无法获取您所在的城市，是否前往设置开启？"));
        // Clicking the prompt's settings button must start an intent for the system's
        // location-source settings.
        click(prompt, "去设置");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Host.started().getAction());
    }

    @Test
    public void backTwiceExits() {
        MainTabsActivity tabs = answer(PackageManager.PERMISSION_GRANTED);
        // Takes the LocationService start that answer queued off the list of started services.
        app.getNextStartedService();
        // The first back press only shows the "press again" toast and keeps the activity. The
        // second one finishes it.
        back(tabs);
        assertEquals("再按一次退出", Host.toast());
        assertFalse(tabs.isFinishing());
        back(tabs);
        assertTrue(tabs.isFinishing());
        // Finishing stops LocationService and clears the static Config.activity.
        assertEquals(LocationService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertNull(Config.activity);
    }

    @Test
    public void theShakeSensorIsReleasedWhenTheTabsAreDestroyed() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        // A fake accelerometer is added before the activity is built, and the activity registers
        // exactly one listener on it during setup.
        shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<MainTabsActivity> tabs = Robolectric.buildActivity(MainTabsActivity.class, new Intent()).setup();
        assertEquals(1, shadow.getListeners().size());
        // Runs the full teardown path, after which no listener may remain.
        tabs.pause().stop().destroy();
        assertTrue(shadow.getListeners().isEmpty());
    }

    /**
     * Casts the adapter to FragmentPagerAdapter and returns getItem(i), so it relies on the pager
     * using that adapter type.
     */
    private static androidx.fragment.app.Fragment page(MainTabsActivity tabs, int i) {
        return ((androidx.fragment.app.FragmentPagerAdapter) tabs.viewPager.getAdapter()).getItem(i);
    }

    /**
     * Sends a full key press, down then up, through the activity's dispatch, then runs the app for
     * 100 ms so the resulting toast or finish takes effect.
     */
    private static void back(MainTabsActivity tabs) {
        tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.run(100);
    }
}
