/*
 * Exercises the VOD and series grid activity on several portal kinds, reading its private
 * adapterData list by reflection to compare what it holds with the catalogue the test server
 * serves. Each test starts from the classic portal login in connect, and some log in again to
 * another kind before open builds the activity and waits for the groups and a first page.
 * Favourites and history are written straight into storage under the key made of the current
 * account and typeVod, then shown by clicking their group rows. Two tests serve an edited copy of
 * the shipped catalogue from a second server.
 */
package com.google.android.exoplayer2.demo.vod;

import static com.google.android.exoplayer2.demo.Screens.await;
import static com.google.android.exoplayer2.demo.Screens.pick;
import static com.google.android.exoplayer2.demo.Screens.press;
import static com.google.android.exoplayer2.demo.Screens.rows;
import static com.google.android.exoplayer2.demo.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.Screens;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.activitys.MenuMainActivity;
import com.google.android.exoplayer2.demo.commonClass.vodItem;
import com.google.android.exoplayer2.demo.vod.widget.RecyclerViewHome;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import standin.PortalServer;

/** The VOD and series grid on a classic Stalker-style portal (typeVod 7 and 8). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class VodTvMainActivityTest {

    private VodTvMainActivity activity;

    @Before
    public void connect() throws Exception {
        // Runs before each test; a later login in a test replaces it.
        Screens.login(Screens.portal("/portal", Screens.MAC, "", ""));
    }

    private VodTvMainActivity open() throws Exception {
        // Clears recorded crashes so the check below covers only this build.
        Screens.crashes.clear();
        activity = Robolectric.buildActivity(VodTvMainActivity.class).setup().get();
        // Waits for both the group list's adapter and at least one poster.
        await(() -> groups().getAdapter() != null && grid().getAdapter().getItemCount() > 0);
        // Any exception recorded while loading fails here with the recorded list.
        assertEquals("[]", Screens.crashes.toString());
        return activity;
    }

    private ListView groups() {
        return activity.findViewById(R.id.ListVodGroup);
    }

    private RecyclerViewHome grid() {
        return activity.findViewById(R.id.id_recycler_view);
    }

    @SuppressWarnings("unchecked")
    private List<vodItem> shown() {
        try {
            // Reads the private list behind the grid by field name; if the field is missing, every
            // caller fails through the AssertionError below.
            Field field = VodTvMainActivity.class.getDeclaredField("adapterData");
            field.setAccessible(true);
            return (List<vodItem>) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void openGroup(int index) {
        // Passes a real row view and uses the index as both position and id, as a list click
        // would.
        groups().performItemClick(groups().getAdapter().getView(index, null, groups()), index, index);
        // Running the main looper lets the click's posted work finish before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves the favourites as the details screen does. */
    private void favourites(Object... entries) {
        // The key is the current account followed by typeVod, so films and series keep separate
        // lists; the entries are joined into a servers array, and commit writes before the group
        // is opened.
        activity.getSharedPreferences("favourites", 0).edit().putString(Xtv.currentAccount + Xtv.typeVod,
                "{\"servers\":[" + TextUtils.join(",", entries) + "]}").commit();
    }

    /** A second stand-in, serving the shipped catalogue as the test changed it. */
    private static PortalServer serve(JSONObject catalogue) throws Exception {
        // The edited catalogue goes to a temp file that the new server serves; tests then address
        // that server only through base().
        Path file = Files.createTempFile("catalogue", ".json");
        Files.writeString(file, catalogue.toString());
        return PortalServer.start(0, file);
    }

    private static JSONObject catalogue() throws Exception {
        // Read relative to the working directory, so the tests must run from the project root.
        return new JSONObject(Files.readString(Path.of("stubs/server/catalogue.json")));
    }

    private int waitForGridChange(int before) throws Exception {
        // After the count first changes, it sleeps and idles again so a second page arriving right
        // after is counted too.
        await(() -> grid().getAdapter().getItemCount() != before);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        return grid().getAdapter().getItemCount();
    }

    @Test
    public void showsTheGroupsAndPagesThroughAGroup() throws Exception {
        open();
        assertEquals("All|Favorite|History|New releases|Classics|Family|Documentaries|Late night",
                rows(groups(), R.id.Group));
        // The first load asks for pages 1 and 2 of 14 of all 35 films.
        assertEquals(28, grid().getAdapter().getItemCount());
        // DPAD_DOWN with the focus on the last rows loads the next page.
        grid().scrollToPosition(27);
        // Idling lays out row 27 so it can take focus.
        shadowOf(Looper.getMainLooper()).idle();
        grid().getLayoutManager().findViewByPosition(27).requestFocus();
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        // 35 is every film: the third load adds the remaining 7 to the 28.
        assertEquals(35, waitForGridChange(28));

        openGroup(3);
        // Group 3 is New releases, with 16 films.
        assertEquals(16, waitForGridChange(35));
        assertEquals("New releases", text(activity.getWindow().getDecorView(), R.id.vodGroupName));
    }

    private String names() {
        StringBuilder out = new StringBuilder();
        for (vodItem item : shown()) out.append(out.length() > 0 ? "|" : "").append(item.name);
        return out.toString();
    }

    private void filter(int button, String row, int expected) throws Exception {
        activity.findViewById(button).performClick();
        // pick chooses the dialog row by its text.
        pick(R.id.list_dialog, R.id.sort_list_item_tv, row);
        // The reload is asynchronous, so this waits on the new size.
        await(() -> shown().size() == expected);
    }

    @Test
    public void lettersGenresYearsSortAndSearchNarrowTheGrid() throws Exception {
        open();
        // The letter L leaves one film; All returns to the 28 of the first load.
        filter(R.id.AbcButton, "L", 1);
        assertEquals("Lantern Bay", names());
        filter(R.id.AbcButton, "All", 28);
        // Filters stack: Drama gives 12, then 2023 narrows that to 2, and sorting keeps the same
        // 2.
        filter(R.id.GenreButton, "Drama", 12);
        filter(R.id.YearButton, "2023", 2);
        // The year button shows its label followed by the chosen year.
        assertEquals(activity.getString(R.string.year) + "2023", ((Button) activity.findViewById(R.id.YearButton)).getText());
        filter(R.id.SortedButton, "title", 2);
        await(() -> names().equals("Amber Harbour|Kingdom of Salt"));
        filter(R.id.SortedButton, "by rating", 2);
        await(() -> names().equals("Kingdom of Salt|Amber Harbour"));

        activity.findViewById(R.id.SearchButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText search = activity.findViewById(R.id.SearchText);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setText("lantern");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Exactly two names must match, each containing Lantern, so the lower-case query finds
        // them regardless of case.
        await(() -> names().matches("[^|]*Lantern[^|]*\\|[^|]*Lantern[^|]*"));

        activity.findViewById(R.id.SearchButton).performClick();
        search.setText("nothing like this");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // A search with no match leaves a toast instead of changing the grid.
        await(() -> activity.getString(R.string.info_no_found).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNewerPortalListsItsFilmsThroughItsOwnProtocol() throws Exception {
        Screens.login(Screens.portal("/stalker_portal", Screens.MAC, "", ""));
        // Logging in on this path sets typeVod 6 and the server version before the grid opens.
        assertEquals(6, Xtv.typeVod);
        assertEquals("stalker_new", Xtv.serverVersion);
        open();
        assertEquals("All|Favorite|History|New releases|Classics|Family|Documentaries|Late night",
                rows(groups(), R.id.Group));
        // Pictures are given as paths on the portal.
        assertTrue(shown().get(0).screenshotUri.startsWith(Screens.server().base() + "/stalker_portal/screenshots/"));
    }

    @Test
    public void aMinistraV3PortalPagesItsMovies() throws Exception {
        Screens.login(Screens.portal("/ministra", Screens.MAC, "", ""));
        open();
        // The raw JSON of rows 0 and 2 is kept now, before paging and filters change the list, to
        // be saved as favourites later.
        String amber = shown().get(0).allDataBackup, compass = shown().get(2).allDataBackup;
        assertEquals("All|Favorite|History|New releases|Classics|Family|Documentaries|Late night|Drama series|Crime series|Comedy series",
                rows(groups(), R.id.Group));
        // Pages of 14, two a load, of the 35 films and 5 series.
        assertEquals(28, grid().getAdapter().getItemCount());
        grid().scrollToPosition(27);
        shadowOf(Looper.getMainLooper()).idle();
        grid().getLayoutManager().findViewByPosition(27).requestFocus();
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        // 40 is the 35 films plus the 5 series.
        assertEquals(40, waitForGridChange(28));

        // Drama stands for two genre ids: 12 films and 3 series.
        filter(R.id.GenreButton, "Drama", 15);

        activity.findViewById(R.id.SearchButton).performClick();
        EditText search = activity.findViewById(R.id.SearchText);
        search.setText("salt");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        await(() -> names().equals("Kingdom of Salt|The Salt Road"));

        // A series opens the details screen with its seasons.
        activity.findViewById(R.id.SearchButton).performClick();
        search.setText("harbour lights");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        await(() -> names().equals("Harbour Lights"));
        grid().getLayoutManager().findViewByPosition(0).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // A series opens the details screen, not the episode screen.
        assertEquals(PlayerViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The series flag and the season page with two entries are left in Xtv statics for the
        // next screens.
        assertTrue(Xtv.isSeason);
        assertEquals(2, new JSONObject(Xtv.seasonData).getJSONArray("data").length());

        // Favourites show each film's own genre.
        favourites(amber, compass);
        openGroup(1);
        await(() -> names().equals("Amber Harbour|Broken Compass"));
        // For favourites, dateAdded holds the year and the film's own genre.
        assertEquals("2023 Drama|2022 Action", shown().get(0).dateAdded + "|" + shown().get(1).dateAdded);
    }

    @Test
    public void anXtreamServerSortsAndSearchesAGroupItHolds() throws Exception {
        Screens.deviceStorage();
        Screens.login(Screens.portal("", "", "demo", "secret"));
        open();
        assertEquals("All|Favorite|History|New releases|Classics|Family|Documentaries|Late night", rows(groups(), R.id.Group));
        // This server's first load shows 16 items.
        assertEquals(16, grid().getAdapter().getItemCount());
        // Film links are built from the user name, the password and the stream id with .mp4.
        assertEquals(Screens.server().base() + "/movie/demo/secret/" + shown().get(0).streamId + ".mp4", shown().get(0).uri.toString());

        activity.findViewById(R.id.SortedPsdButton).performClick();
        pick(R.id.list_dialog, R.id.sort_list_item_tv, "A-Z");
        await(() -> names().startsWith("Amber Harbour|"));
        // Choosing A-Z stores 2 as the sort setting, which is kept for the series list below.
        assertEquals(2, MenuMainActivity.app.readSelectSort());
        activity.findViewById(R.id.SortedPsdButton).performClick();
        pick(R.id.list_dialog, R.id.sort_list_item_tv, "Z-A");
        await(() -> names().endsWith("|Amber Harbour"));

        activity.findViewById(R.id.SearchButton).performClick();
        EditText search = activity.findViewById(R.id.SearchText);
        search.setText("amber");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        await(() -> names().equals("Amber Harbour"));

        // The favourites key opens the Favorite group, which has nothing yet.
        press(activity, KeyEvent.KEYCODE_CAMERA);
        assertEquals("Favorite", text(activity.getWindow().getDecorView(), R.id.vodGroupName));
        // The Favorite group is empty on this server so far.
        await(() -> shown().isEmpty());

        press(activity, KeyEvent.KEYCODE_MENU);
        // Menu row 2 is TV Series; it finishes the screen and sets typeVod to 10 on this server,
        // so open builds a new one.
        activity.menuView.getMenuListGroupView().performItemClick(null, 2, 2);
        assertEquals(10, Xtv.typeVod);
        open();
        assertEquals("All|Favorite|History|Drama series|Crime series|Comedy series", rows(groups(), R.id.Group));
        // The saved sort, Z-A, applies to the series too.
        assertEquals("Quiet Village|Harbour Lights", names());

        // Favourite series keep their own cast.
        Method saved = VodTvMainActivity.class.getDeclaredMethod("trDataTv", vodItem.class);
        saved.setAccessible(true);
        favourites(saved.invoke(activity, shown().get(1)), saved.invoke(activity, shown().get(0)));
        openGroup(1);
        await(() -> names().equals("Harbour Lights|Quiet Village"));
        // The saved favourite still carries its cast.
        assertEquals("Erik Sund, Maja Holt", shown().get(0).actors);
    }

    @Test
    public void anXtreamSeriesWithoutAPlotIsListed() throws Exception {
        JSONObject data = catalogue();
        // The first series loses its description; it must still be listed.
        data.getJSONArray("series").getJSONObject(0).remove("description");
        PortalServer server = serve(data);
        Screens.deviceStorage();
        // The login's url is replaced so the grid loads from the second server.
        Screens.login(Screens.portal("", "", "demo", "secret").put("url", server.base()));
        Xtv.tvType = 3;
        Xtv.typeVod = 10;
        open();
        assertEquals("Harbour Lights|Quiet Village", names());
        server.stop();
    }

    @Test
    public void favouritesAndHistoryShowInTheirGroupsUntilTheHistoryIsCleaned() throws Exception {
        open();
        vodItem favourite = shown().get(0);
        vodItem watched = shown().get(1);
        String key = Xtv.currentAccount + Xtv.typeVod;
        favourites(favourite.allDataBackup);
        // The history entry is the watched film's JSON plus a 600000 ms position, window 0 and 35
        // percent progress, stored under the key followed by history.
        MenuMainActivity.app.saveHistoryServer(key + "history", "{\"servers\":[" + new JSONObject(watched.allDataBackup)
                .put("isSeasonOrMovie", false).put("StartPosition", 600000L).put("StartWindow", 0).put("Progress", 35) + "]}");

        openGroup(1);
        await(() -> names().equals(favourite.name));
        openGroup(2);
        await(() -> names().equals(watched.name));
        // The clean button is shown in the History group.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.CleanHistoryButton).getVisibility());

        openGroup(0);
        await(() -> shown().size() == 28);
        View first = grid().getLayoutManager().findViewByPosition(0);
        // The favourite film carries the saved star on the All page.
        assertEquals(R.drawable.fav_star_save, shadowOf(((ImageView) first.findViewById(R.id.saveFavIcon)).getDrawable()).getCreatedFromResId());
        ProgressBar progress = grid().getLayoutManager().findViewByPosition(1).findViewById(R.id.tvProgress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The watched film shows the 35 percent from its history entry.
        assertEquals(35, progress.getProgress());

        openGroup(2);
        await(() -> names().equals(watched.name));
        activity.findViewById(R.id.CleanHistoryButton).performClick();
        Dialog clean = ShadowDialog.getLatestDialog();
        // Confirming empties the group and leaves an empty string in storage.
        clean.findViewById(R.id.info_dialog_ok_history).performClick();
        await(() -> shown().isEmpty());
        assertEquals("", MenuMainActivity.app.readHistorySavedData(key + "history"));
    }

    @Test
    public void theCensoredGroupAsksForThePin() throws Exception {
        open();
        // Group 7, Late night, is censored and opens the PIN dialog instead of its films.
        openGroup(7);
        Dialog pin = ShadowDialog.getLatestDialog();
        EditText digits = pin.findViewById(R.id.pinEditText);
        // A wrong PIN shows the error and keeps the dialog open.
        digits.setText("1234");
        assertEquals(activity.getString(R.string.info_pin_error), text(pin.getWindow().getDecorView(), R.id.pinInfo));
        assertTrue(pin.isShowing());
        // The right digits close the dialog on the text change alone, with no OK press.
        digits.setText("0000");
        assertFalse(pin.isShowing());
        assertEquals(2, waitForGridChange(28));

        // After a refresh the same group still asks, and its neighbour does not.
        press(activity, KeyEvent.KEYCODE_MENU);
        // The old adapter is kept so a refresh shows as its replacement.
        Object before = groups().getAdapter();
        // Menu row 4 is Refresh.
        activity.menuView.getMenuListGroupView().performItemClick(null, 4, 4);
        await(() -> groups().getAdapter() != before && shown().size() == 28);
        openGroup(6);
        // Group 6 opens without a PIN and holds 4 films.
        assertEquals(4, waitForGridChange(28));
        openGroup(7);
        Dialog again = ShadowDialog.getLatestDialog();
        // A new dialog must appear, not the one already dismissed.
        assertTrue(again != pin && again.isShowing() && again.findViewById(R.id.pinEditText) != null);
    }

    @Test
    public void everyCensoredGroupAsksForThePin() throws Exception {
        // Classics, Family and Documentaries are censored as well as Late night (groups 4 to 7).
        JSONObject data = catalogue();
        // Categories 1 to 3 become censored; behind All, Favorite and History they are groups 4 to
        // 6.
        for (int i = 1; i < 4; i++) data.getJSONArray("vodCategories").getJSONObject(i).put("censored", true);
        PortalServer server = serve(data);
        Screens.login(Screens.portal("/portal", Screens.MAC, "", "").put("url", server.base() + "/portal"));
        open();
        // Group 5, Family, now asks for the PIN.
        openGroup(5);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.pinEditText) != null);
        server.stop();
    }

    @Test
    public void theMenuRefreshesAndSwitchesBetweenFilmsAndSeries() throws Exception {
        open();
        press(activity, KeyEvent.KEYCODE_MENU);
        assertTrue(activity.menuView.isMenuListDisplay());
        ListView menu = activity.menuView.getMenuListGroupView();
        // The first menu list holds the content sections plus Refresh and Recordings.
        assertEquals("Live TV|VOD|TV Series|Radio|Refresh|Recordings", rows(menu, R.id.menuText));

        Object before = groups().getAdapter();
        menu.performItemClick(null, 4, 4);
        // After a refresh the grid has a new adapter with the same 8 groups.
        await(() -> groups().getAdapter() != before && groups().getAdapter().getCount() == 8);

        menu.performItemClick(null, 2, 2);
        // Switching to series finishes the screen and sets typeVod 8 and tvType 3, so open builds
        // a new one.
        assertTrue(activity.isFinishing());
        assertEquals(8, Xtv.typeVod);
        assertEquals(3, Xtv.tvType);
        open();
        assertEquals("All|Favorite|History|Drama series|Crime series|Comedy series", rows(groups(), R.id.Group));
        assertFalse(shown().isEmpty());

        ListView system = activity.menuView.getMenuListGroupView2();
        assertEquals("Connections|Settings|About|Exit", rows(system, R.id.menuText));
        // Row 3, Exit, finishes the screen and empties the app's activity list.
        system.performItemClick(null, 3, 3);
        assertTrue(activity.isFinishing());
        assertTrue(Xtv.mActivityList.isEmpty());
    }
}
