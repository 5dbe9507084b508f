/*
 * Lists episodes inside the player as tvseries_item_in_player rows of a
 * RecyclerViewTvListInPlayer. Each row shows an "E<episode>.<name>" label, the screenshot or a
 * fixed fallback drawable, and a playing marker at setIsPlayingIndex. Focus records the position
 * in Xtv.EpisodeFocusPosition, selects the image container and enlarges the row slightly, to 1.03.
 * Losing focus restores the row.
 */
package demo.vod.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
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

public class RecyclerAdapterTvListInPlayer extends RecyclerViewTvListInPlayer.CustomAdapter<Integer> {
    /**
     * The initial value of 200 shows a marker only in a list with more than 200 entries.
     * setIsPlaying does not redraw, so the marker moves when rows are next bound.
     */
    private int setIsPlayingIndex = 200;
    public RecyclerAdapterTvListInPlayer(Context context, List<seriesItem> data) {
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
            // Episode 3 named "Pilot" is shown as "E3.Pilot".
            vh.index.setText("E" + mData.get(position).episodeNumber+"." + mData.get(position).name);
        } catch (Exception e) {
        }

        try {
            if (!TextUtils.isEmpty(mData.get(position).screenshotUri)){
                ImageUtils.displayImage(vh.iv,mData.get(position).screenshotUri);
            }else {
                // Unlike RecyclerAdapterTv, an empty URI gives a fixed drawable rather than a
                // blank image. The drawable is resolved through the inherited mContext.
                vh.iv.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.espoid_in_player));
            }
        } catch (Exception e) {
        }

        try {
            // Every row sets the marker's visibility, so a recycled row does not keep a marker
            // from its earlier position.
            if (position == setIsPlayingIndex) {
                vh.isPlaying.setVisibility(View.VISIBLE);
            } else {
                vh.isPlaying.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onItemFocus(View v, int position) {
        // The same static field is written by RecyclerAdapterTv, so the last list to take focus
        // decides its value.
        Xtv.EpisodeFocusPosition = position;
        v.findViewById(R.id.im_rl).setSelected(true);
        //放大
        ViewCompat.animate(v).scaleX(1.03f).scaleY(1.03f).translationZ(1.0f).start();

    }

    @Override
    protected void onItemGetNormal(View v, int position) {
        v.findViewById(R.id.im_rl).setSelected(false);
        //恢复
        ViewCompat.animate(v).scaleX(1.0f).scaleY(1.0f).translationZ(0.0f).start();
    }

    @Override
    protected int getCount() {
        return mData.size();
    }


    public void setIsPlaying(int index){
        setIsPlayingIndex = index;
    }

    @Override
    protected int onSetItemLayout() {
        return R.layout.tvseries_item_in_player;
    }


    /** ViewHolder */
    private class GalleryViewHolder extends RecyclerView.ViewHolder {
        TextView isPlaying;
        ImageView iv;
        TextView index;

        GalleryViewHolder(View itemView) {
            super(itemView);

            isPlaying = itemView.findViewById(R.id.isPlaying);
            iv = itemView.findViewById(R.id.im);
            index = itemView.findViewById(R.id.item_index);
        }
    }
}
