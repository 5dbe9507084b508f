/*
 * Shows an on-screen playback controller for remote-driven video, inflates it into an anchor view
 * group and binds its buttons, keys and seek bar to a MediaPlayerControl. show adds the bar to the
 * anchor, starts a once-a-second refresh of the 0–1000 progress bar and the time labels (message 2
 * on mainHandler) and schedules an auto-hide (message 1); hide removes it. Seeks from dragging and
 * from the skip buttons are held back by a Timer and run 2 seconds after the last input, posted
 * back through handler. When Xtv.tvType is not 1 and Xtv.isSeason is set, a horizontal episode row
 * is shown; previous/next, media keys and row clicks change Xtv.cEpisodePosition and call
 * createLinkAndPlay. setAnchorView must run before show, because it inflates the layout and wires
 * the views.
 */
package com.google.android.exoplayer2.demo.vlc;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.vod.adapter.RecyclerAdapterTvListInPlayer;
import com.google.android.exoplayer2.demo.vod.widget.RecyclerViewTvListInPlayer;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A FrameLayout that holds one inflated controller layout and is itself added to and removed from
 * mainAnchor to show and hide it.
 */
public class VideControllerVLC extends FrameLayout {
    /**
     * The player side this controller drives. Positions and durations are treated as milliseconds:
     * stringForTime divides them by 1000 and the skip steps are 10000 each. The dialog methods get
     * the context and title from the controller.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(long pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        void audioTrackListDialog(Context context, String title);

        void setAudioName(String[] name, int[] id);

        void setSubName(String[] name, int[] id);

        void changeSub(int id);

        void changeAudio(int id);

        void rateSetting(boolean isForward, float rate);

        void aspectRatioDialog(Context context, String title, String[] aspectRatio);

        void subtitleEncodingDialog(Context context, String title);

        void subtitleListDialog(Context context, String title);

        void feedBackDialog(Context context, String title);

        void createLinkAndPlay(int episodePosition);

        void aspectRatioChoose();

        void finishLayout();

        boolean isLanguageChangePosible();

        boolean isSubtitulabe();

        int audioLenght();

        int subLenght();

        boolean startRecord(String text);

        boolean stopRecord(String text);

        void informationDialog(Context context, String title);

    }

    private MediaPlayerControl mediaPlayer;
    private Context mainContext;
    private ImageView pause, backForward, fastForward, exo_next, exo_prev;
    private ProgressBar progressBar;
    private TextView endTime, currentTime;
    /**
     * True while this view is added to mainAnchor. It stops show from adding the view twice and it
     * is one of the conditions the refresh loop checks before it posts again.
     */
    private boolean mainShowing;
    /**
     * Set during a seek bar drag so that setProgress and the refresh loop do not overwrite the
     * thumb the user is moving.
     */
    private boolean mainDragging;
    private boolean mUseFastForward;
    /**
     * Set only by the XML constructor; then initControllerView leaves rewind/fast-forward
     * visibility as the layout defines it, and mUseFastForward is not applied.
     */
    private boolean mFromXml;
    /**
     * Parent that show adds this view to; while it is null, show adds nothing and hide returns at
     * once.
     */
    private ViewGroup mainAnchor;
    /**
     * Root of the inflated controller layout, set by makeControllerView. It stays null until
     * setAnchorView runs, so onFinishInflate skips the wiring for XML-built controllers.
     */
    private View LayoutController;
    /**
     * what 2 runs the progress refresh and what 1 hides the controller; see MessageHandler.
     */
    public Handler mainHandler = new MessageHandler(this);
    private StaggeredGridLayoutManager mLayoutManager;
    private RecyclerViewTvListInPlayer episodeRecyclerView;
    private RecyclerAdapterTvListInPlayer episodeRecyclerAdapter;
    /**
     * Timer of the seek that is waiting to run; replaced, and the old one cancelled, on every
     * delaySeekTo.
     */
    private Timer seekTimer;
    /**
     * Message codes for handler: episode label refresh, episode row only, and episode row plus
     * list panel.
     */
    final int  UPDATE_EPISODE_NAME=0;
    final int  update_list0=1;
    final int  update_list1=2;
    /**
     * Count of skip presses since the last delayed seek ran; each press moves one more 10 s step
     * from the position the player still reports. Example: at 60000 ms, three quick rewind presses
     * preview 50000, then 40000, then 30000, and only 30000 is sought.
     */
    int pressTimes = 0;
    /**
     * Holds the controller through a WeakReference, so delayed messages in the queue do not keep
     * the view from being garbage collected.
     */
    public static class MessageHandler extends Handler {
        private final WeakReference<VideControllerVLC> mView;

