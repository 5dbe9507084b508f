/*
 * Robolectric tests of online subtitles in VlcMainActivity, run against the Screens test server.
 * Before each test, the "subtitleServer" setting is pointed at the server's subtitle API and the
 * crash list is cleared. play() sets the static Xtv episode fields, starts the player and stores
 * it in the shared player field, which every menu helper reads, so play() must come first. The
 * helpers chain through ShadowDialog.getLatestDialog(): subtitleMenu() opens the track list,
 * findOnline() picks the online entry, signIn() fills the account dialog, and searchAndChoose()
 * walks through the language, the search and the result list. The tests cover a first download, a
 * refused sign-in, and an account saved in the subtitle settings.
 */
package com.google.android.exoplayer2.demo.subtitle;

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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.Screens;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.activitys.MenuMainActivity;
import com.google.android.exoplayer2.demo.vlc.VlcMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Online subtitles in the VLC player: sign-in, language, search, choice, download, and the account screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class OnlineSubtitlesTest {

    /**
     * Replaced on each play(); a finished player stays referenced until the next call.
     */
    private VlcMainActivity player;

    @Before
    public void service() throws Exception {
        // The API path is appended to the test server's base URL, so subtitle requests go to that
        // server.
        Screens.setting("subtitleServer", Screens.server().base() + "/subtitle-service/api/v1");
        // Cleared here so each "[]" assertion sees only the crashes of its own test.
        Screens.crashes.clear();
    }

    /** The player as the seasons screen opens it for episode 1 of season 1. */
    private VlcMainActivity play() throws Exception {
        // The player reads these static fields, not intent extras; season "1" and episode "1" show
        // up in the downloaded file's name.
        Xtv.isSeason = true;
        Xtv.programSeasonNumber = "1";
        Xtv.programEpisodeNumber = "1";
        // "prgname" becomes the search text, "Harbour Lights", and the first part of the subtitle
        // file name.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Screens.server().base() + "/media/harbour-1-1.mp4"))
                .setClass(MenuMainActivity.app, VlcMainActivity.class)
                .putExtra("prgname", "Harbour Lights").putExtra("dspt", "").putExtra("isSeasonOrMovie", true);
        player = Robolectric.buildActivity(VlcMainActivity.class, intent).setup().get();
        return player;
    }

    /** OSD → Subtitle: the subtitle tracks, then "find online" and "find local". */
    private String subtitleMenu() {
        // DPAD_CENTER is sent only while the subtitle button is missing or hidden, so an on-screen
        // display that is already open is not sent the key again.
        if (player.findViewById(R.id.lanSetButton) == null || !player.findViewById(R.id.lanSetButton).isShown()) {
            press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        }
        player.findViewById(R.id.lanSetButton).performClick();
        // Runs the main looper's pending tasks so the dialog's list is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return rows(ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog), R.id.sort_list_item_tv);
    }

    private void findOnline() {
        subtitleMenu();
        // Picked by its localized label, so the match does not depend on the entry's position in
        // the menu.
        pick(R.id.list_dialog, R.id.sort_list_item_tv, player.getString(R.string.find_online_subtitle));
    }

    private Dialog dialogWith(int id) throws InterruptedException {
        // Earlier dialogs can still be the latest, so this waits until the latest one is showing
        // and contains the wanted view.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private void signIn(String user, String password, String apiKey) throws InterruptedException {
        Dialog signIn = dialogWith(R.id.button_sign_in);
        ((EditText) signIn.findViewById(R.id.user_id)).setText(user);
        ((EditText) signIn.findViewById(R.id.user_password)).setText(password);
        ((EditText) signIn.findViewById(R.id.user_apikey)).setText(apiKey);
        // The sign-in result arrives later; callers wait on the dialog that follows.
        signIn.findViewById(R.id.button_sign_in).performClick();
    }

    /** English, then the episode search as the dialog fills it in, then the first result. */
    private void searchAndChoose() throws Exception {
        // After sign-in, or with a saved account, the language list comes first.
        dialogWith(R.id.list_dialog);
        pick(R.id.list_dialog, R.id.sort_list_item_tv, "English");
        Dialog search = dialogWith(R.id.subtitle_search_season);
        assertEquals("Harbour Lights", text(search.getWindow().getDecorView(), R.id.subtitle_search_text));
        // ENTER on the search field starts the search; the field was filled in from "prgname".
        search.findViewById(R.id.subtitle_search_text).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Dialog results = dialogWith(R.id.subtitleListDialog);
        ListView list = results.findViewById(R.id.subtitleListDialog);
        assertEquals("Harbour.Lights.S01E01.en.srt", rows(list, R.id.subtitle_item_name));
        assertEquals("en", rows(list, R.id.subtitle_item_language));
        // getView builds the row view that performItemClick needs, and position 0 chooses the only
        // result.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    @Test
    public void signInSearchDownloadAndShow() throws Exception {
        play();
        findOnline();
        // These credentials sign in; refusedSignInSaysSo changes only the password.
        signIn("viewer", "subs", "standin-key");
        searchAndChoose();
        // The download is done once the saved file is listed among the subtitle tracks; its name
        // is built from "prgname", the season and the episode.
        await(() -> subtitleMenu().contains("subtitleEpisode.name.Harbour Lights.season.1.episode.1.srt"));
        File file = new File(Xtv.storageDirectory, "subtitleEpisode.name.Harbour Lights.season.1.episode.1.srt");
        // The file on disk holds the subtitle text the server sent.
        assertTrue(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8").contains("Harbour Lights S1E1"));
        // A successful sign-in stores the user id and sets the saved-login flag.
        assertEquals("viewer", MenuMainActivity.app.readSubtitleUserId());
        assertTrue(MenuMainActivity.app.readSubtitleAccountLoginSaved());
        assertEquals("[]", Screens.crashes.toString());

        // The next time the local copy is found: the choice asks before downloading it again.
        player.finish();
        play();
        findOnline();
        searchAndChoose();
        // Choosing the same subtitle again shows the overwrite question instead of downloading.
        assertEquals(player.getString(R.string.over_write_info), text(dialogWith(R.id.displayTextView).getWindow().getDecorView(), R.id.displayTextView));
    }

    @Test
    public void refusedSignInSaysSo() throws Exception {
        play();
        findOnline();
        // Same user and key with a wrong password.
        signIn("viewer", "wrong", "standin-key");
        Dialog signIn = ShadowDialog.getLatestDialog();
        TextView info = signIn.findViewById(R.id.sign_information_t);
        // The error appears in the sign-in dialog itself, which stays open.
        await(() -> info.getText().toString().equals(player.getString(R.string.subtitle_login_error)));
        assertTrue(signIn.isShowing());
        // A refused sign-in saves no login.
        assertEquals(false, MenuMainActivity.app.readSubtitleAccountLoginSaved());
        assertEquals("[]", Screens.crashes.toString());
    }

    @Test
    public void accountSavedInSettingsIsUsedByThePlayer() throws Exception {
        // Subtitle settings screen: saving the account there finishes the activity.
        Activity settings = Robolectric.buildActivity(settingSubtitle.class).setup().get();
        ((EditText) settings.findViewById(R.id.user_id)).setText("viewer");
        ((EditText) settings.findViewById(R.id.user_password)).setText("subs");
        ((EditText) settings.findViewById(R.id.user_apikey)).setText("standin-key");
        settings.findViewById(R.id.subtitle_account_save).performClick();
        assertTrue(settings.isFinishing());

        play();
        findOnline();
        // Signed in with the saved account: the language list opens, not the sign-in dialog.
        assertEquals(player.getString(R.string.app_subtitle_language), text(dialogWith(R.id.list_dialog).getWindow().getDecorView(), R.id.title));
        // The account saved in settings alone leads to the same result and download.
        searchAndChoose();
        await(() -> subtitleMenu().contains("subtitleEpisode.name.Harbour Lights.season.1.episode.1.srt"));
    }
}
