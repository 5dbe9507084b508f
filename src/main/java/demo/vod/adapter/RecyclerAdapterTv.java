/*
 * Binds seriesItem episodes to new_tvseries_vod_item cells of a RecyclerViewTv. Each cell shows
 * the name, description, a season/episode tag, an IMDb rating cut to three characters, the
 * screenshot, a playing marker at one chosen index, and a progress bar. Focus stores the index in
 * Xtv.EpisodeFocusPosition and selects the image container, without any scaling. setIsPlaying
 * moves the marker without redrawing. clearData empties the inherited list and refreshes the view.
 */
package demo.vod.adapter;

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

public class RecyclerAdapterTv extends RecyclerViewTv.CustomAdapter<Integer> {
    /**
     * This is the index that shows the playing marker. The initial value of 400 matches only in a
     * list with more than 400 episodes. Changing it takes effect only when cells are rebound.
     */
    private int setIsPlayingIndex = 400;

    public RecyclerAdapterTv(Context context, List<seriesItem> data) {
        super(context, data);
    }

    @Override
    protected RecyclerView.ViewHolder onSetViewHolder(View itemView) {
        return new GalleryViewHolder(itemView);
    }

    @Override
    protected void onSetItemData(RecyclerView.ViewHolder holder, int position) {
        GalleryViewHolder vh = (GalleryViewHolder) holder;

        try {
            vh.tv.setText(mData.get(position).name);
            vh.dsp.setText(mData.get(position).description);
            // An empty seasonNumber blanks the tag. Otherwise, season "2" and episode "5" give "
            // S2:E5   ". A null seasonNumber throws, and the rating is then skipped for this
            // binding.
            if (mData.get(position).seasonNumber.isEmpty())
                vh.index.setText("");
            else
                vh.index.setText("   " + "S" + mData.get(position).seasonNumber + ":" + "E" + mData.get(position).episodeNumber + "   ");
            if (mData.get(position).ratingImdb.isEmpty())
                vh.rating.setText("");
            else {
                String str = mData.get(position).ratingImdb;
                // The rating keeps at most three characters: "7.85" becomes "7.8", while "10" is
                // shown whole.
                if (str.length() > 3)
                    str = str.substring(0, 3);
                vh.rating.setText("   " + str + "   ");
            }
        } catch (Exception e) {
        }
        try {
            // With an empty screenshotUri the recycled ImageView's picture (or its pending load) is
            // cleared.
            if (!TextUtils.isEmpty(mData.get(position).screenshotUri)){
                ImageUtils.displayImage(vh.iv,mData.get(position).screenshotUri);
            } else {
                Picasso.with(vh.iv.getContext()).cancelRequest(vh.iv);
                vh.iv.setImageDrawable(null);
            }
        } catch (Exception e) {
        }

        try {
            // Only the one cell whose position equals setIsPlayingIndex shows the marker; every
            // other cell hides it, including recycled ones.
            if (position == setIsPlayingIndex) {
                vh.isPlaying.setVisibility(View.VISIBLE);
            } else {
                vh.isPlaying.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        try {
            // The bar shows when either progress or startPosition is positive. So an episode with
            // a start position but progress 0 shows an empty bar. Otherwise the bar is hidden and
            // reset to 0.
            if (mData.get(position).progress > 0 || mData.get(position).startPosition > 0) {
                vh.tvProgress.setVisibility(View.VISIBLE);
                vh.tvProgress.setProgress(mData.get(position).progress);
            } else {
                vh.tvProgress.setVisibility(View.GONE);
                vh.tvProgress.setProgress(0);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onItemFocus(View v, int position) {
        // This static field is shared with RecyclerAdapterTvListInPlayer, so it holds whichever
        // episode list was focused last.
        Xtv.EpisodeFocusPosition = position;
        v.findViewById(R.id.im_rl).setSelected(true);

    }

    @Override
    protected void onItemGetNormal(View v, int position) {
        v.findViewById(R.id.im_rl).setSelected(false);
    }

    /**
     * mData is emptied in place before the refresh, so the caller's list object becomes empty too
     * if it is the same one.
     */
    public void clearData(){
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    protected int getCount() {
        return mData.size();
    }

    public void setIsPlaying(int index) {
        setIsPlayingIndex = index;
    }

    @Override
    protected int onSetItemLayout() {
        return R.layout.new_tvseries_vod_item;
    }

    /**
     * ViewHolder
     */
    private class GalleryViewHolder extends RecyclerView.ViewHolder {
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
}
