package com.google.android.exoplayer2.demo.vod;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.google.android.exoplayer2.demo.ConstantUtil;
import com.google.android.exoplayer2.demo.commonClass.vodGroup;
import com.google.android.exoplayer2.demo.commonClass.vodItem;
import com.google.android.exoplayer2.demo.menu.menuCommonView;
import com.google.android.exoplayer2.demo.vod.adapter.RecyclerAdapterHome;
import com.google.android.exoplayer2.demo.vod.adapter.groupListAdapter;
import com.google.android.exoplayer2.demo.vod.widget.RecyclerViewHome;
import java.util.ArrayList;
import java.util.List;

// Constants, view references, search option tables, paging and loading state, and
// the cached data lists used by the TV home screen.
public class VodTvMainActivity extends Activity implements ConstantUtil, menuCommonView.OnMenuCommonViewClick {
    public static VodTvMainActivity instance;
    private static final int GET_GROUP_LIST_DATA = 1;
    private static final int GET_FIRST_PAGE_DATA = 3;

    private Context mContext;

    private Uri PrgUrl;

    private StaggeredGridLayoutManager mLayoutManager;


    private Button YearButton,GenreButton,AbcButton,SortedButton,SortedPsdButton,SearchButton,CleanHistoryButton;

    private Dialog mDownloadDialog;
    private RecyclerViewHome mRecyclerView;
    private TextView vodGroupNameTextView;
    private RecyclerAdapterHome RecyclerListAdapter;


    private ListView vodProgramGroup;
    private com.google.android.exoplayer2.demo.vod.adapter.groupListAdapter groupListAdapter;

    private int maxPageItems, totalItems;

    private String searchFirstLetterValue = "";
    private String searchGenreValue = "";
    private String searchGenreGroupName = "";
    private String searchYearValue = "";
    /**
     * The default "added" is index 0 of searchSortedValueArr, so it matches the first label, "by
     * addtime".
     */
    private String searchSortedValue = "added";
    private String searchTextValue = "";
    private String lockedGroupId = null;
    private String lockedGroupId2 = null;
    private String programName=null, ratingImdb=null, releaseDate=null, duration=null, genre=null, director=null, actors=null, dateAdded=null, information=null;
    private String screenshotUri=null, backdropPath=null, tmdbId=null;
    /**
     * Each label array pairs by index with the value array after it. The label shown at index i is
     * sent as the value at index i, so both must keep the same length and order. "All" at index 0
     * maps to an empty value.
     */
    private String[] searchFirstLetter = {"All", "A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
    private String[] searchFirstLetterValueArr = {"", "A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};

    /**
     * The 19 genre labels pair with the 19 ids below. A new genre needs its id inserted at the
     * same index.
     */
    private String[] searchGenre = {"All", "Action", "Action Comedy Drama", "Action Drama Comedy", "Sport", "Food", "Family",
            "Crime", "History", "Detective", "Horror", "Documentary", "Adventure", "Animation", "Biography", "War", "Children",
            "Comedy", "Adult"};
    private String[] searchGenreValueArr = {"", "83", "108", "109", "173", "285", "86", "153", "205", "225", "127", "105",
            "81", "95", "144", "147", "100", "110", "150"};
    /**
     * Year labels and values match entry for entry. Keep both at 27 entries and in the same order.
     */
    private String[] searchYear = {"All", "9696", "2562", "2025", "2022", "2021", "2020", "2019", "2018", "2017", "2016", "2015", "2014",
            "2013", "2012", "2011", "2010", "2009", "2008", "2007", "2006", "2005", "2004", "2003", "2002", "2001", "2000"};
    private String[] searchYearValueArr = {"", "9696", "2562", "2025", "2022", "2021", "2020", "2019", "2018", "2017", "2016", "2015", "2014",
            "2013", "2012", "2011", "2010", "2009", "2008", "2007", "2006", "2005", "2004", "2003", "2002", "2001", "2000"};
    /**
     * The six sort labels pair by position with six values whose text differs, e.g. "title" sends
     * "name".
     */
    private String[] searchSorted = {"by addtime", "by rating", "title", "rating", "hd only", "not ended"};
    private String[] searchSortedValueArr = {"added", "rating", "name", "top", "1", "last ended"};
    /**
     * The four labels map by position to the string codes "0" to "3".
     */
    private String[] SortPSD = {"Default", "Newly Added", "A-Z", "Z-A"};
    private String[] SortPSDValueArr = {"0", "1", "2", "3"};
    /**
     * These int codes, with GET_GROUP_LIST_DATA and GET_FIRST_PAGE_DATA, are all distinct. A new
     * code must not reuse 1-3, 5-7, 9-11 or 13-22.
     */
    private static final int REQUEST_FOCUS = 14;
    private static final int INIT_GROUP_VIEW = 7;
    private static final int INIT_OPEN_ONE_GROUP = 6;
    private static final int LOADING = 13;
    private static final int GET_NEXT_PAGE_DATA = 2;
    private static final int PLAYING_TV = 10;
    private static final int CREAK_TV_LINK = 11;
    private static final int UPDATE_NOTIFY_DATA = 9;
    private static final int GET_X_TV_DATA = 16;
    private static final int GET_X_VOD_DATA = 15;
    private static final int GET_X_TV_DATA_PSD = 18;
    private static final int GET_X_VOD_DATA_PSD = 17;
    private static final int GET_S_VOD_SEASON_DATA = 5;
    private static final int CLEAR_GROUP_RECYCLER = 22;
    private static final int NO_SAVED_CONTENTS = 19;
    private static final int GET_FOCUS = 21;
    private static final int NO_FOUND_PROGRAM = 20;
    /**
     * loadingPageState starts at 1, equal to isGroupLoadingPage, so the initial state is the group
     * one. The five mode tags 1 to 5 must stay distinct.
     */
    private int loadingPageState = 1, isGroupLoadingPage = 1, isSearchAllLoadingPage = 2, isSearchConditionLoadingPage = 3;
    private int isFavoriteLoadingPage = 4, isHistoryLoadingPage = 5, cPosition = 0, sIndex = 0;

    private List<vodItem> adapterData = new ArrayList<>();
    private List<vodGroup> allVodData = new ArrayList<>();
    private List<vodGroup> vodOrSeasonData = new ArrayList<>();
    private List<vodGroup> vodAllGroupDataBack = new ArrayList<>();
    private int seriesNumber = 0, currentPage = 0, lockedGroupPosition = 300, lockedGroupPosition2 = 300;
    private boolean adultFlag = false, isSearchTextDisplay = false, isGroupListDisplay = true;
    public static vodItem vodItems;
    private boolean isCancelLoadingGroupX = false;
    private boolean isLoadingDialogDisplayX = false;
    menuCommonView menuView;

}
