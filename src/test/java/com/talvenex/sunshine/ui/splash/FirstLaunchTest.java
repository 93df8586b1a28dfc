/*
 * Robolectric tests of the first launch of the splash MainActivity: the consent dialog, the
 * notification extras it forwards, and the gray mode it takes from the server's "major_events"
 * entry. Consent is remembered in the preference "isp", which holds "2" once agreed; the
 * notification and gray-mode tests preset it so the dialog is skipped. launch builds, creates and
 * resumes an activity, then gives it 100 ms on Host before the test looks at Host.dialog(),
 * Host.started() or Host.toast().
 */
package com.talvenex.sunshine.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pixplicity.easyprefs.library.Prefs;
import com.talvenex.sunshine.Host;
import com.talvenex.sunshine.ui.ForeignToolsShowWeb;
import com.talvenex.sunshine.ui.exposure.NewsDetailActivity;
import com.talvenex.sunshine.ui.main.MainTabsActivity;
import com.talvenex.sunshine.utils.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    @Before
    public void setUp() {
        // Config.isappgray and Config.isummessage are static, so their values would carry into the
        // next test if not reset here.
        Host.server();
        Config.isappgray = false;
        Config.isummessage = false;
    }

    private MainActivity launch(Intent intent) {
        // setup() takes the activity through create, start and resume, and Host.run(100) follows
        // before returning, so work the splash posts from onResume has a chance to run first.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Host.run(100);
        return activity;
    }

    @Test
    public void consentAgreedOpensTheMainTabsAndIsNotAskedAgain() {
        launch(new Intent());
        AlertDialog dialog = (AlertDialog) Host.dialog();
        assertNotNull("consent dialog", dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Agreeing stores "2" under "isp" and opens the main tabs at once.
        assertEquals("2", Prefs.getString("isp", ""));
        assertEquals(MainTabsActivity.class.getName(), Host.started().getComponent().getClassName());

        // With "isp" already "2" the dialog does not appear; after the further 2100 ms the splash
        // starts the main tabs and finishes itself.
        MainActivity again = launch(new Intent());
        Host.run(2100);
        assertEquals(MainTabsActivity.class.getName(), Host.started().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void consentLinksOpenTheWebViewerAndDisagreeClosesTheApp() {
        MainActivity activity = launch(new Intent());
        AlertDialog dialog = (AlertDialog) Host.dialog();
        TextView message = dialog.findViewById(android.R.id.message);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            link.onClick(message);
            Intent web = Host.started();
            assertEquals(ForeignToolsShowWeb.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getStringExtra("url").startsWith("http://policy.example/"));
        }

        // Disagreeing shows its toast within 100 ms and finishes the activity after a further 1100
        // ms, and "isp" is never written, so the empty default comes back.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.run(100);
        assertEquals("您拒绝了隐私协议，无法进入应用", Host.toast());
        Host.run(1100);
        assertTrue(activity.isFinishing());
        assertEquals("", Prefs.getString("isp", ""));
    }

    @Test
    public void notificationExtrasOpenTheirTargetThenTheMainTabs() {
        Prefs.putString("isp", "2");
        // Type 1 carries a news id under "newsid", which reaches NewsDetailActivity under the
        // extra "id".
        MainActivity activity = launch(new Intent().putExtra("type", 1).putExtra("newsid", "10009"));
        Host.run(2100);
        Intent detail = Host.started();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("10009", detail.getStringExtra("id"));

        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", 2).putExtra("url", "http://127.0.0.1/x"))
                .setup();
        Host.run(2100);
        Intent web = Host.started();
        assertEquals(ForeignToolsShowWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/x", web.getStringExtra("url"));

        // coming back from the target leads to the main tabs
        activity.onResume();
        assertEquals(MainTabsActivity.class.getName(), Host.started().getComponent().getClassName());
    }

    @Test
    public void aNotificationAddressOffTheAppsServerOpensTheMainTabs() {
        Prefs.putString("isp", "2");
        launch(new Intent().putExtra("type", 2).putExtra("url", "http://elsewhere.example/x"));
        Host.run(2100);
        assertEquals(MainTabsActivity.class.getName(), Host.started().getComponent().getClassName());
    }

    @Test
    public void majorEventsTrueTurnsGrayModeOn() {
        // The first "major_events" entry of the server's dictionary is changed in place, and the
        // finally block puts back "false" so the change does not outlive this test.
        JsonObject event = Host.server().dict("major_events").get(0).getAsJsonObject();
        event.addProperty("dictValue", "true");
        try {
            Prefs.putString("isp", "2");
            launch(new Intent());
            // Host.until keeps checking the condition, since gray mode is set only once the
            // dictionary request has been answered.
            Host.until("gray mode", () -> Config.isappgray);
        } finally {
            event.addProperty("dictValue", "false");
        }
    }
}
