/*
 * Shows one TV series as a season list beside an episode grid for remote-control navigation, and
 * starts a player for the chosen episode. onCreate posts SEASON_LIST_LOAD; a worker thread then
 * parses the series data held in Xtv into seasonListData and the GroupId and GroupName arrays,
 * using the parser chosen by Xtv.typeVod and Xtv.serverVersion, and posts back to the main-thread
 * handler to build the season list. Selecting a season fetches TMDB episode details on an executor
 * and then loads that season's episodes into Xtv.episodeData, whose first group is copied into
 * Xtv.adapterData for the grid and overlaid with saved watch progress. Clicking an episode
 * resolves its link on a background thread, may ask whether to resume, and opens a player for
 * request code 50. Worker threads post message codes so that dialogs and list updates happen on
 * the main thread, and the loaders synchronize on the activity because they share the static Xtv
 * lists.
 */
package com.google.android.exoplayer2.demo.vod;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.exoplayer2.demo.ConstantUtil;
import com.google.android.exoplayer2.demo.DownloadTracker;
import com.google.android.exoplayer2.demo.PlayerActivity;
import com.google.android.exoplayer2.demo.PriorityRunnable;
import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.activitys.MenuMainActivity;
import com.google.android.exoplayer2.demo.common.TimeUtil;
import com.google.android.exoplayer2.demo.commonClass.seriesGroup;
import com.google.android.exoplayer2.demo.commonClass.seriesItem;
import com.google.android.exoplayer2.demo.liveTv.LivePlayerClassic;
import com.google.android.exoplayer2.demo.vlc.VlcMainActivity;
import com.google.android.exoplayer2.demo.vod.adapter.RecyclerAdapterTv;
import com.google.android.exoplayer2.demo.vod.adapter.TvGroupListAdapter;
import com.google.android.exoplayer2.demo.vod.widget.RecyclerViewTv;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Season-level data lives in this instance, while episode lists, selection ids and playback flags
 * are static fields of Xtv that several methods here read and write.
 */
public class TvSeriesActivity extends Activity implements ConstantUtil {

    /**
     * Message codes for the handler below. Background threads send these instead of touching
     * views, so dialogs, adapters and focus change only on the main thread.
     */
    private static final int SEASON_LIST_LOAD = 1;
    private static final int GET_EPISODE_PAGE = 2;
    private static final int INIT_SEASON_LIST_VIEW = 3;
    private static final int UPDATE_EPISODE_LIST = 4;
    private static final int PLAYING_TV = 5;
    private static final int INFO_NO_TV = 6;
    private static final int LOADING = 7;
    private static final int UPDATE_EPISODE_LIST_VIEW = 8;
    private static final int UPDATE_EPISODE_LIST2 = 9;
    private static final int UPDATE_SEASON_LIST = 10;
    private static final int OPEN_RESUME_DIALOG = 11;
    /**
     * GroupId and GroupName are filled by the season parsers, one slot per season in response
     * order. getGroup merges seasons that share a title, so the arrays line up with seasonListData
     * only while titles are distinct.
     */
    String[] GroupId;
    String[] GroupName;
    private RecyclerViewTv episodeRecyclerView;
    private RecyclerAdapterTv episodeRecyclerAdapter;
    private StaggeredGridLayoutManager mLayoutManager;
    private ListView SeasonListGroup;
    private TvGroupListAdapter seasonListAdapter;
    /**
     * Episode or season count last written by whichever parser ran most recently; later items and
     * the "Episodes" label text read whatever value it holds at that moment.
     */
    private int series_num = 0;
    /**
     * Number of items on the page most recently parsed by addOneEpisodePageToList. The paged
     * loader reads it right after loading the last page to see whether that page was short.
     */
    private int pageSize = 0;
    /**
     * One seriesGroup per season, built by the season parsers. The first sample of each group
     * carries the season's ids, number and metadata that the click and selection listeners read.
     */
    private List<seriesGroup> seasonListData = new ArrayList<>();
    /**
     * Season count set by getSavedSeasonIndexAndSize. The focus helpers move focus into the
     * episode grid only when it is 0 or 1, so with several seasons focus stays on the season list.
     */
    private int SeasonSize = 0;
    /**
     * Series metadata overwritten by the season parsers as they walk the response; items built
     * later copy whatever the last parsed season left here.
     */
    String ratingImdb = null;
    String releaseDate = null;
    String duration = null;
    String genre = null;
    String director = null;
    String actors = null;
    String dateAdded = null;
    String information = null;
    String screenshotUri = null;
    /**
     * TMDB episode details for the season being loaded. getTvSeasonsDetails clears and refills it,
     * and the episode builders overlay names, overviews, stills and ratings from it.
     */
    private List<tvData> tvSeasonData = new ArrayList<>();
    private Button backButton;
    /**
     * Season index restored from history or from the last played season, used for the initial
     * highlight and for deciding whether to jump to the saved episode.
     */
    private int savedSeasonIndex = 0;
    /**
     * Index of the season currently selected or clicked in the list; the episode loader reads it
     * to pick the season.
     */
    private int sSeasonIndex = 0;
    /**
     * At most one pending delayed page load; delayDownloadProInfo cancels it before scheduling a
     * new one, and onDestroy cancels it.
     */
    private Timer Timer;
    /**
     * Loading dialog made by loadingDialog on the main thread; the loaders post its dismissal.
     */
    private Dialog mDownloadDialog;
    /**
     * Label per season shown by the season list adapter, e.g. "12  Episodes   ". The loaders
     * rewrite a slot when the loaded episode count differs from it.
     */
    String[] episodeCnt;
    private DownloadTracker downloadTracker;
    private boolean useExtensionRenderers;
    /**
     * Set in onCreate so other code can reach this activity; this class never clears it.
     */
    public static TvSeriesActivity instance = null;
    /**
     * Link produced on the click thread and read by PLAYING_TV on the main thread.
     */
    private Uri PrgUrl;
    /**
     * TMDB show id from the intent extra "tmdbId", used in the season details request.
     */
    private String tmdbId;

    /**
     * Wraps the base context with the Calligraphy wrapper so the library can apply its font
     * settings to views inflated by this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PlayerView.UseController = true;
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.new_tvseries_activity);
        instance = this;
        Xtv application = (Xtv) getApplication();
        useExtensionRenderers = application.useExtensionRenderers();
        downloadTracker = application.getDownloadTracker();

        // Each intent extra is read in its own try block, so a missing view or extra leaves that
        // one value unset without skipping the reads after it.
        try {
            TextView videoName = findViewById(R.id.videoName);
            String prgNameSp = getIntent().getStringExtra("videoName");
            videoName.setTypeface(Typeface.createFromAsset(getAssets(), Xtv.RobotoLightPath));
            videoName.setText(prgNameSp);
        } catch (Exception e) {
        }

        try {
            // Xtv.movieId is static, so the id stays set after this activity finishes.
            Xtv.movieId = getIntent().getStringExtra("video_id");
        } catch (Exception e) {
        }

        try {
            tmdbId = getIntent().getStringExtra("tmdbId");
        } catch (Exception e) {
        }

        // The episode adapter must exist before SEASON_LIST_LOAD is handled, because the season
        // list listeners and UPDATE_EPISODE_LIST call into episodeRecyclerAdapter.
        initEpisodeView();
        handler.sendEmptyMessage(SEASON_LIST_LOAD);
    }

    /**
     * Built during activity construction on the main thread, so this Handler is bound to the main
     * looper and every case below runs there, whichever thread sent the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SEASON_LIST_LOAD:
                    // Parsing the season data runs on its own thread, which replies with
                    // INIT_SEASON_LIST_VIEW or INFO_NO_TV.
                    new seasonListLoadThread().start();
                    break;
                case GET_EPISODE_PAGE:
                    // Each season change starts a new loader thread; the loaders take the activity
                    // monitor inside run, so they run one after another.
                    new getEpisodeAllPageThread().start();
                    break;
                case INIT_SEASON_LIST_VIEW:
                    // The saved index is computed first because initSeasonListView uses it for the
                    // adapter highlight, the initial category and the first selection.
                    savedSeasonIndex = getSavedSeasonIndexAndSize();
                    initSeasonListView();
                    break;
                case UPDATE_EPISODE_LIST:
                    // Rebuilds the grid's list from the first episode group, with saved progress
                    // merged in, after a full season load.
                    makeEpisodeAdapterData(0);
                    // Only the season that history or the last play points at jumps to its saved
                    // episode; any other season starts at the first episode.
                    if (savedSeasonIndex == sSeasonIndex && Xtv.isSavedInHistory) {
                        int savedEpisodeIndex = getSavedEpisodeIndex();
                        episodeRecyclerView.scrollToPosition(savedEpisodeIndex);
                        requestFocusEpisodePosition(savedEpisodeIndex);
                    } else {
                        episodeRecyclerAdapter.setIsPlaying(1000);
                        episodeRecyclerView.scrollToPosition(0);
                        requestFocusEpisodePosition(0);
                    }
                    // The range covers the refilled list, so every bound row is redrawn with its
                    // new item and progress.
                    episodeRecyclerAdapter.notifyItemRangeChanged(0, Xtv.adapterData.size());
                    break;
                case PLAYING_TV:
                    try {
                        // PrgUrl was set by the click thread before this message was sent;
                        // playVideo then checks for a redirect off the main thread.
                        new playVideo(PrgUrl.toString()).start();
                        // Remembering the played season makes a later reload of the same season
                        // land on the saved episode again.
                        savedSeasonIndex = sSeasonIndex;
                    } catch (Exception e) {
                    }
                    break;
                case INFO_NO_TV:
                    errorDialog(getString(R.string.info_no_program));
                    break;
                case LOADING:
                    loadingDialog(getString(R.string.dialog_info_loading));
                    break;
                case UPDATE_EPISODE_LIST_VIEW:
                    try {
                        // Sent when the player returns result 60: marks Xtv.cEpisodePosition as
                        // playing, scrolls to it and focuses it after 100 ms, once the scrolled
                        // row has been laid out.
                        episodeRecyclerAdapter.setIsPlaying(Xtv.cEpisodePosition);
                        episodeRecyclerView.scrollToPosition(Xtv.cEpisodePosition);
                        new Handler().postDelayed(() -> requestFocus2(Xtv.cEpisodePosition), 100);
                        episodeRecyclerAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                    break;
                case UPDATE_EPISODE_LIST2:
                    // Sent after a delayed single-page load; refreshes the rows without moving
                    // focus or scrolling.
                    makeEpisodeAdapterData(0);
                    episodeRecyclerAdapter.notifyItemRangeChanged(0, Xtv.adapterData.size());
                    break;
                case UPDATE_SEASON_LIST:
                    try {
                        // Redraws the season list so the corrected episode count for the selected
                        // season shows.
                        seasonListAdapter.notifyIndex0(sSeasonIndex);
                    } catch (Exception e) {
                    }
                    break;
                case OPEN_RESUME_DIALOG:
                    try {
                        // The stored start position is in milliseconds; integer division gives
                        // whole seconds for the formatter, e.g. 90500 ms becomes 90.
                        resumeDialog("" + TimeUtil.durationTimeHourMinuteSecond(Xtv.programStartPosition / 1000L));
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };

    /**
     * Merges saved watch progress into group src of Xtv.episodeData and then refills
     * Xtv.adapterData in place from that group. With no group at that index the list is left empty
     * and Xtv.EpisodeSize keeps its old value; both steps swallow their errors.
     */
    private void makeEpisodeAdapterData(int src) {
        try {
            readHistoryTvSeries(src);
        } catch (Exception ignored) {
        }

        try {
            Xtv.adapterData.clear();
            Xtv.adapterData.addAll(Xtv.episodeData.get(src).samples);
            Xtv.EpisodeSize = Xtv.episodeData.get(src).samples.size();
        } catch (Exception ignored) {
        }
    }

