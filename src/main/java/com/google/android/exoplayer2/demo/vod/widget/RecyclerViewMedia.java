/*
 * A RecyclerView subclass with no behaviour of its own, plus a nested adapter base fixed to
 * PlayerViewActivity.CastClassData items.
 */
package com.google.android.exoplayer2.demo.vod.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.demo.vod.PlayerViewActivity;

import java.util.List;

/** The list of the pictures of a film. */
public class RecyclerViewMedia extends RecyclerView {

    /**
     * The two-argument constructor is the one layout inflation calls for a view declared in XML.
     */
    public RecyclerViewMedia(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static abstract class CustomAdapter<T> extends ItemAdapter<PlayerViewActivity.CastClassData> {
        public CustomAdapter(Context context, List<PlayerViewActivity.CastClassData> data) {
            super(context, data);
        }
    }
}
