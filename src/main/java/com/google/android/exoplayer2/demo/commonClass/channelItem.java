package com.google.android.exoplayer2.demo.commonClass;

import java.util.List;

/** A live TV or radio channel, with its short EPG. */
public class channelItem {
    public String id;
    public String cmd;
    public String name;
    public String number;
    public String logoUri;
    public boolean isFav;
    public boolean isAddLocked;
    public int mark_archive;
    public List<EpgData> shortEpgdata;
}
