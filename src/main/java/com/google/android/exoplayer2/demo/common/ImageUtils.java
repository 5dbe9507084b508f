package com.google.android.exoplayer2.demo.common;

import android.widget.ImageView;

import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.Xtv;
import com.squareup.picasso.Picasso;

/**
 * Static Picasso loaders. Each returns without starting a request when the URL is null or empty or
 * the view is null, so no placeholder is applied in that case.
 */
public class ImageUtils {

    public static void displayImage(ImageView image, String imageUrl) {
        // Check for valid URL.
        if (imageUrl == null || imageUrl.isEmpty() || image == null) {
            return;  // Early exit if invalid URL or ImageView reference.
        }

        Picasso.with(image.getContext())
                .load(imageUrl)
                .into(image);
    }

    public static void displayImageVod(ImageView image, String imageUrl) {
        // Check for valid URL.
        if (imageUrl == null || imageUrl.isEmpty() || image == null) {
            return;  // Early exit if invalid URL or ImageView reference.
        }

        // Scales the image to fit inside 260x400 while keeping its aspect ratio. Picasso's
        // centerInside needs a resize target, so these two calls go together.
        Picasso.with(image.getContext())
                .load(imageUrl)
                .resize(260, 400)
                .centerInside()
                .into(image);
    }

    public static void displayImageLive(ImageView image, String imageUrl) {
        // Check for valid URL.
        if (imageUrl == null || imageUrl.isEmpty() || image == null) {
            return;  // Early exit if invalid URL or ImageView reference.
        }
        // Xtv.tvType 0 gets the radio placeholder at source size. Any other value gets a 144x144
        // fit with the live TV placeholder.
        if(Xtv.tvType == 0) {
            Picasso.with(image.getContext())
                    .load(imageUrl)
                    .placeholder(R.drawable.radio_list)
                    .into(image);
        }else{
            Picasso.with(image.getContext())
                    .load(imageUrl)
                    .resize(144, 144)
                    .centerInside()
                    .placeholder(R.drawable.livetv)
                    .into(image);
        }
    }

    public static void displayTmdbImage(ImageView image, String imageUrl) {
        // Check for valid URL.
        if (imageUrl == null || imageUrl.isEmpty() || image == null) {
            return;  // Early exit if invalid URL or ImageView reference.
        }
            Picasso.with(image.getContext())
                    .load(imageUrl)
                    .placeholder(R.drawable.pin_full_window)
                    .into(image);
    }
}
