package com.google.android.exoplayer2.demo.vod;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.exoplayer2.demo.ConstantUtil;
import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.activitys.MenuMainActivity;
import com.google.android.exoplayer2.demo.commonClass.vodGroup;
import com.google.android.exoplayer2.demo.menu.menuCommonView;
import com.google.android.exoplayer2.demo.vod.widget.RecyclerViewHome;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows VOD groups and items. Background runnables fill allVodData and report progress to handler
 * through numeric message codes.
 */
public class VodTvMainActivity extends Activity implements menuCommonView.OnMenuCommonViewClick,
          ConstantUtil {

    private String searchTextValue = "";

    //loading
    private int loadingPageState = 1;
    /**
     * These are the two values loadingPageState can take. It starts as group loading.
     */
    private int isGroupLoadingPage = 1;
    private int isSearchAllLoadingPage = 2;


    //for download progress bar
    private Dialog mDownloadDialog;

    private int cPosition = 0;
    /**
     * This is the index of the group being loaded. Types 9 and 10 also use it as the key for their
     * backup.
     */
    private int sIndex = 0;

    //for vod data
    private int currentPage = 0;
    /**
     * All runnables add to this shared list, and it is also read by the sort, search and backup
     * steps.
     */
    private List<vodGroup> allVodData = new ArrayList<>();


    //extra
    private boolean isCancelLoadingGroupX = false;
    private boolean isLoadingDialogDisplayX = false;



    //get favorite data from data base
    private class getFavDataToListRunnable implements java.lang.Runnable {
        public void run() {
            Xtv.isSeason = false;
            String vodData = "";
            try {
                // The key is the account followed by the vod type. The history reader appends
                // "history", so favorites and history stay separate.
                vodData = MenuMainActivity.app.readFavSavedData(Xtv.currentAccount + Xtv.typeVod);
                // Empty saved data sends messages 19 and 22 and adds nothing. A non-empty value
                // with a type outside 6 to 10 adds nothing and sends no message.
                if (vodData.isEmpty()) {
                    handler.sendEmptyMessage(19);
                    handler.sendEmptyMessage(22);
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
        public void run() {
            Xtv.isSeason = false;
            String vodData = "";
            try {
                // This uses the same key as favorites plus "history"; the parsing below matches
                // the favorites runnable.
                vodData = MenuMainActivity.app.readHistorySavedData(Xtv.currentAccount + Xtv.typeVod + "history");
                if (vodData.isEmpty()) {
                    handler.sendEmptyMessage(19);
                    handler.sendEmptyMessage(22);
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
        String SearchText;
        String groupName;
        int page = 1;
        int hd = 0;
        String FirstLetter;
        String Genre;
        String Year;
        String Sorted;

        /**
         * The arguments are stored in order. page sets the first page to fetch, and SearchText is
         * passed to every download.
         */
        public getPageRunnable(String gName, int p, int hd_channel, String First, String genre, String year, String sorted, String SearchText) {
            groupName = gName;
            page = p;
            hd = hd_channel;
            FirstLetter = First;
            Genre = genre;
            Year = year;
            Sorted = sorted;
            this.SearchText = SearchText;
        }

        public void run() {
            // Message 13 is sent before any work, so the handler is told even if loading later
            // fails.
            handler.sendEmptyMessage(13);
            // The season flag is cleared on every page load, before any data is parsed.
            Xtv.isSeason = false;
            try {
                if (Xtv.typeVod == 6) {
                    if (Xtv.serverVersion.equals("stalker_v3")) {
                        String vodData = downLoadDataV3(groupName, page, Genre, SearchText);
                        int total = addPageTvV3(allVodData, vodData, page);

                        // At most two pages are fetched per run: the requested page, and the next
                        // one if total is higher. For example, page 3 with total 5 loads pages 3
                        // and 4, and currentPage ends at 4. With page 5 only page 5 is loaded.
                        if (page < total) {
                            page++;
                            vodData = downLoadDataV3(groupName, page, Genre, SearchText);
                            addPageTvV3(allVodData, vodData, page);
                        } else {
                            // A total below 1 means nothing was found. Message 20 is sent only
                            // while in search-all mode; group loading stays silent.
                            if (total < 1) {
                                if (loadingPageState == isSearchAllLoadingPage) {
                                    try {
                                        handler.sendEmptyMessage(20);
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }
                    } else {
                        String vodData = downLoadPageData(groupName, page, hd, FirstLetter, Genre, Year, Sorted, SearchText);
                        int total = addPageSVodTv(allVodData, vodData, page);

                        if (page < total) {
                            page++;
                            vodData = downLoadPageData(groupName, page, hd, FirstLetter, Genre, Year, Sorted, SearchText);
                            addPageSVodTv(allVodData, vodData, page);
                        } else {
                            if (total < 1) {
                                if (loadingPageState == isSearchAllLoadingPage) {
                                    try {
                                        handler.sendEmptyMessage(20);
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }
                    }
                } else if (Xtv.typeVod == 7) {
                    int loopCount = 0;
                    String vodData;
                    // retry up to 3 times while the response is empty
                    do {
                        vodData = downLoadPageData(groupName, page, hd, FirstLetter, Genre, Year, Sorted, SearchText);
                        loopCount++;
                    } while (vodData.isEmpty() && loopCount != 3);
                    int total = addPageXVod(allVodData, vodData, page);

                    if (page < total) {
                        page++;
                        // The counter is reset so the second page gets its own three attempts.
                        loopCount = 0;
                        do {
                            vodData = downLoadPageData(groupName, page, hd, FirstLetter, Genre, Year, Sorted, SearchText);
                            loopCount++;
                        } while (vodData.isEmpty() && loopCount != 3);
                        addPageXVod(allVodData, vodData, page);
                    } else {
                        if (total < 1) {
                            if (loadingPageState == isSearchAllLoadingPage) {
                                try {
                                    handler.sendEmptyMessage(20);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                } else if (Xtv.typeVod == 8) {
                    int loopCount = 0;
                    String vodData;
                    do {
                        vodData = downLoadDataXTv(groupName, page, hd, FirstLetter, Genre, Year, Sorted, SearchText);
                        loopCount++;
                    } while (vodData.isEmpty() && loopCount != 3);
                    int total = addPageXVod(allVodData, vodData, page);

                    if (page < total) {
                        page++;
                        loopCount = 0;
                        do {
                            vodData = downLoadDataXTv(groupName, page, hd, FirstLetter, Genre, Year, Sorted, SearchText);
                            loopCount++;
                        } while (vodData.isEmpty() && loopCount != 3);
                        addPageXVod(allVodData, vodData, page);
                    } else {
                        if (total < 1) {
                            if (loadingPageState == isSearchAllLoadingPage) {
                                try {
                                    handler.sendEmptyMessage(20);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                } else if (Xtv.typeVod == 9) {
                    if (loadingPageState == isGroupLoadingPage) {
                        // For type 9 each group's streams are cached by group index sIndex. The
                        // first load downloads to a file, parses it and backs it up. Later loads
                        // restore from the backup and skip the network.
                        if (findPositionInBackUP(sIndex) < 0) {
                            final String cacheFile = Environment.getExternalStorageDirectory() + "/download/001.json";
                            // The cancel flag is checked before each step, so a cancel stops the
                            // remaining steps. If it is set after the download, no backup is made
                            // and the next load of this group downloads again.
                            if (!isCancelLoadingGroupX) {
                                // allVodData.get(sIndex) must exist here; a bad index throws into
                                // the outer catch, and the dialog is still dismissed.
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

                        // Sorting runs on both the fresh and the restored path, so the list always
                        // follows Xtv.cPositionSort.
                        sortList(Xtv.cPositionSort);
                    } else if (loadingPageState == isSearchAllLoadingPage) {
                        // The search text is read again on every search-all run, so the current
                        // text in the field is always used.
                        EditText editText = (EditText) findViewById(R.id.SearchText);
                        searchTextValue = editText.getText().toString();

                        //restore data from all group model data
                        restoreAllGroupDataFromBackup(sIndex);

                        //re sort
                        sortList(Xtv.cPositionSort);

                        //search matched
                        int result = addSearchPageXVodPsdNew(sIndex, searchTextValue);

                        // Zero matches sends message 20, the same code used for empty paged
                        // results.
                        if (result < 1) {
                            if (loadingPageState == isSearchAllLoadingPage) {
                                try {
                                    handler.sendEmptyMessage(20);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                } else if (Xtv.typeVod == 10) {
                    if (loadingPageState == isGroupLoadingPage) {
                        if (findPositionInBackUP(sIndex) < 0) {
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
                        EditText editText = (EditText) findViewById(R.id.SearchText);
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
                                    handler.sendEmptyMessage(20);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                }

                // This is skipped if anything above throws, so currentPage keeps its old value on
                // failure.
                currentPage = page;
            } catch (Exception ignored) {
            }

            // This runs outside the try, so the flag is cleared and the dialog dismissed even when
            // loading failed.
            if (isLoadingDialogDisplayX) {
                isLoadingDialogDisplayX = false;
            }
            mDownloadDialog.dismiss();
        }
    }

    //my onscroll listener
    private class MyOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }

    //item on click listener
    private class MyOnItemClickListener implements RecyclerViewHome.CustomAdapter.OnItemClickListener {

        @Override
        public void onItemClick(View view, int position) {
            // cPosition is stored before the message is sent, so the handler reads the clicked
            // position. Any other type sets the position and sends nothing.
            cPosition = position;
            if (Xtv.typeVod == 7) {
                handler.sendEmptyMessage(15);
            } else if (Xtv.typeVod == 8) {
                handler.sendEmptyMessage(16);
            } else if (Xtv.typeVod == 9) {
                handler.sendEmptyMessage(17);
            } else if (Xtv.typeVod == 10) {
                handler.sendEmptyMessage(18);
            } else if (Xtv.typeVod == 6) {
                handler.sendEmptyMessage(5);
            }

        }

        @Override
        public void onItemLongClick(View view, int position) {
        }
    }


    // loads the category list for the current vod type
    private class getGroupListDataRunnable implements java.lang.Runnable {
        public void run() {
            try {
                String cData = "";
                int loopCount = 0;

                if (Xtv.typeVod == 7) {
                    //movie
                    String abc = get_abc("vod");
                    String year = get_year("vod");
                    String genres = get_genres("vod");
                    // The second argument picks the slot: 0 for letters, 1 for years, 2 for
                    // genres. The same order is used for each type.
                    addList(abc, 0);
                    addList(year, 1);
                    addList(genres, 2);

                    // Types 7 and 8 try for categories up to 10 times while the response is empty;
                    // types 6, 9 and 10 try once.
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

                boolean isSuccess = false;
                // Types 9 and 10 share one parser. Every other type is routed by server version
                // alone.
                if (Xtv.typeVod == 9) {
                    isSuccess = addSortListPsd(cData, allVodData);
                } else if (Xtv.typeVod == 10) {
                    isSuccess = addSortListPsd(cData, allVodData);
                } else if (Xtv.serverVersion.equals("stalker_v3")) {
                    isSuccess = addSortListV3(cData, allVodData);
                } else {
                    isSuccess = addSortList(cData, allVodData);
                }

                // Message 7 is sent only on a successful parse; a failure sends nothing.
                if (isSuccess) {
                    handler.sendEmptyMessage(7);
                }
            } catch (Exception ignored) {
            }
        }
    }


    // loads all streams of the current vod type at once
    private class readGroupVodNumber implements java.lang.Runnable {
        /**
         * Only types 9 and 10 load anything here. Other types send message 13 and then dismiss the
         * dialog.
         */
        public void run() {
            handler.sendEmptyMessage(13);
            Xtv.isSeason = false;
            try {
                if (Xtv.typeVod == 9) {
                    String vodData = downLoadDataAllXTvPsd("get_vod_streams");
                    addAllPagesXVodPsd(allVodData, vodData);
                } else if (Xtv.typeVod == 10) {
                    // Series use their own action name and parser; type 9 uses the stream variants
                    // above.
                    String vodData = downLoadDataAllXTvPsd("get_series");
                    addAllPageXTvPsd(allVodData, vodData);
                }
            } catch (Exception ignored) {
            }
            // The dialog is dismissed whether or not the download threw.
            mDownloadDialog.dismiss();
        }
    }


    private class getMovieGenresRunnableV3 implements java.lang.Runnable {
        public getMovieGenresRunnableV3() {
        }

        public void run() {
            try {
                // Exceptions are swallowed, so a failed genre load leaves no trace.
                getMovieGenresV3();
            } catch (Exception ignored) {
            }
        }
    }


}
