/*
 * Tests the parental PIN across three screens: the change-PIN dialog of the options screen, the
 * locked group on the VOD screen, and the menu lock in front of Settings. The helper enter types a
 * PIN into a dialog and returns its title and info texts joined with a slash, so each dialog step
 * fits in one string. Steps must run in order, because the later screens read the new PIN and the
 * menu lock stored by the earlier ones.
 */
package com.google.android.exoplayer2.demo.activitys;

import static com.google.android.exoplayer2.demo.Screens.await;
import static com.google.android.exoplayer2.demo.Screens.press;
import static com.google.android.exoplayer2.demo.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.Screens;
import com.google.android.exoplayer2.demo.vod.VodTvMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The parental options: the PIN, and the locks where the VOD screen and the menu read them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class ParentalOptionsActivityTest {

    /**
     * Setting the text alone triggers the check, with no confirm click. The returned string shows
     * the dialog after that check, e.g. Enter the new PIN/ when the info line is empty.
     */
    private static String enter(Dialog dialog, String pin) {
        ((EditText) dialog.findViewById(R.id.pinEditText)).setText(pin);
        return text(dialog.getWindow().getDecorView(), R.id.pinTitle) + "/" + text(dialog.getWindow().getDecorView(), R.id.pinInfo);
    }

    @Test
    public void aChangedPinGuardsTheLockedGroupAndTheMenuLockGuardsSettings() throws Exception {
        Screens.login(Screens.portal("/portal", Screens.MAC, "", ""));
        ParentalOptionsActivity options = Robolectric.buildActivity(ParentalOptionsActivity.class).setup().get();
        options.findViewById(R.id.changePin).performClick();
        Dialog change = ShadowDialog.getLatestDialog();
        // 1357 is not yet the current PIN, so the dialog stays on its first step and shows Wrong
        // PIN.
        assertEquals("Enter the current PIN/Wrong PIN", enter(change, "1357"));
        // 0000 is accepted as the current PIN, and the dialog moves on to the new PIN.
        assertEquals("Enter the new PIN/", enter(change, "0000"));
        assertEquals("Enter the new PIN again/", enter(change, "1357"));
        // A confirmation that differs sends the dialog back to the new-PIN step.
        assertEquals("Enter the new PIN/The two PINs differ", enter(change, "2468"));
        // This second round enters 1357 twice, which closes the dialog and stores 1357.
        enter(change, "1357");
        enter(change, "1357");
        assertFalse(change.isShowing());
        assertEquals("1357", MenuMainActivity.app.readPinSp());
        // Turns on the menu lock, so the Settings entry below asks for the PIN.
        options.findViewById(R.id.menuLock).performClick();

        VodTvMainActivity vod = Robolectric.buildActivity(VodTvMainActivity.class).setup().get();
        ListView groups = vod.findViewById(R.id.ListVodGroup);
        RecyclerView grid = vod.findViewById(R.id.id_recycler_view);
        await(() -> groups.getAdapter() != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        // Clicking group row 7 must ask for the PIN. Idling the main looper lets the posted dialog
        // appear before it is read.
        groups.performItemClick(null, 7, 7);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog pin = ShadowDialog.getLatestDialog();
        assertEquals("Enter PIN/Wrong PIN", enter(pin, "0000"));
        enter(pin, "1357");
        assertFalse(pin.isShowing());

        press(vod, KeyEvent.KEYCODE_MENU);
        ((ListView) vod.findViewById(R.id.menuList2)).performItemClick(null, 1, 1);
        // With the menu lock on, no activity starts until the PIN is entered.
        assertNull(shadowOf(vod).getNextStartedActivity());
        Dialog menuPin = ShadowDialog.getLatestDialog();
        enter(menuPin, "1357");
        assertEquals(SettingMainActivity.class.getName(), shadowOf(vod).getNextStartedActivity().getComponent().getClassName());
    }
}
