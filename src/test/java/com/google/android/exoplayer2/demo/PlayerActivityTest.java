/*
 * Robolectric tests that open PlayerActivity on a URL of the local PortalServer with a programme
 * name, then advance the main looper's clock so playback moves. One test follows a link through
 * playing, pausing with Enter, resuming with play/pause and passing one second, and checks that
 * Back ends the screen with result 60. The other checks that an HTTP error is shown by name while
 * the screen stays open. RealTimeAudioTrack makes the audio position follow that clock.
 */
package com.google.android.exoplayer2.demo;

import static com.google.android.exoplayer2.demo.Screens.await;
import static com.google.android.exoplayer2.demo.Screens.press;
import static com.google.android.exoplayer2.demo.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The ExoPlayer player, on the stand-in server's media. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land", shadows = RealTimeAudioTrack.class)
public class PlayerActivityTest {

    /**
     * Shared by each test and close, which runs after it.
     */
    private PlayerActivity activity;

    private void open(String path) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .setData(Uri.parse(Screens.server().base() + path)).putExtra("prgname", "Amber Harbour");
        // setup() takes the screen through create, start and resume before the test acts.
        activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    @After
    public void close() {
        // Ends the player after each test unless the test has already finished the screen, as the
        // first one does.
        if (!activity.isFinishing()) press(activity, KeyEvent.KEYCODE_BACK);
    }

    private String state() {
        return text(activity.getWindow().getDecorView(), R.id.playerState);
    }

    /** Lets the host's clock run, which the player's position and its retries follow. */
    private static void playUntil(BooleanSupplier condition) throws InterruptedException {
        // Each poll advances the main looper's clock by 50 ms; await gives up after 15 seconds of
        // wall time.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void playsALinkPausesAndBackGives60() throws Exception {
        open("/media/101.mpg?token=ab");
        assertEquals("Amber Harbour", text(activity.getWindow().getDecorView(), R.id.playerTitle));
        playUntil(() -> activity.player.isPlaying());
        assertEquals(activity.getString(R.string.playing), state());
        press(activity, KeyEvent.KEYCODE_ENTER);
        assertEquals(activity.getString(R.string.player_paused), state());
        press(activity, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertEquals(activity.getString(R.string.playing), state());
        // Passing 1000 ms shows that time advances while playing, not just that the state label
        // reads playing.
        playUntil(() -> activity.player.getCurrentPosition() >= 1000);
        assertEquals(activity.getString(R.string.playing), state());

        press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
        assertEquals(60, shadowOf(activity).getResultCode());
    }

    @Test
    public void aRefusedLinkShowsTheError() throws Exception {
        open("/movie/demo/wrong/101.mp4");
        playUntil(() -> activity.player.getPlayerError() != null);
        // The label carries the name of the error code, here the bad HTTP status of the refused
        // path.
        assertEquals(activity.getString(R.string.player_error, "ERROR_CODE_IO_BAD_HTTP_STATUS"), state());
        // An error leaves the screen open.
        assertFalse(activity.isFinishing());
    }
}
