package com.google.android.exoplayer2.demo;

import android.content.Context;

/** The software update of the settings screen; the update check is not written yet (README). */
public class UpdateManager {

    public UpdateManager(Context context) {
    }

    public void manualUpdateApk() {
    }
}
