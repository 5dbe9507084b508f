/*
 * Checks the episode screen against each portal protocol by building its input the same way the
 * app does: seasonData calls the grid activity's private per-protocol fetch method by reflection,
 * and open stores that page and the series name in Xtv's static fields before building
 * TvSeriesActivity with the extras the details screen hands on. Because this state is static, open
 * resets the season number, history flag and tvType each time, and a login must come before
 * seasonData so the fetch reaches the right portal. Assertions mostly read Xtv.adapterData, the
 * list behind the episode grid, flattened by shown into one comparable string.
 */
package com.google.android.exoplayer2.demo.vod;

import static com.google.android.exoplayer2.demo.Screens.await;
import static com.google.android.exoplayer2.demo.Screens.rows;
import static com.google.android.exoplayer2.demo.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.exoplayer2.demo.PlayerActivity;
import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.Screens;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.activitys.MenuMainActivity;
import com.google.android.exoplayer2.demo.commonClass.seriesItem;
import com.google.android.exoplayer2.demo.vlc.VlcMainActivity;
import com.google.android.exoplayer2.demo.vod.widget.RecyclerViewTv;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;

/** Seasons and episodes on each kind of server, from the extras and globals the details screen hands on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class TvSeriesActivityTest {

    private TvSeriesActivity activity;

    @Before
    public void tmdbOnTheStandIn() throws Exception {
        // Both TMDB lookups point at the test server so titles, ratings and pictures come from it;
        // one test later points the main lookup at a path that has nothing.
        Screens.setting("tmdbServer", Screens.server().base());
        Screens.setting("tmdbImageServer", Screens.server().base());
    }

    /** What the VOD screen fetches for a series (its own request), as the details screen is opened. */
    static String seasonData(String method, String... args) throws Exception {
        // Every fetch method takes only String parameters, so the signature is rebuilt from the
        // argument count alone: three arguments look up method(String, String, String).
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method request = VodTvMainActivity.class.getDeclaredMethod(method, types);
        request.setAccessible(true);
        // The activity is only created, not set up, so none of its own loading runs; the private
        // method is simply invoked on that instance.
        return (String) request.invoke(Robolectric.buildActivity(VodTvMainActivity.class).get(), (Object[]) args);
    }

    /** Opens the screen as the details screen's Episodes button does. */
    private TvSeriesActivity open(String seasonData, String id, String category, String name, String tmdbId) {
        // Clears recorded crashes so a later check sees only those from this screen.
        Screens.crashes.clear();
        // The screen reads its seasons from this static, not from the intent.
        Xtv.seasonData = seasonData;
        Xtv.programNameSp = name;
        // Statics survive earlier opens, including a second open in the same test, so these are
        // reset each time.
        Xtv.programSeasonNumber = "";
        Xtv.isSavedInHistory = false;
        // 3 is the tvType the menu sets for series, as the grid test asserts after switching.
        Xtv.tvType = 3;
        // The same id goes in both video_id and movie_id.
        Intent intent = new Intent().putExtra("videoName", name).putExtra("video_id", id).putExtra("movie_id", id)
                .putExtra("categoryId", category).putExtra("tmdbId", tmdbId).putExtra("prgname", name)
                .putExtra("dspt", "About " + name).putExtra("logoPostion", 0);
        activity = Robolectric.buildActivity(TvSeriesActivity.class, intent).setup().get();
        return activity;
    }

    private ListView seasons() {
        return activity.findViewById(R.id.ListSeason);
    }

    private RecyclerViewTv episodes() {
        return activity.findViewById(R.id.id_recycler_view);
    }

    private String shown() {
        StringBuilder out = new StringBuilder();
        for (seriesItem item : Xtv.adapterData) {
            // Each episode becomes name plus S season and E episode, joined by bars, for example
            // Low Tide S1:E2.
            out.append(out.length() > 0 ? "|" : "").append(item.name).append(" S").append(item.seasonNumber)
                    .append(":E").append(item.episodeNumber);
        }
        return out.toString();
    }

    private void awaitEpisodes(String expected) throws Exception {
        try {
            // Waits for both the data and the first laid-out row, because callers inspect rows
            // next.
            await(() -> shown().equals(expected) && episodes().getLayoutManager().findViewByPosition(0) != null);
        } catch (AssertionError e) {
            // On timeout this reports the actual episode list rather than a bare timeout; the
            // rethrow covers a matching list whose rows never laid out.
            assertEquals(expected, shown());
            throw e;
        }
    }

    private Object picture(int row) {
        // Returns the drawable of the row's picture view, null when none was set.
        return ((ImageView) episodes().getLayoutManager().findViewByPosition(row).findViewById(R.id.im)).getDrawable();
    }

    /** Clicks an episode and returns the player intent that the screen starts. */
    private Intent play(int row) throws Exception {
        episodes().getLayoutManager().findViewByPosition(row).performClick();
        // peek waits without removing the intent; get then removes it, so the next play waits for
        // a new one.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aStalkerPortalPagesEpisodesAndCreatesTheLink() throws Exception {
        Screens.login(Screens.portal("/stalker_portal", Screens.MAC, "", ""));
        Xtv.isVodUseExoPlayer = 0;
        // Category 11, series 501 and an empty third value for the newer portal's fetch.
        open(seasonData("getSeasonPageDataS", "11", "501", ""), "501", "11", "Harbour Lights", "70000");
        await(() -> seasons().getAdapter() != null && seasons().getAdapter().getCount() == 2);
        assertEquals("Season 1|Season 2", rows(seasons(), R.id.Group));
        // The season rows include the padding spaces exactly as the screen shows them.
        assertEquals("3  Episodes   |2  Episodes   ", rows(seasons(), R.id.dsp));
        // The portal lists the newest first; the screen shows them in order, with TMDB's titles.
        awaitEpisodes("The Lighthouse S1:E1|Low Tide S1:E2|Storm Warning S1:E3");
        View row = episodes().getLayoutManager().findViewByPosition(1);
        assertEquals("   S1:E2   ", text(row, R.id.item_index));
        assertEquals("   7.9   ", text(row, R.id.rating));
        // The picture address starts with the configured TMDB image server and the w300 size.
        assertEquals(Screens.server().base() + "/t/p/w300/501_1_2.png", Xtv.adapterData.get(1).screenshotUri);

        Intent player = play(1);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // The message argument prints the actual link on failure; only the part before the token
        // is compared.
        assertTrue(player.getDataString(), player.getDataString().startsWith(Screens.server().base() + "/media/file_501_1_2.mpg?token="));
        assertEquals("Harbour Lights", player.getStringExtra("prgname"));
        // With false as the default, this proves the extra is present and true for an episode.
        assertTrue(player.getBooleanExtra("isSeasonOrMovie", false));

        // Back from the player with 60, the playing marker is on that episode.
        shadowOf(activity).receiveResult(player, 60, new Intent());
        // Result 60 puts the marker on row 1, the episode that was played.
        await(() -> episodes().getLayoutManager().findViewByPosition(1).findViewById(R.id.isPlaying).getVisibility() == View.VISIBLE);
        // No exception was recorded during the whole flow.
        assertEquals("[]", Screens.crashes.toString());
    }

    @Test
    public void aClassicPortalsSeriesListGivesEachSeasonItsEpisodeNumbers() throws Exception {
        Screens.login(Screens.portal("/portal", Screens.MAC, "", ""));
        // typeVod 8 is the classic portal's series listing, the value the grid test sees after
        // switching to series.
        Xtv.typeVod = 8;
        open(seasonData("getSeasonPageDataXTv", "11", "501"), "501", "11", "Harbour Lights", "70000");
        await(() -> seasons().getAdapter() != null && seasons().getAdapter().getCount() == 2);
        awaitEpisodes("The Lighthouse S1:E1|Low Tide S1:E2|Storm Warning S1:E3");
        // Row 2 is episode 3, whose link carries season 1 and episode 3.
        assertTrue(play(2).getDataString().startsWith(Screens.server().base() + "/media/501_1_3.mpg?token="));
    }

    @Test
    public void aMinistraV3PortalListsEpisodesAndTheVlcPlayerGetsTheEpisodesMedia() throws Exception {
        Screens.login(Screens.portal("/ministra", Screens.MAC, "", ""));
        // 1 sends playback to the VLC activity instead of PlayerActivity.
        Xtv.isVodUseExoPlayer = 1;
        // This fetch takes only the series id.
        open(seasonData("getSeasonPageDataV3", "502"), "502", "12", "Cold Case Unit", "70041");
        await(() -> seasons().getAdapter() != null && seasons().getAdapter().getCount() == 3);
        assertEquals("Season 1|Season 2|Season 3", rows(seasons(), R.id.Group));
        // This branch takes the portal's names: it merges no TMDB titles.
        awaitEpisodes("Episode 1 S1:E1|Episode 2 S1:E2");
        // The loading dialog goes when the episodes are in, however fast they came.
        await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        Intent player = play(1);
        assertEquals(VlcMainActivity.class.getName(), player.getComponent().getClassName());
        // The episode's address answers with a 301 to its media, which the screen follows.
        assertEquals(Screens.server().base() + "/media/502_1_2.mp4", player.getDataString());
    }

    @Test
    public void anXtreamServerGivesItsEpisodesTheirOwnLinks() throws Exception {
        Screens.deviceStorage();
        // An empty path and MAC with a user name and password log in to the other server kind.
        Screens.login(Screens.portal("", "", "demo", "secret"));
        // 10 is the series listing on this server kind, as the grid test sees after its menu
        // switch.
        Xtv.typeVod = 10;
        Xtv.isVodUseExoPlayer = 0;
        open(seasonData("getSeasonPageDataXTvPsd", "503"), "503", "13", "Family Table", "70082");
        await(() -> seasons().getAdapter() != null && seasons().getAdapter().getCount() == 1);
        assertEquals("Season 1", rows(seasons(), R.id.Group));
        assertEquals("4  Episodes   ", rows(seasons(), R.id.dsp));
        awaitEpisodes("Sunday Roast S1:E1|Burnt Toast S1:E2|The Recipe S1:E3|Leftovers S1:E4");

        Intent player = play(2);
        // The episode link is built from the user name, the password and the episode's own id with
        // its extension.
        assertEquals(Screens.server().base() + "/series/demo/secret/50313.mp4", player.getDataString());
    }

    @Test
    public void anEpisodeWithSavedProgressAsksWhereToStartAndRemembersTheChoice() throws Exception {
        Screens.login(Screens.portal("/stalker_portal", Screens.MAC, "", ""));
        Xtv.isVodUseExoPlayer = 0;
        // Starts with no remembered choice so the resume dialog appears.
        MenuMainActivity.app.setIsResume("default");
        // Saved position 3,725,000 ms is 3725 s, that is 1 h 2 min 5 s, which the dialog shows as
        // 1:02:05; progress is 40 percent for season 1 episode 2.
        MenuMainActivity.app.saveTvSeriesHistoryData(new JSONObject().put("allData", new JSONArray().put(new JSONObject()
                .put("name", "Blue Line").put("season", "1").put("episode", "2").put("startPosition", 3725000L)
                .put("progress", 40))).toString());
        open(seasonData("getSeasonPageDataS", "12", "504", ""), "504", "12", "Blue Line", "70123");
        awaitEpisodes("Episode 1 S1:E1|Episode 2 S1:E2|Episode 3 S1:E3|Episode 4 S1:E4");
        // Row 1 is episode 2, so it shows the saved 40.
        assertEquals(40, ((android.widget.ProgressBar) episodes().getLayoutManager().findViewByPosition(1)
                .findViewById(R.id.tvProgress)).getProgress());

        episodes().getLayoutManager().findViewByPosition(1).performClick();
        // Waits until the resume dialog with its jump time exists.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.jumpTimeView) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1:02:05", text(dialog.getWindow().getDecorView(), R.id.jumpTimeView));
        ((CheckBox) dialog.findViewById(R.id.resume_check_box)).setChecked(true);
        dialog.findViewById(R.id.start_over_button).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The choice is stored as startOver, and no seek to the saved position is requested.
        assertEquals("startOver", MenuMainActivity.app.readIsResume());
        assertFalse(Xtv.isJumpToPosition);

        // Remembered: the next episode with progress plays at once, from the start.
        shadowOf(activity).getNextStartedActivity();
        // With a choice remembered, clicking the same episode skips the dialog.
        episodes().getLayoutManager().findViewByPosition(1).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertFalse(Xtv.isJumpToPosition);
    }

    @Test
    public void aSeriesWithoutSeasonsOrWithUnreadableOnesSaysThereIsNothingToPlay() throws Exception {
        // A classic portal's season that gives no rating can't be read.
        Screens.login(Screens.portal("/portal", Screens.MAC, "", ""));
        Xtv.typeVod = 8;
        // Takes a valid page and removes rating_imdb from its first season so that season cannot
        // be read.
        JSONObject page = new JSONObject(seasonData("getSeasonPageDataXTv", "11", "501"));
        page.getJSONObject("js").getJSONArray("data").getJSONObject(0).remove("rating_imdb");
        open(page.toString(), "501", "11", "Harbour Lights", "70000");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.info_no_program),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.displayText));

        // A second login in the same test; open resets the statics the first series left.
        Screens.login(Screens.portal("/ministra", Screens.MAC, "", ""));
        open(seasonData("getSeasonPageDataV3", "502"), "502", "12", "Cold Case Unit", "70041");
        awaitEpisodes("Episode 1 S1:E1|Episode 2 S1:E2");
        // The portal has no seasons under this id: no episodes, not those of the series before.
        open(seasonData("getSeasonPageDataV3", "101"), "101", "1", "Nothing Here", "");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.info_no_program),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.displayText));
        // Dismisses the error; the shared list must now be empty, not hold the previous series'
        // two episodes.
        ShadowDialog.getLatestDialog().findViewById(R.id.error_dialog_ok).performClick();
        assertEquals("", shown());
        // Right from the back button goes to the empty episode list, then the user presses Left.
        episodes().requestFocus();
        // Left then Back must still finish the screen when the list is empty.
        Screens.press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        Screens.press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherSeasonShowsItsEpisodesOnceAndNoPictureOfTheLast() throws Exception {
        Screens.login(Screens.portal("/stalker_portal", Screens.MAC, "", ""));
        open(seasonData("getSeasonPageDataS", "11", "501", ""), "501", "11", "Harbour Lights", "70000");
        awaitEpisodes("The Lighthouse S1:E1|Low Tide S1:E2|Storm Warning S1:E3");
        // Advances the main looper 100 ms per check until the first row has its picture, since
        // pictures arrive in batches.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));// pictures are handed on in batches
            return picture(0) != null;
        });

        // TMDB has nothing on season 2. The user moves down to it and presses OK twice.
        Screens.setting("tmdbServer", Screens.server().base() + "/none");
        Screens.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        seasons().performItemClick(null, 1, 1);
        // A second click on the same season must not add its episodes again; the list must stay at
        // two.
        seasons().performItemClick(null, 1, 1);
        awaitEpisodes("Episode 1 S2:E1|Episode 2 S2:E2");
        Thread.sleep(1000);// the later loaders end too
        // Checked again after the wait, so a late loader that added or replaced entries fails
        // here.
        awaitEpisodes("Episode 1 S2:E1|Episode 2 S2:E2");
        // The reused first row must not keep season 1's picture.
        assertEquals(null, picture(0));
    }
}
