package com.google.android.exoplayer2.demo.subtitle;

import android.app.Activity;

/** The subtitle settings. */
public class settingSubtitle extends Activity {
}
