/*
 * An Application subclass that keeps the program's shared state in public static fields and wraps
 * its storage and HTTP. onCreate loads the localized labels, picks the storage directory, opens
 * three preference files (settings, favourites, history) and publishes itself as
 * MenuMainActivity.app, so screens can reach these methods only after it has run. Settings go
 * through put, which commits each value at once. netFun and netFunV3 both lead to get, which sends
 * only non-empty headers. The series helpers read the static episode list and, for portals that
 * give no ready links, ask the portal for one with create_link.
 */
package com.google.android.exoplayer2.demo;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.demo.activitys.MenuMainActivity;

import com.google.android.exoplayer2.demo.commonClass.seriesGroup;
import com.google.android.exoplayer2.demo.commonClass.seriesItem;
import com.google.android.exoplayer2.demo.commonClass.vodItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The application, and the state that the screens share: the portal login, what is playing, and
 * the focus of the grids.
 */
public class Xtv extends Application {

    // Portal login, filled when a portal is connected.
    public static String UrlAddress = "";
    public static String redirectAddress = "";
    public static String userName = "";
    public static String userPsd = "";
    /**
     * These four are sent as headers on the create_link request in tvSeriesCreateLink2; get leaves
     * out any that are empty.
     */
    public static String UserAgent = "";
    public static String XUserAgent = "";
    public static String Cookie = "";
    public static String Authorization = "";
    public static String access_token = "";
    /**
     * tvSeriesCreateLink2 compares this with "stalker_v3" to use ready links instead of asking the
     * portal.
     */
    public static String serverVersion = "";
    public static int serverType;
    public static boolean isLoginWithPassWord;
    public static String currentAccount = "";

    // 0 radio, 1 live, 2 VOD, 3 series; typeVod 6 to 10 picks the portal's VOD protocol.
    public static int tvType = 2;
    /**
     * A typeVod of 10 also makes tvSeriesCreateLink2 use ready links.
     */
    public static int typeVod = 7;
    // 0 plays VOD with ExoPlayer, 1 with VLC.
    public static int isVodUseExoPlayer;

    // The VOD grid.
    public static int cPositionSort;
    public static int vodPosition;
    public static boolean isAbleToDownLoadData;
    public static boolean isFocusOnTopLine;
    public static boolean isFocusOnLeftRow;
    public static String categoryIds = "";
    public static String categoryName = "";

    // The programme that is opened or playing.
    public static boolean isSeason;
    public static String seasonData = "";
    public static String movieId = "";
    public static String cMovieId = "";
    public static String cSeasonId = "";
    public static String vodDataSp = "";
    public static String programNameSp = "";
    public static String programSeasonNumber = "";
    public static String programEpisodeNumber = "";
    public static int programEpisodePosition;
    /**
     * Copied from the episode's saved position by tvSeriesCreateLink2; isJumpToPosition is true
     * only when it is above 0.
     */
    public static long programStartPosition;
    public static int programStartWindow;
    public static int programProgress;
    public static boolean isJumpToPosition;
    public static boolean isSavedInHistory;
    public static boolean isProgramMoveOrSeason;
    public static String EpisodeName = "";
    public static int cEpisodePosition;
    public static int EpisodeSize;
    public static int EpisodeFocusPosition;
    /**
     * The episodes of the season on screen; tvSeriesCreateLink2 indexes it by row position. The
     * reference is final, but the contents change.
     */
    public static final List<seriesItem> adapterData = new ArrayList<>();
    public static List<seriesGroup> episodeData = new ArrayList<>();

    // The menu and the open screens.
    public static int menuItemSelection;
    public static final List<menuListItem> menuListItems = new ArrayList<>();
    public static final List<menuListItem> menuListItems2 = new ArrayList<>();
    /**
     * The open screens that closeApp finishes and then clears.
     */
    public static final List<Activity> mActivityList = new ArrayList<>();

    // Texts and files.
    public static String GlobalAll = "All";
    public static String GlobalFavorite = "Favorite";
    public static String GlobalHistory = "History";
    public static String RobotoCondensedRegularPath = "fonts/RobotoCondensed-Regular.ttf";
    public static String RobotoLightPath = "fonts/Roboto-Light.ttf";
    /**
     * Set in onCreate and empty before it; the update package is written here.
     */
    public static String storageDirectory = "";

