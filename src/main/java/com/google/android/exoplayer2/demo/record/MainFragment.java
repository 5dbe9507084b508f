/*
 * Shows the recording files of one save folder as Leanback browse rows and lets the user regroup
 * them by day, by first letter, by channel prefix, or as one list. A sort request goes to the
 * handler as a message. The handler starts a recordFilesSortDisplayThread, which scans the folder
 * through one of the sortBy methods into the static allRecordData and then sends LOAD_ROWS so that
 * loadRows rebuilds the adapter on the handler's thread. The search button opens the sort dialog,
 * clicking a card starts PlayerActivity with its video URL, and focusing a card stores that URL in
 * selectVideo. At start the fragment also probes mounted volumes and /mnt/net1 to /mnt/net6, and
 * warns when it finds none.
 */
package com.google.android.exoplayer2.demo.record;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.storage.StorageManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.exoplayer2.demo.PlayerActivity;
import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.activitys.MenuMainActivity;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/*
 * Loads a grid of cards with movies to browse.
 */
public class MainFragment extends BrowseFragment {

    private static final String TAG = "MainFragment";
    private static final int BACKGROUND_UPDATE_DELAY = 100;
    /**
     * Written by the selection listener each time a card gains focus; being public and static, it
     * can be read through getSelectVideo without a fragment instance.
     */
    public static String selectVideo = "";
    /**
     * loadRows overwrites both on every rebuild, NUM_ROWS with the group count and NUM_COLS with
     * the current group's card count, so their starting values never affect layout.
     */
    private int NUM_ROWS = 6;
    private int NUM_COLS = 15;
    /**
     * Replaced wholesale by the sort thread and read by loadRows on the handler thread; being
     * static, it outlives the fragment and is shared by every instance.
     */
    public static List<recordDataGroup> allRecordData = new ArrayList<recordDataGroup>();
    /**
     * These codes serve twice: as handler message codes and, for 0 to 5, as the position of each
     * label in sortOptionListLetter, which the sort dialog relies on when mapping a click.
     * LOAD_ROWS and UPDATE_LIST must stay distinct from the sort codes, or handleMessage would
     * take the wrong branch.
     */
    final int SORT_BY_ALL = 0;
    final int SORT_BY_DESCENDING = 1;
    final int SORT_BY_ASCENDING = 2;
    final int SORT_BY_A_Z = 3;
    final int SORT_BY_Z_A = 4;
    final int SORT_BY_CHANNEL = 5;
    final int LOAD_ROWS = 6;
    final int UPDATE_LIST = 7;
    /**
     * Holds the label of the newest sort request ("All", "Descending", "A-Z" and so on), set when
     * a sort thread is constructed; UPDATE_LIST reruns whatever label it holds.
     */
    public static String CurrentSortKind = "SORT_BY_DESCENDING";
    private String[] sortOptionListLetter;
    /**
     * Starts true, so an empty record list shows the "no storage device set" dialog until the
     * probe runs; the probe sets it false when no save device was found, which suppresses that
     * second dialog.
     */
    static boolean isHaveStoreDevice = true;

    private Drawable mDefaultBackground;
    private DisplayMetrics mMetrics;
    /**
     * Created by startBackgroundTimer and cancelled after a background load is requested, so at
     * most one delayed background update is pending.
     */
    private Timer mBackgroundTimer;
    private String mBackgroundUri;
    private BackgroundManager mBackgroundManager;

    public static String getSelectVideo() {
        return selectVideo;
    }

    /**
     * Returns the value it just stored, so a caller can use it in the same expression.
     */
    public String setSelectVideo(String video) {
        selectVideo = video;
        return selectVideo;
    }

    /**
     * Only posts UPDATE_LIST, which reruns the current sort kind on a new thread; the returned
     * string is always empty.
     */
    public String updateList() {
        handler.sendEmptyMessage(UPDATE_LIST);
        return "";
    }

    //records save device
    public List<recordSaveDevice> recordSaveDeviceList = new ArrayList<recordSaveDevice>();

