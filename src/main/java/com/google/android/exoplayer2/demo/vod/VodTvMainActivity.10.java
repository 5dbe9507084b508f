package com.google.android.exoplayer2.demo.vod;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Video-on-demand screen for TV. Its worker runnables read the selected group (sIndex) and item
 * (cPosition) from allVodData, then hand results back through handler messages.
 */
public class VodTvMainActivity extends Activity implements menuCommonView.OnMenuCommonViewClick,
                                                           ConstantUtil{ 

    private Context mContext;
    private Dialog mDownloadDialog;
    private Uri PrgUrl;

    // vod or episode info
    private String releaseDate = null;
    private String duration = null;
    private String genre = null;
    private String director = null;
    private String actors = null;
    private String information = null;
    private String screenshotUri = null;
    private String backdropPath = null;
    private String tmdbId = null;
    private Button SortedPsdButton;

    /**
     * Rebuilds both shared menu lists from scratch and stores sKey as the current selection. Keys
     * 0 to 5 choose the top-level entries, and any other key leaves menuListItems empty.
     * menuListItems2 always ends up with the same four entries.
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
          // For keys 1, 4 and 5, Schedule appears only when tvType is 1. Keys 2 and 3 also show it
          // when tvType is 0.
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
     * The order of these labels must match the branches in sortList: 0 default, 1 newest first, 2
     * A-Z, 3 Z-A.
     */
    private String[] SortPSD = {"Default", "Newly Added", "A-Z", "Z-A"};
    private int cPosition = 0;
    private int sIndex = 0;
    private List<vodGroup> allVodData = new ArrayList<vodGroup>();
    private List<vodGroup> vodOrSeasonData = new ArrayList<vodGroup>();
    private int totalItems;					// item count
    private boolean isCancelLoadingGroupX = false; // loading
    private boolean isLoadingDialogDisplayX = false;
    /**
     * Shows a full-screen loading dialog and sets isLoadingDialogDisplayX. sortRunnable clears
     * that flag when it finishes.
     */
    private void loginLoadingDialog(String msg) {
       isLoadingDialogDisplayX = true;
       AlertDialog.Builder localBuilder = new AlertDialog.Builder(this, R.style.CustomDialog1);
       View xlandView = LayoutInflater.from(this).inflate(R.layout.xdream_loading, null);
       TextView dialog_text = (TextView) xlandView.findViewById(R.id.text);
       mDownloadDialog = localBuilder.create();
       // The dialog is shown before its window content is replaced, so the AlertDialog's own
       // layout, installed on first show, does not overwrite the custom view.
       mDownloadDialog.show();
       mDownloadDialog.getWindow().setContentView(xlandView);
       Typeface type = Typeface.createFromAsset(getAssets(), Xtv.RobotoLightPath);
       dialog_text.setTypeface(type);
       dialog_text.setText(msg);
       mDownloadDialog.setOnKeyListener((DialogInterface dialog, int keyCode, KeyEvent event) -> {
                // Back is consumed here. It only raises isCancelLoadingGroupX and closes the
                // dialog, so work already running is not interrupted.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                   isCancelLoadingGroupX = true;
                   if (mDownloadDialog != null) mDownloadDialog.dismiss();
                   return true;
                }
				return false;
             });

       // MATCH_PARENT on both sides plus zero decor padding makes the dialog cover the whole
       // screen.
       WindowManager.LayoutParams param = mDownloadDialog.getWindow().getAttributes();
       param.width = WindowManager.LayoutParams.MATCH_PARENT;
       param.height = WindowManager.LayoutParams.MATCH_PARENT;
       mDownloadDialog.getWindow().setAttributes(param);
       View decorview1 = mDownloadDialog.getWindow().getDecorView();
       decorview1.setPadding(0, 0, 0, 0);
       mDownloadDialog.show(); 
    }
    // sort dialog
    private void searchSortPsdListDialog(Context mContext, String title, String[] playList) {
       final AlertDialog dialogList = new AlertDialog.Builder(mContext, R.style.CustomDialog1).create();
       dialogList.show();
       View xlandView = LayoutInflater.from(mContext).inflate(R.layout.search_condition_list, null);
       TextView dT = (TextView) xlandView.findViewById(R.id.title);
       ListView dList = (ListView) xlandView.findViewById(R.id.list_dialog);
       dT.setText(title);
       ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext,
                                               R.layout.sort_list_item, R.id.sort_list_item_tv,
                                               playList);
       dList.setAdapter(arrayAdapter);
       dList.setOnItemClickListener((parent, view, position, id) -> {
                 // sort last selected
                 Xtv.cPositionSort = position;
                 MenuMainActivity.app.saveSelectSort(position);			
                 SortedPsdButton.setText(getString(R.string.sorted) + SortPSD[position]);
                 try {
                    // The sort runs off the UI thread at high priority. If queuing fails, the
                    // choice is still saved and the label still changes.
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
       View decorview = dialogList.getWindow().getDecorView();
       decorview.setPadding(0, 0, 0, 0);
       dialogList.show(); 	
	  // The label and highlighted row follow the last stored choice, not the one just offered.
	  SortedPsdButton.setText(getString(R.string.sorted) + SortPSD[Xtv.cPositionSort]);
	  dList.setSelection(Xtv.cPositionSort);
    }
    // timeStamp Sequence
    private boolean timeAfter(String time1,String time2, String pattern) {        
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
     * The default order is whatever the backup of the current group holds, not a sort.
     */
    private void sortByDefault() {
       restoreAllTvData();
    }
    private void sortByAddedTime() {
       // Newest first, because o2 is compared against o1. Items compare by lastModified when
       // typeVod is 10 and by dateAdded otherwise.
       Comparator<vodItem> comparatorDate = (vodItem o1, vodItem o2) -> {
			if(Xtv.typeVod == 10) {
               return o2.lastModified.compareTo(o1.lastModified);
          } else {
             return o2.dateAdded.compareTo(o1.dateAdded);
          }
      };
       // Only the current group at sIndex is reordered, in place.
       Collections.sort(allVodData.get(sIndex).item, comparatorDate);
    }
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
     * Values outside 0 to 3 leave the order unchanged but still send message 9. If a sort throws,
     * message 9 is not sent.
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

          handler.sendEmptyMessage(9);
       } catch (Exception e) {
          e.printStackTrace();
       }
    }
    private class sortRunnable implements Runnable {
       int position = 0;
       public sortRunnable(int p){
          position = p;
       }
       @Override
       public void run() {
          // Message 13 goes out before sorting starts and message 9 (from sortList) after it, then
          // the loading dialog is dismissed.
          handler.sendEmptyMessage(13);
          sortList(position);
          if (isLoadingDialogDisplayX) {
             isLoadingDialogDisplayX = false;
          }
          mDownloadDialog.dismiss();
       }
	}
	/**
	 * Resolves a play link into PrgUrl. Any failure is swallowed and message 10 is not sent.
	 */
	private class playRunnable implements Runnable {
       private Uri link;
       public playRunnable(Uri link) {	
          this.link = link;
       }
       @Override
       public void run() {
          try {
             PrgUrl = creakTvLink(link);
             handler.sendEmptyMessage(10);
          } catch (Exception e) {
          }
       }
    }
	// X-tream series seasons
    private class getXTvPsdDataRunnable implements Runnable {
       List<vodGroup> vodSeasonDataX = new ArrayList<vodGroup>(); 
       @Override
       public void run() {
          try {
             // Fetches seasons for the selected series without retrying, unlike
             // getXTvDataRunnable.
             Xtv.seasonData = getSeasonPageDataXTvPsd(allVodData.get(sIndex).item.get(cPosition).move_id);
             addSeasonPageListXTvPsd(vodSeasonDataX, Xtv.seasonData);
             vodOrSeasonData.clear();
             // When totalItems is not positive, vodOrSeasonData stays cleared and message 10 is
             // still sent.
             if (totalItems > 0) {
                // Every episode in the first group inherits the series screenshot. If that group
                // is missing, get(0) throws and message 10 is never sent.
                for (int i = 0; i < vodSeasonDataX.get(0).item.size(); i++) {
                   vodSeasonDataX.get(0).item.get(i).screenshotUri =
                           allVodData.get(sIndex).item.get(cPosition).screenshotUri;
                }
                vodOrSeasonData = vodSeasonDataX;
             }
             Xtv.isSeason = true;
             handler.sendEmptyMessage(10);
          } catch (Exception e) {
          }
       }
    }
	private class getXTvDataRunnable implements Runnable {
       List<vodGroup> vodSeasonDataX = new ArrayList<vodGroup>(); 
       @Override
       public void run() {
          try {
             vodItem mVod = allVodData.get(sIndex).item.get(cPosition);
             // tmdbId is taken from imdbId here, while getXVodPsdDataRunnable reads it from the
             // tmdb_id field.
             tmdbId = mVod.imdbId;
             int i = 0;
             // retry up to 10 times while no season data comes back
			 do {
                Xtv.seasonData = getSeasonPageDataXTv(allVodData.get(sIndex).id, mVod.move_id);
                i++;
             } while (Xtv.seasonData.isEmpty() && i != 10);
             addSeasonPageListXTv(vodSeasonDataX, Xtv.seasonData);
             vodOrSeasonData.clear();
             if (totalItems > 0) {
                // Same rule as the series variant: a positive totalItems requires at least one
                // group in vodSeasonDataX.
                for (int i2 = 0; i2 < vodSeasonDataX.get(0).item.size(); i2++) {
                   vodSeasonDataX.get(0).item.get(i2).screenshotUri = mVod.screenshotUri;
                }
                vodOrSeasonData = vodSeasonDataX;
             }
             Xtv.isSeason = true;
             handler.sendEmptyMessage(10);
          } catch (Exception e) {
          }
       }
    }
    // X-tream Vod
    private class getXVodPsdDataRunnable implements Runnable {
      @Override
      public void run() {
         try {
            // Only information and actors are reset per item. director, tmdbId, duration and
            // backdropPath keep earlier values when their fields are absent.
            information = "";
            actors = "";
            // An empty catalogue shows a toast and returns without sending message 10.
            if (allVodData.size() == 0) {
               Toast.makeText(mContext, "****** no program ******", Toast.LENGTH_LONG)
                                                                                   .show();
               return;
            }
            vodItem mVod = null;
            try {
               mVod = allVodData.get(sIndex).item.get(cPosition);
               String infoData = getInfoData(mVod.streamId);
               JSONObject jsonDataObjectInfo = new JSONObject(infoData).getJSONObject("info") ;
               // releasedate and genre are not guarded. If either is missing, the remaining fields
               // are skipped, but PrgUrl is still set and message 10 still sent.
               releaseDate = jsonDataObjectInfo.getString("releasedate") ;
               try {
                  director = jsonDataObjectInfo.getString("director") ;
               } catch (Exception ex) {
               }
               genre = jsonDataObjectInfo.getString("genre") ;
               // Joins the two with a space, for example releasedate "R" and genre "G" give "R G".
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
                  // cast is used only when actors is absent or empty.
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
                  // plot is used only when description is absent or empty.
                  if (TextUtils.isEmpty(information)) {
                     information = jsonDataObjectInfo.getString("plot") ;
                  }
               } catch (Exception ex) {
               }
           try {
              duration = jsonDataObjectInfo.getString("duration");
           } catch (Exception ex) {
           }
               JSONArray backdrop = jsonDataObjectInfo.getJSONArray("backdrop_path");
               // Only the first backdrop is kept. An empty or missing array leaves backdropPath
               // unchanged.
               backdropPath = backdrop.getString(0);
            } catch (Exception ex) {
            }
            // If looking up the item failed, mVod is still null here, so this throws and message
            // 10 is not sent.
            PrgUrl = mVod.uri;
            Xtv.isSeason = false;
            handler.sendEmptyMessage(10);
         } catch (Exception e) {
         }
      }
    }
    private class getXVodDataRunnable implements Runnable {
       @Override
       public void run() {
          try {
             if (allVodData.size() == 0) {
                Toast.makeText(mContext, "****** no program ******", Toast.LENGTH_LONG)
                                                                                   .show();
                return;
             }
             
             vodItem mVod = allVodData.get(sIndex).item.get(cPosition);
             tmdbId = mVod.imdbId;
             // The resolved link is stored on the item itself as well as in PrgUrl.
             Uri mUri = Uri.parse(mVod.cmd);
             mVod.uri = creakTvLink(mUri);
             PrgUrl = mVod.uri;
             Xtv.isSeason = false;
             handler.sendEmptyMessage(10);
          } catch (Exception e) {
          }
       }
    }

    private class getSVodSeasonDataRunnable implements Runnable {	
       List<vodGroup> vodSeasonDataX = new ArrayList<vodGroup>(); 
       @Override
       public  void run() {
       }
    }
}
