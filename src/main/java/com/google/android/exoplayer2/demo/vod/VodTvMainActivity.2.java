package com.google.android.exoplayer2.demo.vod;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.exoplayer2.demo.ConstantUtil;
import com.google.android.exoplayer2.demo.PriorityRunnable;
import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.activitys.MenuMainActivity;
import com.google.android.exoplayer2.demo.commonClass.vodGroup;
import com.google.android.exoplayer2.demo.commonClass.vodItem;
import com.google.android.exoplayer2.demo.menu.menuCommonView;
import com.google.android.exoplayer2.demo.vod.adapter.RecyclerAdapterHome;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity for browsing VOD and TV groups.
 * The message handler drives loading, searching, playback launch and dialogs.
 */
public class VodTvMainActivity extends Activity implements menuCommonView.OnMenuCommonViewClick, ConstantUtil {
    private Context mContext;
    private Dialog mDownloadDialog;
    private TextView vodGroupNameTextView;
    private Uri PrgUrl;

    private String searchFirstLetterValue = "";
    private String searchGenreValue = "";
    private String searchYearValue = "";
    /**
     * "added" is the same sort the plain group and text-search requests always use.
     */
    private String searchSortedValue = "added";
    private String searchTextValue = "";
    private String ratingImdb = null,releaseDate = null,duration = null,director = null,actors = null,dateAdded = null,information = null,screenshotUri = null,backdropPath = null;
    private String tmdbId = null;
    /**
     * This is the current list mode. It takes one of the five values below and decides which
     * request messages 2 and 3 send.
     */
    private int loadingPageState = 1;
    private int isGroupLoadingPage = 1;
    private int isSearchAllLoadingPage = 2;
    private int isSearchConditionLoadingPage = 3;
    private int isFavoriteLoadingPage = 4;
    private int isHistoryLoadingPage = 5;

    private RecyclerAdapterHome RecyclerListAdapter;
    public static vodItem vodItems;
    /*
   .: cPosition: position of the current item in the group
   .: sIndex: index of the current group
   */
    private int cPosition = 0;
    /**
     * cPosition and sIndex address allVodData.get(sIndex).item.get(cPosition). Messages 9 and 10
     * and the runnables read them without bounds checks and rely on their try blocks.
     */
    private int sIndex = 0;
    private int currentPage = 0;

    private boolean adultFlag = false;
    private List<vodGroup> allVodData = new ArrayList<>();

