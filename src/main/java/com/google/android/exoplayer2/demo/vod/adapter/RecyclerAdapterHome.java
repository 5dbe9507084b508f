/*
 * Adapter for RecyclerViewHome that shows vodItem entries as cards with a name, the date added, a
 * screenshot, a favourite star and a progress bar. Binding resets every part, so a reused holder
 * shows nothing left from an earlier item. When an item gains focus, it is scaled up, and its
 * position in a grid of 8 columns is written to static fields on Xtv. Those fields record whether
 * focus is on the first row or the first column, and whether it is close enough to the end of the
 * list to set isAbleToDownLoadData and record vodPosition.
 */
package com.google.android.exoplayer2.demo.vod.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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


    public RecyclerAdapterHome(Context context, List<vodItem> data) {
        super(context, data);
    }

    /**
     * Index 0 is the saved-favourite star, 1 the unsaved star and 2 the placeholder for a missing
     * screenshot.
     */
    int[] img = {R.drawable.fav_star_save, R.drawable.fav_star_no_save, R.drawable.no_video};

    @Override
    protected int onSetItemLayout() {
        return R.layout.vod_item_progress;
    }


    @Override
    protected RecyclerView.ViewHolder onSetViewHolder(View root) {
        return new GalleryViewHolder(root);
    }

    @Override
    protected void onSetItemData(RecyclerView.ViewHolder holder, int position) {
        GalleryViewHolder galleryViewHolder = (GalleryViewHolder) holder;
        // Each part is bound in its own try block, so an exception in one part still lets the
        // others be set.
        try {

            galleryViewHolder.tv.setText(mData.get(position).name);
            // The second line of text shows the date added, not a description.
            galleryViewHolder.dsp.setText(mData.get(position).dateAdded);

        } catch (Exception ignored) {
        }


        try {
            if (TextUtils.isEmpty(mData.get(position).screenshotUri)) {
                galleryViewHolder.iv.setImageResource(img[2]);

            } else {
                ImageUtils.displayImageVod(galleryViewHolder.iv, mData.get(position).screenshotUri);
            }
        } catch (Exception ignored) {
        }

        try {
            // Both branches set an icon, so a reused holder never keeps an earlier item's star.
            if (mData.get(position).isFav) {
                galleryViewHolder.saveFavIcon.setImageResource(img[0]);
            } else {
                galleryViewHolder.saveFavIcon.setImageResource(img[1]);
            }
        } catch (Exception ignored) {
        }

        try {
            // The bar is shown only for progress above 0. Otherwise it is hidden and reset to 0,
            // so a reused holder shows no stale progress.
            if (mData.get(position).programProgress > 0) {
                galleryViewHolder.tvProgress.setVisibility(View.VISIBLE);
                galleryViewHolder.tvProgress.setProgress(mData.get(position).programProgress);
            } else {
                galleryViewHolder.tvProgress.setVisibility(View.GONE);
                galleryViewHolder.tvProgress.setProgress(0);
            }
        } catch (Exception ignored) {
        }

    }

    @Override
    protected void onItemFocus(View view, int vodPosition) {

        view.findViewById(R.id.prgName).setSelected(true);
        view.findViewById(R.id.dsp).setSelected(true);
        view.findViewById(R.id.im_rl).setSelected(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewCompat.animate(view).scaleX( 1.12f).scaleY( 1.12f).translationZ( 1).start();
        } else {
            ViewCompat.animate(view).scaleX( 1.12f).scaleY( 1.12f).start();
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.requestLayout();
            parent.invalidate();
        }

        // Any exception here is swallowed after the focus visuals are already applied, leaving the
        // Xtv flags as they were.
        try {

            // Fixes the grid at 8 items per row. For example, position 19 gives row 2 and column
            // 3.
            int row = vodPosition / 8;
            int col = vodPosition % 8;

            // increment value of 0 is the line just on screen
            switch (row) {

                // Only row 0 marks focus as being on the top line.
                case 0:
                    Xtv.isFocusOnTopLine = true;
                    break;

                default:
                    Xtv.isFocusOnTopLine = false;

            }

            switch (col) {

                // Only column 0 marks focus as being in the leftmost column.
                case 0:
                    Xtv.isFocusOnLeftRow = true;

                    break;
                default:
                    Xtv.isFocusOnLeftRow = false;
            }

            // This holds when the focused row plus the next one contain fewer than 16 items, that
            // is when size < (vodPosition - col) + 16. With 40 items it is true only for positions
            // 32–39. With 36 items it is true from 24 on.
            if((mData.size() - vodPosition) < (16-col)){

                // For example, with 40 items at position 35, col is 3 and 5 < 13, so the flag is
                // set. vodPosition is stored only in this branch, so otherwise it keeps its last
                // value.
                Xtv.isAbleToDownLoadData = true;
                Xtv.vodPosition = vodPosition;

            }else {
                Xtv.isAbleToDownLoadData = false;
            }

        } catch (Exception ignored) {
        }

    }

    @Override
    protected void onItemGetNormal(View view, int i) {

        // Undoes the selection, scale and Z from onItemFocus but leaves the Xtv flags unchanged.
        view.findViewById(R.id.prgName).setSelected(false);
        view.findViewById(R.id.dsp).setSelected(false);
        view.findViewById(R.id.im_rl).setSelected(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewCompat.animate(view).scaleX( 1.0f).scaleY( 1.0f).translationZ( 0).start();
        } else {
            ViewCompat.animate(view).scaleX( 1.0f).scaleY( 1.0f).start();
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.requestLayout();
            parent.invalidate();
        }
    }

    @Override
    protected int getCount() {
        // The count is the size of the vodItem list given to the constructor.
        return mData.size();
    }

    /**
     * Holds the two text views, the screenshot, the favourite icon and the progress bar. Both text
     * views get the Roboto Condensed typeface from Xtv.RobotoCondensedRegularPath.
     */
    private class GalleryViewHolder extends RecyclerView.ViewHolder {
        TextView tv, dsp;
        ImageView iv, saveFavIcon;
        ProgressBar tvProgress;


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
