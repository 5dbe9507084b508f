/*
 * Hosts the record screen: it applies Calligraphy's context wrapper, inflates the record layout
 * and handles the Back and Menu keys. On Back with no records in MainFragment while
 * MainFragment.isHaveStoreDevice is set, it calls MenuMainActivity.app.closeApp(false). Menu opens
 * a TimeDialog.
 */
package com.google.android.exoplayer2.demo.record;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.TimeDialog;
import com.google.android.exoplayer2.demo.activitys.MenuMainActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends Activity {
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here, before any layout is inflated, lets Calligraphy handle fonts for the
        // views in this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.record_activity_main);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both keys still reach super.onKeyDown, so Back keeps its default behavior even after
        // closeApp is called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (MainFragment.allRecordData.size() == 0 && MainFragment.isHaveStoreDevice) {
                MenuMainActivity.app.closeApp(false);
            }
        }else if (keyCode == KeyEvent.KEYCODE_MENU) {
            showDialog("11");
        }
        return super.onKeyDown(keyCode, event);
    }
    public void showDialog(String tag) {
        // Uses the framework FragmentManager; the tag passed in, "11" from the Menu key, is the
        // dialog's fragment tag.
        new TimeDialog().show(getFragmentManager(), tag);
    }
}
