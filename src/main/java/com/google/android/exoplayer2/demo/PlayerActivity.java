package com.google.android.exoplayer2.demo;

import android.app.Activity;

/** The ExoPlayer player. */
public class PlayerActivity extends Activity {
}
