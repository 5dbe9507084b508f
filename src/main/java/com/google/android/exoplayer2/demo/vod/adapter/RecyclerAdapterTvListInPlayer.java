/*
 * Binds a list of series episodes to compact rows shown inside the player. Each row has an episode
 * label, a screenshot or fallback picture, and a playing marker. When focus arrives, the row's
 * im_rl container is selected, the position is written to the shared static
 * Xtv.EpisodeFocusPosition, and the row grows to 103% scale. Losing focus reverses this. Each
 * binding step has its own try block, so an exception in one step leaves the rest of the row
 * bound.
 */
package com.google.android.exoplayer2.demo.vod.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.common.ImageUtils;
import com.google.android.exoplayer2.demo.commonClass.seriesItem;
import com.google.android.exoplayer2.demo.vod.widget.RecyclerViewTvListInPlayer;

import java.util.List;

public class RecyclerAdapterTvListInPlayer extends RecyclerViewTvListInPlayer.CustomAdapter<Integer>{
    /**
     * Position whose row shows the playing marker. setIsPlaying updates it without refreshing, so
     * visible rows change only on their next bind.
     */
    private int setIsPlayingIndex = 200;

    public RecyclerAdapterTvListInPlayer(Context context, List<seriesItem> data) {
        super(context, data);
    }

    @Override
    protected int onSetItemLayout() {
        return R.layout.tvseries_item_in_player;
    }

    @Override
    protected RecyclerView.ViewHolder onSetViewHolder(View itemView) {
        return new GalleryViewHolder(itemView);
    }

    @Override
    protected void onSetItemData(RecyclerView.ViewHolder holder, final int position) {
        GalleryViewHolder galleryViewHolder = (GalleryViewHolder) holder;
        try {
            // Episode number 3 with name "Pilot" yields "E3.Pilot".
            galleryViewHolder.index.setText("E" + mData.get(position).episodeNumber + "." + mData.get(position).name);
        }catch (Exception e){
        }

        try {
            if (!TextUtils.isEmpty(mData.get(position).screenshotUri)){
                ImageUtils.displayImage(galleryViewHolder.iv, mData.get(position).screenshotUri);
            }else {
                // Without a screenshot URI, the fallback drawable replaces any picture left in the
                // recycled row.
                galleryViewHolder.iv.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.espoid_in_player));
            }

        }catch (Exception e){

        }

        try {
            // Hiding the marker on every other position matters because rows are recycled and may
            // still show it from an earlier bind.
            if (position == setIsPlayingIndex){
                galleryViewHolder.isPlaying.setVisibility(View.VISIBLE);
            }else {
                galleryViewHolder.isPlaying.setVisibility(View.GONE);
            }
        }catch (Exception e){

        }


    }

    @Override
    protected void onItemFocus(View focusedView, int position) {
        Xtv.EpisodeFocusPosition = position;
        focusedView.findViewById(R.id.im_rl).setSelected(true);

        // On API 21 and up, the row is also raised with translationZ 1 while scaled by 3%. Below
        // that, only the scale is animated, followed by a layout request and a redraw of the
        // parent.
        if (Build.VERSION.SDK_INT >= 21) {
            ViewCompat.animate(focusedView).scaleX(1.03f).scaleY(1.03f).translationZ(1).start();
        } else {
            ViewCompat.animate(focusedView).scaleX(1.03f).scaleY(1.03f).start();
            final ViewGroup parent = (ViewGroup) focusedView.getParent();
            parent.requestLayout();
            parent.invalidate();
        }
    }

    @Override
    protected void onItemGetNormal(View normalView, int position) {
        normalView.findViewById(R.id.im_rl).setSelected(false);

        // Undoes the focus animation: scale returns to 1.0 and, on API 21 and up, translationZ
        // returns to 0.
        if (Build.VERSION.SDK_INT >= 21) {
            ViewCompat.animate(normalView).scaleX(1.00f).scaleY(1.00f).translationZ(0).start();
        } else {
            ViewCompat.animate(normalView).scaleX(1.00f).scaleY(1.00f).start();
            final ViewGroup parent = (ViewGroup) normalView.getParent();
            parent.requestLayout();
            parent.invalidate();
        }
    }

    @Override
    protected int getCount() {
        return mData.size();
    }

    private class GalleryViewHolder extends RecyclerView.ViewHolder{
        TextView index;
        ImageView iv;
        TextView isPlaying;
        GalleryViewHolder(View itemView) {
            super(itemView);
            isPlaying = itemView.findViewById(R.id.isPlaying);
            iv = itemView.findViewById(R.id.im);
            index = itemView.findViewById(R.id.item_index);

        }
    }

    public void setIsPlaying(int position){
        this.setIsPlayingIndex = position;
    }

}
