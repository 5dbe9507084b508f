package com.google.android.exoplayer2.demo.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.demo.PriorityRunnable;
import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.portal.portalSetActivity;
import com.google.android.exoplayer2.demo.vod.VodTvMainActivity;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The start of the program: it connects to the last portal when the settings say so and one is
 * saved, and opens the VOD screen; otherwise, or when that login fails, the connection screen.
 */
public class MenuMainActivity extends Activity {

    /** The application: the settings and the portal requests. */
    public static Xtv app;
    /** Runs the screens' PriorityRunnables, the higher priority first. */
    public static ExecutorService executorService =
            new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xdream_loading);
        final JSONObject last = portalSetActivity.readLastPortal(this);
        if (app.readBootLastPortal() != 1 || last == null) {
            open(portalSetActivity.class);
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, () -> {
            final String error = portalSetActivity.login(getApplicationContext(), last);
            handler.post(() -> open(error == null ? VodTvMainActivity.class : portalSetActivity.class));
        }));
    }

    private void open(Class<? extends Activity> screen) {
        startActivity(new Intent(this, screen));
        finish();
    }
}