    private void readHistoryTvSeries(int src) {
        // The history is a JSON object whose "allData" array holds entries with name, season,
        // episode, startPosition and progress; an empty string skips the merge.
        String json = MenuMainActivity.app.readTvSeriesHistoryData();
        if (!json.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray rootArray = jsonObject.getJSONArray("allData");
                int arrayCount = rootArray.length();
                // A single try wraps the whole loop, so an entry missing any field stops the merge
                // for every entry after it.
                for (int i = 0; i < arrayCount; i++) {
                    final JSONObject entry = rootArray.getJSONObject(i);
                    String name = entry.getString("name");
                    String season = entry.getString("season");
                    String episode = entry.getString("episode");

                    for (int j = 0; j < Xtv.episodeData.get(src).samples.size(); j++) {
                        // Only entries for the series named in Xtv.programNameSp apply; the first
                        // episode matching both season and episode number takes the entry's
                        // position and progress, then the inner loop stops.
                        if (name.equals(Xtv.programNameSp)) {
                            if (season.equals(Xtv.episodeData.get(src).samples.get(j).seasonNumber) && episode.equals(Xtv.episodeData.get(src).samples.get(j).episodeNumber)) {
                                Xtv.episodeData.get(src).samples.get(j).startPosition = entry.getLong("startPosition");
                                Xtv.episodeData.get(src).samples.get(j).progress = entry.getInt("progress");
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private void initEpisodeView() {
        // Change animations are turned off right after this so that notifyItemRangeChanged does
        // not cross-fade every row when the list is refilled.
        episodeRecyclerView = findViewById(R.id.id_recycler_view);
        ((SimpleItemAnimator) episodeRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // One span laid out vertically makes the staggered grid a single-column list.
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setAutoMeasureEnabled(true);
        episodeRecyclerView.setLayoutManager(mLayoutManager);

        episodeRecyclerView.setOnScrollListener(new EpisodeScrollListener());

        // The series opened before this one left its episodes here.
        Xtv.episodeData.clear();
        // episodeData was just cleared, so this only empties Xtv.adapterData; the lookup of group
        // 0 fails inside its own try.
        makeEpisodeAdapterData(0);

        episodeRecyclerAdapter = new RecyclerAdapterTv(this, Xtv.adapterData);
        episodeRecyclerView.setAdapter(episodeRecyclerAdapter);
        // Clicks start playback; focus changes load missing pages and keep focus inside the grid.
        episodeRecyclerAdapter.setOnItemClickListener(new EpisodeClickListener());
        episodeRecyclerAdapter.setOnItemFocusListener(new EpisodeFocusListener());
        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(v -> {
            try {
                finish();
            } catch (Exception e) {
            }
        });

    }

    /**
     * Builds the season list from seasonListData and GroupName, and wires selection and clicks to
     * load the chosen season's episodes. GroupId and GroupName must be non-null with more than
     * savedSeasonIndex slots.
     */
    private void initSeasonListView() {
        SeasonListGroup = findViewById(R.id.ListSeason);

        // The label texts are rebuilt from scratch; if reading a season throws, that slot and
        // every slot after it stay null.
        episodeCnt = null;
        try {
            int seriesSize = seasonListData.size();
            if (seriesSize > 0) {
                episodeCnt = new String[seriesSize];
                for (int i = 0; i < seriesSize; i++) {
                    // Default label is the season's item count. For Xtv.typeVod 8 and 6 the first
                    // sample's series_num is used instead, and for 6 a count of 0 or 1 shows no
                    // label. E.g. series_num 12 gives "12  Episodes   ".
                    episodeCnt[i] = seasonListData.get(i).samples.size() + "  Episodes   ";
                    if (Xtv.typeVod == 8) {
                        episodeCnt[i] = seasonListData.get(i).samples.get(0).series_num + "  Episodes   ";
                    }
                    if (Xtv.typeVod == 6) {
                        int series_num = seasonListData.get(i).samples.get(0).series_num;
                        if (series_num <= 1) {
                            episodeCnt[i] = "";
                        } else {
                            episodeCnt[i] = series_num + "  Episodes   ";
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        // savedSeasonIndex is passed as the starting highlight.
        seasonListAdapter = new TvGroupListAdapter(GroupName, episodeCnt, this, savedSeasonIndex);
        SeasonListGroup.setAdapter(seasonListAdapter);

        // Category id and name are set for the restored season before any selection event, since
        // the loaders read them.
        Xtv.categoryIds = GroupId[savedSeasonIndex];
        Xtv.categoryName = GroupName[savedSeasonIndex];
        // A click loads the episodes straight away without a new TMDB request, using whatever
        // tvSeasonData holds from the last selection.
        SeasonListGroup.setOnItemClickListener((adapterView, view, i, id) -> {
            sSeasonIndex = i;
            seasonListAdapter.setIndex(i);
            // Emptying the grid first keeps the old season's rows from showing while the new one
            // loads.
            episodeRecyclerAdapter.clearData();
            Xtv.categoryIds = GroupId[i];
            Xtv.categoryName = GroupName[i];
            // The season's first sample supplies the movie id, season id and season number that
            // the episode requests and the TMDB lookup use.
            Xtv.cMovieId = seasonListData.get(i).samples.get(0).move_id;
            Xtv.cSeasonId = seasonListData.get(i).samples.get(0).season_id;
            Xtv.programSeasonNumber = seasonListData.get(i).samples.get(0).seasonNumber;
            handler.sendEmptyMessage(GET_EPISODE_PAGE);
        });

        SeasonListGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Moving the selection with the remote fetches TMDB details for the season first and
            // only then loads its episodes, through getTvSeasonsDetailsRunnable.
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                sSeasonIndex = arg2;
                seasonListAdapter.setIndex(arg2);
                episodeRecyclerAdapter.clearData();
                Xtv.categoryIds = GroupId[arg2];
                Xtv.categoryName = GroupName[arg2];
                Xtv.cMovieId = seasonListData.get(arg2).samples.get(0).move_id;
                Xtv.cSeasonId = seasonListData.get(arg2).samples.get(0).season_id;
                Xtv.programSeasonNumber = seasonListData.get(arg2).samples.get(0).seasonNumber;

                makeTvSeasonsDetails(Xtv.programSeasonNumber);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
        // Focus and selection go to the restored season. Nothing else in this class starts the
        // first episode load; it comes from the list reporting this selection or from a click.
        SeasonListGroup.requestFocus();
        SeasonListGroup.setSelection(savedSeasonIndex);
    }

    /**
     * Queues the TMDB fetch with HIGH priority on the executor held by MenuMainActivity; a
     * rejected task is dropped silently.
     */
    private void makeTvSeasonsDetails(String season) {
        try {
            MenuMainActivity.executorService.execute(new PriorityRunnable(
                    PriorityRunnable.Priority.HIGH, new getTvSeasonsDetailsRunnable(season)));
        } catch (Exception ignored) {
        }
    }

    /**
     * Carries the season number to the TMDB fetch and then asks the handler to load the episodes,
     * so the overlay data is in place before the loader merges it.
     */
    private class getTvSeasonsDetailsRunnable implements Runnable {
        String season;

        public getTvSeasonsDetailsRunnable(String season) {
            this.season = season;
        }

        @Override
        public void run() {
            try {
                getTvSeasonsDetails(tmdbId, season);
                // getTvSeasonsDetails swallows its own errors, so the
                // episode list is still loaded when the TMDB request fails. tvSeasonData is then
                // empty and no names are merged.
                handler.sendEmptyMessage(GET_EPISODE_PAGE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Replaces tvSeasonData with the TMDB episode list for one season. Being synchronized on the
     * activity, it cannot clear the list while the episode loader or a page load is merging from
     * it. Failures leave the list empty or partly filled.
     */
    private synchronized void getTvSeasonsDetails(String TvShowId, String season) {
        tvSeasonData.clear();
        String TMDB_URL = null;
        String result = "";
        // The request path is the TMDB server from settings, then /3/tv/, the show id, /season/
        // and the season number.
        TMDB_URL = MenuMainActivity.app.readTmdbServer() + "/3/tv/" + TvShowId + "/season/" +
                season + "?api_key=YOUR_TMDB_API_KEY";

        try {
            result = MenuMainActivity.app.
                    netFun(TMDB_URL,
                            Xtv.UserAgent, Xtv.XUserAgent,
                            "", Xtv.Cookie, "");
            // Logs the show id together with the raw response.
            Log.e("xtv", " id" + TvShowId + "result" + result);
        } catch (Exception e) {
        }

        try {
            // An empty result, from a failed request or a swallowed exception, leaves tvSeasonData
            // empty.
            if (!result.isEmpty()) {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("episodes");
                int length = jsonArray.length();
                // A missing field stops the loop; episodes already added stay in the list.
                for (int i = 0; i < length; i++) {
                    String air_date = jsonArray.getJSONObject(i).getString("air_date");
                    String episode_number = jsonArray.getJSONObject(i).getString("episode_number");
                    String name = jsonArray.getJSONObject(i).getString("name");
                    String overview = jsonArray.getJSONObject(i).getString("overview");
                    String runtime = jsonArray.getJSONObject(i).getString("runtime");
                    String season_number = jsonArray.getJSONObject(i).getString("season_number");
                    // Still URLs are the image server, the fixed "/t/p/w300" size path and the
                    // episode's still_path joined as strings.
                    String logo = MenuMainActivity.app.readTmdbImageServer() + "/t/p/w300" + jsonArray.getJSONObject(i).getString("still_path");
                    String vote_average = jsonArray.getJSONObject(i).getString("vote_average");
                    tvSeasonData.add(new tvData(air_date, episode_number, name, overview, runtime, season_number, logo, vote_average));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Finds the season whose number equals Xtv.programSeasonNumber and records the season count.
     * The last match wins and 0 is the default, e.g. season numbers "1", "2", "3" with "2" saved
     * give 1. A season with no samples throws in get(0) and ends the search early.
     */
    private int getSavedSeasonIndexAndSize() {
        int savedIndex = 0;
        SeasonSize = 1;// fallback if the season list can't be read
        try {
            SeasonSize = seasonListData.size();
            for (int i = 0; i < SeasonSize; i++) {
                if (seasonListData.get(i).samples.get(0).seasonNumber.equals(Xtv.programSeasonNumber)) {
                    savedIndex = i;
                }
            }
        } catch (Exception e) {
        }
        return savedIndex;
    }

    /**
     * Same search inside the first episode group: the last episode whose number equals
     * Xtv.programEpisodeNumber, or 0 when none matches or the group is missing.
     */
    private int getSavedEpisodeIndex() {
        int episodeIndex = 0;
        try {
            int seasonEpisodeSize = Xtv.episodeData.get(0).samples.size();
            for (int i = 0; i < seasonEpisodeSize; i++) {
                if (Xtv.episodeData.get(0).samples.get(i).episodeNumber.equals(Xtv.programEpisodeNumber)) {
                    episodeIndex = i;
                }
            }
        } catch (Exception e) {
        }
        return episodeIndex;
    }

    /**
     * Scrolls the grid to the given position and, with at most one season, focuses it 100 ms later
     * once the row is laid out.
     */
    private void moveToEpisodePosition(RecyclerView recyclerView, final int seasonEpisodeIndex) {
        recyclerView.scrollToPosition(seasonEpisodeIndex);

        if (SeasonSize <= 1) {
            new Handler().postDelayed(() -> requestFocus(seasonEpisodeIndex), 100);
        }
    }

    /**
     * Focuses the given position after 100 ms, but only with at most one season; otherwise focus
     * stays on the season list.
     */
    private void requestFocusEpisodePosition(final int seasonEpisodeIndex) {
        if (SeasonSize <= 1) {
            new Handler().postDelayed(() -> requestFocus2(seasonEpisodeIndex), 100);
        }
    }

    /**
     * The Menu key release is consumed here so it does nothing on this screen.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Media previous and media next switch between live TV and the VOD screen before any list
     * handling. Otherwise the key is routed by which list has focus, and anything not consumed
     * goes to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both checks require ACTION_DOWN, so a key press acts once and not again on release.
        boolean isGoLive = ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS));

        boolean isGoVod = ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT));

        if (isGoLive) {
            try {
                // The player and VOD main screens are closed through their static instance fields
                // before live TV starts.
                if (PlayerViewActivity.instance != null) {
                    PlayerViewActivity.instance.finish();
                }

                if (VodTvMainActivity.instance != null) {
                    VodTvMainActivity.instance.finish();
                }
                finish();
                Xtv.tvType = 1;
                startActivity(new Intent(this, LivePlayerClassic.class));
            } catch (Exception e) {
            }
            return true;
        } else if (isGoVod && (Xtv.tvType == 3)) {
            finish();
            Xtv.tvType = 2;
            if (Xtv.isLoginWithPassWord) {
                Xtv.typeVod = 9;
            } else {
                if (Xtv.serverType == 1) {
                    Xtv.typeVod = 6;
                } else {
                    Xtv.typeVod = 7;
                }
            }
            startActivity(new Intent(this, VodTvMainActivity.class));
            return true;
        }

        if (episodeRecyclerView.hasFocus()) {// episodeRecyclerView
            switch (event.getKeyCode()) {
                // Up and down call smoothMoveToPosition, which acts only at the first or last row,
                // and then still reach the default dispatch.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        smoothMoveToPosition(episodeRecyclerView, Xtv.EpisodeFocusPosition, Xtv.EpisodeSize, true);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        smoothMoveToPosition(episodeRecyclerView, Xtv.EpisodeFocusPosition, Xtv.EpisodeSize, false);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (SeasonListGroup == null) {// none before the seasons load
                        break;
                    }
                    // The season list and back button were made unfocusable when an episode took
                    // focus; they are re-enabled before focus moves back.
                    SeasonListGroup.setFocusable(true);
                    backButton.setFocusable(true);
                    SeasonListGroup.requestFocus();
                    return true;
            }
        } else if (SeasonListGroup != null && SeasonListGroup.hasFocus()) {// none before the seasons load
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left is consumed on the season list, so focus cannot leave it that way.
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right makes the season list and back button unfocusable and sends focus to
                    // the grid; the event still reaches the default dispatch afterwards.
                    SeasonListGroup.setFocusable(false);
                    backButton.setFocusable(false);
                    episodeRecyclerView.requestFocus();
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Wraps D-pad focus around the episode grid: up on the first row goes to the last, down on the
     * last goes to the first, and other positions do nothing here. Focus is requested 100 ms later
     * so the scrolled row exists. E.g. size 20 with rows 0 to 6 shown: up at 0 targets 19, which
     * is past row 6, so the list jumps with scrollToPosition(19).
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int pos, int size, boolean isUp) {
        if (isUp && pos == 0) {
            int n = size - 1;
            // First item and last item
            int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
            int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));

            // A target above or below the shown rows is reached with an instant jump; a shown
            // target is scrolled smoothly until its top reaches the list's top.
            if (n < firstItem) {
                mRecyclerView.scrollToPosition(n);
            } else if (n <= lastItem) {
                // Child index is the adapter position minus the first shown position, e.g. target
                // 5 with rows 3 to 9 shown is child 2.
                int index = n - firstItem;
                if (index >= 0 && index < mRecyclerView.getChildCount()) {
                    int top = mRecyclerView.getChildAt(index).getTop();
                    mRecyclerView.smoothScrollBy(0, top);
                }
            } else {
                mRecyclerView.scrollToPosition(n);
            }

            new Handler().postDelayed(() -> requestFocus(size - 1), 100);
        } else if (!isUp && pos == size - 1) {
            // First item and last item
            int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
            int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));

            // Down at the last row: if row 0 is not shown the list jumps there; otherwise
            // firstItem is 0 and child 0 is scrolled to the top.
            if (firstItem > 0) {
                mRecyclerView.scrollToPosition(0);
            } else if (lastItem >= 0) {
                int index = 0 - firstItem;
                if (index >= 0 && index < mRecyclerView.getChildCount()) {
                    int top = mRecyclerView.getChildAt(index).getTop();
                    mRecyclerView.smoothScrollBy(0, top);
                }
            } else {
                mRecyclerView.scrollToPosition(0);
            }

            new Handler().postDelayed(() -> requestFocus(0), 100);
        }
    }

    /**
     * Focuses the row bound to the given adapter position, or the list itself when that row is not
     * laid out.
     */
    private void requestFocus2(int position) {
        final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) episodeRecyclerView.getLayoutManager();
        if (layoutManager.findViewByPosition(position) != null) {
            layoutManager.findViewByPosition(position).requestFocus();
        } else {
            episodeRecyclerView.requestFocus();
        }
    }

    /**
     * Tries the child at the given index, then the row bound to that adapter position, then the
     * list itself.
     */
    private void requestFocus(int position) {
        View view = episodeRecyclerView.getChildAt(position);
        final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) episodeRecyclerView.getLayoutManager();
        if (view != null) {
            view.requestFocus();
        } else if (layoutManager.findViewByPosition(position) != null) {
            layoutManager.findViewByPosition(position).requestFocus();
        } else {
            episodeRecyclerView.requestFocus();
        }
    }

    /**
     * Checks the episode link for a redirect and starts the chosen player for request code 50. It
     * runs on its own thread because the check opens a network connection.
     */
    private class playVideo extends Thread {
        private String link;

        public playVideo(String link) {
            this.link = link;
        }

        @Override
        public void run() {
            try {
                URL route = new URL(link);
                HttpURLConnection conn = (HttpURLConnection) route.openConnection();
                conn.setRequestProperty("User-Agent", Xtv.UserAgent);
                conn.setRequestProperty("Accept-Encoding", "identity");
                // Redirects are not followed automatically so the 301 Location can be read; only a
                // 301 is handled and only one hop. Any failure keeps the original link.
                conn.setInstanceFollowRedirects(false);
                conn.connect();

                if (conn.getResponseCode() == 301) {
                    link = conn.getHeaderField("Location");// get redirect url
                }
                conn.disconnect();

            } catch (Exception e) {
            }

            Uri createUri = Uri.parse(link);
            // Title, logo position and description come from this activity's own launch intent and
            // are passed on unchanged.
            int logoPostion = getIntent().getIntExtra("logoPostion", 0);
            String prgName = getIntent().getStringExtra("prgname");
            String description = getIntent().getStringExtra("dspt");
            // Xtv.isVodUseExoPlayer 0 opens PlayerActivity with the VIEW action and 1 opens
            // VlcMainActivity; any other value starts nothing.
            if (Xtv.isVodUseExoPlayer == 0) {
                Intent intent = new Intent(TvSeriesActivity.this, PlayerActivity.class)
                        .setData(createUri).setAction("com.google.android.exoplayer.demo.action.VIEW")
                        .putExtra("prgname", prgName)
                        .putExtra("logoPostion", logoPostion)
                        .putExtra("dspt", description)
                        .putExtra("isSeasonOrMovie", true);

                // Request code 50 is matched in onActivityResult, which refreshes the grid when
                // the player returns 60.
                startActivityForResult(intent, 50);

            } else if (Xtv.isVodUseExoPlayer == 1) {
                Intent intent = new Intent(TvSeriesActivity.this, VlcMainActivity.class)
                        .setData(createUri)
                        .putExtra("prgname", prgName)
                        .putExtra("logoPostion", logoPostion)
                        .putExtra("dspt", description)
                        .putExtra("isSeasonOrMovie", true);

                startActivityForResult(intent, 50);

            }
        }
    }

    /**
     * Same redirect check as playVideo, but always opens PlayerActivity whatever
     * Xtv.isVodUseExoPlayer holds.
     */
    private class playVideobf extends Thread {

        private String link;

        public playVideobf(String link) {
            this.link = link;
        }

        @Override
        public void run() {
            try {
                URL route = new URL(link);
                HttpURLConnection conn = (HttpURLConnection) route.openConnection();
                conn.setRequestProperty("User-Agent", Xtv.UserAgent);
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.setInstanceFollowRedirects(false);
                conn.connect();

                if (conn.getResponseCode() == 301) {
                    link = conn.getHeaderField("Location");// get redirect url
                }
                conn.disconnect();

            } catch (Exception e) {
            }

            Uri createUri = Uri.parse(link);
            int logoPostion = getIntent().getIntExtra("logoPostion", 0);
            String prgName = getIntent().getStringExtra("prgname");
            String description = getIntent().getStringExtra("dspt");
            boolean isSeasonOrMovie = true;

            Intent intent = new Intent(TvSeriesActivity.this, PlayerActivity.class)
                    .setData(createUri).setAction("com.google.android.exoplayer.demo.action.VIEW")
                    .putExtra("prgname", prgName)
                    .putExtra("logoPostion", logoPostion)
                    .putExtra("dspt", description)
                    .putExtra("isSeasonOrMovie", isSeasonOrMovie);

            startActivityForResult(intent, 50);
        }
    }

    /**
     * Rebuilds seasonListData off the main thread with the parser picked by Xtv.typeVod first and
     * Xtv.serverVersion second, then tells the handler whether any season was found. If choosing
     * the parser throws, nothing is sent and the screen stays without seasons.
     */
    private class seasonListLoadThread extends Thread {
        public seasonListLoadThread() {

        }

        @Override
        public void run() {
            try {
                seasonListData.clear();
                boolean exist = true;
                // Xtv.typeVod 8 and 10 take precedence over the server version checks; "5.1.1"
                // builds one season from intent extras instead of Xtv.seasonData.
                if (Xtv.typeVod == 8) {
                    exist = addXSeasonSortList(Xtv.seasonData, seasonListData);
                } else if (Xtv.typeVod == 10) {
                    exist = addXSeasonSortListPsd(Xtv.seasonData, seasonListData);
                } else if (Xtv.serverVersion.equals("5.1.1")) {
                    exist = addSortList511(seasonListData);
                } else if (Xtv.serverVersion.equals("stalker_v3")) {
                    exist = addSortListV3(Xtv.seasonData, seasonListData);
                } else {
                    exist = addSortList(Xtv.seasonData, seasonListData);
                }
                if (exist) {
                    handler.sendEmptyMessage(INIT_SEASON_LIST_VIEW);
                } else {
                    handler.sendEmptyMessage(INFO_NO_TV);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Timer task that loads one episode page by its server page number and then refreshes the grid
     * through UPDATE_EPISODE_LIST2. It runs on the Timer's own thread.
     */
    private class delayTask extends TimerTask {
        int page;

        public delayTask(int page) {
            this.page = page;
        }

        @Override
        public void run() {
            try {
                addOneEpisodePageToList(page);
                handler.sendEmptyMessage(UPDATE_EPISODE_LIST2);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fetches server page p of the selected season and writes its items into the first group of
     * Xtv.episodeData in reverse server order. Page 1 also inserts one empty placeholder per
     * episode, so later pages replace slots instead of appending. Returns total_items, or 0 when
     * the fetch or parse fails early. Group 0 must already exist, else the whole page is skipped.
     */
    public synchronized int addOneEpisodePageToList(int p) {
        int totalSize = 0;
        // Uses the category, movie and season ids currently in Xtv and no search text.
        String episodesPage = getEpisodePageData(Xtv.categoryIds, Xtv.cMovieId, Xtv.cSeasonId, p, "");
        if (!episodesPage.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(episodesPage);
                JSONObject js = jsonObject.getJSONObject("js");
                int total_items = js.getInt("total_items");
                totalSize = total_items;
                int max_page_items = js.getInt("max_page_items");
                JSONArray jsonArray = js.getJSONArray("data");
                int length = jsonArray.length();
                // pageSize records this page's item count for the caller and for the slot formula
                // below.
                pageSize = length;

                if (p == 1) {
                    // empty placeholders for every episode; each page replaces its own slots later
                    for (int kk = 0; kk < total_items; kk++) {
                        seriesItem infos = new seriesItem("", null,
                                "", "", "", null, 0, 0, "", "",
                                false, "", "", "", "", "", "", "", 0L, 0);
                        // The group is empty at this point, so the placeholders become slots 0 to
                        // total_items - 1.
                        Xtv.episodeData.get(0).samples.add(kk, infos);
                    }
                }
                // These are declared outside the loop, so an item without series_number or
                // date_add keeps the previous item's value, and logoUrl and episodeRatingAverage
                // keep the last TMDB match.
                String episodeId = null, seasonId = null, nameChild = null, logoUrl = null, episodeSeriesNumber = "", episodeDateAdd = null, episodeRatingAverage = null, description = "";
                int episodeSeriesNumberValue = 0;
                for (int i = 0; i < length; i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    episodeId = object.getString("id");
                    seasonId = object.getString("season_id");
                    nameChild = object.getString("name");
                    JSONArray series = object.getJSONArray("series");
                    series_num = series.length();
                    String[] seriesStringArray = new String[series_num];
                    for (int j = 0; j < series_num; j++) {
                        // The series ids are stored in reverse of their JSON order.
                        seriesStringArray[series_num - 1 - j] = series.getString(j);
                    }
                    try {
                        episodeSeriesNumberValue = object.getInt("series_number");
                        episodeSeriesNumber = String.valueOf(episodeSeriesNumberValue);
                    } catch (Exception e) {
                    }
                    try {
                        episodeDateAdd = object.getString("date_add");
                    } catch (Exception e) {
                    }
                    description = "";

                    try {
                        // The overlay runs only when tvSeasonData holds two or more entries, and
                        // matches on episode number and Xtv.programSeasonNumber; the first match
                        // supplies any non-empty name, overview, still and rating.
                        if (tvSeasonData != null && tvSeasonData.size() > 1) {
                            for (int kk = 0; kk < tvSeasonData.size(); kk++) {
                                if (episodeSeriesNumber.equals(tvSeasonData.get(kk).episode) && Xtv.programSeasonNumber.equals(tvSeasonData.get(kk).season)) {
                                    if (!tvSeasonData.get(kk).name.isEmpty()) {
                                        nameChild = tvSeasonData.get(kk).name;
                                    }
                                    if (!tvSeasonData.get(kk).overview.isEmpty()) {
                                        description = tvSeasonData.get(kk).overview;
                                    }
                                    try {
                                        if (!tvSeasonData.get(kk).logo.isEmpty()) {
                                            logoUrl = tvSeasonData.get(kk).logo;
                                        }
                                        if (!tvSeasonData.get(kk).vote_average.isEmpty()) {
                                            episodeRatingAverage = tvSeasonData.get(kk).vote_average;
                                        }
                                    } catch (Exception e) {
                                    }
                                    break;
                                }
                            }
                        }

                    } catch (Exception e) {
                    }

                    seriesItem infos = new seriesItem(nameChild, null, logoUrl, Xtv.cMovieId, null, seriesStringArray,
                            series_num, episodeSeriesNumberValue, seasonId, episodeId, false, "", episodeRatingAverage, episodeDateAdd, null, description, Xtv.programSeasonNumber, episodeSeriesNumber, 0L, 0);
                    try {
                        int posit = 0;

                        // Server item i of page p lands at a slot counted from the end of the
                        // list. E.g. 30 items, 14 per page: page 1 item 0 goes to 30 - 14 + 13 =
                        // 29 and item 13 to 16; page 2 fills 15 down to 2; the short page 3 with 2
                        // items uses the second formula, 30 - (28 + 2) + 1 - i, filling 1 and 0.
                        if (pageSize >= max_page_items) {
                            posit = total_items - p * max_page_items + (pageSize - 1 - i);
                        } else {
                            posit = total_items - ((p - 1) * max_page_items + pageSize) + (pageSize - 1 - i);
                        }
                        try {
                            // Remove then add replaces the placeholder; a slot out of range skips
                            // only this item.
                            Xtv.episodeData.get(0).samples.remove(posit);
                            Xtv.episodeData.get(0).samples.add(posit, infos);
                        } catch (Exception e) {
                        }

                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }
        }
        return totalSize;
    }

    /**
     * Loads the selected season's episodes into Xtv.episodeData with the method matching
     * Xtv.typeVod or Xtv.serverVersion, then posts UPDATE_EPISODE_LIST and, where the count
     * changed, UPDATE_SEASON_LIST. result is the fresh list that the 5.1.1 and v3 branches install
     * as Xtv.episodeData.
     */
    private class getEpisodeAllPageThread extends Thread {
        List<seriesGroup> result;

        public getEpisodeAllPageThread() {
            result = new ArrayList<seriesGroup>();
        }

        @Override
        public void run() {
            // One loader at a time (and no TMDB or page load beside it): a season selected and then
            // clicked starts two, and each clears and fills the shared lists.
            synchronized (TvSeriesActivity.this) {
            // Every branch starts from an empty episode list; the 5.1.1 and v3 branches then
            // replace the reference with result.
            Xtv.episodeData.clear();
            if (Xtv.typeVod == 8) {
                // For Xtv.typeVod 8 the episode list is made from the season's first sample:
                // series_num items, one per entry in its series array.
                int series_num = seasonListData.get(sSeasonIndex).samples.get(0).series_num;
                ArrayList<seriesItem> samples2 = new ArrayList<seriesItem>();
                String[] seriesStringArray = new String[series_num];
                String episode_id = null;
                String season_id = null;
                String name = null;
                String[] series = seriesStringArray;
                String cmd = null;
                for (int j = 0; j < series_num; j++) {
                    try {
                        // Season values are re-read for each episode, so a TMDB still or rating
                        // used for one episode does not carry over to the next.
                        episode_id = seasonListData.get(sSeasonIndex).samples.get(0).episode_id;
                        season_id = seasonListData.get(sSeasonIndex).samples.get(0).season_id;
                        name = seasonListData.get(sSeasonIndex).samples.get(0).name;
                        series = seasonListData.get(sSeasonIndex).samples.get(0).series;
                        cmd = seasonListData.get(sSeasonIndex).samples.get(0).cmd;
                        screenshotUri = seasonListData.get(sSeasonIndex).samples.get(0).screenshotUri;
                        Xtv.cMovieId = seasonListData.get(sSeasonIndex).samples.get(0).move_id;

                        ratingImdb = seasonListData.get(sSeasonIndex).samples.get(0).ratingImdb;
                        duration = seasonListData.get(sSeasonIndex).samples.get(0).duration;
                        dateAdded = seasonListData.get(sSeasonIndex).samples.get(0).dateAdded;

                    } catch (Exception e) {

                    }
                    String seasonNumber = "";
                    String seriesNumberId;
                    try {
                        seasonNumber = seasonListData.get(sSeasonIndex).samples.get(0).seasonNumber;
                        seriesNumberId = series[j];
                    } catch (Exception e) {
                        seriesNumberId = "";
                    }
                    try {
                        // Default name is "episode " plus the series id, e.g. "episode 3", unless
                        // TMDB supplies one.
                        name = "episode " + series[j];
                    } catch (Exception e) {
                    }
                    String description = "";

                    try {

                        if (tvSeasonData != null && tvSeasonData.size() > 1) {
                            for (int kk = 0; kk < tvSeasonData.size(); kk++) {
                                // The series id is matched as a string against the TMDB episode
                                // number, and the season number against the TMDB season.
                                if (seriesNumberId.equals(tvSeasonData.get(kk).episode) && seasonNumber.equals(tvSeasonData.get(kk).season)) {
                                    if (!tvSeasonData.get(kk).name.isEmpty()) {
                                        name = tvSeasonData.get(kk).name;
                                    }
                                    if (!tvSeasonData.get(kk).overview.isEmpty()) {
                                        description = tvSeasonData.get(kk).overview;
                                    }
                                    if (!tvSeasonData.get(kk).logo.isEmpty()) {
                                        screenshotUri = tvSeasonData.get(kk).logo;
                                    }
                                    if (!tvSeasonData.get(kk).vote_average.isEmpty()) {
                                        ratingImdb = tvSeasonData.get(kk).vote_average;
                                    }
                                    break;
                                }
                            }
                        }

                    } catch (Exception e) {

                    }
                    samples2.add(new seriesItem(name, null,
                            screenshotUri, Xtv.cMovieId, cmd, series, series_num, 0, season_id,
                            episode_id, false, "", ratingImdb, dateAdded, duration, description, seasonNumber, seriesNumberId, 0L, 0));
                }
                // All items go into a group named after Xtv.categoryName, which getGroup creates
                // in the just-cleared list, so it becomes group 0.
                getGroup(Xtv.categoryName, Xtv.episodeData).samples.addAll(samples2);
                samples2.clear();

                handler.sendEmptyMessage(UPDATE_EPISODE_LIST);
            } else if (Xtv.typeVod == 10) {
                // This method posts UPDATE_EPISODE_LIST or INFO_NO_TV itself.
                addXEpisodeDataPsd(seasonListData, sSeasonIndex, Xtv.episodeData);
            } else if (Xtv.serverVersion.equals("5.1.1")) {
                try {
                    // The 5.1.1 branch builds episodes from the series ids and ids passed in the
                    // launch intent, without a network request.
                    String[] series = getIntent().getStringArrayExtra("seriesArr");
                    String movieId = getIntent().getStringExtra("movie_id");
                    String categoryId = getIntent().getStringExtra("categoryId");
                    addEpisodePage511(result, series, movieId, categoryId);
                    Xtv.episodeData = result;
                    try {
                        // series_num now holds the count set by addEpisodePage511; the label is
                        // rewritten and the season list redrawn only when the text differs. A null
                        // label slot throws and is skipped.
                        String episodes = series_num + "  Episodes   ";
                        if (!episodeCnt[sSeasonIndex].equals(episodes)) {
                            episodeCnt[sSeasonIndex] = series_num + "  Episodes   ";
                            handler.sendEmptyMessage(UPDATE_SEASON_LIST);
                        }
                    } catch (Exception e) {
                    }
                    handler.sendEmptyMessage(UPDATE_EPISODE_LIST);
                } catch (Exception e) {

                }
            } else if (Xtv.serverVersion.equals("stalker_v3")) {
                // LOADING is posted so the dialog is created on the main thread.
                handler.sendEmptyMessage(LOADING);
                try {
                    // The v3 branch takes the movie id from the intent, fetches up to 200 episodes
                    // in one request and parses them into result.
                    Xtv.cMovieId = getIntent().getStringExtra("movie_id");
                    String episodesPage = getEpisodePageDataV3(Xtv.cMovieId, Xtv.cSeasonId);
                    addEpisodePageListV3(result, episodesPage);
                    Xtv.episodeData = result;
                    try {
                        String episodes = series_num + "  Episodes   ";
                        if (!episodeCnt[sSeasonIndex].equals(episodes)) {
                            episodeCnt[sSeasonIndex] = series_num + "  Episodes   ";
                            handler.sendEmptyMessage(UPDATE_SEASON_LIST);
                        }
                    } catch (Exception e) {
                    }
                    handler.sendEmptyMessage(UPDATE_EPISODE_LIST);
                } catch (Exception e) {
                }
                // Posted after LOADING, so that a dialog not yet made is not left showing.
                handler.post(() -> {
                    if (mDownloadDialog != null) {
                        mDownloadDialog.dismiss();
                    }
                });
            } else {
                // Default branch: episodes come in pages. Page 1 is loaded first to learn the
                // total and lay out placeholders; the last one or two pages and the page holding
                // Xtv.programEpisodePosition follow, and the rest load on focus.
                handler.sendEmptyMessage(LOADING);
                try {
                    Xtv.episodeData.add(new seriesGroup(Xtv.categoryName));
                    int size = addOneEpisodePageToList(1);
                    // Pages are counted as 14 items each, e.g. 30 episodes give 2 full pages plus
                    // 2 left over, so pageN is 3.
                    int pageN = size / 14;
                    int left = size % 14;
                    if (left != 0) {
                        pageN = pageN + 1;
                    }
                    // The grid lists episodes in reverse server order, so the last server page
                    // fills the top of the list; page 1 is already loaded, hence the pageN > 1
                    // check.
                    if (pageN > 1) {
                        addOneEpisodePageToList(pageN);
                    }

                    // When the last page is short, the top rows of the grid also need the page
                    // before it, e.g. with 30 episodes page 3 has only 2 items and page 2 is
                    // loaded too. With pageN of 2 that page is page 1, already loaded.
                    if (pageN > 2 && pageSize < 14) {
                        addOneEpisodePageToList(pageN - 1);
                    }

                    int page = 2;
                    if (left == 0) {
                        // With every page full, position 20 of 28 items gives 2 - 1 - 20 / 14 = 0,
                        // server page 1, which is already loaded.
                        page = pageN - 1 - Xtv.programEpisodePosition / 14;
                    } else {
                        if (Xtv.programEpisodePosition < left) {
                            page = pageN - 1;
                        } else {
                            // E.g. 60 episodes: pageN 5, left 4, position 30 gives 5 - 2 - 26 / 14
                            // = 2, so server page 3 is fetched; position 2 falls in the short top
                            // page and gives index 4, already loaded.
                            page = pageN - 2 - (Xtv.programEpisodePosition - left) / 14;
                        }
                    }
                    // page is a 0-based page index counted from the end of the list, so the
                    // request goes to server page page + 1. Index 0 is server page 1, and pageN -
                    // 1 and pageN - 2 are the last two pages, loaded just above (pageN - 2 only when
                    // the last page is short). Only a page that has not been loaded yet is fetched.
                    if (page != 0 && page != pageN - 1 && (page != pageN - 2 || left == 0)) {
                        addOneEpisodePageToList(page + 1);
                    }
                    try {
                        // The label uses the server's total, which can differ from the count known
                        // when the season list was built.
                        String episodes = size + "  Episodes   ";
                        if (!episodeCnt[sSeasonIndex].equals(episodes)) {
                            episodeCnt[sSeasonIndex] = size + "  Episodes   ";
                            handler.sendEmptyMessage(UPDATE_SEASON_LIST);
                        }
                    } catch (Exception e) {

                    }
                    handler.sendEmptyMessage(UPDATE_EPISODE_LIST);
                } catch (Exception e) {
                }
                // Posted after LOADING, so that a dialog not yet made is not left showing.
                handler.post(() -> {
                    if (mDownloadDialog != null) {
                        mDownloadDialog.dismiss();
                    }
                });
            }
            }
        }
    }

    /**
     * Requests the episodes of one season from the v3 API with a bearer token made from
     * Xtv.access_token, asking for at most 200. Response lines are joined without separators; a
     * non-200 reply or any failure gives an empty string. Xtv.Authorization is overwritten as a
     * side effect.
     */
    private String getEpisodePageDataV3(String movieId, String seasonId) {
        String result = "";
        String SubUrl = Xtv.UrlAddress + "/api/v3/" + "/movies/" + movieId + "/seasons/" + seasonId + "/" + "episodes?limit=200";
        try {
            Xtv.Authorization = "Bearer " + Xtv.access_token;
            URL url = new URL(SubUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 6.0.1; MAG410 Build/MHC19J; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/65.0.3318.0 Mobile Safari/537.36");
            urlConnection.setRequestProperty("X-User-Agent", "Model: emulator_stb; Link: Ethernet");
            urlConnection.setRequestProperty("Authorization", Xtv.Authorization);
            urlConnection.setRequestProperty("X-Requested-With", "com.infomir.ministraplayer ");
            urlConnection.setRequestProperty("Accept", "*/*");
            if (HttpURLConnection.HTTP_OK == urlConnection.getResponseCode()) {
                InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());
                BufferedReader buffer = new BufferedReader(in);
                String inputStr;
                while ((inputStr = buffer.readLine()) != null) {
                    result += inputStr;
                }
                in.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Turns a v3 episode response into items in the group named Xtv.categoryName. series_num
     * becomes the episode count, which the loader then shows in the season label. A parse failure
     * adds nothing and leaves series_num unchanged.
     */
    private void addEpisodePageListV3(List<seriesGroup> groupList,String episodesPage) {
    /*
    {
        "total": 76,
            "data": [
            {
                "id": "31561",
                "name": "Episode 1",
                "number": "1",
                "video_id": "02t02308154",
                "added": "1583334340"
            },
            {
                "id": "31566",
                "name": "Episode 2",
                "number": "2",
                "video_id": "02t02308154",
                "added": "1583334352"
            }
      ]
     */
        ArrayList<seriesItem> samples2 = new ArrayList<seriesItem>();
        try {
            JSONObject jsonObject0 = new JSONObject(episodesPage);
            JSONArray jsonArray = jsonObject0.getJSONArray("data");
            series_num = jsonArray.length();
            for (int i = 0; i < series_num; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String episode_id = jsonObject.getString("id");
                String episode_number = jsonObject.getString("number");
                String name = jsonObject.getString("name");
                // Empty names become "episodes " plus the number, e.g. "episodes 4".
                if (name.isEmpty()) {
                    name = "episodes " + episode_number;
                }
                // Each item's cmd is the episode's own API path under the current movie and season
                // ids.
                String cmd = Xtv.UrlAddress + "/api/v3/" + "/movies/" + Xtv.cMovieId + "/seasons/" + Xtv.cSeasonId + "/episodes/" + episode_id;
                samples2.add(new seriesItem(name, null,
                        screenshotUri, Xtv.cMovieId, cmd, null, series_num, 0, Xtv.cSeasonId,
                        episode_id, true, "", ratingImdb, dateAdded, duration, "No information ", Xtv.programSeasonNumber, episode_number, 0L, 0));
            }
            getGroup(Xtv.categoryName, groupList).samples.addAll(samples2);
            samples2.clear();
        } catch (
                Exception e) {

        }
    }

    /**
     * Builds the ordered-list query for one page of a season's episodes, appended directly to
     * Xtv.UrlAddress, and sends it with the session's user agents, authorization and cookie.
     * Returns the joined response lines, or an empty string for a non-200 reply or any failure.
     */
    private String getEpisodePageData(String categoryId, String movieId, String SeasonId, int pageNumber, String likeContent) {
        String result = "";
        String SubUrl = "action=get_ordered_list&type=vod&movie_id=" + movieId + "&season_id=" + SeasonId + "&episode_id=0&category=" + categoryId + "&fav=0&sortby=added&hd=0&not_ended=0&p=" + pageNumber + "&JsHttpRequest=1-xml&abc=&genre=&years=&search=" + likeContent;
        try {
            URL url = new URL(Xtv.UrlAddress + SubUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setRequestProperty("User-Agent", Xtv.UserAgent);
            urlConnection.setRequestProperty("X-User-Agent", Xtv.XUserAgent);
            urlConnection.setRequestProperty("Authorization", Xtv.Authorization);
            urlConnection.setRequestProperty("Accept", "*/*");
            urlConnection.setRequestProperty("Cookie", Xtv.Cookie);

            if (HttpURLConnection.HTTP_OK == urlConnection.getResponseCode()) {
                InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());
                BufferedReader buffer = new BufferedReader(in);
                String inputStr;
                while ((inputStr = buffer.readLine()) != null) {
                    result += inputStr;
                }
                in.close();
            }

            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Makes one item per series id, named "Episode " plus the id, e.g. "Episode 7", in the group
     * named Xtv.categoryName. series_num becomes the number of ids; a null array throws inside the
     * try and adds nothing.
     */
    private void addEpisodePage511(List<seriesGroup> groupList, String[] series, String movieId, String categoryId) {
        ArrayList<seriesItem> samples2 = new ArrayList<seriesItem>();
        try {
            series_num = series.length;
            for (int i = 0; i < series_num; i++) {
                String seriesId = series[i];
                String seriesName = "Episode " + seriesId;
                samples2.add(new seriesItem(seriesName, null,
                        screenshotUri, movieId, "", series, series_num, 0, "",
                        "", false, "", "", "", "", "No information ", Xtv.programSeasonNumber, seriesId, 0L, 0));
            }

            getGroup(Xtv.categoryName, groupList).samples.addAll(samples2);
            samples2.clear();
        } catch (
                Exception e) {

        }
    }

    /**
     * Builds groupList from the episodes already held in seasonList[seasonIndex], overlaid with
     * tvSeasonData. It posts UPDATE_EPISODE_LIST or INFO_NO_TV itself, so the caller sends
     * neither.
     */
    private boolean addXEpisodeDataPsd(List<seriesGroup> seasonList, int seasonIndex, List<seriesGroup> groupList) {
        ArrayList<seriesItem> samples2 = new ArrayList<seriesItem>();
        // This clears the shared Xtv.episodeData, whatever groupList is.
        Xtv.episodeData.clear();
        try {
            // An index outside seasonList throws here and takes the INFO_NO_TV path.
            int size = seasonList.get(seasonIndex).samples.size();
            // Setting Xtv.categoryName to the season title makes getGroup create the episode group
            // under that title.
            Xtv.categoryName = seasonList.get(seasonIndex).title;
            for (int i = 0; i < size; i++) {
                String episode_id = seasonList.get(seasonIndex).samples.get(i).move_id;
                String name = seasonList.get(seasonIndex).samples.get(i).name;
                String description = seasonList.get(seasonIndex).samples.get(i).description;
                String seasonNumb = seasonList.get(seasonIndex).samples.get(i).seasonNumber;
                String episode_number = seasonList.get(seasonIndex).samples.get(i).episodeNumber;
                Uri uri = seasonList.get(seasonIndex).samples.get(i).uri;
                String screenshot = seasonList.get(seasonIndex).samples.get(i).screenshotUri;
                String ratingIm = seasonList.get(seasonIndex).samples.get(i).ratingImdb;

                try {

                    // TMDB entries are matched by list position, not by episode number: entry i
                    // overlays episode i, and each non-empty field replaces the provider's value.
                    // An overlay error is printed and the episode is still added with the values
                    // it has.
                    if (tvSeasonData != null && i <= tvSeasonData.size()) {

                        if (!tvSeasonData.get(i).name.isEmpty()) {
                            name = tvSeasonData.get(i).name;
                        }
                        if (!tvSeasonData.get(i).overview.isEmpty()) {
                            description = tvSeasonData.get(i).overview;
                        }

                        if (!tvSeasonData.get(i).season.isEmpty()) {
                            seasonNumb = tvSeasonData.get(i).season;
                        }

                        if (!tvSeasonData.get(i).episode.isEmpty()) {
                            episode_number = tvSeasonData.get(i).episode;
                        }

                        if (!tvSeasonData.get(i).logo.isEmpty()) {
                            screenshot = tvSeasonData.get(i).logo;
                        }

                        if (!tvSeasonData.get(i).vote_average.isEmpty()) {
                            ratingIm = tvSeasonData.get(i).vote_average;
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                samples2.add(new seriesItem(name, uri,
                        screenshot, episode_id, "", null, series_num, 0, "",
                        "", false, "", ratingIm, "", duration, description, seasonNumb, episode_number, 0L, 0));
            }

            getGroup(Xtv.categoryName, groupList).samples.addAll(samples2);
            samples2.clear();

            handler.sendEmptyMessage(UPDATE_EPISODE_LIST);
            return true;
        } catch (Exception e) {
            // Any failure while building the list posts INFO_NO_TV and returns false.
            handler.sendEmptyMessage(INFO_NO_TV);
            return false;
        }
    }

    /**
     * Parses one page in the js envelope into items in the group named Xtv.categoryName and
     * returns the page count: total_items divided by max_page_items, rounded up, e.g. 30 items at
     * 14 per page give 3. Any parse failure returns 0.
     */
    private int addEpisodePageList(List<seriesGroup> groupList, String episodesPage, int page) {
        ArrayList<seriesItem> samples2 = new ArrayList<seriesItem>();
        int pageCount = 0;
        try {
            JSONObject jsonObject0 = new JSONObject(episodesPage);
            JSONObject js = jsonObject0.getJSONObject("js");
            int total_items = js.getInt("total_items");
            int max_page_items = js.getInt("max_page_items");
            String selected_item = js.getString("selected_item");
            String cur_page = js.getString("cur_page");
            JSONArray jsonArray = js.getJSONArray("data");
            String episode_num = "";
            int series_number = 0;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String episode_id = jsonObject.getString("id");
                String season_id = jsonObject.getString("season_id");
                String name = jsonObject.getString("name");

                JSONArray series = jsonObject.getJSONArray("series");
                series_num = series.length();
                String[] series1 = new String[series_num];
                for (int j = 0; j < series_num; j++) {
                    series1[j] = series.getString(j);
                }
                try {
                    try {
                        series_number = jsonObject.getInt("series_number");
                        episode_num = String.valueOf(series_number);
                    } catch (Exception e) {
                    }
                    // date_add is read into the dateAdded field, so an item without it keeps the
                    // value from the item before.
                    dateAdded = jsonObject.getString("date_add");
                } catch (Exception e) {
                }
                samples2.add(new seriesItem(name, null,
                        screenshotUri, Xtv.cMovieId, null, series1, series_num, series_number, season_id,
                        episode_id, false, "", ratingImdb, dateAdded, duration, "", Xtv.programSeasonNumber, episode_num, 0L, 0));
            }
            getGroup(Xtv.categoryName, groupList).samples.addAll(samples2);
            samples2.clear();
            // A max_page_items of 0 would divide by zero, so it yields 0 pages instead.
            if (max_page_items == 0) {
                pageCount = 0;
            } else {
                pageCount = total_items / max_page_items;
                if (total_items % max_page_items != 0) {
                    pageCount++;
                }
            }
        } catch (Exception e) {
        }
        return pageCount;
    }

    /**
     * Sorts only the first group, ascending by series_number; Collections.sort is stable, so equal
     * numbers keep their order.
     */
    private void sortBySeriesNumber(List<seriesGroup> groupList) {
        Comparator<seriesItem> comparator = (item1, item2) -> item1.series_number > item2.series_number ? 1
                : item1.series_number < item2.series_number ? -1 : 0;
        Collections.sort(groupList.get(0).samples, comparator);
    }

    /**
     * Find the group according to the season's name for identification
     */
    private seriesGroup getGroup(String groupName, List<seriesGroup> groupList) {
        // Linear search with Util.areEqual, so a null name matches a null title. A missing group
        // is appended, which makes seasons with the same title share one group.
        for (int i = 0; i < groupList.size(); i++) {
            if (Util.areEqual(groupName, groupList.get(i).title)) {
                return groupList.get(i);
            }
        }
        seriesGroup group = new seriesGroup(groupName);
        groupList.add(group);
        return group;
    }

    /**
     * Parses a v3 season list: one group per season named by its name, with GroupId holding the
     * season ids. Returns false for an empty list or any parse error. The arrays are allocated
     * before the empty check, so an empty reply leaves them empty rather than null.
     */
    private boolean addSortListV3(String responsePage, List<seriesGroup> groupList) {
        ArrayList<seriesItem> samples2 = new ArrayList<>();
        // One empty 200-slot array shared by every season item.
        String[] series1 = new String[200];
        try {
            JSONObject jsonObject0 = new JSONObject(responsePage);
            JSONArray jsonArray = jsonObject0.getJSONArray("data");
            int length = jsonArray.length();
            GroupId = new String[length];
            GroupName = new String[length];
            if (length == 0) {
                return false;
            }
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String season_id = jsonObject.getString("id");
                GroupId[i] = season_id;
                String season_number = jsonObject.getString("number");
                String name = jsonObject.getString("name");
                if (name.isEmpty()) {
                    // A season without a name is called "season " plus its number, e.g. "season
                    // 2".
                    name = "season " + season_number;
                }
                GroupName[i] = name;
                try {
                    // added is in seconds; times 1000 gives the milliseconds Date expects.
                    long date_add = jsonObject.getLong("added") * 1000L;
                    dateAdded = getDateToString(date_add, "yyyy-MM-dd HH:mm:ss");
                } catch (Exception e) {
                }
                samples2.add(new seriesItem(name, null,
                        screenshotUri, "", null, series1, series_num, 0, season_id,
                        "", true, "", ratingImdb, releaseDate, duration, information, season_number, "", 0L, 0));
                getGroup(GroupName[i], groupList).samples.addAll(samples2);
                samples2.clear();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Parses a js-envelope season list into one group per season, with GroupId holding the season
     * ids. uri, cmd, tmp_link_type and series_num are declared outside the loop, so a season
     * lacking one keeps the previous season's value. Returns false for an empty list or when a
     * required field is missing.
     */
    private boolean addSortList(String responsePage, List<seriesGroup> groupList) {
        ArrayList<seriesItem> samples2 = new ArrayList<seriesItem>();
        JSONArray jsonArray = null;
        String season_id = null, season_number = null, cmd = null, name = "";
        String tmp_link_type = "";
        String category_id = "";
        Uri uri = null;
        String[] series1 = new String[200];
        int length = 0;
        try {
            JSONObject jsonObject0 = new JSONObject(responsePage);
            JSONObject js = jsonObject0.getJSONObject("js");
            String selected_item = js.getString("selected_item");
            String cur_page = js.getString("cur_page");
            jsonArray = js.getJSONArray("data");
            length = jsonArray.length();
            GroupId = new String[length];
            GroupName = new String[length];
            episodeCnt = new String[length];
            if (length == 0) {
                return false;
            }
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                season_id = jsonObject.getString("id");
                GroupId[i] = season_id;

                category_id = jsonObject.getString("video_id");
                name = jsonObject.getString("name");
                GroupName[i] = name;
                try {
                    season_number = jsonObject.getString("season_number");
                } catch (Exception e) {
                    // season number may be missing, use the name instead
                    season_number = name;
                }

                try {
                    uri = Uri.parse(jsonObject.getString("url"));
                } catch (Exception e) {
                }
                try {
                    cmd = jsonObject.getString("cmd");
                } catch (Exception e) {
                }
                boolean isSeason = false;
                try {
                    isSeason = jsonObject.getBoolean("is_season");
                } catch (Exception e) {
                }
                try {
                    dateAdded = jsonObject.getString("date_add");
                } catch (Exception e) {
                }

                try {
                    tmp_link_type = jsonObject.getString("tmp_link_type");
                } catch (Exception e) {
                }

                try {
                    series_num = jsonObject.getInt("season_series");
                } catch (Exception e) {
                }

                samples2.add(new seriesItem(name, uri, screenshotUri, category_id, cmd, series1, series_num, 0, season_id, "", isSeason, tmp_link_type, ratingImdb, releaseDate, duration, information, season_number, "", 0L, 0));
                getGroup(GroupName[i], groupList).samples.addAll(samples2);
                samples2.clear();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds a single season from the launch intent: the video name is the group title and season
     * number, and the category id is the season id.
     */
    private boolean addSortList511(List<seriesGroup> groupList) {
        ArrayList<seriesItem> samples2 = new ArrayList<>();
        String[] seriesNull = new String[0];
        String name = null;
        String movieId = getIntent().getStringExtra("movie_id");
        String categoryID = getIntent().getStringExtra("categoryId");
        name = getIntent().getStringExtra("videoName");
        try {
            GroupId = new String[1];
            GroupName = new String[1];

            GroupId[0] = categoryID;
            GroupName[0] = name;
            samples2.add(new seriesItem(name, null, screenshotUri, movieId, null, seriesNull, series_num, 0, categoryID,
                    "", false, "", ratingImdb, releaseDate, duration, information, name, "", 0L, 0));
            getGroup(GroupName[0], groupList).samples.addAll(samples2);
            samples2.clear();
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Parses a js-envelope list in which each entry is a season with full metadata; rating, year,
     * duration, genres, director, actors, description and screenshot are stored in the activity
     * fields and copied into the season item. A missing required field makes the whole parse
     * return false.
     */
    private boolean addXSeasonSortList(String responsePage, List<seriesGroup> groupList) {
        ArrayList<seriesItem> samples2 = new ArrayList<seriesItem>();
        JSONArray jsonArray = null;
        String season_id = null, name = null, cmd = null;
        int length = 0;
        try {
            JSONObject jsonObject0 = new JSONObject(responsePage);
            JSONObject js = jsonObject0.getJSONObject("js");
            String selected_item = js.getString("selected_item");
            String cur_page = js.getString("cur_page");
            jsonArray = js.getJSONArray("data");
            length = jsonArray.length();
            GroupId = new String[length];
            GroupName = new String[length];
            if (length == 0) {
                return false;
            }
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                season_id = jsonObject.getString("id");
                GroupId[i] = season_id;
                cmd = jsonObject.getString("cmd");
                name = jsonObject.getString("name");
                GroupName[i] = name;
                try {
                    // Rating falls back from rating_imdb to rating_kinopoisk; if neither exists
                    // the previous value stays. "N/A" becomes an empty string.
                    ratingImdb = jsonObject.getString("rating_imdb");
                } catch (Exception e) {
                    try {
                        ratingImdb = jsonObject.getString("rating_kinopoisk");
                    } catch (JSONException ex) {
                    }
                }
                if (ratingImdb.equalsIgnoreCase("N/A")) {
                    ratingImdb = "";
                }
                releaseDate = jsonObject.getString("year");
                duration = jsonObject.getString("time");
                genre = jsonObject.getString("genres_str");
                director = jsonObject.getString("director");
                actors = jsonObject.getString("actors");
                JSONArray series1 = jsonObject.getJSONArray("series");
                series_num = series1.length();
                String[] series = new String[series_num];
                for (int j = 0; j < series_num; j++) {
                    series[j] = series1.getString(j);
                }

                // week_and_more is preferred for the added date, with added as the fallback.
                try {
                    dateAdded = jsonObject.getString("week_and_more");
                } catch (JSONException e) {
                    dateAdded = jsonObject.getString("added");
                }

                information = jsonObject.getString("description");
                if (information.equalsIgnoreCase("N/A")) {
                    information = "No Information";
                }
                screenshotUri = jsonObject.getString("screenshot_uri");
                // The season number is season_number when present, else the season name.
                samples2.add(new seriesItem(name, null,
                        screenshotUri, season_id, cmd, series, series_num, 0, "",
                        "", true, "", ratingImdb, dateAdded, duration, information,
                        jsonObject.optString("season_number", name), "",
                        0L, 0));
                getGroup(GroupName[i], groupList).samples.addAll(samples2);
                samples2.clear();
            }
        } catch (Exception e) {
            return false;
        }
        // The result is false for an empty data array and for a season that can't be read.
        return true;
    }

    /**
     * Parses a response whose "episodes" object holds one array per season number, building a
     * group per season with a playable URL per episode. Season i is looked up starting at key i +
     * 1 and moving to higher keys until an array parses, e.g. with keys "1" and "3" the second
     * season tries "2", fails, then takes "3".
     */
    private boolean addXSeasonSortListPsdbf(String responsePage, List<seriesGroup> groupList) {
        ArrayList<seriesItem> samples2 = new ArrayList<seriesItem>();
        JSONObject episodes1 = null;
        String name = null;
        String[] series;
        int length = 0;
        try {
            JSONObject jsonObject0 = new JSONObject(responsePage);
            String info = jsonObject0.getString("info");
            JSONObject info1 = new JSONObject(info);
            screenshotUri = info1.getString("cover");
            information = info1.getString("plot");
            dateAdded = info1.getString("releaseDate");
            ratingImdb = info1.getString("rating");
            String episodes = jsonObject0.getString("episodes");
            episodes1 = new JSONObject(episodes);
            length = episodes1.length();

            // The arrays are allocated only after the empty check, so an empty reply leaves the
            // previous GroupId and GroupName in place.
            if (length == 0) {
                return false;
            }
            GroupId = new String[length];
            GroupName = new String[length];

            for (int i = 0; i < length; i++) {
                boolean isSuccess;
                int seasonIndex = i;
                // try the following season numbers until one can be read
                do {
                    seasonIndex++;
                    isSuccess = true;
                    String seasonStr = String.valueOf(seasonIndex);
                    try {
                        JSONArray episode = episodes1.getJSONArray(seasonStr);
                        // GroupId is the running season index as a string.
                        GroupId[i] = "" + i;
                        GroupName[i] = "Season " + seasonStr;
                        series_num = episode.length();

                        series = new String[series_num];
                        for (int j = 0; j < series_num; j++) {
                            series[j] = String.valueOf(j + 1);
                        }
                        for (int j = 0; j < series_num; j++) {
                            JSONObject jsonObject = episode.getJSONObject(j);
                            String id = jsonObject.getString("id");
                            String title = jsonObject.getString("title");
                            String episodeNumber = jsonObject.getString("episode_num");
                            String cmdUrl = "";
                            String container_extension = jsonObject.getString("container_extension");
                            String information1 = null;
                            try {
                                String info2 = jsonObject.getString("info");
                                JSONObject info3 = new JSONObject(info2);
                                information1 = "No Information";
                                try {
                                    information1 = info3.getString("plot");
                                } catch (Exception e) {
                                }
                                try {
                                    screenshotUri = info3.getString("movie_image");
                                } catch (Exception e) {
                                }
                            } catch (Exception e) {
                            }

                            // The URL is Xtv.redirectAddress, "/series/", the user name and
                            // password, then the episode id and container extension, e.g. id 123
                            // with "mkv" ends in "/123.mkv".
                            String movie_url = Xtv.redirectAddress + "/series/" + Xtv.userName + "/" + Xtv.userPsd + "/" + id + "." + container_extension;
                            name = title;
                            Uri uri = Uri.parse(movie_url);
                            samples2.add(new seriesItem(name, uri,
                                    screenshotUri, id, cmdUrl, series, series_num, 0, "",
                                    "", true, "", ratingImdb, dateAdded, duration, information1, seasonStr, episodeNumber, 0L, 0));
                        }
                    } catch (Exception e) {
                        isSuccess = false;
                    }
                } while (!isSuccess);
                // Each season's items go to a group titled "Season " plus the key that parsed,
                // e.g. "Season 3".
                getGroup(GroupName[i], groupList).samples.addAll(samples2);
                samples2.clear();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same format as addXSeasonSortListPsdbf, but seasons follow the key order of the episodes
     * object, so gaps in the numbering need no search. Cover, plot, release date and rating from
     * "info" go into the activity fields first.
     */
    private boolean addXSeasonSortListPsd(String responsePage, List<seriesGroup> groupList) {
        ArrayList<seriesItem> samples2 = new ArrayList<seriesItem>();
        JSONObject episodes1 = null;
        String name = null;
        String[] series;
        int length = 0;
        try {
            JSONObject jsonObject0 = new JSONObject(responsePage);
            String info = jsonObject0.getString("info");
            JSONObject info1 = new JSONObject(info);
            screenshotUri = info1.getString("cover");
            information = info1.getString("plot");
            dateAdded = info1.getString("releaseDate");
            ratingImdb = info1.getString("rating");
            String episodes = jsonObject0.getString("episodes");
            episodes1 = new JSONObject(episodes);
            length = episodes1.length();

            // As in the other variant, an empty reply leaves the previous GroupId and GroupName in
            // place.
            if (length == 0) {
                return false;
            }
            GroupId = new String[length];
            GroupName = new String[length];

            // Seasons are taken in the key order of the episodes object. GroupId is the running
            // index, and GroupName uses the key as the season number.
            Iterator<?> it = episodes1.keys();
            int index = 0;
            for (; it.hasNext(); ) {
                String key = it.next().toString();
                try {
                    // A season whose array or an episode cannot be read stops at that point, but
                    // its group is still created from the items collected so far.
                    JSONArray episode = episodes1.getJSONArray(key);
                    GroupId[index] = "" + index;
                    GroupName[index] = "Season " + key;
                    series_num = episode.length();

                    series = new String[series_num];
                    // The series array numbers episodes 1 to n by position; episode_num is kept
                    // separately in each item.
                    for (int j = 0; j < series_num; j++) {
                        series[j] = String.valueOf(j + 1);
                    }
                    for (int j = 0; j < series_num; j++) {
                        JSONObject jsonObject = episode.getJSONObject(j);
                        String id = jsonObject.getString("id");
                        String title = jsonObject.getString("title");
                        String episodeNumber = jsonObject.getString("episode_num");
                        String cmdUrl = "";
                        String container_extension = jsonObject.getString("container_extension");
                        String information1 = null;
                        try {
                            String info2 = jsonObject.getString("info");
                            JSONObject info3 = new JSONObject(info2);
                            information1 = "No Information";
                            try {
                                // Plot is preferred, then overview; without either the description
                                // is "No Information". screenshotUri is overwritten per episode,
                                // so an episode without movie_image shows the previous episode's
                                // image or the series cover.
                                information1 = info3.getString("plot");
                            } catch (Exception e) {
                                try {
                                    information1 = info3.getString("overview");
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }
                            try {
                                screenshotUri = info3.getString("movie_image");
                            } catch (Exception e) {
                            }
                        } catch (Exception e) {
                        }

                        String movie_url = Xtv.redirectAddress + "/series/" + Xtv.userName + "/" + Xtv.userPsd + "/" + id + "." + container_extension;
                        name = title;
                        Uri uri = Uri.parse(movie_url);
                        samples2.add(new seriesItem(name, uri,
                                screenshotUri, id, cmdUrl, series, series_num, 0, "",
                                "", true, "", ratingImdb, dateAdded, duration, information1, key, episodeNumber
                                , 0L, 0));
                    }
                } catch (Exception e) {
                }

                getGroup(GroupName[index], groupList).samples.addAll(samples2);
                samples2.clear();
                index++;
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Marks the clicked row as playing and resolves its stream link on a new thread, off the main
     * thread. Playback then starts through PLAYING_TV, or through OPEN_RESUME_DIALOG first when
     * Xtv.isJumpToPosition is set and the stored choice is "default".
     */
    private class EpisodeClickListener implements RecyclerViewTv.CustomAdapter.OnItemClickListener {
        @Override
        public void onItemClick(View itemView, final int position) {
            // Stored so the grid can refocus this row when the player returns.
            Xtv.cEpisodePosition = position;
            episodeRecyclerAdapter.setIsPlaying(position);
            episodeRecyclerAdapter.notifyItemRangeChanged(0, episodeRecyclerAdapter.getItemCount());
            try {
                new Thread(() -> {
                    PrgUrl = MenuMainActivity.app.tvSeriesCreateLink2(position);
                    if (PrgUrl != null) {
                        try {
                            String resumeChoice = MenuMainActivity.app.readIsResume();

                            // A stored "resume" plays from the saved position, "startOver" clears
                            // the jump flag first, and any other stored value sends nothing.
                            if (Xtv.isJumpToPosition) {
                                if (resumeChoice.equals("default")) {
                                    handler.sendEmptyMessage(OPEN_RESUME_DIALOG);
                                } else if (resumeChoice.equals("resume")) {
                                    handler.sendEmptyMessage(PLAYING_TV);
                                } else if (resumeChoice.equals("startOver")) {
                                    Xtv.isJumpToPosition = false;
                                    handler.sendEmptyMessage(PLAYING_TV);
                                }
                            } else {
                                handler.sendEmptyMessage(PLAYING_TV);
                            }
                        } catch (Exception e) {
                        }
                    } else if (PrgUrl == null) {
                        // A null link shows the no-program dialog on the main thread.
                        handler.sendEmptyMessage(INFO_NO_TV);
                    }

                }).start();
            } catch (Exception e) {
                // Only a failure to start the thread reaches this dialog; outcomes inside it are
                // reported through messages.
                errorDialog(getString(R.string.info_can_not_play));
            }
        }

        @Override
        public void onItemLongClick(View view, int i) {
        }

    }

    /**
     * When an episode gains focus the season list and back button become unfocusable, so D-pad
     * moves stay in the grid until Left re-enables them; then any missing pages near the focused
     * row are requested.
     */
    private class EpisodeFocusListener implements RecyclerViewTv.CustomAdapter.OnItemFocusListener {

        @Override
        public void onItemFocus(View view, int position) {
            SeasonListGroup.setFocusable(false);
            backButton.setFocusable(false);
            focusDownloadProInfo(position);
        }
    }

    /**
     * Loads the focused, previous and next episode pages when they still hold empty placeholders
     */
    private void focusDownloadProInfo(int position) {
        // Only paged loading, Xtv.typeVod 6 on a server other than 5.1.1, has placeholders to
        // fill. Pages hold 14 items counted from the end of the list, matching the loader.
        if (Xtv.typeVod == 6 && !Xtv.serverVersion.equals("5.1.1")) {
            List<seriesItem> aList = Xtv.episodeData.get(0).samples;
            int size = aList.size();
            int pages = size / 14;
            if (size % 14 != 0) {
                pages = pages + 1;
            }
            int left = size % 14;
            int pagei = 0;
            int prv = 0;
            int next = 0;
            // E.g. 60 items: pages 5, left 4; position 30 gives pagei 5 - 2 - 26 / 14 = 2, prv 1
            // and next 3. Position 2 falls in the short top page, so pagei is 4.
            if (left == 0) {
                pagei = pages - 1 - position / 14;
                prv = pagei - 1;
                next = pagei + 1;
            } else {
                if (position < left) {
                    pagei = pages - 1;
                    prv = pages - 2;
                    next = 0;
                } else {
                    pagei = pages - 2 - (position - left) / 14;
                    prv = pagei - 1;
                    next = pagei + 1;
                }
            }

            // The first and last pages wrap, so the neighbours of page 0 are the last page and
            // page 1, and the page after the last is page 0.
            if (pagei == 0) {
                prv = pages - 1;
                next = pagei + 1;
            } else if (pagei == pages - 1) {
                prv = pagei - 1;
                next = 0;
            }

            // Page index k is checked at slot (p - k) * 14, which lies inside that page, e.g. with
            // p 4 page 2 is checked at slot 28. A slot with empty move_id and name is still a
            // placeholder.
            int p = pages - 1;
            if (next >= p) {
                next = p;
            }

            if (prv <= 0) {
                prv = 0;
            }

            final seriesItem nextItem = aList.get((p - next) * 14);
            if (nextItem.move_id.isEmpty() && nextItem.name.isEmpty()) {
                // Each call cancels the timer set by the one before, so when several pages are
                // missing only the last request survives, which is the focused page whenever that
                // page is empty.
                delayDownloadProInfo(next + 1);
            }

            seriesItem prevItem = aList.get((p - prv) * 14);
            if (prevItem.move_id.isEmpty() && prevItem.name.isEmpty()) {
                delayDownloadProInfo(prv + 1);
            }

            seriesItem focusedItem = aList.get((p - pagei) * 14);
            if (focusedItem.move_id.isEmpty() && focusedItem.name.isEmpty()) {
                delayDownloadProInfo(pagei + 1);
            }
        }
    }

    /**
     * Loads server page position after 500 ms on a new Timer, cancelling the previous Timer and
     * its pending task, so rapid focus changes load only the page for the last one.
     */
    private void delayDownloadProInfo(int position) {
        if (Timer != null) {
            Timer.cancel();// drop the pending load
        }
        Timer = new Timer();
        Timer.schedule(new delayTask(position), 500);

    }

    /**
     * Both callbacks only call through to the default behaviour.
     */
    private class EpisodeScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }

    /**
     * One TMDB episode as read by getTvSeasonsDetails; every value is kept as the string the JSON
     * gave, and episode and season are compared with the provider's numbers as strings.
     */
    private class tvData {
        public String name;
        public String logo;
        public String overview;
        public String vote_average;
        public String airDate;
        public String episode;
        public String runtime;
        public String season;

        /**
         * The first argument (air_date) is stored in airDate. The constructor's argument order
         * differs from the field order.
         */
        public tvData(String airDate, String episode, String name, String overview, String runtime, String season, String logo, String vote_average) {
            this.airDate = airDate;
            this.episode = episode;
            this.name = name;
            this.overview = overview;
            this.runtime = runtime;
            this.season = season;
            this.logo = logo;
            this.vote_average = vote_average;
        }
    }
    /**
     * Formats a time in milliseconds with SimpleDateFormat in the default locale and time zone.
     */
    private String getDateToString(long time, String format) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat(format);
        return sf.format(d);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Timer != null) {
            Timer.cancel();// a page load still pending
        }
    }

    /**
     * Shows the loading layout in a new dialog and keeps it in mDownloadDialog for the loaders to
     * dismiss. The content view is set after show, since AlertDialog installs its own layout when
     * first shown and would replace an earlier one. A second call replaces the stored reference.
     */
    private void loadingDialog(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        View layout = LayoutInflater.from(this).inflate(R.layout.tvloading, null);
        mDownloadDialog = builder.create();
        mDownloadDialog.show();
        mDownloadDialog.getWindow().setContentView(layout);
    }

    /**
     * Only result 60 for request 50 refreshes the grid, highlighting and focusing
     * Xtv.cEpisodePosition.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 50 && resultCode == 60) {
          try {
              handler.sendEmptyMessage(UPDATE_EPISODE_LIST_VIEW);
          } catch (Exception e) {
          }
        }
    }
    /**
     * Asks whether to resume at jumpTime or start over. The check box preset and the focused
     * button follow the stored choice; pressing a button stores "resume" or "startOver" when the
     * box is checked and "default" otherwise, then plays. Start over clears Xtv.isJumpToPosition
     * before sending PLAYING_TV.
     */
    private void resumeDialog(String jumpTime) {
            AlertDialog resumeDialog = new AlertDialog.Builder(this, R.style.Resume_NoTitle).create();
            resumeDialog.show();
            View view = LayoutInflater.from(this).inflate(R.layout.resume_play_dialog, null);
            TextView jumpTimeView = view.findViewById(R.id.jumpTimeView);
            Button resume_button = view.findViewById(R.id.resume_button);
            Button start_over_button = view.findViewById(R.id.start_over_button);
            CheckBox check_box = view.findViewById(R.id.resume_check_box);

            String resumeChoice = MenuMainActivity.app.readIsResume();

            if (resumeChoice.equals("default")) {
                check_box.setChecked(false);
                resume_button.requestFocus();
            } else if (resumeChoice.equals("resume")) {
                check_box.setChecked(true);
                resume_button.requestFocus();
            } else if (resumeChoice.equals("startOver")) {
                check_box.setChecked(true);
                start_over_button.requestFocus();
            }

            jumpTimeView.setText(jumpTime);

            //resume play
            resume_button.setOnClickListener(v -> {
                if (check_box.isChecked()) {
                    MenuMainActivity.app.setIsResume("resume");
                } else {
                    MenuMainActivity.app.setIsResume("default");
                }
                handler.sendEmptyMessage(PLAYING_TV);
                resumeDialog.dismiss();
            });

            start_over_button.setOnClickListener(v -> {
                if (check_box.isChecked()) {
                    MenuMainActivity.app.setIsResume("startOver");
                } else {
                    MenuMainActivity.app.setIsResume("default");
                }

                Xtv.isJumpToPosition = false;
                handler.sendEmptyMessage(PLAYING_TV);
                resumeDialog.dismiss();
            });

            // The dialog is shown once so its window exists, then filled, stretched to full screen
            // without animations and shown again.
            Window window = resumeDialog.getWindow();
            window.setContentView(view);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setWindowAnimations(R.style.NullAnimationDialog);
            window.setAttributes(params);
            window.getDecorView().setPadding(0, 0, 0, 0);
            resumeDialog.show();
    }

    /**
     * Shows the given message with an OK button that only closes the dialog.
     */
    private void errorDialog(String title) {
        Dialog errorDialog = new Dialog(this, R.style.Translucent_NoTitle);
        View view = LayoutInflater.from(this).inflate(R.layout.error_play_dialog, null);
        TextView displayText = view.findViewById(R.id.displayText);
        Button ok_button = view.findViewById(R.id.error_dialog_ok);
        displayText.setText(title);
        ok_button.setOnClickListener(v -> {
            errorDialog.dismiss();
        });
        errorDialog.setContentView(view);
        errorDialog.show();
    }
}
