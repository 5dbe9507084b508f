package com.google.android.exoplayer2.demo.liveTv;

import android.app.Activity;

/** The live TV screen. */
public class LivePlayerClassic extends Activity {

    /** Forgets the EPG that the channel list holds. */
    public static void clearEpgDataInLiveList() {
    }
}