        MessageHandler(VideControllerVLC view) {
            mView = new WeakReference<VideControllerVLC>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VideControllerVLC view = mView.get();
            // Messages that arrive after the view is collected, or before a player is set, are
            // dropped.
            if (view == null || view.mediaPlayer == null) {
                return;
            }

            int pos;
            switch (msg.what) {
                // Refresh tick. It posts itself again only while the bar is shown, not dragged and
                // playing, so the loop ends by itself on pause; show starts it again. The delay
                // lines the next tick up with the next whole second: pos 12345 gives 1000 - 345 =
                // 655 ms, so the next tick falls near 13000.
                case 2:
                    if (!view.mainDragging && view.mainShowing && view.mediaPlayer.isPlaying()) {
                        pos = view.setProgress();
                        msg = obtainMessage(2);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                // Auto-hide, scheduled by removeTiming.
                case 1:
                    view.hide();
                    break;
            }
        }
    }

    /**
     * Can be called before or after setAnchorView; the play/pause icon is set only if the layout
     * already exists.
     */
    public void setMediaPlayer(MediaPlayerControl player) {
        mediaPlayer = player;
        updatePlayingButton();
    }

    /**
     * Null-checked icon update: the pause drawable while playing, the play drawable otherwise.
     */
    private void updatePlayingButton() {
        if (LayoutController == null || pause == null || mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            ((ImageView) LayoutController.findViewById(R.id.exo_pause)).setImageResource(R.drawable.lb_ic_pause);
        } else {
            ((ImageView) LayoutController.findViewById(R.id.exo_pause)).setImageResource(R.drawable.lb_ic_play);
        }

    }

    /**
     * For an XML-built controller LayoutController is still null here, so the wiring waits for
     * setAnchorView.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (LayoutController != null) {
            initControllerView();
        }
    }

    /**
     * XML constructor: fast-forward is enabled and mFromXml is set, so the layout keeps control of
     * rewind/fast-forward visibility.
     */
    public VideControllerVLC(Context context, AttributeSet attrs) {
        super(context, attrs);

        mainContext = context;
        mUseFastForward = true;
        mFromXml = true;
    }

    /**
     * Code constructor; useFastForward decides whether rewind and fast-forward are shown or GONE.
     */
    public VideControllerVLC(Context context, boolean useFastForward) {
        super(context);
        mainContext = context;
        mUseFastForward = useFastForward;
    }

    public VideControllerVLC(Context context) {
        this(context, true);
        mainContext = context;
    }

