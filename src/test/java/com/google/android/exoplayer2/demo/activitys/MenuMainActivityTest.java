/*
 * Tests start-up routing and portal login. The helper started reads which activity another one
 * launched, and connect fills the connection form and clicks connect. A successful login is
 * checked through static Xtv fields such as type, address and authorization. The saved portal is
 * read back from the portals preferences by a second start and by the connection list. A failed
 * login must show a reason in portalInfo and start nothing.
 */
package com.google.android.exoplayer2.demo.activitys;

import static com.google.android.exoplayer2.demo.Screens.await;
import static com.google.android.exoplayer2.demo.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.Screens;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.portal.portalSetActivity;
import com.google.android.exoplayer2.demo.vod.VodTvMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start, the connection screen and the login to each kind of portal. */
@RunWith(RobolectricTestRunner.class)
public class MenuMainActivityTest {

    /**
     * Returns the class name of the next activity that from started, waiting until one appears
     * because a start may follow an asynchronous login.
     */
    private static String started(Activity from) throws InterruptedException {
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    /**
     * Builds a fresh connection screen, fills the four fields and clicks connect without waiting.
     * An empty path leaves the URL blank instead of prepending the server base, which is how the
     * no-address case is reached.
     */
    private static portalSetActivity connect(String path, String mac, String user, String password) throws Exception {
        portalSetActivity screen = Robolectric.buildActivity(portalSetActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.portalUrl)).setText(path.isEmpty() ? "" : Screens.server().base() + path);
        ((EditText) screen.findViewById(R.id.portalMac)).setText(mac);
        ((EditText) screen.findViewById(R.id.portalUser)).setText(user);
        ((EditText) screen.findViewById(R.id.portalPassword)).setText(password);
        screen.findViewById(R.id.connectButton).performClick();
        return screen;
    }

    @Test
    public void aFreshInstallOpensTheConnectionScreenAndASecondStartTheLastPortal() throws Exception {
        Activity start = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
        assertEquals(portalSetActivity.class.getName(), started(start));

        // A MAC with no user or password logs in to the /portal path.
        portalSetActivity screen = connect("/portal", Screens.MAC, "", "");
        assertEquals(VodTvMainActivity.class.getName(), started(screen));
        assertTrue(screen.isFinishing());
        assertEquals(7, Xtv.typeVod);
        // The login stores the portal path with /server/load.php? appended, so base + /portal
        // becomes base + /portal/server/load.php?.
        assertEquals(Screens.server().base() + "/portal/server/load.php?", Xtv.UrlAddress);
        assertTrue(Xtv.Authorization.startsWith("Bearer "));

        // Clearing UrlAddress shows that the second start fills it again from what the login
        // saved, not from the leftover static value.
        Xtv.UrlAddress = "";
        Activity second = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
        assertEquals(VodTvMainActivity.class.getName(), started(second));
        assertEquals(Screens.server().base() + "/portal/server/load.php?", Xtv.UrlAddress);

        // The connection screen lists the saved portal and fills the form from it.
        portalSetActivity again = Robolectric.buildActivity(portalSetActivity.class).setup().get();
        ListView saved = again.findViewById(R.id.portalList);
        // The expected value is a single row, so exactly one portal was saved.
        assertEquals(Screens.server().base() + "/portal", Screens.rows(saved, R.id.sort_list_item_tv));
        // Clicking row 0 fills the form from the saved entry, so the MAC field then shows the
        // saved MAC.
        saved.performItemClick(null, 0, 0);
        assertEquals(Screens.MAC, text(again.getWindow().getDecorView(), R.id.portalMac));
    }

    @Test
    public void aStartWhoseLastPortalRefusesOpensTheConnectionScreen() throws Exception {
        // The saved last portal uses a password the server does not accept, so the automatic login
        // at start is refused.
        JSONObject last = Screens.portal("", "", "demo", "changed");
        // commit writes synchronously, so the preference is in place before MenuMainActivity is
        // built and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("portals", 0).edit().putString("last", last.toString()).commit();
        Activity start = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
        assertEquals(portalSetActivity.class.getName(), started(start));
    }

    @Test
    public void logsInToMinistraV3AndXtreamServers() throws Exception {
        assertEquals(VodTvMainActivity.class.getName(), started(connect("/ministra", Screens.MAC, "", "")));
        // A Ministra v3 portal is told apart by serverVersion stalker_v3, and its Authorization is
        // built from the access token.
        assertEquals("stalker_v3", Xtv.serverVersion);
        assertEquals(6, Xtv.typeVod);
        assertEquals("Bearer " + Xtv.access_token, Xtv.Authorization);

        // The Xtream login uses the root path with a user and password and no MAC.
        assertEquals(VodTvMainActivity.class.getName(), started(connect("/", "", "demo", "secret")));
        assertTrue(Xtv.isLoginWithPassWord);
        assertEquals(9, Xtv.typeVod);
        // redirectAddress is the server base itself, and the API address appends /player_api.php?
        // to it.
        assertEquals(Screens.server().base(), Xtv.redirectAddress);
        assertEquals(Screens.server().base() + "/player_api.php?", Xtv.UrlAddress);
    }

    @Test
    public void aRefusedLoginSaysWhyAndStays() throws Exception {
        // A blank URL is refused at once without waiting, unlike the refusals below that depend on
        // the server's answer.
        portalSetActivity screen = connect("", Screens.MAC, "", "");
        assertEquals(screen.getString(R.string.portal_no_address), text(screen.getWindow().getDecorView(), R.id.portalInfo));

        portalSetActivity refused = connect("/", "", "demo", "wrong");
        // A wrong password is reported only after the server answers, hence await.
        await(() -> text(refused.getWindow().getDecorView(), R.id.portalInfo).equals(refused.getString(R.string.portal_wrong_password)));
        // After a refusal the screen must stay open and queue no activity.
        assertFalse(refused.isFinishing());
        assertNull(shadowOf(refused).getNextStartedActivity());

        // A MAC the server does not know is reported as a wrong MAC.
        portalSetActivity unknown = connect("/portal", "00:1A:79:00:00:99", "", "");
        await(() -> text(unknown.getWindow().getDecorView(), R.id.portalInfo).equals(unknown.getString(R.string.portal_wrong_mac)));
    }
}
