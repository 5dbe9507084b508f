/*
 * Shows a settings screen with rows for buffer time, resume mode, player choice and subtitle
 * settings, each labelled with its current value read from MenuMainActivity.app. Focusing a row
 * fills the two description views through onFocusChange. Clicking a row opens a full-window list
 * dialog, or for subtitles starts settingSubtitle. Each dialog turns the picked position into a
 * stored value, writes it back through a MenuMainActivity.app setter and refreshes the row's label
 * with the same helpers used at startup. Labels and stored values therefore agree only while the
 * item arrays, indexToTime and the name helpers keep the same order.
 */
package com.google.android.exoplayer2.demo.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.subtitle.settingSubtitle;

/**
 * The activity is the single focus listener for all four rows, so onFocusChange tells them apart
 * by view id.
 */
public class PlayerOptionsActivity extends Activity implements View.OnFocusChangeListener {

    private LinearLayout choose_player;
    private LinearLayout set_buffer_time;
    private LinearLayout set_subtitle;
    private TextView bufferTimeTv;
    private TextView choosePlayerTv;
    private LinearLayout resumePlayback;
    /**
     * Header and body of the description pane; onFocusChange rewrites both whenever one of the
     * rows changes focus.
     */
    private TextView description;
    private TextView description2;
    private TextView resumePlaybackTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because its findViewById lookups read from it.
        setContentView(R.layout.player_options_activity);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // hasFocus is not checked, so the pane shows the texts of whichever listed row last
        // changed focus; views with other ids leave the texts as they are.
        switch (v.getId()) {
            case R.id.set_buffer_time:
                description.setText(getString(R.string.app_buffer_time));
                description2.setText(getString(R.string.app_buffer_time_dsp));
                break;
            case R.id.choose_player:
                description.setText(getString(R.string.player_setting));
                description2.setText(getString(R.string.player_setting_dsp));
                break;
            case R.id.resume_playback:
                description.setText(getString(R.string.resume_playback));
                description2.setText(getString(R.string.resume_playback_dsp));
                break;
            case R.id.set_subtitle:
                description.setText(getString(R.string.app_subtitle_setting));
                description2.setText(getString(R.string.subtitle_set_dsp));
                break;
        }
    }

    private void initView() {
        // Each value label is filled from the stored setting, so the screen opens showing the
        // current choices.
        bufferTimeTv = findViewById(R.id.set_buffer_time_tv);
        bufferTimeTv.setText(matchBufferTimeTag(MenuMainActivity.app.readBufferTime()));

        // These lookups must come before the focus request at the end, since that request fires
        // onFocusChange, which writes to both views.
        description = findViewById(R.id.description);
        description2 = findViewById(R.id.description2);

        set_subtitle = findViewById(R.id.set_subtitle);
        set_subtitle.setOnFocusChangeListener(this);
        set_subtitle.setOnClickListener(v -> {
                Intent intent = new Intent(this, settingSubtitle.class);
                startActivity(intent);
        });

        choosePlayerTv = findViewById(R.id.choose_player_tv);
        choosePlayerTv.setText(matchPlayerName(MenuMainActivity.app.readChoosePlayer()));
        choose_player = findViewById(R.id.choose_player);
        choose_player.setOnFocusChangeListener(this);
        choose_player.setOnClickListener(v -> vodPlayerChoose());

        set_buffer_time = findViewById(R.id.set_buffer_time);
        set_buffer_time.setOnFocusChangeListener(this);
        set_buffer_time.setOnClickListener(v -> bufferTimeChoose());

        resumePlaybackTv = findViewById(R.id.resume_playback_tv);
        resumePlaybackTv.setText(resumeName(MenuMainActivity.app.readIsResume()));
        resumePlayback = findViewById(R.id.resume_playback);
        resumePlayback.setOnFocusChangeListener(this);
        resumePlayback.setOnClickListener(v -> resumeTypeChoose());

        findViewById(R.id.ExitSetButton).setOnClickListener(v -> finish());

        // Giving the buffer-time row initial focus fires onFocusChange, so the description pane
        // starts with the buffer-time texts instead of staying empty.
        set_buffer_time.requestFocus();
    }

    /**
     * Both 0 and 400 read as OFF, and so does any unlisted value, because result starts at OFF;
     * for example 750 gives the half-second label and 2000 the two-second label.
     */
    private String matchBufferTimeTag(int time) {
        String result = getString(R.string.OFF);
        switch (time) {
            case 0:
                result = getString(R.string.OFF);
                break;
            case 400:
                result = getString(R.string.OFF);
                break;
            case 750:
                result = getString(R.string.buffer_time_05s);
                break;
            case 1100:
                result = getString(R.string.buffer_time_1s);
                break;
            case 2000:
                result = getString(R.string.buffer_time_2s);
                break;
            case 3000:
                result = getString(R.string.buffer_time_3s);
                break;
            case 4000:
                result = getString(R.string.buffer_time_4s);
                break;
            case 5000:
                result = getString(R.string.buffer_time_5s);
                break;
        }
        return result;
    }

    private void bufferTimeChoose() {

        // The order must match indexToTime: position 0 maps to 400, position 1 to 750, and so on
        // up to position 6, which maps to 5000.
        String[] buffer_time = new String[]{
                getString(R.string.OFF),
                getString(R.string.buffer_time_05s),
                getString(R.string.buffer_time_1s),
                getString(R.string.buffer_time_2s),
                getString(R.string.buffer_time_3s),
                getString(R.string.buffer_time_4s),
                getString(R.string.buffer_time_5s)
        };

        bufferTimeChooseDialog(this, getString(R.string.player_buffer_time), buffer_time);
    }

    private void bufferTimeChooseDialog(Context context, String dialogTitle, String... items) {
        // The dialog is shown before its window content is replaced, because an AlertDialog
        // installs its own layout when first shown and would overwrite a custom layout set
        // earlier; the show() at the end displays the finished dialog.
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog1).create();
        dialog.show();
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.sort_list, null);
        TextView title = dialogLayout.findViewById(R.id.title);
        final ListView listView = dialogLayout.findViewById(R.id.list_dialog);
        Button button = dialogLayout.findViewById(R.id.backButton);
        // The back button only closes the dialog, leaving the stored setting and the row label
        // unchanged.
        button.setOnClickListener(v -> {
            if(dialog != null)
                dialog.dismiss();
        });
        title.setText(dialogTitle);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.sort_list_item, R.id.sort_list_item_tv, items);
        listView.setAdapter(arrayAdapter);
        // Worked example: tapping the third item gives position 2, indexToTime returns 1100, the
        // label becomes the one-second text and 1100 is stored through setBufferTime.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            int indexToTime = indexToTime(position);
            bufferTimeTv.setText(matchBufferTimeTag(indexToTime));
            MenuMainActivity.app.setBufferTime(indexToTime);
            if(dialog != null)
                dialog.dismiss();
        });
        dialog.getWindow().setContentView(dialogLayout);
        listView.requestFocus();
        // Setting the window attributes to MATCH_PARENT and clearing the decor view's padding
        // makes the list layout fill the whole screen rather than a centred box.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);

        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.show();
    }

    private void resumeTypeChoose() {
        // These positions are decoded in resumeTypeChooseDialog: 0 is resume, 1 is start over and
        // 2 is ask at startup.
        String[] resume_types = new String[]{
                getString(R.string.resume_c),
                getString(R.string.start_over_s),
                getString(R.string.ask_at_startup)
        };

        resumeTypeChooseDialog(this, getString(R.string.resume_playback), resume_types);
    }

    private void resumeTypeChooseDialog(Context context, String dialogTitle, String... items) {
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog1).create();
        dialog.show();
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.sort_list, null);
        TextView title = dialogLayout.findViewById(R.id.title);
        final ListView listView = dialogLayout.findViewById(R.id.list_dialog);
        Button button = dialogLayout.findViewById(R.id.backButton);
        button.setOnClickListener(v -> {
            if(dialog != null)
                dialog.dismiss();
        });
        title.setText(dialogTitle);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.sort_list_item, R.id.sort_list_item_tv, items);
        listView.setAdapter(arrayAdapter);
        // The position becomes a stored key rather than a label, so the saved setting does not
        // depend on the display language; resumeName turns the key back into text. A position
        // outside 0 to 2 leaves the empty string.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String result = "";
            if(position == 0){
                result = "resume";
            }else  if(position == 1){
                result = "startOver";
            }else  if(position == 2){
                result = "default";
            }
            resumePlaybackTv.setText(resumeName(result));
            MenuMainActivity.app.setIsResume(result);
            if(dialog != null)
                dialog.dismiss();
        });
        dialog.getWindow().setContentView(dialogLayout);
        listView.requestFocus();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);

        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.show();
    }

    /**
     * Reverse of the key mapping in resumeTypeChooseDialog; initView also uses it for the value
     * read from storage.
     */
    private String resumeName(String resume){
        // Unknown values fall back to the raw "default" key.
        String result = "default";
        switch (resume){
            case "default":
                result = getString(R.string.ask_at_startup);
                break;
            case "resume":
                result = getString(R.string.resume_c);
                break;
            case "startOver":
                result = getString(R.string.start_over_s);
                break;
        }
        return result;
    }

    private void vodPlayerChoose() {
        // Item order defines the stored value: position 0 is the default player and position 1 is
        // VLC, matching matchPlayerName.
        String[] vod_player = new String[]{getString(R.string.default_set2), getString(R.string.player_vlc)};
        vodPlayerDialog(this, getString(R.string.player_setting), vod_player);
    }

    private void vodPlayerDialog(Context context, String dialogTitle, String[] items) {
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog1).create();
        dialog.show();
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.sort_list, null);
        TextView title = dialogLayout.findViewById(R.id.title);
        final ListView listView = dialogLayout.findViewById(R.id.list_dialog);
        Button button = dialogLayout.findViewById(R.id.backButton);
        button.setOnClickListener(v -> {
            if(dialog != null)
                dialog.dismiss();
        });
        title.setText(dialogTitle);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.sort_list_item, R.id.sort_list_item_tv, items);
        listView.setAdapter(arrayAdapter);
        // The list position itself is the setting. It is held both in the static
        // Xtv.isVodUseExoPlayer and in storage through setChoosePlayer.
        listView.setOnItemClickListener((parent, view, isVodUseExoPlayer, id) -> {
            choosePlayerTv.setText(matchPlayerName(isVodUseExoPlayer));
            Xtv.isVodUseExoPlayer = isVodUseExoPlayer;
            MenuMainActivity.app.setChoosePlayer(isVodUseExoPlayer);
            if(dialog != null)
                dialog.dismiss();
        });

        // Unlike the other two dialogs, this one is made full-screen through the window flag and
        // opens with no animation, instead of resizing its layout parameters.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.NullAnimationDialog);
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.getWindow().setContentView(dialogLayout);
        // Preselects the stored choice so the list opens on the current player; this works because
        // the stored value is the list position.
        listView.setSelection(MenuMainActivity.app.readChoosePlayer());
        listView.requestFocus();
        dialog.show();
    }

    /**
     * Any index other than 0 or 1 falls back to the default player's label, the same as case 0.
     */
    private String matchPlayerName(int index) {
        switch (index) {
            case 0:
                return getString(R.string.default_set2);
            case 1:
                return getString(R.string.player_vlc);
            default:
                return getString(R.string.default_set2);
        }
    }

    /**
     * Maps a list position from bufferTimeChooseDialog to a stored buffer time; positions outside
     * 0 to 6 give 0, which matchBufferTimeTag also labels OFF.
     */
    private int indexToTime(int index){
        int result = 0;
        switch (index){
            case 0:
                result = 400;
                break;
            case 1:
                result = 750;
                break;
            case 2:
                result = 1100;
                break;
            case 3:
                result = 2000;
                break;
            case 4:
                result = 3000;
                break;
            case 5:
                result = 4000;
                break;
            case 6:
                result = 5000;
                break;
        }
        return result;
    }
}
