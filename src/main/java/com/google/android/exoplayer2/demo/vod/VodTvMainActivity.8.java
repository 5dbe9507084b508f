package com.google.android.exoplayer2.demo.vod;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONReader;
import com.google.android.exoplayer2.demo.ConstantUtil;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.activitys.MenuMainActivity;
import com.google.android.exoplayer2.demo.commonClass.vodGroup;
import com.google.android.exoplayer2.demo.commonClass.vodItem;
import com.google.android.exoplayer2.demo.menu.menuCommonView;

import java.io.FileReader;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VodTvMainActivity extends Activity implements menuCommonView.OnMenuCommonViewClick, ConstantUtil {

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
    private String backdropPath = null;
    private String tmdbId = null;

    private int sIndex = 0;
    private int seriesNumber = 0;

    private int totalItems;
    private int maxPageItems;

    private List<vodGroup> allVodData = new ArrayList<vodGroup>();

    private boolean isCancelLoadingGroupX = false;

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
            FOut = new RandomAccessFile(path, "rw");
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

        int listNum = 0;
        int listStreamId = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try{
            JSONReader reader = new JSONReader(new FileReader(filePath));
            reader.startArray();
            while(reader.hasNext()) {
                reader.startObject();
                int listCategory = 0;
                while (reader.hasNext()) {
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
                            strListRating = reader.readObject().toString();
                            if(strListRating.equalsIgnoreCase("N/A"))
                                strListRating = strNullString;
                        }else if(strKey.equals("added")) {
                            long listAdd = reader.readLong() * 1000;
                            try{
                                strListAdd= sdf.format(new Date(listAdd));
                            }catch (Exception e) {
                            }
                        }else if(strKey.equals("container_extension")) {
                            strListContainer = reader.readString();
                            //Vod
                            try{
                                listUri = Uri.parse(Xtv.redirectAddress + "/movie/"
                                        + Xtv.userName + "/" + Xtv.userPsd + "/"
                                        + listStreamId + "." + strListContainer);
                            }catch (Exception e){
                            }
                        }else if(strKey.equals("category_id")) {
                            listCategory = reader.readInteger();
                        }else {
                            reader.readObject().toString();
                        }
                    } catch (Exception e) {
                    }
                }
                reader.endObject();
                //Vod
                vodItem recordVodItemList = new vodItem(listName,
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
                listVI.add(recordVodItemList);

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
        List<vodItem> listVI = new ArrayList<>();
        String strNullString = "";
        String listName = null;
        String scope = null;
        String rating = strNullString;
        String seasonCover = strNullString;
        String series_id = strNullString;
        String seasonAirDate = strNullString;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try{

            JSONReader reader = new JSONReader(new FileReader(filePath));
            reader.startArray();
            while(reader.hasNext()) {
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
                            long lastTime = reader.readLong() * 1000;
                            seasonAirDate = sdf.format(new Date(lastTime));
                        }else if (strKey.equals("episode_run_time")) {
                            duration = reader.readString();
                        }else if (strKey.equals("cast")) {
                            actors = reader.readString();
                        }else if (strKey.equals("protocol")) {
                            scope = reader.readString();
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
                if (information.equalsIgnoreCase("N/A")) {
                    information = "No Information";
                }

                releaseDate = releaseDate + " " + genre;

                vodItem recordVodItemList = new vodItem(listName,
                        null,
                        scope,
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
                listVI.add(recordVodItemList);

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
        String seriesData = "";
        try {
            StringBuilder sb = new StringBuilder();
            StringBuilder append = sb.append(Xtv.UrlAddress).append("action=get_ordered_list&type=series&movie_id=");
            sb.append(series_id);
            append.append("&season_id=");
            sb.append(0);
            append.append("&episode_id=");
            sb.append(0);
            append.append("&row=");
            sb.append(0);
            append.append("&category=");
            sb.append(vgID);
            append.append("&sortby=");
            sb.append("added");
            append.append("&fav=");
            sb.append(0);
            append.append("&hd=");
            sb.append(0);
            append.append("&not_ended=");
            sb.append(0);
            append.append("&p=");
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
            seriesData = result.toString();
        } catch (Exception e) {
        }
        return seriesData;
    }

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
            String rStalker = null;

            for (int i = recode; i < range; i++) {
                JSONObject recodeE = seriesData.getJSONObject(i);
                String id = recodeE.getString("id");
                String cmd = recodeE.getString("cmd");
                programName = recodeE.getString("name");
                try {
                    ratingImdb = recodeE.getString("rating_imdb");
                } catch (Exception e) {
                    try{
                        ratingImdb = recodeE.getString("rating_kinopoisk");
                    }catch (JSONException e2) {
                    }
                }
                try{
                    tmdbId = recodeE.getString("tmdb_id");
                }catch (Exception e3) {

                }
                if(ratingImdb.equalsIgnoreCase("N/A"))
                    ratingImdb = "";
                releaseDate = recodeE.getString("year");
                duration = recodeE.getString("time");
                genre = recodeE.getString("genres_str");
                director = recodeE.getString("director");
                actors = recodeE.getString("actors");
                try {
                    rStalker = recodeE.getString("protocol");
                } catch (Exception e) {
                }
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

                vodItem recordVodItemList = new vodItem(programName,
                        null,
                        rStalker,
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
                vodItemList.add(recordVodItemList);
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
        List<vodItem> vodItemList = new ArrayList<vodItem>();
        try {
            JSONObject json1;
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

}
