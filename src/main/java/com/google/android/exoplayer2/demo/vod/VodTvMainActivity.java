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
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;
import com.google.android.exoplayer2.demo.PriorityRunnable;
import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.activitys.MenuMainActivity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.exoplayer2.demo.activitys.AboutActivity;
import com.google.android.exoplayer2.demo.activitys.SettingMainActivity;
import com.google.android.exoplayer2.demo.liveTv.LivePlayerClassic;
import com.google.android.exoplayer2.demo.liveTv.radioPlayerClass;
import com.google.android.exoplayer2.demo.portal.portalSetActivity;
import com.google.android.exoplayer2.demo.record.MainActivity;
import com.google.android.exoplayer2.ui.PlayerView;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import com.google.android.exoplayer2.demo.commonClass.TvGroup;
import com.google.android.exoplayer2.util.Util;
import org.json.JSONArray;
import org.json.JSONObject;
import android.util.Log;
import java.util.LinkedList;
import org.json.JSONException;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.text.TextUtils;
import com.alibaba.fastjson.JSONReader;
import java.io.FileReader;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import android.app.AlertDialog;
import android.widget.ArrayAdapter;
import android.content.DialogInterface;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import android.os.Environment;

// Constants, view references, search option tables, paging and loading state, and
// the cached data lists used by the TV home screen.
public class VodTvMainActivity extends Activity implements ConstantUtil, menuCommonView.OnMenuCommonViewClick {
    /**
     * Set to the running activity in onCreate and added to Xtv.mActivityList; being static, it
     * refers to whichever instance was created last.
     */
    public static VodTvMainActivity instance;
    /**
     * Message codes read by handleMessage through message.what; each code declared here and
     * further down must keep a distinct value or two cases would collide.
     */
    private static final int GET_GROUP_LIST_DATA = 1;
    private static final int GET_FIRST_PAGE_DATA = 3;

    /**
     * Set to this in onCreate and used as the context for toasts and dialog builders, including
     * those raised from background runnables.
     */
    private Context mContext;

    /**
     * Link of the program about to play. The link runnables write it, PLAYING_TV puts it in the
     * intent as "playlink" for non-season items, and CREATE_TV_LINK passes it to playRunnable to
     * be turned into a real stream link.
     */
    private Uri PrgUrl;

    /**
     * Vertical staggered grid with 8 columns, created in initRecyclerListView and installed on
     * mRecyclerView.
     */
    private StaggeredGridLayoutManager mLayoutManager;


    /**
     * Filter, search and history buttons looked up in onCreate; SortedPsdButton is used instead of
     * the four filter buttons when Xtv.typeVod is 9 or 10.
     */
    private Button YearButton,GenreButton,AbcButton,SortedButton,SortedPsdButton,SearchButton,CleanHistoryButton;

    /**
     * Holds only the most recent loading dialog; loadingDialog and loginLoadingDialog replace the
     * reference, and UPDATE_NOTIFY_DATA, getPageRunnable and sortRunnable dismiss whatever it
     * points to.
     */
    private Dialog mDownloadDialog;
    /**
     * Grid of programs; its adapter reads adapterData.
     */
    private RecyclerViewHome mRecyclerView;
    /**
     * Header above the grid showing the selected category name, with an item count appended for
     * types 9 and 10.
     */
    private TextView vodGroupNameTextView;
    private RecyclerAdapterHome RecyclerListAdapter;


    /**
     * Category list, filled from allVodData in initGroupView; its selection drives the D-pad
     * wrap-around in dispatchKeyEvent.
     */
    private ListView vodProgramGroup;
    private com.google.android.exoplayer2.demo.vod.adapter.groupListAdapter groupListAdapter;

    /**
     * Paging values written by the parsers: totalItems is the item count of the last parsed
     * response (or the server's total_items), maxPageItems the server's page size. The season
     * runnables read totalItems right after parsing to decide whether any seasons came back.
     */
    private int maxPageItems, totalItems;

