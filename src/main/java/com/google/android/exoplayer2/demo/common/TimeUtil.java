package com.google.android.exoplayer2.demo.common;

import java.util.Locale;

/** Times in seconds, the unit of the portals' EPG. */
public class TimeUtil {

    /** The current time in seconds since the epoch. */
    public static long getTime() {
        return System.currentTimeMillis() / 1000L;
    }

    /** A duration in seconds as H:MM:SS. */
    public static String durationTimeHourMinuteSecond(long seconds) {
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
