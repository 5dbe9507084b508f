package com.google.android.exoplayer2.demo.vod;

import android.app.Activity;

/** The details of a film or series. */
public class PlayerViewActivity extends Activity {

    public static PlayerViewActivity instance;

    /** A cast member or a picture of the film. */
    public static class CastClassData {
        public String name;
        public String description;
        public String screenshotUri;
    }
}
