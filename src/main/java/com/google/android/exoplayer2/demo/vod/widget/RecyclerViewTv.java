/*
 * A RecyclerView subclass with no behaviour of its own, plus a nested adapter base fixed to
 * seriesItem entries.
 */
package com.google.android.exoplayer2.demo.vod.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.demo.commonClass.seriesItem;

import java.util.List;

/** The list of the episodes of a season. */
public class RecyclerViewTv extends RecyclerView {

    /**
     * The two-argument constructor is the one layout inflation calls for a view declared in XML.
     */
    public RecyclerViewTv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static abstract class CustomAdapter<T> extends ItemAdapter<seriesItem> {
        public CustomAdapter(Context context, List<seriesItem> data) {
            super(context, data);
        }
    }
}
