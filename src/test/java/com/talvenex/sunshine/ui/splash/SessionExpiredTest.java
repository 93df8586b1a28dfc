package com.talvenex.sunshine.ui.splash;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.sqlite.SQLiteException;

import com.pixplicity.easyprefs.library.Prefs;
import com.talvenex.sunshine.Host;
import com.talvenex.sunshine.MainApplication;
import com.talvenex.sunshine.model.DaoSession;
import com.talvenex.sunshine.model.HistoryData;
import com.talvenex.sunshine.model.LocalUser;
import com.talvenex.sunshine.model.NewsRead;
import com.talvenex.sunshine.ui.somethingtosay.PositiveEnergyListActivity;
import com.talvenex.sunshine.utils.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The API server answers 10023 to a token it never issued: an expired session. */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiredTest {

    private static final String NEVER_ISSUED = "Bearer 0000000000000000000000000000000a";

    @Before
    public void setUp() {
        Host.server();
        Config.isappgray = false;
        Config.TOKEN = "";
    }

    @After
    public void tearDown() {
        Config.TOKEN = "";
    }

    private static DaoSession db() {
        return ((MainApplication) RuntimeEnvironment.getApplication()).getDaoSession();
    }

    /** A user who signed in earlier: the saved token and user, a read news and a search. */
    private static void signedInEarlier() {
        Prefs.putString("isp", "2");
        Prefs.putString("token", NEVER_ISSUED);
        db().getLocalUserDao().insert(new LocalUser(1, "u1001", "sunshine_reader", "", "", ""));
        db().getNewsReadDao().insert(new NewsRead(1, "10001"));
        db().getHistoryDataDao().insert(new HistoryData(1, "食品", "2026-12-16 08:00:00"));
    }

    /** Waits for the app to start the main screen (the splash) and gives its intent. */
    private static Intent mainScreen() {
        Intent[] seen = new Intent[1];
        Host.until("the main screen", () -> {
            Intent i = Host.started();
            if (i != null && MainActivity.class.getName().equals(i.getComponent().getClassName())) {
                seen[0] = i;
            }
            return seen[0] != null;
        });
        return seen[0];
    }

    private static void assertSignedOut(Intent main) {
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, main.getFlags() & flags);
        assertEquals("登录已失效，请重新登录", main.getStringExtra("msg"));
        assertEquals("", Config.TOKEN);
        assertEquals("", Prefs.getString("token", "?"));
        // the tables are dropped and made anew on the request's thread
        Host.until("the local data cleared", () -> {
            try {
                return db().getLocalUserDao().count() + db().getNewsReadDao().count() + db().getHistoryDataDao().count() == 0;
            } catch (SQLiteException e) {
                return false;
            }
        });
    }

    /** The splash's first request comes from an API object made without a context (no init). */
    @Test
    public void expiredSessionAtLaunchSignsOutAndReturnsToTheMainScreen() {
        signedInEarlier();
        Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        Intent main = mainScreen();
        assertSignedOut(main);
        // the main screen tells the user why
        Host.open(MainActivity.class, main);
        Host.until("the message", () -> "登录已失效，请重新登录".equals(Host.toast()));
    }

    /** A request of a screen whose API object has the screen as its context closes that screen. */
    @Test
    public void expiredSessionInAListClosesItAndReturnsToTheMainScreen() {
        signedInEarlier();
        Config.TOKEN = NEVER_ISSUED;
        PositiveEnergyListActivity list = Host.open(PositiveEnergyListActivity.class, new Intent().putExtra("typeIndex", "14"));
        assertSignedOut(mainScreen());
        // closed on the request's thread after the tables are made anew
        Host.until("the list closed", list::isFinishing);
    }
}
