/*
 * Holds a season's title and an empty, mutable list of its episodes that callers fill.
 */
package com.google.android.exoplayer2.demo.commonClass;

import java.util.ArrayList;
import java.util.List;

/** A season and its episodes. */
public class seriesGroup {
    public String title;
    public List<seriesItem> samples = new ArrayList<>();

    public seriesGroup(String title) {
        this.title = title;
    }
}
