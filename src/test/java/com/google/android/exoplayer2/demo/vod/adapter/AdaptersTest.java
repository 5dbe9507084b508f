/*
 * Checks what the app's list adapters put into their rows and into the static focus flags on Xtv.
 * Each adapter is bound the way the screens bind it, inside a bare Robolectric Activity.
 * RecyclerView adapters go through show(), which lays the list out so that getChildAt(i) is the
 * row at adapter position i. ListView adapters are driven by calling getView directly. The focus
 * checks read fields on Xtv that the test expects the adapters to set. Each read therefore has to
 * come right after the requestFocus it depends on.
 */
package com.google.android.exoplayer2.demo.vod.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.google.android.exoplayer2.demo.Screens.text;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.commonClass.seriesItem;
import com.google.android.exoplayer2.demo.commonClass.vodGroup;
import com.google.android.exoplayer2.demo.commonClass.vodItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list adapters bound the way the VOD, series and player screens bind them. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * JUnit builds a new test-class instance for each test method, so every test gets its own
     * Activity and content view; the static fields on Xtv are shared across tests.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Only the name, poster, favourite flag and progress vary between films; every other argument
     * is fixed, including the "2020-01-02" string that the grid test expects to find in the dsp
     * field.
     */
    private static vodItem film(String name, String poster, boolean fav, int progress) {
        return new vodItem(name, null, "", null, poster, "0", "1", "cmd", null, 0, "", "", false, "", "7.1", "",
                "2020-01-02", "", "", "", "", "", fav, false, "{}", 0, 0, 0, "", "", false, "", "", 0, 0L, progress);
    }

    /**
     * The episode is named "Pilot " plus its episode number, so episode "5" shows as "Pilot 5";
     * only the season, episode, rating and progress vary.
     */
    private static seriesItem episode(String season, String episode, String rating, int progress) {
        return new seriesItem("Pilot " + episode, null, "", "1", "cmd", null, 0, 0, "1", "1", false, "", rating,
                "", "", "The start", season, episode, 0L, progress);
    }

    /**
     * The list is measured and laid out by hand at 1920 by 20000 pixels, so the rows these tests
     * read are bound before any assertion runs and child index equals adapter position.
     */
    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1920, 20000);
        return list;
    }


    @Test
    public void homeGridBindsFilmsAndSetsTheGridFlagsOnFocus() {
        List<vodItem> films = new ArrayList<>();
        films.add(film("Alpha", "", true, 40));
        films.add(film("Beta", "", false, 0));
        // The 38 fillers bring the list to 40 films, five full rows of an 8-wide grid, so position
        // 32 (4 × 8) begins the last row.
        for (int i = 0; i < 38; i++) films.add(film("F" + i, "", false, 0));
        RecyclerView list = show(new RecyclerAdapterHome(activity, films));

        View first = list.getChildAt(0);
        assertEquals("Alpha", text(first, R.id.prgName));
        assertEquals("2020-01-02", text(first, R.id.dsp));
        ImageView poster = first.findViewById(R.id.im);
        // An empty poster string is expected to leave the no_video placeholder;
        // getCreatedFromResId on the shadow tells which resource the drawable was made from.
        assertEquals(R.drawable.no_video, Shadows.shadowOf(poster.getDrawable()).getCreatedFromResId());

        View second = list.getChildAt(1);
        ImageView star = second.findViewById(R.id.saveFavIcon);
        assertEquals(R.drawable.fav_star_no_save, Shadows.shadowOf(star.getDrawable()).getCreatedFromResId());
        // Beta has progress 0, so its progress view is expected to be hidden.
        assertEquals(View.GONE, second.findViewById(R.id.tvProgress).getVisibility());

        // Position 9 of 40 is row 1, column 1 of an 8-wide grid, far from the end.
        list.getChildAt(9).requestFocus();
        // The flags are static on Xtv, so each one is read right after the focus change it depends
        // on.
        assertFalse(Xtv.isFocusOnTopLine);
        assertFalse(Xtv.isFocusOnLeftRow);
        assertFalse(Xtv.isAbleToDownLoadData);
        assertTrue(list.getChildAt(9).findViewById(R.id.im_rl).isSelected());
        // Position 32 starts the last row: top line no, left column yes, more data may be loaded.
        list.getChildAt(32).requestFocus();
        // Moving focus away is expected to clear the highlight on position 9, leaving only the
        // focused row selected.
        assertFalse(list.getChildAt(9).findViewById(R.id.im_rl).isSelected());
        assertTrue(Xtv.isFocusOnLeftRow);
        assertTrue(Xtv.isAbleToDownLoadData);
        // Xtv.vodPosition is expected to hold the adapter position of the focused film.
        assertEquals(32, Xtv.vodPosition);
        // Position 3 lies in row 0 (3 / 8 = 0), so the top-line flag is expected to turn on.
        list.getChildAt(3).requestFocus();
        assertTrue(Xtv.isFocusOnTopLine);
    }

    @Test
    public void episodeListBindsAnEpisodeAndMarksThePlayingRow() {
        List<seriesItem> episodes = new ArrayList<>(Arrays.asList(episode("2", "5", "7.85", 30), episode("", "6", "", 0)));
        RecyclerAdapterTv adapter = new RecyclerAdapterTv(activity, episodes);
        // Row 1 is marked as playing, so row 0 must keep its playing indicator hidden.
        adapter.setIsPlaying(1);
        RecyclerView list = show(adapter);

        View first = list.getChildAt(0);
        assertEquals("Pilot 5", text(first, R.id.prgName));
        // The rating "7.85" is expected to show with one decimal and three spaces on each side.
        assertEquals("   7.8   ", text(first, R.id.rating));
        assertEquals(View.GONE, first.findViewById(R.id.isPlaying).getVisibility());
        View second = list.getChildAt(1);
        // The second episode has an empty season, and its index field is expected to stay empty.
        assertEquals("", text(second, R.id.item_index));

        second.requestFocus();
        assertEquals(1, Xtv.EpisodeFocusPosition);
    }

    @Test
    public void groupListShowsLocalisedNamesAndTheSelectedRow() {
        List<vodGroup> groups = Arrays.asList(new vodGroup("ALL", "*"), new vodGroup("favorite", "f"),
                new vodGroup("History", "h"), new vodGroup("History", "x"));
        ListView list = new ListView(activity);
        // The last argument selects row 1, which is expected to get the highlight colour; the
        // other rows keep the light text colour.
        groupListAdapter adapter = new groupListAdapter(groups, activity, 1);
        list.setAdapter(adapter);
        // The built-in names "ALL" and "favorite" are expected to be replaced by their string
        // resources.
        assertEquals(activity.getString(R.string.all), text(adapter.getView(0, null, list), R.id.Group));
        TextView selected = adapter.getView(1, null, list).findViewById(R.id.Group);
        assertEquals(activity.getString(R.string.favorite), selected.getText().toString());
        assertEquals(Color.parseColor("#0D47A1"), selected.getCurrentTextColor());
        TextView other = adapter.getView(2, null, list).findViewById(R.id.Group);
        assertEquals(Color.parseColor("#ebedea"), other.getCurrentTextColor());
        // Only the first three rows are the built-in groups.
        assertEquals("History", text(adapter.getView(3, null, list), R.id.Group));
    }

    @Test
    public void seasonListCutsNamesAtTheDotAndBlanksZeroCounts() {
        // Position 0 pairs "Season 1.hd" with the count "012"; the name is expected to be cut at
        // its first dot and the count field to be left empty.
        TvGroupListAdapter adapter = new TvGroupListAdapter(new String[]{"Season 1.hd", "Season 2"},
                new String[]{"012", "8"}, activity, 0);
        ListView list = new ListView(activity);
        View first = adapter.getView(0, null, list);
        assertEquals("Season 1", text(first, R.id.Group));
        assertEquals("", text(first, R.id.dsp));
    }
}
