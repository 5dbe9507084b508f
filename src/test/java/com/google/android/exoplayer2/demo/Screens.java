package com.google.android.exoplayer2.demo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.exoplayer2.demo.portal.portalSetActivity;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.PortalServer;

/** What the screen tests share: the stand-in server, a login as the connection screen does it, and waiting. */
public final class Screens {
    public static final String MAC = "00:1A:79:00:00:01";
    private static PortalServer server;

    private Screens() {
    }

    /** What the background work threw: on a device each of these ends the program. */
    public static final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    public static synchronized PortalServer server() throws IOException {
        if (server == null) {
            server = PortalServer.start(0);
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        }
        return server;
    }

    /** A portal entry as the connection screen keeps it. */
    public static JSONObject portal(String path, String mac, String user, String password) throws Exception {
        return new JSONObject().put("name", "test").put("url", server().base() + path).put("mac", mac)
                .put("user", user).put("password", password);
    }

    /** The shared storage's download folder, which a device has and the Xtream lists are kept in. */
    public static void deviceStorage() {
        new File(Environment.getExternalStorageDirectory(), "download").mkdirs();
    }

    /** Points a setting (an outside service's address) at the stand-in. */
    public static void setting(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putString(key, value).commit();
    }

    /** Adds a mounted removable volume, as a USB stick gives the device, and returns its directory. */
    public static File removableVolume() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getDataDir(), "usb1");
        dir.mkdirs();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("usb1", dir, "USB", UserHandle.CURRENT, Environment.MEDIA_MOUNTED)
                        .setIsRemovable(true).build());
        return dir;
    }

    /** Logs in as the connection screen does, and fails the test if the portal refuses. */
    public static void login(JSONObject portal) {
        String error = portalSetActivity.login(RuntimeEnvironment.getApplication(), portal);
        assertTrue("login refused: " + error, error == null);
    }

    /** Runs the main looper until the condition holds, while the background tasks work. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    public static void press(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row texts of a list. */
    public static String rows(ListView list, int textId) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (i > 0) out.append('|');
            out.append(text(list.getAdapter().getView(i, null, list), textId));
        }
        return out.toString();
    }

    /** Clicks the row of the newest dialog's list whose text is the given one. */
    public static void pick(int listId, int textId, String row) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            if (text(view, textId).equals(row)) {
                list.performItemClick(view, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + row + " in " + rows(list, textId));
    }
}
