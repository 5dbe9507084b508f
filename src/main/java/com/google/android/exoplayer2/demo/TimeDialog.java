package com.google.android.exoplayer2.demo;

import android.app.DialogFragment;

/** The MENU dialog of the recordings screen. */
public class TimeDialog extends DialogFragment {
}
