package com.google.android.exoplayer2.demo.commonClass;

import java.util.ArrayList;
import java.util.List;

/** A group of live TV or radio channels. */
public class TvGroup {
    public String title;
    public List<channelItem> samples = new ArrayList<>();
}
