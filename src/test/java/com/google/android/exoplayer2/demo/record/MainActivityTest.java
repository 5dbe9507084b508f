/*
 * Robolectric tests of the recordings browse screen. recordings() creates empty files in the
 * removable volume's record folder, sets each file's modification time and saves the folder path
 * through app.saveRecordPath; open() then builds MainActivity and stores it in the shared activity
 * field, which fragment(), rows() and card() read, so open() must run before them. rows() flattens
 * the MainFragment's ListRow adapter into one string, so a whole screen can be compared at once.
 * The tests cover grouping by day and the "A to Z" sort, playing a card, deleting through the menu
 * key, and the dialogs for a missing volume and for an empty folder.
 */
package com.google.android.exoplayer2.demo.record;

import static com.google.android.exoplayer2.demo.Screens.await;
import static com.google.android.exoplayer2.demo.Screens.pick;
import static com.google.android.exoplayer2.demo.Screens.press;
import static com.google.android.exoplayer2.demo.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.google.android.exoplayer2.demo.PlayerActivity;
import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.Screens;
import com.google.android.exoplayer2.demo.activitys.MenuMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;

/** The recordings screen on the removable volume's record folder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class MainActivityTest {

    /**
     * Stays null until open() runs, and each open() replaces it with the newest activity.
     */
    private MainActivity activity;

    /** The volume's record folder, saved as Settings saves it, with each file recorded on the given day and hour of November 2023. */
    private static File recordings(Object... nameDayHour) throws Exception {
        // Arguments are read in threes: a name, a day and an hour. For example, ("a.ts", 14, 10)
        // makes a.ts with a time of day 14 at 10:00. With no arguments, only the folder is made
        // and its path is saved.
        File folder = new File(Screens.removableVolume(), "record");
        folder.mkdirs();
        for (int i = 0; i < nameDayHour.length; i += 3) {
            Calendar time = Calendar.getInstance();
            // set() leaves the current milliseconds in the Calendar, so modification times are
            // exact only to the second; the card text shows seconds only.
            time.set(2023, Calendar.NOVEMBER, (Integer) nameDayHour[i + 1], (Integer) nameDayHour[i + 2], 0, 0);
            File file = new File(folder, (String) nameDayHour[i]);
            // createNewFile leaves an existing file in place, and setLastModified below still
            // resets its time.
            file.createNewFile();
            file.setLastModified(time.getTimeInMillis());
        }
        MenuMainActivity.app.saveRecordPath(folder.getPath(), "USB");
        return folder;
    }

    private MainFragment fragment() {
        // The cast fails unless the layout's main_browse_fragment is a MainFragment.
        return (MainFragment) activity.getFragmentManager().findFragmentById(R.id.main_browse_fragment);
    }

    private MainActivity open() {
        // setup() drives the activity through create, start and resume, so the fragment and its
        // loading have begun when this returns.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    /** The rows as "header: card card|header: card". */
    private String rows() {
        ObjectAdapter rows = fragment().getAdapter();
        // Before the fragment has an adapter the result is "", so callers can wait on a non-empty
        // string.
        if (rows == null) return "";
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.size(); i++) {
            ListRow row = (ListRow) rows.get(i);
            // "|" goes only before the second and later rows. For example, a row "A" holding x and
            // a row "B" holding y and z gives "A: x|B: y z".
            out.append(i > 0 ? "|" : "").append(row.getHeaderItem().getName()).append(':');
            // Every item in a row must be a Movie, or the cast fails.
            for (int j = 0; j < row.getAdapter().size(); j++) out.append(' ').append(((Movie) row.getAdapter().get(j)).getTitle());
        }
        return out.toString();
    }

    private ImageCardView card(View view, String title) {
        // Depth-first search in child order. It returns the first ImageCardView whose title
        // matches, or null when there is none.
        if (view instanceof ImageCardView && title.equals(((ImageCardView) view).getTitleText())) return (ImageCardView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageCardView found = card(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    private ImageCardView card(String title) throws InterruptedException {
        // The card can appear after the rows do, so the search is retried through await and then
        // run once more to return the view.
        await(() -> card(activity.getWindow().getDecorView(), title) != null);
        return card(activity.getWindow().getDecorView(), title);
    }

    @Test
    public void browsesByDaySortsAToZAndPlaysACard() throws Exception {
        // Four files over three days; two of them share a day.
        File folder = recordings("News_0001.ts", 14, 10, "sport_0002.ts", 15, 9, "Arte_0003.ts", 15, 20, "Movie_0004.ts", 16, 8);
        open();
        await(() -> !rows().isEmpty());
        // The latest day comes first, and a day with two files holds both in one row.
        assertEquals("2023-11-16: Movie_0004.ts|2023-11-15: Arte_0003.ts sport_0002.ts|2023-11-14: News_0001.ts", rows());
        ImageCardView card = card("Arte_0003.ts");
        // The card's content text is the file's modification time, to the second.
        assertEquals("2023-11-15 20:00:00", card.getContentText());
        // Glide can draw no frame of these files, so the card shows the error placeholder.
        await(() -> card.getMainImage() != null);

        // The title bar's search affordance opens the sort list here.
        fragment().getTitleViewAdapter().getSearchAffordanceView().performClick();
        pick(R.id.sort_list_dialog, R.id.sort_list_item_tv, "A to Z");
        await(() -> rows().startsWith("A:"));
        // After sorting, each header is a name's upper-case initial, so "sport_0002.ts" goes under
        // "S".
        assertEquals("A: Arte_0003.ts|M: Movie_0004.ts|N: News_0001.ts|S: sport_0002.ts", rows());

        card("News_0001.ts").performClick();
        // getNextStartedActivity removes the intent from the queue as it returns it.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the file's full path as the intent data.
        assertEquals(new File(folder, "News_0001.ts").getPath(), play.getData().getPath());
    }

    @Test
    public void menuDeletesTheSelectedRecording() throws Exception {
        File folder = recordings("News_0001.ts", 14, 10, "Sport_0002.ts", 15, 9);
        open();
        // The menu key acts on the focused card, so focus comes first.
        card("News_0001.ts").requestFocus();
        press(activity, KeyEvent.KEYCODE_MENU);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("News_0001.ts", text(menu.getWindow().getDecorView(), R.id.recordName));
        menu.findViewById(R.id.recordDelete).performClick();
        // The file is already gone from disk when the click returns; the rows are only awaited
        // afterwards.
        assertFalse(new File(folder, "News_0001.ts").exists());
        await(() -> rows().equals("2023-11-15: Sport_0002.ts"));
    }

    @Test
    public void noStorageAndAnEmptyFolderEachSaySo() throws Exception {
        // First open, before this test saves any record folder.
        open();
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("No external storage device found.", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.displayNew));
        // Clearing the shadow's latest dialog makes the next await wait for the second screen's
        // dialog.
        ShadowDialog.reset();

        // The volume is there and Settings saved its record folder, which nothing has made yet.
        File folder = recordings();
        // Removing the empty folder leaves only the saved path, so the second opening finds no
        // folder.
        folder.delete();
        open();
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("No recordings found on the recording device.", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.displayNew));
        // Opening the screen made the saved folder again.
        assertTrue(folder.isDirectory());
    }
}
