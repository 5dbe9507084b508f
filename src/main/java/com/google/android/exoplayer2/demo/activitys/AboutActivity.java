package com.google.android.exoplayer2.demo.activitys;

import android.app.Activity;

/** The About screen. */
public class AboutActivity extends Activity {
}
