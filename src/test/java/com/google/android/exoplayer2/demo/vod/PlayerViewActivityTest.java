/*
 * Drives the VOD details screen end to end under Robolectric: after a portal login a grid activity
 * is built, a poster click makes it start an intent, and that same intent is used to build the
 * details activity. The grid, the details activity and the started intent are kept in fields, so
 * openDetails must run before shown or back, and back returns the details screen's result code and
 * intent to the grid as the framework would. The one test plays a film, marks it favourite,
 * returns to the grid, reopens it from the Favorite group and ends with a cast click that turns
 * into a grid search.
 */
package com.google.android.exoplayer2.demo.vod;

import static com.google.android.exoplayer2.demo.Screens.await;
import static com.google.android.exoplayer2.demo.Screens.press;
import static com.google.android.exoplayer2.demo.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.exoplayer2.demo.PlayerActivity;
import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.Screens;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.vod.widget.RecyclerViewCast;
import com.google.android.exoplayer2.demo.vod.widget.RecyclerViewHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The details screen, opened from the VOD grid of a classic Stalker-style portal. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class PlayerViewActivityTest {

    /**
     * Grid activity built by the test; openDetails and back both act on it, so it must be set
     * before either is called.
     */
    private VodTvMainActivity grid;
    private PlayerViewActivity activity;
    /**
     * Intent the grid started for the current details screen; back hands the result in against
     * this same intent so the grid sees it as the answer to its own request.
     */
    private Intent details;

    private RecyclerViewHome posters() {
        return grid.findViewById(R.id.id_recycler_view);
    }

    private void openDetails(int position) throws Exception {
        // The grid fills asynchronously, so this waits until the poster at position is laid out;
        // clicking before that would hit a null view.
        await(() -> posters().getLayoutManager().findViewByPosition(position) != null);
        while (shadowOf(grid).getNextStartedActivity() != null) continue;
        // The loop above drains every intent the grid had already started, so the one read after
        // this click is the one the click produced.
        posters().getLayoutManager().findViewByPosition(position).performClick();
        await(() -> shadowOf(grid).peekNextStartedActivity() != null);
        details = shadowOf(grid).getNextStartedActivity();
        // The details activity is built from the exact intent the grid started, so it gets the
        // extras the grid chose.
        activity = Robolectric.buildActivity(PlayerViewActivity.class, details).setup().get();
    }

    /** Hands the details screen's result to the grid, as the host does when the screen ends. */
    private void back() {
        shadowOf(grid).receiveResult(details, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        // Idling the main looper runs the grid's result handling before the test inspects the
        // grid.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String shown(int id) {
        // Reads a text view by id anywhere in the details window.
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void showsAFilmKeepsItAsFavouriteAndHandsOnItsCastAndLink() throws Exception {
        // The login must come before the grid is built, because the grid loads its catalogue from
        // this portal.
        Screens.login(Screens.portal("/portal", Screens.MAC, "", ""));
        // With 0 here the Play button is expected to start PlayerActivity, which the assertions
        // below rely on.
        Xtv.isVodUseExoPlayer = 0;
        grid = Robolectric.buildActivity(VodTvMainActivity.class).setup().get();
        openDetails(0);
        assertEquals("Amber Harbour", shown(R.id.vodName));
        assertEquals("Director: Lena Marsh", shown(R.id.vodDirector));
        assertEquals("Actors: Tom Reyes, Ada Quinn", shown(R.id.vodActors));
        assertEquals("A drama about amber harbour, told over 104 minutes.", shown(R.id.vodDescription));
        // A film, not a series, so the Episodes button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.episodesButton).getVisibility());
        RecyclerViewCast cast = activity.findViewById(R.id.RecyclerViewCast);
        assertEquals(2, cast.getAdapter().getItemCount());
        assertEquals("Ada Quinn", text(cast.getLayoutManager().findViewByPosition(1), R.id.prgName));

        // Play hands the resolved link to the ExoPlayer player.
        activity.findViewById(R.id.playButton).performClick();
        ShadowActivity.IntentForResult play = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlayerActivity.class.getName(), play.intent.getComponent().getClassName());
        assertEquals(50, play.requestCode);
        assertTrue(play.intent.getData().toString().startsWith(Screens.server().base() + "/media/101.mpg"));
        assertEquals("Amber Harbour", play.intent.getStringExtra("prgname"));
        // The description the grid passed as dsp reaches the player under the key dspt.
        assertEquals(details.getStringExtra("dsp"), play.intent.getStringExtra("dspt"));
        // Using true as the default makes this check prove the extra is present and false for a
        // film.
        assertFalse(play.intent.getBooleanExtra("isSeasonOrMovie", true));

        // Favourite, then back on the grid the film has its star and is in the Favorite group.
        activity.findViewById(R.id.favoriteButton).performClick();
        // The button now offers removal, which shows the favourite was stored.
        assertEquals(activity.getString(R.string.remove_favorite), shown(R.id.favoriteButton));
        press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
        back();
        await(() -> posters().getLayoutManager().findViewByPosition(0) != null);
        ImageView star = posters().getLayoutManager().findViewByPosition(0).findViewById(R.id.saveFavIcon);
        assertEquals(R.drawable.fav_star_save, shadowOf(star.getDrawable()).getCreatedFromResId());
        ListView groups = grid.findViewById(R.id.ListVodGroup);
        // Row 1 of the group list is Favorite; a real row view is passed, as a user selection
        // would give.
        groups.performItemClick(groups.getAdapter().getView(1, null, groups), 1, 1);
        // Only the favourited film is left, so position 0 is that film again.
        await(() -> posters().getAdapter().getItemCount() == 1);
        openDetails(0);
        assertEquals("Amber Harbour", shown(R.id.vodName));
        assertEquals(activity.getString(R.string.remove_favorite), shown(R.id.favoriteButton));

        // A cast member ends the screen with their name, which the grid searches for.
        RecyclerViewCast names = activity.findViewById(R.id.RecyclerViewCast);
        // Cast rows in the reopened screen are laid out asynchronously.
        await(() -> names.getLayoutManager().findViewByPosition(0) != null);
        names.getLayoutManager().findViewByPosition(0).performClick();
        assertTrue(activity.isFinishing());
        // Result code 100 with the name under respond is what the grid receives and turns into its
        // search text.
        assertEquals(100, shadowOf(activity).getResultCode());
        assertEquals("Tom Reyes", shadowOf(activity).getResultIntent().getStringExtra("respond"));
        back();
        assertEquals("Tom Reyes", text(grid.getWindow().getDecorView(), R.id.SearchText));
    }
}
