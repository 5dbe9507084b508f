// Stand-in for the project's changed copy of ExoPlayer's PlayerView (GUIDE.md, "ExoPlayer"): a
// FrameLayout whose surface the player draws on, with the static UseController switch.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {

    /** Whether the player screens show the player's own controls. */
    public static boolean UseController;

    private final SurfaceView surface;
    private Player player;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new SurfaceView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Lets the player draw on this view's surface; null detaches the previous one. */
    public void setPlayer(Player player) {
        if (this.player != null) {
            this.player.clearVideoSurfaceView(surface);
        }
        this.player = player;
        if (player != null) {
            player.setVideoSurfaceView(surface);
        }
    }
}
