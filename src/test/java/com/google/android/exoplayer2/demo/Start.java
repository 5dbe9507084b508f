/*
 * Drives the whole program in Robolectric as one test run: run prepares settings, storage and
 * optional recordings against the local PortalServer, opens MenuMainActivity, then runs perform,
 * settle and show for each step. Robolectric only records started screens, so screens and
 * controllers act as the system's task stack: settle opens each recorded start as the new top,
 * honours FLAG_ACTIVITY_CLEAR_TOP, and pops finishing screens while handing their results down.
 * find, perform and show always act on the top of that stack, and the newest showing dialog takes
 * keys and view lookups before the screen.
 */
package com.google.android.exoplayer2.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.demo.activitys.MenuMainActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import standin.PortalServer;

/**
 * The start command (README): starts the stand-in server and launches MenuMainActivity the way the
 * host would, gives it the steps a user gives (-Dsteps="a;b;c" or -Dsteps.file=F, one a line),
 * and after each step prints what the screen shows and writes a PNG under target/screens/.
 * Steps: key:NAME (a KeyEvent.KEYCODE_ name), click:ID, text:ID=TEXT, item:ID=ROW (of a list or a grid), wait:MS,
 * restart: (the program started again), where ID is a view id name and ${server} in a text stands for the server's address.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi", shadows = RealTimeAudioTrack.class)
public class Start {

    /**
     * The top is the current screen (peek); the first screen built by run or restart sits at the
     * bottom.
     */
    private final Deque<Activity> screens = new ArrayDeque<>();
    /**
     * Only screens opened by settle have an entry, which it uses to pause, stop and destroy them.
     */
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private PortalServer server;
    /**
     * Numbers the pictures in order, e.g. 00-MenuMainActivity.png for the start shot.
     */
    private int shot;

    @Test
    public void run() throws Exception {
        // The port comes from -Dport, 8081 when unset.
        server = PortalServer.start(Integer.getInteger("port", 8081));
        System.out.println("stand-in server on " + server.base());
        String steps = System.getProperty("steps", "");
        if (System.getProperty("steps.file") != null) {
            // A steps file replaces -Dsteps; its lines are joined with ';', so a line holding ';'
            // becomes several steps.
            steps = String.join(";", Files.readAllLines(Paths.get(System.getProperty("steps.file"))));
        }
        // The outside services are pointed at the server before the first screen is built.
        Screens.setting("tmdbServer", server.base());
        Screens.setting("tmdbImageServer", server.base());
        Screens.setting("subtitleServer", server.base() + "/subtitle-service/api/v1");
        Screens.deviceStorage();
        // Any recordings are copied before the first screen is built.
        recordings(Screens.removableVolume());
        MenuMainActivity.app.setUpdateUrl(server.base() + "/update/version.json");
        // Out of touch mode, views take focus as on a D-pad device.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // Built directly, it has no entry in controllers; the pop loop in settle always keeps one
        // screen, so it is never popped there.
        screens.push(Robolectric.buildActivity(MenuMainActivity.class).setup().get());
        settle();
        show("start");
        for (String step : steps.split(";")) {
            // Blank steps, such as one left by a trailing ';' or an empty line, are skipped.
            if (step.trim().isEmpty()) continue;
            perform(step.trim());
            settle();
            show(step.trim());
        }
        server.stop();
    }

    private void perform(String step) throws Exception {
        // Verb before the first ':', argument after it, so restart: has an empty argument; a step
        // with no ':' makes substring throw StringIndexOutOfBoundsException.
        String verb = step.substring(0, step.indexOf(':'));
        String arg = step.substring(step.indexOf(':') + 1);
        Activity top = screens.peek();
        switch (verb) {
            case "key":
                // Looked up by reflection, e.g. key:DPAD_DOWN reads KEYCODE_DPAD_DOWN; an unknown
                // name throws NoSuchFieldException.
                int code = KeyEvent.class.getField("KEYCODE_" + arg).getInt(null);
                View focus = top.getCurrentFocus();
                Dialog dialog = ShadowDialog.getLatestDialog();
                // A showing dialog gets the key before the screen.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                    dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                } else if (focus instanceof EditText && code == KeyEvent.KEYCODE_ENTER) {
                    // Enter in a focused text field goes to the field itself as a single down
                    // event.
                    focus.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                } else {
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                }
                break;
            case "click":
                find(arg).performClick();
                break;
            case "text":
                // Split at the first '=' only, so text:url=${server}/c/?a=b gives id url and text
                // with the server's address in front of /c/?a=b.
                String[] idText = arg.split("=", 2);
                TextView field = (TextView) find(idText[0]);
                // Focus moves first, so the field is focused as if the user were typing into it.
                field.requestFocus();
                field.setText(idText[1].replace("${server}", server.base()));
                break;
            case "item":
                String[] idRow = arg.split("=", 2);
                // The row is a position in the list, counted from 0.
                int row = Integer.parseInt(idRow[1]);
                if (find(idRow[0]) instanceof RecyclerView) {
                    RecyclerView grid = (RecyclerView) find(idRow[0]);
                    grid.scrollToPosition(row);
                    // Idling lets the grid lay out after scrolling, so findViewByPosition has a
                    // view for the row.
                    shadowOf(Looper.getMainLooper()).idle();
                    grid.getLayoutManager().findViewByPosition(row).performClick();
                    break;
                }
                AdapterView<?> list = (AdapterView<?>) find(idRow[0]);
                // A fresh row view from the adapter is clicked with its position also as its id.
                list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
                break;
            case "restart":
                // Every screen on the stack is finished and a new menu screen becomes the only
                // one.
                for (Activity screen : screens) screen.finish();
                screens.clear();
                screens.push(Robolectric.buildActivity(MenuMainActivity.class).setup().get());
                break;
            case "wait":
                // Real time only; the main looper does not run during the wait, but the settle
                // that follows runs it.
                Thread.sleep(Long.parseLong(arg));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** A view of the newest showing dialog, else of the screen. */
    private View find(String idName) {
        // The id name is resolved against the top screen's resources.
        int id = screens.peek().getResources().getIdentifier(idName, "id", screens.peek().getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The newest showing dialog is searched first, then the screen.
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (view == null) view = screens.peek().findViewById(id);
        if (view == null) throw new IllegalArgumentException("no view " + idName + " on this screen");
        return view;
    }

    /** Lets the background work and the main looper run, opening and closing screens as the host does. */
    private void settle() throws InterruptedException {
        // Each round advances the main clock 50 ms and sleeps 50 ms, and opening a screen resets
        // the count, so settling lasts at least 40 rounds after the last screen opened.
        for (int i = 0; i < 40; i++) {
            // The host's clock runs as a device's does: background loopers (Picasso's delivery of the
            // posters, the player's work) wait on it.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Activity top = screens.peek();
            // Taking the recorded start removes it, so each start is handled once.
            Intent next = shadowOf(top).getNextStartedActivity();
            // An intent with no component names no screen of the program, so it is only printed.
            if (next != null && next.getComponent() == null) {
                System.out.println("  handed to the system: " + next + " " + next.getData());
            } else if (next != null) {
                Class<? extends Activity> screen;
                try {
                    screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                // If a screen of that class is on the stack, it and everything above it are
                // finished first: from [Menu, A, B], a start of A with CLEAR_TOP leaves [Menu]
                // before the new A is pushed.
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && screens.stream().anyMatch(screen::isInstance)) {
                    while (!screen.isInstance(screens.peek())) screens.pop().finish();
                    screens.pop().finish();
                }
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, next).setup();
                controllers.put(controller.get(), controller);
                screens.push(controller.get());
                // Counting starts over, so the new screen gets a full settle.
                i = 0;
            }
            // The bottom screen stays even when finishing, so show can report that the program has
            // ended.
            while (screens.size() > 1 && screens.peek().isFinishing()) {
                Activity done = screens.pop();
                // As on the host, a screen that ends is paused before the one below gets its result,
                // then stopped and destroyed.
                controllers.get(done).pause();
                try {
                    // A screen started for a result hands it to the one below, as the host does.
                    shadowOf(screens.peek()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
                            shadowOf(done).getResultIntent());
                } catch (RuntimeException notStartedForResult) {
                    // nothing to hand on
                }
                // Removing the entry leaves controllers holding only the screens still on the
                // stack.
                controllers.remove(done).stop().destroy();
            }
            Thread.sleep(50);
        }
    }

    /**
     * Prints the top screen's shown texts, player states, the showing dialog and the newest toast,
     * then saves a picture of the screen.
     */
    private void show(String step) throws Exception {
        Activity top = screens.peek();
        System.out.println("== after " + step + ": " + top.getClass().getSimpleName()
                + (top.isFinishing() ? " (finished: the program has ended)" : ""));
        print(top.getWindow().getDecorView(), "  ");
        if (top instanceof com.google.android.exoplayer2.demo.vlc.VideControllerVLC.MediaPlayerControl) {
            com.google.android.exoplayer2.demo.vlc.VideControllerVLC.MediaPlayerControl vlc =
                    (com.google.android.exoplayer2.demo.vlc.VideControllerVLC.MediaPlayerControl) top;
            System.out.println("  VLC: " + (vlc.isPlaying() ? "playing " : "paused ") + vlc.getCurrentPosition()
                    + " of " + vlc.getDuration() + " ms");
        }
        if (top instanceof PlayerActivity && ((PlayerActivity) top).player != null) {
            com.google.android.exoplayer2.ExoPlayer player = ((PlayerActivity) top).player;
            System.out.println("  ExoPlayer: " + (player.isPlaying() ? "playing " : "not playing ") + player.getCurrentPosition()
                    + " of " + player.getDuration() + " ms");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            print(dialog.getWindow().getDecorView(), "    ");
        }
        // The newest toast of the whole run, so an earlier toast can be printed again after later
        // steps.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        View root = top.getWindow().getDecorView();
        // The picture is the size of the screen's window; a showing dialog is drawn centred on it,
        // e.g. an 800×400 box on a 1920×1080 screen (960×540 dp at xhdpi) is offset by (560, 340).
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View box = dialog.getWindow().getDecorView();
            canvas.translate((root.getWidth() - box.getWidth()) / 2f, (root.getHeight() - box.getHeight()) / 2f);
            box.draw(canvas);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // Two-digit shot number then the screen's class name.
        File file = new File(dir, String.format("%02d-%s.png", shot++, top.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + file.getPath());
    }

    /** -Drecordings=a.ts,b.ts: these files, from the server's media, in the volume's record folder (each 12 hours older than the one before), saved as the record path. */
    private void recordings(File volume) throws IOException {
        String names = System.getProperty("recordings", "");
        // Without the property no files are copied and no record path is saved.
        if (names.isEmpty()) return;
        File folder = new File(volume, "record");
        folder.mkdirs();
        long time = System.currentTimeMillis();
        for (String name : names.split(",")) {
            File file = new File(folder, name);
            // Each file is downloaded from the server's /media/ path.
            try (InputStream in = new URL(server.base() + "/media/" + name).openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            // The time is lowered before use, so with a.ts,b.ts the first is dated 12 hours ago
            // and the second 24.
            file.setLastModified(time -= 12 * 3600000L);
        }
        MenuMainActivity.app.saveRecordPath(folder.getPath(), "USB( " + volume + " )");
    }

    /** The texts that are shown, with the ids of their views; the focused one marked with *. */
    private static void print(View view, String indent) {
        // A view that is not shown is skipped with all its children.
        if (!view.isShown()) return;
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        // A TextView is printed when it has text; a Switch is printed even when empty, with on or
        // off appended right after its text.
        if (view instanceof TextView && (((TextView) view).getText().length() > 0 || view instanceof Switch)) {
            System.out.println(indent + (view.isFocused() ? "* " : "") + id + ": " + ((TextView) view).getText()
                    + (view instanceof Switch ? (((Switch) view).isChecked() ? "on" : "off") : ""));
        } else if (view.isFocused() && !id.isEmpty()) {
            System.out.println(indent + "* " + id);
        }
        if (view instanceof ViewGroup) {
            // Children use the same indent, so a screen prints as one flat list.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
