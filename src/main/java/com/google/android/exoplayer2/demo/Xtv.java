package com.google.android.exoplayer2.demo;

import android.app.Activity;
import android.app.Application;

import com.google.android.exoplayer2.demo.commonClass.seriesGroup;
import com.google.android.exoplayer2.demo.commonClass.seriesItem;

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
    public static String UserAgent = "";
    public static String XUserAgent = "";
    public static String Cookie = "";
    public static String Authorization = "";
    public static String access_token = "";
    public static String serverVersion = "";
    public static int serverType;
    public static boolean isLoginWithPassWord;
    public static String currentAccount = "";

    // 0 radio, 1 live, 2 VOD, 3 series; typeVod 6 to 10 picks the portal's VOD protocol.
    public static int tvType = 2;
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
    public static final List<seriesItem> adapterData = new ArrayList<>();
    public static List<seriesGroup> episodeData = new ArrayList<>();

    // The menu and the open screens.
    public static int menuItemSelection;
    public static final List<menuListItem> menuListItems = new ArrayList<>();
    public static final List<menuListItem> menuListItems2 = new ArrayList<>();
    public static final List<Activity> mActivityList = new ArrayList<>();

    // Texts and files.
    public static String GlobalAll = "All";
    public static String GlobalFavorite = "Favorite";
    public static String GlobalHistory = "History";
    public static String RobotoCondensedRegularPath = "fonts/RobotoCondensed-Regular.ttf";
    public static String RobotoLightPath = "fonts/Roboto-Light.ttf";
    public static String storageDirectory = "";

    private DownloadTracker downloadTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalAll = getString(R.string.all);
        GlobalFavorite = getString(R.string.favorite);
        GlobalHistory = getString(R.string.history);
        storageDirectory = getExternalFilesDir(null) != null ? getExternalFilesDir(null).getPath() : getFilesDir().getPath();
        downloadTracker = new DownloadTracker();
    }

    public boolean useExtensionRenderers() {
        return false;
    }

    public DownloadTracker getDownloadTracker() {
        return downloadTracker;
    }

    /** A menu entry: the key that the screens compare, the text shown, and its icon. */
    public static class menuListItem {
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
