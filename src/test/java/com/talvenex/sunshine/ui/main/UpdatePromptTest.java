/*
 * Shows the update dialog through CommonUtils.showShareAllDialog on a freshly set-up
 * MainTabsActivity and checks its upgrade and later buttons. The prompt helper builds an
 * UpdateEntity whose force flag sets isIgnorable. Its download callback only records the
 * OnFileDownloadListener it receives, so no file is fetched and the test plays the download's
 * events itself. Upgrading first asks for storage under code 2000, answerStorage answers that
 * request, and the recorded listener then drives the progress dialog and the completion.
 */
package com.talvenex.sunshine.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.talvenex.sunshine.Host;
import com.talvenex.sunshine.R;
import com.talvenex.sunshine.utils.CommonUtils;
import com.talvenex.sunshine.utils.Config;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The update prompt that the Me tab's XUpdate prompter shows on the main tabs for a newer version. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Listeners handed to the download callback, one per download begun, so an empty list means no
     * download started.
     */
    private final List<OnFileDownloadListener> downloads = new ArrayList<>();
    private MainTabsActivity tabs;

    @Before
    public void setUp() {
        Host.server();
        Config.ISLocation = true;
        // A new activity for each test, which hosts the dialogs and receives the permission
        // result.
        tabs = Robolectric.buildActivity(MainTabsActivity.class, new Intent()).setup().get();
    }

    private Dialog prompt(boolean force) {
        // Version code 2 and size 2048. With force false the entity is ignorable and the dialog
        // shows its later button, as the second test checks.
        UpdateEntity entity = new UpdateEntity(2, "1.1.0", "修复问题", "http://127.0.0.1/app.apk", 2048, force);
        return CommonUtils.showShareAllDialog(tabs, "是否升级到1.1.0版本？", "新版本：1.1.0\n修复问题", entity.isIgnorable(), entity,
                (e, listener) -> downloads.add(listener));
    }

    private void answerStorage(int result) {
        // The upgrade click must already have requested storage under code 2000.
        assertEquals(2000, shadowOf(tabs).getLastRequestedPermission().requestCode);
        // Only a grant is put on the shadow application. A denial leaves the permissions
        // ungranted, as they were at the start.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        tabs.onRequestPermissionsResult(2000, STORAGE, new int[]{result, result});
        Host.run(100);
    }

    @Test
    public void upgradeAsksForStorageThenDownloadsWithItsProgress() {
        Dialog dialog = prompt(true);
        // A forced prompt shows only its title, its notes and the upgrade button.
        assertEquals(List.of("是否升级到1.1.0版本？", "新版本：1.1.0\n修复问题", "立即升级"), Host.texts(dialog.getWindow().getDecorView()));

        dialog.findViewById(R.id.dialog_update_ok).performClick();
        // Refusing storage closes the prompt and never reaches the download callback.
        answerStorage(PackageManager.PERMISSION_DENIED);
        assertFalse("refused storage closes the prompt", dialog.isShowing());
        assertTrue(downloads.isEmpty());

        dialog = prompt(true);
        dialog.findViewById(R.id.dialog_update_ok).performClick();
        answerStorage(PackageManager.PERMISSION_GRANTED);
        assertFalse(dialog.isShowing());
        assertEquals(1, downloads.size());
        downloads.get(0).onStart();
        // A fraction of 0.5 appears as 50% in the progress dialog's text.
        downloads.get(0).onProgress(0.5f, 2048);
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains("正在下载新版本… 50%"));
        // onCompleted returns true and leaves no dialog open.
        assertTrue("installs when done", downloads.get(0).onCompleted(new File("app.apk")));
        assertNull(Host.dialog());
    }

    @Test
    public void anIgnorableVersionCanBeLeftForLater() {
        Dialog dialog = prompt(false);
        View later = dialog.findViewById(R.id.dialog_update_cancel);
        assertEquals(View.VISIBLE, later.getVisibility());
        // The later button closes the prompt without starting a download.
        later.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(downloads.isEmpty());
    }
}
