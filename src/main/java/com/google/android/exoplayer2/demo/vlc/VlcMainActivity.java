/*
 * Plays one media URI full screen with LibVLC and serves as the player behind a VideControllerVLC,
 * which calls back into this activity for play, pause, seek, tracks, rate and the setting dialogs.
 * onCreate builds the LibVLC instance and the MediaPlayer first, and the controller second. A full
 * buffer starts a 20 s timer that writes the position into two JSON history lists held by
 * MenuMainActivity.app. The exit dialog saves once more, stops that timer and releases the player.
 * Episode switches look up the next link on a worker thread. The online-subtitle flow hops between
 * worker threads and the main thread through message codes sent to handler.
 */
package com.google.android.exoplayer2.demo.vlc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.demo.PriorityRunnable;
import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.activitys.MenuMainActivity;
import com.google.android.exoplayer2.demo.common.ImageUtils;
import com.google.android.exoplayer2.demo.common.RoundedImageView;
import com.google.android.exoplayer2.demo.ijk.activities.FileListActivity;
import com.google.android.exoplayer2.demo.subtitle.subtitleListAdapter;
import com.google.android.exoplayer2.demo.subtitle.subtitles;
import com.google.android.exoplayer2.demo.vod.VodTvMainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IMedia;

/**
 * The controller holds this activity as its MediaPlayerControl, so every controller action ends in
 * one of the overrides below, which act on the single MediaPlayer field.
 */
public class VlcMainActivity extends AppCompatActivity implements VideControllerVLC.MediaPlayerControl {

    /**
     * Built only after initPlayer has returned, because the controller starts querying the player
     * through this activity as soon as it is attached. createLinkAndPlay posts to its handler.
     */
    private VideControllerVLC controller;


    /**
     * One MediaPlayer serves the activity's whole life. Every later Media, whether from
     * vlcPlayerPlay or rePlayer, is loaded into it. onDestroy is the only place that releases it.
     */
    private MediaPlayer player;
    /**
     * Each Media is created against this instance. releasePlayer sets it to null, so building
     * another Media after that point would throw.
     */
    private LibVLC mLibVLC;
    public static float playSpeed = 1f;
    public static String directory = "";
    /**
     * Static, so it survives this activity. Each onCreate overwrites it with the "prgname" extra,
     * which is null when the intent has none.
     */
    public static String tvNames = "";

