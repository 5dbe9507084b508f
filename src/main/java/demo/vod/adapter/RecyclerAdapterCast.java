/*
 * Binds cast entries of type PlayerViewActivity.CastClassData to cast_item rows of a
 * RecyclerViewCast, showing each entry's name, description and picture. It overrides the hooks of
 * RecyclerViewCast.CustomAdapter and reads entries from the inherited mData list. When a row gains
 * focus, its name, description and image container are marked selected, and the row grows to 1.12
 * times its size and rises on the Z axis. Losing focus clears the selection and returns scale and
 * Z to their resting values.
 */
package demo.vod.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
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
     * Holds the placeholder drawable used when an entry has no screenshot URI.
     */
    int[] img = {R.drawable.no_person};

    public RecyclerAdapterCast(Context context, List<PlayerViewActivity.CastClassData> data) {
        super(context, data);
    }

    @Override
    protected RecyclerView.ViewHolder onSetViewHolder(View itemView) {
        return new GalleryViewHolder(itemView);
    }

    @Override
    protected void onSetItemData(RecyclerView.ViewHolder holder, int position) {
        GalleryViewHolder vh = (GalleryViewHolder) holder;
        // An exception while setting the text is swallowed, so the row keeps whatever text its
        // recycled views already held, and the image step below still runs.
        try {
            vh.tv.setText(mData.get(position).name);
            vh.dsp.setText(mData.get(position).description);
        } catch (Exception e) {
        }

        try {
            // TextUtils.isEmpty is true for both null and "", so either one gives the placeholder;
            // any other value is handed to ImageUtils.displayImageVod to load.
            if (TextUtils.isEmpty(mData.get(position).screenshotUri))
                vh.iv.setImageResource(img[0]);
            else
                ImageUtils.displayImageVod(vh.iv,mData.get(position).screenshotUri);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onItemFocus(View v, int position) {

        // Switching these views into the selected state lets state-based styling in the row layout
        // react. onItemGetNormal switches them back.
        v.findViewById(R.id.prgName).setSelected(true);
        v.findViewById(R.id.dsp).setSelected(true);
        v.findViewById(R.id.im_rl).setSelected(true);
        //放大
        ViewCompat.animate(v).scaleX(1.12f).scaleY(1.12f).translationZ(1.0f).start();

    }

    @Override
    protected void onItemGetNormal(View v, int position) {
        // Mirrors onItemFocus step for step, so a row that loses focus does not stay enlarged or
        // selected.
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
        return R.layout.cast_item;
    }


    /** ViewHolder */
    private class GalleryViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        TextView dsp;
        ImageView iv;

        /**
         * The typeface is created from assets every time a holder is built, which happens once per
         * inflated row rather than once per binding.
         */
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
