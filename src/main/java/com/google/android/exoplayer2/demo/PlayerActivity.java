/*
 * Plays one media link full screen with ExoPlayer and maps remote keys to pause, seek and leave.
 * onCreate builds the player through the static createPlayer and passes the activity itself as the
 * listener, so each batch of player events rewrites the state line through stateText. The static
 * helpers keep no state, so other screens can call them too: play swaps the media item and
 * prepares it, and releasePlayer detaches the view before it releases. The player is released on
 * BACK, which then nulls the field, or in onDestroy.
 */
package com.google.android.exoplayer2.demo;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * The ExoPlayer player. It plays the intent's data, a portal's link or a recording's file path,
 * and ends with result 60 on BACK.
 */
public class PlayerActivity extends Activity implements Player.Listener {

    /**
     * Null after BACK has released it; onDestroy then passes null, which releasePlayer skips.
     */
    ExoPlayer player;
    private PlayerView playerView;
    private TextView stateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity);
        playerView = findViewById(R.id.player_view);
        stateText = findViewById(R.id.playerState);
        // Without this extra the title keeps the text the layout gives it.
        String name = getIntent().getStringExtra("prgname");
        if (name != null) {
            ((TextView) findViewById(R.id.playerTitle)).setText(name);
        }
        player = createPlayer(this, playerView, getIntent().getData(), this);
    }

    /** A player drawn on the view, playing the link as soon as it is ready, reporting to the listener. */
    public static ExoPlayer createPlayer(Context context, PlayerView view, Uri link, Player.Listener listener) {
        ExoPlayer player = new ExoPlayer.Builder(context).build();
        view.setPlayer(player);
        player.addListener(listener);
        // play runs before the player is returned, so the caller needs no further call to start
        // playback.
        play(player, link);
        return player;
    }

    /** Replaces what the player plays with the link. */
    public static void play(ExoPlayer player, Uri link) {
        player.setMediaItem(MediaItem.fromUri(link));
        // Because playWhenReady is set before prepare, playback starts by itself once the player
        // reaches the ready state.
        player.setPlayWhenReady(true);
        player.prepare();
    }

    public static void releasePlayer(PlayerView view, ExoPlayer player) {
        if (player != null) {
            // The view is cleared first so it does not keep a player that is about to be released.
            view.setPlayer(null);
            player.release();
        }
    }

    /** The text for a player state, or for an error when there is one. */
    public static String stateText(Context context, Player player) {
        PlaybackException error = player.getPlayerError();
        // An error comes before any state, so a failed stream shows its error code name instead of
        // idle or buffering text.
        if (error != null) {
            return context.getString(R.string.player_error, error.getErrorCodeName());
        }
        switch (player.getPlaybackState()) {
            case Player.STATE_BUFFERING:
                return context.getString(R.string.player_buffering);
            case Player.STATE_ENDED:
                return context.getString(R.string.player_ended);
            case Player.STATE_READY:
                return context.getString(player.getPlayWhenReady() ? R.string.playing : R.string.player_paused);
            // STATE_IDLE without an error comes here and empties the line.
            default:
                return "";
        }
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
        // onEvents fires once for each batch of changes, so the line follows every state,
        // play/pause and error change.
        stateText.setText(stateText(this, player));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key-up events go to the default handling, so each action runs once per press, though a
        // held key repeats ACTION_DOWN.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                player.setPlayWhenReady(!player.getPlayWhenReady());
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Goes back 10 s, clamped at 0: at 4000 ms the target would be -6000, so it seeks
                // to 0.
                player.seekTo(Math.max(0, player.getCurrentPosition() - 10000));
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Goes forward 10 s; no upper bound is computed here.
                player.seekTo(player.getCurrentPosition() + 10000);
                return true;
            case KeyEvent.KEYCODE_BACK:
                releasePlayer(playerView, player);
                // Nulled so that onDestroy does not release the player a second time.
                player = null;
                setResult(60);
                finish();
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onDestroy() {
        // Covers every exit other than BACK; after BACK the field is null and this does nothing.
        releasePlayer(playerView, player);
        super.onDestroy();
    }
}
