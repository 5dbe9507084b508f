package com.google.android.exoplayer2.demo.liveTv;

import android.app.Activity;

/** The radio screen. */
public class radioPlayerClass extends Activity {
}
