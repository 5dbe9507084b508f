/*
 * Tests Settings and About as reached from the VOD screen's menu. fromMenu waits for the VOD grid,
 * opens the menu and builds whatever activity the chosen entry started, using that intent. The
 * test then changes values and rebuilds Settings to see them kept. It clears the EPG file, resets
 * to defaults behind the PIN and switches language. Finally it checks the About texts against the
 * logged-in portal. Each step relies on what earlier steps stored on the shared app object and in
 * preferences.
 */
package com.google.android.exoplayer2.demo.activitys;

import static com.google.android.exoplayer2.demo.Screens.await;
import static com.google.android.exoplayer2.demo.Screens.pick;
import static com.google.android.exoplayer2.demo.Screens.press;
import static com.google.android.exoplayer2.demo.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.Screens;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.vod.VodTvMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Settings and About, opened from the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class SettingMainActivityTest {

    /** Opens an entry of the menu's lower list on the VOD screen, once loaded, and the screen it starts. */
    static Activity fromMenu(int entry) throws Exception {
        VodTvMainActivity vod = Robolectric.buildActivity(VodTvMainActivity.class).setup().get();
        RecyclerView grid = vod.findViewById(R.id.id_recycler_view);
        // Waiting for grid items ensures the VOD screen has finished loading before MENU is
        // pressed.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        press(vod, KeyEvent.KEYCODE_MENU);
        ListView menu = vod.findViewById(R.id.menuList2);
        menu.performItemClick(null, entry, entry);
        // The started intent is read without await, so the menu click must start the activity at
        // once.
        Intent next = shadowOf(vod).getNextStartedActivity();
        // Building from the intent's class name and passing the intent itself runs the real target
        // with its extras; entry 1 gives Settings and entry 2 gives About, as the test asserts.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    @Test
    public void valuesAreKeptTheRecordPathIsChosenAndTheResetNeedsThePin() throws Exception {
        JSONObject portal = Screens.portal("/portal", Screens.MAC, "", "");
        Screens.login(portal);
        // Saving this portal as last gives About the portal address and account it shows.
        RuntimeEnvironment.getApplication().getSharedPreferences("portals", 0).edit().putString("last", portal.toString()).commit();
        // removableVolume provides the USB device that the record-path dialog lists.
        File volume = Screens.removableVolume();
        Activity settings = fromMenu(1);
        assertTrue(settings instanceof SettingMainActivity);
        // Turns channel numbering on, which the rebuilt screen checks through the switch.
        settings.findViewById(R.id.set_channelnum).performClick();
        settings.findViewById(R.id.set_osd).performClick();
        pick(R.id.list_dialog, R.id.sort_list_item_tv, "10 s");
        settings.findViewById(R.id.set_dvr).performClick();
        String device = "USB( " + volume.getPath() + " )";
        // The row text embeds the volume path, e.g. USB( <path> ). Choosing it stores
        // /mnt/media_rw/usb1/record as the record path, not a folder under the volume path.
        pick(R.id.list_dialog, R.id.list_item_tv, device);

        // A fresh Settings instance must show the stored values, not those left on the earlier
        // screen.
        settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        assertTrue(((Switch) settings.findViewById(R.id.channelNumberSw)).isChecked());
        assertEquals("10 s", text(settings.getWindow().getDecorView(), R.id.set_osd_tv));
        assertEquals(device, text(settings.getWindow().getDecorView(), R.id.recordedDevice));
        assertEquals("/mnt/media_rw/usb1/record", MenuMainActivity.app.readRecordSavePath());
        // Left steps back from the saved time.
        settings.findViewById(R.id.set_osd).requestFocus();
        // With 10 s saved, LEFT moves one step back to 5 s.
        press(settings, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("5 s", text(settings.getWindow().getDecorView(), R.id.set_osd_tv));

        // createNewFile returning true proves the file did not exist before, so its later absence
        // shows that confirming Clear EPG deleted it.
        File epg = new File(Xtv.storageDirectory, "portal_epg.xml");
        assertTrue(epg.createNewFile());
        settings.findViewById(R.id.clear_epg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_dialog_ok).performClick();
        await(() -> !epg.exists());

        settings.findViewById(R.id.set_resetdefault).performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.pinEditText)).setText("1234");
        // Reset also checks the PIN on text change alone; 1234 is wrong, so nothing is reset and
        // numbering stays 1.
        assertEquals("PIN code mismatch!", text(pin.getWindow().getDecorView(), R.id.pinInfo));
        assertEquals(1, MenuMainActivity.app.readTvNumbering());
        ((EditText) pin.findViewById(R.id.pinEditText)).setText("0000");
        // 0000 is accepted, which closes the dialog and resets numbering to 0 and the record path
        // to empty.
        assertFalse(pin.isShowing());
        assertEquals(0, MenuMainActivity.app.readTvNumbering());
        assertEquals("", MenuMainActivity.app.readRecordSavePath());

        // Each pair is a language's displayed name and the code that the configuration locale must
        // then report.
        for (String[] language : new String[][] {{"Español", "es"}, {"Deutsch", "de"}, {"Türkçe", "tr"}}) {
            settings.findViewById(R.id.language).performClick();
            pick(R.id.list_dialog, R.id.sort_list_item_tv, language[0]);
            assertEquals(language[1], settings.getResources().getConfiguration().locale.getLanguage());
        }

        Activity about = fromMenu(2);
        assertTrue(about instanceof AboutActivity);
        // The four About texts are joined with | so that one assertion covers the name, version,
        // portal and account.
        assertEquals("IPTV TV|Version 1.0|Portal: " + Screens.server().base() + "/portal|Account: " + Screens.MAC,
                String.join("|", text(about.getWindow().getDecorView(), R.id.aboutName),
                        text(about.getWindow().getDecorView(), R.id.aboutVersion),
                        text(about.getWindow().getDecorView(), R.id.aboutPortal),
                        text(about.getWindow().getDecorView(), R.id.aboutAccount)));
    }
}