    /**
     * Message codes are: 1 group list, 2 next page, 3 first page, 5 season data, 9 list refreshed,
     * 10 open player, 11 resolve link then open, 13 loading dialog, 14 restore focus, 15 to 18
     * item data runnables, 19 no-contents info, 20 not found, 21 search input, 22 clear groups.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what){
                case 1:
                    MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new getGroupListDataRunnable()));
                    return;

                case 2:
                    // In favorites mode a next-page request does nothing, since favorites are
                    // loaded in one go. History mode also sends no request.
                    if (loadingPageState == isFavoriteLoadingPage){
                        return;
                    }
                    if (loadingPageState == isGroupLoadingPage){
                        // currentPage + 1 asks for the following page. The arguments mirror case
                        // 3, which always asks for page 1.
                        MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new getPageRunnable(allVodData.get(sIndex).id, currentPage + 1, 0, "", "", "", "added", "")));
                    }else if (loadingPageState == isSearchAllLoadingPage){
                        EditText inputSearch = (EditText)findViewById(R.id.SearchText);
                        searchTextValue = inputSearch.getText().toString();
                        // Types 9 and 10 search inside the current group. Other types search all
                        // groups with "*".
                        if (Xtv.typeVod == 9 || Xtv.typeVod == 10){
                            MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new getPageRunnable(allVodData.get(sIndex).id, currentPage + 1, 0, "", "", "", "added", searchTextValue)));
                        } else {
                            MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new getPageRunnable("*", currentPage + 1, 0, "", "", "", "added", searchTextValue)));
                        }
                    }else if (loadingPageState == isSearchConditionLoadingPage){
                        MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new getPageRunnable(allVodData.get(sIndex).id, currentPage + 1, 0, searchFirstLetterValue, searchGenreValue, searchYearValue, searchSortedValue, "")));
                    }
                    return;

                case 3:
                    if (loadingPageState == isFavoriteLoadingPage){
                        MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new getFavDataToListRunnable()));
                    }else if (loadingPageState == isHistoryLoadingPage){
                        MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new getHistoryDataToListRunnable()));
                    }else if (loadingPageState == isGroupLoadingPage){
                        MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new getPageRunnable(allVodData.get(sIndex).id, 1, 0, "", "", "", "added", "")));
                    }else if (loadingPageState == isSearchAllLoadingPage){
                        EditText inputSearch = (EditText)findViewById(R.id.SearchText);
                        searchTextValue = inputSearch.getText().toString();

                        if (Xtv.typeVod == 9 || Xtv.typeVod == 10){
                            MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new getPageRunnable(allVodData.get(sIndex).id, 1, 0, "", "", "", "added", searchTextValue)));
                        }else {
                            MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new getPageRunnable("*", 1, 0, "", "", "", "added", searchTextValue)));
                        }

                    }else if (loadingPageState == isSearchConditionLoadingPage){

                        MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new getPageRunnable(allVodData.get(sIndex).id, 1, 0, searchFirstLetterValue, searchGenreValue, searchYearValue, searchSortedValue, "")));
                    }
                    return;

                case 5:
                    MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new getSVodSeasonDataRunnable()));
                    return;

                case 6:
                    if(Xtv.typeVod == 9 || Xtv.typeVod == 10){
                        // Types 9 and 10 open the group with 3 and other types with 0. Both open
                        // it in group-paging mode.
                        initOpenOneGroup(3,isGroupLoadingPage);
                    }else {
                        initOpenOneGroup(0,isGroupLoadingPage);
                    }
                    return;

                case 7:
                    initGroupView();
                    return;

                case 9:
                    if (mDownloadDialog != null){
                        mDownloadDialog.dismiss();
                    }

                    makeAdapterData(sIndex);
                    RecyclerListAdapter.notifyDataSetChanged();
                    try {
                        if (Xtv.typeVod == 9 || Xtv.typeVod == 10){
                            vodGroupNameTextView.setText(allVodData.get(sIndex).name+"("+allVodData.get(sIndex).item.size()+")");
                        }
                        // An empty result switches to ProgramGroupSw(true). The exception is a
                        // search over all groups, which restores focus through message 14 just
                        // like a non-empty result.
                        if (allVodData.get(sIndex).item.size() <= 0){
                            if (loadingPageState != isSearchAllLoadingPage){
                                ProgramGroupSw(true);
                            } else {
                                handler.sendEmptyMessage(14);
                            }
                        }else {
                            handler.sendEmptyMessage(14);
                        }
                    }catch (Exception ignored){

                    }
                    return;

                case 10:
                    try {
                        // The static vodItems is set before any branch, so it points at the
                        // selected item even when the PIN dialog stops the launch.
                        vodItems = allVodData.get(sIndex).item.get(cPosition);
                        Intent intent = new Intent(VodTvMainActivity.this, PlayerViewActivity.class);
                        // The play link is sent only for a movie with a resolved URL. For seasons
                        // the player gets no link here.
                        if (!Xtv.isSeason && PrgUrl != null){
                            intent.putExtra("playlink",PrgUrl.toString());
                        }
                        if (Xtv.serverVersion.equals("stalker_v3")){
                            intent.putExtra("linkDataV3",allVodData.get(sIndex).item.get(cPosition).allDataBackup);
                        }
                        intent.putExtra("logo",allVodData.get(sIndex).item.get(cPosition).screenshotUri);

                        if (Xtv.serverVersion.equals("5.1.1")){
                            intent.putExtra("seriesArr",allVodData.get(sIndex).item.get(cPosition).series);
                        }

                        // Type 9 skips the lock check. It takes director, actors, duration,
                        // information and release date from this activity's fields rather than
                        // from the item.
                        if (Xtv.typeVod != 9){
                            // The PIN dialog appears only when the item is locked, adult content
                            // has not been unlocked here (adultFlag) and the adult PIN switch is
                            // on. In every other case the player starts.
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
                                    // backdropPath and tmdbId come from activity fields, not from
                                    // the selected item.
                                    intent.putExtra("backdropPath",backdropPath);
                                    intent.putExtra("tmdbId",tmdbId);
                                }catch (Exception ignore){

                                }

                                vodItem data = allVodData.get(sIndex).item.get(cPosition);
                                if (Xtv.typeVod == 10){
                                    // Type 10 sends data converted by trDataTv. Other types send
                                    // the item's allDataBackup as is.
                                    intent.putExtra("vodData",trDataTv(data));
                                }else {
                                    intent.putExtra("vodData",data.allDataBackup);
                                }
                                // Request code 20 tells the player's result apart from those of
                                // other activities.
                                startActivityForResult(intent, 20);
                            }
                        }else {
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
                            intent.putExtra("vodData",trData(data));
                            startActivityForResult(intent, 20);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return;

                case 11:
                    MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new playRunnable(PrgUrl)));
                    return;

                case 13:
                    if (Xtv.typeVod == 9 || Xtv.typeVod == 10){
                        loginLoadingDialog(getString(R.string.dialog_info_loading));
                    }else {
                        loadingDialog(getString(R.string.dialog_info_loading));
                    }
                    return;

                case 14:
                    requestFocus(Xtv.vodPosition);
                    return;

                case 15:
                    MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new getXVodDataRunnable()));
                    return;

                case 16:
                    MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new getXTvDataRunnable()));
                    return;

                case 17:
                    MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new getXVodPsdDataRunnable()));
                    return;

                case 18:
                    MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, new getXTvPsdDataRunnable()));
                    return;

                case 19:
                   infoDialogNew(getString(R.string.dialog_info_type), getString(R.string.info_no_contents));
                   return;

                case 20:
                    Toast.makeText(mContext, getString(R.string.info_no_found),Toast.LENGTH_LONG).show();
                    searchTextDisplay(true);
                    return;

                case 21:
                    EditText seachText = (EditText)findViewById(R.id.SearchText);
                    seachText.requestFocus();
                    showInput(seachText);
                    return;

                case 22:
                    clearGroupData(allVodData);
                    return;
            }
        }
    };
    private class getXVodDataRunnable implements Runnable{
        @Override
        public void run() {
            try {
                // With no groups loaded there is nothing to open. Otherwise the selected item's
                // cmd is turned into a playable URI.
                if (allVodData.size() == 0){
                    Toast.makeText(mContext,"****** no program ******",Toast.LENGTH_LONG).show();
                }else {
                    vodItem vodTvContent = allVodData.get(sIndex).item.get(cPosition);
                    tmdbId = vodTvContent.imdbId;
                    Uri prgUriL = Uri.parse(vodTvContent.cmd);
                    prgUriL = creakTvLink(prgUriL);
                    // The resolved URI is also stored on the item, so later reads of the item see
                    // the playable link.
                    vodTvContent.uri = prgUriL;
                    PrgUrl = prgUriL;
                    // Clearing isSeason makes message 10 attach PrgUrl as the play link.
                    Xtv.isSeason = false;
                    handler.sendEmptyMessage(10);
                }
            } catch (Exception e) {}
        }
    }
    private class playRunnable implements Runnable{
        private  Uri link;
        public playRunnable(Uri link) {
            this.link = link;
        }

        @Override
        public void run() {
            try {
                // The link is resolved on the executor. Message 10 then builds the intent on the
                // handler's thread and launches the player.
                PrgUrl = creakTvLink(this.link);
                handler.sendEmptyMessage(10);
            } catch (Exception ignored) {
            }
        }
    }
}
