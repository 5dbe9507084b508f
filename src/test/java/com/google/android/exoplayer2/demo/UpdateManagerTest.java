/*
 * Drives the Software update entry of Settings through three rounds against addresses under
 * Screens.server(). In the first round an offered version is confirmed, downloaded and handed to
 * the package installer by a VIEW intent. The second repeats the check with a higher installed
 * versionCode, and the third uses a URL whose check fails. All rounds share one settings activity
 * and the update URL on MenuMainActivity.app, so their order matters.
 */
package com.google.android.exoplayer2.demo;

import static com.google.android.exoplayer2.demo.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.google.android.exoplayer2.demo.activitys.MenuMainActivity;
import com.google.android.exoplayer2.demo.activitys.SettingMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.zip.ZipFile;

/** Settings → Software update against the stand-in's update address. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class UpdateManagerTest {

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstallerElseTheCheckSaysSo() throws Exception {
        // The URL is set on the shared app object before any click, so each check started below
        // fetches this JSON.
        MenuMainActivity.app.setUpdateUrl(Screens.server().base() + "/update/version.json");
        SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        settings.findViewById(R.id.softUpdate).performClick();
        // The check completes asynchronously, so the test polls with await until a dialog exists
        // rather than reading it right after the click.
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Version 1.1 is available. Download and install it?",
                Screens.text(ask.getWindow().getDecorView(), R.id.displayTextView));
        ask.findViewById(R.id.exit_dialog_ok).performClick();
        Intent[] install = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, because
        // getNextStartedActivity removes the intent from the queue and a second call would not
        // return it.
        await(() -> (install[0] = shadowOf(settings).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(Xtv.storageDirectory, "update.apk");
        // The installer receives a content URI under the package's .update authority, while the
        // file itself lands in Xtv.storageDirectory.
        assertEquals("content://" + settings.getPackageName() + ".update/update/update.apk", install[0].getData().toString());
        // Reading version.txt out of the download as a zip entry checks that a complete archive
        // arrived, not just a file with the right name.
        try (ZipFile zip = new ZipFile(apk)) {
            assertEquals("1.1", new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), "UTF-8"));
        }

        // Raising the installed versionCode to 2 makes the same version.json no longer newer, so
        // the check reports the installed version name 1.0 instead.
        shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionCode = 2;
        settings.findViewById(R.id.softUpdate).performClick();
        await(() -> "The program is up to date (version 1.0).".equals(ShadowToast.getTextOfLatestToast()));

        // With none.json the check is expected to fail, and the app reports that with a toast.
        MenuMainActivity.app.setUpdateUrl(Screens.server().base() + "/update/none.json");
        settings.findViewById(R.id.softUpdate).performClick();
        await(() -> "The update check failed.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