    /**
     * The intent's data URI, played once by initPlayer. Episode switches never write to it.
     */
    Uri playLink;
    /**
     * The episode whose time the player is holding. The field initializer copies
     * Xtv.cEpisodePosition when the activity is constructed. createLinkAndPlay reads it to save
     * the old episode and then sets it to the new one.
     */
    private int playingEpisode = Xtv.cEpisodePosition;
    /**
     * Holds at most one pending delayed seek. delaySeekTo cancels the old timer before it
     * schedules a new one, and onDestroy cancels it as well.
     */
    private Timer seekTimer;
    /**
     * Player length in ms, as returned by getDuration. It is cached here because the history
     * writers put it into the JSON as "ProgramDuration".
     */
    private long programDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vlc_activity_main);
        // Sticky immersive mode hides the navigation bar. A swipe brings it back only for a
        // moment.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        Intent intent = getIntent();

        // getStringExtra returns null for a missing key rather than throwing, so tvNames can end
        // up null.
        try{tvNames=intent.getStringExtra("prgname");}catch(Exception e){}

        // initPlayer calls toString on this value, so the intent must carry a data URI or creation
        // fails.
        playLink = intent.getData();

        //调用vlc 播放器构造
        initPlayer(playLink);
        //构造控制器
        initController();
    }


    @Override
    public void createLinkAndPlay(int cEpisodePosition) {

        // Runs on the calling thread before the worker starts, so the player's time still
        // describes the episode being left; the controller has already moved the position on.
        // The history timer stops first, as on exit, so it can't save the time left under the
        // number the worker sets for the next episode; its buffering starts the timer again.
        stopTimerSaveHistory();
        // Only series take this branch. The controller has already advanced Xtv.cEpisodePosition.
        // Suppose the move is from episode 3 to 4: the position is put back to 3 so that
        // changeChSaveHistory records the old time under 3, and then both fields become 4.
        if (Xtv.isSeason) {
            Xtv.cEpisodePosition = playingEpisode;
            changeChSaveHistory();
            Xtv.cEpisodePosition = playingEpisode = cEpisodePosition;
        }
        try {
            // tvSeriesCreateLink runs on a new thread. Its result is handed to vlcPlayerPlay from
            // that thread, and only the error dialog is moved onto the UI thread.
            new Thread(() -> {
                // Returns null when no link can be built for that episode position. That case
                // leads to the "no program" dialog rather than a play attempt.
                Uri playData = MenuMainActivity.app.tvSeriesCreateLink(cEpisodePosition);
                try {
                    if (playData != null) {
                        // The link's look-up has set the episode's name and number by now, so the
                        // info bar's title is set from here, on the main thread, too.
                        controller.handler.sendEmptyMessage(controller.UPDATE_EPISODE_NAME);
                        vlcPlayerPlay(playData);
                    } else if (playData == null) {
                        runOnUiThread(() -> ErrorDialog(getString(R.string.info_no_program)));
                    }
                } catch (Exception e) {
                }
            }).start();

        } catch (Exception e) {
            ErrorDialog(getString(R.string.info_can_not_play));
        }
    }

    /**
     * Builds a new dialog on each call and keeps no reference to it, so several errors in a row
     * stack several dialogs. It touches views, so callers on other threads go through
     * runOnUiThread.
     */
    private void ErrorDialog(String message) {
        Dialog dialog = new Dialog(VlcMainActivity.this, R.style.Translucent_NoTitle);
        View view = LayoutInflater.from(VlcMainActivity.this).inflate(R.layout.error_play_dialog, null);
        TextView displayTextView = view.findViewById(R.id.displayText);
        Button okButton = view.findViewById(R.id.error_dialog_ok);

        displayTextView.setText(message);
        // Dismissing is all the OK button does. Playback state and the activity stay unchanged.
        okButton.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(view);
        dialog.show();
    }

    private void initController() {
        controller = new VideControllerVLC(this);
        // The controller overlays the container that holds the VLC video layout.
        controller.setAnchorView(VlcMainActivity.this.findViewById(R.id.videoSurfaceContainer));
        // Passing this activity makes every MediaPlayerControl override below the controller's way
        // into the player.
        controller.setMediaPlayer(VlcMainActivity.this);
    }

    /**
     * Loads a new media into the existing player and starts it. This is the path for episode
     * switches. Unlike initPlayer it adds the network-caching option from the app's stored buffer
     * time.
     */
    private void vlcPlayerPlay(Uri uri){
        String validUri = uri.toString();

        Media media ;
        // Any URI whose text contains "http" goes through the Uri constructor. Everything else is
        // handed to LibVLC as a file path string. A plain path such as "/storage/a.mkv" takes the
        // second branch.
        if(validUri.contains("http")) {
            media = new Media(mLibVLC, uri);
        }else{
            media = new Media(mLibVLC, validUri);
        }

        // Enables hardware decoding without forcing it, so LibVLC may fall back to software
        // decoding.
        media.setHWDecoderEnabled(true, false);
        int network_caching = MenuMainActivity.app.readBufferTime();
        // VLC reads this option in milliseconds. For example, a stored value of 3000 becomes
        // ":network-caching=3000".
        media.addOption(":network-caching=" + network_caching);
        Log.e("TAG", "vlc : network-caching= " + network_caching);
        player.setMedia(media);

        // setMedia keeps its own reference to the media, so the local reference is released
        // straight away; the player still holds the media.
        media.release();
        player.play();

    }

    /**
     * Creates the LibVLC instance and the player, attaches the video view, and starts the first
     * media. When Xtv asks for a resume it also schedules the seek to the saved position.
     */
    private void initPlayer(Uri uri) {


        final ArrayList<String> args = new ArrayList<>();
        // VLC's verbose logging flag. It is the only startup argument.
        args.add("-vvv");

        mLibVLC = new LibVLC(this, args);
        mLibVLC.setUserAgent("mytv v1.0", "Lavf/56.40.101");
        player = new MediaPlayer(mLibVLC);
        // Subtitles are drawn over the video (third argument true), and a SurfaceView is used
        // instead of a TextureView (fourth argument false). onResume attaches again with the same
        // arguments.
        player.attachViews(findViewById(R.id.vlcmediaView), null, true, false);

        String validUri = uri.toString();

        Media media ;
        if(validUri.contains("http")) {
            media = new Media(mLibVLC, uri);
        }else{
            media = new Media(mLibVLC, validUri);
        }
        Log.e("VlcMainActivity","vlc : lick "+ validUri);
        media.setHWDecoderEnabled(true, false);

        player.setMedia(media);
        media.release();
        // The listener is registered before play(), so the first Buffering and Playing events
        // reach it.
        setPlayerEventListener();

        player.play();

        // A stored position of 0 means start from the beginning, so no seek is scheduled. The seek
        // is sent one second after play() rather than at once.
        if (Xtv.isJumpToPosition && Xtv.programStartPosition!=0) {
            delaySeekTo(Xtv.programStartPosition);

        }

    }

    /**
     * Replaces any pending seek with a new one that fires after 1000 ms. Calling it twice within a
     * second therefore seeks only to the second position.
     */
    private void delaySeekTo(long programStartPosition) {
        if (seekTimer != null){
            seekTimer.cancel();
        }
        seekTimer = new Timer();
        // Example: a position of 90000 leads to player.setTime(90000) one second later, which is
        // 1:30 into the media.
        seekTimer.schedule(new delaySeekToTask(programStartPosition), 1000);

    }
    /**
     * The Timer runs its task on the Timer's own thread. The task only posts the setTime call to
     * handler, so the player is driven from the main thread.
     */
    private class delaySeekToTask extends TimerTask {
        long position;

        public delaySeekToTask(long position){
            this.position = position;
        }
        @Override
        public void run() {
            handler.post(() -> player.setTime(position));
        }
    }

    /**
     * Same media set-up as initPlayer, but without attaching views and without the caching option.
     * With autoPlay false the media is loaded and left stopped until start() is called.
     */
    private void rePlayer(Uri uri, boolean autoPlay) {
        String validUri = uri.toString();

        Media media ;
        if(validUri.contains("http")) {
            media = new Media(mLibVLC, uri);
        }else{
            media = new Media(mLibVLC, validUri);
        }
        media.setHWDecoderEnabled(true, false);
        player.setMedia(media);
        media.release();

        // setEventListener keeps one listener at a time, so calling it again replaces the earlier
        // one rather than adding a second.
        setPlayerEventListener();

        if (autoPlay) {
            player.play();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e("MediaController", " onTouchEvent");
        // Every touch shows the controller with its default timeout and then sets its click
        // listener again. The click toggles between hiding and showing for 5000 ms.
        controller.show();
        controller.setOnClickListener(view -> {
            if (controller.isShowing()) {
                controller.hide();
            } else controller.show(5000);
        });
        // Returning false leaves the touch unconsumed, so the event can still reach other
        // handlers.
        return false;
    }


    /**
     * 退出播放弹窗提示
     */
    private void ExitDialog(String msg) {

        Dialog dialog = new Dialog(VlcMainActivity.this, R.style.Translucent_NoTitle);
        View view = LayoutInflater.from(VlcMainActivity.this).inflate(R.layout.exit_play_dialog, null);
        TextView displayTextView = view.findViewById(R.id.displayTextView);
        Button okButton = view.findViewById(R.id.exit_dialog_ok);
        Button cancleButton = view.findViewById(R.id.exit_dialog_cancle);

        displayTextView.setText(msg);
        okButton.setOnClickListener(v -> {
            // The periodic saver stops first, so it cannot overwrite the values written below with
            // a later read.
            stopTimerSaveHistory();
            // Cleared so that the next time this screen opens it starts without the delayed seek
            // to a stored position.
            Xtv.isJumpToPosition = false;

            try {
                // Positions are recorded only for content types 2 and 3, the same types
                // startTimerSaveHistory works for. Other types leave without writing history.
                if (Xtv.tvType == 2 || Xtv.tvType == 3) {
                    Xtv.programStartWindow = 0;
                    Xtv.programStartPosition = getCurrentPosition();
                    programDuration = getDuration();
                    // Both values must be positive, which also prevents dividing by zero. Example:
                    // position 30000 and duration 120000 give (30000/120000)*100 = 25.
                    if (Xtv.programStartPosition > 0 && programDuration > 0) {
                        Xtv.programProgress = (int) (((float) Xtv.programStartPosition / (float) programDuration) * 100);
                        saveOrDeleteHistoryNew(Xtv.programNameSp, Xtv.vodDataSp);
                        if (Xtv.isProgramMoveOrSeason) {
                            saveOrDeleteHistoryTvSeries(Xtv.programNameSp);

                            try {
                                // Updates the in-memory episode list so it shows the new start and
                                // progress without being reloaded. An index outside the list is
                                // caught and ignored.
                                Xtv.adapterData.get(Xtv.cEpisodePosition).startPosition = Xtv.programStartPosition;
                                Xtv.adapterData.get(Xtv.cEpisodePosition).progress = Xtv.programProgress;
                            } catch (Exception e) {
                            }
                        }
                    }
                    Log.e("PlayerActivity"," isSeasonOrMovie:"+Xtv.isProgramMoveOrSeason+" programName:"+Xtv.programNameSp+
                            " seasonNumber:"+Xtv.programSeasonNumber+" episodeNumber:"+Xtv.programEpisodeNumber+
                            " StartPosition:"+Xtv.programStartPosition+" ProgramDuration:"+programDuration+" Progress:"+Xtv.programProgress);
                }
            } catch (Exception e) {
            }

            try {
                // Releases LibVLC before the activity finishes. onDestroy calls releasePlayer
                // again; with mLibVLC already null, that second call throws inside its own try and
                // the exception is ignored.
                releasePlayer();
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Result code 60 with an empty intent is what the calling activity receives in
                // onActivityResult.
                setResult(60, new Intent());
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        cancleButton.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * Detaches the views and releases LibVLC, leaving mLibVLC null. The MediaPlayer object itself
     * is neither stopped nor released here (onPause still pauses it; onDestroy releases it), and
     * any exception is ignored.
     */
    private void releasePlayer() {
        try {
            player.detachViews();
            mLibVLC.release();
            mLibVLC = null;
        } catch (Exception e) {}
    }

    /**
     * Builds the same history entry as saveOrDeleteHistoryNew and keeps the list in the same
     * newest-first order, with two differences. The list is capped at 16 entries instead of 24. It
     * writes whatever json holds at the end, without first checking whether it is empty.
     */
    private String saveOrDeleteHistoryNewbf(String programName,String data) {
        String typeVod = "" + Xtv.typeVod;
        String historyData0 = MenuMainActivity.app.readHistorySavedData(Xtv.currentAccount + typeVod + "history");
        JSONObject objj = null;
        try {
            // The entry starts from the item's own JSON. Series nest their position in a
            // one-element "tv" array, and movies carry the position fields at the top level.
            objj = new JSONObject(data);
            objj.put("isSeasonOrMovie", Xtv.isProgramMoveOrSeason);
            if(Xtv.isProgramMoveOrSeason) {
                JSONArray tvArr = new JSONArray();
                JSONObject tvObj = new JSONObject();
                tvObj.put("seasonNumber", Xtv.programSeasonNumber);
                tvObj.put("episodeNumber", Xtv.programEpisodeNumber);
                tvObj.put("StartPosition", Xtv.programStartPosition);
                tvObj.put("StartWindow", Xtv.programStartWindow);
                tvObj.put("ProgramDuration", programDuration);
                tvObj.put("Progress", Xtv.programProgress);
                tvArr.put(0, tvObj);
                objj.put("tv", tvArr);
            }else {
                objj.put("StartPosition",Xtv.programStartPosition);
                objj.put("StartWindow",Xtv.programStartWindow);
                objj.put("ProgramDuration", programDuration);
                objj.put("Progress",Xtv.programProgress);
            }
        } catch (Exception e) {
        }
        String json = "";
        try {
            if (!historyData0.isEmpty()) {
                JSONObject historyObj0 = new JSONObject(historyData0);
                JSONArray historyArr0 = historyObj0.getJSONArray("servers");
                int length0 = historyArr0.length();
                for (int i = 0; i < length0; i++) {
                    JSONObject obj = historyArr0.getJSONObject(i);
                    String name = obj.getString("name");
                    if (name.equalsIgnoreCase(programName)) {
                        historyArr0.remove(i);
                        break;
                    }
                }
                historyArr0.put(objj);
                int len = historyArr0.length();
                // Moves the entry just appended to the front. Each older entry shifts one place to
                // the right. Example: [A,B,C] with D appended becomes [D,A,B,C].
                Object item = historyArr0.get(len - 1);
                for (int i = len - 1; i >= 1; i--) {
                    historyArr0.put(i, historyArr0.get(i - 1));
                }
                historyArr0.put(0, item);
                // len counts the list after the append, so with 17 entries index 16, the oldest,
                // is removed and 16 remain.
                if (len >= 16) {
                    historyArr0.remove(16);
                }

                json = historyObj0.toString();
            } else {
                JSONArray history0 = new JSONArray();
                JSONObject set0 = new JSONObject();
                history0.put(objj);
                set0.put("servers", history0);
                json = set0.toString();
            }

        } catch (Exception e) {
        }
        MenuMainActivity.app.saveHistoryServer(Xtv.currentAccount + typeVod + "history", json);
        return json;
    }

    /**
     * Writes the current position of the playing item into the per-account history list and
     * returns the JSON string that was saved (empty when nothing was). The list is newest first
     * and holds at most 24 entries.
     */
    private String saveOrDeleteHistoryNew(String programName,String data) {
        // The storage key is the account, then the type number, then "history". For example,
        // account "a1" with typeVod 2 is read and written under "a12history".
        String typeVod = "" + Xtv.typeVod;
        String historyData0 = MenuMainActivity.app.readHistorySavedData(Xtv.currentAccount + typeVod + "history");
        // The same values are copied into vodItems because saveOrDeleteHistoryTvSeries builds its
        // entry from vodItems, not from Xtv. This keeps both lists in agreement.
        VodTvMainActivity.vodItems.isProgramMoveOrSeason = Xtv.isProgramMoveOrSeason;
        VodTvMainActivity.vodItems.programSeasonNumber = Xtv.programSeasonNumber ;
        VodTvMainActivity.vodItems.programEpisodeNumber = Xtv.programEpisodeNumber;
        VodTvMainActivity.vodItems.programStartPosition = Xtv.programStartPosition;
        VodTvMainActivity.vodItems.programStartWindow = Xtv.programStartWindow;
        VodTvMainActivity.vodItems.programProgress = Xtv.programProgress;
        JSONObject objj = null;
        try {
            // Series nest season, episode and position in a one-element "tv" array. Movies put the
            // same position fields at the top level of the entry.
            objj = new JSONObject(data);
            objj.put("isSeasonOrMovie", Xtv.isProgramMoveOrSeason);
            if(Xtv.isProgramMoveOrSeason) {
                JSONArray tvArr = new JSONArray();
                JSONObject tvObj = new JSONObject();
                tvObj.put("seasonNumber", Xtv.programSeasonNumber);
                tvObj.put("episodeNumber", Xtv.programEpisodeNumber);
                tvObj.put("StartPosition", Xtv.programStartPosition);
                tvObj.put("StartWindow", Xtv.programStartWindow);
                tvObj.put("ProgramDuration", programDuration);
                tvObj.put("Progress", Xtv.programProgress);
                tvArr.put(0, tvObj);
                objj.put("tv", tvArr);

            }else {
                objj.put("StartPosition",Xtv.programStartPosition);
                objj.put("StartWindow",Xtv.programStartWindow);
                objj.put("ProgramDuration", programDuration);
                objj.put("Progress",Xtv.programProgress);
            }

        } catch (Exception e) {
        }
        String json = "";
        try {
            // With no stored history, a new object is created whose "servers" array holds only
            // this entry.
            if (!historyData0.isEmpty()) {
                JSONObject historyObj0 = new JSONObject(historyData0);
                JSONArray historyArr0 = historyObj0.getJSONArray("servers");
                int length0 = historyArr0.length();
                // Any earlier entry with the same name, compared case-insensitively, is dropped
                // first so a program appears once. Only the first match is removed. An entry
                // without a "name" key throws here, which skips everything below and leaves json
                // empty.
                for (int i = 0; i < length0; i++) {
                    JSONObject obj = historyArr0.getJSONObject(i);
                    String name = obj.getString("name");
                    if (name.equalsIgnoreCase(programName)) {
                        historyArr0.remove(i);
                        break;
                    }
                }
                historyArr0.put(objj);
                int len = historyArr0.length();
                // The entry just appended is rotated to index 0, and each older entry moves one
                // place back. Example: [A,B,C] plus D becomes [D,A,B,C].
                Object item = historyArr0.get(len - 1);
                for (int i = len - 1; i >= 1; i--) {
                    historyArr0.put(i, historyArr0.get(i - 1));
                }
                historyArr0.put(0, item);
                // len is the count after the append. At 25 entries, index 24, the oldest, is
                // removed and 24 remain. At exactly 24, index 24 is past the end and org.json's
                // remove returns null, changing nothing.
                if (len >= 24) {
                    historyArr0.remove(24);
                }

                json = historyObj0.toString();
            } else {
                JSONArray history0 = new JSONArray();
                JSONObject set0 = new JSONObject();
                history0.put(objj);
                set0.put("servers", history0);
                json = set0.toString();
            }

        } catch (Exception e) {
        }
        // If any step above threw, json is still empty here, and the stored list is kept as it was.
        if (!json.isEmpty()) {
            MenuMainActivity.app.saveHistoryServer(Xtv.currentAccount + typeVod + "history", json);
        }
        return json;
    }

    /**
     * Per-episode history kept under "allData", newest first, at most 100 entries. The stored
     * entry comes from vodItems; programName is used only as the name to match.
     */
    private void saveOrDeleteHistoryTvSeries(String programName) {

        // The stored data comes from readTvSeriesHistoryData. The new entry is the JSON that
        // trDataTvSeries builds from vodItems, so vodItems must be filled in before this call.
        String historyData00 = MenuMainActivity.app.readTvSeriesHistoryData();
        String data = MenuMainActivity.app.trDataTvSeries(VodTvMainActivity.vodItems);
        JSONObject tvobjj = null;
        try {
            tvobjj = new JSONObject(data);
        } catch (Exception e) {
        }
        String json = "";

        try {
            if (!historyData00.isEmpty()) {
                JSONObject historyObj00 = new JSONObject(historyData00);
                JSONArray historyArr00 = historyObj00.getJSONArray("allData");
                int length00 = historyArr00.length();
                for (int i = 0; i < length00; i++) {
                    JSONObject obj = historyArr00.getJSONObject(i);
                    String name = obj.getString("name");
                    String season = obj.getString("season");
                    String episode = obj.getString("episode");

                    // Matching needs the name to be equal, case-sensitively, and the season and
                    // episode strings to be equal too. The history therefore keeps one entry per
                    // episode rather than one per series.
                    if (name.equals(programName) && season.equals(VodTvMainActivity.vodItems.programSeasonNumber)
                            && episode.equals(VodTvMainActivity.vodItems.programEpisodeNumber)) {
                        historyArr00.remove(i);
                        break;
                    }
                }
                historyArr00.put(tvobjj);
                int len = historyArr00.length();
                // Same rotation as the other history list. The new entry ends up first and each
                // older one moves back by one.
                Object item = historyArr00.get(len - 1);
                for (int i = len - 1; i >= 1; i--) {
                    historyArr00.put(i, historyArr00.get(i - 1));
                }
                historyArr00.put(0, item);
                // len counts the list after the append. At 101 entries the oldest, at index 100,
                // is dropped.
                if (len >= 100) {
                    historyArr00.remove(100);
                }

                json = historyObj00.toString();
            } else {
                JSONArray history00 = new JSONArray();
                JSONObject set00 = new JSONObject();
                history00.put(tvobjj);
                set00.put("allData", history00);
                json = set00.toString();
            }

        } catch (Exception e) {
        }
        // json is still empty if anything above threw, and then the stored list is kept as it was.
        if (!json.isEmpty()) {
            MenuMainActivity.app.saveTvSeriesHistoryData(json);//记录当前频道节目
        }

    }

    /**
     * Saves the time of the episode at Xtv.cEpisodePosition into the per-episode history and into
     * the on-screen episode list. createLinkAndPlay sets that position to the episode being left
     * before it calls this.
     */
    private void changeChSaveHistory() {
        try {
            Xtv.programStartWindow = 0;
            Xtv.programStartPosition = getCurrentPosition();
            programDuration = getDuration();
            // The episode number comes from the first season group's samples at the current
            // position. An empty list throws, and the catch then skips the save and every step
            // after it.
            Xtv.programEpisodeNumber = Xtv.episodeData.get(0).samples.get(Xtv.cEpisodePosition).episodeNumber;
            // With a duration of 0 the float division gives NaN or Infinity. The int cast turns
            // these into 0 and Integer.MAX_VALUE respectively.
            Xtv.programProgress = (int) (((float) Xtv.programStartPosition / (float) programDuration) * 100);
            VodTvMainActivity.vodItems.programEpisodeNumber=Xtv.programEpisodeNumber;
            VodTvMainActivity.vodItems.programStartPosition=Xtv.programStartPosition;
            VodTvMainActivity.vodItems.programStartWindow=Xtv.programStartWindow;
            VodTvMainActivity.vodItems.programProgress=Xtv.programProgress;
            saveOrDeleteHistoryTvSeries(Xtv.programNameSp);
            Xtv.adapterData.get(Xtv.cEpisodePosition).startPosition = Xtv.programStartPosition;
            Xtv.adapterData.get(Xtv.cEpisodePosition).progress = Xtv.programProgress;

        } catch (Exception e) {
        }
    }

    /**
     * Cancels only the history timer, not the pending seek held in seekTimer.
     */
    private void stopTimerSaveHistory() {
        if (timer != null) {
            timer.cancel();
        }
        Log.e("test timer", " stop timer ");
    }


    /**
     * Kept separate from seekTimer used by delaySeekTo, so the two can be cancelled
     * independently.
     */
    Timer timer;

    /**
     * Periodic history saving, only for tvType 2 or 3. Any previous timer is cancelled, so at most
     * one saver runs. The first run is after 1 s and then every 20 s, handed by the Timer's own
     * thread to the main thread.
     * This is called whenever buffering reaches 100, so each rebuffer restarts the 20 s cycle.
     */
    private void startTimerSaveHistory() {

        if (Xtv.tvType == 2 || Xtv.tvType == 3) {
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // 定时保存电影或连续剧历史记录
                    Log.e("test timer", "start timer ");
                    // Handed to the main thread, so it reads and writes the history and Xtv fields
                    // between an episode switch's or the exit's steps, never amid them.
                    runOnUiThread(() -> {
                        try {
                            // getTime gives 0 or less when nothing is playing or no position is
                            // known yet. In that case the timer cancels itself and saves nothing
                            // until the next full buffer starts a new one.
                            Xtv.programStartPosition = getCurrentPosition();
                            if(Xtv.programStartPosition >0) {
                                Xtv.programStartWindow = 0;
                                programDuration = getDuration();
                                // Example: at 600000 ms into a 2400000 ms item the progress is 25.
                                // That value goes into both history lists.
                                Xtv.programProgress = (int) (((float) Xtv.programStartPosition / (float) programDuration) * 100);
                                saveOrDeleteHistoryNew(Xtv.programNameSp, Xtv.vodDataSp);
                                if (Xtv.isProgramMoveOrSeason) {
                                    saveOrDeleteHistoryTvSeries(Xtv.programNameSp);
                                }
                            }else{
                                Log.e("test timer", "stop timer0 ");
                                if (timer != null) {
                                    timer.cancel();
                                }
                            }
                        } catch (Exception e) {
                        }
                    });
                }
            };

            timer.schedule(task, 1000, 20000); // 设置任务在1秒后开始，间隔为20秒
        }

    }

    /**
     * Shared by every settings dialog. Each dialog reassigns it to its own back button, so it only
     * ever points at the button of the most recently opened dialog.
     */
    private Button backButton;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only key-down events are checked. Key-up events of the same keys fall through to super.
        boolean isKeyDown = event.getAction() == KeyEvent.ACTION_DOWN;
        boolean isBackKey = isKeyDown && event.getKeyCode() == KeyEvent.KEYCODE_BACK;
        boolean isMediaStop = isKeyDown && event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_STOP;
        boolean isPlayPause = isKeyDown && event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
        boolean isFastForward = isKeyDown && event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD;
        boolean isRewind = isKeyDown && event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_REWIND;
        boolean isOkKey = isKeyDown && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER;

        // OK, fast-forward and rewind bring up the controller when it is hidden and are consumed.
        // While the controller is showing they fall through, so its focused views receive them.
        if (isOkKey || isFastForward || isRewind) {
            if (!controller.isShowing()) {
                controller.show();
                return true;
            }
        } else if (isBackKey) {

            // Back first closes the controller and only opens the exit dialog on a second press.
            // Either way the key-down is consumed here.
            if (controller.isShowing()) {
                controller.hide();
            } else {
                ExitDialog(getString(R.string.info_stop_play));
            }
            return true;
        } else if (isMediaStop) {
            if (isPlaying()) {
                pause();
            }
            return true;
        } else if (isPlayPause) {
            if (!isPlaying()) {
                start();
            } else {
                pause();
            }
            return true;
        }


        return super.dispatchKeyEvent(event);
    }

    /***
     *
     * 切换播放速度
     */
    @Override
    public void rateSetting(boolean isForward, float rate) {
        // The rate is applied before the popup is built, so the popup only reports the value that
        // is already in effect.
        player.setRate(rate);
        // The popup shows the icon for the direction and the rate, then closes itself after about
        // 1.2 s.
        new MyDialog(VlcMainActivity.this, isForward, rate);

    }


    @Override
    public void start() {
        player.play();
        Log.e("VlcMainActivity", "VLC start");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses without detaching views. onResume attaches and starts again.
        player.pause();
        Log.e("VlcMainActivity", "VLC onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // onResume also runs right after onCreate, so play() is sent once more after the one
            // in initPlayer. Attaching again restores the video surface after the screen comes
            // back.
            player.attachViews(findViewById(R.id.vlcmediaView), null, true, false);
            player.play();

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("VlcMainActivity", "VLC onResume"+Xtv.isJumpToPosition + " "+ Xtv.programStartPosition);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen ends (the exit dialog, finishLayout), its timers stop and it lets go
        // of LibVLC and the MediaPlayer; the controller is hidden first so its refresh no longer
        // asks the player.
        controller.hide();
        // Stops the history timer and the seek timer before the player goes, so neither can call
        // into a released player later.
        stopTimerSaveHistory();
        if (seekTimer != null) {
            seekTimer.cancel();
        }
        releasePlayer();
        player.release();
    }

    @Override
    public void onBackPressed() {
        // Stops playback and finishes. History is written only by the exit dialog and the periodic
        // timer, not by this path.
        player.stop();
        finish();
    }


    @Override
    public boolean startRecord(String recordName) {
        // The argument goes straight to MediaPlayer.record. True is returned whatever that call
        // does.
        player.record(recordName);
        return true;
    }

    @Override
    public boolean stopRecord(String recordName) {
        // null stops the recording
        player.record(null);
        return true;
    }

    public void setPlayerEventListener() {

        player.setEventListener((MediaPlayer.Event event) -> {
            // Buffering events report a float percentage. The latest value is kept for
            // getBufferPercentage.
            if (event.type == MediaPlayer.Event.Buffering) {
                // Percentage of buffering progress (0 to 100)
                bufferPercentage = event.getBuffering();
                // Each time buffering reaches 100, the history timer restarts, so after a rebuffer
                // the next save comes 1 s later.
                if(bufferPercentage>=100){
                    startTimerSaveHistory();
                };

                Log.e("MainActivity", Float.toString(event.getBuffering()));
            } else if (event.type == MediaPlayer.Event.Playing) {
                // 媒体开始播放瞬间
                Log.e("MainActivity", "Playing" + Integer.toString(event.type) + directory);
            } else if (event.type == MediaPlayer.Event.Paused) {
                // 媒体被暂停
                Log.e("MainActivity", "Paused" + Integer.toString(event.type));
            } else if (event.type == MediaPlayer.Event.Stopped) {
                Log.e("MainActivity", "Stopped " + event.type);
            } else if (event.type == MediaPlayer.Event.EncounteredError) {
                // A playback error shows the error dialog and nothing else. The player keeps its
                // current media.
                ErrorDialog(getString(R.string.info_can_not_play));
            } else if (event.type == MediaPlayer.Event.EndReached) {
                Log.e("MainActivity", "EndReached " + event.type);
                // The end of playback is handed to the controller with a null view, and the
                // controller decides what plays next.
                controller.playNextListener(null);
            }
        });
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public int getDuration() {

        // getLength returns a long in ms, and the int cast keeps values up to 2147483647 ms, about
        // 596 hours. The controller and the history math both use this int.
        return (int) player.getLength();
    }

    @Override
    public int getCurrentPosition() {

        // Current time in ms, cast to int the same way as the duration.
        return (int) player.getTime();
    }

    @Override
    public void seekTo(long l) {
        // setTime takes an absolute time in ms, not an offset from the current position.
        player.setTime(l);
    }

    /**
     * Copies the name and id of each subtitle track into the caller's arrays, starting at index 0.
     * The arrays must be at least as long as the track count. Slots past that are left untouched,
     * which subtitleListDialog relies on for its two extra rows.
     */
    @Override
    public void setSubName(String[] subNames, int[] subId) {
        try {
            MediaPlayer.TrackDescription[] spuTracks = player.getSpuTracks();
            int i = 0;
            // If the track lookup throws, the stack trace is printed and the arrays stay as the
            // caller made them.
            int n = spuTracks.length;
            for (int m = 0; m < n; m++) {
                subNames[i] = spuTracks[m].name;
                subId[i] = spuTracks[m].id;
                i++;
            }
        }catch (Exception e){e.printStackTrace();}

    }

    /**
     * Same fill as setSubName, but for audio tracks, with the same rules on array length and
     * failure.
     */
    @Override
    public void setAudioName(String[] audioNames, int[] audioId) {
        try {
            MediaPlayer.TrackDescription[] audioTracks = player.getAudioTracks();
            int i = 0;
            int n = audioTracks.length;
            for (int m = 0; m < n; m++) {
                audioNames[i] = audioTracks[m].name;
                audioId[i] = audioTracks[m].id;
                i++;
            }
        }catch(Exception e){e.printStackTrace();}
    }

    @Override
    public void changeSub(int i) {
        // Takes a track id, not a list position. The dialogs map row to id through the arrays that
        // setSubName and setAudioName fill.
        if (player.setSpuTrack(i)) {
            Log.d("Track sub", "ok");
        }
    }

    @Override
    public void changeAudio(int i) {
        if (player.setAudioTrack(i)) {
            Log.d("Track audio", "ok");
        }
    }

    /**
     * The controller's way to close the screen. Like onBackPressed, it stops and finishes without
     * saving history.
     */
    @Override
    public void finishLayout() {
        player.stop();
        finish();
    }

    @Override
    public boolean isPlaying() {

        return player.isPlaying();
    }

    /**
     * Holds the latest Buffering event value, from 0 to 100. Before any event it is 0.
     */
    float bufferPercentage = 0;

    @Override
    public int getBufferPercentage() {
        return (int) bufferPercentage;
    }

    @Override
    public int subLenght() {

        return player.getSpuTracksCount();
    }

    @Override
    public int audioLenght() {
        return player.getAudioTracksCount();
    }

    @Override
    public boolean isSubtitulabe() {
        if (player.getSpuTracksCount() > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isLanguageChangePosible() {
        if (player.getAudioTracksCount() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Full-screen list of audio tracks with the active track preselected. Picking a row switches
     * to that track's id. Without tracks the list shows a single "Null" row that only closes the
     * dialog.
     */
    @Override
    public void audioTrackListDialog(Context context, String title) {

        AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog1).create();
        // The dialog is shown before its window content is replaced, so that the window exists for
        // setContentView and setAttributes. It is shown again at the end.
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.player_setting_new_list, null);
        TextView titleTextView = view.findViewById(R.id.title);
        ListView listview = view.findViewById(R.id.list_dialog);
        int cPosition = 0;

        if(isLanguageChangePosible()) {
        int len = audioLenght();
        int[] audioId = new int[len];
        String[] audioName = new String[len];
        setAudioName(audioName, audioId);

            // Finds the row whose id equals the active track id. If none matches, cPosition stays
            // 0 and the first row is selected.
            int activeId= player.getAudioTrack();

            for(int z=0;z<len;z++){
                if (audioId[z] == activeId) {
                    listview.setSelection(z);
                    cPosition = z;
                    break;
                }
            }

        listview.setAdapter(new ArrayAdapter(context, R.layout.sort_list_item, R.id.sort_list_item_tv, audioName));
        listview.setOnItemClickListener((adapterView, view12, i, l) -> {
                // Row i maps to audioId[i], because setAudioName filled both arrays in the same
                // order.
                changeAudio(audioId[i]);
                if (dialog != null) {
                    dialog.dismiss();
                }
            });

        }else {
            int len = 1;
            int[] audioId = new int[len];
            String[] audioName = new String[len];
            setAudioName(audioName, audioId);
            // The one row is overwritten here, so whatever setAudioName put into it is not shown.
            audioName[0] = "Null";
            audioId[0] = 0;
            listview.setAdapter(new ArrayAdapter(context, R.layout.sort_list_item, R.id.sort_list_item_tv, audioName));
            listview.setOnItemClickListener((adapterView, view12, i, l) -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            });
        }
        backButton = view.findViewById(R.id.backButton);
        backButton.setOnClickListener((v) -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });

        listview.requestFocus();
        listview.setSelection(cPosition);
        titleTextView.setText(title);
        dialog.getWindow().setContentView(view);
        // Stretches the window to MATCH_PARENT in both directions and removes the decor padding,
        // so the list fills the screen.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.show();

    }

    @Override
    public void subtitleEncodingDialog(Context context, String title) {

        AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog1).create();
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.player_setting_new_list, null);
        TextView titleTextView = view.findViewById(R.id.title);
        ListView listview = view.findViewById(R.id.list_dialog);
        // The list order only matters for the toast text. No encoding is applied to the player.
        String[] encoding = {"Auto", "Western Europe", "Center Europe",  "Nordic", "Slavic", "Arabic", "Greek", "Turkey", 
                "UTF-8","Unicode16_BE", "Unicode16_LE"};
        listview.setAdapter(new ArrayAdapter(context, R.layout.sort_list_item, R.id.sort_list_item_tv, encoding));
        listview.setOnItemClickListener((adapterView, view12, i, l) -> {
            try{

                // Choosing an entry only shows this toast.
                Toast.makeText(this,"Subtitle Encoding "+encoding[i], Toast.LENGTH_LONG).show();
            }catch(Exception e){}

            if (dialog != null) {
                dialog.dismiss();
            }
        });
        backButton = view.findViewById(R.id.backButton);
        backButton.setOnClickListener((v) -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        listview.requestFocus();
        titleTextView.setText(title);

        dialog.getWindow().setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.show();

    
    }
    @Override
    public void feedBackDialog(Context context, String title) {

        AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog1).create();
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.player_setting_new_list, null);
        TextView titleTextView = view.findViewById(R.id.title);
        ListView listview = view.findViewById(R.id.list_dialog);
        // Selecting an entry only shows a thank-you toast with the chosen text. Nothing is stored
        // or sent.
        String[] feedback = {"on sound", "on video"};
        listview.setAdapter(new ArrayAdapter(context, R.layout.sort_list_item, R.id.sort_list_item_tv, feedback));
        listview.setOnItemClickListener((adapterView, view12, i, l) -> {
            try{

                Toast.makeText(this,"Thank you,your opinion will be taken into account. "+feedback[i], Toast.LENGTH_LONG).show();
            }catch(Exception e){}

            if (dialog != null) {
                dialog.dismiss();
            }
        });
        backButton = view.findViewById(R.id.backButton);
        backButton.setOnClickListener((v) -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        listview.requestFocus();
        titleTextView.setText(title);

        dialog.getWindow().setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.show();

    }
    /**
     * Shows the program name, description and logo from the intent extras, together with one text
     * line per audio or video track of the current media. If anything throws, the dialog still
     * opens with whichever fields were set by then.
     */
    @Override
    public void informationDialog(Context context, String title) {

        AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog1).create();
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.information, null);
        TextView titleTextView = view.findViewById(R.id.title);
        RoundedImageView tv_logo = view.findViewById(R.id.tv_logos);
        TextView tvProgramName = view.findViewById(R.id.prgNames);
        TextView description = view.findViewById(R.id.description);
        TextView video_info = view.findViewById(R.id.video_info);
        try {
            String prgname0 = this.getIntent().getStringExtra("prgname");
            String dspt0 = VlcMainActivity.this.getIntent().getStringExtra("dspt");

            String aInfo = "";
            String vInfo = "";
            // getMedia returns the media loaded in the player, so the track list describes what is
            // playing now.
            Media media = (Media) player.getMedia();

            for (int i = 0; i < media.getTrackCount(); i++) {

                if (media.getTrack(i).type == IMedia.Track.Type.Audio) {
                    IMedia.AudioTrack atr = (IMedia.AudioTrack) media.getTrack(i);
                    // Example: an audio track at index 1 with 2 channels and a rate of 48000 gives
                    // a line " Audio1:  codec：… channels：2 … rate：48000Hz".
                    aInfo += " Audio" + i + ":  codec："
                            + atr.codec
                            + "  channels："
                            + atr.channels
                            + "  audioTrack rate："
                            + atr.rate + "Hz" + "\n";
                } else if (media.getTrack(i).type == IMedia.Track.Type.Video) {
                    IMedia.VideoTrack atr = (IMedia.VideoTrack) media.getTrack(i);
                    vInfo += " Video" + i + ":  codec："
                            + (atr.codec)
                            + "  resolution："
                            + (atr.width) + "*" + (atr.height)
                            + "  frame rate：" + atr.frameRateNum + "\n";
                }

            }
            // getMedia hands out a reference of its own, let go once the tracks are read.
            media.release();
            video_info.setText(aInfo + vInfo);
            tvProgramName.setText(prgname0);
            description.setText(dspt0);
            String tv_logo0 = VlcMainActivity.this.getIntent().getStringExtra("logo");

            // An empty or missing "logo" extra shows the no_video drawable instead of loading an
            // image.
            if (!TextUtils.isEmpty(tv_logo0)) {
                ImageUtils.displayImage(tv_logo, tv_logo0);
            } else {
                tv_logo.setImageDrawable(ContextCompat.getDrawable(VlcMainActivity.this, R.drawable.no_video));
            }
        } catch (Exception e) {
        }
        backButton = view.findViewById(R.id.backButton);
        backButton.setOnClickListener((v) -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });

        titleTextView.setText(title);

        dialog.getWindow().setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.show();
    }

    @Override
    public void aspectRatioChoose() {

        // The labels line up index for index with the scaletype array in aspectRatioDialog. Adding
        // or reordering a label means changing both lists.
        String[] optionMenu = {"BEST FIT", "FIT SCREEN", "FILL", "16:9", "4:3", "ORIGINAL"};
        aspectRatioDialog(VlcMainActivity.this, getString(R.string.aspect_ratio_settings), optionMenu);
    }

    /**
     * Full-screen list of scale modes with the current mode preselected. Picking a row sets the
     * scale type at that index and closes the dialog.
     */
    @Override
    public void aspectRatioDialog(Context context, String title, String[] aspectRatio) {

        AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog1).create();
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.sort_list, null);
        TextView titleTextView = view.findViewById(R.id.title);
        ListView listview = view.findViewById(R.id.list_dialog);
        backButton = view.findViewById(R.id.backButton);
        backButton.setOnClickListener((v) -> {
            if (dialog != null) { dialog.dismiss(); }
        });
        titleTextView.setText(title);
        MediaPlayer.ScaleType[] scaletype = {MediaPlayer.ScaleType.SURFACE_BEST_FIT,
                MediaPlayer.ScaleType.SURFACE_FIT_SCREEN,
                MediaPlayer.ScaleType.SURFACE_FILL,
                MediaPlayer.ScaleType.SURFACE_16_9,
                MediaPlayer.ScaleType.SURFACE_4_3,
                MediaPlayer.ScaleType.SURFACE_ORIGINAL};

        MediaPlayer.ScaleType apsectType = player.getVideoScale();
        int selectedPosition = 0;
        // If the current scale is not one of the six, selectedPosition stays 0 and the first row
        // is highlighted.
        for (int i = 0; i < scaletype.length; i++) {
            if (scaletype[i].equals(apsectType)) {
                selectedPosition = i;
                listview.setSelection(selectedPosition);
                break;
            }
        }

        listview.setAdapter(new ArrayAdapter(context, R.layout.sort_list_item, R.id.sort_list_item_tv, aspectRatio));
        listview.setOnItemClickListener((adapterView, view1, i, l) -> {
            player.setVideoScale(scaletype[i]);
            if (dialog != null) { dialog.dismiss(); }
        });
        dialog.getWindow().setContentView(view);
        listview.requestFocus();
        listview.setSelection(selectedPosition);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.show();

    }

    AlertDialog subtitleListDialog;

    @Override
    public void subtitleListDialog(Context context, String title) {

        // Kept in subtitleListDialog, which Back in the language list shows again.
        AlertDialog dialog = subtitleListDialog = new AlertDialog.Builder(context, R.style.CustomDialog1).create();
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.player_setting_new_list, null);
        TextView titleTextView = view.findViewById(R.id.title);
        ListView listview = view.findViewById(R.id.list_dialog);
        int cPosition = 0;
        // The subtitle client is created on first use, and languageArr is taken from it for the
        // later language dialog.
        if (subtitlesClass == null) { subtitlesClass = new subtitles();}
        languageArr = subtitlesClass.getLanguageArr();

        if(isSubtitulabe()) {

            int len = subLenght();
            // Two more slots than there are tracks. Example: 2 tracks give 4 rows, where rows 0
            // and 1 are tracks, row 2 is online search and row 3 is a local file.
            int[] subId = new int[len+2];
            String[] subName = new String[len+2];
            setSubName(subName, subId);
            subName[len] = getString(R.string.find_online_subtitle);
            subId[len] = len;
            subName[len+1] = getString(R.string.find_local_subtitle);
            subId[len+1] = len+1;
            // Preselects the row of the active subtitle track. If none matches, cPosition stays 0.
            int activeId=player.getSpuTrack();
                for(int z=0;z<len;z++){
                   if (subId[z] == activeId) {
                        listview.setSelection(z);
                        cPosition = z;
                        break;
                   }
                }

            listview.setAdapter(new ArrayAdapter(context, R.layout.sort_list_item, R.id.sort_list_item_tv, subName));
            listview.setOnItemClickListener((adapterView, view12, i, l) -> {
                try {

                    if (i == len) {
                        // The online row starts the login check through handler, which leads to
                        // the language list or the sign-in dialog.
                        handler.sendEmptyMessage(LOGIN_AUTHENTICATION);
                    } else if (i == len+1) {
                        // The local row opens the file browser through handler. The chosen file
                        // comes back in onActivityResult.
                        handler.sendEmptyMessage(FIND_LOCAL_SUBTITLE);
                    } else {
                        changeSub(subId[i]);
                    }
                } catch (Exception e) {
                }

                if (dialog != null) {
                    dialog.dismiss();
                }
            });

        }else {
            // Without tracks only the two search rows remain, so row 0 is online and row 1 is
            // local.
            String[] subName = {getString(R.string.find_online_subtitle), getString(R.string.find_local_subtitle)};
            listview.setAdapter(new ArrayAdapter(context, R.layout.sort_list_item, R.id.sort_list_item_tv, subName));
            int[] subId = {0, 1};
            listview.setOnItemClickListener((adapterView, view12, i, l) -> {
                try {
                    if (i == 0) {
                        handler.sendEmptyMessage(LOGIN_AUTHENTICATION);
                    } else if (i == 1) {
                        handler.sendEmptyMessage(FIND_LOCAL_SUBTITLE);
                    } else {
                        changeSub(subId[i]);
                    }
                } catch (Exception e) {
                }

                if (dialog != null) {
                    dialog.dismiss();
                }
            });
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        backButton = view.findViewById(R.id.backButton);
        backButton.setOnClickListener((v) -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        listview.requestFocus();
        listview.setSelection(cPosition);
        titleTextView.setText(title);
        dialog.getWindow().setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.show();

    }

    private subtitles subtitlesClass;
    private String[][] languageArr;
    /**
     * Message codes for handler. Together with the codes declared further down, every value is
     * distinct, because handleMessage switches on them. LOGIN_AUTHENTICATION also serves as the
     * request code of the file browser.
     */
    private static final int LOGIN_AUTHENTICATION = 12;  //字幕账户登录认证
    private static final int FIND_LOCAL_SUBTITLE = 14;  //查找本地字幕
    private static final int OPEN_SIGN_IN_DIALOG = 8;
    private static final int OPEN_SUBTITLE_LANGUAGE_DIALOG = 4;
    private static final int OPEN_SUBTITLE_FOUND_RESULT_DIALOG = 5;
    private static final int OPEN_CONDITION_SEARCH_DIALOG = 2;  // 查找媒体名
    /**
     * Set by subtitleUserLogin and cleared by sign-out. When true, UserLoginAuthentication goes
     * straight to the language list.
     */
    private boolean isSubtitleAccountLogin = false;
    AlertDialog subtitleListDialogOnLineFind;

    /**
     * Runs the check on a new thread and reports through handler. A known login opens the language
     * list, and otherwise one attempt with the stored account is made. If that fails, the sign-in
     * dialog opens. The return value is always false.
     */
    private boolean UserLoginAuthentication() {
        new Thread(() -> {
            Log.e("test UserLoginAuthentication isSubtitleAccountLogin  ", " " + isSubtitleAccountLogin);
            try {
                if (isSubtitleAccountLogin) {
                    handler.sendEmptyMessage(OPEN_SUBTITLE_LANGUAGE_DIALOG);
                } else {
                    if (subtitleUserLogin()) {
                        handler.sendEmptyMessage(OPEN_SUBTITLE_LANGUAGE_DIALOG);
                    } else {
                        handler.sendEmptyMessage(OPEN_SIGN_IN_DIALOG);
                    }
                }
            } catch (Exception e) {
            }
        }).start();
        return false;
    }

    /**
     * Reads the stored user, password and API key and tries to log in up to three times. It stops
     * at the first success and records the outcome in isSubtitleAccountLogin. Called from worker
     * threads in this class.
     */
    private boolean subtitleUserLogin() {
        boolean isOK = false;
        try {
            if (subtitlesClass == null) {
                subtitlesClass = new subtitles();
            }

            String userName = MenuMainActivity.app.readSubtitleUserId();
            String password = MenuMainActivity.app.readSubtitleUserPassword();
            String apiKey = MenuMainActivity.app.readSubtitleApiKey();
            // With an empty user or password no attempt is made, false is returned, and
            // isSubtitleAccountLogin keeps its old value.
            if (userName.isEmpty() || password.isEmpty()) {
                return false;
            }

            subtitlesClass.setUserName(userName);
            subtitlesClass.setUserPassword(password);
            subtitlesClass.setApiKey(apiKey);
            isOK = subtitlesClass.subtitleLogin(subtitlesClass.getUserName(), subtitlesClass.getUserPassword(), subtitlesClass.getApiKey());
            if (!isOK) {
                isOK = subtitlesClass.subtitleLogin(subtitlesClass.getUserName(), subtitlesClass.getUserPassword(), subtitlesClass.getApiKey());
            }
            if (!isOK) {
                isOK = subtitlesClass.subtitleLogin(subtitlesClass.getUserName(), subtitlesClass.getUserPassword(), subtitlesClass.getApiKey());
            }
            if (isOK) {
                isSubtitleAccountLogin = true;
            } else {
                isSubtitleAccountLogin = false;
            }
            Log.e("test UserLoginAuthentication isLoginOk   ", " " + isOK);

        } catch (Exception e) {
        }
        return isOK;
    }


    private static final int REPLAY_WITH_ONLINE_SUBTITLE = 1;
    private boolean isUseOnlineSubtitle = false;
    /**
     * Overwritten before each REPLAY_WITH_ONLINE_SUBTITLE message is sent, either by the download
     * runnable or by onActivityResult.
     */
    private String subtitlesPath = "/mnt/media_rw/BABB-B559/record/Knives.Out.2019.DVDScr.XVID.AC3.HQ.Hive-CM8-bul.srt";
    private String subtitleLanguageCode = "en";


    /**
     * Adds the file as a subtitle slave of the current media (type 0) and selects it (last
     * argument true). The "http" check picks a Uri or a path in the same way as the media loading
     * does.
     */
    private void loadSubtitleReplay(String path) {

        try {
            if(path.contains("http")) {
                player.addSlave(0,Uri.parse(path),true);
            }else{
                player.addSlave(0,path,true);
            }

        } catch (Exception e) {
            // Any failure is rethrown unchecked. Since handler calls this, the exception leaves
            // handleMessage on the main thread.
            throw new RuntimeException(e);
        }
    }


    /**
     * Runs on the app's executor at high priority. It asks the subtitle client for a file path
     * and, when that path is not empty, has handler load it into the player on the main thread.
     */
    private class subtitlesDownloadRunnable implements Runnable {
        String file_id = "";
        String file_name = "";

        private subtitlesDownloadRunnable(String file_id, String file_name) {
            this.file_id = file_id;
            this.file_name = file_name;
        }

        @Override
        public void run() {

            try {
               String path = subtitlesClass.subtitleLinkCreate(file_id, file_name, "srt", "0", "0", "0", "have");
                // An empty path means nothing could be fetched, and the player keeps its current
                // subtitles.
                if (path.isEmpty()) {
                    isUseOnlineSubtitle = false;
                } else {
                    isUseOnlineSubtitle = true;
                    subtitlesPath = path;
                    handler.sendEmptyMessage(REPLAY_WITH_ONLINE_SUBTITLE);
                }

            } catch (Exception g) {
            }
        }
    }


    /**
     * Lists the search results, one row per group. A click takes the group's first file, asks
     * before overwriting a stored copy of the same subtitle, and otherwise starts the download
     * straight away.
     */
    private void subtitleListDialogOnLineFind(Context context, String title, List<subtitles.subtitlesGroup> subtitlesGroupList) {

        subtitleListDialogOnLineFind = new AlertDialog.Builder(context, R.style.CustomDialog1).create();
        subtitleListDialogOnLineFind.show();

        View view = LayoutInflater.from(context).inflate(R.layout.player_subtitle_list_dialog, null);
        TextView titleTextView = view.findViewById(R.id.subtitleListDialogTitle);
        ListView listView = view.findViewById(R.id.subtitleListDialog);

        subtitleListAdapter adapter = new subtitleListAdapter(subtitlesGroupList, this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener((adapterView, view1, i, l) -> {
            try {
                String file_id = subtitlesGroupList.get(i).items.get(0).fileId;
                String file_name = subtitlesGroupList.get(i).items.get(0).fileName;
                // The chosen group's language code is kept in subtitleLanguageCode.
                subtitleLanguageCode = subtitlesGroupList.get(i).languageCode;

                //查找本地是否已有该字幕，有则询问是否覆盖，没有则下载
                String haveFilePath = findIsHaveLocalSubtitle();
                if (!haveFilePath.isEmpty()) {
                    overwriteDialog(getString(R.string.over_write_info), file_id, file_name, haveFilePath);
                } else {
                    MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new subtitlesDownloadRunnable(file_id, file_name)));
                    if (subtitleListDialogOnLineFind != null) {
                        subtitleListDialogOnLineFind.dismiss();
                    }
                }

            } catch (Exception e) {
            }
        });


        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Measures a freshly built first row to get the row height. Example: a 40 px row
                // and a 2 px divider give 42, so the selected row is scrolled to 126 px below the
                // top in 300 ms.
                View itemView = adapter.getView(0, null, listView);
                itemView.measure(0, 0);
                int itemHeight = itemView.getMeasuredHeight() + listView.getDividerHeight();
                listView.smoothScrollToPositionFromTop(position, itemHeight * 3, 300);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        backButton = view.findViewById(R.id.backButton);
        backButton.setOnClickListener((v) -> {
            if (subtitleListDialogOnLineFind != null) {
                subtitleListDialogOnLineFind.dismiss();
            }
        });

        listView.requestFocus();
        titleTextView.setText(title);
        subtitleListDialogOnLineFind.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {

            // Back on key-up closes the results and reopens the search dialog that led here. The
            // intent's "isSeasonOrMovie" extra picks the movie or the series form.
            if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                if (subtitleListDialogOnLineFind != null) {
                    subtitleListDialogOnLineFind.dismiss();
                }

                boolean isSeasonOrMovie = this.getIntent().getBooleanExtra("isSeasonOrMovie",false);
                if(!isSeasonOrMovie) {
                    if (conditionSearchDialogMovie != null) {
                        conditionSearchDialogMovie.show();
                    }
                }else {
                    if (conditionSearchDialogTvSeries != null) {
                        conditionSearchDialogTvSeries.show();
                    }
                }
            }
            return false;
        });
        Window window = subtitleListDialogOnLineFind.getWindow();
        window.setWindowAnimations(R.style.NullAnimationDialog);//动画效果
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        subtitleListDialogOnLineFind.getWindow().setContentView(view);
        subtitleListDialogOnLineFind.show();

    }

    AlertDialog languageChooseDialog;

    /**
     * Uses column 1 of each language row as the display name. setSubtitleLanguage later reads
     * column 0 of the same row as the code.
     */
    private void openSubtitleLanguageDialog(String[][] subtitleLanguage) {
        try {

            String[] lang = new String[subtitleLanguage.length];
            for (int i = 0; i < lang.length; i++) {
                lang[i] = subtitleLanguage[i][1];
            }
            languageChooseDialog(VlcMainActivity.this, getString(R.string.app_subtitle_language), lang);
        } catch (Exception e) {
        }
    }

    private void languageChooseDialog(Context context, String title, String[] subtitlesLanguage) {

        languageChooseDialog = new AlertDialog.Builder(context, R.style.CustomDialog1).create();
        languageChooseDialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.sort_list, null);
        TextView titleTextView = view.findViewById(R.id.title);
        ListView listview = view.findViewById(R.id.list_dialog);
        ((Button) view.findViewById(R.id.backButton)).setOnClickListener((v) -> {
            if (languageChooseDialog != null) {
                languageChooseDialog.dismiss();
            }
        });
        titleTextView.setText(title);
        // Selection and click both index into the languageArr field, while the rows shown come
        // from the parameter. Both come from the same array, so their positions line up.
        int selectedPosition = findSubtitleLanguagePosition(languageArr);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.sort_list_item, R.id.sort_list_item_tv, subtitlesLanguage);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener((adapterView, view1, i, l) -> {

            setSubtitleLanguage(i, languageArr);
            if (languageChooseDialog != null) {
                languageChooseDialog.dismiss();
            }

        });


        listview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                View itemView = adapter.getView(0, null, listview);
                itemView.measure(0, 0);
                int itemHeight = itemView.getMeasuredHeight() + listview.getDividerHeight();
                listview.smoothScrollToPositionFromTop(position, itemHeight * 3, 300);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        languageChooseDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            // Back on key-up returns to the subtitle track list, if one was opened before.
            if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                if (languageChooseDialog != null) {
                    languageChooseDialog.dismiss();
                }
                if (subtitleListDialog != null) {
                    subtitleListDialog.show();
                }

            }
            return false;
        });
        Window window = languageChooseDialog.getWindow();
        window.setWindowAnimations(R.style.NullAnimationDialog);//动画效果
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        languageChooseDialog.getWindow().setContentView(view);
        listview.requestFocus();
        listview.setSelection(selectedPosition);
        languageChooseDialog.show();

    }

    AlertDialog conditionSearchDialogMovie;
    AlertDialog conditionSearchDialogTvSeries;

    /**
     * Stores the picked code and name in the subtitle client, opens the search form through
     * handler, and saves the choice under a one-based index, i + 1.
     */
    private void setSubtitleLanguage(int i, String[][] languages) {
        String language = languages[i][0];
        String languageName = languages[i][1];
        subtitlesClass.setLanguage(language);
        subtitlesClass.setLanguageName(languageName);
        handler.sendEmptyMessage(OPEN_CONDITION_SEARCH_DIALOG);
        //保存语言设置
        MenuMainActivity.app.setSubtitleLanguage2(i + 1, languageName, language);

    }

    /**
     * Movie search form prefilled with the program name. Confirming it sets type "movie" and
     * searches on a worker thread. A non-empty result opens the results list through handler, and
     * an empty one shows a toast.
     */
    private void conditionSearchDialogMovie(String title, String movieName, String imbdId, String tmbdId) {

        conditionSearchDialogMovie = new AlertDialog.Builder(VlcMainActivity.this, R.style.CustomDialog1).create();
        EditText et = new EditText(VlcMainActivity.this);
        // AlertDialog lets the soft keyboard show only when its view can take text. So an EditText
        // is set before show() and then replaced by the real layout.
        conditionSearchDialogMovie.setView(et);
        conditionSearchDialogMovie.show();

        View view = LayoutInflater.from(VlcMainActivity.this).inflate(R.layout.subtitle_condition_search, null);

        TextView dialogTitle = view.findViewById(R.id.dialog_title);
        EditText subtitleSearchText = view.findViewById(R.id.subtitle_search_text);

        dialogTitle.setText(title);
        subtitleSearchText.setText(movieName);


        subtitleSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Acts only when an editor action comes with a key event, for example Enter.
                    // Actions without an event are ignored.
                    if (event != null) {
                        String suMovieName = subtitleSearchText.getText().toString().trim();
                        subtitlesClass.setSearchQuery(suMovieName);
                        // The IMDb and TMDb ids are cleared here, so only the typed name and the
                        // stored language narrow the search.
                        subtitlesClass.setImdbId("");
                        subtitlesClass.setTmdbId("");
                        subtitlesClass.setType("movie");  //movie 或 episode
                        //开启查找中对话框
                        handler.sendEmptyMessage(SUBTITLE_INFO_DIALOG);
                        new Thread(() -> {
                            String getResult;
                            try {
                                getResult = subtitlesClass.subtitleSearch(subtitlesClass.getSearchQuery(), subtitlesClass.getImdbId(), subtitlesClass.getTmdbId(), subtitlesClass.getMovieId(), subtitlesClass.getSeasonNumber(), subtitlesClass.getEpisodeNumber(), subtitlesClass.getLanguage(), subtitlesClass.getType(), subtitlesClass.getYear(), subtitlesClass.getOrderBy(), subtitlesClass.getOrderDirection());
                                subtitlesClass.subtitlesGroupList = subtitlesClass.subtitleSearchCreateList(getResult);
                                //关闭查找中对话框
                                if (searchingDialog != null) {
                                    searchingDialog.dismiss();
                                }

                                if (subtitlesClass.subtitlesGroupList.size() >= 1) {
                                    if (conditionSearchDialogMovie != null) {
                                        conditionSearchDialogMovie.dismiss();
                                    }
                                    handler.sendEmptyMessage(OPEN_SUBTITLE_FOUND_RESULT_DIALOG);
                                } else {
                                    handler.sendEmptyMessage(TOAST_INFORMATION_NOT_FOUND);

                                }

                            } catch (Exception e) {
                                //关闭查找中对话框
                                if (searchingDialog != null) {
                                    searchingDialog.dismiss();
                                }
                                if (conditionSearchDialogMovie != null) {
                                    conditionSearchDialogMovie.dismiss();
                                }
                            }

                        }).start();

                    }
                }
                // Returning false lets the default editor action run after this handling.
                return false;
            }
        });

        Button backButton = view.findViewById(R.id.backButton);
        backButton.setOnClickListener(v -> {
            if (conditionSearchDialogMovie != null) {
                conditionSearchDialogMovie.dismiss();
            }
        });


        conditionSearchDialogMovie.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                if (conditionSearchDialogMovie != null) {
                    conditionSearchDialogMovie.dismiss();
                }
                if (languageChooseDialog != null) {
                    languageChooseDialog.show();
                }
            }
            return false;
        });


        conditionSearchDialogMovie.getWindow().setContentView(view);
        conditionSearchDialogMovie.show();
        subtitleSearchText.requestFocus();
    }

    /**
     * Kept as fields because handler's SEARCH_SEASON_FOCUS_ENABLE case makes them focusable again
     * after a search from the name field.
     */
    EditText subtitleSearchSeason, subtitleSearchEpisode;

    /**
     * Series search form with name, season and episode fields. Pressing the editor action in any
     * of the three reads all three fields, sets type "episode" and runs the same search on a
     * worker thread.
     */
    private void conditionSearchDialogTvSeries(String title, String movieName, String season, String episode) {

        conditionSearchDialogTvSeries = new AlertDialog.Builder(VlcMainActivity.this, R.style.CustomDialog1).create();
        EditText et = new EditText(VlcMainActivity.this);
        conditionSearchDialogTvSeries.setView(et);
        conditionSearchDialogTvSeries.show();

        View view = LayoutInflater.from(VlcMainActivity.this).inflate(R.layout.subtitle_condition_search_tv, null);

        TextView dialogTitle = view.findViewById(R.id.dialog_title);
        EditText subtitleSearchText = view.findViewById(R.id.subtitle_search_text);
        subtitleSearchSeason = view.findViewById(R.id.subtitle_search_season);
        subtitleSearchEpisode = view.findViewById(R.id.subtitle_search_episode);


        dialogTitle.setText(title);
        subtitleSearchText.setText(movieName);
        subtitleSearchSeason.setText(season);
        subtitleSearchEpisode.setText(episode);



        subtitleSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event != null) {
                        String suMovieName = subtitleSearchText.getText().toString().trim();
                        String suSeason = subtitleSearchSeason.getText().toString().trim();
                        String suEpisode = subtitleSearchEpisode.getText().toString().trim();
                        subtitlesClass.setSearchQuery(suMovieName);
                        subtitlesClass.setSeasonNumber(suSeason);
                        subtitlesClass.setEpisodeNumber(suEpisode);
                        subtitlesClass.setType("episode");  //movie 或 episode
                        //开启查找中对话框
                        handler.sendEmptyMessage(SUBTITLE_INFO_DIALOG);
                        // During a search started from the name field, season and episode cannot
                        // take focus. The worker sends SEARCH_SEASON_FOCUS_ENABLE on success; on
                        // an exception the dialog closes instead.
                        subtitleSearchSeason.setFocusable(false);
                        subtitleSearchEpisode.setFocusable(false);
                        new Thread(() -> {
                            String getResult;
                            try {
                                getResult = subtitlesClass.subtitleSearch(subtitlesClass.getSearchQuery(), "", "", subtitlesClass.getMovieId(), subtitlesClass.getSeasonNumber(), subtitlesClass.getEpisodeNumber(), subtitlesClass.getLanguage(), subtitlesClass.getType(), subtitlesClass.getYear(), subtitlesClass.getOrderBy(), subtitlesClass.getOrderDirection());
                                subtitlesClass.subtitlesGroupList = subtitlesClass.subtitleSearchCreateList(getResult);
                                //关闭查找中对话框
                                if (searchingDialog != null) {
                                    searchingDialog.dismiss();
                                }

                                if (subtitlesClass.subtitlesGroupList.size() >= 1) {

                                    if (conditionSearchDialogTvSeries != null) {
                                        conditionSearchDialogTvSeries.dismiss();
                                    }
                                    handler.sendEmptyMessage(OPEN_SUBTITLE_FOUND_RESULT_DIALOG);
                                } else {
                                    handler.sendEmptyMessage(TOAST_INFORMATION_NOT_FOUND);

                                }
                                handler.sendEmptyMessage(SEARCH_SEASON_FOCUS_ENABLE);
                            } catch (Exception e) {
                                //关闭查找中对话框
                                if (searchingDialog != null) {
                                    searchingDialog.dismiss();
                                }
                                if (conditionSearchDialogTvSeries != null) {
                                    conditionSearchDialogTvSeries.dismiss();
                                }
                            }

                        }).start();

                    }
                }
                return false;
            }
        });

        // Same search as from the name field, except that season and episode focus is not changed.
        subtitleSearchSeason.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event != null) {
                        String suMovieName = subtitleSearchText.getText().toString().trim();
                        String suSeason = subtitleSearchSeason.getText().toString().trim();
                        String suEpisode = subtitleSearchEpisode.getText().toString().trim();
                        subtitlesClass.setSearchQuery(suMovieName);
                        subtitlesClass.setSeasonNumber(suSeason);
                        subtitlesClass.setEpisodeNumber(suEpisode);
                        subtitlesClass.setType("episode");  //movie 或 episode
                        //开启查找中对话框
                        handler.sendEmptyMessage(SUBTITLE_INFO_DIALOG);

                        new Thread(() -> {
                            String getResult;
                            try {
                                getResult = subtitlesClass.subtitleSearch(subtitlesClass.getSearchQuery(), "", "", subtitlesClass.getMovieId(), subtitlesClass.getSeasonNumber(), subtitlesClass.getEpisodeNumber(), subtitlesClass.getLanguage(), subtitlesClass.getType(), subtitlesClass.getYear(), subtitlesClass.getOrderBy(), subtitlesClass.getOrderDirection());
                                subtitlesClass.subtitlesGroupList = subtitlesClass.subtitleSearchCreateList(getResult);
                                //关闭查找中对话框
                                if (searchingDialog != null) {
                                    searchingDialog.dismiss();
                                }

                                if (subtitlesClass.subtitlesGroupList.size() >= 1) {

                                    if (conditionSearchDialogTvSeries != null) {
                                        conditionSearchDialogTvSeries.dismiss();
                                    }
                                    handler.sendEmptyMessage(OPEN_SUBTITLE_FOUND_RESULT_DIALOG);
                                } else {
                                    handler.sendEmptyMessage(TOAST_INFORMATION_NOT_FOUND);

                                }

                            } catch (Exception e) {
                                //关闭查找中对话框
                                if (searchingDialog != null) {
                                    searchingDialog.dismiss();
                                }
                                if (conditionSearchDialogTvSeries != null) {
                                    conditionSearchDialogTvSeries.dismiss();
                                }
                            }

                        }).start();

                    }
                }
                return false;
            }
        });

        // Same search again, started from the episode field, with no change to focus either.
        subtitleSearchEpisode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event != null) {
                        String suMovieName = subtitleSearchText.getText().toString().trim();
                        String suSeason = subtitleSearchSeason.getText().toString().trim();
                        String suEpisode = subtitleSearchEpisode.getText().toString().trim();
                        subtitlesClass.setSearchQuery(suMovieName);
                        subtitlesClass.setSeasonNumber(suSeason);
                        subtitlesClass.setEpisodeNumber(suEpisode);
                        subtitlesClass.setType("episode");  //movie 或 episode
                        //开启查找中对话框
                        handler.sendEmptyMessage(SUBTITLE_INFO_DIALOG);

                        new Thread(() -> {
                            String getResult;
                            try {
                                getResult = subtitlesClass.subtitleSearch(subtitlesClass.getSearchQuery(), "", "", subtitlesClass.getMovieId(), subtitlesClass.getSeasonNumber(), subtitlesClass.getEpisodeNumber(), subtitlesClass.getLanguage(), subtitlesClass.getType(), subtitlesClass.getYear(), subtitlesClass.getOrderBy(), subtitlesClass.getOrderDirection());
                                subtitlesClass.subtitlesGroupList = subtitlesClass.subtitleSearchCreateList(getResult);
                                //关闭查找中对话框
                                if (searchingDialog != null) {
                                    searchingDialog.dismiss();
                                }

                                if (subtitlesClass.subtitlesGroupList.size() >= 1) {
                                    if (conditionSearchDialogTvSeries != null) {
                                        conditionSearchDialogTvSeries.dismiss();
                                    }
                                    handler.sendEmptyMessage(OPEN_SUBTITLE_FOUND_RESULT_DIALOG);
                                } else {
                                    handler.sendEmptyMessage(TOAST_INFORMATION_NOT_FOUND);

                                }

                            } catch (Exception e) {
                                //关闭查找中对话框
                                if (searchingDialog != null) {
                                    searchingDialog.dismiss();
                                }
                                if (conditionSearchDialogTvSeries != null) {
                                    conditionSearchDialogTvSeries.dismiss();
                                }
                            }

                        }).start();

                    }
                }
                return false;
            }
        });


        Button backButton = view.findViewById(R.id.backButton);
        backButton.setOnClickListener(v -> {
            if (conditionSearchDialogTvSeries != null) {
                conditionSearchDialogTvSeries.dismiss();
            }
        });


        // Back on key-up closes the form and returns to the language list.
        conditionSearchDialogTvSeries.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                if (conditionSearchDialogTvSeries != null) {
                    conditionSearchDialogTvSeries.dismiss();
                }
                if (languageChooseDialog != null) {
                    languageChooseDialog.show();
                }
            }
            return false;
        });

        conditionSearchDialogTvSeries.getWindow().setContentView(view);
        conditionSearchDialogTvSeries.show();
        subtitleSearchText.requestFocus();
    }


    private static final int UPDATE_EPISODE_NAME = 13;
    private static final int TOAST_INFORMATION_NOT_FOUND = 11;
    private static final int SEARCH_SEASON_FOCUS_ENABLE = 16;
    private static final int SUBTITLE_INFO_DIALOG = 7;
    private static final int TOAST_INFORMATION_LOGIN_ERROR = 9;
    private static final int TOAST_INFORMATION_LOGIN_OK = 10;
    private static final int UPDATE_SUBTITLE_DISPLAY = 3;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread. Every case here therefore runs on the UI thread, however the
     * message was sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REPLAY_WITH_ONLINE_SUBTITLE:
                    loadSubtitleReplay(subtitlesPath);
                    break;

                case SUBTITLE_INFO_DIALOG:
                    searchingDialog("Searching");
                    break;
                case SEARCH_SEASON_FOCUS_ENABLE:
                    subtitleSearchSeason.setFocusable(true);
                    subtitleSearchEpisode.setFocusable(true);
                    break;
                case UPDATE_SUBTITLE_DISPLAY:
                    updateSubtitleDisplay();
                    break;
                // Handles code 13 only when it is sent to this handler. createLinkAndPlay sends
                // its update to the controller's handler instead.
                case UPDATE_EPISODE_NAME:
                    TextView curEpisodeInfo = findViewById(R.id.seasonName);
                    curEpisodeInfo.setText(Xtv.categoryName + "   " + Xtv.EpisodeName);
                    break;
                case OPEN_SUBTITLE_LANGUAGE_DIALOG:
                    openSubtitleLanguageDialog(languageArr);
                    break;
                // Closes the "Searching" popup, in case the worker has not done so already, and
                // then opens the results titled with the chosen language name.
                case OPEN_SUBTITLE_FOUND_RESULT_DIALOG:
                    if (searchingDialog != null) {
                        searchingDialog.dismiss();
                    }
                    String titleText = "Online Subtitles > " + subtitlesClass.getLanguageName() + " > Results";
                    subtitleListDialogOnLineFind(VlcMainActivity.this, titleText, subtitlesClass.subtitlesGroupList);
                    break;
                case OPEN_CONDITION_SEARCH_DIALOG:
                    String titleText0 = "Online Subtitles > " + subtitlesClass.getLanguageName() + " > Search";
                    String prgName = VlcMainActivity.this.getIntent().getStringExtra("prgname");
                    // The "isSeasonOrMovie" extra chooses between the movie form, which gets the
                    // intent's ids, and the series form, which gets the stored season and episode.
                    boolean isSeasonOrMovie = VlcMainActivity.this.getIntent().getBooleanExtra("isSeasonOrMovie",false);

                    if(!isSeasonOrMovie) {
                        String imdbId0 = VlcMainActivity.this.getIntent().getStringExtra("imdb_id");
                        String tmdbId0 = VlcMainActivity.this.getIntent().getStringExtra("tmdb_id");
                        conditionSearchDialogMovie(titleText0, prgName, imdbId0, tmdbId0);
                    } else {
                        conditionSearchDialogTvSeries(titleText0, prgName, Xtv.programSeasonNumber, Xtv.programEpisodeNumber);
                    }

                    break;
                case OPEN_SIGN_IN_DIALOG:
                    signInDialog();
                    break;

                case TOAST_INFORMATION_LOGIN_ERROR:
                    Toast.makeText(VlcMainActivity.this.getApplicationContext(), "Login  error!", Toast.LENGTH_LONG).show();
                    break;
                case TOAST_INFORMATION_LOGIN_OK:
                    Toast.makeText(VlcMainActivity.this.getApplicationContext(), "Login  succeeded!", Toast.LENGTH_LONG).show();
                    break;
                case TOAST_INFORMATION_NOT_FOUND:
                    Toast.makeText(VlcMainActivity.this.getApplicationContext(), "No subtitles found", Toast.LENGTH_LONG).show();
                    break;
                case LOGIN_AUTHENTICATION:
                    UserLoginAuthentication();
                    break;
                case FIND_LOCAL_SUBTITLE:
                    final Intent intent0 = new Intent(VlcMainActivity.this, FileListActivity.class);
                    // Opens the file browser at "/mnt/media_rw". Its result arrives in
                    // onActivityResult under the LOGIN_AUTHENTICATION request code.
                    intent0.putExtra("path", "/mnt/media_rw");
                    startActivityForResult(intent0, LOGIN_AUTHENTICATION);

                    break;


            }
        }
    };


    /**
     * Form for the subtitle account, prefilled with the stored values. The one button signs out
     * when a login is saved and signs in otherwise.
     */
    private void signInDialog() {

        AlertDialog dialog = new AlertDialog.Builder(VlcMainActivity.this, R.style.CustomDialog1).create();
        EditText et = new EditText(VlcMainActivity.this);
        dialog.setView(et);
        dialog.show();

        View view = LayoutInflater.from(VlcMainActivity.this).inflate(R.layout.sign_in, null);
        TextView titleTextView = view.findViewById(R.id.dialog_sign_in_title);
        TextView tvInfo = view.findViewById(R.id.sign_information_t);

        EditText userId = view.findViewById(R.id.user_id);
        EditText userPassword = view.findViewById(R.id.user_password);
        EditText userApiKey = view.findViewById(R.id.user_apikey);

        TextView tvSignIn = view.findViewById(R.id.button_sign_in);

        String user_id0 = MenuMainActivity.app.readSubtitleUserId();
        String password = MenuMainActivity.app.readSubtitleUserPassword();
        String apikey = MenuMainActivity.app.readSubtitleApiKey();

        boolean isLoginSaved = MenuMainActivity.app.readSubtitleAccountLoginSaved();

        titleTextView.setText(getString(R.string.sign_in_online_subtitles));
        // The button text follows the saved login flag read when the dialog opens, not
        // isSubtitleAccountLogin.
        if (isLoginSaved) {
            tvSignIn.setText(getString(R.string.sign_out_t));
        } else {
            tvSignIn.setText(getString(R.string.sign_in_t));

        }

        userId.setText(user_id0);
        userPassword.setText(password);
        userApiKey.setText(apikey);

        Button backButton = view.findViewById(R.id.backButton);
        backButton.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });

        Button cancleButton = view.findViewById(R.id.button_cancel);
        cancleButton.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });

        Button signInOut = view.findViewById(R.id.button_sign_in);
        signInOut.setOnClickListener(v -> {

            String suUserId = userId.getText().toString().trim();
            String suPassword = userPassword.getText().toString().trim();
            String suApiKey = userApiKey.getText().toString().trim();

            tvInfo.setTextColor(0xfffafbfb); //登录状态显示文字白色;
            tvInfo.setText("");

            // The typed values are stored before any login, because subtitleUserLogin reads the
            // account back from storage rather than from these fields.
            MenuMainActivity.app.setSubtitleUserId(suUserId);
            MenuMainActivity.app.setSubtitleUserPassword(suPassword);
            MenuMainActivity.app.setSubtitleApiKey(suApiKey);
            MenuMainActivity.app.saveGlobalSpData();

            // Signing out clears only the stored password and the login flags. The user id and API
            // key stay saved.
            if (MenuMainActivity.app.readSubtitleAccountLoginSaved()) {
                runOnUiThread(() -> {
                    tvSignIn.setText(getString(R.string.sign_in_t));

                    userPassword.setText("");
                    MenuMainActivity.app.setSubtitleUserPassword("");
                    MenuMainActivity.app.setSubtitleAccountLogin(false);
                    MenuMainActivity.app.saveGlobalSpData();
                    isSubtitleAccountLogin = false;
                });

            } else {
                // The login runs on a worker thread, which shows its state through runOnUiThread;
                // success opens the language list through handler.
                new Thread(() -> {
                    //账户登录
                    runOnUiThread(() -> tvInfo.setText(getString(R.string.subtitle_login_ing))); //正在登录
                    if (subtitleUserLogin()) {
                        runOnUiThread(() -> tvInfo.setTextColor(0xff1b5e20)); //登录状态显示为文字绿色;
                        runOnUiThread(() -> tvSignIn.setText(getString(R.string.sign_out_t)));
                        runOnUiThread(() -> tvInfo.setText(getString(R.string.subtitle_login_ok) + "")); //登录成功
                        MenuMainActivity.app.setSubtitleAccountLogin(true);

                        // After a successful login the language list opens through handler, and
                        // this form is closed from the worker thread.
                        handler.sendEmptyMessage(OPEN_SUBTITLE_LANGUAGE_DIALOG);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    } else {
                        runOnUiThread(() -> tvInfo.setTextColor(0xffd50000)); //登录状态显示为文字红色;
                        runOnUiThread(() -> tvInfo.setText(getString(R.string.subtitle_login_error))); //登录失败
                        MenuMainActivity.app.setSubtitleAccountLogin(false);
                    }
                    MenuMainActivity.app.saveGlobalSpData();

                }).start();

            }


        });

        userId.requestFocus();
        dialog.getWindow().setContentView(view);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);


    }

    private Dialog searchingDialog;

    /**
     * Builds a new "Searching" popup on each call. The field points at the newest one, which is
     * the popup the search workers and handler dismiss.
     */
    private void searchingDialog(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(VlcMainActivity.this, R.style.dialog);
        View view = LayoutInflater.from(VlcMainActivity.this).inflate(R.layout.subtile_search, null);
        TextView textView = view.findViewById(R.id.titleSearching);
        textView.setText(title);
        searchingDialog = builder.create();
        searchingDialog.show();
        searchingDialog.getWindow().setContentView(view);
    }


    /**
     * Returns the row whose display name, in column 1, equals the saved subtitle language. Without
     * a match, or if anything throws, it returns 0.
     */
    private int findSubtitleLanguagePosition(String[][] language) {

        int languageNameIndex = 0;
        try {
            String language0 = MenuMainActivity.app.readSubtitleLanguage();
            for (int i = 0; i < language.length; i++) {
                if (language0.equals(language[i][1])) {
                    languageNameIndex = i;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return languageNameIndex;
    }


    /**
     * Looks in Xtv.storageDirectory for a subtitle already saved for this program and returns its
     * absolute path, or "" if there is none. It also marks that a subtitle is available when it
     * finds one.
     */
    public String findIsHaveLocalSubtitle() {  //查找本地是否存在相同字幕文件
        String filePath = "";
        try {
            String prgName = this.getIntent().getStringExtra("prgname");

            String fileName = "";
            if (!Xtv.isSeason) {  //电影命名
                // Example: a movie named "Foo" gives "subtitleMovie.name.Foo" before special
                // characters are replaced. A series also appends ".season.<n>.episode.<m>".
                fileName = "subtitleMovie." + "name." + prgName;
            } else {  //连续剧
                fileName = "subtitleEpisode." + "name." + prgName + "." + "season." + Xtv.programSeasonNumber + "." + "episode." + Xtv.programEpisodeNumber;
            }
            fileName = MenuMainActivity.app.replaceSpecialCharacters(fileName);

            File dirFile = new File(Xtv.storageDirectory);
            if (!dirFile.exists() || !dirFile.isDirectory()) {
                return filePath;
            }
            File dirFiles[] = dirFile.listFiles();
            for (int a = 0; a < dirFiles.length; a++) {
                String nameDir = dirFiles[a].getName();
                String path = dirFiles[a].getAbsolutePath();
                // The key only has to appear somewhere in the file name. The first match in
                // listFiles order is returned.
                if (nameDir.indexOf(fileName) != -1) {  //文件名称是否相同
                    filePath = path;
                    Log.e("test is Have file  ", filePath);
                    isUseOnlineSubtitle = true;
                    return filePath;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return filePath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data0) {
        super.onActivityResult(requestCode, resultCode, data0);
        if (requestCode == LOGIN_AUTHENTICATION) {
            try {
                // Backing out of the browser gives null data, and the exception from that is
                // caught, so the player is left unchanged.
                subtitlesPath = data0.getStringExtra("path");
                if (!subtitlesPath.isEmpty()) {
                    isUseOnlineSubtitle = true;
                    handler.sendEmptyMessage(REPLAY_WITH_ONLINE_SUBTITLE);
                } else {
                    isUseOnlineSubtitle = false;
                }

            } catch (Exception e) {
            }
        }

    }


    /**
     * Asks whether to replace a subtitle already stored. Confirming deletes the old file, ignoring
     * whether the delete worked, closes the results and starts the download. Cancel only closes.
     */
    private void overwriteDialog(String msg, String file_id, String file_name, String haveFilePath) {

        Dialog dialog = new Dialog(VlcMainActivity.this, R.style.Translucent_NoTitle);
        View view = LayoutInflater.from(VlcMainActivity.this).inflate(R.layout.overwrite_dialog, null);
        TextView displayTextView = view.findViewById(R.id.displayTextView);
        Button okButton = view.findViewById(R.id.exit_dialog_ok);
        Button cancleButton = view.findViewById(R.id.exit_dialog_cancle);
        displayTextView.setText(msg);

        okButton.setOnClickListener(v -> {

            try {
                if (!haveFilePath.isEmpty()) {
                    new File(haveFilePath).delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (subtitleListDialogOnLineFind != null) {
                    subtitleListDialogOnLineFind.dismiss();
                }
                MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new subtitlesDownloadRunnable(file_id, file_name)));

            } catch (Exception e) {
            }


            if (dialog != null) {
                dialog.dismiss();
            }
        });

        cancleButton.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }


    private void updateSubtitleDisplay() {

    }


    /**
     * Small popup showing the direction and speed after a rate change. A background thread sends a
     * dismiss message to mHandler every 1200 ms while flag is true, so the popup closes after
     * about 1.2 s.
     */
    public class MyDialog {
        Dialog dialog;
        private int FLAG_DISMISS = 1;
        private boolean flag = true;
        private Thread mThread = new Thread() {
            @Override
            public void run() {
                super.run();
                while (flag) {
                    try {
                        Thread.sleep(1200);
                        Message message = mHandler.obtainMessage();
                        message.what = FLAG_DISMISS;
                        mHandler.sendMessage(message);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // dismiss() clears flag, so the loop ends after its current sleep.
                if (msg.what == FLAG_DISMISS) {
                    dismiss();
                }
            }
        };

        public MyDialog(Context context, boolean isForward, float rate) {

            dialog = new Dialog(context, R.style.CustomDialog1);
            View view = LayoutInflater.from(context).inflate(R.layout.play_speed_dialog, null);
            TextView displayTextView = view.findViewById(R.id.displayText1);
            ImageView fastForwardIcon = view.findViewById(R.id.fastforward_icon);
            ImageView rewindIcon = view.findViewById(R.id.rewind_icon);

            if (isForward) {
                fastForwardIcon.setVisibility(View.VISIBLE);
                rewindIcon.setVisibility(View.GONE);
            } else {
                fastForwardIcon.setVisibility(View.GONE);
                rewindIcon.setVisibility(View.VISIBLE);

            }
            displayTextView.setText("x  " + floatToFenShu(rate));

            dialog.setContentView(view);
            dialog.show();
            mThread.start();

        }

        public void dismiss() {
            dialog.dismiss();
            flag = false;
        }

        /**
         * Maps only 4, 2, 1 and 0.5 to text. These values are exact in binary, so comparing with
         * == matches them. Any other rate gives "", so a rate of 1.5 shows just "x  ".
         */
        private String floatToFenShu(float a) {
            String bs = "";
            if (a == 4.0) {
                bs = "4";
            } else if (a == 2.0) {
                bs = "2";
            } else if (a == 1.0) {
                bs = "1";
            } else if (a == 0.5) {
                bs = "0.5";
            }
            return bs;
        }


    }






}
