/*
 * Shows the pictures of PlayerViewActivity.CastClassData entries in media_item cells of a
 * RecyclerViewMedia. Only the screenshot is bound; when the entry has no URI, the nf_media
 * placeholder is used instead. A focused cell has its image container selected, grows to 1.12
 * times its size and rises on the Z axis. Losing focus restores both.
 */
package demo.vod.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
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
     * Holds the placeholder shown when an entry's screenshotUri is null or empty.
     */
    int[] img = {R.drawable.nf_media};

    public RecyclerAdapterMedia(Context context, List<PlayerViewActivity.CastClassData> data) {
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
            // Errors while loading or setting the picture are swallowed, and the cell keeps
            // whatever image its recycled view held.
            if (TextUtils.isEmpty(mData.get(position).screenshotUri))
                vh.iv.setImageResource(img[0]);
            else
                ImageUtils.displayImageVod(vh.iv,mData.get(position).screenshotUri);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onItemFocus(View v, int position) {

        // Only the image container is marked, because this holder looks up no text views.
        v.findViewById(R.id.im_rl).setSelected(true);
        //放大
        ViewCompat.animate(v).scaleX(1.12f).scaleY(1.12f).translationZ(1.0f).start();

    }

    @Override
    protected void onItemGetNormal(View v, int position) {
        // Returns the cell to scale 1.0 and Z 0, undoing the enlargement from onItemFocus.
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
        return R.layout.media_item;
    }


    /** ViewHolder */
    private class GalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;

        /**
         * Only the image view is looked up, since the cell binds nothing else.
         */
        GalleryViewHolder(View itemView) {
            super(itemView);

            iv = itemView.findViewById(R.id.im);
        }
    }
}
