package com.google.android.exoplayer2.demo.vod;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import com.google.android.exoplayer2.demo.ConstantUtil;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.activitys.MenuMainActivity;
import com.google.android.exoplayer2.demo.commonClass.vodGroup;
import com.google.android.exoplayer2.demo.commonClass.vodItem;
import com.google.android.exoplayer2.demo.menu.menuCommonView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All parsers write into the shared fields below while looping, so after a parse those fields hold
 * the last item read.
 */
public class VodTvMainActivity extends Activity implements menuCommonView.OnMenuCommonViewClick, ConstantUtil {

    /**
     * In the search parsers this becomes the number of matches, not the raw entry count.
     */
    private int totalItems;
    private int maxPageItems;

    private String lockedGroupId = null;
    private String lockedGroupId2 = null;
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

    /**
     * Index into allVodData naming the group every parser fills; it must be in range before any
     * parse.
     */
    private int sIndex = 0; // selected index;

    private int seriesNumber = 0;

    private List<vodGroup> allVodData = new ArrayList<>();

    /**
     * Parses an unpaged JSON array of series into the selected group and returns the page count at
     * 14 per page, or 0 on empty or bad input.
     */
    private int addPageXTvPsd(List<vodGroup> list, String result) {
        JSONObject jsonObject;
        JSONArray jsonArray;
        List<vodItem> data = new ArrayList<vodItem>();
        int pageCount = 0;
        String info;

        try {
            jsonArray = new JSONArray(result);
            totalItems = jsonArray.length();
            String protocol = null;

            for (int i = 0; i < totalItems; i++) {
                jsonObject = jsonArray.getJSONObject(i);
                programName = jsonObject.getString("name");

                info = jsonObject.getString("series_id");
                screenshotUri = jsonObject.getString("cover");
                information = jsonObject.getString("plot");
                // The "N/A" placeholder is replaced so the detail view shows readable text.
                if (information.equalsIgnoreCase("N/A")) information = "No Information";
                director = jsonObject.getString("director");
                genre = jsonObject.getString("genre");
                releaseDate = jsonObject.getString("releaseDate");
                ratingImdb = jsonObject.getString("rating");
                // An "N/A" rating is shown as blank.
                if (ratingImdb.equalsIgnoreCase("N/A"))
                    ratingImdb = "";
                duration = jsonObject.getString("episode_run_time");
                try {
                    actors = jsonObject.getString("cast");
                } catch (Exception e) {

                }

                try {
                    protocol = jsonObject.getString("protocol");
                } catch (Exception e) {
                }
                // Genre is appended to the release text for display. For example, "2019" and
                // "Drama" give "2019 Drama".
                releaseDate = releaseDate + " " + genre;
                data.add(new vodItem(programName, null, protocol,
                        null, screenshotUri, null, info,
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

            // The target group comes from the selected index, so sIndex must index allVodData. An
            // exception here or in the loop skips the update and returns 0.
            vodGroup group = getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, list);
            // Unlike the paged parsers, this appends without clearing, so calling it twice for one
            // group doubles its items.
            group.item.addAll(data);
            data.clear();
            handler.sendEmptyMessage(9);

            if (totalItems == 0) {
                return 0;
            }
            // Series lists are split into fixed pages of 14. For example, 30 items give 2 full
            // pages plus 1 partial page, so 3.
            pageCount = totalItems / 14;

            if ((totalItems % 14) != 0) {
                pageCount++;
            }
        } catch (Exception e) {
        }

        return pageCount;
    }

    /**
     * Filters an unpaged movie array by name, replaces the selected group's items with the
     * matches, and returns their page count at 14 per page.
     */
    private int addSearchPageXVodPsd(List<vodGroup> list, String result, String searchString) {
        JSONObject jsonObject;
        JSONArray jsonArray;
        List<vodItem> data = new ArrayList<vodItem>();
        int pageCount = 0;

        int category_id;
        int num;
        String gName;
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

                gName = jsonObject.getString("name");
                // Case-insensitive substring match, so an empty search string keeps every entry.
                if (gName.toUpperCase().indexOf(searchString.toUpperCase()) < 0) continue;

                num = jsonObject.getInt("num");
                stream_type = jsonObject.getString("stream_type");
                stream_id = jsonObject.getInt("stream_id");
                stream_icon = jsonObject.getString("stream_icon");
                rating = jsonObject.getString("rating");
                if (rating.equalsIgnoreCase("N/A")) rating = "";
                try {
                    // "added" is in seconds and is converted to milliseconds. For example, 86400
                    // becomes 86,400,000 ms, which formats as the day after the epoch in the
                    // device's time zone.
                    Long millisecond = jsonObject.getLong("added") * 1000;
                    added = getDateToString(millisecond, "yyyy-MM-dd");
                } catch (Exception e) {

                }
                category_id = jsonObject.getInt("category_id");
                container_extension = jsonObject.getString("container_extension");
                // Builds the playback path from the credentials, stream id and extension. For
                // example, stream_id 123 with "mp4" ends in "/movie/<user>/<password>/123.mp4".
                uri = Uri.parse(Xtv.redirectAddress + "/movie/" + Xtv.userName + "/" + Xtv.userPsd + "/" + stream_id + "." + container_extension);
                data.add(new vodItem(
                        gName, uri, "",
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
            // Search replaces the group's items rather than appending, and totalItems is reset to
            // the match count. For example, 500 entries with 20 matches give 2 pages, not 36.
            group.item.clear();
            group.item.addAll(data);
            data.clear();
            totalItems = group.item.size();
            handler.sendEmptyMessage(9);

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
     * Filters an unpaged series array by name, replaces the selected group's items with the
     * matches, and returns their page count at 14 per page.
     */
    private int addSearchPageXTvPsd(List<vodGroup> list, String result, String searchString) {
        JSONObject jsonObject;
        JSONArray jsonArray;
        List<vodItem> data = new ArrayList<vodItem>();
        String[] seriesIds = new String[200];
        int pageCount = 0;

        String info;
        int num;
        String gName;

        try {
            jsonArray = new JSONArray(result);
            totalItems = jsonArray.length();
            String protocol = null;
            int i;
            for (i = 0; i < totalItems; i++) {
                jsonObject = jsonArray.getJSONObject(i);

                num = jsonObject.getInt("num");
                gName = jsonObject.getString("name");
                // "num" is read before the name filter, so an entry without it aborts the whole
                // search even when its name would not match.
                if (gName.toUpperCase().indexOf(searchString.toUpperCase()) < 0) continue;

                info = jsonObject.getString("series_id");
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
                programName = gName;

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
                data.add(new vodItem(gName, null, protocol, null, screenshotUri, null, info,
                        null, seriesIds, seriesNumber, "", "", false, "", ratingImdb, "", releaseDate, "", director, actors, duration,
                        information, false, false, jsonObject.toString(),
                        0, 0, 0, "", "", false, "", "", 0, 0L, 0));
            }

            vodGroup group = getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, list);
            group.item.clear();
            group.item.addAll(data);
            data.clear();
            // totalItems becomes the number of matching series, so the page count covers matches
            // only.
            totalItems = group.item.size();
            handler.sendEmptyMessage(9);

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
     * Parses one page of a paged series response; the page size comes from max_page_items in the
     * response.
     */
    private int addPageSVodTv(List<vodGroup> list, String result, int pageIndex) {
        JSONObject jsonObjectAll;
        JSONObject jsonObject;
        JSONArray jsonArray;
        List<vodItem> data = new ArrayList<vodItem>();
        int pageCount = 0;

        String info = "";
        String protocol = null;
        String id;
        String isSeries = null;
        String[] seriesIds=null;
        try {
            jsonObjectAll = new JSONObject(result);
            jsonObject = jsonObjectAll.getJSONObject("js");
            totalItems = jsonObject.getInt("total_items");
            maxPageItems = jsonObject.getInt("max_page_items");
            // These values are discarded, but getString throws when a key is absent, so a response
            // without "selected_item" or "cur_page" adds nothing and yields 0 pages.
            jsonObject.getString("selected_item");
            jsonObject.getString("cur_page");
            jsonArray = jsonObject.getJSONArray("data");
            int i;
            for (i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                id = jsonObject.getString("id");
                info = jsonObject.getString("cmd");
                programName = jsonObject.getString("name");
                try {
                    ratingImdb = "";
                    tmdbId = "";
                    tmdbId = jsonObject.getString("kinopoisk_id");
                    // The rating is read only when the id is present and not numerically zero; a
                    // rating of zero then clears the id. For example, id "0" leaves the rating "",
                    // and id "42" with rating "0" gives an empty id. Any parse error clears the
                    // id, but a rating read before the error stays.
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
                seriesIds = new String[0];
                try {

                    JSONArray jsonArraySeries = jsonObject.getJSONArray("series");
                    // When "series" is absent or malformed, seriesIds stays the empty array set
                    // above.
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
                }
                // "week_and_more" is preferred over "added". If both are missing, the second
                // getString throws out of the loop, the outer catch returns 0, and the group keeps
                // its old items.
                try {
                    dateAdded = jsonObject.getString("week_and_more");
                } catch (Exception e) {
                    dateAdded = jsonObject.getString("added");
                }
                information = jsonObject.getString("description");
                if (information.equalsIgnoreCase("N/A")) information = "No Information";
                try {
                    // This format returns a relative path, so the redirect address is prefixed; a
                    // missing key gives "".
                    screenshotUri = Xtv.redirectAddress + jsonObject.getString("screenshot_uri");
                } catch (Exception e) {
                    screenshotUri = "";
                }
                int lock = 0;
                try {
                    lock = jsonObject.getInt("lock");
                } catch (Exception e) {
                }
                // Locked items are dropped only while the first group (sIndex 0) is selected; in
                // any other group they are listed.
                if (lock ==1 && sIndex == 0) continue;

                releaseDate = releaseDate + " " + genre;
                data.add(new vodItem(programName, null, protocol, null, screenshotUri, isSeries, id,
                        info, seriesIds, seriesNumber, "", "", false, "", ratingImdb, tmdbId, releaseDate, "", director, actors, duration,
                        information, false, false, jsonObject.toString(), 0, 0, 0, "", "", false, "", "", 0, 0L, 0));
            }

            vodGroup group = getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, list);
            // Page 1 starts the list afresh and later pages append, so pages must arrive in order
            // starting at 1.
            if (pageIndex == 1) group.item.clear();

            group.item.addAll(data);
            data.clear();
            handler.sendEmptyMessage(9);

            // Guards the division below when the response reports max_page_items as 0.
            if (maxPageItems == 0) {
                return 0;
            }
            // Ceiling division: total_items 45 with max_page_items 14 gives 3 full pages plus 1,
            // so 4.
            pageCount = totalItems / maxPageItems;

            if ((totalItems % maxPageItems) != 0) {
                pageCount++;
            }
        } catch (Exception e) {
        }

        return pageCount;
    }

    /**
     * Parses one page of a paged movie response. The adult flag comes from "censored" or a locked
     * category.
     */
    private int addPageXVod(List<vodGroup> list, String result, int pageIndex) {
        JSONObject jsonObjectAll;
        JSONObject jsonObject;
        JSONArray jsonArray;
        List<vodItem> data = new ArrayList<vodItem>();
        int pageCount = 0;

        String id;
        String info = "";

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
                info = jsonObject.getString("cmd");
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
                }
                try {
                    adult = jsonObject.getString("censored").equals("1");
                } catch (Exception e) {
                    adult = false;
                }
                boolean catLock = false;
                try {
                    boolean catLock1 = jsonObject.getString("category_id").equals(lockedGroupId);
                    boolean catLock2 = jsonObject.getString("category_id").equals(lockedGroupId2);
                    catLock = catLock1 || catLock2;
                } catch (Exception e) {
                }
                // An item counts as adult when "censored" is "1" or its category matches either
                // locked group id. A null locked id never matches, because equals(null) is false.
                adult |= catLock;
                try {
                    dateAdded = jsonObject.getString("week_and_more");
                } catch (Exception e) {
                    dateAdded = jsonObject.getString("added");
                }

                information = jsonObject.getString("description");
                if (information.equalsIgnoreCase("N/A")) information = "No Information";
                try {
                    // Here the screenshot value is used exactly as received, with no address
                    // prefix.
                    screenshotUri = jsonObject.getString("screenshot_uri");
                } catch (Exception e) {
                    screenshotUri = "";
                }


                releaseDate = releaseDate + " " + genre;
                data.add(new vodItem(programName, null, protocol, null, screenshotUri, null, id,
                        info, null, seriesNumber, "", "", false, "", ratingImdb, tmdbId, releaseDate, "", director, actors, duration,
                        information, false, adult, jsonObject.toString(), 0, 0, 0, "", "", false, "", "", 0, 0L, 0));
            }

            vodGroup group = getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, list);
            if (pageIndex == 1) group.item.clear();

            group.item.addAll(data);
            data.clear();
            handler.sendEmptyMessage(9);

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
     * Returns "" if the request throws.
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
     * Formats with the device's default locale and time zone, so the same instant can show a
     * different date on another device.
     */
    private String getDateToString(long time, String format) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat(format);
        return sf.format(d);
    }

    /**
     * Requests one page (p = pageIndex) of the ordered movie list for a category; returns "" if
     * the request throws.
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
     * Same request as the movie list, but with type=series.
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

    private String downLoadDataXTvPsdNew(String action, String categoryId, String redirect_url) {
        String result = "";
        String url;
        String params = "";
        try {
            Log.e("load ",  "start down");
            // "*" stands for all categories and is sent as an empty category_id.
            if (categoryId.equals("*")) {
                categoryId = "";
            }
            url = Xtv.UrlAddress + "username=" + Xtv.userName + "&password=" + Xtv.userPsd + "&action=" + action + "&category_id=" + categoryId;
            download(url, redirect_url, Xtv.UserAgent, Xtv.XUserAgent, "", Xtv.Cookie, params);
            Log.e("load ",  "down end");
        } catch (Exception e) {
            try {
                throw new RuntimeException(e);
            } catch (Exception ex) {

            }
        }

        return result;
    }

}