    /**
     * Looks up every control in LayoutController and wires it, so LayoutController must be
     * inflated first. The seven setting buttons and their labels are used without null checks, so
     * the layout must contain them.
     */
    private void initControllerView() {
        Button audioButton = LayoutController.findViewById(R.id.audioSetButton);
        Button lanButton = LayoutController.findViewById(R.id.lanSetButton);
        Button fblButton = LayoutController.findViewById(R.id.fblSetButton);
        Button sdButton = LayoutController.findViewById(R.id.sdSetButton);
        Button jpButton = LayoutController.findViewById(R.id.jpSetButton);
        Button ifButton = LayoutController.findViewById(R.id.ifSetButton);
        Button gthButton = LayoutController.findViewById(R.id.gthSetButton);

        TextView audioButtonText = LayoutController.findViewById(R.id.audioSetButtonText);
        TextView lanButtonText = LayoutController.findViewById(R.id.lanSetButtonText);
        TextView fblButtonText = LayoutController.findViewById(R.id.fblSetButtonText);
        TextView sdButtonText = LayoutController.findViewById(R.id.sdSetButtonText);
        TextView jpButtonText = LayoutController.findViewById(R.id.jpSetButtonText);
        TextView ifButtonText = LayoutController.findViewById(R.id.ifSetButtonText);
        TextView gthButtonText = LayoutController.findViewById(R.id.gthSetButtonText);

        // The lambdas read mediaPlayer when clicked, so a player must be set before any of these
        // buttons is pressed.
        audioButton.setOnClickListener(v -> mediaPlayer.audioTrackListDialog(getContext(), "Audio Track"));
        lanButton.setOnClickListener(v -> mediaPlayer.subtitleListDialog(getContext(), "Subtitle"));
        fblButton.setOnClickListener(v -> mediaPlayer.aspectRatioChoose());
        sdButton.setOnClickListener(v -> mediaPlayer.subtitleEncodingDialog(getContext(), "Subtitle Encoding"));
        jpButton.setOnClickListener(v -> jumpToDialog(getContext(), "Jump Interval"));
        ifButton.setOnClickListener(v -> mediaPlayer.informationDialog(getContext(), "Information"));
        gthButton.setOnClickListener(v -> mediaPlayer.feedBackDialog(getContext(), "Feedback"));

        // Each button shows its caption only while it has focus, so D-pad movement shows one
        // caption at a time.
        audioButton.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                audioButtonText.setVisibility(View.VISIBLE);
            } else {
                audioButtonText.setVisibility(View.INVISIBLE);
            }
        });
        lanButton.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                lanButtonText.setVisibility(View.VISIBLE);
            } else {
                lanButtonText.setVisibility(View.INVISIBLE);
            }
        });
        fblButton.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                fblButtonText.setVisibility(View.VISIBLE);
            } else {
                fblButtonText.setVisibility(View.INVISIBLE);
            }
        });
        sdButton.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                sdButtonText.setVisibility(View.VISIBLE);
            } else {
                sdButtonText.setVisibility(View.INVISIBLE);
            }
        });
        jpButton.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                jpButtonText.setVisibility(View.VISIBLE);
            } else {
                jpButtonText.setVisibility(View.INVISIBLE);
            }
        });
        ifButton.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                ifButtonText.setVisibility(View.VISIBLE);
            } else {
                ifButtonText.setVisibility(View.INVISIBLE);
            }
        });
        gthButton.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                gthButtonText.setVisibility(View.VISIBLE);
            } else {
                gthButtonText.setVisibility(View.INVISIBLE);
            }
        });


        // Focus is requested on previous, next and pause in turn, and on the progress bar at the
        // end; the last request that succeeds keeps focus.
        exo_prev = LayoutController.findViewById(R.id.exo_prev);
        if (exo_prev != null) {
            exo_prev.requestFocus();
            exo_prev.setOnClickListener(v -> playPrevListener(v));
        }

        exo_next = LayoutController.findViewById(R.id.exo_next);
        if (exo_next != null) {
            exo_next.requestFocus();
            exo_next.setOnClickListener(v -> playNextListener(v));
        }

        pause = LayoutController.findViewById(R.id.exo_pause);
        if (pause != null) {
            pause.requestFocus();
            pause.setOnClickListener(v -> pauseListener(v));
        }
        backForward = LayoutController.findViewById(R.id.exo_rew);
        if (backForward != null) {

            backForward.setOnClickListener(v -> backForwardNew(v));
            // Visibility is applied only for controllers built in code; see mFromXml.
            if (!mFromXml) {
                backForward.setVisibility(mUseFastForward ? View.VISIBLE : View.GONE);
            }
        }

        fastForward = LayoutController.findViewById(R.id.exo_ffwd);
        if (fastForward != null) {

            fastForward.setOnClickListener(v -> fastForwardNew(v));
            if (!mFromXml) {
                fastForward.setVisibility(mUseFastForward ? View.VISIBLE : View.GONE);
            }
        }


        // The bar always runs from 0 to 1000 whatever the duration; setProgress, the skip methods
        // and the seek listener convert between that scale and milliseconds.
        progressBar = LayoutController.findViewById(R.id.exo_progress);
        if (progressBar != null) {
            if (progressBar instanceof SeekBar) {
                SeekBar seeker = (SeekBar) progressBar;
                seeker.setOnSeekBarChangeListener(seekListener);
            }
            progressBar.setMax(1000);
        }

        endTime = LayoutController.findViewById(R.id.exo_duration);
        currentTime = LayoutController.findViewById(R.id.exo_position);
        // Season mode builds the episode row and posts update_list1 so the row and the list panel
        // both appear; otherwise only the title text is set.
        if (Xtv.tvType != 1 && Xtv.isSeason) {
            initEpisodeView();
            handler.sendEmptyMessage(update_list1);

        } else if (Xtv.tvType != 1 && !Xtv.isSeason) {
            TextView tvNameText = LayoutController.findViewById(R.id.tvName);
            tvNameText.setText(VlcMainActivity.tvNames);
        }
        progressBar.requestFocus();
    }

    /**
     * Runs episode label and list visibility updates on the thread that built the view;
     * delaySeekToTask also posts its seek here from the Timer thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Needs the adapter from initEpisodeView. Marks the current episode as playing,
                // redraws the row and rebuilds the title; e.g. tvNames "Show", season 2, episode 5
                // gives "Show - S2:E5".
                case UPDATE_EPISODE_NAME:
                   episodeRecyclerAdapter.setIsPlaying(Xtv.cEpisodePosition);
                   episodeRecyclerAdapter.notifyDataSetChanged();
                    TextView seasonName=LayoutController.findViewById(R.id.seasonName);
                    TextView tvName=LayoutController.findViewById(R.id.tvName);
                    seasonName.setText(Xtv.EpisodeName);
                    tvName.setText(VlcMainActivity.tvNames+" - "+"S"+Xtv.programSeasonNumber+":"+"E"+Xtv.programEpisodeNumber);
                    break;
                case update_list0:playerEpisodeListViewStates(0);break;
                case update_list1: playerEpisodeListViewStates(1);break;
            }
        }
    };
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            Log.e("MediaController", " Start Tracking Touch");
            // A one-hour timeout keeps the bar up during the drag. show posts a refresh tick, so
            // removeMessages(2) must come after it to stop the loop for the drag.
            show(3600000);
            mainDragging = true;
            mainHandler.removeMessages(2);
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Only user drags lead to a seek; the calls that setProgress makes arrive with
            // fromUser false and are ignored.
            if (mediaPlayer == null || !fromUser) {

                return;
            }
            // Multiplied in long because the product can pass the int range: 7,200,000 ms × 500 =
            // 3.6e9; divided by 1000 that gives 3,600,000 ms, shown as "1:00:00".
            long newPosition = ((long) mediaPlayer.getDuration() * progress) / 1000L;
            if (currentTime != null) {
                currentTime.setText(stringForTime((int) newPosition));
            }
            // Every change restarts the 2 s timer, so a drag leads to one seek, to where it ended.
            delaySeekTo((int) newPosition);
            Log.e("MediaController", "progress " + progress + " new position " + newPosition);
        }

        public void onStopTrackingTouch(SeekBar bar) {
            Log.e("MediaController", "Stop Tracking Touch");
            // The drag flag is cleared first, or setProgress would return at once; then the hide
            // timer and the refresh loop start again.
            mainDragging = false;
            setProgress();
            updatePlayingButton();
            show();
            mainHandler.sendEmptyMessage(2);
        }
    };

    /**
     * Cancelling the old Timer drops its scheduled seek, so a run of presses or drag steps ends in
     * one seekTo 2 s after the last one.
     */
    private void delaySeekTo(int newPosition) {
        if (seekTimer != null) {
            seekTimer.cancel();
        }
        seekTimer = new Timer();
        seekTimer.schedule(new delaySeekToTask(newPosition), 2000);
    }


    /**
     * Runs on the Timer's thread and posts to handler so that seekTo and the icon update run on
     * the view's thread. Resetting pressTimes makes the next skip press count from the new
     * position.
     */
    private class delaySeekToTask extends TimerTask {
        int position;
        public delaySeekToTask(int newPosition) {
            position = newPosition;
        }
        @Override
        public void run() {
            handler.post(() -> {
                pressTimes = 0;
                mediaPlayer.seekTo(position);
                updatePlayingButton();
            });
        }
    }

    /**
     * A setting of 0 gives a timeout of 0, which removeTiming does not schedule, though any hide
     * already scheduled stays.
     */
    public void show() {
        // For the OSD time chosen in Settings, in seconds.
        show(com.google.android.exoplayer2.demo.activitys.MenuMainActivity.app.getOsdDisplayTime() * 1000);
    }

    public void hide() {
        if (mainAnchor == null) {
            return;
        }

        // removeView can throw IllegalArgumentException; it is logged, and mainShowing is cleared
        // either way. Dropping the queued ticks stops the refresh while hidden.
        try {
            mainAnchor.removeView(this);
            mainHandler.removeMessages(2);
        } catch (IllegalArgumentException ex) {
            Log.w("MediaController", "already removed");
        }
        mainShowing = false;
    }

    private void backForwardNewxx(View v) {
        if (VlcMainActivity.playSpeed * 2.0f <= 1) {
            VlcMainActivity.playSpeed = 1;
        } else {
            VlcMainActivity.playSpeed /= 2;
        }
        mediaPlayer.rateSetting(false, VlcMainActivity.playSpeed);
    }

    private void fastForwardNewxx(View v) {
        if (VlcMainActivity.playSpeed >= 4) {
            VlcMainActivity.playSpeed = 1;
        } else {
            VlcMainActivity.playSpeed *= 2;
        }
        mediaPlayer.rateSetting(true, VlcMainActivity.playSpeed);
    }


    /**
     * Previews a jump back of pressTimes × 10 s on the bar and labels and leaves the seek to
     * delaySeekTo. A target under 10 s resets the count and does nothing: at 15000 ms the first
     * press gives 5000, which is under 10000.
     */
    private void backForwardNew(View v) {
        if (mediaPlayer == null) {
            return;
        }

        if (mediaPlayer == null) {
            return;
        }
        int pos = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        pressTimes++;
        pos -= pressTimes * 10000;
        if (pos < 10000) {
            pressTimes = 0;
            return;
        }
        if (progressBar != null) {
            if (duration > 0) {
                // Converts to the 0–1000 scale: 30000 ms of 120000 ms gives 250.
                long pos_bar = 1000L * pos / duration;
                progressBar.setProgress((int) pos_bar);
                progressBar.setSecondaryProgress((int) pos_bar);
            }
        }

        if (endTime != null) {
            endTime.setText(stringForTime(duration));
        }
        if (currentTime != null) {
            currentTime.setText(stringForTime(pos));
        }

        delaySeekTo(pos);
    }

    /**
     * Forward counterpart of backForwardNew. A target at or past the end resets the count and
     * returns, but the seek queued before still runs. Example: at 100000 of 115000 ms, press 1
     * queues 110000; press 2 gives 120000, so it returns and 110000 is still sought.
     */
    private void fastForwardNew(View v) {
        if (mediaPlayer == null) {
            return;
        }
        int pos = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        pressTimes++;
        pos += pressTimes * 10000;
        if (pos >= duration) {
            pressTimes = 0;
            return;
        }

        if (progressBar != null) {
            if (duration > 0) {
                long pos_bar = 1000L * pos / duration;
                progressBar.setProgress((int) pos_bar);
                progressBar.setSecondaryProgress((int) pos_bar);
            }
        }

        if (endTime != null) {
            endTime.setText(stringForTime(duration));
        }
        if (currentTime != null) {
            currentTime.setText(stringForTime(pos));
        }
        delaySeekTo(pos);

    }


    /**
     * Toggles playback, updates the icon and restarts the auto-hide timer through show.
     */
    private void pauseListener(View v) {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
        updatePause();
        show();
    }

    /**
     * The same toggle as pauseListener, used by the play/pause keys.
     */
    private void pauseResume() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
        updatePause();
        show();
    }

    /**
     * Unlike updatePlayingButton this has no null checks, so it needs a player and an inflated
     * layout.
     */
    private void updatePause() {
        if (mediaPlayer.isPlaying()) {
            ((ImageView) LayoutController.findViewById(R.id.exo_pause)).setImageResource(R.drawable.lb_ic_pause);
        } else {
            ((ImageView) LayoutController.findViewById(R.id.exo_pause)).setImageResource(R.drawable.lb_ic_play);
        }

    }

    public void show(int timeout) {
        // The controller is attached to the anchor only once, full width along its bottom edge.
        // Later calls just refresh the icon, the time refresh loop and the hide timer.
        if (!mainShowing && mainAnchor != null) {
            Log.e("MediaController", " show1");
            setProgress();
            if (pause != null) {
                pause.requestFocus();
            }
            disableUnsupportedButtons();
            mainAnchor.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            mainShowing = true;
        }
        Log.e("MediaController", " show2");
        updatePause();
        // Started again on every show, so the time moves on when playing resumes while shown.
        mainHandler.removeMessages(2);
        mainHandler.sendEmptyMessage(2);
        // Restarts the auto-hide; a timeout of 0 schedules none.
        removeTiming(timeout);

    }

    /**
     * Schedules the hide message after timeout ms and drops any pending one; 0 leaves the schedule
     * as it was. dispatchKeyEvent calls it with 5000, so each key press moves the hide to 5 s
     * later.
     */
    public void removeTiming(int timeout) {
        Log.e("MediaController", " remove timing");
        Message msg = mainHandler.obtainMessage(1);
        if (timeout != 0) {
            mainHandler.removeMessages(1);
            mainHandler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * Returns the position in ms, or 0 when there is no player or a drag is going on. The
     * secondary progress is the played part plus a quarter of the buffer percent, capped at 1000:
     * 30000 of 120000 ms with 40% buffered gives 250 and 260. With a duration of 0 or less the bar
     * is left alone, but the labels are still set.
     */
    private int setProgress() {
        if (mediaPlayer == null || mainDragging) {
            return 0;
        }
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        int percent = mediaPlayer.getBufferPercentage();
        if (progressBar != null) {
            if (duration > 0) {
                long pos = 1000L * position / duration;
                progressBar.setProgress((int) pos);
                pos = percent / 4 + pos;
                if (pos > 1000L) {
                    pos = 1000L;
                }
                progressBar.setSecondaryProgress((int) pos);
            }
            Log.e("MediaController", " progressBarposition " + position + "  duration  " + duration);
        }
        if (endTime != null) {
            endTime.setText(stringForTime(duration));
        }
        if (currentTime != null) {
            currentTime.setText(stringForTime(position));
        }
        return position;
    }

    /**
     * Rounds down to whole seconds and shows hours only when there is at least one: 3,725,000 ms
     * gives "1:02:05" and 65,000 ms gives "01:05". Digits follow the default locale.
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        String result;
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        mFormatBuilder.setLength(0);
        if (hours > 0) {

            result = mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {

            result = mFormatter.format("%02d:%02d", minutes, seconds).toString();

        }

        return result;
    }

    /**
     * Full-screen list of jump sizes. The list index maps to a count of 10 s steps for
     * jumpTimeForward: 1, 3, 6, 18, 30 and 60, which is 10 s to 10 min.
     */
    public void jumpToDialog(Context context, String titles) {
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.CustomDialog1).create();
        alertDialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.player_setting_new_list, null);
        TextView title = view.findViewById(R.id.title);
        ListView listDialog = view.findViewById(R.id.list_dialog);
        String[] data = new String[]{"10 sec", "30 sec", "1 Min", "3 Min", "5 Min", "10 Min"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.sort_list_item, R.id.sort_list_item_tv, data);
        listDialog.setAdapter(adapter);
        listDialog.setOnItemClickListener((parent, view1, position, id) -> {
            int jumpValue = 0;
            if (position == 0) {
                jumpValue = 1;

            } else if (position == 1) {
                jumpValue = 3;
            } else if (position == 2) {
                jumpValue = 6;

            } else if (position == 3) {
                jumpValue = 18;
            } else if (position == 4) {
                jumpValue = 30;

            } else if (position == 5) {
                jumpValue = 60;
            }
            // An exception from the jump is dropped, so the dialog still closes after the pick.
            try {
                jumpTimeForward(jumpValue);
            } catch (Exception e) {

            }
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        });
        Button jumpToCancel = view.findViewById(R.id.backButton);
        jumpToCancel.setOnClickListener(v -> {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        });
        listDialog.requestFocus();
        title.setText(titles);

        alertDialog.getWindow().setContentView(view);
        WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        alertDialog.getWindow().setAttributes(layoutParams);
        alertDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        alertDialog.show();
    }

    /**
     * Seeks at once, unlike the skip buttons; a target at or past the duration is ignored.
     * Example: 3 steps at 50000 ms seeks to 80000.
     */
    private void jumpTimeForward(int steps) {
        int time = steps * 10000;

        if (mediaPlayer == null) {
            return;
        }
        int position = mediaPlayer.getCurrentPosition() + time;
        if (position >= mediaPlayer.getDuration()) {
            return;
        }
        mediaPlayer.seekTo(position);
        setProgress();
        show();

    }

    /**
     * 0 shows only the episode row, 1 the row and the list panel, 2 only the panel with the season
     * name hidden; other values change nothing.
     */
    private void playerEpisodeListViewStates(int states) {
        episodeRecyclerView = LayoutController.findViewById(R.id.recycler_view_player);
        LinearLayout Player_ListDisplay = LayoutController.findViewById(R.id.player_list_display);
        TextView seasonName=LayoutController.findViewById(R.id.seasonName);
        if (states == 0) {
            episodeRecyclerView.setVisibility(View.VISIBLE);
            Player_ListDisplay.setVisibility(View.GONE);
            seasonName.setVisibility(View.VISIBLE);
        } else if (states == 1) {
            episodeRecyclerView.setVisibility(View.VISIBLE);
            Player_ListDisplay.setVisibility(View.VISIBLE);
            seasonName.setVisibility(View.VISIBLE);
        } else if (states==2) {
            episodeRecyclerView.setVisibility(View.GONE);
            Player_ListDisplay.setVisibility(View.VISIBLE);
            seasonName.setVisibility(View.GONE);
        }
    }


    /**
     * Builds a one-row horizontal grid over Xtv.adapterData, marks and scrolls to the current
     * episode unless it is -1, and fills the title labels. Any exception is dropped and the row is
     * then left unbuilt.
     */
    private void initEpisodeView() {
        try {
            episodeRecyclerView = LayoutController.findViewById(R.id.recycler_view_player);
            episodeRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
            mLayoutManager.setAutoMeasureEnabled(true);
            episodeRecyclerView.setLayoutManager(mLayoutManager);
            episodeRecyclerView.setOnScrollListener(new EpisodeScrollListener());
            episodeRecyclerAdapter = new RecyclerAdapterTvListInPlayer(getContext(), Xtv.adapterData);
            episodeRecyclerAdapter.setIsPlaying(Xtv.cEpisodePosition);
            if (Xtv.cEpisodePosition != -1) {
                episodeRecyclerView.scrollToPosition(Xtv.cEpisodePosition);
            }


            episodeRecyclerView.setAdapter(episodeRecyclerAdapter);
            episodeRecyclerAdapter.setOnItemClickListener(new EpisodeClickListener());
            TextView seasonName=LayoutController.findViewById(R.id.seasonName);
            TextView tvName=LayoutController.findViewById(R.id.tvName);
            seasonName.setText(Xtv.EpisodeName);
            tvName.setText(VlcMainActivity.tvNames+" - "+"S"+Xtv.programSeasonNumber+":"+"E"+Xtv.programEpisodeNumber);
        } catch (Exception e) {
        }
    }

    /**
     * Season mode only. Steps back one episode; from 0 it wraps to EpisodeSize - 1, and a negative
     * index goes to 0. Then it plays the episode and posts the label refresh.
     */
    private void playPrevListener(View v) {
        try {
            if (Xtv.tvType != 1 && Xtv.isSeason) {
                if (Xtv.cEpisodePosition >= 1) {
                    Xtv.cEpisodePosition = Xtv.cEpisodePosition - 1;
                } else if (Xtv.cEpisodePosition == 0) {
                    Xtv.cEpisodePosition = Xtv.EpisodeSize - 1;
                } else {
                    Xtv.cEpisodePosition = 0;
                }
                mediaPlayer.createLinkAndPlay(Xtv.cEpisodePosition);
                handler.sendEmptyMessage(UPDATE_EPISODE_NAME);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Season mode only. With EpisodeSize 10, index 9 goes to 0, and -1 goes to 0 as well because
     * it is below 9.
     */
    public void playNextListener(View v) {
        try {
            if (Xtv.tvType != 1 && Xtv.isSeason) {
                // wrap to the first episode after the last one
                if (Xtv.cEpisodePosition < Xtv.EpisodeSize - 1) {
                    Xtv.cEpisodePosition = Xtv.cEpisodePosition + 1;
                } else {
                    Xtv.cEpisodePosition = 0;
                }
                mediaPlayer.createLinkAndPlay(Xtv.cEpisodePosition);
                handler.sendEmptyMessage(UPDATE_EPISODE_NAME);
            }
        } catch (Exception e) {

        }

    }


    private class EpisodeScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

    }

    /**
     * Wraps focus in the episode row: Left on the first item goes to the last, Right on the last
     * goes to the first; other positions do nothing here. firstItem and lastItem are the adapter
     * positions of the first and last attached children. A target outside them uses
     * scrollToPosition, and a target inside is scrolled to the left edge by its child's left
     * offset.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, int position, final int episodeSize, boolean isLeftKey) {

        if (isLeftKey && position == 0) {
            int scrollTo = episodeSize - 1;
            int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
            int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
            if (scrollTo < firstItem) {
                mRecyclerView.scrollToPosition(scrollTo);
            } else if (scrollTo <= lastItem) {
                int movePosition = scrollTo - firstItem;
                if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                    int left = mRecyclerView.getChildAt(movePosition).getLeft();
                    mRecyclerView.smoothScrollBy(left, 0);
                }
            } else {
                mRecyclerView.scrollToPosition(scrollTo);
            }
            // The 100 ms delay gives the layout time to place the target item before it is found
            // and focused. Example: 12 episodes with items 0–5 attached, Left on 0 scrolls to 11,
            // then focuses item 11.
            new Handler().postDelayed(() -> mRecyclerView.getLayoutManager().findViewByPosition(episodeSize - 1).requestFocus(), 100);
        } else if (!isLeftKey && position == episodeSize - 1) {
            int scrollTo = 0;
            int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
            int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
            if (firstItem > scrollTo) {
                mRecyclerView.scrollToPosition(scrollTo);
            } else if (scrollTo <= lastItem) {

                int movePosition = scrollTo - firstItem;
                if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                    int left = mRecyclerView.getChildAt(movePosition).getLeft();
                    mRecyclerView.smoothScrollBy(left, 0);
                }
            } else {
                mRecyclerView.scrollToPosition(scrollTo);
            }
            new Handler().postDelayed(() -> mRecyclerView.getLayoutManager().findViewByPosition(0).requestFocus(), 100);
        }
        Log.e("test", " " + position + " " + episodeSize + " " + isLeftKey);

    }

    /**
     * A click sets the current episode, plays it and posts the label refresh.
     */
    private class EpisodeClickListener implements RecyclerViewTvListInPlayer.CustomAdapter.OnItemClickListener {

        @Override
        public void onItemClick(View view, int position) {
            Xtv.cEpisodePosition = position;
            mediaPlayer.createLinkAndPlay(position);

            handler.sendEmptyMessage(UPDATE_EPISODE_NAME);
        }

        @Override
        public void onItemLongClick(View view, int position) {
        }
    }

    /**
     * Any trackball event shows the controller or extends its timeout; returning false lets the
     * event go on.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show();
        return false;
    }

    public boolean isShowing() {
        return mainShowing;
    }

    /**
     * Must be called before show. Drops any earlier child and adds a freshly inflated and wired
     * layout that fills this frame.
     */
    public void setAnchorView(ViewGroup view) {
        mainAnchor = view;
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        removeAllViews();
        addView(makeControllerView(), frameParams);
    }

    /**
     * Inflates with mainContext and no parent, then wires the views right away, so later calls
     * replace every view reference.
     */
    protected View makeControllerView() {
        LayoutController = ((LayoutInflater) mainContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.vlc_media_controller, null);
        initControllerView();
        return LayoutController;
    }

    /**
     * Only disables buttons the player cannot support, and never enables them again; an
     * IncompatibleClassChangeError is logged and the remaining buttons stay as they are.
     */
    private void disableUnsupportedButtons() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            if (pause != null && !mediaPlayer.canPause()) {
                pause.setEnabled(false);
            }
            if (backForward != null && !mediaPlayer.canSeekBackward()) {
                backForward.setEnabled(false);
            }

            if (fastForward != null && !mediaPlayer.canSeekForward()) {
                fastForward.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
            Log.d("Buttons unsupported", ex.getMessage());
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With no player set, every key is consumed and nothing else happens.
        if (mediaPlayer == null) {
            return true;
        }

        int keyCode = event.getKeyCode();
        // True only for the first down event, not for repeats or up events, so holding a key acts
        // once.
        final boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                pauseResume();
                show();
                if (pause != null) {
                    pause.requestFocus();
                }
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (uniqueDown && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                updatePause();
                show();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                updatePause();
                show();
            }
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            if (uniqueDown) {
                hide();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MEDIA_RECORD) {
            if (uniqueDown) {
                mediaPlayer.startRecord(VlcMainActivity.directory);

            }
            if (uniqueDown) {
                Log.e("MainActivity", "record start " + "");
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_F7) {
            if (uniqueDown) {
                mediaPlayer.stopRecord("");
            }
            if (uniqueDown) {
                Log.e("MainActivity", "record stop " + "");
            }
            return true;
        }else if (keyCode ==KeyEvent.KEYCODE_MEDIA_NEXT&& uniqueDown){  //action_down判断小按钮，只执行一次 //点击小按钮执行下一集
            playNextListener(this);
            return true;
        }else if (keyCode ==KeyEvent.KEYCODE_MEDIA_PREVIOUS&& uniqueDown){   //点击小按钮执行上一集
            playPrevListener(this);
            return true;
        }

        // These are true on every down event, repeats included.
        boolean isKeyMoveUp = event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP;
        boolean isKeyMoveDown = event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN;
        boolean isKeyMoveLeft = event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT;
        boolean isKeyMoveRight = event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT;
        boolean isKeyMoveFastForward = event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD;
        boolean isKeyMoveRewind = event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_REWIND;
        // Season mode: Down shows only the episode row, Up shows both and moves focus from the row
        // to the subtitle encoding button, and Left/Right wrap inside the row.
        if (Xtv.tvType != 1 && Xtv.isSeason) {
            if (isKeyMoveDown) {
                handler.sendEmptyMessage(update_list0);
            } else if (isKeyMoveUp) {
                handler.sendEmptyMessage(update_list1);
                if(episodeRecyclerView.hasFocus()){
                    findViewById(R.id.sdSetButton).requestFocus();
                }
            } else if (isKeyMoveLeft && episodeRecyclerView.hasFocus()) {
                smoothMoveToPosition(episodeRecyclerView, Xtv.EpisodeFocusPosition, Xtv.EpisodeSize, true);
            } else if (isKeyMoveRight && episodeRecyclerView.hasFocus()) {
                smoothMoveToPosition(episodeRecyclerView, Xtv.EpisodeFocusPosition, Xtv.EpisodeSize, false);
            }
        }
        // Media fast-forward and rewind reuse the skip logic; repeats count too, so holding a key
        // adds one more 10 s step on each repeat.
        if (isKeyMoveFastForward) {
            fastForwardNew(this);
        } else if (isKeyMoveRewind) {
            backForwardNew(this);
        }
        // Every down event that gets this far sets the hide to 5 s later, whatever the OSD setting
        // is.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            removeTiming(5000);
        }
        // Default dispatch still runs, so focus movement and button clicks go on as usual.
        return super.dispatchKeyEvent(event);
    }


}