    /**
     * Current filter values sent with filtered queries; an empty string means no filter, and
     * "added" is the default sort, both restored by resetSearchVal.
     */
    private String searchFirstLetterValue = "";
    private String searchGenreValue = "";
    /**
     * Title of the genre picked in the stalker_v3 genre dialog; downLoadDataV3 drops the genre
     * filter when this is "All".
     */
    private String searchGenreGroupName = "";
    private String searchYearValue = "";
    private String searchSortedValue = "added";
    private String searchTextValue = "";
    /**
     * Id of the first category flagged censored by addSortList; null until addSortList runs, then
     * an empty string when no category is censored. Items whose category_id equals it are marked
     * locked.
     */
    private String lockedGroupId = null;
    /**
     * Ids of every further censored category after the first, filled by addSortList.
     */
    private final List<String> lockedGroupId2 = new ArrayList<>();
    /**
     * Scratch fields the parsers fill for the item being built. Because they are fields and not
     * locals, a key missing from one JSON entry can leave the previous entry's value in place, and
     * PLAYING_TV later reads director, actors, duration, information and releaseDate for type 9.
     */
    private String programName=null, ratingImdb=null, releaseDate=null, duration=null, genre=null, director=null, actors=null, dateAdded=null, information=null;
    /**
     * backdropPath and tmdbId are set by the detail and season loaders and forwarded to the player
     * intent in PLAYING_TV.
     */
    private String screenshotUri=null, backdropPath=null, tmdbId=null;
    /**
     * Labels shown in the first-letter dialog; the array below holds the value sent for the same
     * index, so both must stay the same length and order. addList type 0 can replace both with
     * server lists.
     */
    private String[] searchFirstLetter = {"All", "A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
    /**
     * Values paired by index with searchFirstLetter; index 0 ("All") sends an empty letter,
     * meaning no filter.
     */
    private String[] searchFirstLetterValueArr = {"", "A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};

    /**
     * Genre labels shown in the genre dialog, paired by index with searchGenreValueArr; replaced
     * by addList type 2, or by removeDuplicate for stalker_v3.
     */
    private String[] searchGenre = {"All", "Action", "Action Comedy Drama", "Action Drama Comedy", "Sport", "Food", "Family",
            "Crime", "History", "Detective", "Horror", "Documentary", "Adventure", "Animation", "Biography", "War", "Children",
            "Comedy", "Adult"};
    /**
     * Genre values paired by index with searchGenre; index 0 is empty so "All" sends no genre
     * filter.
     */
    private String[] searchGenreValueArr = {"", "83", "108", "109", "173", "285", "86", "153", "205", "225", "127", "105",
            "81", "95", "144", "147", "100", "110", "150"};
    /**
     * Year labels for the year dialog, paired by index with searchYearValueArr; addList type 1
     * replaces both with a reordered server list.
     */
    private String[] searchYear = {"All", "9696", "2562", "2025", "2022", "2021", "2020", "2019", "2018", "2017", "2016", "2015", "2014",
            "2013", "2012", "2011", "2010", "2009", "2008", "2007", "2006", "2005", "2004", "2003", "2002", "2001", "2000"};
    /**
     * Year values sent for each label index; index 0 is empty so "All" sends no year filter.
     */
    private String[] searchYearValueArr = {"", "9696", "2562", "2025", "2022", "2021", "2020", "2019", "2018", "2017", "2016", "2015", "2014",
            "2013", "2012", "2011", "2010", "2009", "2008", "2007", "2006", "2005", "2004", "2003", "2002", "2001", "2000"};
    /**
     * Sort labels for the sort dialog, paired by index with searchSortedValueArr, whose value
     * becomes the sortby query parameter.
     */
    private String[] searchSorted = {"by addtime", "by rating", "title", "rating", "hd only", "not ended"};
    private String[] searchSortedValueArr = {"added", "rating", "name", "top", "1", "last ended"};
    /**
     * Sort choices for types 9 and 10; the chosen index is stored in Xtv.cPositionSort and passed
     * to sortList, where 0 restores the backup order, 1 sorts by date, 2 by title ascending and 3
     * by title descending.
     */
    private String[] SortPSD = {"Default", "Newly Added", "A-Z", "Z-A"};
    /**
     * String forms of the four SortPSD indexes, in the same order.
     */
    private String[] SortPSDValueArr = {"0", "1", "2", "3"};
    /**
     * Remaining message codes; see handleMessage for what each triggers.
     */
    private static final int REQUEST_FOCUS = 14;
    private static final int INIT_GROUP_VIEW = 7;
    private static final int INIT_OPEN_ONE_GROUP = 6;
    private static final int LOADING = 13;
    private static final int GET_NEXT_PAGE_DATA = 2;
    private static final int PLAYING_TV = 10;
    private static final int CREATE_TV_LINK = 11;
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
     * loadingPageState holds the mode of the next page load and is compared with the
     * constant-valued fields here: group 1, search-all 2, filtered search 3, and on the next line
     * favorites 4 and history 5. It starts in group mode.
     */
    private int loadingPageState = 1, isGroupLoadingPage = 1, isSearchAllLoadingPage = 2, isSearchConditionLoadingPage = 3;
    /**
     * cPosition is the grid position last clicked, sIndex the selected index into allVodData; both
     * are read by the load and play runnables after the click handlers set them.
     */
    private int isFavoriteLoadingPage = 4, isHistoryLoadingPage = 5, cPosition = 0, sIndex = 0;

    /**
     * List the grid adapter reads; makeAdapterData clears it and copies the selected group's items
     * in, so the adapter never holds a group's own list.
     */
    private List<vodItem> adapterData = new ArrayList<>();
    /**
     * All categories. After parsing, "All" sits at 0 (from the server or inserted), "Favorite" at
     * 1 and "History" at 2, followed by the server's categories; sIndex indexes into this list.
     */
    private List<vodGroup> allVodData = new ArrayList<>();
    /**
     * Season or episode groups built for the selected series by the season runnables; replaced by
     * the runnable's own list when seasons came back.
     */
    private List<vodGroup> vodOrSeasonData = new ArrayList<>();
    /**
     * Full item lists per category for types 9 and 10, saved after a category file is read so
     * default sorting and searching can rebuild the group without downloading again.
     */
    private List<vodGroup> vodAllGroupDataBack = new ArrayList<>();
    /**
     * seriesNumber is parser scratch for episode counts. currentPage is the last page
     * getPageRunnable loaded. lockedGroupPosition is the list index of the first censored
     * category: 300 at start, 500 after addSortList finds none.
     */
    private int seriesNumber = 0, currentPage = 0, lockedGroupPosition = 300;
    /**
     * List indexes of the further censored categories, parallel to lockedGroupId2.
     */
    private final List<Integer> lockedGroupPosition2 = new ArrayList<>();
    /**
     * adultFlag turns true after a correct pin in channelLockDialog and is cleared on each
     * category click. isGroupListDisplay is true while the category list is visible and steers
     * dispatchKeyEvent.
     */
    private boolean adultFlag = false, isSearchTextDisplay = false, isGroupListDisplay = true;
    /**
     * Item being played, set by PLAYING_TV right before PlayerViewActivity starts; static, so it
     * outlives this instance.
     */
    public static vodItem vodItems;
    /**
     * Set by the back key in the login loading dialog; download and both fastjson readers check it
     * to stop early, and getPageRunnable skips its remaining steps. A category click resets it.
     */
    private boolean isCancelLoadingGroupX = false;
    /**
     * True while loginLoadingDialog is showing; the back-key path in dispatchKeyEvent clears it
     * instead of opening the exit dialog.
     */
    private boolean isLoadingDialogDisplayX = false;
    menuCommonView menuView;

    /**
     * The no-argument Handler binds to the Looper of the creating thread, the main thread for an
     * activity field, so every case here runs on the UI thread. Each case returns, so no code
     * falls through to the next.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Network cases only hand a runnable to MenuMainActivity.executorService with HIGH
            // priority; UI cases act directly.
            switch (message.what){
                case GET_GROUP_LIST_DATA:
                    // Loads the category list; on success getGroupListDataRunnable posts
                    // INIT_GROUP_VIEW.
                    MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new getGroupListDataRunnable()));
                    return;

                case GET_NEXT_PAGE_DATA:
                    // Favorites and history come from one saved list, so favorites have no next
                    // page; history is not matched by the branches below either.
                    if (loadingPageState == isFavoriteLoadingPage){
                        return;
                    }
                    if (loadingPageState == isGroupLoadingPage){
                        // Asks for currentPage + 1 with default filters. getPageRunnable updates
                        // currentPage only at the end of its run, so a second press before then
                        // asks for the same page again.
                        MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new getPageRunnable(allVodData.get(sIndex).id, currentPage + 1, 0, "", "", "", "added", "")));
                    }else if (loadingPageState == isSearchAllLoadingPage){
                        // Re-reads the search box each time so the next page matches the text
                        // currently shown.
                        EditText inputSearch = findViewById(R.id.SearchText);
                        searchTextValue = inputSearch.getText().toString();
                        // Types 9 and 10 search inside the selected category; other types send "*"
                        // as the category, which downLoadDataV3 turns into no category filter and
                        // the other URL builders send as is.
                        if (Xtv.typeVod == 9 || Xtv.typeVod == 10){
                            MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new getPageRunnable(allVodData.get(sIndex).id, currentPage + 1, 0, "", "", "", "added", searchTextValue)));
                        } else {
                            MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new getPageRunnable("*", currentPage + 1, 0, "", "", "", "added", searchTextValue)));
                        }
                    }else if (loadingPageState == isSearchConditionLoadingPage){
                        // Filtered paging sends the stored letter, genre, year and sort values
                        // chosen in the dialogs.
                        MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new getPageRunnable(allVodData.get(sIndex).id, currentPage + 1, 0, searchFirstLetterValue, searchGenreValue, searchYearValue, searchSortedValue, "")));
                    }
                    return;

                case GET_FIRST_PAGE_DATA:
                    // First page for favorites and history is read from local storage instead of
                    // the portal.
                    if (loadingPageState == isFavoriteLoadingPage){
                        MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new getFavDataToListRunnable()));
                    }else if (loadingPageState == isHistoryLoadingPage){
                        MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new getHistoryDataToListRunnable()));
                    }else if (loadingPageState == isGroupLoadingPage){
                        // Page 1 of the selected category with default filters and "added" sort.
                        MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new getPageRunnable(allVodData.get(sIndex).id, 1, 0, "", "", "", "added", "")));
                    }else if (loadingPageState == isSearchAllLoadingPage){
                        EditText inputSearch = findViewById(R.id.SearchText);
                        searchTextValue = inputSearch.getText().toString();

                        if (Xtv.typeVod == 9 || Xtv.typeVod == 10){
                            MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new getPageRunnable(allVodData.get(sIndex).id, 1, 0, "", "", "", "added", searchTextValue)));
                        }else {
                            MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new getPageRunnable("*", 1, 0, "", "", "", "added", searchTextValue)));
                        }

                    }else if (loadingPageState == isSearchConditionLoadingPage){

                        // First page of a filtered query, using the values chosen in the letter,
                        // genre, year or sort dialogs.
                        MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new getPageRunnable(allVodData.get(sIndex).id, 1, 0, searchFirstLetterValue, searchGenreValue, searchYearValue, searchSortedValue, "")));
                    }
                    return;

                case GET_S_VOD_SEASON_DATA:
                    // Resolves the clicked item for typeVod 6, which decides between seasons and a
                    // direct link.
                    MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new getSVodSeasonDataRunnable()));
                    return;

                case INIT_OPEN_ONE_GROUP:
                    // Opens a starting category: index 3 for types 9 and 10, which is the first
                    // server category after All, Favorite and History; index 0, the All group, for
                    // other types.
                    if(Xtv.typeVod == 9 || Xtv.typeVod == 10){
                        initOpenOneGroup(3,isGroupLoadingPage);
                    }else {
                        initOpenOneGroup(0,isGroupLoadingPage);
                    }
                    return;

                case INIT_GROUP_VIEW:
                    // Built only after the category list exists, so initGroupView can read
                    // allVodData.
                    initGroupView();
                    return;

                case UPDATE_NOTIFY_DATA:
                    // Closes the loading dialog first so the refreshed grid is visible.
                    if (mDownloadDialog != null){
                        mDownloadDialog.dismiss();
                    }

                    // Marks favorites and history on the group's items and copies them into
                    // adapterData before notifying, so the grid shows the new list and its marks.
                    makeAdapterData(sIndex);
                    RecyclerListAdapter.notifyDataSetChanged();
                    try {
                        // Header shows name and count, for example "Action(42)" for a group of 42
                        // items.
                        if (Xtv.typeVod == 9 || Xtv.typeVod == 10){
                            vodGroupNameTextView.setText(allVodData.get(sIndex).name+"("+allVodData.get(sIndex).item.size()+")");
                        }
                        // An empty group returns to the category list, except during a text
                        // search, where focus goes back to the grid. The catch covers an sIndex
                        // that no longer fits allVodData.
                        if (allVodData.get(sIndex).item.size() <= 0){
                            if (loadingPageState != isSearchAllLoadingPage){
                                ProgramGroupSw(true);
                            } else {
                                handler.sendEmptyMessage(REQUEST_FOCUS);
                            }
                        }else {
                            handler.sendEmptyMessage(REQUEST_FOCUS);
                        }
                    }catch (Exception ignored){

                    }
                    return;

                case PLAYING_TV:
                    try {
                        // Stores the item in the static vodItems, then builds the intent.
                        // startActivityForResult with code 20 brings control back to
                        // onActivityResult when the player closes.
                        vodItems = allVodData.get(sIndex).item.get(cPosition);
                        Intent intent = new Intent(VodTvMainActivity.this, PlayerViewActivity.class);
                        // The direct link is sent only for non-season items and only when one was
                        // resolved; a failed createTvLink leaves PrgUrl null and no playlink is
                        // sent.
                        if (!Xtv.isSeason && PrgUrl != null){
                            intent.putExtra("playlink",PrgUrl.toString());
                        }
                        // stalker_v3 servers pass the item's raw JSON as linkDataV3.
                        if (Xtv.serverVersion.equals("stalker_v3")){
                            intent.putExtra("linkDataV3",allVodData.get(sIndex).item.get(cPosition).allDataBackup);
                        }
                        intent.putExtra("logo",allVodData.get(sIndex).item.get(cPosition).screenshotUri);

                        // 5.1.1 servers pass the episode list stored on the item.
                        if (Xtv.serverVersion.equals("5.1.1")){
                            intent.putExtra("seriesArr",allVodData.get(sIndex).item.get(cPosition).series);
                        }

                        // For every type but 9, a locked item opens the pin dialog when the adult
                        // pin switch is on and no pin was entered yet. After a correct pin the
                        // dialog sets adultFlag and posts PLAYING_TV again, so the second pass
                        // goes to the else branch.
                        if (Xtv.typeVod != 9){
                            if (allVodData.get(sIndex).item.get(cPosition).isLocked && !adultFlag && MenuMainActivity.app.readAdultPinSw()){
                                channelLockDialog(getString(R.string.enter_pin),false,sIndex);
                            }else {
                                intent.putExtra("isSeasonOrMovie",Xtv.isSeason);
                                intent.putExtra("logoPostion",cPosition);
                                intent.putExtra("prgname",allVodData.get(sIndex).item.get(cPosition).name);
                                intent.putExtra("date",allVodData.get(sIndex).item.get(cPosition).dateAdded);
                                intent.putExtra("director",allVodData.get(sIndex).item.get(cPosition).director);
                                intent.putExtra("actors",allVodData.get(sIndex).item.get(cPosition).actors);
                                intent.putExtra("rating",allVodData.get(sIndex).item.get(cPosition).ratingImdb);
                                intent.putExtra("times",allVodData.get(sIndex).item.get(cPosition).duration);
                                intent.putExtra("dsp",allVodData.get(sIndex).item.get(cPosition).description);
                                intent.putExtra("movie_id",allVodData.get(sIndex).item.get(cPosition).move_id);
                                intent.putExtra("categoryId",allVodData.get(sIndex).id);
                                try {
                                    intent.putExtra("backdropPath",backdropPath);
                                    intent.putExtra("tmdbId",tmdbId);
                                }catch (Exception ignore){

                                }

                                vodItem data = allVodData.get(sIndex).item.get(cPosition);
                                // Type 10 rebuilds the item as JSON through trDataTv; other types
                                // send the raw JSON kept in allDataBackup.
                                if (Xtv.typeVod == 10){
                                    intent.putExtra("vodData",trDataTv(data));
                                }else {
                                    intent.putExtra("vodData",data.allDataBackup);
                                }
                                startActivityForResult(intent, 20);
                            }
                        }else {
                            // Type 9 skips the lock check and takes director, actors, duration,
                            // description and release date from the fields getXVodPsdDataRunnable
                            // just filled from the info request, not from the item.
                            intent.putExtra("isSeasonOrMovie",Xtv.isSeason);
                            intent.putExtra("logoPostion",cPosition);
                            intent.putExtra("prgname",allVodData.get(sIndex).item.get(cPosition).name);
                            intent.putExtra("director",director);
                            intent.putExtra("actors",actors);
                            intent.putExtra("rating",allVodData.get(sIndex).item.get(cPosition).ratingImdb);
                            intent.putExtra("times",duration);
                            intent.putExtra("dsp",information);
                            intent.putExtra("date",releaseDate);
                            try {
                                intent.putExtra("backdropPath",backdropPath);
                                intent.putExtra("tmdbId",tmdbId);
                            }catch (Exception ignore){

                            }
                            vodItem data = allVodData.get(sIndex).item.get(cPosition);
                            // trData rebuilds the item JSON from the item's parsed fields.
                            intent.putExtra("vodData",trData(data));
                            startActivityForResult(intent, 20);
                        }
                    }catch (Exception e){
                        // Any failure, for example an out-of-range sIndex or cPosition, only logs
                        // and nothing starts.
                        e.printStackTrace();
                    }
                    return;

                case CREATE_TV_LINK:
                    // createTvLink does network I/O, so it runs on the executor; playRunnable
                    // posts PLAYING_TV once the link is known.
                    MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new playRunnable(PrgUrl)));
                    return;

                case LOADING:
                    // Types 9 and 10 get the full-screen dialog whose back key can cancel a
                    // category download; other types get the plain dialog.
                    if (Xtv.typeVod == 9 || Xtv.typeVod == 10){
                        loginLoadingDialog(getString(R.string.dialog_info_loading));
                    }else {
                        loadingDialog(getString(R.string.dialog_info_loading));
                    }
                    return;

                case REQUEST_FOCUS:
                    // Focuses the grid position held in Xtv.vodPosition.
                    requestFocus(Xtv.vodPosition);
                    return;

                case GET_X_VOD_DATA:
                    // Each of these four codes starts the runnable that resolves a clicked item
                    // for its type.
                    MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new getXVodDataRunnable()));
                    return;

                case GET_X_TV_DATA:
                    MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new getXTvDataRunnable()));
                    return;

                case GET_X_VOD_DATA_PSD:
                    MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new getXVodPsdDataRunnable()));
                    return;

                case GET_X_TV_DATA_PSD:
                    MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new getXTvPsdDataRunnable()));
                    return;

                case NO_SAVED_CONTENTS:
                   // Saved favorites or history are empty; the dialog's OK returns to the category
                   // list.
                   infoDialogNew(getString(R.string.dialog_info_type), getString(R.string.info_no_contents));
                   return;

                case NO_FOUND_PROGRAM:
                    // A search found nothing: a toast, then the search box reopens for another
                    // try.
                    Toast.makeText(mContext, getString(R.string.info_no_found),Toast.LENGTH_LONG).show();
                    searchTextDisplay(true);
                    return;

                case GET_FOCUS:
                    // Posted by searchTextDisplay so focus and keyboard are requested after the
                    // box has become visible.
                    EditText seachText = findViewById(R.id.SearchText);
                    seachText.requestFocus();
                    showInput(seachText);
                    return;

                case CLEAR_GROUP_RECYCLER:
                    // Empties the selected group and the grid, posted when saved favorites or
                    // history are empty.
                    clearGroupData(allVodData);
                    return;
            }
        }
    };
    /**
     * Resolves a typeVod 7 item: asks the portal to turn the item's cmd into a playable link,
     * stores it on the item and in PrgUrl, then posts PLAYING_TV. Runs on the executor, so the
     * toast goes through runOnUiThread.
     */
    private class getXVodDataRunnable implements Runnable{
        @Override
        public void run() {
            try {
                if (allVodData.size() == 0){
                    runOnUiThread(() -> Toast.makeText(mContext,"****** no program ******",Toast.LENGTH_LONG).show());
                }else {
                    vodItem vodTvContent = allVodData.get(sIndex).item.get(cPosition);
                    // Carries the item's imdbId as tmdbId into the player intent.
                    tmdbId = vodTvContent.imdbId;
                    Uri prgUriL = Uri.parse(vodTvContent.cmd);
                    // createTvLink returns null when no http link comes back; PLAYING_TV then
                    // sends no playlink.
                    prgUriL = createTvLink(prgUriL);
                    vodTvContent.uri = prgUriL;
                    PrgUrl = prgUriL;
                    // Marks the selection as a single movie, not a season list.
                    Xtv.isSeason = false;
                    handler.sendEmptyMessage(PLAYING_TV);
                }
            } catch (Exception e) {}
        }
    }
    /**
     * Turns a stored path into a playable link off the UI thread and then asks the handler to
     * start the player.
     */
    private class playRunnable implements Runnable{
        private  Uri link;
        public playRunnable(Uri link) {
            this.link = link;
        }

        @Override
        public void run() {
            try {
                // For example a path "/media/123.mpg", built from an item id of 123, is sent to
                // the portal's create_link action and replaced by the link it returns.
                PrgUrl = createTvLink(this.link);
                handler.sendEmptyMessage(PLAYING_TV);
            } catch (Exception ignored) {
            }
        }
    }

	/**
	 * Runs getMovieGenresV3 on the executor; onCreate starts it at LOW priority for stalker_v3
	 * servers, and any failure leaves the built-in genre arrays in place.
	 */
	private class getMovieGenresRunnableV3 implements Runnable {
		public getMovieGenresRunnableV3() {
		}

		@Override
		public void run() {
			try {
				getMovieGenresV3();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Only request code 20, the player, is handled. Result code 100 carries text in the "respond"
	 * extra, which goes into the search box and runs as a search-all first page; any other result
	 * refreshes the grid so favorite and history marks catch up. The catch covers a null data
	 * intent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 20:
				try {
					if (resultCode == 100) {
						String sResult = data.getStringExtra("respond");
						EditText SearchTextEditText = findViewById(R.id.SearchText);
						SearchTextEditText.setText(sResult);
						loadingPageState = isSearchAllLoadingPage;
						handler.sendEmptyMessage(GET_FIRST_PAGE_DATA);
					} else
						handler.sendEmptyMessage(UPDATE_NOTIFY_DATA);
				} catch (Exception e) {
				}
				break;
		}
	}

	/**
	 * Scroll callbacks only forward to the base class; paging is started from dispatchKeyEvent on
	 * D-pad down instead.
	 */
	private class MyOnScrollListener extends RecyclerView.OnScrollListener {
		public MyOnScrollListener() {
		}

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
	 * Grid click handler. It records the position in cPosition before posting, because every
	 * resolving runnable reads cPosition later; the message depends on Xtv.typeVod, and any other
	 * type does nothing.
	 */
	private class MyOnItemClickListener implements RecyclerViewHome.CustomAdapter.OnItemClickListener {
		@Override
		public void onItemClick(View view, int position) {
			cPosition = position;
			if (Xtv.typeVod == 7) {
				handler.sendEmptyMessage(GET_X_VOD_DATA);
			} else if (Xtv.typeVod == 8) {
				handler.sendEmptyMessage(GET_X_TV_DATA);
			} else if (Xtv.typeVod == 9) {
				handler.sendEmptyMessage(GET_X_VOD_DATA_PSD);
			} else if (Xtv.typeVod == 10) {
				handler.sendEmptyMessage(GET_X_TV_DATA_PSD);
			} else if (Xtv.typeVod == 6) {
				handler.sendEmptyMessage(GET_S_VOD_SEASON_DATA);
			}
		}

		@Override
		public void onItemLongClick(View view, int position) {

		}
	}

	/**
	 * Resets the filters to their defaults and the four button labels to their initial text;
	 * called on each category click. The catch covers buttons that are not yet looked up.
	 */
	private void resetSearchVal() {
		try {
			searchFirstLetterValue = "";
			searchGenreValue = "";
			searchYearValue = "";
			searchSortedValue = "added";
			searchTextValue = "";

			AbcButton.setText(getString(R.string.first_letter_init));
			GenreButton.setText(getString(R.string.genre_init));
			YearButton.setText(getString(R.string.year_init));
			SortedButton.setText(getString(R.string.sorted_init));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each step has its own try, so a failure marking favorites or history still lets the grid
	 * receive its items.
	 */
	private void makeAdapterData(int sIndex) {
		try {
			addFavData(sIndex);
		} catch (Exception e) {
		}
		try {
			addHistoryData(sIndex);
		} catch (Exception e) {
		}
		try {
			adapterData.clear();
			// Copies item references, so flags changed on the items show in the grid, but a group
			// list that is replaced later only shows after this runs again.
			adapterData.addAll(allVodData.get(sIndex).item);
		} catch (Exception e) {
		}
	}

	/**
	 * Moves D-pad focus to a grid position; REQUEST_FOCUS calls it with Xtv.vodPosition.
	 */
	private void requestFocus(int position) {
		// This is an adapter position, so the view is looked up by position; when it is not
		// attached, the RecyclerView itself takes the focus.
		View focusedView = mRecyclerView.getLayoutManager().findViewByPosition(position);
		// The cast holds because initRecyclerListView installs a StaggeredGridLayoutManager.
		StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) mRecyclerView.getLayoutManager();
		if (focusedView != null) {
			focusedView.requestFocus();
		} else {
			if (manager.findViewByPosition(position) != null) {
				manager.findViewByPosition(position).requestFocus();
			} else {
				mRecyclerView.requestFocus();
			}

		}
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with CalligraphyContextWrapper so that library's font handling
		// applies to this activity's views.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	/**
	 * Creates the grid: 8 vertical columns, an adapter over adapterData and the click listener.
	 * Errors are swallowed, leaving mRecyclerView or the adapter unset.
	 */
	private void initRecyclerListView() {
		try {
			mRecyclerView = findViewById(R.id.id_recycler_view);
			mRecyclerView.setItemAnimator(new DefaultItemAnimator());
			// The first argument is the span count, so each row shows 8 programs.
			mLayoutManager = new StaggeredGridLayoutManager(8,
					StaggeredGridLayoutManager.VERTICAL);
			mLayoutManager.setAutoMeasureEnabled(true);
			mRecyclerView.setLayoutManager(mLayoutManager);
			mRecyclerView.setOnScrollListener(new MyOnScrollListener());
			// The adapter keeps the adapterData list itself, which is why makeAdapterData refills
			// that list instead of replacing it.
			RecyclerListAdapter = new RecyclerAdapterHome(this, adapterData);
			mRecyclerView.setAdapter(RecyclerListAdapter);
			RecyclerListAdapter.setOnItemClickListener(new MyOnItemClickListener());
		} catch (Exception e) {
		}
	}

	/**
	 * Runs once the categories are parsed (INIT_GROUP_VIEW). It builds the list adapter over
	 * allVodData, wires selection and click handlers, and then posts INIT_OPEN_ONE_GROUP to open a
	 * starting group. It reads allVodData.get(0), which the addSortList methods always fill by
	 * inserting All, Favorite and History.
	 */
	private void initGroupView() {
		vodProgramGroup = findViewById(R.id.ListVodGroup);
		groupListAdapter = new groupListAdapter(allVodData, this, sIndex);
		vodProgramGroup.setAdapter(groupListAdapter);
		vodGroupNameTextView.setText(allVodData.get(0).name);
		vodProgramGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
									   int position, long id) {
				// Keeps the selected row at the offset from getCenterY, scrolling over 300 ms.
				vodProgramGroup.smoothScrollToPositionFromTop(position,
						(int) getCenterY(), 300);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		// The lambda's sIndex parameter hides the field; this.sIndex is set here only when no pin
		// is needed, otherwise channelLockDialog sets it after a correct pin.
		vodProgramGroup.setOnItemClickListener((parent, view, sIndex, id) -> {
			if (Xtv.typeVod == 9 || Xtv.typeVod == 10) {
				// Types 9 and 10 show the saved sort choice; other types show "Default" from
				// SortPSD[0].
				SortedPsdButton.setText(getString(R.string.sorted) + SortPSD[Xtv.cPositionSort]);
			} else {
				SortedPsdButton.setText(getString(R.string.sorted) + SortPSD[0]);
			}
			// A new category clears a pending cancel and any pin entered for an earlier category.
			isCancelLoadingGroupX = false;
			adultFlag = false;
			groupListAdapter.setIndex(sIndex);
			groupListAdapter.notifyDataSetChanged();
			// stalker_v3 keeps a genre filter across loads, so it is reset to All with each new
			// category.
			if (Xtv.serverVersion.equals("stalker_v3")) {
				GenreButton.setText(" Genre: " + searchGenre[0]);
				searchGenreValue = searchGenreValueArr[0];
			}
			loadingPageState = isGroupLoadingPage;
			// Favorites and history are recognized by both id and name, case-insensitively, as
			// inserted by the addSortList methods.
			if (allVodData.get(sIndex).id.equalsIgnoreCase("Favorite")
					&& allVodData.get(sIndex).name.equalsIgnoreCase("Favorite")) {
				loadingPageState = isFavoriteLoadingPage;
			}
			if (allVodData.get(sIndex).id.equalsIgnoreCase("History")
					&& allVodData.get(sIndex).name.equalsIgnoreCase("History")) {
				loadingPageState = isHistoryLoadingPage;
				clearHistoryButtonDisplay(true);
			} else {
				clearHistoryButtonDisplay(false);
			}
			// Hides the category list and shows the filter row for the new mode, which is why
			// loadingPageState is set first.
			ProgramGroupSw(false);
			vodGroupNameTextView.setText(allVodData.get(sIndex).name);
			resetSearchVal();
			// A censored category with the adult pin switch on asks for the pin first;
			// channelLockDialog with true posts GET_FIRST_PAGE_DATA once the pin matches.
			if ((lockedGroupPosition == sIndex || lockedGroupPosition2.contains(sIndex))
					&& MenuMainActivity.app.readAdultPinSw()) {
				adultFlag = false;
				channelLockDialog(getString(R.string.enter_pin), true, sIndex);
			} else {
				this.sIndex = sIndex;
				handler.sendEmptyMessage(GET_FIRST_PAGE_DATA);
			}
			// Starts the new category at the top of the grid.
			mRecyclerView.scrollToPosition(0);
		});
		handler.sendEmptyMessage(INIT_OPEN_ONE_GROUP);
	}

	/**
	 * Selects a category by index and load mode without a click; used for the starting category
	 * and the favorite key. Failures, for example before the group adapter or the groups exist,
	 * are swallowed.
	 */
	private void initOpenOneGroup(int sIndex, int loadingPageState) {
		try {
			this.sIndex = sIndex;
			groupListAdapter.setIndex(sIndex);
			groupListAdapter.notifyDataSetChanged();
			this.loadingPageState = loadingPageState;
			vodGroupNameTextView.setText(allVodData.get(sIndex).name);
			ProgramGroupSw(false);
			// The load runs with the mode just stored, so favorites index 1 reads saved data
			// instead of the portal.
			handler.sendEmptyMessage(GET_FIRST_PAGE_DATA);
		} catch (Exception e) {
		}
	}

	/**
	 * Sets up views, fonts and listeners, then posts GET_GROUP_LIST_DATA last, so loading starts
	 * only after every button it may touch has been looked up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets the static PlayerView.UseController flag before the layout is inflated.
		PlayerView.UseController = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_vod_series_activity_main);
		mContext = this;
		// ================================ Init Recycle View
		initRecyclerListView();
		instance = this;
		// Registers this screen in the shared activity list kept in Xtv.
		Xtv.mActivityList.add(instance);
		menuView = new menuCommonView(this);
		// Builds the slide-out menu from the shared item lists and routes its clicks to the two
		// onMenuListGroupClick methods.
		menuView.init(Xtv.menuListItems, Xtv.menuListItems2).setListener(this);
		SearchButton = findViewById(R.id.SearchButton);
		CleanHistoryButton = findViewById(R.id.CleanHistoryButton);
		AbcButton = findViewById(R.id.AbcButton);
		GenreButton = findViewById(R.id.GenreButton);
		YearButton = findViewById(R.id.YearButton);
		SortedButton = findViewById(R.id.SortedButton);
		vodGroupNameTextView = findViewById(R.id.vodGroupName);
		// Each button loads its typeface from assets separately.
		SearchButton.setTypeface(Typeface.createFromAsset(getAssets(), Xtv.RobotoCondensedRegularPath));
		CleanHistoryButton.setTypeface(Typeface.createFromAsset(getAssets(), Xtv.RobotoCondensedRegularPath));
		AbcButton.setTypeface(Typeface.createFromAsset(getAssets(), Xtv.RobotoCondensedRegularPath));
		YearButton.setTypeface(Typeface.createFromAsset(getAssets(), Xtv.RobotoCondensedRegularPath));
		SortedButton.setTypeface(Typeface.createFromAsset(getAssets(), Xtv.RobotoCondensedRegularPath));
		vodGroupNameTextView.setTypeface(Typeface.createFromAsset(getAssets(), Xtv.RobotoLightPath));
		// The anonymous listener's initializer block runs once when the listener is created and
		// wires the search box's Enter key; the click itself only toggles the box.
		SearchButton.setOnClickListener(new View.OnClickListener() {
			EditText SearchTextEditText = findViewById(R.id.SearchText);
			View SearchGroupView = findViewById(R.id.SearchGroupView);
			{
				SearchTextEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
				SearchTextEditText.setOnKeyListener((v, keyCode, event) -> {
					// Enter on key down starts a search-all load from page 1, hides the keyboard
					// and shows the filter row again. Returning true keeps the key from reaching
					// the EditText.
					if (KeyEvent.KEYCODE_ENTER == keyCode
							&& event.getAction() == KeyEvent.ACTION_DOWN) {
						try {
							loadingPageState = isSearchAllLoadingPage;
							handler.sendEmptyMessage(GET_FIRST_PAGE_DATA);
							hideInput();
							SearchTextEditText.setVisibility(View.INVISIBLE);
							SearchGroupView.setVisibility(View.VISIBLE);
							isSearchTextDisplay = false;
						} catch (Exception e) {
						}
						return true;
					}
					return false;
				});
			}

			@Override
			public void onClick(View v) {
				try {
					if (isSearchTextDisplay) {
						searchTextDisplay(false);
					} else {
						searchTextDisplay(true);
					}
				} catch (Exception e) {
				}
			}
		});
		// Asks for confirmation before clearing saved history.
		CleanHistoryButton.setOnClickListener(v -> {
			try {
				cleanHistoryDialog(getString(R.string.info_title_clean_history),
						getString(R.string.info_clean_history_contents));
			} catch (Exception e) {
			}
		});
		AbcButton.setOnClickListener(v -> {
			try {
				searchFirstLetterListDialog(mContext, getString(R.string.first_letter_),
						searchFirstLetter);
			} catch (Exception e) {
			}
		});
		GenreButton.setOnClickListener(v -> {
			try {
				// stalker_v3 uses its own genre dialog, which also records the genre name for
				// downLoadDataV3.
				if (Xtv.serverVersion.equals("stalker_v3")) {
					searchGenreListDialogV3(mContext, getString(R.string.genre_),
							searchGenre);
				} else {
					searchGenreListDialog(mContext, getString(R.string.genre_),
							searchGenre);
				}
			} catch (Exception e) {
			}
		});
		YearButton.setOnClickListener(v -> {
			try {
				searchYearListDialog(mContext, getString(R.string.year_), searchYear);
			} catch (Exception e) {
			}
		});
		SortedButton.setOnClickListener(v -> {
			try {
				searchSortedListDialog(mContext, getString(R.string.sorted_), searchSorted);
			} catch (Exception e) {
			}
		});
		// Looked up after the four filter buttons; ProgramGroupSw and the group click handler use
		// it later.
		SortedPsdButton = findViewById(R.id.SortedPsdButton);
		SortedPsdButton.setTypeface(Typeface.createFromAsset(getAssets(), Xtv.RobotoCondensedRegularPath));
		SortedPsdButton.setOnClickListener(v -> {
			try {
				searchSortPsdListDialog(mContext, getString(R.string.sorted_), SortPSD);
			} catch (Exception e) {
			}
		});
		// Restores the last sort choice into Xtv.cPositionSort; it indexes SortPSD, so the stored
		// value has to be 0 to 3.
		Xtv.cPositionSort = MenuMainActivity.app.readSelectSort();
		if (Xtv.typeVod == 10 || Xtv.typeVod == 9) {
			SortedPsdButton.setText(getString(R.string.sorted) + SortPSD[Xtv.cPositionSort]);
		}

		// stalker_v3 keeps only the genre filter and loads the genre list in the background at LOW
		// priority.
		if (Xtv.serverVersion.equals("stalker_v3")) {
			AbcButton.setVisibility(View.GONE);
			YearButton.setVisibility(View.GONE);
			SortedButton.setVisibility(View.GONE);
			MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.LOW, new getMovieGenresRunnableV3()));
		}
		// Starts the category download that leads to INIT_GROUP_VIEW and then to the first page.
		handler.sendEmptyMessage(GET_GROUP_LIST_DATA);
	}

	/**
	 * Rebuilds the shared menu lists for Xtv.menuItemSelection and re-binds the menu each time the
	 * screen comes back, before super.onResume.
	 */
	@Override
	protected void onResume() {
		setMenuListData(Xtv.menuItemSelection);
		menuView.init(Xtv.menuListItems, Xtv.menuListItems2).setListener(this);
		super.onResume();
	}

	/**
	 * Maps the clicked item's itemName to an action code; a name not listed, such as "Schedule",
	 * leaves the code at -1 and nothing happens.
	 */
	@Override
	public void onMenuListGroupClick(List<Xtv.menuListItem> base,
									 View view, int selectDisplay) {
		// 0 live tv, 1 vod, 2 tv series, 3 radio, 4 refresh, 5 recordings
		int flag = -1;
		switch (base.get(selectDisplay).itemName) {
			case "Live TV":
				flag = 0;
				break;
			case "Radio":
				flag = 3;
				break;
			case "VOD":
				flag = 1;
				break;
			case "TV Series":
				flag = 2;
				break;
			case "Refresh":
				flag = 4;
				break;
			case "Recordings":
				flag = 5;
				break;
		}

		switch (flag) {
			case 0:
				// Leaves this screen and opens the live player with Xtv.tvType 1 and
				// Xtv.isJumpToPosition cleared.
				finish();
				Xtv.tvType = 1;
				Xtv.isJumpToPosition = false;
				startActivity(new Intent(this, LivePlayerClassic.class));
				break;
			case 3:
				// Opens the radio player with Xtv.tvType 0.
				finish();
				Xtv.isJumpToPosition = false;
				Xtv.tvType = 0;
				startActivity(new Intent(this,
						radioPlayerClass.class));
				break;
			case 1:
				// VOD restarts this screen only from series mode (tvType 3), choosing typeVod 9
				// with password login, 6 for serverType 1, otherwise 7; in VOD mode the menu is
				// simply toggled.
				if (Xtv.tvType == 3) {
					finish();
					Xtv.tvType = 2;
					if (Xtv.isLoginWithPassWord)
						Xtv.typeVod = 9;
					else if (Xtv.serverType == 1)
						Xtv.typeVod = 6;
					else
						Xtv.typeVod = 7;
					startActivity(new Intent(this, VodTvMainActivity.class));
				} else {
					menuView.menuDisplay();
				}
				break;
			case 2:
				// Series restarts this screen only from VOD mode (tvType 2), choosing typeVod 10,
				// 6 or 8 by the same rules; otherwise the menu is toggled.
				if (Xtv.tvType == 2) {
					finish();
					Xtv.tvType = 3;
					if (Xtv.isLoginWithPassWord)
						Xtv.typeVod = 10;
					else if (Xtv.serverType == 1)
						Xtv.typeVod = 6;
					else
						Xtv.typeVod = 8;
					startActivity(new Intent(this, VodTvMainActivity.class));
				} else {
					menuView.menuDisplay();
				}
				break;
			case 4:
				// Reloads categories; getGroup returns groups that already exist by name and id,
				// so a refresh adds only categories not seen before.
				Toast.makeText(this, "****** refreshing ******", Toast.LENGTH_LONG).show();
				handler.sendEmptyMessage(GET_GROUP_LIST_DATA);
				break;
			case 5:
				// Leaves this screen and opens the recordings screen.
				finish();
				Xtv.isJumpToPosition = false;
				startActivity(new Intent(this, MainActivity.class));
				break;
		}
	}

	/**
	 * Handles the second menu list; an unknown name leaves the code at -1 and does nothing.
	 */
	@Override
	public void onMenuListGroupClick2(List<Xtv.menuListItem> base,
									  View view, int selectDisplay) {
		// 0 connections, 1 settings, 2 about, 3 exit
		int flag2 = -1;
		switch (base.get(selectDisplay).itemName) {
			case "Exit":
				flag2 = 3;
				break;
			case "Connections":
				flag2 = 0;
				break;
			case "Settings":
				flag2 = 1;
				break;
			case "About":
				flag2 = 2;
				break;
		}

		switch (flag2) {
			case 0:
				// Connections and Settings ask for the menu pin when that switch is on;
				// menuLockDialog then opens the target.
				if (MenuMainActivity.app.readMenuPinSw()) {
					menuLockDialog(getString(R.string.enter_pin), 0);
				} else {
					finish();
					startActivity(new Intent(this, portalSetActivity.class));
				}
				break;
			case 1:
				if (MenuMainActivity.app.readMenuPinSw()) {
					menuLockDialog(getString(R.string.enter_pin), 1);
				} else {
					startActivity(new Intent(this, SettingMainActivity.class));
				}
				break;
			case 2:
				startActivity(new Intent(this, AboutActivity.class));
				break;
			case 3:
				// Closes the whole app through the shared app object.
				MenuMainActivity.app.closeApp(true);
				break;
		}
	}

    /**
     * Pin dialog guarding menu targets. The field uses InputType.TYPE_NULL, so digits arrive as
     * key events rather than through a soft keyboard; the background image follows the number of
     * digits typed, and the fourth digit triggers the check. toWitchActivity 0 opens connections
     * (closing this screen), 1 opens settings.
     */
    private void menuLockDialog(String info, int toWitchActivity) {
        Dialog dialog = new Dialog(this, R.style.CustomDialog1);
        LayoutInflater inflater = LayoutInflater.from(this);
        View rootView = inflater.inflate(R.layout.pin_input_dialog, null);

        EditText CurrentPin = rootView.findViewById(R.id.pinEditText);
        TextView titleView = rootView.findViewById(R.id.pinTitle);
        LinearLayout pinLayout = rootView.findViewById(R.id.pinLayoutView);

        titleView.setText(info);
        CurrentPin.setInputType(InputType.TYPE_NULL);

        TextView information = rootView.findViewById(R.id.pinInfo);
        CurrentPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any typing clears an earlier error message.
                information.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // One background per digit count, 0 to 3; the fourth digit shows input_zero and
                // runs the check.
                if (s.length() == 0) {
                    pinLayout.setBackground(getDrawable(R.drawable.input_one));
                } else if (s.length() == 1) {
                    pinLayout.setBackground(getDrawable(R.drawable.input_two));
                } else if (s.length() == 2) {
                    pinLayout.setBackground(getDrawable(R.drawable.input_three));
                } else if (s.length() == 3) {
                    pinLayout.setBackground(getDrawable(R.drawable.input_four));
                } else if (s.length() == 4) {
                    pinLayout.setBackground(getDrawable(R.drawable.input_zero));
                    String PinCurrent = CurrentPin.getText().toString();
                    // Clearing the field re-enters this watcher with length 0, which sets the
                    // input_one background and empties the info text. The error text is set
                    // after that, so it stays visible.
                    CurrentPin.setText("");
                    try {
                        // Pins are compared ignoring case with the stored menu pin.
                        if (PinCurrent.equalsIgnoreCase(MenuMainActivity.app.readMenuPin())) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            if (toWitchActivity == 0) {
                                finish();
                                Intent i = new Intent(VodTvMainActivity.this, portalSetActivity.class);
                                startActivity(i);
                            } else if (toWitchActivity == 1) {
                                Intent jIntent = new Intent(VodTvMainActivity.this, SettingMainActivity.class);
                                startActivity(jIntent);
                            }
                        } else {
                            information.setText(getString(R.string.info_pin_error));
                        }
                    } catch (Exception e) {
                        // If reading the stored pin fails, the dialog just closes.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
            }
        });
        dialog.setContentView(rootView);
        // Stretches the dialog window over the whole screen with no decor padding.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.show();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * true shows the search box in place of the search button row and posts GET_FOCUS so focus and
     * keyboard follow once the box is visible; false clears the text and restores the row.
     */
    private void searchTextDisplay(boolean isDisplay) {
        EditText text = findViewById(R.id.SearchText);
        View textView = findViewById(R.id.SearchGroupView);
        isSearchTextDisplay = isDisplay;
        if (isDisplay) {
            text.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            handler.sendEmptyMessage(GET_FOCUS);
        } else {
            text.setText("");
            text.setVisibility(View.INVISIBLE);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Focuses the field and asks the input method to show its keyboard with SHOW_IMPLICIT.
     */
    private void showInput(EditText editText) {
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides the keyboard for the window; peekDecorView returns null before the window has a decor
     * view, so nothing is done then.
     */
    private void hideInput() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (null != v) {
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * true shows the category list and hides the filter controls, focusing the list. false hides
     * the list and shows controls for the current mode: the search row except for favorites, and,
     * except for history, either the sort button (types 9 and 10) or the four filter buttons.
     * isGroupListDisplay mirrors the result for dispatchKeyEvent.
     */
    public void ProgramGroupSw(boolean flag) {
        EditText text = findViewById(R.id.SearchText);
        View searchGroupView = findViewById(R.id.SearchGroupView);
        View fourButtonGroup = findViewById(R.id.FourButtonGroupView);
        View vodProgramGroups = findViewById(R.id.GroupListAndMenuButton);
        if (flag) {
            searchGroupView.setVisibility(View.GONE);
            fourButtonGroup.setVisibility(View.GONE);
            vodProgramGroups.setVisibility(View.VISIBLE);
            SortedPsdButton.setVisibility(View.GONE);
            isGroupListDisplay = true;
            vodProgramGroups.requestFocus();
        } else {
            // The text box stays hidden until the search button is used.
            text.setVisibility(View.INVISIBLE);
            if (loadingPageState != isFavoriteLoadingPage) {
                searchGroupView.setVisibility(View.VISIBLE);
            }
            if (loadingPageState != isHistoryLoadingPage) {
                if (Xtv.typeVod == 9 || Xtv.typeVod == 10) {
                    SortedPsdButton.setVisibility(View.VISIBLE);
                } else {
                    fourButtonGroup.setVisibility(View.VISIBLE);
                }
            }
            vodProgramGroups.setVisibility(View.GONE);
            isGroupListDisplay = false;
        }
    }

    /**
     * Used after closing the list or the search box so D-pad focus lands on a known control.
     */
    public void SearchButtonViewRequestFocus() {
        findViewById(R.id.SearchButton).requestFocus();
    }

    /**
     * Measures the first row with measure(0, 0), unspecified width and height, and returns getN()
     * rows' height including dividers; for example 60 px rows, a 2 px divider and getN() of 4 give
     * 248.
     */
    private double getCenterY() {
        View listItem = groupListAdapter.getView(0, null, vodProgramGroup);
        listItem.measure(0, 0);
        int itemHeight = listItem.getMeasuredHeight() + vodProgramGroup.getDividerHeight();
        return groupListAdapter.getN() * itemHeight;

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // These flags match only ACTION_UP, so each action happens once per press instead of also
        // on key down.
        boolean isLiveTvButtonPress = event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS;
        boolean isMenuKey = event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_MENU;
        boolean isBackKey = event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK;
        boolean isSwTvVodKey = event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT;
        boolean isFavoriteKey = event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_CAMERA;

        // Read before the menu key acts, so the branch below uses the state from before the
        // toggle.
        boolean displayMenu = menuView.isMenuListDisplay();
        if (isMenuKey) {
            menuView.menuDisplay();
            return true;
        }
        // While the menu shows, back closes it and is consumed. DOWN on the last item of the
        // second list and UP on the first item of the first list are consumed so focus stays
        // inside the menu, and RIGHT is always consumed.
        if (displayMenu) {
            if (isBackKey) {
                if (displayMenu) {
                    menuView.menuDisplay();
                }
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int idx = menuView.getMenuListGroupView().getSelectedItemPosition();
                int idx2 = menuView.getMenuListGroupView2().getSelectedItemPosition();
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        if ((idx2 == (Xtv.menuListItems2.size() - 1)) && menuView.getMenuListGroupView2().isFocused()) {
                            return true;
                        }
                    }
                    break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (idx == 0 && menuView.getMenuListGroupView().isFocused()) {
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        return true;
                }
            }
        } else {
            // The category list wraps: DOWN on the last row selects the first and UP on the first
            // selects the last; LEFT is consumed. The catch covers a list that is not built yet.
            if (event.getAction() == KeyEvent.ACTION_DOWN && isGroupListDisplay) {
                try {
                    int num = vodProgramGroup.getSelectedItemPosition();
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_DOWN: {
                            if (num == (allVodData.size() - 1)) {
                                vodProgramGroup.setSelection(0);
                                return true;
                            }
                        }
                        break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            if (num == 0) {
                                vodProgramGroup.setSelection(allVodData.size() - 1);
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            return true;
                    }
                } catch (Exception e) {
                }
            }
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        // Back on key up closes, in this order, the category list and then the
                        // search box. Only when neither is open does it clear the loading flag or
                        // show the exit dialog. Returning false without calling super keeps the
                        // activity's default back handling from closing the screen.
                        if (isGroupListDisplay) {
                            ProgramGroupSw(false);
                            SearchButtonViewRequestFocus();
                            return false;
                        }
                        if (isSearchTextDisplay) {
                            searchTextDisplay(false);
                            SearchButtonViewRequestFocus();
                            return false;
                        }
                        if (!isGroupListDisplay && !isSearchTextDisplay) {
                            if (isLoadingDialogDisplayX) {
                                isLoadingDialogDisplayX = false;
                            } else {
                                exitDialog(getString(R.string.dialog_exit_info));
                            }
                            return false;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Each D-pad down in the grid asks for the next page when
                    // Xtv.isAbleToDownLoadData allows. Types 9 and 10 clear that flag first
                    // because their loads read the whole category at once.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (Xtv.typeVod == 9 || Xtv.typeVod == 10) {
                            Xtv.isAbleToDownLoadData = false;
                        }
                        if (!isGroupListDisplay && Xtv.isAbleToDownLoadData == true) {
                            handler.sendEmptyMessage(GET_NEXT_PAGE_DATA);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Key up of D-pad up is consumed so it never reaches the views.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        return true;
                    }
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // When Xtv.isFocusOnTopLine is set, up moves focus to the search button
                        // and clears Xtv.isFocusOnLeftRow.
                        if (!isGroupListDisplay && Xtv.isFocusOnTopLine) {
                            SearchButtonViewRequestFocus();
                            Xtv.isFocusOnLeftRow = false;
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    // Left closes an open category list and lets the key through; from the left
                    // grid column or the search button it opens the list and is consumed.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (isGroupListDisplay) {
                            ProgramGroupSw(false);
                            return false;
                        }
                        if (Xtv.isFocusOnLeftRow) {
                            ProgramGroupSw(true);
                            return true;
                        }
                        if (SearchButton.isFocused()) {
                            ProgramGroupSw(true);
                            return true;
                        }
                        return false;
                    }
                }
                break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right on key up closes an open list and lets the key through; otherwise it
                    // is consumed.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (isGroupListDisplay) {
                            ProgramGroupSw(false);
                            return false;
                        } else {
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_F12:
                    // F12 toggles the category list. Its case has no break and falls into default,
                    // which only breaks.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (isGroupListDisplay) {
                            ProgramGroupSw(false);
                            return false;
                        } else {
                            ProgramGroupSw(true);
                            return true;
                        }
                    }
                default:
                    break;
            }
        }
        // Same switch to live TV as the menu's Live TV entry.
        if (isLiveTvButtonPress) {
            finish();
            Xtv.tvType = 1;
            Xtv.isJumpToPosition = false;
            Intent intent = new Intent(this, LivePlayerClassic.class);
            startActivity(intent);
            return true;
        }

        // From VOD (tvType 2) it restarts in series mode unless the chosen typeVod is 6, in which
        // case no restart happens but Xtv.typeVod keeps 6. From series (tvType 3) it always
        // restarts in VOD mode. The key is consumed either way.
        if (isSwTvVodKey) {
            try {
                if (Xtv.tvType == 2) {
                    if (Xtv.isLoginWithPassWord) {
                        Xtv.typeVod = 10;
                    } else {
                        if (Xtv.serverType == 1) {
                            Xtv.typeVod = 6;
                        } else {
                            Xtv.typeVod = 8;
                        }
                    }
                    if (Xtv.typeVod != 6) {
                        Xtv.tvType = 3;
                        finish();
                        Intent intent = new Intent(this, VodTvMainActivity.class);
                        startActivity(intent);
                    }
                } else if (Xtv.tvType == 3) {
                    if (Xtv.isLoginWithPassWord) {
                        Xtv.typeVod = 9;
                    } else {
                        if (Xtv.serverType == 1) {
                            Xtv.typeVod = 6;
                        } else {
                            Xtv.typeVod = 7;
                        }
                    }
                    finish();
                    Xtv.tvType = 2;
                    Intent intent = new Intent(this, VodTvMainActivity.class);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        // Opens favorites, group 1 for every type. The key is not consumed and still goes to
        // super.
        if (isFavoriteKey) {
            initOpenOneGroup(1, isFavoriteLoadingPage);
        }
        // Every key not consumed above, including the favorite key, still reaches the normal
        // dispatch.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Fetches a whole list for the given action with the account's user name and password as query
     * values; returns an empty string when the request throws.
     */
    private String downLoadDataAllXTvPsd(String urlAction) {
        String result = "";
        try {
            String mainUrl = Xtv.UrlAddress + "username=" + Xtv.userName + "&password=" + Xtv.userPsd + "&action=" + urlAction;
            result = MenuMainActivity.app.netFun(mainUrl, Xtv.UserAgent, Xtv.XUserAgent, "", Xtv.Cookie, "");
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Parses a JSON array of movie entries into items for the selected group in data, replacing
     * its contents, and returns the page count at 14 items per page.
     */
    private int addAllPagesXVodPsd(List<vodGroup> data, String dataPage) {
        List<vodItem> samples = new ArrayList<>();
        String name;
        String streamType;
        int streamId = -1;
        String streamIcon;
        String rating5Based;
        String added;
        int categoryId = -1;
        String containerExtension;
        Uri uri;
        int num;
        try {
            // A response that is not a JSON array, or an entry missing a required key, sends
            // control to the catch and returns 0 pages with the group untouched.
            JSONArray jsonArray = new JSONArray(dataPage);
            totalItems = jsonArray.length();
            int totalPages;
            for (int j = 0; j < totalItems; j++) {
                JSONObject jsonObject = jsonArray.getJSONObject(j);
                num = jsonObject.getInt("num");
                name = jsonObject.getString("name");
                streamType = jsonObject.getString("stream_type");
                streamId = jsonObject.getInt("stream_id");
                streamIcon = jsonObject.getString("stream_icon");
                rating5Based = jsonObject.getString("rating");
                // An "N/A" rating is shown as empty.
                if (rating5Based.equalsIgnoreCase("N/A")) {
                    rating5Based = "";
                }
                try {
                    // "added" holds seconds, so it is multiplied by 1000 into milliseconds; a
                    // missing or non-numeric value gives an empty date.
                    long added1 = jsonObject.getLong("added") * 1000;
                    added = getDateToString(added1, "yyyy-MM-dd");
                } catch (Exception e) {
                    added = "";
                }
                categoryId = jsonObject.getInt("category_id");
                containerExtension = jsonObject.getString("container_extension");
                // Play link pattern: redirect address, "/movie/", user name, password, then stream
                // id and container extension, for example ".../42.mp4" for stream 42 with
                // extension mp4.
                uri = Uri.parse(Xtv.redirectAddress + "/movie/" + Xtv.userName + "/" + Xtv.userPsd + "/" + streamId + "." + containerExtension);
                samples.add(new vodItem(name, uri, "", "", streamIcon, null, "", "", null, 0, "", "", false, "", rating5Based, "", added, "", "", "", "", "", false, false, jsonObject.toString(), num, streamId, categoryId, streamType, containerExtension, false, "", "", 0, 0L, 0));
            }
            // getGroup creates the group in data when it does not exist yet, so the items always
            // have a home.
            List<vodItem> items = getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, data).item;
            items.clear();
            items.addAll(samples);
            samples.clear();
            // The grid refresh is posted before the page count is worked out; it only depends on
            // the items just stored.
            handler.sendEmptyMessage(UPDATE_NOTIFY_DATA);
            // 14 items per page
            if (totalItems == 0) {
                totalPages = 0;
            } else {
                totalPages = totalItems / 14;
                if (totalItems % 14 != 0) {
                    totalPages = totalPages + 1;
                }
            }
            return totalPages;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Only checks that every entry has an integer category_id and that the selected group exists
     * in data; it adds no items before asking the grid to refresh.
     */
    private void addAllPageXTvPsd(List<vodGroup> data, String urlData) {
        try {
            JSONArray jsonArray = new JSONArray(urlData);
            totalItems = jsonArray.length();
            for (int j = 0; j < totalItems; j++) {
                JSONObject jsonObject = jsonArray.getJSONObject(j);
                jsonObject.getInt("category_id");
            }
            getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, data);
            handler.sendEmptyMessage(UPDATE_NOTIFY_DATA);
        } catch (Exception e) {
        }
    }


    /**
     * Drops empty TvGroups from index 3 on, keeping the first three whatever their size; i--
     * re-checks the index the next group slid into. For example sample sizes [5,0,0,2,0,0,7]
     * become [5,0,0,2,7].
     */
    private void initRemoveEmptyGroup(List<TvGroup> data) {
        try {
            for (int i = 3; i < data.size(); i++) {
                if (data.get(i).samples.size() == 0) {
                    data.remove(i);
                    i--;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Filters the selected group in place to names containing the search text, ignoring case, and
     * returns the page count at 14 per page. An empty search text matches every name because
     * indexOf("") is 0.
     */
    private int addSearchPageXVodPsdNew(int sIndex, String searchText) {
        List<vodItem> newAllSampleData = new ArrayList<>();
        totalItems = 0;
        int totalPages = 0;
        try {
            for (int i = 0; i < allVodData.get(sIndex).item.size(); i++) {
                // Both sides are upper-cased, so "bat" matches "Batman".
                if (allVodData.get(sIndex).item.get(i).name.toUpperCase().indexOf(searchText.toUpperCase()) >= 0) {
                    newAllSampleData.add(allVodData.get(sIndex).item.get(i));
                    totalItems++;
                }
            }
            // The group's own list is replaced, so getPageRunnable restores it from the backup
            // before each new search.
            allVodData.get(sIndex).item.clear();
            allVodData.get(sIndex).item.addAll(newAllSampleData);
            handler.sendEmptyMessage(UPDATE_NOTIFY_DATA);
            // For example 20 matches give 1 full page plus 1 for the remaining 6, so 2.
            if (totalItems != 0) {
                totalPages = totalItems / 14;
                if (totalItems % 14 != 0) {
                    totalPages = totalPages + 1;
                }
            }
        } catch (Exception e) {
        }
        return totalPages;
    }

    /**
     * Copies the selected group's item references into the backup group with the same name and id,
     * creating it on first use. Errors are rethrown as RuntimeException, which ends
     * getPageRunnable's load before currentPage is updated.
     */
    private void makeAllGroupDataBackup(int sIndex) {
        try {
            List<vodItem> newAllSampleData = new ArrayList<>();
            List<vodItem> items = getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, vodAllGroupDataBack).item;
            for (vodItem vodItem : allVodData.get(sIndex).item) {
                newAllSampleData.add(vodItem);
            }
            items.clear();
            items.addAll(newAllSampleData);
            newAllSampleData.clear();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Replaces the group at index with a new vodGroup holding the backup's items, so later sorting
     * or filtering of allVodData leaves the backup list itself unchanged. Nothing happens when no
     * backup matches.
     */
    private void restoreAllGroupDataFromBackup(int index) {
        try {
            int currentPosition = findPositionInBackUP(index);
            if (currentPosition >= 0) {
                allVodData.remove(index);
                vodGroup group = new vodGroup(vodAllGroupDataBack.get(currentPosition).name, vodAllGroupDataBack.get(currentPosition).id);
                List<vodItem> items = group.item;
                items.addAll(vodAllGroupDataBack.get(currentPosition).item);
                allVodData.add(index, group);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Finds the backup index of the group at the given allVodData index by name and id. Returns -2
     * when no backup exists and -1 when the lookup throws; callers only test for a value below 0.
     */
    private int findPositionInBackUP(int index) {
        int resultIndex = -2;
        try {
            String p1 = allVodData.get(index).name;
            String p2 = allVodData.get(index).id;
            for (int i = 0; i < vodAllGroupDataBack.size(); i++) {
                if (Util.areEqual(p1, vodAllGroupDataBack.get(i).name) && Util.areEqual(p2, vodAllGroupDataBack.get(i).id)) {
                    resultIndex = i;
                    break;
                }
            }
        } catch (Exception e) {
            resultIndex = -1;
        }
        return resultIndex;
    }

    /**
     * Rebuilds a movie entry as JSON with the keys the movie parsers read; "added" holds the
     * already formatted date rather than seconds. Returns an empty string if building fails.
     */
    private String trData(vodItem item) {
        JSONObject jsonObject = null;
        String data = "";
        try {
            jsonObject = new JSONObject();
            jsonObject.put("num", item.num);
            jsonObject.put("name", item.name);
            jsonObject.put("stream_type", item.streamType);
            jsonObject.put("stream_id", item.streamId);
            jsonObject.put("stream_icon", item.screenshotUri);
            jsonObject.put("rating", item.ratingImdb);
            jsonObject.put("added", item.dateAdded);
            jsonObject.put("container_extension", item.containerExtension);
            jsonObject.put("category_id", item.categoryId);
            data = jsonObject.toString();
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * Rebuilds a series entry as JSON with the keys the series parsers read; the item's move_id is
     * written as series_id. Returns an empty string if building fails.
     */
    private String trDataTv(vodItem item) {
        JSONObject jsonObject = null;
        String data = "";
        try {
            jsonObject = new JSONObject();
            jsonObject.put("num", item.num);
            jsonObject.put("name", item.name);
            jsonObject.put("series_id", item.move_id);
            jsonObject.put("cover", item.screenshotUri);
            jsonObject.put("plot", item.description);
            jsonObject.put("rating", item.ratingImdb);
            jsonObject.put("director", item.director);
            jsonObject.put("genre", item.dateAdded);
            jsonObject.put("releaseDate", item.dateAdded);
            jsonObject.put("episode_run_time", item.duration);
            jsonObject.put("cast", item.actors);
            jsonObject.put("protocol", item.protocol);
            jsonObject.put("category_id", item.categoryId);
            data = jsonObject.toString();
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * Returns the raw response, or an empty string when the request throws; addList parses it.
     */
    private String get_abc(String type){//جلب قائمة الحروف
        String tmpData="";
        try {
            // type selects "vod" or "series" lists, and JsHttpRequest=1-xml is part of every
            // portal query in this screen.
            String addr= Xtv.UrlAddress + "action=get_abc&type="+type+"&JsHttpRequest=1-xml";
            tmpData = MenuMainActivity.app.netFun(addr,  Xtv.UserAgent,  Xtv.XUserAgent, Xtv.Authorization, Xtv.Cookie, "");
        }catch(Exception ex){
        }

        Log.e("load", "get_abc type"+type+": "+tmpData);
        return tmpData;
    }
    /**
     * Same request pattern as get_abc; the category is always "*".
     */
    private String get_year(String type){//جلب الاعوام او السنوات
        String tmpData="";
        try {
            String addr= Xtv.UrlAddress + "action=get_years&category=*&type="+type+"&JsHttpRequest=1-xml";
            tmpData = MenuMainActivity.app.netFun(addr,  Xtv.UserAgent,  Xtv.XUserAgent, Xtv.Authorization, Xtv.Cookie, "");
        }catch(Exception ex){
        }

        Log.e("load", "get_year type"+type+": "+tmpData);
        return tmpData;
    }
    /**
     * Same pattern, with cat_alias "*".
     */
    private String get_genres(String type){//جلب الانواع
        String tmpData="";
        try {
            String addr= Xtv.UrlAddress + "action=get_genres_by_category_alias&cat_alias=*&type="+type+"&JsHttpRequest=1-xml";
            tmpData = MenuMainActivity.app.netFun(addr,  Xtv.UserAgent,  Xtv.XUserAgent, Xtv.Authorization, Xtv.Cookie, "");
        }catch(Exception ex){
        }

        Log.e("load", "get_genres type"+type+": "+tmpData);
        return tmpData;
    }
    /**
     * Parses a {"js":[{"title","id"}]} response into parallel title and id arrays; a "*" title
     * becomes the label "All" with an empty id, which means no filter. Returns false and keeps the
     * old arrays when parsing fails.
     */
    private boolean addList(String Data,int Type) { //0 الحروف، 1 السنوات بترتيب معكوس، 2 الانواع
        boolean ret = false;
        try {
            JSONObject jsonObject = new JSONObject(Data);
            JSONArray jsType = jsonObject.getJSONArray("js");
            String[] Title = new String[jsType.length()];
            String[] Id = new String[jsType.length()];
            String Title1;
            for (int i = 0; i < Title.length; i++) {
                jsonObject = jsType.getJSONObject(i);
                Title1 = jsonObject.getString("title");
                if (Title1.equals("*")) {
                    Title[i] = "All";
                    Id[i] = "";
                } else {
                    Title[i] = Title1;
                    Id[i] = jsonObject.getString("id");
                }
            }
            if (Type == 0) {
                searchFirstLetter= Title;
                searchFirstLetterValueArr= Id;
            } else if (Type == 1) {
                // Years keep their first entry and reverse the rest through reverseOrder.
                searchYear = reverseOrder(Title);
                searchYearValueArr = reverseOrder(Id);
            } else if (Type == 2) {
                searchGenre = Title;
                searchGenreValueArr = Id;
            }
            ret = true;
        } catch (Exception ex) {
        }
        return ret;
    }
    /**
     * Keeps element 0 and reverses the rest, for example [All, 2000, 2001, 2002] becomes [All,
     * 2002, 2001, 2000]; returns null if anything throws.
     */
    private String[] reverseOrder(String[] arr) {//عكس ترتيب الاجزاء من الاخر الى الاول
        try {
            int len = arr.length;
            String[] arrC = new String[len];
            for (int i = 0; i < len; i++) {
                if (i == 0) {
                    arrC[0] = arr[0];
                }else{
                    arrC[i] = arr[len - i];
                }
            }
            return arrC;
        }catch(Exception ex){
            return  null;
        }
    }
    /**
     * Category list for movies in the js format addSortList reads; empty on failure.
     */
    private String getCategories(){
        String tmpData="";
        try {
            String addr= Xtv.UrlAddress + "action=get_categories&type=vod&JsHttpRequest=1-xml";
            tmpData = MenuMainActivity.app.netFun(addr,  Xtv.UserAgent,  Xtv.XUserAgent, Xtv.Authorization, Xtv.Cookie, "");
        }catch(Exception ex){
        }
        return tmpData;
    }
    /**
     * Category list for series in the same format.
     */
    private String getTvSeriesCategories(){
        String tmpData="";
        try {
            String addr= Xtv.UrlAddress + "action=get_categories&type=series&JsHttpRequest=1-xml";
            tmpData = MenuMainActivity.app.netFun(addr,  Xtv.UserAgent,  Xtv.XUserAgent, Xtv.Authorization, Xtv.Cookie, "");
        }catch(Exception ex){
        }
        return tmpData;
    }
    /**
     * group is the action name, such as get_vod_categories; this request sends no Authorization
     * header, unlike the portal requests above.
     */
    private String getCategoriesPsd(String group){
        String tmpData="";
        try {
            String addr= Xtv.UrlAddress + "username=" + Xtv.userName + "&password=" + Xtv.userPsd + "&action=" + group;
            tmpData = MenuMainActivity.app.netFun(addr,  Xtv.UserAgent,  Xtv.XUserAgent, "", Xtv.Cookie, "");
        }catch(Exception ex){
        }
        return tmpData;
    }

    /**
     * Sets Xtv.Authorization to a Bearer header built from Xtv.access_token as a side effect, then
     * asks for up to 200 categories with only name and id fields.
     */
    private String getCategoriesV3(){//جلب التصنيفات من السيرفر
        String tmpData="";
        try {
            String addr=Xtv.UrlAddress+"/api/v3//movie-categories?fields=name,id&limit=200";
            Xtv.Authorization="Bearer "+Xtv.access_token;
            tmpData = MenuMainActivity.app.netFunV3(addr,  "", "Mozilla/5.0 (Linux; Android 6.0.1; MAG410 Build/MHC19J; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/65.0.3318.0 Mobile Safari/537.36","Model: emulator_stb; Link: Ethernet" , Xtv.Authorization, "com.infomir.ministraplayer ", "");
        } catch (Exception e) {
        }
        return tmpData;
    }
    /**
     * Builds a movie page query. A group of "*" means no category filter; a genre is dropped when
     * the chosen name is "All" and otherwise loses its first and last characters, so "[12,15]"
     * becomes "12,15". The offset is (page - 1) * 14 with a limit of 14, so page 3 asks from item
     * 28.
     */
    private String downLoadDataV3(String group,int page,String genreId,String searchStr){//جلب صفحة الافلام من السيرفر
        String tmpData="";
        try {
            if(!group.isEmpty()){
                if(group.equals("*")){
                    group="";
                }else{
                    group="&categoryId="+group;
                }
            }
            if(!genreId.isEmpty()){
                if(searchGenreGroupName.equalsIgnoreCase("All")){
                    genreId="";
                }else{
                    genreId="&genreId="+genreId.substring(1,  genreId.length()-1);
                }
            }
            if(!searchStr.isEmpty()){searchStr="&search="+searchStr;}
            String addr=Xtv.UrlAddress+"/api/v3//movies?sortby=added"+group+"&offset="+(page-1)*14+genreId+searchStr+"&limit=14";
            Xtv.Authorization="Bearer "+Xtv.access_token;
            tmpData = MenuMainActivity.app.netFunV3(addr,  "", "Mozilla/5.0 (Linux; Android 6.0.1; MAG410 Build/MHC19J; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/65.0.3318.0 Mobile Safari/537.36","Model: emulator_stb; Link: Ethernet" , Xtv.Authorization, "com.infomir.ministraplayer ", "");
        } catch (Exception e) {
        }
        return tmpData;
    }
    /**
     * Loads up to 200 genres. Each genre's "ids" array is stored as its JSON text, and
     * removeDuplicate then rebuilds searchGenre and searchGenreValueArr. Runs on the executor;
     * failures leave the arrays unchanged.
     */
    private   void getMovieGenresV3() {//جلب الانواع من السيرفر
        String tmpData = "";

        try {
            String addr = Xtv.UrlAddress + "/api/v3//movie-genres?limit=200";
            Xtv.Authorization = "Bearer " + Xtv.access_token;
            tmpData = MenuMainActivity.app.netFunV3(addr, "", "Mozilla/5.0 (Linux; Android 6.0.1; MAG410 Build/MHC19J; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/65.0.3318.0 Mobile Safari/537.36", "Model: emulator_stb; Link: Ethernet", Xtv.Authorization, "com.infomir.ministraplayer ", "");
            JSONObject jsonObject;
            if (!tmpData.isEmpty()) {
                JSONObject jsonType = new JSONObject(tmpData);
                JSONArray jsType = jsonType.getJSONArray("data");
                String[] Title = new String[jsType.length()];
                String[] ids = new String[jsType.length()];
                for(int i=0;i<Title.length;i++){
                    ids[i]="";
                    jsonObject = jsType.getJSONObject(i);
                    Title[i] = jsonObject.getString("name");
                    JSONArray jsonArray = jsonObject.getJSONArray("ids");
                    ids[i] = jsonArray.toString();
                }
                removeDuplicate(Title,ids);
            }
        }catch(Exception ex){
        }
    }
    /**
     * Keeps the first occurrence of each genre name together with its ids and puts "All" with an
     * empty id in front; for example [Drama, Comedy, Drama] becomes [All, Drama, Comedy].
     */
    private   void removeDuplicate(String[] arr,String [] ids) {//حذف الانواع المكررة واضافة الكل في البداية
        List<String> arrByLinkedHashSet = new LinkedList<>();
        List<String> idsByLinkedHashSet = new LinkedList<>();
        for(int i=0;i<arr.length;i++) {
            if (!arrByLinkedHashSet.contains(arr[i])) {
                arrByLinkedHashSet.add(arr[i]);
                idsByLinkedHashSet.add(ids[i]);
            }
        }
        arrByLinkedHashSet.add(0,"All");
        idsByLinkedHashSet.add(0,"");
        int len=arrByLinkedHashSet.size();
        searchGenre=new String[len];
        searchGenreValueArr=new String[len];
        searchGenre = arrByLinkedHashSet.toArray(new String[len]);
        searchGenreValueArr = idsByLinkedHashSet.toArray(new String[len]);
    }
    /**
     * isRefresh receives the page number from getPageRunnable, so page 1 replaces the selected
     * group's items and later pages append. Returns ceil(paging.total / 14), for example a total
     * of 30 gives 3 pages; 0 when parsing fails.
     */
    private int addPageTvV3(List<vodGroup> vodGroup,String Data, int isRefresh){//اضافة صفحة من الافلام وارجاع عدد الصفحات
        List<vodItem> list = new ArrayList<vodItem>();
        int totalPages=0;String[] url=new String[100];
        try {
            JSONObject rootObject = new JSONObject(Data);
            boolean isTvSeries=false;
            boolean censored=false;
            JSONArray jsType = rootObject.getJSONArray("data");
            totalItems = jsType.length();
            for (int i = 0; i < totalItems; i++) {
                JSONObject jsonObject = jsType.getJSONObject(i);
                String id = jsonObject.getString("id");
                String name = jsonObject.getString("name");
                // These values are fields, not locals. When an optional read below throws, url
                // and censored keep the previous item's value, and the first item falls back to
                // the initial values; genre and dateAdded become empty.
                information = jsonObject.getString("description");
                if(information.equalsIgnoreCase("N/A")){
                    information= "No Information";
                }
                director = jsonObject.getString("director");
                actors = jsonObject.getString("actors");
                releaseDate = jsonObject.getString("year");
                duration = jsonObject.getString("duration");
                isTvSeries = jsonObject.getBoolean("is_tv_series");
                ratingImdb = jsonObject.getString("rating_imdb");
                if(ratingImdb.equalsIgnoreCase("N/A")){
                    ratingImdb= "";
                }
                screenshotUri = Xtv.redirectAddress +jsonObject.getString("cover");
                programName = name;
                try{
                    long add=jsonObject.getLong("added")*1000;
                    dateAdded=getDateToString(add,"MM/dd/yyyy");
                }catch(Exception ex){
                    dateAdded = "";
                }
                try{
                    JSONArray genresJSONArray = jsonObject.getJSONArray("genres");
                    genre = genresJSONArray.getJSONObject(0).getString("name");
                }catch(Exception ex){
                    genre = "";
                }
                try{
                    JSONArray genreJSONArray = jsonObject.getJSONArray("genre");
                    genre = genreJSONArray.getJSONObject(0).getString("name");
                }catch(Exception ex){
                }
                try {
                    censored = jsonObject.getBoolean("censored");
                    String group=jsonObject.getString("category");
                    JSONObject vodObject = new JSONObject(group);
                    // An item counts as censored when it or its category is flagged censored.
                    if(vodObject.getBoolean("censored")||censored==true){
                        censored=true;
                    }else{
                        censored=false;
                    }
                } catch (Exception e) {
                }
                // The shown date line joins year, genre and the added date, for example "2019
                // Drama  Added: 05/01/2020".
                releaseDate=releaseDate+" "+ genre+"  Added: "+dateAdded;
                if(!isTvSeries){
                    try{
                        // Only movies read file links; series entries keep the url array from
                        // before.
                        JSONArray jsonArray = jsonObject.getJSONArray("files");
                        url = new String[jsonArray.length()];
                        for (int j = 0; j < jsonArray.length(); j++) {
                            url[j] = jsonArray.get(j).toString();
                        }
                    }catch(Exception ex){
                    }
                }
                list.add(new vodItem(name,null, null, null, screenshotUri, null, id, null,url, seriesNumber,"","",isTvSeries,"",ratingImdb,"",releaseDate,"",director,actors,duration,information,false,censored,jsonObject.toString(),0,0,0,"","",false,"","",0,0L ,0));
            }
            vodGroup group = getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, vodGroup);
            if (isRefresh == 1) {
                group.item.clear();
            }
            group.item.addAll(list);
            list.clear();
            // The grid is refreshed only when the page had items.
            if (totalItems != 0) {
                handler.sendEmptyMessage(UPDATE_NOTIFY_DATA);
            }
            // paging.total is the server's full count, so the page count covers items beyond this
            // page.
            JSONObject jsonPagingObject = rootObject.getJSONObject("paging");
            totalPages= jsonPagingObject.getInt("total")/14;
            if(jsonPagingObject.getInt("total")%14!=0) {
                totalPages++;
            }
        }catch(Exception ex){
        }
        return totalPages;
    }
    /**
     * Parses saved favorites or history for stalker_v3 from their "servers" array, with the same
     * fields as addPageTvV3, and replaces the selected group's items. Dates use yyyy-MM-dd here,
     * and no censored flag is read.
     */
    private void addFavPageTvV3(List<vodGroup> vodGroup,String Data){
        List<vodItem> list = new ArrayList<vodItem>();
        String[] url=new String[200];
        try {
            vodGroup group;
            JSONObject jsonObject = new JSONObject(Data);
            boolean isTvSeries=false;
            JSONArray jsType = jsonObject.getJSONArray("servers");
            totalItems = jsType.length();
            for (int i = 0; i < totalItems; i++) {
                jsonObject = jsType.getJSONObject(i);
                String id = jsonObject.getString("id");
                String name = jsonObject.getString("name");
                information = jsonObject.getString("description");
                if(information.equalsIgnoreCase("N/A")){
                    information= "No Information";
                }
                director = jsonObject.getString("director");
                actors = jsonObject.getString("actors");
                releaseDate = jsonObject.getString("year");
                duration = jsonObject.getString("duration");
                isTvSeries = jsonObject.getBoolean("is_tv_series");
                ratingImdb = jsonObject.getString("rating_imdb");
                if(ratingImdb.equalsIgnoreCase("N/A")){
                    ratingImdb= "";
                }
                screenshotUri = Xtv.redirectAddress +jsonObject.getString("cover");
                programName = name;
                try{
                    long add=jsonObject.getLong("added")*1000;
                    dateAdded=getDateToString(add,"yyyy-MM-dd");
                }catch(Exception ex){
                }
                try{
                    // The grid's "genres" key, then "genre", as addPageTvV3 reads them.
                    JSONArray genresJSONArray = jsonObject.getJSONArray("genres");
                    genre = genresJSONArray.getJSONObject(0).getString("name");
                }catch(Exception ex){
                    genre = "";
                }
                try{
                    JSONArray genreJSONArray = jsonObject.getJSONArray("genre");
                    genre = genreJSONArray.getJSONObject(0).getString("name");
                }catch(Exception ex){
                }
                releaseDate=releaseDate+" "+ genre;
                try{
                    if(!isTvSeries){
                        JSONArray jsonArray = jsonObject.getJSONArray("files");
                        url = new String[jsonArray.length()];
                        for (int j = 0; j < jsonArray.length(); j++) {
                            url[j] = jsonArray.get(j).toString();
                        }
                    }
                }catch(Exception ex){
                }
                list.add(new vodItem(name,null, null, null, screenshotUri, null, id, null, url, seriesNumber,"","",isTvSeries,"",ratingImdb,"",releaseDate,"",director,actors,duration,information,false,false,jsonObject.toString(), 0, 0, 0, "", "", false, "", "", 0, 0L,0));
            }
            group = getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, vodGroup);
            group.item.clear();
            group.item.addAll(list);
            list.clear();
            if (totalItems != 0) {
                handler.sendEmptyMessage(UPDATE_NOTIFY_DATA);
            }
        }catch(Exception ex){
        }
    }
    /**
     * Fetches up to 200 seasons of a movie id; refreshes the Bearer header first.
     */
    private   String getSeasonPageDataV3(String Id) {//جلب المواسم من السيرفر
        String tmpData = "";
        try {
            String addr= Xtv.UrlAddress+"/api/v3//movies/"+Id+"/seasons?limit=200";
            Xtv.Authorization="Bearer "+Xtv.access_token;
            tmpData = MenuMainActivity.app.netFunV3(addr,  "", "Mozilla/5.0 (Linux; Android 6.0.1; MAG410 Build/MHC19J; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/65.0.3318.0 Mobile Safari/537.36","Model: emulator_stb; Link: Ethernet" , Xtv.Authorization, "com.infomir.ministraplayer ", "");
            }catch(Exception ex){
        }
        return tmpData;
    }
    /**
     * Creates one empty group per server category through getGroup, then inserts Favorite and
     * History at 1 and 2, and All with id "*" at 0 when the server list does not start with All.
     * Returns false when the response cannot be parsed.
     */
    private boolean addSortListV3(String Data,List<vodGroup> vodGroup) { //ترتيب الاجزاء من الاول للاخر فوقها الكل والافتراضي
        String Title,Id;
        List<vodItem> list = new ArrayList<>();

        try {
            JSONObject jsonType = new JSONObject(Data);
            JSONArray jsType = jsonType.getJSONArray("data");
            for (int ii = 0; ii < jsType.length(); ii++) {
                JSONObject jsonObject = jsType.getJSONObject(ii);
                Title = jsonObject.getString("name");
                Id = jsonObject.getString("id");
                vodGroup group = getGroup(Title, Id,vodGroup);
                group.item.addAll(list);
            }
            if(vodGroup.get(0).name.equalsIgnoreCase("All")){
                vodGroup group = getGroupAddToPosition("Favorite", "Favorite", vodGroup,1);
                group.item.addAll(list);
                vodGroup group2 = getGroupAddToPosition("History", "History", vodGroup,2);
                group2.item.addAll(list);
            }else{
                vodGroup group = getGroupAddToPosition("All", "*", vodGroup,0);
                group.item.addAll(list);
                vodGroup group1 = getGroupAddToPosition("Favorite", "Favorite", vodGroup, 1);
                group1.item.addAll(list);
                vodGroup group2 = getGroupAddToPosition("History", "History", vodGroup, 2);
                group2.item.addAll(list);
            }
            list.clear();
            return true;
        } catch (Exception ex) {
        }
        return false;
    }
    /**
     * Same group building as addSortListV3 for the js/title/id format, and it also records
     * censored categories. Lock state is reset first so a refresh starts clean.
     */
    private boolean addSortList(String Data,List<vodGroup> vodGroup) { //ترتيب الاجزاء من الاول للاخر فوقها الكل والافتراضي
        String Title,Id,censored="";
        lockedGroupId="";lockedGroupId2.clear();lockedGroupPosition=500;lockedGroupPosition2.clear();
        List<vodItem> list = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(Data);
            JSONArray jsType = jsonObject.getJSONArray("js");
            for (int ii = 0; ii < jsType.length(); ii++) {
                jsonObject = jsType.getJSONObject(ii);
                Title = jsonObject.getString("title");
                Id = jsonObject.getString("id");
                vodGroup group = getGroup(Title, Id,vodGroup);
                try {
                    // censored is declared outside the loop, so an entry without the key keeps the
                    // previous entry's value.
                    censored=jsonObject.getString("censored");
                } catch (Exception e) {
                }
                try {
                    if(censored.equals("1")){
                        if(lockedGroupId.isEmpty()){
                            lockedGroupId=jsonObject.getString("id");
                            // Records the list index the category will have once the extra groups
                            // are inserted: ii + 2 when the server list starts with All (only
                            // Favorite and History are added before it), otherwise ii + 3. For
                            // example the third server entry, ii 2, ends at index 5 when All is
                            // added.
                            if(vodGroup.get(0).name.equalsIgnoreCase("All")){
                                lockedGroupPosition=ii+2;
                            }else{
                                lockedGroupPosition=ii+3;
                            }
                        }else{
                            // Only the first locked category goes to lockedGroupId. Every later
                            // one is added to lockedGroupId2.
                            lockedGroupId2.add(jsonObject.getString("id"));
                            if(vodGroup.get(0).name.equalsIgnoreCase("All")){
                                lockedGroupPosition2.add(ii+2);
                            }else{
                                lockedGroupPosition2.add(ii+3);
                            }
                        }
                    }
                } catch (Exception e) {
                }
                group.item.addAll(list);
            }
            if(vodGroup.get(0).name.equalsIgnoreCase("All")){
                vodGroup group = getGroupAddToPosition("Favorite", "Favorite", vodGroup,1);
                group.item.addAll(list);
                vodGroup group2 = getGroupAddToPosition("History", "History", vodGroup,2);
                group2.item.addAll(list);
            }else{
                vodGroup group = getGroupAddToPosition("All", "*", vodGroup,0);
                group.item.addAll(list);
                vodGroup group1 = getGroupAddToPosition("Favorite", "Favorite", vodGroup, 1);
                group1.item.addAll(list);
                vodGroup group2 = getGroupAddToPosition("History", "History", vodGroup, 2);
                group2.item.addAll(list);
            }
            list.clear();
            return true;
        } catch (Exception ex) {
        }
        return false;
    }
    /**
     * Same group building for the JSON array of category_name and category_id entries; returns
     * false when the data is not a valid array.
     */
    private boolean addSortListPsd(String dataPage,  List<vodGroup> allvodData){
        List<vodItem> VodItem = new ArrayList<>();

        try {
            JSONArray programArray = new JSONArray(dataPage);
            for (int i = 0; i < programArray.length(); i++) {
                JSONObject programObject = programArray.getJSONObject(i);
                String groupName = programObject.getString("category_name");
                String categoryID = programObject.getString("category_id");
                getGroup(groupName,categoryID, allvodData).item.addAll(VodItem);
            }
            if(allvodData.get(0).name.equalsIgnoreCase("All")){
                getGroupAddToPosition("Favorite", "Favorite",allvodData,1).item.addAll(VodItem);
                getGroupAddToPosition("History", "History",allvodData,2).item.addAll(VodItem);
            }else{
                getGroupAddToPosition("All","*",allvodData,0).item.addAll(VodItem);
                getGroupAddToPosition("Favorite", "Favorite",allvodData,1).item.addAll(VodItem);
                getGroupAddToPosition("History", "History",allvodData,2).item.addAll(VodItem);
            }
            VodItem.clear();
            return true;
        }catch (Exception e){
            return false;
        }
    }
    /**
     * Parses saved favorites or history in the "servers" format for stalker-type portals into the
     * selected group, marking items locked when their category is censored. Posts
     * NO_SAVED_CONTENTS when the list is empty.
     */
    private void addFavPageS(List<vodGroup> allvodData, String dataPage) {
        String protocol = null;
        String isSeries = null;
        vodGroup groupvod;
        List<vodItem> VodItem = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(dataPage);
            JSONArray array = jsonObject.getJSONArray("servers");
            totalItems = array.length();
            for (int i = 0; i < totalItems; i++) {
                JSONObject itemObj = array.getJSONObject(i);
                String id = itemObj.getString("id");
                String cmd = itemObj.getString("cmd");
                programName = itemObj.getString("name");
                try{
                    ratingImdb = "";
                    tmdbId = "";
                    tmdbId = itemObj.getString("kinopoisk_id");
                    // A rating is read only when the kinopoisk id is non-empty and not zero; a
                    // zero rating then clears the id. For example id "0" gives no rating, and id
                    // "123" with rating "0" clears tmdbId.
                    if(!tmdbId.isEmpty() && Float.valueOf(tmdbId) != 0){
                        ratingImdb = itemObj.getString("rating_kinopoisk");
                    }
                    if(!ratingImdb.isEmpty() && Float.valueOf(ratingImdb) == 0){
                        tmdbId = "";
                    }
                }catch (Exception xx){
                    tmdbId="";
                }

                releaseDate = itemObj.getString("year");
                duration = itemObj.getString("time");
                genre = itemObj.getString("genres_str");
                director = itemObj.getString("director");
                actors = itemObj.getString("actors");
                String[] series = new String[0];
                seriesNumber = 0;
                boolean isLockVod=false;
                try{
                    // An item is locked when its category matches a locked id. While lockedGroupId
                    // is null, equals never matches.
                    if(itemObj.getString("category_id").equals(lockedGroupId) || lockedGroupId2.contains(itemObj.getString("category_id"))){
                        isLockVod=true;
                    }
                }catch(Exception e){
                    isLockVod=false;
                }
                try {
                    JSONArray seriesJson = itemObj.getJSONArray("series");
                    // seriesNumber is a field, cleared above for each item, so when "series" is
                    // missing it is 0 and series stays empty.
                    seriesNumber = seriesJson.length();
                    series = new String[seriesNumber];
                    for (int j = 0; j < seriesNumber; j++) {
                        series[j] = seriesJson.getString(j);
                    }

                } catch (Exception ex) {
                }
                // protocol and isSeries keep the previous item's values when missing
                try {
                    protocol = itemObj.getString("protocol");
                } catch (Exception ex) {
                }
                try {
                    isSeries = itemObj.getString("is_series");
                } catch (Exception ex) {
                }
                // week_and_more is preferred as the date; added is the fallback.
                try{
                    dateAdded = itemObj.getString("week_and_more");
                }catch (Exception e){
                    dateAdded = itemObj.getString("added");
                }

                information =  itemObj.getString("description");

                if(information.equalsIgnoreCase("N/A")){
                    information = "No Information";
                }

                try {
                    screenshotUri = Xtv.redirectAddress + itemObj.getString("screenshot_uri");
                } catch (Exception e) {
                    screenshotUri = "";
                }

                // Year and genre are shown on one line, for example "2018 Comedy".
                releaseDate = releaseDate+" "+genre;
                vodItem vodItemV = new vodItem(programName, null, protocol,
                        null, screenshotUri, isSeries, id, cmd, series, seriesNumber, "", ""
                        , false, "", ratingImdb, tmdbId, releaseDate,
                        "", director, actors, duration, information
                        , false, isLockVod, itemObj.toString(), 0, 0, 0, "",
                        "", false, "", "",0, 0L, 0);
                VodItem.add(vodItemV);

            }
            if (totalItems == 0) {
                handler.sendEmptyMessage(NO_SAVED_CONTENTS);
            }
        } catch (Exception e) {
        }
        // A separate try, so items parsed before a failure still replace the group and the grid
        // still refreshes.
        try {
            groupvod = getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, allvodData);
            groupvod.item.clear();
            groupvod.item.addAll(VodItem);
            VodItem.clear();
            handler.sendEmptyMessage(UPDATE_NOTIFY_DATA);
        } catch (Exception ex) {
        }

    }


    /**
     * Parses saved favorites or history for types 7 and 8 into the selected group; an item is
     * locked when its own censored flag is "1" or its category is censored.
     */
    private void addFavPageX(List<vodGroup> allvodData, String dataPage) {
        String protocol = null;
        vodGroup groupvod;
        List<vodItem> VodItem = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(dataPage);
            JSONArray array = jsonObject.getJSONArray("servers");
            totalItems = array.length();
            for (int i = 0; i < totalItems; i++) {
                JSONObject itemObj = array.getJSONObject(i);
                String id = itemObj.getString("id");
                String cmd = itemObj.getString("cmd");
                programName = itemObj.getString("name");
                ratingImdb = itemObj.getString("rating_kinopoisk");

                if(ratingImdb.equalsIgnoreCase("N/A")){
                    ratingImdb = "";
                }
                releaseDate = itemObj.getString("year");
                duration = itemObj.getString("time");
                genre = itemObj.getString("genres_str");
                director = itemObj.getString("director");
                actors = itemObj.getString("actors");
                try {
                    protocol = itemObj.getString("protocol");
                } catch (Exception ex) {
                }
                boolean isCensored;
                try {
                    isCensored = itemObj.getString("censored").equals("1");
                }catch (Exception e){
                    isCensored = false;
                }
                boolean isLockVod=false;
                try {
                    if(itemObj.getString("category_id").equals(lockedGroupId) || lockedGroupId2.contains(itemObj.getString("category_id"))){
                        isLockVod=true;
                    }
                }catch (Exception e){
                    isLockVod=false;
                }

                try{
                    dateAdded = itemObj.getString("week_and_more");
                }catch (Exception e){
                    dateAdded = itemObj.getString("added");
                }

                information =  itemObj.getString("description");

                if(information.equalsIgnoreCase("N/A")){
                    information = "No Information";
                }


                try {
                    // Unlike addFavPageS, the screenshot path is used as stored, without the
                    // redirect address in front.
                    screenshotUri = itemObj.getString("screenshot_uri");
                } catch (Exception e) {
                    screenshotUri = "";
                }

                releaseDate = releaseDate+" "+genre;
                vodItem vodItemV = new vodItem(programName, null, protocol,
                        null, screenshotUri, null, id, cmd, null, seriesNumber, "", ""
                        , false, "", ratingImdb, "", releaseDate, "", director
                        , actors, duration, information, false, (isCensored || isLockVod), itemObj.toString(), 0,
                        0, 0, "", "", false, "", "",0, 0L,0);
                VodItem.add(vodItemV);
            }
            if (totalItems == 0) {
                handler.sendEmptyMessage(NO_SAVED_CONTENTS);
            }
        } catch (Exception e) {
        }
        try {
            groupvod = getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, allvodData);
            groupvod.item.clear();
            groupvod.item.addAll(VodItem);
            VodItem.clear();
            handler.sendEmptyMessage(UPDATE_NOTIFY_DATA);
        } catch (Exception ex) {
        }

    }
    /**
     * Parses saved favorites or history for type 9, building the same play link as
     * addPagesXVodPsd, and replaces the selected group's items.
     */
    private void addFavPagePsd(List<vodGroup> allvodData, String dataPage) {
        vodGroup groupvod;
        List<vodItem> VodItem = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(dataPage);
            JSONArray array = jsonObject.getJSONArray("servers");
            totalItems = array.length();
            // Declared outside the loop and cleared per item, so an item whose "added" is missing
            // or not a number gets no date.
            String timeAdded = "";

            for (int i = 0; i < totalItems; i++) {
                JSONObject itemObj = array.getJSONObject(i);
                int num = itemObj.getInt("num");
                String name = itemObj.getString("name");
                String stream_type = itemObj.getString("stream_type");
                int stream_id = itemObj.getInt("stream_id");
                String stream_icon = itemObj.getString("stream_icon");
                String rating = itemObj.getString("rating");

                if(rating.equalsIgnoreCase("N/A")){
                    rating = "";
                }

                try {
                    long epoch = itemObj.getLong("added");
                    timeAdded =  getDateToString(epoch*1000, "yyyy-MM-dd");
                }catch (Exception ex){
                    timeAdded = "";
                }

                int category_id = itemObj.getInt("category_id");
                String container_extension = itemObj.getString("container_extension");

                // Same link pattern as the category pages, so a saved item plays the same way as
                // one from a category.
                Uri plyUri = Uri.parse(Xtv.redirectAddress + "/movie/" + Xtv.userName + "/" + Xtv.userPsd + "/"+stream_id+"."+container_extension);

                vodItem vodItemV = new vodItem(name, plyUri, "", "", stream_icon, null, "", "", null
                        , 0, "", "", false, "", rating, "", timeAdded, "", ""
                        , "", "", "", false, false, itemObj.toString(), num, stream_id, category_id, stream_type, container_extension,false, "", "",0, 0L, 0);

                VodItem.add(vodItemV);
            }

            if (totalItems == 0) {
                handler.sendEmptyMessage(NO_SAVED_CONTENTS);
            }

            groupvod = getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, allvodData);
            groupvod.item.clear();
            groupvod.item.addAll(VodItem);
            VodItem.clear();
            handler.sendEmptyMessage(UPDATE_NOTIFY_DATA);

        } catch (Exception ex) {
        }

    }
    /**
     * Parses saved favorites or history for type 10 into the selected group. The same 200-slot
     * series array, left empty, is passed to every item.
     */
    private void addFavPageTvPsd(List<vodGroup> allvodData, String dataPage) {
        vodGroup groupvod;
        String protocol = null;
        String[] series = new String[200];
        List<vodItem> VodItem = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(dataPage);
            JSONArray array = jsonObject.getJSONArray("servers");
            totalItems = array.length();

            for (int i = 0; i < totalItems; i++) {
                JSONObject itemObj = array.getJSONObject(i);
                // required field, a missing "num" aborts parsing
                itemObj.getInt("num");
                String name = itemObj.getString("name");
                String series_id = itemObj.getString("series_id");
                screenshotUri = itemObj.getString("cover");
                information =  itemObj.getString("plot");

                if(information.equalsIgnoreCase("N/A")){
                    information = "No Information";
                }

                director = itemObj.getString("director");
                // optString returns an empty string when "cast" is missing, so the loop continues.
                actors = itemObj.optString("cast");
                genre = itemObj.getString("genre");
                releaseDate = itemObj.getString("releaseDate");
                ratingImdb = itemObj.getString("rating");
                // "N/A" ratings are shown as empty.
                if(ratingImdb.equalsIgnoreCase("N/A")){
                    ratingImdb = "";
                }

                duration = itemObj.getString("episode_run_time");
                programName = name;

                try {
                    protocol = itemObj.getString("protocol");
                } catch (Exception ex) {
                }

                try {
                    // last_modified is in seconds and becomes yyyy-MM-dd; a missing value keeps
                    // the previous date.
                    long epoch = itemObj.getLong("last_modified");
                    dateAdded =  getDateToString(epoch*1000, "yyyy-MM-dd");
                }catch (Exception ignored){

                }

                releaseDate = releaseDate+" "+genre;
                vodItem vodItemV = new vodItem(name, null, protocol,
                        null, screenshotUri, null, series_id, null, series, seriesNumber, "", ""
                        , false, "", ratingImdb, "", releaseDate, "", director, actors, duration
                        , information, false, false,itemObj.toString(), 0, 0, 0, "", "", false, "", "",0, 0L, 0);

                VodItem.add(vodItemV);
            }

            if (totalItems == 0) {
                handler.sendEmptyMessage(NO_SAVED_CONTENTS);
            }

            groupvod = getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, allvodData);
            groupvod.item.clear();
            groupvod.item.addAll(VodItem);
            VodItem.clear();
            handler.sendEmptyMessage(UPDATE_NOTIFY_DATA);

        } catch (Exception ex) {
        }

    }


    /**
     * Marks each item of a group as favorite when a saved favorite has the same name, ignoring
     * case. The storage key is built from Xtv.currentAccount and Xtv.typeVod. Every item is
     * checked against every favorite, and when nothing is saved the isFav flags keep their old
     * values.
     */
    private void addFavData(int position) {
        int vodSize = allVodData.get(position).item.size();
        JSONObject favoriteList;
        String fData = MenuMainActivity.app.readFavSavedData(Xtv.currentAccount + Xtv.typeVod);
        if (!fData.isEmpty()) {
            try {
                favoriteList = new JSONObject(fData);
                JSONArray favoriteArray = favoriteList.getJSONArray("servers");
                int totalFav = favoriteArray.length();
                for (int a = 0; a < vodSize; ++a) {
                    String programName = allVodData.get(position).item.get(a).name;
                    // Cleared first so an item removed from favorites loses its mark.
                    allVodData.get(position).item.get(a).isFav = false;
                    for (int b = 0; b < totalFav; ++b) {
                        JSONObject objects = favoriteArray.getJSONObject(b);
                        String names = objects.getString("name");
                        if (names.equalsIgnoreCase(programName)) {
                            allVodData.get(position).item.get(a).isFav = true;
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Copies resume state from saved history onto items whose name matches, ignoring case. Season
     * entries read the first element of their "tv" array for season, episode, position, window and
     * progress; movies read these from the entry itself. With no saved history, every item's
     * resume fields are reset.
     */
    private void addHistoryData(int position) {
        int vodSize = allVodData.get(position).item.size();
        JSONObject historyList;
        String fHistory = MenuMainActivity.app.readHistorySavedData(Xtv.currentAccount + Xtv.typeVod+"history");
        try {
            if (!fHistory.isEmpty()) {
                historyList = new JSONObject(fHistory);
                JSONArray historyArray = historyList.getJSONArray("servers");
                int totalFav = historyArray.length();
                for (int a = 0; a < vodSize; ++a) {
                    String programName = allVodData.get(position).item.get(a).name;
                    for (int b = 0; b < totalFav; ++b) {
                        JSONObject objects = historyArray.getJSONObject(b);
                        String names = objects.getString("name");
                        if (names.equalsIgnoreCase(programName)) {

                            boolean isSeason = objects.getBoolean("isSeasonOrMovie");
                            if(isSeason){
                                JSONObject tv = objects.getJSONArray("tv").getJSONObject(0);
                                allVodData.get(position).item.get(a).isProgramMoveOrSeason = true;
                                allVodData.get(position).item.get(a).programSeasonNumber = tv.getString("seasonNumber");
                                allVodData.get(position).item.get(a).programEpisodeNumber = tv.getString("episodeNumber");
                                allVodData.get(position).item.get(a).programStartPosition = tv.getLong("StartPosition");
                                allVodData.get(position).item.get(a).programStartWindow = tv.getInt("StartWindow");
                                allVodData.get(position).item.get(a).programProgress = tv.getInt("Progress");
                            }else {
                                allVodData.get(position).item.get(a).isProgramMoveOrSeason = false;
                                allVodData.get(position).item.get(a).programStartPosition = objects.getLong("StartPosition");
                                allVodData.get(position).item.get(a).programStartWindow = objects.getInt("StartWindow");
                                allVodData.get(position).item.get(a).programProgress = objects.getInt("Progress");
                            }
                            // Stops at the first matching history entry, so duplicate names use
                            // the earliest.
                            break;
                        }
                    }
                }

            } else {
                for (int a = 0; a < vodSize; ++a) {
                    allVodData.get(position).item.get(a).programSeasonNumber = "";
                    allVodData.get(position).item.get(a).programEpisodeNumber = "";
                    allVodData.get(position).item.get(a).programStartPosition = 0;
                    allVodData.get(position).item.get(a).programStartWindow = 0;
                    allVodData.get(position).item.get(a).programProgress = 0;
                    allVodData.get(position).item.get(a).isProgramMoveOrSeason = false;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Empties the selected group and the grid together, so a stale list is not shown after saved
     * data turns out to be empty.
     */
    private void clearGroupData(List<vodGroup> allvodData) {
        try {
            vodGroup groupvod = getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, allvodData);
            groupvod.item.clear();
            adapterData.clear();
            RecyclerListAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
        }
    }
    private void clearHistoryButtonDisplay(boolean visible){
        if(visible){
            CleanHistoryButton.setVisibility(View.VISIBLE);
        }else{
            CleanHistoryButton.setVisibility(View.GONE);
        }
    }
    /**
     * Confirmation dialog for clearing history. OK clears the stored history and reloads the
     * History group, which then reports the empty list and clears the grid.
     */
    private void cleanHistoryDialog(String name, String info) {
        final Dialog infoDialog = new Dialog(this, R.style.Translucent_NoTitle);
        LayoutInflater inflater = LayoutInflater.from(this);
        View convertView = inflater.inflate(R.layout.info_clean_history_dialog, null);
        TextView info_name = convertView.findViewById(R.id.displayHistory);
        TextView titleHistory = convertView.findViewById(R.id.titleHistory);
        Button info_dialog_ok = convertView.findViewById(R.id.info_dialog_ok_history);
        Button info_dialog_cancel = convertView.findViewById(R.id.info_dialog_cancel_history);

        info_name.setText(info);
        titleHistory.setText(name);

        info_dialog_ok.setOnClickListener(v -> {
            try {
                MenuMainActivity.app.cleanHistorySharedPreference();
                MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new getHistoryDataToListRunnable()));
            } catch (Exception ignored) {
            }
            if (infoDialog != null)
                infoDialog.dismiss();
        });



        info_dialog_cancel.setOnClickListener(v -> {
            if (infoDialog != null)
                infoDialog.dismiss();
        });

        infoDialog.setContentView(convertView);
        infoDialog.show();

    }

    // Fills the selected group and returns the number of pages of 14 items
    private int addPagesXVodPsd(List<vodGroup> allvodData, String dataPage) {
        // Replaces the selected group's items, refreshes the grid, and returns 0 for an empty
        // array or a parse failure.
        vodGroup groupvod;
        List<vodItem> VodItem = new ArrayList<>();
        int pages;

        try {
            JSONArray array = new JSONArray(dataPage);
            totalItems = array.length();
            String timeAdded = "";

            for (int i = 0; i < totalItems; i++) {
                JSONObject itemObj = array.getJSONObject(i);
                int num = itemObj.getInt("num");
                String name = itemObj.getString("name");
                String stream_type = itemObj.getString("stream_type");
                int stream_id = itemObj.getInt("stream_id");
                String stream_icon = itemObj.getString("stream_icon");
                String rating = itemObj.getString("rating");

                if(rating.equalsIgnoreCase("N/A")){
                    rating = "";
                }

                try {
                    long epoch = itemObj.getLong("added");
                    // "added" is in seconds and becomes yyyy-MM-dd; a bad value gives an empty
                    // date.
                    timeAdded =  getDateToString(epoch*1000, "yyyy-MM-dd");
                }catch (Exception ex){
                    timeAdded = "";
                }

                int category_id = itemObj.getInt("category_id");
                String container_extension = itemObj.getString("container_extension");

                Uri plyUri = Uri.parse(Xtv.redirectAddress + "/movie/" + Xtv.userName + "/" + Xtv.userPsd + "/"+stream_id+"."+container_extension);

                vodItem vodItemV = new vodItem(name, plyUri, "", "", stream_icon, null, "", "", null
                        , 0, "", "", false, "", rating, "", timeAdded, "", ""
                        , "", "", "", false, false, itemObj.toString(), num, stream_id, category_id, stream_type, container_extension,false, "", "",0, 0L, 0);

                VodItem.add(vodItemV);
            }

            groupvod = getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, allvodData);
            groupvod.item.clear();
            groupvod.item.addAll(VodItem);
            VodItem.clear();
            handler.sendEmptyMessage(UPDATE_NOTIFY_DATA);

            if (totalItems == 0) {
                return 0;
            }
            pages = totalItems / 14;
        } catch (Exception ex) {
            return 0;
        }
        // For example 15 items give 1 full page plus 1, so 2.
        if (totalItems % 14 != 0) {
            pages++;
        }
        return pages;
    }

    /**
     * Parses a JSON array of series entries and appends them to the selected group without
     * clearing it, then returns the page count at 14 per page. A missing protocol becomes null
     * here instead of carrying over.
     */
    private int addPageXTvPsd(List<vodGroup> list, String result) {
        JSONObject jsonObject;
        JSONArray jsonArray;
        List<vodItem> data = new ArrayList<vodItem>();
        int pageCount = 0;
        String seriesId;

        try {
            jsonArray = new JSONArray(result);
            totalItems = jsonArray.length();
            String protocol = null;

            for (int i = 0; i < totalItems; i++) {
                jsonObject = jsonArray.getJSONObject(i);
                programName = jsonObject.getString("name");

                seriesId = jsonObject.getString("series_id");
                screenshotUri = jsonObject.getString("cover");
                information = jsonObject.getString("plot");
                if (information.equalsIgnoreCase("N/A")) information = "No Information";
                director = jsonObject.getString("director");
                genre = jsonObject.getString("genre");
                releaseDate = jsonObject.getString("releaseDate");
                ratingImdb = jsonObject.getString("rating");
                if (ratingImdb.equalsIgnoreCase("N/A"))
                    ratingImdb = "";
                duration = jsonObject.getString("episode_run_time");
                try {
                    actors = jsonObject.getString("cast");
                } catch (Exception e) {
                    actors = "";
                }

                try {
                    protocol = jsonObject.getString("protocol");
                } catch (Exception e) {
                    protocol = null;
                }
                releaseDate = releaseDate + " " + genre;
                data.add(new vodItem(programName, null, protocol,
                        null, screenshotUri, null, seriesId,
                        null, null,
                        seriesNumber,
                        "",
                        "", false, "",
                        ratingImdb, "",
                        releaseDate, "",
                        director, actors,
                        duration,
                        information, false, false, jsonObject.toString(),
                        0, 0, 0, "", "", false, "", "", 0, 0L, 0));

            }

            vodGroup group = getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, list);
            group.item.addAll(data);
            data.clear();
            handler.sendEmptyMessage(UPDATE_NOTIFY_DATA);

            if (totalItems == 0) {
                return 0;
            }
            pageCount = totalItems / 14;

            if ((totalItems % 14) != 0) {
                pageCount++;
            }
        } catch (Exception e) {
        }

        return pageCount;
    }

    /**
     * Same parsing as addPagesXVodPsd but keeps only names containing the search string, ignoring
     * case, and skips every other field of a non-matching entry. The group is replaced and
     * totalItems becomes the match count.
     */
    private int addSearchPageXVodPsd(List<vodGroup> list, String result, String searchString) {
        JSONObject jsonObject;
        JSONArray jsonArray;
        List<vodItem> data = new ArrayList<vodItem>();
        int pageCount = 0;

        int category_id;
        int num;
        String name;
        String stream_type;
        int stream_id;
        String stream_icon;
        String rating;
        String added = "";
        String container_extension;
        Uri uri;

        try {
            jsonArray = new JSONArray(result);
            totalItems = jsonArray.length();

            for (int i = 0; i < totalItems; i++) {
                jsonObject = jsonArray.getJSONObject(i);

                name = jsonObject.getString("name");
                // The filter runs before the other keys are read, so a non-matching entry with
                // missing keys does not abort the parse.
                if (name.toUpperCase().indexOf(searchString.toUpperCase()) < 0) continue;

                num = jsonObject.getInt("num");
                stream_type = jsonObject.getString("stream_type");
                stream_id = jsonObject.getInt("stream_id");
                stream_icon = jsonObject.getString("stream_icon");
                rating = jsonObject.getString("rating");
                if (rating.equalsIgnoreCase("N/A")) rating = "";
                try {
                    Long millisecond = jsonObject.getLong("added") * 1000;
                    added = getDateToString(millisecond, "yyyy-MM-dd");
                } catch (Exception e) {
                    added = "";
                }
                category_id = jsonObject.getInt("category_id");
                container_extension = jsonObject.getString("container_extension");
                uri = Uri.parse(Xtv.redirectAddress + "/movie/" + Xtv.userName + "/" + Xtv.userPsd + "/" + stream_id + "." + container_extension);
                data.add(new vodItem(
                        name, uri, "",
                        "", stream_icon, null, "",
                        "", null,
                        0, "",
                        "", false,
                        "", rating,
                        "", added,
                        "", "",
                        "",
                        "",
                        "",
                        false, false, jsonObject.toString(), num, stream_id, category_id, stream_type, container_extension, false, "", "", 0, 0L, 0));
            }

            vodGroup group = getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, list);
            group.item.clear();
            group.item.addAll(data);
            data.clear();
            totalItems = group.item.size();
            handler.sendEmptyMessage(UPDATE_NOTIFY_DATA);

            if (totalItems == 0) {
                return 0;
            }
            pageCount = totalItems / 14;

            if ((totalItems % 14) != 0) {
                pageCount++;
            }
        } catch (Exception e) {
        }

        return pageCount;
    }

    /**
     * Series version of the search parser; here "num" is read before the name filter, so any entry
     * lacking it aborts the parse even if it would not match.
     */
    private int addSearchPageXTvPsd(List<vodGroup> list, String result, String searchString) {
        JSONObject jsonObject;
        JSONArray jsonArray;
        List<vodItem> data = new ArrayList<vodItem>();
        // One empty 200-slot array is shared by every item built below.
        String[] seriesIds = new String[200];
        int pageCount = 0;

        String seriesId;
        int num;
        String name;

        try {
            jsonArray = new JSONArray(result);
            totalItems = jsonArray.length();
            String protocol = null;
            int i;
            for (i = 0; i < totalItems; i++) {
                jsonObject = jsonArray.getJSONObject(i);

                num = jsonObject.getInt("num");
                name = jsonObject.getString("name");
                if (name.toUpperCase().indexOf(searchString.toUpperCase()) < 0) continue;

                seriesId = jsonObject.getString("series_id");
                screenshotUri = jsonObject.getString("cover");
                information = jsonObject.getString("plot");
                if (information.equalsIgnoreCase("N/A")) information = "No Information";
                director = jsonObject.getString("director");
                actors = jsonObject.optString("cast");
                genre = jsonObject.getString("genre");
                releaseDate = jsonObject.getString("releaseDate");
                ratingImdb = jsonObject.getString("rating");
                if (ratingImdb.equalsIgnoreCase("N/A"))
                    ratingImdb = "";
                duration = jsonObject.getString("episode_run_time");
                programName = name;

                try {
                    protocol = jsonObject.getString("protocol");
                } catch (Exception e) {
                }

                try {
                    Long millisecond = jsonObject.getLong("last_modified") * 1000;
                    dateAdded = getDateToString(millisecond, "yyyy-MM-dd");
                } catch (Exception e) {

                }

                releaseDate = releaseDate + " " + genre;
                data.add(new vodItem(name, null, protocol, null, screenshotUri, null, seriesId,
                        null, seriesIds, seriesNumber, "", "", false, "", ratingImdb, "", releaseDate, "", director, actors, duration,
                        information, false, false, jsonObject.toString(),
                        0, 0, 0, "", "", false, "", "", 0, 0L, 0));
            }

            vodGroup group = getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, list);
            group.item.clear();
            group.item.addAll(data);
            data.clear();
            totalItems = group.item.size();
            handler.sendEmptyMessage(UPDATE_NOTIFY_DATA);

            if (totalItems == 0) {
                return 0;
            }
            pageCount = totalItems / 14;

            if ((totalItems % 14) != 0) {
                pageCount++;
            }
        } catch (Exception e) {
        }

        return pageCount;
    }

    /**
     * Parses a portal page in the js format into the selected group and returns ceil(total_items /
     * max_page_items), for example 95 items at 14 per page give 7. Page 1 replaces the group;
     * later pages append.
     */
    private int addPageSVodTv(List<vodGroup> list, String result, int pageIndex) {
        JSONObject jsonObjectAll;
        JSONObject jsonObject;
        JSONArray jsonArray;
        List<vodItem> data = new ArrayList<vodItem>();
        int pageCount = 0;

        String cmd = "";
        String protocol = null;
        String id;
        String isSeries = null;
        String[] seriesIds=null;
        try {
            jsonObjectAll = new JSONObject(result);
            jsonObject = jsonObjectAll.getJSONObject("js");
            totalItems = jsonObject.getInt("total_items");
            maxPageItems = jsonObject.getInt("max_page_items");
            // selected_item and cur_page are required; a response without them goes to the catch
            // and adds nothing.
            jsonObject.getString("selected_item");
            jsonObject.getString("cur_page");
            jsonArray = jsonObject.getJSONArray("data");
            int i;
            for (i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                id = jsonObject.getString("id");
                cmd = jsonObject.getString("cmd");
                programName = jsonObject.getString("name");
                try {
                    ratingImdb = "";
                    tmdbId = "";
                    tmdbId = jsonObject.getString("kinopoisk_id");
                    // A rating is kept only for a non-zero kinopoisk id, and a zero rating clears
                    // the id.
                    if(!tmdbId.isEmpty() && Float.valueOf(tmdbId)!=0f) ratingImdb = jsonObject.getString("rating_kinopoisk");
                    if (!ratingImdb.isEmpty()&&Float.valueOf(ratingImdb)==0f) tmdbId = "";
                } catch (Exception e) {
                    tmdbId = "";
                }
                releaseDate = jsonObject.getString("year");
                duration = jsonObject.getString("time");
                genre = jsonObject.getString("genres_str");
                director = jsonObject.getString("director");
                actors = jsonObject.getString("actors");
                // Reset per item, so an item without "series" gets no episodes instead of the
                // previous item's list.
                seriesIds = new String[0];
                seriesNumber = 0;
                try {

                    JSONArray jsonArraySeries = jsonObject.getJSONArray("series");
                    seriesNumber=jsonArraySeries.length();
                    seriesIds = new String[seriesNumber];
                    for (int j=0;j<seriesNumber;j++){
                        seriesIds[j] = jsonArraySeries.getString(j);
                    }

                } catch (Exception e) {

                }
                try {
                    protocol = jsonObject.getString("protocol");
                } catch (Exception e) {
                }

                try {
                    isSeries = jsonObject.getString("is_series");
                } catch (Exception e) {
                    isSeries = null;
                }
                try {
                    dateAdded = jsonObject.getString("week_and_more");
                } catch (Exception e) {
                    dateAdded = jsonObject.getString("added");
                }
                information = jsonObject.getString("description");
                if (information.equalsIgnoreCase("N/A")) information = "No Information";
                try {
                    screenshotUri = Xtv.redirectAddress + jsonObject.getString("screenshot_uri");
                } catch (Exception e) {
                    screenshotUri = "";
                }
                int lock = 0;
                try {
                    lock = jsonObject.getInt("lock");
                } catch (Exception e) {
                }
                // Items flagged lock 1 are skipped only while the first group, index 0, is
                // selected.
                if (lock ==1 && sIndex == 0) continue;

                releaseDate = releaseDate + " " + genre;
                data.add(new vodItem(programName, null, protocol, null, screenshotUri, isSeries, id,
                        cmd, seriesIds, seriesNumber, "", "", false, "", ratingImdb, tmdbId, releaseDate, "", director, actors, duration,
                        information, false, false, jsonObject.toString(), 0, 0, 0, "", "", false, "", "", 0, 0L, 0));
            }

            vodGroup group = getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, list);
            if (pageIndex == 1) group.item.clear();

            group.item.addAll(data);
            data.clear();
            handler.sendEmptyMessage(UPDATE_NOTIFY_DATA);

            // Guards the division below; a page size of 0 returns 0 pages.
            if (maxPageItems == 0) {
                return 0;
            }
            pageCount = totalItems / maxPageItems;

            if ((totalItems % maxPageItems) != 0) {
                pageCount++;
            }
        } catch (Exception e) {
        }

        return pageCount;
    }

    /**
     * Parses a portal page in the js format for types 7 and 8 and returns the page count from
     * total_items and max_page_items; page 1 replaces the group, later pages append.
     */
    private int addPageXVod(List<vodGroup> list, String result, int pageIndex) {
        JSONObject jsonObjectAll;
        JSONObject jsonObject;
        JSONArray jsonArray;
        List<vodItem> data = new ArrayList<vodItem>();
        int pageCount = 0;

        String id;
        String cmd = "";

        try {
            jsonObjectAll = new JSONObject(result);
            jsonObject = jsonObjectAll.getJSONObject("js");
            totalItems = jsonObject.getInt("total_items");
            maxPageItems = jsonObject.getInt("max_page_items");
            jsonArray = jsonObject.getJSONArray("data");
            String protocol = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                id = jsonObject.getString("id");
                cmd = jsonObject.getString("cmd");
                programName = jsonObject.getString("name");

                ratingImdb = jsonObject.getString("rating_kinopoisk");
                if (ratingImdb.equalsIgnoreCase("N/A"))
                    ratingImdb = "";
                releaseDate = jsonObject.getString("year");
                duration = jsonObject.getString("time");
                genre = jsonObject.getString("genres_str");
                director = jsonObject.getString("director");
                actors = jsonObject.getString("actors");
                boolean adult = false;
                try {
                    protocol = jsonObject.getString("protocol");
                } catch (Exception e) {
                }
                try {
                    tmdbId = jsonObject.getString("tmdb_id");
                } catch (Exception e) {
                    tmdbId = "";
                }
                try {
                    // censored "1" marks the item adult.
                    adult = jsonObject.getString("censored").equals("1");
                } catch (Exception e) {
                    adult = false;
                }
                boolean catLock = false;
                try {
                    boolean catLock1 = jsonObject.getString("category_id").equals(lockedGroupId);
                    boolean catLock2 = lockedGroupId2.contains(jsonObject.getString("category_id"));
                    catLock = catLock1 || catLock2;
                } catch (Exception e) {
                }
                // An item counts as adult when "censored" is "1" or its category matches a locked
                // group id. A null locked id never matches, because equals(null) is false.
                adult |= catLock;
                try {
                    dateAdded = jsonObject.getString("week_and_more");
                } catch (Exception e) {
                    dateAdded = jsonObject.getString("added");
                }

                information = jsonObject.getString("description");
                if (information.equalsIgnoreCase("N/A")) information = "No Information";
                try {
                    screenshotUri = jsonObject.getString("screenshot_uri");
                } catch (Exception e) {
                    screenshotUri = "";
                }


                releaseDate = releaseDate + " " + genre;
                data.add(new vodItem(programName, null, protocol, null, screenshotUri, null, id,
                        cmd, null, seriesNumber, "", "", false, "", ratingImdb, tmdbId, releaseDate, "", director, actors, duration,
                        information, false, adult, jsonObject.toString(), 0, 0, 0, "", "", false, "", "", 0, 0L, 0));
            }

            vodGroup group = getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, list);
            // Page 1 replaces the group's items, later pages are appended to them.
            if (pageIndex == 1) group.item.clear();

            group.item.addAll(data);
            data.clear();
            handler.sendEmptyMessage(UPDATE_NOTIFY_DATA);

            if (maxPageItems == 0) {
                return 0;
            }
            pageCount = totalItems / maxPageItems;

            if ((totalItems % maxPageItems) != 0) {
                pageCount++;
            }
        } catch (Exception e) {
        }

        return pageCount;
    }

    /**
     * Requests get_vod_info for one stream id with the account's credentials; returns an empty
     * string on failure.
     */
    private String getInfoData(int id) {
        String result = "";
        String url;
        try {
            url = Xtv.UrlAddress + "username=" + Xtv.userName + "&password=" + Xtv.userPsd + "&action=get_vod_info&vod_id=" + id;
            result = MenuMainActivity.app.netFun(url, Xtv.UserAgent, Xtv.XUserAgent, "", Xtv.Cookie, "");
            return result;
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Formats epoch milliseconds with the device's default time zone and locale, for example 0 ms
     * with format yyyy-MM-dd gives "1970-01-01" in a UTC zone.
     */
    private String getDateToString(long time, String format) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat(format);
        return sf.format(d);
    }

    /**
     * Builds a get_ordered_list query for movies with page, category, sort, hd and the letter,
     * genre, year and search filters; values go into the URL as given. Returns an empty string on
     * failure, which the typeVod 7 loop retries.
     */
    private String downLoadPageData(String categoryId, int pageIndex, int hd, String abc, String genre, String years, String sortBy, String search) {
        String result = "";
        String url;
        try {
            url = Xtv.UrlAddress + "type=vod&action=get_ordered_list&movie_id=0&season_id=0&episode_id=0&category=" + categoryId + "&sortby="
                    + sortBy + "&fav=0&hd=" + hd + "&not_ended=0&p=" + pageIndex + "&JsHttpRequest=1-xml&abc=" + abc + "&genre=" + genre + "&years=" + years + "&search=" + search;
            result = MenuMainActivity.app.netFun(url, Xtv.UserAgent, Xtv.XUserAgent, Xtv.Authorization, Xtv.Cookie, "");

        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Same query as downLoadPageData with type=series.
     */
    private String downLoadDataXTv(String categoryId, int pageIndex, int hd, String abc, String genre, String years, String sortBy, String search) {
        String result = "";
        String url;
        try {
            url = Xtv.UrlAddress + "type=series&action=get_ordered_list&movie_id=0&season_id=0&episode_id=0&category=" + categoryId + "&sortby="
                    + sortBy + "&fav=0&hd=" + hd + "&not_ended=0&p=" + pageIndex + "&JsHttpRequest=1-xml&abc=" + abc + "&genre=" + genre + "&years=" + years + "&search=" + search;

            result = MenuMainActivity.app.netFun(url, Xtv.UserAgent, Xtv.XUserAgent, Xtv.Authorization, Xtv.Cookie, "");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Streams one category list for action into filePath through download. A category of "*"
     * becomes empty, which asks for all categories. The returned string stays empty; callers read
     * the file instead.
     */
    private String downLoadDataXTvPsdNew(String action, String categoryId, String filePath) {
        String result = "";
        String url;
        String params = "";
        try {
            Log.e("load ",  "start down");
            if (categoryId.equals("*")) {
                categoryId = "";
            }
            url = Xtv.UrlAddress + "username=" + Xtv.userName + "&password=" + Xtv.userPsd + "&action=" + action + "&category_id=" + categoryId;
            download(url, filePath, Xtv.UserAgent, Xtv.XUserAgent, "", Xtv.Cookie, params);
            Log.e("load ",  "down end");
        } catch (Exception e) {
            try {
                throw new RuntimeException(e);
            } catch (Exception ex) {

            }
        }

        return result;
    }

    /**
     * Downloads a URL into a file. Headers are added only when non-empty and redirects are
     * followed. Only a 200 response writes the file; other codes leave it untouched. Network and
     * file errors are thrown to the caller.
     */
    public void download(String strUrl, String path, String UA, String XUA, String Auth, String Cookie, String Encoding) throws Exception {
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        RandomAccessFile FOut = null;
        URL url = new URL(strUrl);
        conn = (HttpURLConnection) url.openConnection();
        conn.setInstanceFollowRedirects(true);

        if (!TextUtils.isEmpty(UA)) {
            conn.setRequestProperty("User-Agent", UA);
        }

        if (!TextUtils.isEmpty(XUA)) {
            conn.setRequestProperty("X-User-Agent", XUA);
        }

        if (!TextUtils.isEmpty(Auth)) {
            conn.setRequestProperty("Authorization", Auth);
        }

        if (!TextUtils.isEmpty(Cookie)) {
            conn.setRequestProperty("Cookie", Cookie);
        }

        if (!TextUtils.isEmpty(Encoding)) {
            conn.setRequestProperty("Accept-Encoding", Encoding);
        }

        conn.setRequestProperty("Accept", "*/*");
        conn.connect();
        if (conn.getResponseCode() == 200) { // 服务器返回的状态码 200表示连接成功
            // Opens the file for writing and truncates it to 0, so a shorter new body does not
            // leave old bytes at the end.
            FOut = new RandomAccessFile(path, "rw");
            FOut.setLength(0);
            inputStream = conn.getInputStream();
            byte[] buffer = new byte[1024];
            int length = 0;
            //循环讀取
            while (!isCancelLoadingGroupX) {
                if ((length = inputStream.read(buffer)) == -1) {
                    break;
                }
                FOut.write(buffer, 0, length);
            }
            FOut.close();
            if (inputStream != null) {
                inputStream.close();
            }
        }
        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * Streams the category file with fastjson's JSONReader one key at a time instead of building
     * the whole array in memory, and then replaces the selected group's items. Returns false when
     * cancelled part way, leaving the group unchanged, and true otherwise, even after a parse
     * error, with whatever items were read.
     */
    public boolean readDataUseFastJsonVodPsd(List<vodGroup> listVGp, String filePath){
        List<vodItem> listVI = new ArrayList<>();
        String strNullString = "";
        String listName = null;
        Uri listUri = null;
        String strListStreamType = strNullString;
        String strListIcon = strNullString;
        String strListRating = strNullString;
        String strListAdd = strNullString;
        String strListContainer = strNullString;

        // Declared outside the loops, so a key missing from one object keeps the previous object's
        // value; only listCategory is reset per object.
        int listNum = 0;
        int listStreamId = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try (FileReader file = new FileReader(filePath)) {
            JSONReader reader = new JSONReader(file);
            reader.startArray();
            while(reader.hasNext()) {
                reader.startObject();
                int listCategory = 0;
                while (reader.hasNext()) {
                    // Each key has its own try, so a bad value skips only that key.
                    try {
                        String strKey = reader.readString();
                        if (strKey.equals("num")) {
                            listNum = reader.readInteger();
                        }else if(strKey.equals("name")) {
                            listName = reader.readString();
                        }else if(strKey.equals("stream_type")) {
                            strListStreamType = reader.readString();
                        }else if(strKey.equals("stream_id")) {
                            listStreamId = reader.readInteger();
                        }else if(strKey.equals("stream_icon")) {
                            strListIcon = reader.readString();
                        }else if(strKey.equals("rating")) {
                            // readObject accepts a number or a string rating; either is turned
                            // into text.
                            strListRating = reader.readObject().toString();
                            if(strListRating.equalsIgnoreCase("N/A"))
                                strListRating = strNullString;
                        }else if(strKey.equals("added")) {
                            // "added" is in seconds.
                            long listAdd = reader.readLong() * 1000;
                            try{
                                strListAdd= sdf.format(new Date(listAdd));
                            }catch (Exception e) {
                            }
                        }else if(strKey.equals("container_extension")) {
                            strListContainer = reader.readString();
                            //Vod
                            try{
                                // The link is built when container_extension is read, so stream_id
                                // must come earlier in the same object or the previous object's id
                                // is used.
                                listUri = Uri.parse(Xtv.redirectAddress + "/movie/"
                                        + Xtv.userName + "/" + Xtv.userPsd + "/"
                                        + listStreamId + "." + strListContainer);
                            }catch (Exception e){
                            }
                        }else if(strKey.equals("category_id")) {
                            listCategory = reader.readInteger();
                        }else {
                            // Values of keys not listed here are read and dropped so the reader
                            // moves to the next key.
                            reader.readObject().toString();
                        }
                    } catch (Exception e) {
                    }
                }
                reader.endObject();
                //Vod
                vodItem item = new vodItem(listName,
                        listUri,
                        "",
                        "",
                        strListIcon,
                        null,
                        strNullString,
                        strNullString,
                        null,
                        0,
                        strNullString,
                        strNullString,
                        false,
                        strNullString,
                        strListRating,
                        strNullString,
                        strListAdd,
                        strNullString,
                        strNullString,
                        strNullString,
                        strNullString,
                        strNullString,
                        false,
                        false,
                        strNullString,
                        listNum,
                        listStreamId,
                        listCategory,
                        strListStreamType,
                        strListContainer,
                        false,
                        strNullString,
                        strNullString,
                        0,
                        0L,
                        0);
                listVI.add(item);

                // Checked after each object, so a cancel stops within one entry.
                if(isCancelLoadingGroupX) {
                    Log.e("load", listNum + "  break");
                    return false;
                }
            }
            reader.endArray();
            Log.e("load ", listNum+listName);

        }catch (Exception e){
            Log.e("load", listNum + "  message error0  : " + e);
        }

        try{
            vodGroup vGplistTable = getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, listVGp);
            vGplistTable.item.clear();
            vGplistTable.item.addAll(listVI);
            listVI.clear();
        }catch (Exception e) {
            Log.e("load", listNum + "  message error1  : " + e);
        }
        return true;
    }

    //TV
    public boolean readDataUseFastJsonVodPsdTv(List<vodGroup> listVGp, String filePath){
        // Series version of readDataUseFastJsonVodPsd: same streaming, cancel and return rules,
        // with series keys such as series_id, cover and plot.
        List<vodItem> listVI = new ArrayList<>();
        String strNullString = "";
        String listName = null;
        String protocol = null;
        String rating = strNullString;
        String seasonCover = strNullString;
        String series_id = strNullString;
        String seasonAirDate = strNullString;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try (FileReader file = new FileReader(filePath)) {

            JSONReader reader = new JSONReader(file);
            reader.startArray();
            while(reader.hasNext()) {
                // releaseDate and actors are reset per object; the other values carry over from
                // the previous object when a key is missing.
                releaseDate = strNullString;
                actors = strNullString;
                reader.startObject();
                while (reader.hasNext()) {
                    try {
                        String strKey = reader.readString();
                        if (strKey.equals("name")) {
                            listName = reader.readString();
                        }else if (strKey.equals("series_id")) {
                            series_id = reader.readString();
                        }else if (strKey.equals("cover")) {
                            seasonCover = reader.readString();
                        }else if (strKey.equals("plot")) {
                            information = reader.readString();
                        }else if (strKey.equals("director")) {
                            director = reader.readString();
                        }else if (strKey.equals("genre")) {
                            genre = reader.readString();
                        }else if (strKey.equals("releaseDate")) {
                            releaseDate = reader.readString();
                        }else if (strKey.equals("last_modified")) {
                            // last_modified is in seconds and becomes the item's yyyy-MM-dd date.
                            long lastTime = reader.readLong() * 1000;
                            seasonAirDate = sdf.format(new Date(lastTime));
                        }else if (strKey.equals("episode_run_time")) {
                            duration = reader.readString();
                        }else if (strKey.equals("cast")) {
                            actors = reader.readString();
                        }else if (strKey.equals("protocol")) {
                            protocol = reader.readString();
                        }else if(strKey.equals("rating")) {
                            rating = reader.readObject().toString();
                        }else {
                            reader.readObject().toString();
                        }
                    } catch (Exception e) {
                    }
                }
                reader.endObject();

                if(rating.equalsIgnoreCase("N/A")) {
                    rating = strNullString;
                }
                if ("N/A".equalsIgnoreCase(information)) {
                    information = "No Information";
                }

                // Year and genre share one display line.
                releaseDate = releaseDate + " " + genre;

                vodItem item = new vodItem(listName,
                        null,
                        protocol,
                        null,
                        seasonCover,
                        null,
                        series_id,
                        null,
                        null,
                        seriesNumber,
                        strNullString,
                        strNullString,
                        false,
                        strNullString,
                        rating,
                        strNullString,
                        releaseDate,
                        seasonAirDate,
                        director,
                        actors,
                        duration,
                        information,
                        false,
                        false,
                        strNullString,
                        0,
                        0,
                        0,
                        strNullString,
                        strNullString,
                        false,
                        strNullString,
                        strNullString,
                        0,
                        0L,
                        0);
                listVI.add(item);

                if(isCancelLoadingGroupX) {
                    Log.e("load", "  break");
                    return false;
                }
            }
            reader.endArray();
            Log.e("load ", listName);

        }catch (Exception e){
            Log.e("load", "  message error0  : " + e);
        }

        try{
            vodGroup vGplistTable = getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, listVGp);
            vGplistTable.item.clear();
            vGplistTable.item.addAll(listVI);
            listVI.clear();
        }catch (Exception e) {
            Log.e("load", "  message error1  : " + e);
        }
        return true;
    }

    //Xtv
    private String getSeasonPageDataXTv(String vgID, String series_id) {
        // Fetches every page of a series' episode list and merges them. Page 1 is loaded and
        // parsed, pages 2 up to the page count are fetched, and their "data" entries are appended
        // to page 1's array, which is returned as text. On any failure the last raw response is
        // returned instead.
        String seriesData = "";
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(Xtv.UrlAddress).append("action=get_ordered_list&type=series&movie_id=");
            sb.append(series_id);
            sb.append("&season_id=");
            sb.append(0);
            sb.append("&episode_id=");
            sb.append(0);
            sb.append("&row=");
            sb.append(0);
            sb.append("&category=");
            sb.append(vgID);
            sb.append("&sortby=");
            sb.append("added");
            sb.append("&fav=");
            sb.append(0);
            sb.append("&hd=");
            sb.append(0);
            sb.append("&not_ended=");
            sb.append(0);
            sb.append("&p=");
            sb.append(1);
            sb.append("&JsHttpRequest=1-xml");
            String seasonWatchUrlModify = sb.toString();
            seriesData = MenuMainActivity.app.netFun(seasonWatchUrlModify, Xtv.UserAgent, Xtv.XUserAgent, Xtv.Authorization, Xtv.Cookie, "");
            JSONObject result = new JSONObject(seriesData);
            JSONObject jsonObject = result.getJSONObject("js");
            int totalItems = jsonObject.getInt("total_items");
            int maxPageItems = jsonObject.getInt("max_page_items");
            JSONArray seasonData = jsonObject.getJSONArray("data");
            int totalPage = 0;
            // For example 45 items at 14 per page give 4 pages, so the loop fetches pages 2, 3 and
            // 4.
            if (totalItems != 0 && maxPageItems != 0) {
                totalPage = totalItems / maxPageItems;
                if (totalItems % maxPageItems != 0) {
                    totalPage++;
                }
            }
            int num = 1;
            while (true) {
                if (num >= totalPage) {
                    break;
                }
                num++;
                String seasonWatchUrlModify2 = Xtv.UrlAddress + "action=get_ordered_list&type=series&movie_id=" + series_id + "&season_id=0&episode_id=0&row=0&category=" + vgID + "&sortby=added&fav=0&hd=0&not_ended=0" + "&p=" + num + "&JsHttpRequest=1-xml";
                seriesData = MenuMainActivity.app.netFun(seasonWatchUrlModify2, Xtv.UserAgent, Xtv.XUserAgent, Xtv.Authorization, Xtv.Cookie, "");
                JSONObject json2 = new JSONObject(seriesData);
                JSONObject jsonObject2 = json2.getJSONObject("js");
                JSONArray epGpTemp = jsonObject2.getJSONArray("data");
                int rangeE = epGpTemp.length();

                for (int j = 0; j < rangeE; j++) {
                    seasonData.put(epGpTemp.getJSONObject(j));
                }
            }
            // result still holds page 1's object, whose data array now includes the later pages.
            seriesData = result.toString();
        } catch (Exception e) {
        }
        return seriesData;
    }

    /**
     * Builds one item per entry of a merged episode page, with its series list, and appends them
     * to the group named after the selected category inside vgList. Always returns 0.
     */
    private int addSeasonPageListXTv(List<vodGroup> vgList, String result) {
        List<vodItem> vodItemList = new ArrayList<vodItem>();
        try {
            JSONObject json1 = new JSONObject(result);
            JSONObject jsonObject = json1.getJSONObject("js");
            totalItems = jsonObject.getInt("total_items");
            maxPageItems = jsonObject.getInt("max_page_items");
            jsonObject.getString("selected_item");
            jsonObject.getString("cur_page");
            JSONArray seriesData = jsonObject.getJSONArray("data");
            int range = seriesData.length();
            int recode = 0;
            // a missing protocol keeps the value of the previous item
            String protocol = null;

            for (int i = recode; i < range; i++) {
                JSONObject recodeE = seriesData.getJSONObject(i);
                String id = recodeE.getString("id");
                String cmd = recodeE.getString("cmd");
                programName = recodeE.getString("name");
                try {
                    // rating_imdb is preferred, then rating_kinopoisk, then empty.
                    ratingImdb = recodeE.getString("rating_imdb");
                } catch (Exception e) {
                    try{
                        ratingImdb = recodeE.getString("rating_kinopoisk");
                    }catch (JSONException e2) {
                        ratingImdb = "";
                    }
                }
                try{
                    tmdbId = recodeE.getString("tmdb_id");
                }catch (Exception e3) {
                    tmdbId = "";
                }
                if(ratingImdb.equalsIgnoreCase("N/A"))
                    ratingImdb = "";
                releaseDate = recodeE.getString("year");
                duration = recodeE.getString("time");
                genre = recodeE.getString("genres_str");
                director = recodeE.getString("director");
                actors = recodeE.getString("actors");
                try {
                    protocol = recodeE.getString("protocol");
                } catch (Exception e) {
                }
                // "series" is required here; an entry without it ends the whole parse.
                JSONArray recodeS = recodeE.getJSONArray("series");
                int rangeS = recodeS.length();
                String[] series = new String[rangeS];
                seriesNumber = rangeS;
                for (int is = 0; is < rangeS; is++) {
                    series[is] = recodeS.getString(is);
                }
                try {
                    dateAdded = recodeE.getString("week_and_more");
                } catch (Exception e) {
                    dateAdded = recodeE.getString("added");
                }
                information = recodeE.getString("description");
                if (information.equalsIgnoreCase("N/A")) {
                    information = "No Information";
                }
                screenshotUri = recodeE.getString("screenshot_uri");

                vodItem item = new vodItem(programName,
                        null,
                        protocol,
                        null,
                        screenshotUri,
                        null,
                        id,
                        cmd,
                        series,
                        rangeS,
                        "",
                        "",
                        true,
                        "",
                        ratingImdb,
                        tmdbId,
                        dateAdded,
                        "",
                        director,
                        actors,
                        duration,
                        "",
                        false,
                        false,
                        recodeE.toString(),
                        0,
                        0,
                        0,
                        "",
                        "",
                        false,
                        "",
                        "",
                        0,
                        0L,
                        0);
                vodItemList.add(item);
            }
            vodGroup vGp = getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, vgList);
            vGp.item.addAll(vodItemList);
            vodItemList.clear();
        } catch (Exception e) {
        }
        return 0;
    }

    //XtvPsd and each season of TV
    private String getSeasonPageDataXTvPsd(String series_id) {
        // Requests get_series_info for one series id with the account's credentials; empty on
        // failure.
        String seriesData = "";
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(Xtv.UrlAddress);
            sb.append("username=");
            sb.append(Xtv.userName);
            sb.append("&password=");
            sb.append(Xtv.userPsd);
            sb.append("&action=get_series_info&series_id=");
            sb.append(series_id);
            String seasonWatchUrlModify = sb.toString();
            seriesData = MenuMainActivity.app.netFun(seasonWatchUrlModify, Xtv.UserAgent, Xtv.XUserAgent, "", Xtv.Cookie, "");
        } catch (Exception e) {
        }
        return seriesData;
    }

    //each tv series season
    private void addSeasonPageListXTvPsd(List<vodGroup> vgList, String result) {
        // Builds season items from a get_series_info response. The info block supplies
        // backdropPath and tmdbId; then either one item per entry of "seasons", or, when that is
        // missing or empty, one item per key of the "episodes" object.
        List<vodItem> vodItemList = new ArrayList<vodItem>();
        try {
            JSONObject json1;
            // Cleared first so values from the previous series are not passed to the player.
            backdropPath = "";
            tmdbId = "";
            json1 = new JSONObject(result);
            try{
                String episode_info = json1.getString("info");
                JSONObject jsonObject = new JSONObject(episode_info);
                try {
                    JSONArray backdrop_path = jsonObject.getJSONArray("backdrop_path");
                    backdropPath = backdrop_path.getString(0);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                try{
                    tmdbId = jsonObject.getString("tmdb");
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }catch (Exception e) {

            }

            JSONArray seasonData = null;
            try{
                seasonData = json1.getJSONArray("seasons");
            }catch (Exception e) {

            }

            if (seasonData != null && seasonData.length() > 0) {
                int range = seasonData.length();
                int recode = 0;
                String rId = null;
                for (int i = recode; i < range; i++) {
                    JSONObject recodeE = seasonData.getJSONObject(i);
                    releaseDate = recodeE.getString("air_date");
                    // Episode numbers are generated 1 to episode_count, for example a count of 3
                    // gives ["1","2","3"].
                    seriesNumber = recodeE.getInt("episode_count");
                    try{
                        rId = recodeE.getString("id");
                    }catch (Exception e){

                    }
                    programName = recodeE.getString("name");
                    information = recodeE.getString("overview");
                    if (information.equalsIgnoreCase("N/A")) {
                        information = "No Information";
                    }
                    screenshotUri = recodeE.getString("cover");

                    ratingImdb = "";
                    if(ratingImdb.equalsIgnoreCase("N/A"))
                        ratingImdb = "";

                    String[] series = new String[seriesNumber];

                    for (int is = 0; is < seriesNumber; is++) {
                        series[is] = String.valueOf(is+1);
                    }

                    vodItem r = new vodItem(programName,
                            null,
                            "",
                            null,
                            screenshotUri,
                            null,
                            rId,
                            "",
                            series,
                            seriesNumber,
                            "",
                            "",
                            true,
                            "",
                            ratingImdb,
                            tmdbId,
                            releaseDate,
                            "",
                            "",
                            "",
                            duration,
                            "",
                            false,
                            false,
                            recodeE.toString(),
                            0,
                            0,
                            0,
                            "",
                            "",
                            false,
                            "",
                            "",
                            0,
                            0L,
                            0);
                    vodItemList.add(r);
                }
            }else{
                // Without a seasons list, each key of "episodes" becomes a season, and that key's
                // array length is its episode count.
                String episode_data = json1.getString("episodes");
                String episode_info = json1.getString("info");
                JSONObject jsonObject = new JSONObject(episode_info);
                programName = jsonObject.getString("name");
                screenshotUri = jsonObject.getString("cover");
                information = jsonObject.getString("plot");
                dateAdded = jsonObject.getString("releaseDate");
                ratingImdb = jsonObject.getString("rating");
                JSONObject seriesData = new JSONObject(episode_data);
                Iterator<String> it = seriesData.keys();
                while (it.hasNext()){
                    String seasonRank = it.next();
                    JSONArray  epsodeData = seriesData.getJSONArray(seasonRank);
                    int range = epsodeData.length();
                    seriesNumber = range;
                    String[] series = new String[seriesNumber];

                    for (int is = 0; is < seriesNumber; is++) {
                        series[is] = String.valueOf(is+1);
                    }

                    vodItem r = new vodItem(programName,
                            null,
                            "",
                            null,
                            screenshotUri,
                            null,
                            null,
                            "",
                            series,
                            seriesNumber,
                            "",
                            "",
                            true,
                            "",
                            ratingImdb,
                            tmdbId,
                            dateAdded,
                            "",
                            "",
                            "",
                            duration,
                            "",
                            false,
                            false,
                            epsodeData.toString(),
                            0,
                            0,
                            0,
                            "",
                            "",
                            false,
                            "",
                            "",
                            0,
                            0L,
                            0);
                    vodItemList.add(r);
                }
            }

            vodGroup vGp = getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, vgList);
            vGp.item.addAll(vodItemList);
            vodItemList.clear();
        } catch (Exception e) {
        }
    }

    private String getSeasonPageDataS(String category, String series_id, String search) {
        // Fetches page 1 of the entries under one movie id in a category, with an optional search
        // term.
        String seriesData = "";
        try {
            String seasonWatchUrlModify1 = Xtv.UrlAddress +
                    "action=get_ordered_list&type=vod&movie_id="+series_id+"&season_id=0&episode_id=0&category=" +
                    category+"&fav=0&sortby=added&hd=0&not_ended=0&p=1&JsHttpRequest=1-xml&abc=&genre="+
                    "&years="+"&search=" + search;
            seriesData = MenuMainActivity.app.netFun(seasonWatchUrlModify1, Xtv.UserAgent, Xtv.XUserAgent, Xtv.Authorization, Xtv.Cookie, "");
        } catch (Exception e) {
        }
        return seriesData;
    }

    /**
     * Builds one item per row of the js/data response and appends them to the selected category's
     * group in groups. Returns 0 in every case, including when total_items is 0 or below, which
     * leaves groups unchanged.
     */
    private int addSeasonPageListS(List<vodGroup> groups, String httpResponse) {
        List<vodItem> currentFilmList;
        currentFilmList=new ArrayList<>();
        currentFilmList.clear();
        String[] seriesList = new String[0];

        try {
            JSONObject root = new JSONObject(httpResponse);
            JSONObject js = root.getJSONObject("js");
            totalItems = js.getInt("total_items");
            maxPageItems = js.getInt("max_page_items");
            js.getString("selected_item");
            js.getString("cur_page");
            if (totalItems <= 0) return 0;
            JSONArray itemList = js.getJSONArray("data");
            String itemId = null;
            String videoId = null;
            Uri viewingLink = null;
            String cmd = null;
            boolean isSeasonBoolean = false;
            String tmpLinkType = "";

            for (int i = 0; i < itemList.length(); i++) {

                JSONObject row = itemList.getJSONObject(i);
                itemId = row.getString("id");
                programName = row.getString("name");
                // optional fields keep the previous item's value when missing; video_id, url
                // and cmd are null then
                try {
                    // video_id, the series list, url, cmd and is_season fall back to empty values
                    // per row; date_add and tmp_link_type keep the previous row's value when
                    // missing.
                    videoId = row.getString("video_id");
                } catch (Exception e) {
                    videoId = null;
                }
                try {
                    JSONArray series = row.getJSONArray("series");
                    seriesNumber = series.length();
                    seriesList = new String[seriesNumber];
                    for (int g = 0; g < seriesNumber; g++) {
                        seriesList[g] = series.getString(g);
                    }
                } catch (Exception e) {
                    seriesNumber = 0;
                }

                try {
                    String tmp = row.getString("url");
                    // An empty url or a missing key clears viewingLink.
                    if (!tmp.isEmpty()) viewingLink = Uri.parse(tmp);
                    else viewingLink = null;
                } catch (Exception e) {
                    viewingLink = null;
                }
                try {
                    cmd = row.getString("cmd");
                } catch (Exception e) {
                    cmd = null;
                }
                try {
                    // Like video_id, url and cmd, is_season falls back instead of carrying over
                    // the previous row's value.
                    isSeasonBoolean = row.getBoolean("is_season");
                } catch (Exception e) {
                    isSeasonBoolean = false;
                }
                try {
                    dateAdded = row.getString("date_add");
                } catch (Exception e) {
                }
                try {
                    tmpLinkType = row.getString("tmp_link_type");
                } catch (Exception e) {
                }
                // Screenshot, rating and duration come from the shared fields, not from the row;
                // the callers overwrite the screenshot with the series cover afterwards.
                currentFilmList.add(new vodItem(programName,
                        viewingLink,
                        "",
                        null,
                        screenshotUri,
                        null,
                        videoId,
                        cmd,
                        seriesList,
                        seriesNumber,
                        itemId,
                        "",
                        isSeasonBoolean,
                        tmpLinkType,
                        ratingImdb,
                        "",
                        dateAdded,
                        "",
                        "",
                        "",
                        duration,
                        "",
                        false,
                        false,
                        row.toString(),
                        0,
                        0,
                        0,
                        "",
                        "",
                        false,
                        "","",0, 0L,0));

            }
            getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, groups).item.addAll(currentFilmList);
            currentFilmList.clear();
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    // Asks the portal to create a playable link for the given vod cmd.
    private Uri createTvLink(Uri uri)
    {
        String response;
        // The cmd is encoded as one query value.
        String url = Xtv.UrlAddress+"action=create_link&type=vod&cmd="+Uri.encode(uri.toString())+"&JsHttpRequest=1-xml";
        try {
            response=MenuMainActivity.app.netFun(url,Xtv.UserAgent,Xtv.XUserAgent,Xtv.Authorization,Xtv.Cookie,"");
            if (!TextUtils.isEmpty(response))
            {
                JSONObject root = new JSONObject(response);
                JSONObject js = root.getJSONObject("js");
                String cmd = js.getString("cmd");
                String http="http";
                int httpIndex=cmd.indexOf(http);
                if(httpIndex!=-1)
                {
                    return Uri.parse(cmd.substring(cmd.indexOf(http)));
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Finds a group by name and id, both compared with null-safe equality, or appends a new empty
     * one at the end, so callers always get a group they can fill.
     */
    private vodGroup getGroup(String name, String id, List<vodGroup> groups) {
        for (int i = 0; i < groups.size(); i++) {
            vodGroup group = groups.get(i);
            if ((Util.areEqual(name, group.name)) && (Util.areEqual(id, group.id))) {
                return group;
            }
        }
        vodGroup group = new vodGroup(name, id);
        groups.add(group);
        return group;
    }

    /**
     * Same lookup, but a new group is inserted at the given index; an existing group stays where
     * it is.
     */
    private vodGroup getGroupAddToPosition(String name, String id, List<vodGroup> groups, int postion) {
        for (int i = 0; i < groups.size(); i++) {
            vodGroup group = groups.get(i);
            if ((Util.areEqual(name, group.name)) && (Util.areEqual(id, group.id))) {
                return group;
            }
        }
        vodGroup group = new vodGroup(name, id);
        groups.add(postion, group);
        return group;
    }

    /**
     * Pin dialog for censored content, with the same digit handling as menuLockDialog, checked
     * against the adult pin. On a match it selects selGroup, sets adultFlag and posts the first
     * page when isGroupPsd is true or PLAYING_TV when false. The return value is adultFlag as it
     * was when the dialog opened; both callers ignore it.
     */
    private boolean channelLockDialog(String title, boolean isGroupPsd, int selGroup){
        Dialog dialog = new Dialog(this, R.style.CustomDialog1);
        View root = LayoutInflater.from(this).inflate(R.layout.pin_input_dialog, null);
        EditText CurrentPin = root.findViewById(R.id.pinEditText);
        TextView pinTitle = root.findViewById(R.id.pinTitle);
        LinearLayout layout = root.findViewById(R.id.pinLayoutView);
        pinTitle.setText(title);
        CurrentPin.setInputType(InputType.TYPE_NULL);
        TextView infos = root.findViewById(R.id.pinInfo);
        CurrentPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                infos.setText("");
            }
            @Override
            public void afterTextChanged(Editable s) {
                // background shows how many pin digits have been entered
                if (s.length() == 0) {
                    layout.setBackground(VodTvMainActivity.this.getDrawable(R.drawable.input_one));
                } else if (s.length() == 1) {
                    layout.setBackground(VodTvMainActivity.this.getDrawable(R.drawable.input_two));
                } else if (s.length() == 2) {
                    layout.setBackground(VodTvMainActivity.this.getDrawable(R.drawable.input_three));
                } else if (s.length() == 3) {
                    layout.setBackground(VodTvMainActivity.this.getDrawable(R.drawable.input_four));
                } else if (s.length() == 4) {
                    layout.setBackground(VodTvMainActivity.this.getDrawable(R.drawable.input_zero));
                    String enteredPin = CurrentPin.getText().toString();
                    CurrentPin.setText("");
                    try {
                        // Compared ignoring case with the stored adult pin.
                        if (enteredPin.equalsIgnoreCase(MenuMainActivity.app.readPinSp())) {
                            sIndex = selGroup;
                            adultFlag = true;
                            infos.setText(getString(R.string.info_successful));
                            if (dialog != null) dialog.dismiss();
                            if (isGroupPsd) {
                                handler.sendEmptyMessage(GET_FIRST_PAGE_DATA);
                            } else {
                                handler.sendEmptyMessage(PLAYING_TV);
                            }

                        } else {
                            adultFlag = false;
                            infos.setText(getString(R.string.info_pin_error));
                        }
                    } catch (Exception e) {
                        adultFlag = false;
                        if (dialog != null) dialog.dismiss();
                    }
                }
            }
        });
        dialog.setContentView(root);
        dialog.show();
        return adultFlag;
    }

    /**
     * Plain loading dialog for types other than 9 and 10; it replaces mDownloadDialog and has no
     * cancel key handling.
     */
    private void loadingDialog(String info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        View v = LayoutInflater.from(this).inflate(R.layout.tvloading, null);
        mDownloadDialog = builder.create();
        mDownloadDialog.show();
        mDownloadDialog.getWindow().setContentView(v);
    }

    /**
     * Asks before closing the whole app.
     */
    private void exitDialog(String info){
        Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
        View root = LayoutInflater.from(this).inflate(R.layout.exit_play_dialog, null);
        TextView Text = root.findViewById(R.id.displayTextView);
        Button exit_dialog_ok = root.findViewById(R.id.exit_dialog_ok);
        Button exit_dialog_cancle = root.findViewById(R.id.exit_dialog_cancle);
        Text.setText(info);
        exit_dialog_ok.setOnClickListener(v -> {
            if (dialog!=null) dialog.dismiss();
            MenuMainActivity.app.closeApp(true);
        });
        exit_dialog_cancle.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.setContentView(root);
        dialog.show();
    }

    /**
     * Single-button info dialog; OK returns to the category list.
     */
    private void infoDialogNew(String title,String info) {
        Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
        View root = LayoutInflater.from(this).inflate(R.layout.info_dialog_new, null);
        TextView Text = root.findViewById(R.id.displayNew);
        TextView titleText=root.findViewById(R.id.titleTextNew) ;
        Button info_dialog_ok_new = root.findViewById(R.id.info_dialog_ok_new);
        Text.setText(info);
        titleText.setText(title);
        info_dialog_ok_new.setOnClickListener(v -> {
            try {
                ProgramGroupSw(true);
            } catch (Exception e) {
            }
            if (dialog != null) dialog.dismiss();
        });
        dialog.setContentView(root);
        dialog.show();
    }

    /**
     * Letter dialog. The clicked position indexes both the label and value arrays, so list must be
     * searchFirstLetter itself for the two to match. A choice switches to filtered mode and
     * reloads page 1.
     */
    private void searchFirstLetterListDialog(Context context, String title, String[] list) {

        AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog1).create();
        dialog.show();
        View root = LayoutInflater.from(context).inflate(R.layout.search_condition_list, null);
        TextView titleText = root.findViewById(R.id.title);
        ListView listView = root.findViewById(R.id.list_dialog);

        titleText.setText(title);
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.sort_list_item, R.id.sort_list_item_tv, list));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            AbcButton.setText(getString(R.string.first_letter)+searchFirstLetter[position]);
            searchFirstLetterValue=searchFirstLetterValueArr[position];
            loadingPageState=isSearchConditionLoadingPage;
            handler.sendEmptyMessage(GET_FIRST_PAGE_DATA);

            if (dialog != null) dialog.dismiss();
        });




        dialog.getWindow().setContentView(root);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对 话框当前的参值
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        dialog.show();
    }

    /**
     * Genre dialog for non-stalker_v3 portals; same position rule as the letter dialog.
     */
    private void searchGenreListDialog(Context context, String title, String[] list) {

        AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog1).create();
        dialog.show();
        View root = LayoutInflater.from(context).inflate(R.layout.search_condition_list, null);
        TextView titleText = root.findViewById(R.id.title);
        ListView listView = root.findViewById(R.id.list_dialog);

        titleText.setText(title);
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.sort_list_item, R.id.sort_list_item_tv, list));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            GenreButton.setText(getString(R.string.genre)+searchGenre[position]);
            searchGenreValue=searchGenreValueArr[position];
            loadingPageState=isSearchConditionLoadingPage;
            handler.sendEmptyMessage(GET_FIRST_PAGE_DATA);

            if (dialog != null) dialog.dismiss();
        });

        dialog.getWindow().setContentView(root);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对 话框当前的参值
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.show();
    }

    /**
     * Year dialog; the choice reloads page 1 in filtered mode.
     */
    private void searchYearListDialog(Context context, String title, String[] list) {

        AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog1).create();
        dialog.show();

        View root = LayoutInflater.from(context).inflate(R.layout.search_condition_list, null);
        TextView titleText = root.findViewById(R.id.title);
        ListView listView = root.findViewById(R.id.list_dialog);

        titleText.setText(title);
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.sort_list_item, R.id.sort_list_item_tv, list));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            YearButton.setText(getString(R.string.year)+searchYear[position]);
            searchYearValue=searchYearValueArr[position];
            loadingPageState=isSearchConditionLoadingPage;
            handler.sendEmptyMessage(GET_FIRST_PAGE_DATA);
            if (dialog != null) dialog.dismiss();
        });

