/*
 * Binds vodItem entries to vod_item_progress cells of a RecyclerViewHome grid, showing name, date
 * added, poster, favorite star and a watch-progress bar. Each binding step sits in its own try
 * block, so a failure in one step still lets the later steps run. On focus the cell is selected
 * and enlarged. Focus also writes static Xtv fields: whether the cell is in the top row or left
 * column of an 8-wide grid, whether it is close to the end of the loaded data, and its index, so
 * code elsewhere can read them.
 */
package demo.vod.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.demo.R;

import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.common.ImageUtils;
import com.google.android.exoplayer2.demo.commonClass.vodItem;
import com.google.android.exoplayer2.demo.vod.widget.RecyclerViewHome;

import java.util.List;

public class RecyclerAdapterHome extends RecyclerViewHome.CustomAdapter<Integer> {
    /**
     * Index 0 is the saved-favorite star, 1 the unsaved star, and 2 the placeholder for an item
     * with no screenshot.
     */
    int[] img = {R.drawable.fav_star_save, R.drawable.fav_star_no_save, R.drawable.no_video};

    public RecyclerAdapterHome(Context context, List<vodItem> data) {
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
            // The second text line shows the date the item was added, not a description.
            vh.dsp.setText(mData.get(position).dateAdded);
        } catch (Exception e) {
        }

        try {
            if (TextUtils.isEmpty(mData.get(position).screenshotUri))
                vh.iv.setImageResource(img[2]);
            else
                ImageUtils.displayImageVod(vh.iv, mData.get(position).screenshotUri);
        } catch (Exception e) {
        }

        try {
            // Both cases are set, so a recycled cell never keeps the star of the item it showed
            // before.
            if (mData.get(position).isFav) {
                vh.saveFavIcon.setImageResource(img[0]);
            } else {
                vh.saveFavIcon.setImageResource(img[1]);
            }
        } catch (Exception e) {
        }

        try {
            // The bar appears only for progress above zero. Zero or a negative value hides it and
            // resets it to 0, so a recycled cell loses an earlier item's bar. For example,
            // programProgress 35 shows the bar at 35.
            if (mData.get(position).programProgress > 0) {
                vh.tvProgress.setVisibility(View.VISIBLE);
                vh.tvProgress.setProgress(mData.get(position).programProgress);
            } else {
                vh.tvProgress.setVisibility(View.GONE);
                vh.tvProgress.setProgress(0);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onItemFocus(View v, int position) {
        v.findViewById(R.id.prgName).setSelected(true);
        v.findViewById(R.id.dsp).setSelected(true);
        v.findViewById(R.id.im_rl).setSelected(true);
        //放大
        ViewCompat.animate(v).scaleX(1.12f).scaleY(1.12f).translationZ(1.0f).start();

        //Position
        try {
            // The grid is treated as 8 columns. Position 19 gives row 2 and column 3, so both edge
            // flags become false; position 8 gives row 1 and column 0, so only isFocusOnLeftRow is
            // true.
            int rows = position / 8;
            int cols = position % 8;
            if (rows == 0) {
                Xtv.isFocusOnTopLine = true;
            } else {
                Xtv.isFocusOnTopLine = false;
            }
            if (cols == 0) {
                Xtv.isFocusOnLeftRow = true;
            } else {
                Xtv.isFocusOnLeftRow = false;
            }

            // 16 - cols counts the cells from this column to the end of the next row. The flag is
            // set when fewer items remain than that. With 40 items, position 19 (column 3) has 21
            // remaining against 13, so the flag is false. Position 33 (column 1) has 7 remaining
            // against 15, so the flag is true.
            if ((mData.size() - position) < (16 - cols)) {
                Xtv.isAbleToDownLoadData = true;
                Log.e("test", "mData size: " + mData.size());
            } else {
                Xtv.isAbleToDownLoadData = false;
            }
            // The index is recorded on every focus change, whichever way the flags came out.
            Xtv.vodPosition = position;
            Log.e("test", "vodPositionAdpter: " + Xtv.vodPosition);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onItemGetNormal(View v, int position) {
        // Reverses onItemFocus. The Xtv fields are left as they were and are overwritten by the
        // next focused cell.
        v.findViewById(R.id.prgName).setSelected(false);
        v.findViewById(R.id.dsp).setSelected(false);
        v.findViewById(R.id.im_rl).setSelected(false);
        //恢复
        ViewCompat.animate(v).scaleX(1.0f).scaleY(1.0f).translationZ(0.0f).start();
    }

    @Override
    protected int getCount() {
        return mData.size();
    }

    @Override
    protected int onSetItemLayout() {
        return R.layout.vod_item_progress;
    }


    /**
     * ViewHolder
     */
    private class GalleryViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        TextView dsp;
        ImageView iv;
        ImageView saveFavIcon;
        ProgressBar tvProgress;

        /**
         * The holder caches all five views once. Both text views load the typeface whose asset
         * path Xtv holds.
         */
        GalleryViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.prgName);
            dsp = itemView.findViewById(R.id.dsp);
            iv = itemView.findViewById(R.id.im);
            saveFavIcon = itemView.findViewById(R.id.saveFavIcon);
            tvProgress = itemView.findViewById(R.id.tvProgress);
            tv.setTypeface(Typeface.createFromAsset(itemView.getContext().getAssets(), Xtv.RobotoCondensedRegularPath));
            dsp.setTypeface(Typeface.createFromAsset(itemView.getContext().getAssets(), Xtv.RobotoCondensedRegularPath));
        }
    }
}
