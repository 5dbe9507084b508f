package com.google.android.exoplayer2.demo.record;

import android.app.Activity;

/** Shown when the recordings cannot be listed. */
public class BrowseErrorActivity extends Activity {
}
