/*
 * Tests the live TV and radio screens for three kinds of login: a Stalker portal, a Ministra v3
 * portal and an Xtream user and password. open sets Xtv.tvType, builds the screen, waits for the
 * channel list and asserts that Screens.crashes recorded nothing. shows compares the group rows,
 * the channel rows, the first now-on line and the link read from the private player field. The
 * activity field holds the screen last opened, and every helper acts on it.
 */
package com.google.android.exoplayer2.demo.liveTv;

import static com.google.android.exoplayer2.demo.Screens.await;
import static com.google.android.exoplayer2.demo.Screens.press;
import static com.google.android.exoplayer2.demo.Screens.rows;
import static com.google.android.exoplayer2.demo.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.Screens;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.activitys.MenuMainActivity;
import com.google.android.exoplayer2.demo.activitys.SettingMainActivity;
import com.google.android.exoplayer2.demo.vod.VodTvMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/** Live TV and radio on each kind of server: the groups, the channels with what is on now, the channel played. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class LivePlayerClassicTest {

    /**
     * The expected rows, joined with | as rows returns them.
     */
    private static final String TV_GROUPS = "All|Favorite|History|News|Sport|Music|Late night";
    private static final String TV = "Harbour News|Coastline 24|Goal Line|Track and Field TV|Tune TV|Night Owl TV";
    private static final String RADIO = "Coast FM|Jazz Corner|Talk Radio 5";
    /**
     * This is a regular expression, not literal text: the parentheses form an alternation, so the
     * first channel's now-on line must be one of the four titles after the ' -  ' prefix.
     */
    private static final String HARBOUR_NEWS_ON = " -  (Morning Report|Harbour Weather|Midday News|Business Hour)";

    private LivePlayerClassic activity;

    private LivePlayerClassic open(Class<? extends LivePlayerClassic> screen, int tvType) throws Exception {
        // Clearing first means the assertion below sees only crashes recorded while this screen
        // loaded.
        Screens.crashes.clear();
        // Set before the build so the screen starts in this mode; these tests use 1 for TV and 0
        // for radio.
        Xtv.tvType = tvType;
        activity = Robolectric.buildActivity(screen).setup().get();
        await(() -> channels().getAdapter() != null && channels().getAdapter().getCount() > 0);
        // Comparing with [] puts any recorded crash into the failure message.
        assertEquals("[]", Screens.crashes.toString());
        return activity;
    }

    private ListView groups() {
        return activity.findViewById(R.id.LiveGroupListView);
    }

    private ListView channels() {
        return activity.findViewById(R.id.LiveProgramListView);
    }

    private String nowOn(int row) {
        // Builds the row view through the adapter rather than reading a child of the list, so rows
        // that are not laid out can still be read.
        return text(channels().getAdapter().getView(row, null, channels()), R.id.SubProgramName);
    }

    /** The link that the player has, or "". */
    private String played() {
        try {
            // The player field is private, so it is read by reflection, and a null player counts
            // as nothing played.
            Field field = LivePlayerClassic.class.getDeclaredField("player");
            field.setAccessible(true);
            ExoPlayer player = (ExoPlayer) field.get(activity);
            // The link is the URI of the media item currently set on the player.
            return player == null ? "" : player.getCurrentMediaItem().localConfiguration.uri.toString();
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test instead of passing for no playback.
            throw new AssertionError(e);
        }
    }

    private void shows(String groupRows, String channelRows, String firstNowOn, String firstLink) throws Exception {
        assertEquals(groupRows, rows(groups(), R.id.LiveGroupList));
        assertEquals(channelRows, rows(channels(), R.id.ProgramName));
        // The now-on line and the link arrive asynchronously, so both are awaited and matched as
        // regular expressions.
        await(() -> nowOn(0).matches(firstNowOn));
        await(() -> played().matches(firstLink));
    }

    @Test
    public void aStalkerPortalListsPlaysAndKeepsTheHistory() throws Exception {
        Screens.login(Screens.portal("/portal", Screens.MAC, "", ""));
        open(LivePlayerClassic.class, 1);
        String base = Screens.server().base();
        // Dots in the base are escaped so the host is matched literally, and the token is matched
        // as any run of word characters.
        shows(TV_GROUPS, TV, HARBOUR_NEWS_ON, base.replace(".", "\\.") + "/media/live1001\\.ts\\?token=\\w+");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.liveListLayout).getVisibility());

        // DOWN and ENTER in the list play the next channel; LEFT, DOWN, RIGHT open Favorite.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        // ENTER on the second row plays live1002.
        press(activity, KeyEvent.KEYCODE_ENTER);
        await(() -> played().contains("/media/live1002.ts"));
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        // The second group row is Favorite; one more DOWN opens History, which lists the channel
        // played last first: Coastline 24, then Harbour News.
        assertEquals("Harbour News|Track and Field TV", rows(channels(), R.id.ProgramName));
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("Coastline 24|Harbour News", rows(channels(), R.id.ProgramName));

        // The OSD time hides the lists; DOWN then changes the channel; MEDIA_NEXT opens the VOD screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(MenuMainActivity.app.getOsdDisplayTime()));
        assertEquals(View.GONE, activity.findViewById(R.id.liveListLayout).getVisibility());
        // With the lists hidden, DOWN switches channel directly, so live1003 follows live1002.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        await(() -> played().contains("/media/live1003.ts"));
        // MEDIA_NEXT finishes the live screen, starts the VOD screen and sets tvType to 2.
        press(activity, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertTrue(activity.isFinishing());
        assertEquals(VodTvMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, Xtv.tvType);
    }

    @Test
    public void aStalkerPortalsRadio() throws Exception {
        Screens.login(Screens.portal("/portal", Screens.MAC, "", ""));
        open(radioPlayerClass.class, 0);
        shows("All|Favorite|History", RADIO, " -  (Breakfast Show|Drive Time)",
                ".*/media/live2001\\.ts\\?token=\\w+");
    }

    @Test
    public void aMinistraV3PortalsLiveTv() throws Exception {
        Screens.login(Screens.portal("/ministra", Screens.MAC, "", ""));
        open(LivePlayerClassic.class, 1);
        // Ministra links carry no token, so the link is a plain string; as a regular expression
        // its dots match any character.
        shows(TV_GROUPS, TV, HARBOUR_NEWS_ON, Screens.server().base() + "/media/live1001.ts");
    }

    @Test
    public void aMinistraV3PortalsRadio() throws Exception {
        Screens.login(Screens.portal("/ministra", Screens.MAC, "", ""));
        open(radioPlayerClass.class, 0);
        shows("All|Favorite|History", RADIO, " -  (Breakfast Show|Drive Time)", Screens.server().base() + "/media/live2001.ts");
    }

    @Test
    public void anXtreamServersLiveTv() throws Exception {
        Screens.login(Screens.portal("", "", "demo", "secret"));
        open(LivePlayerClassic.class, 1);
        // Xtream links carry the user name and password in the path.
        shows(TV_GROUPS, TV, HARBOUR_NEWS_ON, Screens.server().base() + "/live/demo/secret/1001.ts");
    }

    @Test
    public void anXtreamServersRadio() throws Exception {
        Screens.login(Screens.portal("", "", "demo", "secret"));
        open(radioPlayerClass.class, 0);
        // Xtream radio adds a Music group to All, Favorite and History.
        shows("All|Favorite|History|Music", RADIO, " -  (Breakfast Show|Drive Time)",
                Screens.server().base() + "/live/demo/secret/2001.ts");
    }

    @Test
    public void aLockedChannelPlaysAfterThePin() throws Exception {
        // This portal path is used because its channel list holds a locked channel.
        Screens.login(Screens.portal("/stalker_portal", Screens.MAC, "", ""));
        open(LivePlayerClassic.class, 1);
        await(() -> played().contains("/media/live1001.ts"));
        // UP from the first channel goes to the last one, live1006, and ENTER on it asks for the
        // PIN.
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        press(activity, KeyEvent.KEYCODE_ENTER);
        Dialog pin = ShadowDialog.getLatestDialog();
        EditText digits = pin.findViewById(R.id.pinEditText);
        digits.setText("1234");
        // A wrong PIN leaves the dialog open and shows the error text.
        assertEquals(activity.getString(R.string.info_pin_error), text(pin.getWindow().getDecorView(), R.id.pinInfo));
        assertTrue(pin.isShowing());
        digits.setText("0000");
        assertFalse(pin.isShowing());
        await(() -> played().contains("/media/live1006.ts"));
    }

    @Test
    public void clearEpgEmptiesTheNowOnLinesUntilTheyAreAskedAgain() throws Exception {
        Screens.login(Screens.portal("", "", "demo", "secret"));
        open(LivePlayerClassic.class, 1);
        // Waits for both the first and the sixth now-on lines, so that clearing has something to
        // empty.
        await(() -> nowOn(0).matches(HARBOUR_NEWS_ON) && !nowOn(5).isEmpty());
        // Settings → Clear EPG, confirmed.
        Robolectric.buildActivity(SettingMainActivity.class).setup().get().findViewById(R.id.clear_epg).performClick();
        // Confirming Clear EPG on a separate Settings screen must also blank the live screen's
        // lines, giving six empty rows joined as |||||.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_dialog_ok).performClick();
        assertEquals("|||||", rows(channels(), R.id.SubProgramName));
        // A key press makes the screen ask for the EPG again, which refills both lines.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        await(() -> nowOn(0).matches(HARBOUR_NEWS_ON) && nowOn(5).matches(" -  (After Hours|Late Lounge)"));
    }
}
