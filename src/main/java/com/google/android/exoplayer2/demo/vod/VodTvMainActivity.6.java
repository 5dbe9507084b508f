package com.google.android.exoplayer2.demo.vod;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VodTvMainActivity extends Activity implements menuCommonView.OnMenuCommonViewClick , ConstantUtil {

    /**
     * Scratch fields overwritten for each parsed item; they only hold the last item's values.
     */
    private String programName = null;
    private String ratingImdb = null;
    private String releaseDate = null;
    private String duration = null;
    private String genre = null;
    private String director = null;
    private String actors = null;
    private String dateAdded = null;
    private String information = null;
    private String screenshotUri = null;
    private String tmdbId = null;
    private List<vodItem> adapterData = new ArrayList<>();
    private List<vodGroup> allVodData = new ArrayList<>();
    private Button CleanHistoryButton;
    private RecyclerAdapterHome RecyclerListAdapter;
    /**
     * Set to the array length by each parser. It keeps the old value if the JSON fails before that
     * point.
     */
    private int totalItems;

    /**
     * Index into allVodData of the group that the parsers fill and clear.
     */
    private int sIndex = 0;
    /**
     * Builds the category groups from a JSON array of {category_name, category_id}. Returns false
     * on any parse or index error; groups added before the error stay in allvodData.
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
            // Keeps "All" at index 0, "Favorite" at 1 and "History" at 2. When "All" is missing it
            // is placed first, so the later positions count it. An empty allvodData makes get(0)
            // throw, and the method returns false.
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
     * Parses a {"servers": [...]} page into the group selected by sIndex, keeping series lists and
     * protocol.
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
                    // A non-numeric kinopoisk_id makes Float.valueOf throw, and the catch blanks
                    // tmdbId. The rating is read only for a non-zero id.
                    if(!tmdbId.isEmpty() && Float.valueOf(tmdbId) != 0){
                        ratingImdb = itemObj.getString("rating_kinopoisk");
                    }
                    // A zero rating blanks the id. ratingImdb was reset above so the previous
                    // item's rating never carries over.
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
                boolean isLockVod=false;
                try{
                    // An item is locked when its category matches either locked id. While those
                    // ids are null, equals never matches.
                    if(itemObj.getString("category_id").equals(lockedGroupId) || itemObj.getString("category_id").equals(lockedGroupId2)){
                        isLockVod=true;
                    }
                }catch(Exception e){
                    isLockVod=false;
                }
                try {
                    JSONArray seriesJson = itemObj.getJSONArray("series");
                    // seriesNumber is a field. When "series" is missing it keeps the value from
                    // the last item that had one, while series stays empty.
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
                // Prefers "week_and_more" and falls back to "added". If both are missing the
                // exception ends the whole parse loop.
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
                    // In this variant the screenshot path is prefixed with Xtv.redirectAddress.
                    // addFavPageX uses it unprefixed.
                    screenshotUri = Xtv.redirectAddress + itemObj.getString("screenshot_uri");
                } catch (Exception e) {
                    screenshotUri = "";
                }

                // Genre is folded into the release text. For example "2010" and "Drama" give "2010
                // Drama".
                releaseDate = releaseDate+" "+genre;
                vodItem vodItemV = new vodItem(programName, null, protocol,
                        null, screenshotUri, isSeries, id, cmd, series, seriesNumber, "", ""
                        , false, "", ratingImdb, tmdbId, releaseDate,
                        "", director, actors, duration, information
                        , false, isLockVod, itemObj.toString(), 0, 0, 0, "",
                        "", false, "", "",0, 0L, 0);
                VodItem.add(vodItemV);

            }
            // Message 19 is sent only for an empty list, ahead of message 9.
            if (totalItems == 0) {
                handler.sendEmptyMessage(19);
            }
        } catch (Exception e) {
        }
        // This block runs even when parsing above failed part-way, so the group is replaced with
        // whatever items were parsed before the failure, or emptied if none were.
        try {
            // The target group is named by allVodData at sIndex but looked up in the allvodData
            // parameter. An out-of-range sIndex is swallowed, and no message is sent.
            groupvod = getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, allvodData);
            groupvod.item.clear();
            groupvod.item.addAll(VodItem);
            VodItem.clear();
            handler.sendEmptyMessage(9);
        } catch (Exception ex) {
        }

    }


    /**
     * Same shape as addFavPageS but without series. The rating text "N/A" becomes empty.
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
                    // Only the exact string "1" counts as censored. A missing field counts as not
                    // censored.
                    isCensored = itemObj.getString("censored").equals("1");
                }catch (Exception e){
                    isCensored = false;
                }
                boolean isLockVod=false;
                try {
                    if(itemObj.getString("category_id").equals(lockedGroupId) || itemObj.getString("category_id").equals(lockedGroupId2)){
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
                handler.sendEmptyMessage(19);
            }
        } catch (Exception e) {
        }
        // Runs even after a parse failure above, so the group receives only the items parsed
        // before it, possibly none.
        try {
            groupvod = getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, allvodData);
            groupvod.item.clear();
            groupvod.item.addAll(VodItem);
            VodItem.clear();
            handler.sendEmptyMessage(9);
        } catch (Exception ex) {
        }

    }
    /**
     * Parses items that carry stream ids into items with a built play URI.
     */
    private void addFavPagePsd(List<vodGroup> allvodData, String dataPage) {
        vodGroup groupvod;
        List<vodItem> VodItem = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(dataPage);
            JSONArray array = jsonObject.getJSONArray("servers");
            totalItems = array.length();
            // Declared outside the loop, so an item whose "added" is missing or not a number gets
            // the previous item's date.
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
                    // "added" is in seconds and the formatter takes milliseconds, so 1000 seconds
                    // becomes 1000000 ms.
                    timeAdded =  getDateToString(epoch*1000, "yyyy-MM-dd");
                }catch (Exception ex){

                }

                int category_id = itemObj.getInt("category_id");
                String container_extension = itemObj.getString("container_extension");

                // Play URI is redirectAddress/movie/user/password/stream_id.extension. For example
                // stream_id 42 with "mkv" ends in "/42.mkv".
                Uri plyUri = Uri.parse(Xtv.redirectAddress + "/movie/" + Xtv.userName + "/" + Xtv.userPsd + "/"+stream_id+"."+container_extension);

                vodItem vodItemV = new vodItem(name, plyUri, "", "", stream_icon, null, "", "", null
                        , 0, "", "", false, "", rating, "", timeAdded, "", ""
                        , "", "", "", false, false, itemObj.toString(), num, stream_id, category_id, stream_type, container_extension,false, "", "",0, 0L, 0);

                VodItem.add(vodItemV);
            }

            if (totalItems == 0) {
                handler.sendEmptyMessage(19);
            }

            // Unlike addFavPageS and addFavPageX, the group update shares the parsing try, so any
            // malformed item leaves the group untouched and no message 9 is sent.
            groupvod = getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, allvodData);
            groupvod.item.clear();
            groupvod.item.addAll(VodItem);
            VodItem.clear();
            handler.sendEmptyMessage(9);

        } catch (Exception ex) {
        }

    }
    /**
     * Parses series entries. "series_id" is stored in the id slot, and there is no cmd.
     */
    private void addFavPageTvPsd(List<vodGroup> allvodData, String dataPage) {
        vodGroup groupvod;
        String protocol = null;
        // Every item gets this same 200-slot array of nulls, and seriesNumber is not set in this
        // method.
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
                genre = itemObj.getString("genre");
                releaseDate = itemObj.getString("releaseDate");
                ratingImdb = itemObj.getString("rating");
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
                    // "last_modified" is in seconds and is scaled to milliseconds. A missing or
                    // non-numeric value keeps the previous dateAdded.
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
                handler.sendEmptyMessage(19);
            }

            // Shares the parsing try, so one malformed item leaves the target group unchanged.
            groupvod = getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, allvodData);
            groupvod.item.clear();
            groupvod.item.addAll(VodItem);
            VodItem.clear();
            handler.sendEmptyMessage(9);

        } catch (Exception ex) {
        }

    }


    /**
     * Marks isFav on each item of the group at position against the favorites stored under account
     * plus VOD type. A JSON error leaves earlier items updated.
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
                // Each item is reset to not-favorite before matching, so removed favorites lose
                // the flag. An empty store leaves all flags as they were.
                for (int a = 0; a < vodSize; ++a) {
                    String programName = allVodData.get(position).item.get(a).name;
                    allVodData.get(position).item.get(a).isFav = false;
                    for (int b = 0; b < totalFav; ++b) {
                        JSONObject objects = favoriteArray.getJSONObject(b);
                        String names = objects.getString("name");
                        // Favorites match on name, case-insensitively. Two programs with the same
                        // name are both marked.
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
     * Copies stored resume data (season, episode, position, window, progress) onto matching items
     * of the group at position.
     */
    private void addHistoryData(int position) {
        int vodSize = allVodData.get(position).item.size();
        JSONObject historyList;
        String fHistory = MenuMainActivity.app.readHistorySavedData(Xtv.currentAccount + Xtv.typeVod+"history");
        try {
            // Only the empty-history branch resets progress. With history present, items not found
            // in it keep their previous resume values.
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

                            boolean isM = objects.getBoolean("isSeasonOrMovie");
                            // Series entries resume from the first element of "tv". Movies resume
                            // from the entry's own fields. A missing key aborts the rest of the
                            // update.
                            if(isM){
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
     * Empties the selected group and the adapter list together so the view shows no stale items.
     * Errors such as a bad sIndex are ignored.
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
     * Confirmation dialog for clearing VOD history. Cancel only dismisses.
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
                // Stored history is cleared first, then the list reload is queued at HIGH
                // priority. The dialog closes even if either step throws.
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
                    timeAdded =  getDateToString(epoch*1000, "yyyy-MM-dd");
                }catch (Exception ex){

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
            handler.sendEmptyMessage(9);

            // The group has already been cleared and message 9 sent by this point, so an empty
            // list still empties the group before 0 is returned.
            if (totalItems == 0) {
                return 0;
            }
            // Pages of 14, rounded up below. For example 28 items give 2 pages and 30 items give 2
            // plus 1 for the remainder, so 3.
            pages = totalItems / 14;
        } catch (Exception ex) {
            return 0;
        }
        if (totalItems % 14 != 0) {
            pages++;
        }
        return pages;
    }

    /**
     * Shared by all parsers and never reset between calls.
     */
    private int seriesNumber = 0;

    private String lockedGroupId = null;
    private String lockedGroupId2 = null;
}