    /**
     * Rebuilds recordSaveDeviceList from the platform's volume list and the network mount points,
     * then sets isHaveStoreDevice and shows a dialog when the list ends up empty.
     */
    private void checkIsHaveStoreDevice(Context context) {
        StorageManager mStorageManager;
        mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            recordSaveDeviceList.clear();
            // StorageManager.getVolumeList and StorageVolume.getPath and getUserLabel are reached
            // through reflection. If any lookup or call throws, the method returns at once,
            // skipping the network scan and the empty-list dialog, so isHaveStoreDevice keeps its
            // previous value.
            Class<?> volumeInfoClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
            Method getPath = volumeInfoClazz.getMethod("getPath");
            Object volumes = getVolumeList.invoke(mStorageManager);
            int arrayLength = Array.getLength(volumes);
            Method getUserLabel = volumeInfoClazz.getMethod("getUserLabel");
            for (int i = 0; i < arrayLength; i++) {
                Object info = Array.get(volumes, i);
                String label = (String) getUserLabel.invoke(info);
                String path = (String) getPath.invoke(info);
                // Keeps the volume path's last segment under /mnt/media_rw, so
                // "/storage/ABCD-1234" gives "/mnt/media_rw/ABCD-1234". Paths containing
                // "emulated" are left out, so only the other volumes count as save devices.
                String internalPath = "/mnt/media_rw" + path.substring(path.lastIndexOf("/"));
                if (!path.contains("emulated")) {
                    recordSaveDeviceList.add(new recordSaveDevice(label, internalPath, path));
                }
            }
        } catch (Exception e) {
            return;
        }

