/*
 * Tests that choosing VLC in the player options sets Xtv.isVodUseExoPlayer to 1 and that a newly
 * built options screen still shows VLC, then that the subtitle entry starts settingSubtitle.
 */
package com.google.android.exoplayer2.demo.activitys;

import static com.google.android.exoplayer2.demo.Screens.pick;
import static com.google.android.exoplayer2.demo.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.subtitle.settingSubtitle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The player options. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class PlayerOptionsActivityTest {

    @Test
    public void thePlayerChoiceReachesTheVodPlayerAndIsKept() {
        PlayerOptionsActivity options = Robolectric.buildActivity(PlayerOptionsActivity.class).setup().get();
        options.findViewById(R.id.choose_player).performClick();
        // pick chooses the row whose text is VLC in the list dialog, and 1 is the value that this
        // choice stores.
        pick(R.id.list_dialog, R.id.sort_list_item_tv, "VLC");
        assertEquals(1, Xtv.isVodUseExoPlayer);

        // A new instance must still show VLC, so the choice outlives the screen that made it.
        options = Robolectric.buildActivity(PlayerOptionsActivity.class).setup().get();
        assertEquals("VLC", text(options.getWindow().getDecorView(), R.id.choose_player_tv));
        options.findViewById(R.id.set_subtitle).performClick();
        assertEquals(settingSubtitle.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
    }
}