    private DownloadTracker downloadTracker;
    /**
     * Three separate files, so clearing history leaves settings and favourites in place.
     */
    private SharedPreferences settings, favourites, history;

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalAll = getString(R.string.all);
        GlobalFavorite = getString(R.string.favorite);
        GlobalHistory = getString(R.string.history);
        File files = getExternalFilesDir(null);
        // getExternalFilesDir gives null when external storage is not available, and the internal
        // files directory is used then.
        storageDirectory = (files != null ? files : getFilesDir()).getPath();
        downloadTracker = new DownloadTracker();
        settings = getSharedPreferences("settings", MODE_PRIVATE);
        favourites = getSharedPreferences("favourites", MODE_PRIVATE);
        history = getSharedPreferences("history", MODE_PRIVATE);
        // The player choice is copied into the static field once, at start; setChoosePlayer writes
        // only the preference.
        isVodUseExoPlayer = readChoosePlayer();
        // Published last, after the preference files are open, so calls through
        // MenuMainActivity.app find them ready.
        MenuMainActivity.app = this;
    }

    /** Finishes every open screen, whether the user exits or a screen has nothing left to show. */
    public void closeApp(boolean exit) {
        // Iterates a copy, so changes made to the list while screens finish do not break the loop;
        // the exit flag is not read.
        for (Activity activity : new ArrayList<>(mActivityList)) {
            activity.finish();
        }
        mActivityList.clear();
    }

    /** GET url, sending each non-empty value as its header; returns the body. */
    public String netFun(String url, String userAgent, String xUserAgent, String authorization, String cookie,
                         String encoding) throws IOException {
        // get takes alternating varargs, header names at even indexes and their values at the odd
        // index after each.
        return get(url, "User-Agent", userAgent, "X-User-Agent", xUserAgent, "Authorization", authorization,
                "Cookie", cookie, "Accept-Encoding", encoding);
    }

    /** GET url from a Ministra v3 portal, sending each non-empty value as its header; returns the body. */
    public String netFunV3(String url, String cookie, String userAgent, String xUserAgent, String authorization,
                           String xRequestedWith, String encoding) throws IOException {
        // Works like netFun, with a different header order and X-Requested-With added.
        return get(url, "Cookie", cookie, "User-Agent", userAgent, "X-User-Agent", xUserAgent,
                "Authorization", authorization, "X-Requested-With", xRequestedWith, "Accept-Encoding", encoding);
    }

    private static String get(String url, String... headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting may take 10 s and reading 20 s; a timeout reaches the caller as an
        // IOException.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        // Reads two entries at a time; a null or empty value leaves that header off, so callers
        // pass "" to omit one.
        for (int i = 0; i < headers.length; i += 2) {
            if (headers[i + 1] != null && !headers[i + 1].isEmpty()) {
                conn.setRequestProperty(headers[i], headers[i + 1]);
            }
        }
        // getInputStream throws for an HTTP error status, so only a successful body is returned.
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // The body is decoded as UTF-8, whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            // disconnect runs even when reading throws.
            conn.disconnect();
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KiB chunks until read returns -1 at the end of the stream; closing both
        // streams is left to the caller.
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    // Settings: each setter keeps its value at once.

    private void put(String key, Object value) {
        SharedPreferences.Editor editor = settings.edit();
        // The value's type picks the editor call: Integer, Boolean, and otherwise a cast to
        // String.
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else editor.putString(key, (String) value);
        // commit writes synchronously on the calling thread, so the value is on disk by the time a
        // setter returns.
        editor.commit();
    }

    public int readLanguageSet() { return settings.getInt("languageSet", 0); }
    public void SaveLanguageSet(int index) { put("languageSet", index); }
    public int readSubtitleLanguageSet() { return settings.getInt("subtitleLanguageSet", 0); }
    public String readSubtitleLanguage() { return settings.getString("subtitleLanguage", "OFF"); }
    /**
     * Only the index and the label are stored; code is not kept.
     */
    public void setSubtitleLanguage2(int index, String label, String code) {
        put("subtitleLanguageSet", index);
        put("subtitleLanguage", label);
    }
    /**
     * The default index 3 goes with the default label English.
     */
    public int readAudioLanguageSet() { return settings.getInt("audioLanguageSet", 3); }
    public String readAudioLanguage() { return settings.getString("audioLanguage", "English"); }
    public void setAudioLanguage2(int index, String label, String code) {
        put("audioLanguageSet", index);
        put("audioLanguage", label);
    }
    public int getOsdDisplayTime() { return settings.getInt("osdTime", 5); }
    public void setOsdTime(int seconds) { put("osdTime", seconds); }
    public int readListStyle() { return settings.getInt("listStyle", 0); }
    public void setListStyle(int style) { put("listStyle", style); }
    public String readRecordSavePath() { return settings.getString("recordPath", ""); }
    public String readRecordSavePathWithDeviceName() { return settings.getString("recordPathName", ""); }
    public void saveRecordPath(String path, String name) {
        put("recordPath", path);
        put("recordPathName", name);
    }
    public int readTvNumbering() { return settings.getInt("tvNumbering", 0); }
    public void setChannelNumber(int on) { put("tvNumbering", on); }
    public int readBootLastPortal() { return settings.getInt("bootLastPortal", 1); }
    public void setBootLastPt(int on) { put("bootLastPortal", on); }
    public int readGroupManger() { return settings.getInt("groupManager", 0); }
    public void setGroupMangerSw(int on) { put("groupManager", on); }
    public int readBufferTime() { return settings.getInt("bufferTime", 1100); }
    public void setBufferTime(int ms) { put("bufferTime", ms); }
    public int readChoosePlayer() { return settings.getInt("choosePlayer", 0); }
    public void setChoosePlayer(int player) { put("choosePlayer", player); }
    public String readIsResume() { return settings.getString("isResume", "default"); }
    public void setIsResume(String resume) { put("isResume", resume); }
    public int readSelectSort() { return settings.getInt("selectSort", 0); }
    public void saveSelectSort(int sort) { put("selectSort", sort); }

    // The online subtitle service: its address, and the account the player signs in with.
    public String readSubtitleServer() {
        return settings.getString("subtitleServer", "https://api.opensubtitles.com/api/v1");
    }
    public String readSubtitleUserId() { return settings.getString("subtitleUserId", ""); }
    public void setSubtitleUserId(String id) { put("subtitleUserId", id); }
    public String readSubtitleUserPassword() { return settings.getString("subtitleUserPassword", ""); }
    public void setSubtitleUserPassword(String password) { put("subtitleUserPassword", password); }
    public String readSubtitleApiKey() { return settings.getString("subtitleApiKey", ""); }
    public void setSubtitleApiKey(String key) { put("subtitleApiKey", key); }
    public boolean readSubtitleAccountLoginSaved() { return settings.getBoolean("subtitleLogin", false); }
    public void setSubtitleAccountLogin(boolean login) { put("subtitleLogin", login); }
    /** Each setter keeps its value at once, so there is nothing left to save. */
    public void saveGlobalSpData() { }
    /** A name that is safe as a file name. */
    public String replaceSpecialCharacters(String name) { return name.replaceAll("[\\\\/:*?\"<>|]", "_"); }

    // Parental options.
    public String readPinSp() { return settings.getString("pin", "0000"); }
    /**
     * The adult lock starts on and the menu lock off.
     */
    public boolean readAdultPinSw() { return settings.getBoolean("adultPin", true); }
    public boolean readMenuPinSw() { return settings.getBoolean("menuPin", false); }
    /**
     * The menu lock checks the same stored PIN as the parental options.
     */
    public String readMenuPin() { return readPinSp(); }
    public void setPinSp(String pin) { put("pin", pin); }
    public void setAdultPinSw(boolean on) { put("adultPin", on); }
    public void setMenuPinSw(boolean on) { put("menuPin", on); }

    // The software update: the address that answers the newest version.
    public String readUpdateUrl() { return settings.getString("updateUrl", ""); }
    public void setUpdateUrl(String url) { put("updateUrl", url); }

    // Favourites and history, as {"servers":[...]} under the account and VOD type.
    public String readFavSavedData(String key) { return favourites.getString(key, ""); }
    public String readHistorySavedData(String key) { return history.getString(key, ""); }
    /**
     * Callers choose the keys, and each save replaces the whole JSON text under its key.
     */
    public void saveHistoryServer(String key, String json) { history.edit().putString(key, json).commit(); }
    public void saveFavServer(String key, String json) { favourites.edit().putString(key, json).commit(); }
    public void cleanHistorySharedPreference() { history.edit().clear().commit(); }

    /** Resets the program: every setting, favourite and history entry. */
    public void cleanAllSharedPreference() {
        // Each file commits on its own, one after the other.
        settings.edit().clear().commit();
        favourites.edit().clear().commit();
        history.edit().clear().commit();
    }

    // Seasons and episodes: the episodes' history, the TMDB addresses, and an episode's link.
    public String readTvSeriesHistoryData() { return history.getString("tvSeriesHistory", ""); }
    public void saveTvSeriesHistoryData(String json) { history.edit().putString("tvSeriesHistory", json).commit(); }
    public String readTmdbServer() { return settings.getString("tmdbServer", "https://api.themoviedb.org"); }
    public String readTmdbImageServer() { return settings.getString("tmdbImageServer", "https://image.tmdb.org"); }

    /** An episode's history entry, with the keys that TvSeriesActivity reads back. */
    public String trDataTvSeries(vodItem item) {
        // The name comes from the static programNameSp and the rest from the item; on a
        // JSONException the entry is an empty string.
        try {
            return new JSONObject().put("name", programNameSp).put("season", item.programSeasonNumber)
                    .put("episode", item.programEpisodeNumber).put("startPosition", item.programStartPosition)
                    .put("progress", item.programProgress).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /** The link of episode row position of the season shown (null when none), and where its history left it. */
    public Uri tvSeriesCreateLink2(int position) {
        seriesItem item;
        try {
            // Any RuntimeException, such as a position of -1 or one past the end, gives null.
            item = adapterData.get(position);
        } catch (RuntimeException e) {
            return null;
        }
        // These statics change before the link is known, so they stay changed even when the
        // request below fails.
        programEpisodeNumber = item.episodeNumber;
        programStartPosition = item.startPosition;
        // Resumes only when a position was saved; a stored 0 starts from the beginning.
        isJumpToPosition = item.startPosition > 0;
        EpisodeName = item.name;
        if (typeVod == 10 || serverVersion.equals("stalker_v3")) {
            // Ready-link portals: the item's uri first, otherwise its cmd parsed as a Uri,
            // otherwise null.
            return item.uri != null ? item.uri : TextUtils.isEmpty(item.cmd) ? null : Uri.parse(item.cmd);
        }
        // A Stalker-style portal makes the link: an episode of its own by id, else the season's or
        // series' cmd with the episode number.
        boolean ofItsOwn = !TextUtils.isEmpty(item.episode_id) && TextUtils.isEmpty(item.cmd);
        // For example, with an empty cmd and episode_id 55 the cmd is /media/file_55.mpg and no
        // series parameter is sent; with an empty cmd and no episode_id, move_id is used and
        // series carries the episode number.
        String cmd = !TextUtils.isEmpty(item.cmd) ? item.cmd
                : "/media/" + (ofItsOwn ? "file_" + item.episode_id : item.move_id) + ".mpg";
        try {
            // cmd is appended to the query as it stands, and the link is read from js.cmd in the
            // answer.
            String link = new JSONObject(netFun(UrlAddress + "action=create_link&type=vod&cmd=" + cmd
                    + (ofItsOwn ? "" : "&series=" + item.episodeNumber) + "&JsHttpRequest=1-xml",
                    UserAgent, XUserAgent, Authorization, Cookie, "")).getJSONObject("js").getString("cmd");
            return link.contains("http") ? Uri.parse(link.substring(link.indexOf("http"))) : null;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** The player's next or previous episode: the same link as the seasons screen's. */
    public Uri tvSeriesCreateLink(int position) {
        // Delegates, so the player's next and previous also update the episode statics.
        return tvSeriesCreateLink2(position);
    }

    public boolean useExtensionRenderers() {
        // Always false, so extension renderers are never asked for.
        return false;
    }

    public DownloadTracker getDownloadTracker() {
        return downloadTracker;
    }

    /** A menu entry: the key that the screens compare, the text shown, and its icon. */
    public static class menuListItem {
        /**
         * itemName is the key that screens compare; itemLabel is the text shown.
         */
        public String itemName;
        public String itemLabel;
        public int itemIcon;

        public menuListItem(String itemName, String itemLabel, int itemIcon) {
            this.itemName = itemName;
            this.itemLabel = itemLabel;
            this.itemIcon = itemIcon;
        }
    }
}