        // Network save devices are mounted as /mnt/net1 ... /mnt/net6
        try {
            File mnt = new File("/mnt");
            if (mnt.exists()) {
                // listFiles returns null when /mnt cannot be listed, which throws on
                // device.length; the catch below only prints the trace and carries on to the final
                // check.
                File[] device = mnt.listFiles();
                int count = device.length;
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        String path = device[i].getPath();
                        String name = device[i].getName();
                        if (new File(path).exists() && (name.equals("net1") || name.equals("net2")
                                || name.equals("net3") || name.equals("net4")
                                || name.equals("net5") || name.equals("net6"))) {
                            // For a mount named net3 the save path is "/mnt/net3" and the internal
                            // path is "/mnt/" followed by "/net3"; the folder name itself serves
                            // as the label.
                            String savePath = "/mnt/" + name;
                            String internalPath = "/mnt/" + savePath.substring(savePath.lastIndexOf("/"));
                            recordSaveDeviceList.add(new recordSaveDevice(name, internalPath, savePath));
                        }
                    }
                }
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                return;
            }
        }

        try {
            // Reset to true on every probe, so a device that reappears clears an earlier false.
            isHaveStoreDevice = true;
            if (recordSaveDeviceList.size() == 0) {
                isHaveStoreDevice = false;
                informationDialog(getString(R.string.dialog_info_type),
                        getString(R.string.no_external_storage));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows a translucent, untitled dialog with a title, a message and an OK button that dismisses
     * it; the layout is inflated without a parent because the dialog's window hosts it.
     */
    private void informationDialog(String type, String display) {
        final Dialog dlg = new Dialog(getContext(), R.style.Translucent_NoTitle);
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.info_dialog_new, null);
        TextView mDisplay = layout.findViewById(R.id.displayNew);
        TextView mTitle = layout.findViewById(R.id.titleTextNew);
        Button mButton = layout.findViewById(R.id.info_dialog_ok_new);
        mDisplay.setText(display);
        mTitle.setText(type);
        mButton.setOnClickListener(view -> {
            if (dlg != null) {
                dlg.dismiss();
            }
        });
        dlg.setContentView(layout);
        dlg.show();
    }

    /**
     * Order matters here. The sort labels must exist before the search button can open the sort
     * dialog, and the background manager is attached before the first rows arrive. The first
     * descending sort is only queued, so the storage probe below runs before the rows load and its
     * dialog can appear first.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        sortOptionListLetter = new String[]{getString(R.string.all),
                getString(R.string.descending), getString(R.string.ascending),
                getString(R.string.a_to_z), getString(R.string.z_to_a),
                getString(R.string.channel)};

        prepareBackgroundManager();
        setupUIElements();

        setupEventListeners();
        handler.sendEmptyMessage(SORT_BY_DESCENDING);

        checkIsHaveStoreDevice(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Turns each group into one ListRow whose header id is the group's index and whose cards are
     * the group's Movies in list order, then replaces the whole adapter. Any exception, such as a
     * null list, is reported with a toast and leaves the previous adapter in place.
     */
    private void loadRows(List<recordDataGroup> item) {
        try {
            NUM_ROWS = item.size();
            // An empty result shows the "no storage device set" dialog only while
            // isHaveStoreDevice is true, so the probe's own "no external storage" dialog is not
            // followed by a second one.
            if (NUM_ROWS == 0) {
                if (isHaveStoreDevice) {
                    informationDialog(getString(R.string.dialog_info_type),
                            getString(R.string.no_set_storage_device));
                }
            }
            ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
            CardPresenter cardPresenter = new CardPresenter();
            for (int i = 0; i < NUM_ROWS; i++) {
                ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);
                NUM_COLS = item.get(i).samples.size();
                for (int j = 0; j < NUM_COLS; j++) {
                    listRowAdapter.add(item.get(i).samples.get(j));
                }
                HeaderItem header = new HeaderItem(i, item.get(i).groupName);
                rowsAdapter.add(new ListRow(header, listRowAdapter));
            }
            setAdapter(rowsAdapter);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "loading list error!！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * One browse row: groupName becomes the header text and samples become the cards, in order.
     */
    private class recordDataGroup {
        public final String groupName;
        public final List<Movie> samples;

        public recordDataGroup(String groupName) {
            this.groupName = groupName;
            samples = new ArrayList<Movie>();
        }
    }

    /**
     * A save location found by the storage probe: the user-visible label, the path under /mnt used
     * internally, and the path recordings are saved to.
     */
    private class recordSaveDevice {
        public String userLabel;
        public String internalPath;
        public String savePath;

        public recordSaveDevice(String userLabel, String internalPath, String savePath) {
            this.userLabel = userLabel;
            this.internalPath = internalPath;
            this.savePath = savePath;
        }
    }

    /**
     * Returns the group named title from AR, appending a new empty group when none exists, so
     * groups keep the order in which their first file was met until a later sort reorders them.
     * Util.areEqual treats two nulls as equal, and the search is linear in the number of groups.
     */
    private recordDataGroup getGroup(String title, List<recordDataGroup> AR) {
        int i;
        for (i = 0; i < AR.size(); i++) {
            if (Util.areEqual(title, AR.get(i).groupName)) {
                return AR.get(i);
            }
        }
        recordDataGroup group = new recordDataGroup(title);
        AR.add(group);
        return group;
    }

    /**
     * Attaches the Leanback background manager to the activity window and sets the default menu
     * background; mMetrics captures the screen size that later sizes background images.
     */
    private void prepareBackgroundManager() {

        mBackgroundManager = BackgroundManager.getInstance(getActivity());
        mBackgroundManager.attach(getActivity().getWindow());
        mDefaultBackground = ContextCompat.getDrawable(getContext(), R.drawable.main_menu_bg);
        mMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        mBackgroundManager.setDrawable(mDefaultBackground);


    }

    /**
     * Enables the side headers panel, lets Back return to it, and colours the headers area and the
     * search affordance.
     */
    private void setupUIElements() {

        setTitle(getString(R.string.browse_title)); // Badge, when set, takes precedent
        // over title
        setHeadersState(HEADERS_ENABLED);
        setHeadersTransitionOnBackEnabled(true);

        // set fastLane (or headers) background color
        setBrandColor(ContextCompat.getColor(getContext(), R.color.fastlane_background));
        // set search icon color
        setSearchAffordanceColor(ContextCompat.getColor(getContext(), R.color.search_opaque));
    }

    /**
     * The search affordance doubles as the sort button: it opens the sort dialog with
     * sortOptionListLetter, and any exception while building the dialog is swallowed.
     */
    private void setupEventListeners() {
        setOnSearchClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    sortOptionListDialog(getActivity(), getString(R.string.sort_by),
                            sortOptionListLetter);
                } catch (Exception e) {

                }
            }
        });

        setOnItemViewClickedListener(new ItemViewClickedListener());
        setOnItemViewSelectedListener(new ItemViewSelectedListener());
    }

    /**
     * Clicking a Movie card starts PlayerActivity with the card's video URL as intent data, the
     * custom VIEW action and three boolean extras. A String item opens BrowseErrorActivity when it
     * contains the error_fragment text, and otherwise shows the text in a toast.
     */
    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {

            if (item instanceof Movie) {
                Movie movie = (Movie) item;
                Log.d(TAG, "Item: " + item.toString());
                Uri video = Uri.parse(movie.getVideoUrl());
                Intent intent = new Intent(getActivity(), PlayerActivity.class);
                intent.putExtra("prefer_extension_decoders", true);
                intent.putExtra("abr_algorithm", true);
                intent.setData(video).putExtra("spherical_stereo_mode", true)
                        .setAction("com.google.android.exoplayer.demo.action.VIEW");
                startActivity(intent);
            } else if (item instanceof String) {
                String text = (String) item;
                if (text
                        .contains(getString(R.string.error_fragment))) {
                    Intent intent = new Intent(getActivity(), BrowseErrorActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

    /**
     * When a Movie card gains focus, resets the backdrop to the default drawable and records the
     * card's video URL in selectVideo.
     */
    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(
                Presenter.ViewHolder itemViewHolder,
                Object item,
                RowPresenter.ViewHolder rowViewHolder,
                Row row) {
            if (item instanceof Movie) {
                mBackgroundManager.setDrawable(mDefaultBackground);
                setSelectVideo(((Movie) item).getVideoUrl());
            }
        }
    }

    /**
     * Loads uri with Glide, centre-cropped to the screen size held in mMetrics, and installs it as
     * the backdrop when ready; a failed load shows mDefaultBackground instead. The timer is
     * cancelled once the load has been requested, ending its one-shot schedule.
     */
    private void updateBackground(String uri) {
        int width = mMetrics.widthPixels;
        int height = mMetrics.heightPixels;
        Glide.with(getActivity())
                .load(uri)
                .centerCrop()
                .error(mDefaultBackground)
                .into(new SimpleTarget<GlideDrawable>(width, height) {
                    @Override
                    public void onResourceReady(GlideDrawable resource,
                                                GlideAnimation<? super GlideDrawable>
                                                        glideAnimation) {
                        mBackgroundManager.setDrawable(resource);
                    }
                });
        mBackgroundTimer.cancel();
    }

    /**
     * Cancels any pending timer and schedules a single UpdateBackgroundTask after
     * BACKGROUND_UPDATE_DELAY (100 ms), so quick successive calls collapse into one background
     * load of mBackgroundUri.
     */
    private void startBackgroundTimer() {
        if (null != mBackgroundTimer) {
            mBackgroundTimer.cancel();
        }
        mBackgroundTimer = new Timer();
        mBackgroundTimer.schedule(new UpdateBackgroundTask(), BACKGROUND_UPDATE_DELAY);
    }

    /**
     * TimerTask.run executes on the Timer's own thread, so the Glide call is posted to the handler
     * to run on the thread that owns the views.
     */
    private class UpdateBackgroundTask extends TimerTask {

        @Override
        public void run() {
            handler.post(() -> {
                updateBackground(mBackgroundUri);
            });
        }
    }

    /**
     * Builds a full-screen list dialog of the sort labels; clicking row n sends the message whose
     * code equals n, then closes the dialog.
     */
    private void sortOptionListDialog(Context context, String message, String[] sortType) {
        final AlertDialog sortingDlg;
        sortingDlg = new AlertDialog.Builder(context, R.style.CustomDialog1).create();
        // The dialog is shown before its window content is replaced because AlertDialog installs
        // its own layout when first shown, and a layout set earlier would be overwritten.
        sortingDlg.show();
        View layout = LayoutInflater.from(context).inflate(R.layout.sort_condition_list, null);
        TextView mTitle = layout.findViewById(R.id.title_sort);
        ListView mList = layout.findViewById(R.id.sort_list_dialog);
        mTitle.setText(message);
        ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(context,
                R.layout.sort_list_item, R.id.sort_list_item_tv, sortType);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener((parent, view, position, id) -> {
            // Positions 0 to 5 follow the order of sortOptionListLetter built in
            // onActivityCreated; any other position sends nothing but still dismisses the dialog.
            switch (position) {
                case 0:
                    handler.sendEmptyMessage(SORT_BY_ALL);
                    break;
                case 1:
                    handler.sendEmptyMessage(SORT_BY_DESCENDING);
                    break;
                case 2:
                    handler.sendEmptyMessage(SORT_BY_ASCENDING);
                    break;
                case 3:
                    handler.sendEmptyMessage(SORT_BY_A_Z);
                    break;
                case 4:
                    handler.sendEmptyMessage(SORT_BY_Z_A);
                    break;
                case 5:
                    handler.sendEmptyMessage(SORT_BY_CHANNEL);
                    break;
                default:
                    break;
            }
            sortingDlg.dismiss();
        });

        // Stretches the window to MATCH_PARENT in both directions and clears the decor padding, so
        // the custom layout fills the screen.
        sortingDlg.getWindow().setContentView(layout);
        WindowManager.LayoutParams wmlp = sortingDlg.getWindow().getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        sortingDlg.getWindow().setAttributes(wmlp);
        sortingDlg.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        sortingDlg.show();
    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * constructs the fragment; loadRows and the toasts rely on that being the UI thread. Each sort
     * code starts a new worker thread, LOAD_ROWS pushes allRecordData into the rows, and
     * UPDATE_LIST repeats the last requested sort.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SORT_BY_ALL:
                    new recordFilesSortDisplayThread("All").start();
                    break;
                case SORT_BY_DESCENDING:
                    new recordFilesSortDisplayThread("Descending").start();
                    break;
                case SORT_BY_ASCENDING:
                    new recordFilesSortDisplayThread("Ascending").start();
                    break;
                case SORT_BY_A_Z:
                    new recordFilesSortDisplayThread("A-Z").start();
                    break;
                case SORT_BY_Z_A:
                    new recordFilesSortDisplayThread("Z-A").start();
                    break;
                case SORT_BY_CHANNEL:
                    new recordFilesSortDisplayThread("Channel").start();
                    break;
                case LOAD_ROWS:
                    loadRows(allRecordData);
                    break;
                case UPDATE_LIST:
                    new recordFilesSortDisplayThread(CurrentSortKind).start();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Worker that performs one sort request off the handler's thread and then asks the handler to
     * redisplay the rows.
     */
    private class recordFilesSortDisplayThread extends Thread {
        private String type;

        public recordFilesSortDisplayThread(String type) {
            this.type = type;
            // Set at construction, on the handler's thread, so the newest request wins even if an
            // older thread has not yet started running.
            CurrentSortKind = type;//保存当前排序方式
        }

        public void run() {
            // One sort at a time; a sort that a newer choice has replaced is skipped, so the
            // rows always show the last chosen sort.
            synchronized (MainFragment.class) {
            if (!type.equals(CurrentSortKind)) {
                return;
            }
            // Maps the label back to its sort code. A label outside the six known ones leaves
            // where at -1, so no sort runs and allRecordData is reloaded unchanged.
            int where = -1;
            switch (type) {
                case "All":
                    where = SORT_BY_ALL;
                    break;
                case "Descending":
                    where = SORT_BY_DESCENDING;
                    break;
                case "Ascending":
                    where = SORT_BY_ASCENDING;
                    break;
                case "A-Z":
                    where = SORT_BY_A_Z;
                    break;
                case "Z-A":
                    where = SORT_BY_Z_A;
                    break;
                case "Channel":
                    where = SORT_BY_CHANNEL;
                    break;
                default:
                    break;
            }

            switch (where) {
                case SORT_BY_ALL:
                    allRecordData = sortByAll();
                    break;
                case SORT_BY_DESCENDING:
                    allRecordData = sortByDescending();
                    break;
                case SORT_BY_ASCENDING:
                    allRecordData = sortByAscending();
                    break;
                case SORT_BY_A_Z:
                    allRecordData = sortByAZ();
                    break;
                case SORT_BY_Z_A:
                    allRecordData = sortByZA();
                    break;
                case SORT_BY_CHANNEL:
                    allRecordData = sortByChannel();
                    break;
                default:
                    break;
            }

            // Sent while the lock is still held; loadRows runs later on the handler thread and
            // reads whatever allRecordData holds at that moment.
            handler.sendEmptyMessage(LOAD_ROWS);
            }
        }
    }


    /**
     * Builds a single group "All" holding every plain file in the save folder, ordered by
     * fileTimeDescending. Each Movie's id is the file's index in the listFiles array, so ids skip
     * numbers wherever entries were dropped.
     */
    private List<recordDataGroup> sortByAll() {
        List<recordDataGroup> AR = new ArrayList<recordDataGroup>();
        List<Movie> sample = new ArrayList<Movie>();
        try {
            // Every sort method starts the same way: the save path comes from
            // MenuMainActivity.app, and mkdirs creates it when missing, so the "no video found"
            // toast appears only when the folder could not be created. Any exception, including a
            // null listFiles result, returns whatever groups were built so far.
            String savepath = (MenuMainActivity.app.readRecordSavePath()).toString();//records savepath
            String url = savepath + "/";//videos url
            File file = new File(savepath);
            File vurl = new File(url);
            if (vurl == null || !vurl.exists()) {
                vurl.mkdirs();
            }

            if (file == null || !file.exists()) {
                handler.post(() -> Toast.makeText(getActivity(),
                        "no video found!！", Toast.LENGTH_LONG).show());
            } else {
                File[] list = file.listFiles();
                recordDataGroup group = getGroup("All", AR);
                for (int i = 0; i < list.length; i++) {
                    // Skips entries that vanished after the listing and any subfolders, so only
                    // files become cards.
                    if (list[i] == null || !list[i].exists()
                    ) {
                        continue;
                    } else if (list[i].isDirectory()) {
                        continue;
                    }

                    String name = list[i].getName();
                    String date = getFileLastModifiedTime(list[i]);
                    String str = list[i].getPath();
                    String videoURL = url + name;
                    // videoURL is the folder path plus the bare file name, for example
                    // "<savepath>/rec_01.ts"; str is the same file's path as the listing reports
                    // it.
                    Movie movie = new Movie(i, name, str, date, "", "", "", videoURL);
                    sample.add(movie);
                }
                group.samples.addAll(sample);
                sample.clear();
                sample = null;
                fileTimeDescending(AR);
            }
        } catch (Exception e) {

        }
        return AR;
    }

    /**
     * Groups files by the day of their last modification (getFileDate, yyyy-MM-dd), then orders
     * both days and files from largest to smallest.
     */
    private List<recordDataGroup> sortByDescending() {
        List<recordDataGroup> AR = new ArrayList<recordDataGroup>();
        try {
            String savepath = (MenuMainActivity.app.readRecordSavePath()).toString();//records savepath
            String url = savepath + "/";//videos url
            File file = new File(savepath);
            File vurl = new File(url);
            if (vurl == null || !vurl.exists()) {
                vurl.mkdirs();
            }

            if (file == null || !file.exists()) {
                handler.post(() -> Toast.makeText(getActivity(),
                        "no video found!！", Toast.LENGTH_LONG).show());
            } else {
                File[] list = file.listFiles();
                for (int i = 0; i < list.length; i++) {
                    if (list[i] == null || !list[i].exists()
                    ) {
                        continue;
                    } else if (list[i].isDirectory()) {
                        continue;
                    }

                    String name = list[i].getName();
                    String date = getFileLastModifiedTime(list[i]);
                    String str = list[i].getPath();
                    String videoURL = url + name;
                    Movie movie = new Movie(i, name, str, date, "", "", "", videoURL);
                    String recordsday = getFileDate(list[i]);
                    recordDataGroup group = getGroup(recordsday, AR);
                    group.samples.add(movie);
                }
                // The group names are zero-padded year-month-day strings, so reverse string order
                // is reverse date order; the files inside each day are then sorted by
                // fileTimeDescending.
                groupNameDescending(AR);
                fileTimeDescending(AR);
            }
        } catch (Exception e) {

        }
        return AR;
    }

    /**
     * Uses the same grouping by day as sortByDescending, but puts days and the files within them
     * in ascending order.
     */
    private List<recordDataGroup> sortByAscending() {
        List<recordDataGroup> AR = new ArrayList<recordDataGroup>();
        try {
            String savepath = (MenuMainActivity.app.readRecordSavePath()).toString();//records savepath
            String url = savepath + "/";//videos url
            File file = new File(savepath);
            File vurl = new File(url);
            if (vurl == null || !vurl.exists()) {
                vurl.mkdirs();
            }

            if (file == null || !file.exists()) {
                handler.post(() -> Toast.makeText(getActivity(),
                        "no video found!！", Toast.LENGTH_LONG).show());
            } else {
                File[] list = file.listFiles();
                for (int i = 0; i < list.length; i++) {
                    if (list[i] == null || !list[i].exists()
                    ) {
                        continue;
                    } else if (list[i].isDirectory()) {
                        continue;
                    }
                    String name = list[i].getName();
                    String date = getFileLastModifiedTime(list[i]);
                    String str = list[i].getPath();
                    String videoURL = url + name;

                    String recordsday = getFileDate(list[i]);
                    Movie movie = new Movie(i, name, str, date, "", "", "", videoURL);
                    recordDataGroup group = getGroup(recordsday, AR);
                    group.samples.add(movie);
                }
                groupNameAscending(AR);
                fileTimeAscending(AR);
            }
        } catch (Exception e) {
        }
        return AR;
    }

    /**
     * Groups files by first letter, a to z, case-insensitively, giving groups "A" through "Z" in
     * that order. The listing is scanned once per letter, 26 passes in all, and a name starting
     * with a digit or other non-letter never appears. Within a group, files keep listing order.
     */
    private List<recordDataGroup> sortByAZ() {
        List<recordDataGroup> AR = new ArrayList<recordDataGroup>();
        List<Movie> sample = new ArrayList<Movie>();
        boolean found = false;
        try {
            String savepath = (MenuMainActivity.app.readRecordSavePath()).toString();//records savepath
            String url = savepath + "/";//videos url
            File file = new File(savepath);
            File vurl = new File(url);
            if (vurl == null || !vurl.exists()) {
                vurl.mkdirs();
            }

            if (file == null || !file.exists()) {
                handler.post(() -> Toast.makeText(getActivity(),
                        "no video found!！", Toast.LENGTH_LONG).show());
            } else {
                File[] list = file.listFiles();
                recordDataGroup group;
                for (char j = 97; j <= 122; j++) {
                    found = false;
                    // sample is reused for each letter, and clearing it here keeps one letter's
                    // files out of the next; addAll has already copied the elements into the
                    // group, so clearing does not empty it.
                    sample.clear();
                    for (int i = 0; i < list.length; i++) {
                        if (list[i] == null || !list[i].exists()
                        ) {
                            continue;
                        } else if (list[i].isDirectory()) {
                            continue;
                        }

                        String name = list[i].getName();
                        String date = getFileLastModifiedTime(list[i]);
                        String str = list[i].getPath();
                        String videoURL = url + name;
                        String first = name.substring(0, 1);
                        // For j = 'c', a file named "Concert.ts" matches, because equalsIgnoreCase
                        // compares "c" with "C".
                        if (String.valueOf(j).equalsIgnoreCase(first)) {
                            Movie movie = new Movie(i, name, str, date, "", "", "", videoURL);
                            sample.add(movie);
                            found = true;
                        }
                    }
                    if (found) {
                        group = getGroup(String.valueOf(j).toUpperCase(), AR);
                        group.samples.addAll(sample);
                    }
                }
            }
        } catch (Exception e) {
        }
        return AR;
    }

    /**
     * Mirror of sortByAZ that walks from 'z' down to 'a', so groups run from "Z" to "A".
     */
    private List<recordDataGroup> sortByZA() {
        List<recordDataGroup> AR = new ArrayList<recordDataGroup>();
        List<Movie> sample = new ArrayList<Movie>();
        boolean found = false;
        try {
            String savepath = (MenuMainActivity.app.readRecordSavePath()).toString();//records savepath
            String url = savepath + "/";//videos url
            File file = new File(savepath);
            File vurl = new File(url);
            if (vurl == null || !vurl.exists()) {
                vurl.mkdirs();
            }

            if (file == null || !file.exists()) {
                handler.post(() -> Toast.makeText(getActivity(),
                        "no video found!！", Toast.LENGTH_LONG).show());
            } else {
                File[] list = file.listFiles();
                recordDataGroup group;
                for (char j = 122; j >= 97; j--) {
                    found = false;
                    sample.clear();
                    for (int i = 0; i < list.length; i++) {
                        if (list[i] == null || !list[i].exists()
                        ) {
                            continue;
                        } else if (list[i].isDirectory()) {
                            continue;
                        }
                        String name = list[i].getName();
                        String date = getFileLastModifiedTime(list[i]);
                        String str = list[i].getPath();
                        String videoURL = url + name;
                        String first = name.substring(0, 1);
                        if (String.valueOf(j).equalsIgnoreCase(first)) {
                            Movie movie = new Movie(i, name, str, date, "", "", "", videoURL);
                            sample.add(movie);
                            found = true;
                        }
                    }
                    if (found) {
                        group = getGroup(String.valueOf(j).toUpperCase(), AR);
                        group.samples.addAll(sample);
                    }
                }
            }
        } catch (Exception e) {
        }
        return AR;
    }


    /**
     * Groups files by the part of the name before the last underscore, taken as the channel,
     * orders the groups by name, and sorts each group with fileTimeDescending.
     */
    private List<recordDataGroup> sortByChannel() {
        List<recordDataGroup> AR = new ArrayList<recordDataGroup>();
        List<Movie> sample = new ArrayList<Movie>();
        try {
            String savepath = (MenuMainActivity.app.readRecordSavePath()).toString();//records savepath
            String url = savepath + "/";//videos url
            File file = new File(savepath);
            File vurl = new File(url);
            if (vurl == null || !vurl.exists()) {
                vurl.mkdirs();
            }

            if (file == null || !file.exists()) {
                handler.post(() -> Toast.makeText(getActivity(),
                        "no video found!！", Toast.LENGTH_LONG).show());
            } else {
                File[] list = file.listFiles();
                for (int i = 0; i < list.length; i++) {
                    if (list[i] == null || !list[i].exists()
                    ) {
                        continue;
                    } else if (list[i].isDirectory()) {
                        continue;
                    }
                    String name = list[i].getName();
                    String date = getFileLastModifiedTime(list[i]);
                    String str = list[i].getPath();
                    String videoURL = url + name;

                    Movie movie = new Movie(i, name, str, date, "", "", "", videoURL);
                    // For "News24_0930.ts" the last underscore gives the group "News24"; a name
                    // with no underscore is used whole, extension included. Names over 20
                    // characters are cut to 20 plus "..", so two channels sharing their first 20
                    // characters fall into one group. Only the group name is shortened; the Movie
                    // already holds the full file name.
                    int pos = name.lastIndexOf("_");
                    if (pos != -1) {
                        name = name.substring(0, pos);
                    }
                    if (name.length() > 20) {
                        name = name.substring(0, 20) + "..";
                    }
                    // sample holds just this one Movie and is cleared after each addAll, so each
                    // file lands in exactly one group.
                    sample.add(movie);
                    recordDataGroup group = getGroup(name, AR);
                    group.samples.addAll(sample);
                    sample.clear();
                }
                sample.clear();
                sample = null;
                groupNameAscending(AR);
                fileTimeDescending(AR);
            }
        } catch (Exception e) {
        }
        return AR;
    }

    /**
     * Sorts AR in place by groupName in reverse natural String order, so "B" comes before "A"; an
     * empty list is left as it is.
     */
    private void groupNameDescending(List<recordDataGroup> AR) {
        Comparator<recordDataGroup> comp = (recordDataGroup m1, recordDataGroup m2) -> {
            return m2.groupName.compareTo(m1.groupName);
        };
        for (int i = 0, length = AR.size(); i < length; i++) {
            Collections.sort(AR, comp);
        }
    }

    /**
     * Sorts each group's samples in place by the strings from Movie.getStudio(), larger first in
     * natural String order; the groups themselves keep their order.
     */
    private void fileTimeDescending(List<recordDataGroup> AR) {
        Comparator<Movie> comp = (Movie m1, Movie m2) -> {
            return m2.getStudio().compareTo(m1.getStudio());
        };
        for (int i = 0, length = AR.size(); i < length; i++) {
            Collections.sort(AR.get(i).samples, comp);
        }
    }

    /**
     * Sorts AR in place by groupName in natural String order, so "A" comes before "B".
     */
    private void groupNameAscending(List<recordDataGroup> AR) {
        Comparator<recordDataGroup> comp = (recordDataGroup m1, recordDataGroup m2) -> {
            return m1.groupName.compareTo(m2.groupName);
        };
        for (int i = 0, length = AR.size(); i < length; i++) {
            Collections.sort(AR, comp);
        }
    }

    /**
     * Ascending counterpart of fileTimeDescending: orders each group's samples by getStudio()
     * strings, smallest first.
     */
    private void fileTimeAscending(List<recordDataGroup> AR) {
        Comparator<Movie> comp = (Movie m1, Movie m2) -> {
            return m1.getStudio().compareTo(m2.getStudio());
        };
        for (int i = 0, length = AR.size(); i < length; i++) {
            Collections.sort(AR.get(i).samples, comp);
        }
    }

    // Last-modified time formatted as yyyy-MM-dd HH:mm:ss
    private String getFileLastModifiedTime(File f) {
        // The pattern pads every field to a fixed width, so comparing two results as strings
        // orders them by time; it uses the default time zone.
        Calendar cal = Calendar.getInstance();
        long time = f.lastModified();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        cal.setTimeInMillis(time);
        return formatter.format(cal.getTime());
    }

    /**
     * Keeps only the day part of the last-modified time, in the default time zone;
     * sortByDescending and sortByAscending use it as the group name, so files changed on the same
     * calendar day share a row.
     */
    private String getFileDate(File f) {
        Calendar cal = Calendar.getInstance();
        long time = f.lastModified();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        cal.setTimeInMillis(time);
        return formatter.format(cal.getTime());
    }

}
