/*
 * Supplies Leanback with image cards for Movie items: it builds each focusable ImageCardView,
 * fills it with a movie's title, studio and image, and drops image references when the card is
 * released. The two colors and the fallback drawable are loaded when a view holder is created, and
 * binding and selection changes read them afterwards. Each card's background color follows its
 * selection state through an overridden setSelected.
 */
package com.google.android.exoplayer2.demo.record;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.exoplayer2.demo.R;

public class CardPresenter extends Presenter {
    private static final String TAG = "CardPresenter";
    public static final int CARD_WIDTH = 360;
    public static final int CARD_HEIGHT = 203;

    private static int sDefaultBackgroundColor;
    private static int sSelectedBackgroundColor;
    private Drawable mDefaultCardImage;

    /**
     * Uses the static colors that onCreateViewHolder loads; until then both are 0 by Java default.
     */
    private static void updateCardBackgroundColor(ImageCardView view, boolean selected) {
        int color = selected ? sSelectedBackgroundColor : sDefaultBackgroundColor;
        // Both background colors should be set because the view's background is temporarily visible
        // during animations.
        view.setBackgroundColor(color);
        view.findViewById(R.id.info_field).setBackgroundColor(color);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // These are static, so each new view holder reloads colors shared by every card of every
        // CardPresenter instance.
        sDefaultBackgroundColor = ContextCompat.getColor(parent.getContext(), R.color.default_background);
        sSelectedBackgroundColor = ContextCompat.getColor(parent.getContext(), R.color.selected_background);

        mDefaultCardImage = ContextCompat.getDrawable(parent.getContext(), R.drawable.record_item_bg);

        // The anonymous subclass recolors the card on each selection change before the framework
        // applies the selected state.
        ImageCardView cardView =
                new ImageCardView(parent.getContext()) {
                    @Override
                    public void setSelected(boolean selected) {
                        updateCardBackgroundColor(this, selected);
                        super.setSelected(selected);
                    }
                };

        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        // Gives a new card the unselected color now, since setSelected is not called until the
        // card's selection changes.
        updateCardBackgroundColor(cardView, false);
        return new ViewHolder(cardView);


    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        Movie movie = (Movie) item;
        ImageCardView cardView = (ImageCardView) viewHolder.view;

        // Only movies with a non-null image URL get text and an image. For a null URL the card is
        // left as it was.
        if (movie.getCardImageUrl() != null) {
            cardView.setTitleText(movie.getTitle());
            cardView.setContentText(movie.getStudio());
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            // Glide loads the URL into the main image at 360 by 203 with center crop, caches the
            // transformed result on disk and shows mDefaultCardImage if loading fails.
            Glide.with(viewHolder.view.getContext())
                    .load(movie.getCardImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .centerCrop()
                    .error(mDefaultCardImage)
                    .into(cardView.getMainImageView());
        }

    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        // Remove references to images so that the garbage collector can free up memory
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }
}
