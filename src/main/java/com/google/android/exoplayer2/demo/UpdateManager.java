/*
 * Checks for, downloads and starts installing a newer package. manualUpdateApk fetches the version
 * JSON on the shared executor, then compares versionCode with the installed code on the main
 * thread. askToUpdate shows a confirm dialog whose OK runs download, again off the main thread,
 * and install then hands the saved file to the system installer. Every network or parse failure
 * ends in the same update_failed toast, posted to the main thread.
 */
package com.google.android.exoplayer2.demo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.exoplayer2.demo.activitys.MenuMainActivity;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * The software update of the settings screen: asks the update address (a setting) for the newest
 * version, {"versionCode":n,"versionName":"x","url":"package address"}, and when it is newer than
 * the installed one, downloads the package and hands it to the system's installer.
 */
public class UpdateManager {

    private final Context context;
    /**
     * Brings results from executor threads back to the main looper, where the dialogs and toasts
     * are shown.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UpdateManager(Context context) {
        this.context = context;
    }

    public void manualUpdateApk() {
        MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, () -> {
            try {
                // netFun leaves out empty header values, so this is a bare GET of the stored
                // update address.
                JSONObject latest = new JSONObject(MenuMainActivity.app.netFun(MenuMainActivity.app.readUpdateUrl(),
                        "", "", "", "", ""));
                int code = latest.getInt("versionCode");
                String name = latest.getString("versionName");
                String url = latest.getString("url");
                PackageInfo installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                handler.post(() -> {
                    // Only a strictly greater code offers the update; an equal or lower code shows
                    // the installed version name.
                    if (code > installed.versionCode) askToUpdate(name, url);
                    else say(context.getString(R.string.update_latest, installed.versionName));
                });
            } catch (Exception e) {
                // Any exception ends here, including a missing key, bad JSON or a failed request.
                handler.post(() -> say(context.getString(R.string.update_failed)));
            }
        }));
    }

    private void askToUpdate(String versionName, String url) {
        Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
        View view = LayoutInflater.from(context).inflate(R.layout.clear_epg_dialog, null);
        ((TextView) view.findViewById(R.id.displayTextView)).setText(context.getString(R.string.update_newer, versionName));
        view.findViewById(R.id.exit_dialog_ok).setOnClickListener(v -> {
            dialog.dismiss();
            download(url);
        });
        view.findViewById(R.id.exit_dialog_cancle).setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(view);
        dialog.show();
    }

    private void download(String url) {
        MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, () -> {
            // The file name never changes, so each download overwrites the previous package.
            File apk = new File(Xtv.storageDirectory, "update.apk");
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(apk)) {
                Xtv.copy(in, out);
            } catch (Exception e) {
                // The return skips install, so a partly written file is never handed to the
                // installer.
                handler.post(() -> say(context.getString(R.string.update_failed)));
                return;
            }
            handler.post(() -> install(apk));
        }));
    }

    private void install(File apk) {
        // The authority is the package name plus ".update", which has to match a FileProvider
        // declared for this directory.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".update", apk);
        // NEW_TASK is needed because the context need not be an activity; the read grant lets the
        // installer open the content URI.
        context.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    private void say(String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
