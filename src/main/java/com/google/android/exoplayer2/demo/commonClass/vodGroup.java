package com.google.android.exoplayer2.demo.commonClass;

import java.util.ArrayList;
import java.util.List;

/** A VOD category and the items loaded of it. */
public class vodGroup {
    public String name;
    public String id;
    public List<vodItem> item = new ArrayList<>();

    public vodGroup(String name, String id) {
        this.name = name;
        this.id = id;
    }
}