        dialog.getWindow().setContentView(root);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对 话框当前的参值
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.show();

    }

    /**
     * Sort dialog; the chosen value becomes the sortby parameter of the next filtered load.
     */
    private void searchSortedListDialog(Context context, String title, String[] list) {

        AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog1).create();
        dialog.show();
        View root = LayoutInflater.from(context).inflate(R.layout.search_condition_list, null);
        TextView titleText = root.findViewById(R.id.title);
        ListView listView=root.findViewById(R.id.list_dialog);
        titleText.setText(title);
        listView.setAdapter(new ArrayAdapter<String>(context,R.layout.sort_list_item,R.id.sort_list_item_tv, list));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            SortedButton.setText(getString(R.string.sorted)+searchSorted[position]);
            searchSortedValue=searchSortedValueArr[position];
            loadingPageState=isSearchConditionLoadingPage;
            handler.sendEmptyMessage(GET_FIRST_PAGE_DATA);
            if (dialog!=null)dialog.dismiss();
        });

        dialog.getWindow().setContentView(root);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对 话框当前的参值
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.show();
    }

    /**
     * stalker_v3 genre dialog; it also keeps the chosen name so downLoadDataV3 can drop the filter
     * for "All".
     */
    private void searchGenreListDialogV3(Context context, String title, String[] list) {

        AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog1).create();
        dialog.show();

        View root = LayoutInflater.from(context).inflate(R.layout.search_condition_list, null);
        TextView titleText = root.findViewById(R.id.title);
        ListView listView = root.findViewById(R.id.list_dialog);

        titleText.setText(title);
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.sort_list_item, R.id.sort_list_item_tv, list));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            searchGenreGroupName=searchGenre[position];
            searchGenreValue = searchGenreValueArr[position];
            GenreButton.setText(getString(R.string.genre)+searchGenreGroupName);
            loadingPageState= isSearchConditionLoadingPage;
            handler.sendEmptyMessage(GET_FIRST_PAGE_DATA);
            if(dialog!=null)dialog.dismiss();
        });

        dialog.getWindow().setContentView(root);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对 话框当前的参值
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.show();
    }

    /**
     * Rebuilds both shared menu lists for key sKey 0 to 5; any other key leaves the first list
     * empty, and the second list always gets the same four entries. The itemName strings must
     * match the switch labels in the two onMenuListGroupClick methods.
     */
    public void setMenuListData(int sKey) {
       Xtv.menuItemSelection = sKey;
       Xtv.menuListItems.clear();
       Xtv.menuListItems2.clear();

       if (sKey == 0) {
          Xtv.menuListItems.add(new Xtv.menuListItem("Recordings", getString(R.string.recordings),
                                                       R.drawable.records));
       } else if (sKey == 1) {
          Xtv.menuListItems.add(new Xtv.menuListItem("Live TV", getString(R.string.live), R.drawable.tv));
          Xtv.menuListItems.add(new Xtv.menuListItem("Refresh", getString(R.string.refresh),
                                                       R.drawable.refresh_icon));
          Xtv.menuListItems.add(new Xtv.menuListItem("Recordings", getString(R.string.recordings),
                                                       R.drawable.records));
          if (Xtv.tvType == 1) {
             Xtv.menuListItems.add(new Xtv.menuListItem("Schedule", getString(R.string.schedule),
                                                   R.drawable.schedule_icon));
          }
       } else if (sKey == 2) {
          Xtv.menuListItems.add(new Xtv.menuListItem("Live TV", getString(R.string.live), R.drawable.tv));
          Xtv.menuListItems.add(new Xtv.menuListItem("VOD", getString(R.string.vod), R.drawable.vod));
          Xtv.menuListItems.add(new Xtv.menuListItem("Radio", getString(R.string.radios),
                                                        R.drawable.radios));
          Xtv.menuListItems.add(new Xtv.menuListItem("Refresh", getString(R.string.refresh),
                                                       R.drawable.refresh_icon));
          Xtv.menuListItems.add(new Xtv.menuListItem("Recordings", getString(R.string.recordings),
                                                       R.drawable.records));
          if (Xtv.tvType == 1 || Xtv.tvType == 0) {
             Xtv.menuListItems.add(new Xtv.menuListItem("Schedule", getString(R.string.schedule),
                                                   R.drawable.schedule_icon));
          }
       } else if (sKey == 3) {
          Xtv.menuListItems.add(new Xtv.menuListItem("Live TV", getString(R.string.live), R.drawable.tv));
          Xtv.menuListItems.add(new Xtv.menuListItem("VOD", getString(R.string.vod), R.drawable.vod));
          Xtv.menuListItems.add(new Xtv.menuListItem("TV Series", getString(R.string.series),
                                                    R.drawable.tvseries));
          Xtv.menuListItems.add(new Xtv.menuListItem("Radio", getString(R.string.radios),
                                                        R.drawable.radios));
          Xtv.menuListItems.add(new Xtv.menuListItem("Refresh", getString(R.string.refresh),
                                                       R.drawable.refresh_icon));
          Xtv.menuListItems.add(new Xtv.menuListItem("Recordings", getString(R.string.recordings),
                                                       R.drawable.records));
          if (Xtv.tvType == 1 || Xtv.tvType == 0) {
             Xtv.menuListItems.add(new Xtv.menuListItem("Schedule", getString(R.string.schedule),
                                                   R.drawable.schedule_icon));
          }
       } else if (sKey == 4) {
          Xtv.menuListItems.add(new Xtv.menuListItem("Live TV", getString(R.string.live), R.drawable.tv));
          Xtv.menuListItems.add(new Xtv.menuListItem("VOD", getString(R.string.vod), R.drawable.vod));
          Xtv.menuListItems.add(new Xtv.menuListItem("Refresh", getString(R.string.refresh),
                                                       R.drawable.refresh_icon));
          Xtv.menuListItems.add(new Xtv.menuListItem("Recordings", getString(R.string.recordings),
                                                       R.drawable.records));
          if (Xtv.tvType == 1) {
             Xtv.menuListItems.add(new Xtv.menuListItem("Schedule", getString(R.string.schedule),
                                                   R.drawable.schedule_icon));
          }
       } else if (sKey == 5) {
          Xtv.menuListItems.add(new Xtv.menuListItem("Live TV", getString(R.string.live), R.drawable.tv));
          Xtv.menuListItems.add(new Xtv.menuListItem("VOD", getString(R.string.vod), R.drawable.vod));
          Xtv.menuListItems.add(new Xtv.menuListItem("TV Series", getString(R.string.series),
                                                    R.drawable.tvseries));
          Xtv.menuListItems.add(new Xtv.menuListItem("Refresh", getString(R.string.refresh),
                                                       R.drawable.refresh_icon));
          Xtv.menuListItems.add(new Xtv.menuListItem("Recordings", getString(R.string.recordings),
                                                       R.drawable.records));
          if (Xtv.tvType == 1) {
             Xtv.menuListItems.add(new Xtv.menuListItem("Schedule", getString(R.string.schedule),
                                                   R.drawable.schedule_icon));

          }
       }
       Xtv.menuListItems2.add(new Xtv.menuListItem("Connections", getString(R.string.connections),
                                                    R.drawable.connects));
       Xtv.menuListItems2.add(new Xtv.menuListItem("Settings", getString(R.string.set),
                                                    R.drawable.settings));
       Xtv.menuListItems2.add(new Xtv.menuListItem("About", getString(R.string.about),
                                                    R.drawable.about));
       Xtv.menuListItems2.add(new Xtv.menuListItem("Exit", getString(R.string.Exit),
                                                    R.drawable.exits));
    }
    /**
     * Full-screen loading dialog for types 9 and 10. Its back key sets isCancelLoadingGroupX,
     * which stops the download and the file reader, and closes the dialog.
     */
    private void loginLoadingDialog(String msg) {
       isLoadingDialogDisplayX = true;
       AlertDialog.Builder localBuilder = new AlertDialog.Builder(this, R.style.CustomDialog1);
       View xlandView = LayoutInflater.from(this).inflate(R.layout.xdream_loading, null);
       TextView dialog_text = xlandView.findViewById(R.id.text);
       mDownloadDialog = localBuilder.create();
       mDownloadDialog.show();
       mDownloadDialog.getWindow().setContentView(xlandView);
       dialog_text.setTypeface(Typeface.createFromAsset(getAssets(), Xtv.RobotoLightPath));
       dialog_text.setText(msg);
       // Returning true consumes back here, so dispatchKeyEvent does not also open the exit
       // dialog.
       mDownloadDialog.setOnKeyListener((DialogInterface dialog, int keyCode, KeyEvent event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                   isCancelLoadingGroupX = true;
                   if (mDownloadDialog != null) mDownloadDialog.dismiss();
                   return true;
                }
				return false;
             });

       WindowManager.LayoutParams param = mDownloadDialog.getWindow().getAttributes();
       param.width = WindowManager.LayoutParams.MATCH_PARENT;
       param.height = WindowManager.LayoutParams.MATCH_PARENT;
       mDownloadDialog.getWindow().setAttributes(param);
       mDownloadDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
       mDownloadDialog.show(); 
    }
    // sort dialog
    private void searchSortPsdListDialog(Context mContext, String title, String[] list) {
       // Sort dialog for types 9 and 10. A choice is saved both in Xtv.cPositionSort and in
       // storage, and the sort runs on the executor because sortList may rebuild a large list.
       final AlertDialog dialogList = new AlertDialog.Builder(mContext, R.style.CustomDialog1).create();
       dialogList.show();
       View xlandView = LayoutInflater.from(mContext).inflate(R.layout.search_condition_list, null);
       TextView dT = xlandView.findViewById(R.id.title);
       ListView dList = xlandView.findViewById(R.id.list_dialog);
       dT.setText(title);
       ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext,
                                               R.layout.sort_list_item, R.id.sort_list_item_tv,
                                               list);
       dList.setAdapter(arrayAdapter);
       dList.setOnItemClickListener((parent, view, position, id) -> {
                 // sort last selected
                 Xtv.cPositionSort = position;
                 MenuMainActivity.app.saveSelectSort(position);			
                 SortedPsdButton.setText(getString(R.string.sorted) + SortPSD[position]);
                 try {
                    MenuMainActivity.executorService
                                            .execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH,
                                                     new sortRunnable(position)));
                 } catch (Exception ex) {
                    ex.printStackTrace();
                 }
                 if (dialogList != null) dialogList.dismiss();
             });
       dialogList.getWindow().setContentView(xlandView);		
       WindowManager.LayoutParams params = dialogList.getWindow().getAttributes();
       params.width = WindowManager.LayoutParams.MATCH_PARENT;
       params.height = WindowManager.LayoutParams.MATCH_PARENT;
       dialogList.getWindow().setAttributes(params);
       dialogList.getWindow().getDecorView().setPadding(0, 0, 0, 0);
       dialogList.show(); 	
	  // The label and highlighted row show the last saved choice when the dialog opens.
	  SortedPsdButton.setText(getString(R.string.sorted) + SortPSD[Xtv.cPositionSort]);
	  dList.setSelection(Xtv.cPositionSort);
    }
    // timeStamp Sequence
    private boolean timeAfter(String time1,String time2, String pattern) {        
       // Returns true when time1 is at or after time2, for example "2020-01-02" against
       // "2020-01-01" with yyyy-MM-dd; unparsable input returns false.
       try {
          SimpleDateFormat format = new SimpleDateFormat(pattern);
          Date firstDate = format.parse(time1);
          Date secondDate = format.parse(time2);
          return firstDate.after(secondDate) || firstDate.equals(secondDate);
       } catch (ParseException e) {
          e.printStackTrace();
       }
       return false;
    }	
    /**
     * Default order is the order in the saved backup of the category.
     */
    private void sortByDefault() {
       restoreAllTvData();
    }
    /**
     * Newest first by plain string comparison, which orders yyyy-MM-dd dates correctly, for
     * example "2021-05-01" before "2020-12-31". Type 10 compares lastModified instead of
     * dateAdded.
     */
    private void sortByAddedTime() {
       Comparator<vodItem> comparatorDate = (vodItem o1, vodItem o2) -> {
			if(Xtv.typeVod == 10) {
               return o2.lastModified.compareTo(o1.lastModified);
          } else {
             return o2.dateAdded.compareTo(o1.dateAdded);
          }
      };
       Collections.sort(allVodData.get(sIndex).item, comparatorDate);
    }
    /**
     * String.compareTo is case-sensitive, so uppercase names come before lowercase ones: "Zebra"
     * sorts before "apple".
     */
    private void sortByTitleAZ() {
       Comparator<vodItem> comparatorTitle = (vodItem o1, vodItem o2) -> o1.name.compareTo(o2.name);
       Collections.sort(allVodData.get(sIndex).item, comparatorTitle);
    }
    private void sortByTitleZA() {
       Comparator<vodItem> comparatorTitle = (vodItem o1, vodItem o2) -> o2.name.compareTo(o1.name);
       Collections.sort(allVodData.get(sIndex).item, comparatorTitle);
    }
    private void restoreAllTvData() {
       restoreAllGroupDataFromBackup(sIndex);
    }
    /**
     * Sorts the selected group's own list in place for choices 0 to 3; any other value only
     * refreshes the grid.
     */
    private void sortList(int sort) {
       try {
          if (sort == 0) {
             sortByDefault();
          } else if (sort == 1) {
             sortByAddedTime();
          } else if (sort == 2) {
             sortByTitleAZ();
          } else if (sort == 3) {
             sortByTitleZA();
          }

          handler.sendEmptyMessage(UPDATE_NOTIFY_DATA);
       } catch (Exception e) {
          e.printStackTrace();
       }
    }
    /**
     * Shows the loading dialog, sorts, then closes whatever dialog mDownloadDialog holds.
     */
    private class sortRunnable implements Runnable {
       int position = 0;
       public sortRunnable(int p){
          position = p;
       }
       @Override
       public void run() {
          handler.sendEmptyMessage(LOADING);
          sortList(position);
          if (isLoadingDialogDisplayX) {
             isLoadingDialogDisplayX = false;
          }
          if (mDownloadDialog != null) mDownloadDialog.dismiss();
       }
	}
	// X-tream series seasons
    private class getXTvPsdDataRunnable implements Runnable {
       /**
        * Series seasons for type 10: fetches get_series_info for the clicked item, builds season
        * items, gives every season the series cover, and posts PLAYING_TV with Xtv.isSeason set.
        */
       List<vodGroup> vodSeasonDataX = new ArrayList<vodGroup>(); 
       @Override
       public void run() {
          try {
             // move_id holds the series id for these items, which trDataTv also writes as
             // series_id.
             Xtv.seasonData = getSeasonPageDataXTvPsd(allVodData.get(sIndex).item.get(cPosition).move_id);
             addSeasonPageListXTvPsd(vodSeasonDataX, Xtv.seasonData);
             // Cleared before the check, so when no seasons came back the old season list is not
             // reused.
             vodOrSeasonData.clear();
             if (totalItems > 0) {
                for (int i = 0; i < vodSeasonDataX.get(0).item.size(); i++) {
                   vodSeasonDataX.get(0).item.get(i).screenshotUri =
                           allVodData.get(sIndex).item.get(cPosition).screenshotUri;
                }
                vodOrSeasonData = vodSeasonDataX;
             }
             Xtv.isSeason = true;
             handler.sendEmptyMessage(PLAYING_TV);
          } catch (Exception e) {
          }
       }
    }
	private class getXTvDataRunnable implements Runnable {
       /**
        * Series seasons for type 8: retries the merged episode download, builds season items,
        * copies the series cover onto them, and posts PLAYING_TV with Xtv.isSeason set.
        */
       List<vodGroup> vodSeasonDataX = new ArrayList<vodGroup>(); 
       @Override
       public void run() {
          try {
             vodItem mVod = allVodData.get(sIndex).item.get(cPosition);
             tmdbId = mVod.imdbId;
             int i = 0;
             // retry up to 10 times while no season data comes back
			 do {
                Xtv.seasonData = getSeasonPageDataXTv(allVodData.get(sIndex).id, mVod.move_id);
                // Gives up after 10 attempts even if the response is still empty.
                i++;
             } while (Xtv.seasonData.isEmpty() && i != 10);
             addSeasonPageListXTv(vodSeasonDataX, Xtv.seasonData);
             vodOrSeasonData.clear();
             if (totalItems > 0) {
                for (int i2 = 0; i2 < vodSeasonDataX.get(0).item.size(); i2++) {
                   vodSeasonDataX.get(0).item.get(i2).screenshotUri = mVod.screenshotUri;
                }
                vodOrSeasonData = vodSeasonDataX;
             }
             Xtv.isSeason = true;
             handler.sendEmptyMessage(PLAYING_TV);
          } catch (Exception e) {
          }
       }
    }
    // X-tream Vod
    private class getXVodPsdDataRunnable implements Runnable {
      /**
       * Movie details for type 9: asks get_vod_info for the clicked stream and fills the shared
       * detail fields that PLAYING_TV reads for this type, then plays the item's prebuilt link.
       */
      @Override
      public void run() {
         try {
            // Cleared first so details from the previous movie are not shown when this reply lacks
            // them.
            information = "";
            actors = "";
            if (allVodData.size() == 0) {
               runOnUiThread(() -> Toast.makeText(mContext, "****** no program ******", Toast.LENGTH_LONG)
                                                                                   .show());
               return;
            }
            vodItem mVod = null;
            try {
               mVod = allVodData.get(sIndex).item.get(cPosition);
               String infoData = getInfoData(mVod.streamId);
               JSONObject jsonDataObjectInfo = new JSONObject(infoData).getJSONObject("info") ;
               releaseDate = jsonDataObjectInfo.getString("releasedate") ;
               try {
                  director = jsonDataObjectInfo.getString("director") ;
               } catch (Exception ex) {
               }
               genre = jsonDataObjectInfo.getString("genre") ;
               releaseDate += " " + genre ;
               try {
                  tmdbId = jsonDataObjectInfo.getString("tmdb_id") ;
               } catch (Exception ex) {
               }
               try {
                  actors = jsonDataObjectInfo.getString("actors") ;
               } catch (Exception ex) {
               }
               try {
                  // "cast" is used only when "actors" is missing or empty, and "plot" only when
                  // "description" is.
                  if (TextUtils.isEmpty(actors)) {
                     actors = jsonDataObjectInfo.getString("cast") ;
                  }
               } catch (Exception ex) {
               }
               try {
                  information = jsonDataObjectInfo.getString("description") ;
               } catch (Exception ex) {
               }
               try {
                  if (TextUtils.isEmpty(information)) {
                     information = jsonDataObjectInfo.getString("plot") ;
                  }
               } catch (Exception ex) {
               }
           try {
              duration = jsonDataObjectInfo.getString("duration");
           } catch (Exception ex) {
           }
               // Any failure after this point only loses the details; playback still starts below
               // with the item's link.
               JSONArray backdrop = jsonDataObjectInfo.getJSONArray("backdrop_path");
               backdropPath = backdrop.getString(0);
            } catch (Exception ex) {
            }
            // If the item lookup above failed, mVod is null, this line throws, and the outer catch
            // ends the run without playing.
            PrgUrl = mVod.uri;
            Xtv.isSeason = false;
            handler.sendEmptyMessage(PLAYING_TV);
         } catch (Exception e) {
         }
      }
    }

    /*
     * Loads season or episode data for the selected VOD item and decides what to play,
     * depending on the server version and the item's protocol.
     */
    private class getSVodSeasonDataRunnable implements Runnable {
        /**
         * Season list reused across clicks for this runnable instance; addSeasonPageListS appends
         * to it.
         */
        List<vodGroup> vdata = new ArrayList<>();

        @Override
        public void run() {
            tmdbId = allVodData.get(sIndex).item.get(cPosition).imdbId;
            // 5.1.1: an item with episodes plays as a season list; otherwise it uses its own link,
            // or asks for one built from "/media/" plus its id and ".mpg".
            if (Xtv.serverVersion.equals("5.1.1")) {

                if (allVodData.get(sIndex).item.get(cPosition).series_num > 0) {
                    Xtv.isSeason = true;
                    handler.sendEmptyMessage(PLAYING_TV);

                } else {
                    try {
                        Xtv.isSeason = false;
                        if (allVodData.get(sIndex).item.get(cPosition).uri == null) {
                            if (!TextUtils.isEmpty(allVodData.get(sIndex).item.get(cPosition).cmd)) {
                                PrgUrl = Uri.parse("/media/" + allVodData.get(sIndex).item.get(cPosition).move_id + ".mpg");
                                handler.sendEmptyMessage(CREATE_TV_LINK);
                            }
                        } else {
                            PrgUrl = allVodData.get(sIndex).item.get(cPosition).uri;
                            handler.sendEmptyMessage(PLAYING_TV);
                        }
                    } catch (Exception e) {
                    }
                }

            } else if (Xtv.serverVersion.equals("stalker_v3")) {
                // stalker_v3 season items fetch their seasons into Xtv.seasonData; either way the
                // player starts right away.
                if (allVodData.get(sIndex).item.get(cPosition).is_season) {
                    Xtv.isSeason = true;
                    Xtv.seasonData = getSeasonPageDataV3(allVodData.get(sIndex).item.get(cPosition).move_id);
                } else {
                    Xtv.isSeason = false;
                }
                handler.sendEmptyMessage(PLAYING_TV);
            } else if (Xtv.serverVersion.equals("stalker_new")) {
                String isEpListedInSamePage = allVodData.get(sIndex).item.get(cPosition).other;
                String vdProtocol = allVodData.get(sIndex).item.get(cPosition).protocol;
                int nofEp = allVodData.get(sIndex).item.get(cPosition).series_num;
                // stalker_new: an item whose "other" field is "0" and which has episodes is
                // handled as 5.1.1 from then on, since Xtv.serverVersion itself is changed.
                boolean hasNoSubString = isEpListedInSamePage.equals("0");
                boolean hasEpisodes = nofEp > 0;
                if (hasNoSubString && hasEpisodes) {
                    Xtv.serverVersion = "5.1.1";
                    Xtv.isSeason = true;
                    handler.sendEmptyMessage(PLAYING_TV);
                } else if (vdProtocol.contains("custom")) {
                    boolean onlyLink = isEpListedInSamePage.equals("1");
                    try {
                        if (onlyLink) {
                            Xtv.seasonData = getSeasonPageDataS(allVodData.get(sIndex).id, allVodData.get(sIndex).item.get(cPosition).move_id, "");
                            addSeasonPageListS(vdata, Xtv.seasonData);
                            vodOrSeasonData.clear();
                            if (totalItems > 0) {
                                for (int j = 0; j < vdata.get(0).item.size(); j++) {
                                    vdata.get(0).item.get(j).screenshotUri = allVodData.get(sIndex).item.get(cPosition).screenshotUri;
                                }
                                vodOrSeasonData = vdata;
                            }
                            Xtv.isSeason = true;
                            handler.sendEmptyMessage(PLAYING_TV);
                        } else {
                            Xtv.isSeason = false;
                            if (allVodData.get(sIndex).item.get(cPosition).uri == null) {
                                if (!TextUtils.isEmpty(allVodData.get(sIndex).item.get(cPosition).cmd)) {
                                    PrgUrl = Uri.parse("/media/" + allVodData.get(sIndex).item.get(cPosition).move_id + ".mpg");
                                    handler.sendEmptyMessage(CREATE_TV_LINK);
                                }
                            } else {
                                PrgUrl = allVodData.get(sIndex).item.get(cPosition).uri;
                                handler.sendEmptyMessage(PLAYING_TV);
                            }

                        }
                    } catch (Exception e) {
                    }
                } else if (vdProtocol.contains("http")) {
                    // http protocol: "other" "1" plays as a season list without loading anything;
                    // otherwise the item's link is used.
                    if (isEpListedInSamePage.equals("1")) {
                        Xtv.isSeason = true;
                        handler.sendEmptyMessage(PLAYING_TV);
                    } else {
                        try {
                            Xtv.isSeason = false;
                            if (allVodData.get(sIndex).item.get(cPosition).uri == null) {
                                if (!TextUtils.isEmpty(allVodData.get(sIndex).item.get(cPosition).cmd)) {
                                    PrgUrl = Uri.parse("/media/" + allVodData.get(sIndex).item.get(cPosition).move_id + ".mpg");
                                    handler.sendEmptyMessage(CREATE_TV_LINK);
                                }
                            } else {
                                PrgUrl = allVodData.get(sIndex).item.get(cPosition).uri;
                                handler.sendEmptyMessage(PLAYING_TV);
                            }
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // Other protocols load the entries first; with "other" not "1", the first
                    // entry's link type decides between a created "/media/file_" link and the
                    // entry's own link or cmd.
                    Xtv.seasonData = getSeasonPageDataS(allVodData.get(sIndex).id, allVodData.get(sIndex).item.get(cPosition).move_id, "");
                    addSeasonPageListS(vdata, Xtv.seasonData);
                    vodOrSeasonData.clear();
                    if (totalItems > 0) {
                        for (int j = 0; j < vdata.get(0).item.size(); j++) {
                            vdata.get(0).item.get(j).screenshotUri = allVodData.get(sIndex).item.get(cPosition).screenshotUri;
                        }
                        vodOrSeasonData = vdata;
                    }
                    boolean onlyLink = isEpListedInSamePage.equals("1");
                    if (onlyLink) {
                        Xtv.isSeason = true;
                        handler.sendEmptyMessage(PLAYING_TV);
                    } else {
                        try {
                            Xtv.isSeason = false;
                            String linkType = vodOrSeasonData.get(0).item.get(0).tmpLinkType;
                            // These link types always get a created "/media/file_<season_id>.mpg"
                            // link.
                            if (linkType.equalsIgnoreCase("flussonic") || linkType.equalsIgnoreCase("nimble") || linkType.equalsIgnoreCase("edgecast_auth")) {
                                PrgUrl = Uri.parse("/media/file_" + vodOrSeasonData.get(0).item.get(0).season_id + ".mpg");
                                handler.sendEmptyMessage(CREATE_TV_LINK);
                            } else {
                                if (vodOrSeasonData.get(0).item.get(0).uri == null) {
                                    if (!TextUtils.isEmpty(vodOrSeasonData.get(0).item.get(0).cmd)) {
                                        PrgUrl = Uri.parse(vodOrSeasonData.get(0).item.get(0).cmd);
                                        handler.sendEmptyMessage(CREATE_TV_LINK);
                                    }
                                } else {
                                    PrgUrl = vodOrSeasonData.get(0).item.get(0).uri;
                                    handler.sendEmptyMessage(PLAYING_TV);
                                }
                            }

                        } catch (Exception e) {
                        }
                    }
                }
            } else if (Xtv.serverVersion.equals("stalker_new_mag")) {
                // stalker_new_mag always loads the entries and treats "nginx" as one of the link
                // types that need a created link.
                String isEpListedInSamePage = allVodData.get(sIndex).item.get(cPosition).other;
                String vdProtocol = allVodData.get(sIndex).item.get(cPosition).protocol;
                Xtv.seasonData = getSeasonPageDataS(allVodData.get(sIndex).id, allVodData.get(sIndex).item.get(cPosition).move_id, "");
                addSeasonPageListS(vdata, Xtv.seasonData);
                vodOrSeasonData.clear();
                if (totalItems > 0) {
                    for (int j = 0; j < vdata.get(0).item.size(); j++) {
                        vdata.get(0).item.get(j).screenshotUri = allVodData.get(sIndex).item.get(cPosition).screenshotUri;
                    }
                    vodOrSeasonData = vdata;
                }
                boolean onlyLink = isEpListedInSamePage.equals("1");
                if (onlyLink) {
                    Xtv.isSeason = true;
                    handler.sendEmptyMessage(PLAYING_TV);
                } else {
                    try {
                        Xtv.isSeason = false;
                        String linkType = vodOrSeasonData.get(0).item.get(0).tmpLinkType;
                        if (linkType.equalsIgnoreCase("flussonic") || linkType.equalsIgnoreCase("nimble") || linkType.equalsIgnoreCase("nginx")) {
                            PrgUrl = Uri.parse("/media/file_" + vodOrSeasonData.get(0).item.get(0).season_id + ".mpg");
                            handler.sendEmptyMessage(CREATE_TV_LINK);
                        } else {
                            if (vodOrSeasonData.get(0).item.get(0).uri == null) {
                                if (!TextUtils.isEmpty(vodOrSeasonData.get(0).item.get(0).cmd)) {
                                    PrgUrl = Uri.parse(vodOrSeasonData.get(0).item.get(0).cmd);
                                    handler.sendEmptyMessage(CREATE_TV_LINK);
                                }
                            } else {
                                PrgUrl = vodOrSeasonData.get(0).item.get(0).uri;
                                handler.sendEmptyMessage(PLAYING_TV);
                            }
                        }

                    } catch (Exception e) {
                    }
                }
            } else {

                // Any other server version follows the stalker_new rules without the 5.1.1 switch
                // or the edgecast_auth link type.
                String isEpListedInSamePage = allVodData.get(sIndex).item.get(cPosition).other;
                String vdProtocol = allVodData.get(sIndex).item.get(cPosition).protocol;
                if (vdProtocol.contains("custom")) {
                    boolean onlyLink = isEpListedInSamePage.equals("1");
                    try {
                        if (onlyLink) {
                            Xtv.seasonData = getSeasonPageDataS(allVodData.get(sIndex).id, allVodData.get(sIndex).item.get(cPosition).move_id, "");
                            addSeasonPageListS(vdata, Xtv.seasonData);
                            vodOrSeasonData.clear();
                            if (totalItems > 0) {
                                for (int j = 0; j < vdata.get(0).item.size(); j++) {
                                    vdata.get(0).item.get(j).screenshotUri = allVodData.get(sIndex).item.get(cPosition).screenshotUri;
                                }
                                vodOrSeasonData = vdata;
                            }
                            Xtv.isSeason = true;
                            handler.sendEmptyMessage(PLAYING_TV);
                        } else {
                            Xtv.isSeason = false;
                            if (allVodData.get(sIndex).item.get(cPosition).uri == null) {
                                if (!TextUtils.isEmpty(allVodData.get(sIndex).item.get(cPosition).cmd)) {
                                    PrgUrl = Uri.parse("/media/" + allVodData.get(sIndex).item.get(cPosition).move_id + ".mpg");
                                    handler.sendEmptyMessage(CREATE_TV_LINK);
                                }
                            } else {
                                PrgUrl = allVodData.get(sIndex).item.get(cPosition).uri;
                                handler.sendEmptyMessage(PLAYING_TV);
                            }
                        }
                    } catch (Exception e) {
                    }
                } else if (vdProtocol.contains("http")) {
                    if (isEpListedInSamePage.equals("1")) {
                        Xtv.isSeason = true;
                        handler.sendEmptyMessage(PLAYING_TV);
                    } else {
                        try {
                            Xtv.isSeason = false;
                            if (allVodData.get(sIndex).item.get(cPosition).uri == null) {
                                if (!TextUtils.isEmpty(allVodData.get(sIndex).item.get(cPosition).cmd)) {
                                    PrgUrl = Uri.parse("/media/" + allVodData.get(sIndex).item.get(cPosition).move_id + ".mpg");
                                    handler.sendEmptyMessage(CREATE_TV_LINK);
                                }
                            } else {
                                PrgUrl = allVodData.get(sIndex).item.get(cPosition).uri;
                                handler.sendEmptyMessage(PLAYING_TV);
                            }
                        } catch (Exception e) {
                        }
                    }
                } else {
                    Xtv.seasonData = getSeasonPageDataS(allVodData.get(sIndex).id, allVodData.get(sIndex).item.get(cPosition).move_id, "");
                    addSeasonPageListS(vdata, Xtv.seasonData);
                    vodOrSeasonData.clear();
                    if (totalItems > 0) {
                        for (int j = 0; j < vdata.get(0).item.size(); j++) {
                            vdata.get(0).item.get(j).screenshotUri = allVodData.get(sIndex).item.get(cPosition).screenshotUri;
                        }
                        vodOrSeasonData = vdata;
                    }
                    boolean onlyLink = isEpListedInSamePage.equals("1");
                    if (onlyLink) {
                        Xtv.isSeason = true;
                        handler.sendEmptyMessage(PLAYING_TV);
                    } else {
                        try {
                            Xtv.isSeason = false;
                            String linkType = vodOrSeasonData.get(0).item.get(0).tmpLinkType;
                            if (linkType.equalsIgnoreCase("flussonic") || linkType.equalsIgnoreCase("nimble")) {
                                PrgUrl = Uri.parse("/media/file_" + vodOrSeasonData.get(0).item.get(0).season_id + ".mpg");
                                handler.sendEmptyMessage(CREATE_TV_LINK);
                            } else {
                                if (vodOrSeasonData.get(0).item.get(0).uri == null) {
                                    if (!TextUtils.isEmpty(vodOrSeasonData.get(0).item.get(0).cmd)) {
                                        PrgUrl = Uri.parse(vodOrSeasonData.get(0).item.get(0).cmd);
                                        handler.sendEmptyMessage(CREATE_TV_LINK);
                                    }
                                } else {
                                    PrgUrl = vodOrSeasonData.get(0).item.get(0).uri;
                                    handler.sendEmptyMessage(PLAYING_TV);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }



    //get favorite data from data base
    private class getFavDataToListRunnable implements java.lang.Runnable {
        /**
         * Reads saved favorites for the current account and type and sends them to the parser for
         * the type; an empty store reports no contents and clears the grid.
         */
        public void run() {
            Xtv.isSeason = false;
            String vodData = "";
            try {
                vodData = MenuMainActivity.app.readFavSavedData(Xtv.currentAccount + Xtv.typeVod);
                if (vodData.isEmpty()) {
                    handler.sendEmptyMessage(NO_SAVED_CONTENTS);
                    handler.sendEmptyMessage(CLEAR_GROUP_RECYCLER);
                } else {
                    if (Xtv.typeVod == 6) {
                        if (Xtv.serverVersion.equals("stalker_v3")) {
                            addFavPageTvV3(allVodData, vodData);
                        } else {
                            addFavPageS(allVodData, vodData);
                        }
                    } else if (Xtv.typeVod == 7 || Xtv.typeVod == 8) {
                        addFavPageX(allVodData, vodData);
                    } else if (Xtv.typeVod == 9) {
                        addFavPagePsd(allVodData, vodData);
                    } else if (Xtv.typeVod == 10) {
                        addFavPageTvPsd(allVodData, vodData);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }



    //get history data from data base
    private class getHistoryDataToListRunnable implements java.lang.Runnable {
        /**
         * Same as the favorites loader, but reads the "history" store with the same parsers.
         */
        public void run() {
            Xtv.isSeason = false;
            String vodData = "";
            try {
                vodData = MenuMainActivity.app.readHistorySavedData(Xtv.currentAccount + Xtv.typeVod + "history");
                if (vodData.isEmpty()) {
                    handler.sendEmptyMessage(NO_SAVED_CONTENTS);
                    handler.sendEmptyMessage(CLEAR_GROUP_RECYCLER);
                } else {
                    if (Xtv.typeVod == 6) {
                        if (Xtv.serverVersion.equals("stalker_v3")) {
                            addFavPageTvV3(allVodData, vodData);
                        } else {
                            addFavPageS(allVodData, vodData);
                        }
                    } else if (Xtv.typeVod == 7 || Xtv.typeVod == 8) {
                        addFavPageX(allVodData, vodData);
                    } else if (Xtv.typeVod == 9) {
                        addFavPagePsd(allVodData, vodData);
                    } else if (Xtv.typeVod == 10) {
                        addFavPageTvPsd(allVodData, vodData);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }



    //add data to list
    private class getPageRunnable implements java.lang.Runnable {
        /**
         * Search text, category, page, hd flag and filters captured when the message was handled,
         * so later edits to the box do not change this load.
         */
        String SearchText;
        String categoryId;
        int page = 1;
        int hd = 0;
        String FirstLetter;
        String Genre;
        String Year;
        String Sorted;

        public getPageRunnable(String categoryId, int p, int hd_channel, String First, String genre, String year, String sorted, String SearchText) {
            this.categoryId = categoryId;
            page = p;
            hd = hd_channel;
            FirstLetter = First;
            Genre = genre;
            Year = year;
            Sorted = sorted;
            this.SearchText = SearchText;
        }

        /**
         * Loads the requested page and, when more pages remain, the following one too, so each
         * call can add two pages. currentPage ends at the last page loaded: for example page 1
         * with 5 pages total loads 1 and 2, and the next request asks for 3.
         */
        public void run() {
            handler.sendEmptyMessage(LOADING);
            Xtv.isSeason = false;
            try {
                if (Xtv.typeVod == 6) {
                    if (Xtv.serverVersion.equals("stalker_v3")) {
                        String vodData = downLoadDataV3(categoryId, page, Genre, SearchText);
                        // page is passed as the refresh flag, so only page 1 clears the group.
                        int total = addPageTvV3(allVodData, vodData, page);

                        if (page < total) {
                            page++;
                            vodData = downLoadDataV3(categoryId, page, Genre, SearchText);
                            addPageTvV3(allVodData, vodData, page);
                        } else {
                            // "Nothing found" is reported only for text searches; an empty
                            // category stays silent.
                            if (total < 1) {
                                if (loadingPageState == isSearchAllLoadingPage) {
                                    try {
                                        handler.sendEmptyMessage(NO_FOUND_PROGRAM);
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }
                    } else {
                        String vodData = downLoadPageData(categoryId, page, hd, FirstLetter, Genre, Year, Sorted, SearchText);
                        int total = addPageSVodTv(allVodData, vodData, page);

                        if (page < total) {
                            page++;
                            vodData = downLoadPageData(categoryId, page, hd, FirstLetter, Genre, Year, Sorted, SearchText);
                            addPageSVodTv(allVodData, vodData, page);
                        } else {
                            if (total < 1) {
                                if (loadingPageState == isSearchAllLoadingPage) {
                                    try {
                                        handler.sendEmptyMessage(NO_FOUND_PROGRAM);
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }
                    }
                } else if (Xtv.typeVod == 7) {
                    // Retries up to 3 times while the response is empty.
                    int loopCount = 0;
                    String vodData;
                    // retry up to 3 times while the response is empty
                    do {
                        vodData = downLoadPageData(categoryId, page, hd, FirstLetter, Genre, Year, Sorted, SearchText);
                        loopCount++;
                    } while (vodData.isEmpty() && loopCount != 3);
                    int total = addPageXVod(allVodData, vodData, page);

                    if (page < total) {
                        page++;
                        loopCount = 0;
                        do {
                            vodData = downLoadPageData(categoryId, page, hd, FirstLetter, Genre, Year, Sorted, SearchText);
                            loopCount++;
                        } while (vodData.isEmpty() && loopCount != 3);
                        addPageXVod(allVodData, vodData, page);
                    } else {
                        if (total < 1) {
                            if (loadingPageState == isSearchAllLoadingPage) {
                                try {
                                    handler.sendEmptyMessage(NO_FOUND_PROGRAM);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                } else if (Xtv.typeVod == 8) {
                    int loopCount = 0;
                    String vodData;
                    do {
                        vodData = downLoadDataXTv(categoryId, page, hd, FirstLetter, Genre, Year, Sorted, SearchText);
                        loopCount++;
                    } while (vodData.isEmpty() && loopCount != 3);
                    // Series pages for type 8 use the same js-format parser as movies.
                    int total = addPageXVod(allVodData, vodData, page);

                    if (page < total) {
                        page++;
                        loopCount = 0;
                        do {
                            vodData = downLoadDataXTv(categoryId, page, hd, FirstLetter, Genre, Year, Sorted, SearchText);
                            loopCount++;
                        } while (vodData.isEmpty() && loopCount != 3);
                        addPageXVod(allVodData, vodData, page);
                    } else {
                        if (total < 1) {
                            if (loadingPageState == isSearchAllLoadingPage) {
                                try {
                                    handler.sendEmptyMessage(NO_FOUND_PROGRAM);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                } else if (Xtv.typeVod == 9) {
                    // Type 9 downloads a category once to a file on external storage and reads it;
                    // later visits rebuild it from the backup. Each step first checks the cancel
                    // flag set by the loading dialog's back key.
                    if (loadingPageState == isGroupLoadingPage) {
                        if (findPositionInBackUP(sIndex) < 0) {
                            // The same file name is reused for every category, so each download
                            // overwrites the last.
                            final String cacheFile = Environment.getExternalStorageDirectory() + "/download/001.json";
                            if (!isCancelLoadingGroupX) {
                                downLoadDataXTvPsdNew("get_vod_streams", allVodData.get(sIndex).id, cacheFile);
                            }
                            if (!isCancelLoadingGroupX) {
                                readDataUseFastJsonVodPsd(allVodData, cacheFile);
                            }
                            if (!isCancelLoadingGroupX) {
                                makeAllGroupDataBackup(sIndex);
                            }
                        } else {
                            restoreAllGroupDataFromBackup(sIndex);
                        }

                        // The saved sort choice is applied after every load or restore.
                        sortList(Xtv.cPositionSort);
                    } else if (loadingPageState == isSearchAllLoadingPage) {
                        // Search restores the full category from the backup, sorts it, then
                        // filters it in place by the search text.
                        EditText editText = findViewById(R.id.SearchText);
                        searchTextValue = editText.getText().toString();

                        //restore data from all group model data
                        restoreAllGroupDataFromBackup(sIndex);

                        //re sort
                        sortList(Xtv.cPositionSort);

                        //search matched
                        int result = addSearchPageXVodPsdNew(sIndex, searchTextValue);

                        if (result < 1) {
                            if (loadingPageState == isSearchAllLoadingPage) {
                                try {
                                    handler.sendEmptyMessage(NO_FOUND_PROGRAM);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                } else if (Xtv.typeVod == 10) {
                    if (loadingPageState == isGroupLoadingPage) {
                        if (findPositionInBackUP(sIndex) < 0) {
                            // Series files use their own file name but follow the same steps as
                            // type 9.
                            final String cacheFile = Environment.getExternalStorageDirectory() + "/download/002.json";
                            if (!isCancelLoadingGroupX) {
                                downLoadDataXTvPsdNew("get_series", allVodData.get(sIndex).id, cacheFile);
                            }
                            if (!isCancelLoadingGroupX) {
                                readDataUseFastJsonVodPsdTv(allVodData, cacheFile);
                            }
                            if (!isCancelLoadingGroupX) {
                                makeAllGroupDataBackup(sIndex);
                            }
                        } else {
                            restoreAllGroupDataFromBackup(sIndex);
                        }
                        //re sort
                        sortList(Xtv.cPositionSort);
                    } else if (loadingPageState == isSearchAllLoadingPage) {
                        EditText editText = findViewById(R.id.SearchText);
                        searchTextValue = editText.getText().toString();

                        //restore data from all group model data
                        restoreAllGroupDataFromBackup(sIndex);

                        //re sort
                        sortList(Xtv.cPositionSort);

                        //search matched
                        int result = addSearchPageXVodPsdNew(sIndex, searchTextValue);

                        if (result < 1) {
                            if (loadingPageState == isSearchAllLoadingPage) {
                                try {
                                    handler.sendEmptyMessage(NO_FOUND_PROGRAM);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                }

                // Skipped when any step throws, so a failed load keeps the old page number.
                currentPage = page;
            } catch (Exception ignored) {
            }

            // Runs even after a failure so the loading dialog never stays open.
            if (isLoadingDialogDisplayX) {
                isLoadingDialogDisplayX = false;
            }
            if (mDownloadDialog != null) mDownloadDialog.dismiss();
        }
    }


    // loads the category list for the current vod type
    private class getGroupListDataRunnable implements java.lang.Runnable {
        /**
         * Loads the filter lists where the portal supports them, then the categories, parses them
         * into allVodData and posts INIT_GROUP_VIEW only when parsing succeeded.
         */
        public void run() {
            try {
                String cData = "";
                int loopCount = 0;

                if (Xtv.typeVod == 7) {
                    //movie
                    String abc = get_abc("vod");
                    String year = get_year("vod");
                    String genres = get_genres("vod");
                    addList(abc, 0);
                    addList(year, 1);
                    addList(genres, 2);

                    // Retries up to 10 times while the category response is empty.
                    do {
                        cData = getCategories();
                        loopCount++;
                    } while (cData.isEmpty() && loopCount != 10);
                } else if (Xtv.typeVod == 6) {
                    if (Xtv.serverVersion.equals("stalker_v3")) {
                        cData = getCategoriesV3();
                    } else {
                        //movie
                        String abc = get_abc("vod");
                        String year = get_year("vod");
                        String genres = get_genres("vod");
                        addList(abc, 0);
                        addList(year, 1);
                        addList(genres, 2);

                        cData = getCategories();
                    }
                } else if (Xtv.typeVod == 8) {
                    //tv series
                    String abc = get_abc("series");
                    String year = get_year("series");
                    String genres = get_genres("series");
                    addList(abc, 0);
                    addList(year, 1);
                    addList(genres, 2);

                    do {
                        cData = getTvSeriesCategories();
                        loopCount++;
                    } while (cData.isEmpty() && loopCount != 10);
                } else if (Xtv.typeVod == 9) {
                    cData = getCategoriesPsd("get_vod_categories");
                } else if (Xtv.typeVod == 10) {
                    cData = getCategoriesPsd("get_series_categories");
                }

                // Types 9 and 10 parse the category array format; stalker_v3 uses its data format;
                // all other portals use the js format.
                boolean isSuccess = false;
                if (Xtv.typeVod == 9) {
                    isSuccess = addSortListPsd(cData, allVodData);
                } else if (Xtv.typeVod == 10) {
                    isSuccess = addSortListPsd(cData, allVodData);
                } else if (Xtv.serverVersion.equals("stalker_v3")) {
                    isSuccess = addSortListV3(cData, allVodData);
                } else {
                    isSuccess = addSortList(cData, allVodData);
                }

                if (isSuccess) {
                    handler.sendEmptyMessage(INIT_GROUP_VIEW);
                }
            } catch (Exception ignored) {
            }
        }
    }


    // loads all streams of the current vod type at once
    private class readGroupVodNumber implements java.lang.Runnable {
        /**
         * Loads every stream of the current type in one request and fills the selected group with
         * the full list; dismisses the loading dialog afterwards.
         */
        public void run() {
            handler.sendEmptyMessage(LOADING);
            Xtv.isSeason = false;
            try {
                if (Xtv.typeVod == 9) {
                    String vodData = downLoadDataAllXTvPsd("get_vod_streams");
                    addAllPagesXVodPsd(allVodData, vodData);
                } else if (Xtv.typeVod == 10) {
                    String vodData = downLoadDataAllXTvPsd("get_series");
                    addAllPageXTvPsd(allVodData, vodData);
                }
            } catch (Exception ignored) {
            }
            mDownloadDialog.dismiss();
        }
    }
}
