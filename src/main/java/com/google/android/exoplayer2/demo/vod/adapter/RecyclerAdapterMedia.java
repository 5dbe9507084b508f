/*
 * Adapter for RecyclerViewMedia that shows each PlayerViewActivity.CastClassData entry as an image
 * only. It loads the entry's screenshotUri, or a bundled placeholder when it is null or empty. Its
 * CustomAdapter hooks supply the media_item layout, a holder for the single image view, the count
 * and the focus looks. Focus marks the image container selected and scales the item up by 12%, and
 * onItemGetNormal reverses both.
 */
package com.google.android.exoplayer2.demo.vod.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.common.ImageUtils;
import com.google.android.exoplayer2.demo.vod.PlayerViewActivity;
import com.google.android.exoplayer2.demo.vod.widget.RecyclerViewMedia;

import java.util.List;

public class RecyclerAdapterMedia extends RecyclerViewMedia.CustomAdapter<Integer> {


    /**
     * Placeholder drawable shown for entries with no screenshot URI.
     */
    int[] img = {R.drawable.nf_media};

    public RecyclerAdapterMedia(Context context, List<PlayerViewActivity.CastClassData> data) {
        super(context, data);
    }

    @Override
    protected int onSetItemLayout() {
        return R.layout.media_item;
    }


    @Override
    protected RecyclerView.ViewHolder onSetViewHolder(View root) {
        return new GalleryViewHolder(root);
    }

    @Override
    protected void onSetItemData(RecyclerView.ViewHolder holder, int position) {
        GalleryViewHolder galleryViewHolder = (GalleryViewHolder) holder;


        try {
            // TextUtils.isEmpty treats null and "" alike, so both get the placeholder. An
            // exception here is swallowed and leaves the image as it was.
            if (TextUtils.isEmpty(mData.get(position).screenshotUri) ) {
                galleryViewHolder.iv.setImageResource(img[0]);

            } else {
                ImageUtils.displayImageVod(galleryViewHolder.iv, mData.get(position).screenshotUri);
            }
        } catch (Exception ignored) {
        }

    }

    @Override
    protected void onItemFocus(View view, int vodPosition) {

        // Only the image container changes state, since this layout has no text views.
        view.findViewById(R.id.im_rl).setSelected(true);
        // From Lollipop on, translationZ lifts the enlarged item. Earlier versions relayout and
        // redraw the parent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewCompat.animate(view).scaleX( 1.12f).scaleY( 1.12f).translationZ( 1).start();
        } else {
            ViewCompat.animate(view).scaleX( 1.12f).scaleY( 1.12f).start();
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.requestLayout();
            parent.invalidate();
        }

    }

    @Override
    protected void onItemGetNormal(View view, int i) {

        // Reverses onItemFocus, returning scale to 1.0 and Z to 0.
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
        // The count is the size of the list given to the constructor.
        return mData.size();
    }

    /**
     * Caches the single image view from the item layout.
     */
    private class GalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;


        GalleryViewHolder(View itemView) {
            super(itemView);

            iv = itemView.findViewById(R.id.im);


        }

    }


}
