/*
 * Shows the selected recording's file name in a dialog with delete and cancel. Delete removes the
 * file, refreshes the recordings list fragment, then closes.
 */
package com.google.android.exoplayer2.demo;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.exoplayer2.demo.record.MainFragment;

import java.io.File;

/** The MENU dialog of the recordings screen: the selected recording, to delete or keep. */
public class TimeDialog extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Translucent_NoTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.time_dialog, container, false);
        // The path is read once, when the view is built, so a later change of selection does not
        // reach this dialog.
        File video = new File(MainFragment.getSelectVideo());
        ((TextView) layout.findViewById(R.id.recordName)).setText(video.getName());
        layout.findViewById(R.id.recordDelete).setOnClickListener(view -> {
            video.delete();
            ((MainFragment) getFragmentManager().findFragmentById(R.id.main_browse_fragment)).updateList();
            dismiss();
        });
        layout.findViewById(R.id.recordCancel).setOnClickListener(view -> dismiss());
        return layout;
    }
}
