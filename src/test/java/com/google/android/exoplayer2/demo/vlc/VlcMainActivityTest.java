/*
 * Robolectric tests of VlcMainActivity playing through the LibVLC MediaPlayer class on the test
 * classpath. play() clears the crash list, starts the player from an intent and keeps both the
 * activity and its ActivityController. media() and assertReleasedAtItsEnd() read the private
 * fields "player", "mLibVLC", "timer" and the media's "location" by reflection. Static Xtv fields
 * are set before each play() as the calling screens set them, and advance() moves the main looper
 * clock, which is how playback time passes in these tests. The tests cover a film's history entry,
 * the next episode from a season, a local subtitle file chosen in FileListActivity, release after
 * finishLayout(), and a link the server refuses.
 */
package com.google.android.exoplayer2.demo.vlc;

import static com.google.android.exoplayer2.demo.Screens.await;
import static com.google.android.exoplayer2.demo.Screens.pick;
import static com.google.android.exoplayer2.demo.Screens.press;
import static com.google.android.exoplayer2.demo.Screens.rows;
import static com.google.android.exoplayer2.demo.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.Screens;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.activitys.MenuMainActivity;
import com.google.android.exoplayer2.demo.commonClass.vodItem;
import com.google.android.exoplayer2.demo.ijk.activities.FileListActivity;
import com.google.android.exoplayer2.demo.vod.TvSeriesActivity;
import com.google.android.exoplayer2.demo.vod.VodTvMainActivity;
import com.google.android.exoplayer2.demo.vod.widget.RecyclerViewHome;
import com.google.android.exoplayer2.demo.vod.widget.RecyclerViewTv;
import com.google.android.exoplayer2.demo.vod.widget.RecyclerViewTvListInPlayer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

