// Stand-in for the project's changed copy of ExoPlayer's PlayerView (GUIDE.md, "ExoPlayer"): a
// FrameLayout whose surface the player draws on, with the static UseController switch.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PlayerView extends FrameLayout {

    /** Whether the player screens show the player's own controls. */
    public static boolean UseController;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
