package com.google.android.exoplayer2.demo.vod;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.exoplayer2.demo.ConstantUtil;
import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.activitys.MenuMainActivity;
import com.google.android.exoplayer2.demo.commonClass.vodGroup;
import com.google.android.exoplayer2.demo.commonClass.vodItem;
import com.google.android.exoplayer2.demo.menu.menuCommonView;
import com.google.android.exoplayer2.util.Util;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for browsing vod content by first letter, genre, year and sort order, with pin-locked
 * groups.
 */
public class VodTvMainActivity extends Activity implements menuCommonView.OnMenuCommonViewClick, ConstantUtil {

    private Dialog mDownloadDialog;
    private String searchFirstLetterValue="";
    private String searchGenreValue="";
    private String searchGenreGroupName="";
    private String searchYearValue="";
    /**
     * The default matches searchSortedValueArr[0], the value for "by addtime".
     */
    private String searchSortedValue="added";
    private String programName=null;
    private String ratingImdb =null;
    private String duration=null;
    private String dateAdded=null;
    private String screenshotUri=null;
    /**
     * Each display array is paired by index with the value array below it; both must keep the same
     * length (27 letters, 19 genres, 27 years, 6 sort modes). "All" maps to an empty value.
     */
    private String[] searchFirstLetter={"All","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
    private String[] searchFirstLetterValueArr={"","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
    private String[] searchGenre={"All","Action","Action Comedy Drama","Action Drama Comedy","Sport","Food","Family","Crime","History","Detective","Horror","Documentary","Adventure","Animation","Biography","War","Children","Comedy","Adult"};
    private String[] searchGenreValueArr={"","83","108","109","173","285","86","153","205","225","127","105","81","95","144","147","100","110","150"};

    private String[] searchYear={"All","9696","2562","2025","2022","2021","2020","2019","2018","2017","2016","2015","2014","2013","2012","2011","2010","2009","2008","2007","2006","2005","2004","2003","2002","2001","2000"};
    private String[] searchYearValueArr={"","9696","2562","2025","2022","2021","2020","2019","2018","2017","2016","2015","2014","2013","2012","2011","2010","2009","2008","2007","2006","2005","2004","2003","2002","2001","2000"};

    private String[] searchSorted={"by addtime","by rating","title","rating","hd only","not ended"};
    private String[] searchSortedValueArr={"added","rating","name","top","1","last ended"};

    private Button AbcButton;
    private Button GenreButton;
    private Button YearButton;
    private Button SortedButton;

    private int totalItems;
    private int maxPageItems;
    /**
     * Starts at 1; a filter change sets it to isSearchConditionLoadingPage.
     */
    private int loadingPageState=1;
    private int isSearchConditionLoadingPage=3;
    private int sIndex=0;
    private int seriesNumber=0;
    private boolean adultFlag=false;

    private List<vodGroup> allVodData=new ArrayList<>();

    /**
     * Parses one page of the portal's vod listing and appends its items to a group in groups.
     * Every path returns 0, including parse failures.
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
            // These two reads only check that the keys exist; if either is missing the whole page
            // is dropped by the outer catch.
            js.getString("selected_item");
            js.getString("cur_page");
            // totalItems and maxPageItems are stored before this check, so an empty result still
            // updates them.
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
                // optional fields keep the previous item's value when missing
                try {
                    videoId = row.getString("video_id");
                } catch (Exception e) {
                }
                try {
                    // On a missing "series" array only seriesNumber resets to 0; seriesList keeps
                    // the array from the last row that had one.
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
                    // An empty url clears viewingLink, while a missing key keeps the previous
                    // row's link.
                    if (!tmp.isEmpty()) viewingLink = Uri.parse(tmp);
                    else viewingLink = null;
                } catch (Exception e) {
                }
                try {
                    cmd = row.getString("cmd");
                } catch (Exception e) {
                }
                try {
                    // Unlike the other optional fields, is_season falls back to false instead of
                    // carrying over the previous row's value.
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
                // screenshotUri, ratingImdb and duration are not read from the row, so every item
                // gets whatever those fields currently hold.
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
            // Items go to the group matching allVodData[sIndex] by name and id, created at the end
            // if absent; if sIndex is out of range the page is dropped and 0 is still returned.
            getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, groups).item.addAll(currentFilmList);
            currentFilmList.clear();
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    // Asks the portal to create a playable link for the given vod cmd.
    private Uri creakTvLink(Uri uri)
    {
        String response;
        // The cmd is appended to the query as-is, with no encoding.
        String url = Xtv.UrlAddress+"action=create_link&type=vod&cmd="+uri.toString()+"&JsHttpRequest=1-xml";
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
            // A network or JSON failure yields null, as does an empty response.
            return null;
        }
        return null;
    }

    /**
     * Returns the group whose name and id both match, comparing null-safely; otherwise creates one
     * and appends it to groups.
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
     * Same lookup as getGroup, but a new group is inserted at postion, which must be between 0 and
     * groups.size() or add throws.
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

    private boolean channelLockDialog(String title, boolean isGroupPsd, int selGroup){
        Dialog dialog = new Dialog(this, R.style.CustomDialog1);
        View root = LayoutInflater.from(this).inflate(R.layout.pin_input_dialog, null);
        EditText CurrentPin = (EditText) root.findViewById(R.id.pinEditText);
        TextView pinTitle = (TextView) root.findViewById(R.id.pinTitle);
        LinearLayout layout = (LinearLayout) root.findViewById(R.id.pinLayoutView);
        pinTitle.setText(title);
        // 0 is InputType.TYPE_NULL, so no soft keyboard opens for the pin field.
        CurrentPin.setInputType(0x00);
        TextView infos = (TextView) root.findViewById(R.id.pinInfo);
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
                    // Each background step marks how many of the four pin characters have been
                    // typed.
                    layout.setBackground(VodTvMainActivity.this.getDrawable(R.drawable.input_one));
                } else if (s.length() == 1) {
                    layout.setBackground(VodTvMainActivity.this.getDrawable(R.drawable.input_two));
                } else if (s.length() == 2) {
                    layout.setBackground(VodTvMainActivity.this.getDrawable(R.drawable.input_three));
                } else if (s.length() == 3) {
                    layout.setBackground(VodTvMainActivity.this.getDrawable(R.drawable.input_four));
                } else if (s.length() == 4) {
                    layout.setBackground(VodTvMainActivity.this.getDrawable(R.drawable.input_zero));
                    String oldpin = CurrentPin.getText().toString();
                    // Clearing the field re-enters this watcher with length 0, so onTextChanged
                    // empties infos and the background ends as input_one, not input_zero; the
                    // result text set below is written after that re-entry.
                    CurrentPin.setText("");
                    try {
                        // The four entered characters are compared case-insensitively with the
                        // stored pin; if reading it throws, the flag is cleared and the dialog
                        // closes without a message.
                        if (oldpin.equalsIgnoreCase(MenuMainActivity.app.readPinSp())) {
                            sIndex = selGroup;
                            adultFlag = true;
                            infos.setText(getString(R.string.info_successful));
                            if (dialog != null) dialog.dismiss();
                            // On success sIndex becomes selGroup; a group pin posts message 3, any
                            // other posts message 10.
                            if (isGroupPsd) {
                                handler.sendEmptyMessage(3);
                            } else {
                                handler.sendEmptyMessage(10);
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
        // The dialog does not block, so this returns adultFlag as it stood before the user types
        // anything here; the outcome of this entry only reaches the handler through message 3 or
        // 10.
        return adultFlag;
    }

    private void loadingDialog(String info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        View v = LayoutInflater.from(this).inflate(R.layout.tvloading, null);
        mDownloadDialog = builder.create();
        mDownloadDialog.show();
        // The custom layout is set on the window after show() for the same reason as in the list
        // dialogs.
        mDownloadDialog.getWindow().setContentView(v);
    }

    private void exitDialog(String info){
        Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
        View root = LayoutInflater.from(this).inflate(R.layout.exit_play_dialog, null);
        TextView Text = (TextView) root.findViewById(R.id.displayTextView);
        Button exit_dialog_ok = (Button) root.findViewById(R.id.exit_dialog_ok);
        Button exit_dialog_cancle = (Button) root.findViewById(R.id.exit_dialog_cancle);
        Text.setText(info);
        exit_dialog_ok.setOnClickListener(v -> {
            if (dialog!=null) dialog.dismiss();
            // Confirming closes the whole app, not just this activity.
            MenuMainActivity.app.closeApp(true);
        });
        exit_dialog_cancle.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.setContentView(root);
        dialog.show();
    }

    private void infoDialogNew(String title,String info) {
        Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
        View root = LayoutInflater.from(this).inflate(R.layout.info_dialog_new, null);
        TextView Text = (TextView) root.findViewById(R.id.displayNew);
        TextView titleText=(TextView) root.findViewById(R.id.titleTextNew) ;
        Button info_dialog_ok_new = (Button) root.findViewById(R.id.info_dialog_ok_new);
        Text.setText(info);
        titleText.setText(title);
        info_dialog_ok_new.setOnClickListener(v -> {
            // Failures from ProgramGroupSw are ignored so the dialog is still dismissed.
            try {
                ProgramGroupSw(true);
            } catch (Exception e) {
            }
            if (dialog != null) dialog.dismiss();
        });
        dialog.setContentView(root);
        dialog.show();
    }

    private void searchFirstLetterListDialog(Context context, String title, String[] list) {

        AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog1).create();
        // show() comes first because it runs the dialog's onCreate, which installs the builder's
        // own layout; setting the window content before that would be replaced.
        dialog.show();
        View root = LayoutInflater.from(context).inflate(R.layout.search_condition_list, null);
        TextView titleText = (TextView) root.findViewById(R.id.title);
        ListView listView = root.findViewById(R.id.list_dialog);

        titleText.setText(title);
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.sort_list_item, R.id.sort_list_item_tv, list));
        // position indexes the class arrays, not the list passed in, so that list must have the
        // same order and length as searchFirstLetter.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            AbcButton.setText(getString(R.string.first_letter)+searchFirstLetter[position]);
            searchFirstLetterValue=searchFirstLetterValueArr[position];
            // Every filter change copies isSearchConditionLoadingPage into loadingPageState before
            // posting message 3.
            loadingPageState=isSearchConditionLoadingPage;
            handler.sendEmptyMessage(3);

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

    private void searchGenreListDialog(Context context, String title, String[] list) {

        AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog1).create();
        dialog.show();
        View root = LayoutInflater.from(context).inflate(R.layout.search_condition_list, null);
        TextView titleText = (TextView) root.findViewById(R.id.title);
        ListView listView = root.findViewById(R.id.list_dialog);

        titleText.setText(title);
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.sort_list_item, R.id.sort_list_item_tv, list));
        // position indexes searchGenre and searchGenreValueArr, so the passed list must match them
        // entry for entry.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            GenreButton.setText(getString(R.string.genre)+searchGenre[position]);
            searchGenreValue=searchGenreValueArr[position];
            loadingPageState=isSearchConditionLoadingPage;
            handler.sendEmptyMessage(3);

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

    private void searchYearListDialog(Context context, String title, String[] list) {

        AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog1).create();
        dialog.show();

        View root = LayoutInflater.from(context).inflate(R.layout.search_condition_list, null);
        TextView titleText = (TextView) root.findViewById(R.id.title);
        ListView listView = root.findViewById(R.id.list_dialog);

        titleText.setText(title);
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.sort_list_item, R.id.sort_list_item_tv, list));
        // position indexes searchYear and searchYearValueArr, so the passed list must match them
        // entry for entry.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            YearButton.setText(getString(R.string.year)+searchYear[position]);
            searchYearValue=searchYearValueArr[position];
            loadingPageState=isSearchConditionLoadingPage;
            handler.sendEmptyMessage(3);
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

    private void searchSortedListDialog(Context context, String title, String[] list) {

        AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog1).create();
        dialog.show();
        View root = LayoutInflater.from(context).inflate(R.layout.search_condition_list, null);
        TextView titleText = (TextView) root.findViewById(R.id.title);
        ListView listView=root.findViewById(R.id.list_dialog);
        titleText.setText(title);
        listView.setAdapter(new ArrayAdapter<String>(context,R.layout.sort_list_item,R.id.sort_list_item_tv, list));
        // position indexes searchSorted and searchSortedValueArr, so the passed list must match
        // them entry for entry.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            SortedButton.setText(getString(R.string.sorted)+searchSorted[position]);
            searchSortedValue=searchSortedValueArr[position];
            loadingPageState=isSearchConditionLoadingPage;
            handler.sendEmptyMessage(3);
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

    private void searchGenreListDialogV3(Context context, String title, String[] list) {

        AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog1).create();
        dialog.show();

        View root = LayoutInflater.from(context).inflate(R.layout.search_condition_list, null);
        TextView titleText = (TextView) root.findViewById(R.id.title);
        ListView listView = root.findViewById(R.id.list_dialog);

        titleText.setText(title);
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.sort_list_item, R.id.sort_list_item_tv, list));
        // Same as searchGenreListDialog, but also keeps the chosen display name in
        // searchGenreGroupName.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            searchGenreGroupName=searchGenre[position];
            searchGenreValue = searchGenreValueArr[position];
            GenreButton.setText(getString(R.string.genre)+searchGenreGroupName);
            loadingPageState= isSearchConditionLoadingPage;
            handler.sendEmptyMessage(3);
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
}