/** The VLC player on the LibVLC stand-in: a film's history, the next episode, a local subtitle file, a refused link, the release at its end. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class VlcMainActivityTest {

    /**
     * A fresh temporary folder for each test, deleted after it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private VlcMainActivity player;
    /**
     * Kept so assertReleasedAtItsEnd can drive the rest of the lifecycle on the same activity.
     */
    private ActivityController<VlcMainActivity> screen;

    /** Starts the player with the intent a screen sends it, and waits until the stand-in plays. */
    private VlcMainActivity play(Intent intent, boolean expectPlaying) throws Exception {
        // Cleared here, so each "[]" assertion covers only what ran after this play().
        Screens.crashes.clear();
        screen = Robolectric.buildActivity(VlcMainActivity.class, intent).setup();
        player = screen.get();
        // Skipped for the refused link, which never plays.
        if (expectPlaying) {
            await(player::isPlaying);
        }
        return player;
    }

    /** What the stand-in LibVLC has open. */
    private static String media(VlcMainActivity player) throws Exception {
        // Reflection needs the declared names "player" and "location" exactly; renaming them in
        // the player or the media class breaks these tests.
        Field field = VlcMainActivity.class.getDeclaredField("player");
        field.setAccessible(true);
        Object media = ((org.videolan.libvlc.MediaPlayer) field.get(player)).getMedia();
        Field location = media.getClass().getDeclaredField("location");
        location.setAccessible(true);
        return (String) location.get(media);
    }

    private static void advance(long ms) {
        // idleFor moves the main looper's clock by ms and runs every task that falls due within
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Ends the finished screen as the host does, and checks it let go of the player, LibVLC and the history timer. */
    private void assertReleasedAtItsEnd() throws Exception {
        // Robolectric needs pause, stop and destroy in this order after a finish.
        screen.pause().stop().destroy();
        Field[] fields = {VlcMainActivity.class.getDeclaredField("player"), VlcMainActivity.class.getDeclaredField("mLibVLC"),
                VlcMainActivity.class.getDeclaredField("timer")};
        Field.setAccessible(fields, true);
        // After destroy, the MediaPlayer holds no media and mLibVLC is null.
        assertEquals(null, ((org.videolan.libvlc.MediaPlayer) fields[0].get(player)).getMedia());
        assertEquals(null, fields[1].get(player));
        // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled.
        // Reaching the throw therefore means the timer was still live, and that AssertionError is
        // not caught here.
        try {
            ((Timer) fields[2].get(player)).schedule(new TimerTask() { public void run() { } }, 0);
            throw new AssertionError("the history timer still runs");
        } catch (IllegalStateException cancelled) {
        }
    }

    private void exit() {
        // BACK opens the exit dialog, which must then be the latest dialog, and its OK button
        // confirms.
        press(player, KeyEvent.KEYCODE_BACK);
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_dialog_ok).performClick();
    }

    @Test
    public void aFilmPlaysAndOnExitShowsInTheHistoryGroup() throws Exception {
        // A MAC login on the "/portal" path; the VOD grid fills from that portal.
        Screens.login(Screens.portal("/portal", Screens.MAC, "", ""));
        VodTvMainActivity vod = Robolectric.buildActivity(VodTvMainActivity.class).setup().get();
        RecyclerViewHome grid = vod.findViewById(R.id.id_recycler_view);
        ListView groups = vod.findViewById(R.id.ListVodGroup);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        // The card at position 1 opens the details screen; its intent supplies the name, link and
        // data below.
        grid.getLayoutManager().findViewByPosition(1).performClick();
        // peek leaves the intent queued, so the get on the next line still finds it.
        await(() -> shadowOf(vod).peekNextStartedActivity() != null);
        Intent details = shadowOf(vod).getNextStartedActivity();
        String name = details.getStringExtra("prgname");

        // What the details screen hands on to the player it opens.
        Xtv.vodDataSp = details.getStringExtra("vodData");
        Xtv.programNameSp = name;
        Xtv.isProgramMoveOrSeason = false;
        Xtv.isSeason = false;
        play(new Intent().setData(Uri.parse(details.getStringExtra("playlink"))).putExtra("prgname", name)
                .putExtra("dspt", details.getStringExtra("dsp")).putExtra("isSeasonOrMovie", false), true);
        // DPAD_CENTER shows the info bar with the name, position and pause button.
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(name, text(player.getWindow().getDecorView(), R.id.tvName));
        // The pause button toggles: pause, 1 s, play again, then 2 s of playing.
        player.findViewById(R.id.exo_pause).performClick();
        advance(1000);
        player.findViewById(R.id.exo_pause).performClick();
        advance(2000);
        // The info bar's time moves on while it shows, also once paused and played again.
        assertTrue(!text(player.getWindow().getDecorView(), R.id.exo_position).equals("00:00"));
        // ENTER on the pause button pauses: the time stands.
        player.findViewById(R.id.exo_pause).performClick();
        // Read right after pausing; 1 s later the position must be the same.
        int paused = player.getCurrentPosition();
        advance(1000);
        assertEquals(paused, player.getCurrentPosition());

        // A BACK before exit(); exit() sends BACK again and expects the exit dialog.
        press(player, KeyEvent.KEYCODE_BACK);
        exit();
        assertEquals(60, shadowOf(player).getResultCode());
        assertTrue(player.isFinishing());
        assertReleasedAtItsEnd();

        // The group at index 2 lists the history; getView builds the row that performItemClick
        // needs.
        groups.performItemClick(groups.getAdapter().getView(2, null, groups), 2, 2);
        await(() -> grid.getAdapter().getItemCount() == 1 && grid.getLayoutManager().findViewByPosition(0) != null);
        ProgressBar progress = grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.tvProgress);
        // The film left earlier is the only item in the group, with progress 40.
        assertEquals(40, progress.getProgress());
        assertEquals("[]", Screens.crashes.toString());
    }

    @Test
    public void theNextEpisodeComesFromTheSeasonAndTheLeftOneIsInTheSeriesHistory() throws Exception {
        // A MAC login on the "/stalker_portal" path, whose server answers the season requests.
        Screens.login(Screens.portal("/stalker_portal", Screens.MAC, "", ""));
        Xtv.isVodUseExoPlayer = 1;
        // The season list for movie_id 501 is fetched through netFun and stored before the seasons
        // screen opens.
        Xtv.seasonData = MenuMainActivity.app.netFun(Xtv.UrlAddress + "action=get_ordered_list&type=vod&movie_id=501"
                + "&season_id=0&episode_id=0&category=11&p=1&JsHttpRequest=1-xml", Xtv.UserAgent, Xtv.XUserAgent,
                Xtv.Authorization, Xtv.Cookie, "");
        // What the VOD and details screens set for a series.
        Xtv.programNameSp = "Harbour Lights";
        Xtv.isSeason = true;
        Xtv.isProgramMoveOrSeason = true;
        Xtv.tvType = 3;
        // The series item the seasons screen reads, with id "501" and season and episode "1".
        VodTvMainActivity.vodItems = new vodItem("Harbour Lights", null, "", "", "", "", "501", "", null, 0, "", "",
                true, "", "", "", "", "", "", "", "", "", false, false, "{\"name\":\"Harbour Lights\"}", 0, 0, 0, "",
                "", true, "1", "1", 0, 0L, 0);
        TvSeriesActivity seasons = Robolectric.buildActivity(TvSeriesActivity.class,
                new Intent().putExtra("videoName", "Harbour Lights").putExtra("movie_id", "501")
                        .putExtra("prgname", "Harbour Lights")).setup().get();
        RecyclerViewTv episodes = seasons.findViewById(R.id.id_recycler_view);
        // Waits for all three episodes in Xtv.adapterData and for the first episode's view to be
        // laid out.
        await(() -> Xtv.adapterData.size() == 3 && episodes.getLayoutManager().findViewByPosition(0) != null);
        episodes.getLayoutManager().findViewByPosition(0).performClick();
        await(() -> shadowOf(seasons).peekNextStartedActivity() != null);

        // The intent the seasons screen started opens the player, as in the app.
        play(shadowOf(seasons).getNextStartedActivity(), true);
        // The message argument shows the actual location when the check fails.
        assertTrue(media(player), media(player).contains("/media/file_501_1_1.mpg"));
        // 3 s of playing before moving on; that time becomes the saved start position.
        advance(3000);
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        player.findViewById(R.id.exo_next).performClick();
        // The lambda can't throw media()'s checked exceptions, so they are wrapped in an
        // AssertionError.
        await(() -> {
            try {
                return media(player).contains("/media/file_501_1_2.mpg") && player.isPlaying();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // cEpisodePosition is zero-based, so 1 is episode 2.
        assertEquals(1, Xtv.cEpisodePosition);
        assertEquals("2", Xtv.programEpisodeNumber);
        assertEquals("Harbour Lights - S1:E2", text(player.getWindow().getDecorView(), R.id.tvName));
        // The first entry of "allData" is the episode just left.
        JSONObject left = new JSONObject(MenuMainActivity.app.readTvSeriesHistoryData()).getJSONArray("allData").getJSONObject(0);
        // 3 s of 5 s: 60 %.
        assertEquals("Harbour Lights|1|1|3|6", left.getString("name") + "|" + left.getString("season") + "|"
                + left.getString("episode") + "|" + left.getLong("startPosition") / 1000 + "|" + left.getInt("progress") / 10);
        // Episode 1 in the season's data in memory takes the same start position as the saved
        // entry.
        assertEquals(left.getLong("startPosition"), Xtv.adapterData.get(0).startPosition);

        // Left on the strip's first episode goes round to the last one.
        RecyclerViewTvListInPlayer strip = player.findViewById(R.id.recycler_view_player);
        // Focus starts on the strip's first episode.
        strip.getLayoutManager().findViewByPosition(0).requestFocus();
        press(player, KeyEvent.KEYCODE_DPAD_LEFT);
        // Lets the focus change posted by the key event run.
        advance(200);
        // Index 2 is the last of the three episodes.
        assertTrue(strip.getLayoutManager().findViewByPosition(2).hasFocus());
    }

    @Test
    public void whenTheControllerEndsThePlayerItIsReleased() throws Exception {
        // A login by user name and password; the movie URL below carries the same pair.
        Screens.login(Screens.portal("", "", "demo", "secret"));
        Xtv.isSeason = false;
        Xtv.tvType = 2;
        play(new Intent().setData(Uri.parse(Screens.server().base() + "/movie/demo/secret/101.mp4")).putExtra("prgname", "A film"), true);
        // finishLayout() finishes the activity without the exit dialog.
        player.finishLayout();
        assertTrue(player.isFinishing());
        assertReleasedAtItsEnd();
    }

    @Test
    public void aSubtitleFileChosenInTheFileListIsAddedToThePlayer() throws Exception {
        Screens.login(Screens.portal("", "", "demo", "secret"));
        Xtv.isSeason = false;
        play(new Intent().setData(Uri.parse(Screens.server().base() + "/movie/demo/secret/101.mp4"))
                .putExtra("prgname", "A film"), true);
        // Opens the info bar, then the subtitle list, then picks the local search.
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        player.findViewById(R.id.lanSetButton).performClick();
        pick(R.id.list_dialog, R.id.sort_list_item_tv, player.getString(R.string.find_local_subtitle));
        Intent browse = shadowOf(player).getNextStartedActivity();
        assertEquals(FileListActivity.class.getName(), browse.getComponent().getClassName());
        // The file browser starts at "/mnt/media_rw".
        assertEquals("/mnt/media_rw", browse.getStringExtra("path"));

        // The device's USB folder is a folder of this machine here.
        File usb = folder.newFolder("usb");
        // One folder holding one SRT file with a single cue.
        File film = new File(usb, "film");
        film.mkdir();
        Files.writeString(new File(film, "A film.srt").toPath(), "1\n00:00:01,000 --> 00:00:02,000\nHello\n");
        FileListActivity files = Robolectric.buildActivity(FileListActivity.class,
                new Intent(browse).putExtra("path", usb.getPath())).setup().get();
        ListView list = files.findViewById(R.id.list_dialog);
        // ".." comes first, then folders, each with a trailing "/".
        assertEquals("..|film/", rows(list, R.id.sort_list_item_tv));
        // Position 1 opens "film"; position 0 is "..".
        list.performItemClick(null, 1, 1);
        assertEquals("..|A film.srt", rows(list, R.id.sort_list_item_tv));
        // ".." goes back up, and the title shows the current path.
        list.performItemClick(null, 0, 0);
        assertEquals(usb.getPath(), text(files.getWindow().getDecorView(), R.id.title));
        // Into "film" again, then the file; choosing it finishes with RESULT_OK.
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 1, 1);
        assertTrue(files.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(files).getResultCode());

        // Hands the browser's result intent to the player as the answer to the browse request.
        shadowOf(player).receiveResult(browse, Activity.RESULT_OK, shadowOf(files).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        player.findViewById(R.id.lanSetButton).performClick();
        ListView tracks = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog);
        // The chosen file is now a track between "Disable" and the find entries.
        assertEquals("Disable|A film.srt|" + player.getString(R.string.find_online_subtitle) + "|"
                + player.getString(R.string.find_local_subtitle), rows(tracks, R.id.sort_list_item_tv));
    }

    @Test
    public void aLinkTheServerRefusesIsReported() throws Exception {
        Screens.login(Screens.portal("", "", "demo", "secret"));
        Xtv.isSeason = false;
        // The server refuses movie 9999, so play() does not wait for playing.
        play(new Intent().setData(Uri.parse(Screens.server().base() + "/movie/demo/secret/9999.mp4"))
                .putExtra("prgname", "Gone"), false);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(player.getString(R.string.info_can_not_play), text(error.getWindow().getDecorView(), R.id.displayText));
        // The error dialog came up and playback never started.
        assertTrue(!player.isPlaying());
    }
}
