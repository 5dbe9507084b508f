/*
 * Binds a list of series episodes to rows of a TV-style recycler view. Each row is filled with a
 * title, a description, a season and episode label, a rating, a screenshot, a playing marker and a
 * watch-progress bar. Overridden hooks supply the row layout and view holder, fill rows by
 * position, and toggle each row's selected state as focus moves. Focus also writes the row
 * position into the shared static Xtv.EpisodeFocusPosition. Each part of binding has its own try
 * block, so an exception in one part leaves the others bound.
 */
package com.google.android.exoplayer2.demo.vod.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.common.ImageUtils;
import com.google.android.exoplayer2.demo.commonClass.seriesItem;
import com.google.android.exoplayer2.demo.vod.widget.RecyclerViewTv;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecyclerAdapterTv extends RecyclerViewTv.CustomAdapter<Integer>{
    /**
     * Position whose row shows the playing marker. setIsPlaying changes it without refreshing, so
     * rows reflect a new value only when they are bound again.
     */
    private int setIsPlayingIndex = 400;

    public RecyclerAdapterTv(Context context, List<seriesItem> data) {
        super(context, data);
    }

    @Override
    protected int onSetItemLayout() {
        return R.layout.new_tvseries_vod_item;
    }

    @Override
    protected RecyclerView.ViewHolder onSetViewHolder(View itemView) {
        return new GalleryViewHolder(itemView);
    }

    @Override
    protected void onSetItemData(RecyclerView.ViewHolder holder, final int position) {
        GalleryViewHolder galleryViewHolder = (GalleryViewHolder) holder;
        try {
            galleryViewHolder.tv.setText(mData.get(position).name);
            galleryViewHolder.dsp.setText(mData.get(position).description);

            // An empty season number blanks the label. Otherwise season "2" and episode "5" give "
            // S2:E5   ", padded with spaces on both sides.
            if(mData.get(position).seasonNumber.isEmpty()){
                galleryViewHolder.index.setText("");
            }else {
                galleryViewHolder.index.setText("   S"+mData.get(position).seasonNumber+":E"+mData.get(position).episodeNumber+"   ");
            }
            if(mData.get(position).ratingImdb.isEmpty()){
                galleryViewHolder.rating.setText("");
            }else {
                // Show at most three characters of the rating
                String rating = mData.get(position).ratingImdb;
                // For example, "8.45" becomes "8.4" and is shown as "   8.4   ", while "7" is kept
                // whole.
                if(rating.length()>3)
                    rating= rating.substring(0,3);
                galleryViewHolder.rating.setText("   "+rating+"   ");
            }


        }catch (Exception e){
        }

        try {
            // When the URI is empty, the recycled view's picture (or its pending load) is cleared.
            if (!TextUtils.isEmpty(mData.get(position).screenshotUri)){
                ImageUtils.displayImage(galleryViewHolder.iv, mData.get(position).screenshotUri);
            }else {
                Picasso.with(galleryViewHolder.iv.getContext()).cancelRequest(galleryViewHolder.iv);
                galleryViewHolder.iv.setImageDrawable(null);
            }

        }catch (Exception e){

        }



        try {
            // Rows are recycled, so the marker must be hidden explicitly for every other position,
            // not only shown for the playing one.
            if (position == setIsPlayingIndex){
                galleryViewHolder.isPlaying.setVisibility(View.VISIBLE);
            }else {
                galleryViewHolder.isPlaying.setVisibility(View.GONE);
            }
        }catch (Exception e){

        }

        try {
            // The bar appears if either value is positive: startPosition 1200 with progress 0
            // shows an empty bar. Resetting to 0 when hidden stops a recycled row from keeping an
            // earlier value.
            if (mData.get(position).progress > 0 || mData.get(position).startPosition>0){
                galleryViewHolder.tvProgress.setVisibility(View.VISIBLE);
                galleryViewHolder.tvProgress.setProgress(mData.get(position).progress);
            }else {
                galleryViewHolder.tvProgress.setVisibility(View.GONE);
                galleryViewHolder.tvProgress.setProgress(0);
            }
        }catch (Exception e){}
    }

    @Override
    protected void onItemFocus(View focusedView, int position) {
        // The focused position goes into a shared static field before the row's im_rl container is
        // marked selected.
        Xtv.EpisodeFocusPosition = position;
        focusedView.findViewById(R.id.im_rl).setSelected(true);
    }

    @Override
    protected void onItemGetNormal(View normalView, int position) {
        // Clears the selected state set by onItemFocus when focus leaves this row. The position is
        // not used.
        normalView.findViewById(R.id.im_rl).setSelected(false);

    }

    @Override
    protected int getCount() {
        return mData.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not repeat findViewById
     * calls.
     */
    private class GalleryViewHolder extends RecyclerView.ViewHolder{
        TextView tv;
        TextView dsp;
        ImageView iv;
        TextView index;
        TextView isPlaying;
        TextView rating;
        ProgressBar tvProgress;
        GalleryViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.prgName);
            dsp = itemView.findViewById(R.id.dsp);
            iv = itemView.findViewById(R.id.im);
            index = itemView.findViewById(R.id.item_index);
            isPlaying = itemView.findViewById(R.id.isPlaying);
            rating = itemView.findViewById(R.id.rating);
            tvProgress = itemView.findViewById(R.id.tvProgress);
        }
    }
    public void  clearData(){
        // Empties mData in place and then refreshes, so no rows remain on screen.
        mData.clear();
        this.notifyDataSetChanged();
    }
    public void setIsPlaying(int position){
        this.setIsPlayingIndex = position;
    }
}
