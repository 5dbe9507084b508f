/*
 * Shows the subtitle-service account stored in the app's global settings and saves edits back. The
 * three fields are filled from MenuMainActivity.app when the screen opens. Save trims each value,
 * writes all three and calls saveGlobalSpData before closing, while Exit closes without writing
 * anything.
 */
package com.google.android.exoplayer2.demo.subtitle;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.activitys.MenuMainActivity;

/** The subtitle settings: the account the player signs in to the online subtitle service with. */
public class settingSubtitle extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_subtitle);
        EditText userId = findViewById(R.id.user_id);
        EditText userPassword = findViewById(R.id.user_password);
        EditText userApiKey = findViewById(R.id.user_apikey);
        userId.setText(MenuMainActivity.app.readSubtitleUserId());
        userPassword.setText(MenuMainActivity.app.readSubtitleUserPassword());
        userApiKey.setText(MenuMainActivity.app.readSubtitleApiKey());

        Button saveButton = findViewById(R.id.subtitle_account_save);
        saveButton.setOnClickListener(v -> {
            // Every value is trimmed before it is stored, so spaces typed around the password are
            // dropped too.
            MenuMainActivity.app.setSubtitleUserId(userId.getText().toString().trim());
            MenuMainActivity.app.setSubtitleUserPassword(userPassword.getText().toString().trim());
            MenuMainActivity.app.setSubtitleApiKey(userApiKey.getText().toString().trim());
            MenuMainActivity.app.saveGlobalSpData();
            finish();
        });
        Button exitButton = findViewById(R.id.ExitSetButton);
        exitButton.setOnClickListener(v -> finish());
        // Focus starts on the user ID field, so D-pad entry begins at the top of the form.
        userId.requestFocus();
    }
}
