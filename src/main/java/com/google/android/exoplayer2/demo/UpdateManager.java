package com.google.android.exoplayer2.demo;

import android.content.Context;

/** The software update of the settings screen. */
public class UpdateManager {
    private final Context context;

    public UpdateManager(Context context) {
        this.context = context;
    }

    public void manualUpdateApk() {
    }
}
