/*
 * A RecyclerView subclass with no behaviour of its own, plus a nested adapter base fixed to
 * vodItem entries.
 */
package com.google.android.exoplayer2.demo.vod.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.demo.commonClass.vodItem;

import java.util.List;

/** The list of the VOD grid. */
public class RecyclerViewHome extends RecyclerView {

    /**
     * The two-argument constructor is the one layout inflation calls for a view declared in XML.
     */
    public RecyclerViewHome(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static abstract class CustomAdapter<T> extends ItemAdapter<vodItem> {
        public CustomAdapter(Context context, List<vodItem> data) {
            super(context, data);
        }
    }
}
