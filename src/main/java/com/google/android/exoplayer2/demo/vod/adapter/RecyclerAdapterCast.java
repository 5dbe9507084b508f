/*
 * Adapter for RecyclerViewCast that shows each PlayerViewActivity.CastClassData entry as a name, a
 * description and a picture. It overrides CustomAdapter hooks to supply the item layout, the view
 * holder, the item count, the data binding and the focused and unfocused looks. A focused item is
 * marked selected and scaled up by 12%, and onItemGetNormal undoes both. A missing screenshot URI
 * falls back to a bundled placeholder drawable.
 */
package com.google.android.exoplayer2.demo.vod.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.common.ImageUtils;
import com.google.android.exoplayer2.demo.vod.PlayerViewActivity;
import com.google.android.exoplayer2.demo.vod.widget.RecyclerViewCast;

import java.util.List;

public class RecyclerAdapterCast extends RecyclerViewCast.CustomAdapter<Integer> {


    /**
     * Placeholder drawable for entries whose screenshotUri is null or empty.
     */
    int[] img = {R.drawable.no_person};

    public RecyclerAdapterCast(Context context, List<PlayerViewActivity.CastClassData> data) {
        super(context, data);
    }

    @Override
    protected int onSetItemLayout() {
        return R.layout.cast_item;
    }


    @Override
    protected RecyclerView.ViewHolder onSetViewHolder(View root) {
        return new GalleryViewHolder(root);
    }

    @Override
    protected void onSetItemData(RecyclerView.ViewHolder holder, int position) {
        GalleryViewHolder galleryViewHolder = (GalleryViewHolder) holder;
        // Text and image are bound in separate try blocks, so an exception while setting the text
        // still lets the image be set. Any exception is swallowed and leaves those views as they
        // were.
        try {

            galleryViewHolder.tv.setText(mData.get(position).name);
            galleryViewHolder.dsp.setText(mData.get(position).description);

        } catch (Exception ignored) {
        }

        try {
            // Setting the placeholder in the empty case also replaces an image a reused holder
            // showed for an earlier entry.
            if (TextUtils.isEmpty(mData.get(position).screenshotUri)) {
                galleryViewHolder.iv.setImageResource(img[0]);

            } else {
                ImageUtils.displayImageVod(galleryViewHolder.iv, mData.get(position).screenshotUri);
            }
        } catch (Exception ignored) {
        }

    }

    @Override
    protected void onItemFocus(View view, int vodPosition) {

        // Marking these views selected lets state-dependent drawables or text effects in the
        // layout react to focus.
        view.findViewById(R.id.prgName).setSelected(true);
        view.findViewById(R.id.dsp).setSelected(true);
        view.findViewById(R.id.im_rl).setSelected(true);
        // From Lollipop on, translationZ of 1 raises the enlarged item above its neighbours.
        // Earlier versions have no Z translation, so the parent is laid out and redrawn instead.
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

        // Mirrors onItemFocus: the selection is cleared and the scale and Z go back to 1.0 and 0.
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
        // The count is the size of the list given to the constructor.
        return mData.size();
    }

    /**
     * Looks up the name, description and image views once per holder. Both text views get the
     * typeface loaded from the asset path in Xtv.RobotoCondensedRegularPath.
     */
    private class GalleryViewHolder extends RecyclerView.ViewHolder {
        TextView tv, dsp;
        ImageView iv;

        GalleryViewHolder(View itemView) {
            super(itemView);

            tv = itemView.findViewById(R.id.prgName);
            dsp = itemView.findViewById(R.id.dsp);
            iv = itemView.findViewById(R.id.im);

            tv.setTypeface(Typeface.createFromAsset(itemView.getContext().getAssets(), Xtv.RobotoCondensedRegularPath));
            dsp.setTypeface(Typeface.createFromAsset(itemView.getContext().getAssets(), Xtv.RobotoCondensedRegularPath));
        }

    }


}
