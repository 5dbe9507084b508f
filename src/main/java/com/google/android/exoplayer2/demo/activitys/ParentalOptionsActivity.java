package com.google.android.exoplayer2.demo.activitys;

import android.app.Activity;

/** The parental options: PIN, adult lock and menu lock. */
public class ParentalOptionsActivity extends Activity {
}
