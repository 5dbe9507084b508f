package com.google.android.exoplayer2.demo.vod;

import android.app.Activity;
import android.util.Log;
import com.google.android.exoplayer2.demo.ConstantUtil;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.activitys.MenuMainActivity;
import com.google.android.exoplayer2.demo.commonClass.vodGroup;
import com.google.android.exoplayer2.demo.commonClass.vodItem;
import com.google.android.exoplayer2.demo.menu.menuCommonView;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Browses VOD and series categories from the portal, fetches pages of titles and fills the search
 * lists for letter, year and genre.
 */
public class VodTvMainActivity extends Activity implements menuCommonView.OnMenuCommonViewClick,ConstantUtil {
    private String searchGenreGroupName="";
    private String lockedGroupId = null;//تحديد اي المجموعات تتطلب كلمة سر
    private String lockedGroupId2 = null;
    private String programName=null;
    private String ratingImdb=null;
    private String releaseDate=null;
    private String duration=null;
    private String genre=null;
    private String director=null;
    private String actors=null;
    private String dateAdded=null;
    private String information=null;
    private String screenshotUri=null;
    private int totalItems;
    /**
     * Each label array is parallel to its ValueArr. Index 0 is always "All" with an empty value,
     * meaning no filter. addList, removeDuplicate and the defaults here all keep the two arrays
     * the same length.
     */
    private String[] searchFirstLetter = {"All", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private String[] searchFirstLetterValueArr = {"", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private String[] searchGenre = {"All", "Action","Action Comedy Drama","Action Drama Comedy","Sport","Food", "Family", "Crime", "History", "Detective", "Horror", "Documentary", "Adventure", "Animation", "Biography", "War", "Children", "Comedy", "Adult"};
    private String[] searchGenreValueArr = {"", "83","108","109","173","285","86", "153", "205", "225", "127", "105", "81", "95", "144", "147", "100", "110", "150"};
    private String[] searchYear = {"All", "9696","2562","2025", "2022", "2021", "2020", "2019", "2018", "2017", "2016", "2015", "2014", "2013", "2012", "2011", "2010", "2009", "2008", "2007", "2006", "2005", "2004", "2003", "2002", "2001", "2000"};
    private String[] searchYearValueArr = {"", "9696","2562", "2025", "2022", "2021", "2020", "2019", "2018", "2017", "2016", "2015", "2014", "2013", "2012", "2011", "2010", "2009", "2008", "2007", "2006", "2005", "2004", "2003", "2002", "2001", "2000"};
    private int sIndex = 0;
    private int seriesNumber=0;
    private int lockedGroupPosition = 300;
    private int lockedGroupPosition2 = 300;
    private List<vodGroup> allVodData = new ArrayList<>();

    private String get_abc(String type){//جلب قائمة الحروف
        String tmpData="";
        // On any network error this returns an empty string, which then fails to parse in addList.
        try {
            String addr= Xtv.UrlAddress + "action=get_abc&type="+type+"&JsHttpRequest=1-xml";
            tmpData = MenuMainActivity.app.netFun(addr,  Xtv.UserAgent,  Xtv.XUserAgent, Xtv.Authorization, Xtv.Cookie, "");
        }catch(Exception ex){
        }

        Log.e("load", "get_abc type"+type+": "+tmpData);
        return tmpData;
    }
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
                // A "*" title becomes "All" with an empty value, meaning no filter.
                if (Title1.equals("*")) {
                    Title[i] = "All";
                    Id[i] = "";
                } else {
                    Title[i] = Title1;
                    Id[i] = jsonObject.getString("id");
                }
            }
            // The arrays are assigned only after the whole loop succeeds, so a parse failure
            // returns false and leaves the previous lists in place.
            if (Type == 0) {
                searchFirstLetter= Title;
                searchFirstLetterValueArr= Id;
            } else if (Type == 1) {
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
     * Keeps index 0 in place and reverses the rest, e.g. ["All","2000","2001","2002"] becomes
     * ["All","2002","2001","2000"], so "All" stays first. An empty array gives an empty array, and
     * a null array gives null.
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
    private String getCategories(){
        String tmpData="";
        try {
            String addr= Xtv.UrlAddress + "action=get_categories&type=vod&JsHttpRequest=1-xml";
            tmpData = MenuMainActivity.app.netFun(addr,  Xtv.UserAgent,  Xtv.XUserAgent, Xtv.Authorization, Xtv.Cookie, "");
        }catch(Exception ex){
        }
        return tmpData;
    }
    private String getTvSeriesCategories(){
        String tmpData="";
        try {
            String addr= Xtv.UrlAddress + "action=get_categories&type=series&JsHttpRequest=1-xml";
            tmpData = MenuMainActivity.app.netFun(addr,  Xtv.UserAgent,  Xtv.XUserAgent, Xtv.Authorization, Xtv.Cookie, "");
        }catch(Exception ex){
        }
        return tmpData;
    }
    private String getCategoriesPsd(String group){
        String tmpData="";
        try {
            // This call uses the user name and password as query parameters and sends an empty
            // Authorization header.
            String addr= Xtv.UrlAddress + "username=" + Xtv.userName + "&password=" + Xtv.userPsd + "&action=" + group;
            tmpData = MenuMainActivity.app.netFun(addr,  Xtv.UserAgent,  Xtv.XUserAgent, "", Xtv.Cookie, "");
        }catch(Exception ex){
        }
        return tmpData;
    }

    private String getCategoriesV3(){//جلب التصنيفات من السيرفر
        String tmpData="";
        try {
            String addr=Xtv.UrlAddress+"/api/v3//movie-categories?fields=name,id&limit=200";
            // V3 calls rewrite the shared Xtv.Authorization with the bearer token, so later calls
            // that pass Xtv.Authorization send that value too.
            Xtv.Authorization="Bearer "+Xtv.access_token;
            tmpData = MenuMainActivity.app.netFunV3(addr,  "", "Mozilla/5.0 (Linux; Android 6.0.1; MAG410 Build/MHC19J; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/65.0.3318.0 Mobile Safari/537.36","Model: emulator_stb; Link: Ethernet" , Xtv.Authorization, "com.infomir.ministraplayer ", "");
        } catch (Exception e) {
        }
        return tmpData;
    }
    private String downLoadDataV3(String group,int page,String genreId,String searchStr){//جلب صفحة الافلام من السيرفر
        String tmpData="";
        try {
            if(!group.isEmpty()){
                // "*" means no category filter, so the parameter is left out.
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
                    // Drops the first and last character of the id, e.g. the stored JSON id list
                    // "[12,15]" becomes "12,15". The genre filter is omitted whenever
                    // searchGenreGroupName is "All", whatever genreId holds.
                    genreId="&genreId="+genreId.substring(1,  genreId.length()-1);
                }
            }
            if(!searchStr.isEmpty()){searchStr="&search="+searchStr;}
            // Pages are 1-based with 14 items each, so page 3 gives offset 28. This must match the
            // divisor of 14 used in addPageTvV3.
            String addr=Xtv.UrlAddress+"/api/v3//movies?sortby=added"+group+"&offset="+(page-1)*14+genreId+searchStr+"&limit=14";
            Xtv.Authorization="Bearer "+Xtv.access_token;
            tmpData = MenuMainActivity.app.netFunV3(addr,  "", "Mozilla/5.0 (Linux; Android 6.0.1; MAG410 Build/MHC19J; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/65.0.3318.0 Mobile Safari/537.36","Model: emulator_stb; Link: Ethernet" , Xtv.Authorization, "com.infomir.ministraplayer ", "");
        } catch (Exception e) {
        }
        return tmpData;
    }
    private   void getMovieGenresV3() {//جلب الانواع من السيرفر
        String tmpData = "";

        try {
            String addr = Xtv.UrlAddress + "/api/v3//movie-genres?limit=200";
            Xtv.Authorization = "Bearer " + Xtv.access_token;
            tmpData = MenuMainActivity.app.netFunV3(addr, "", "Mozilla/5.0 (Linux; Android 6.0.1; MAG410 Build/MHC19J; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/65.0.3318.0 Mobile Safari/537.36", "Model: emulator_stb; Link: Ethernet", Xtv.Authorization, "com.infomir.ministraplayer ", "");
            JSONObject jsonObject;
            // An empty response or a parse failure leaves the current genre arrays unchanged.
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
                    // The ids are stored as the JSON array text with its brackets, which
                    // downLoadDataV3 strips again.
                    ids[i] = jsonArray.toString();
                }
                removeDuplicate(Title,ids);
            }
        }catch(Exception ex){
        }
    }
    /**
     * Keeps the first occurrence of each name together with its ids and drops later duplicates
     * along with theirs. It then puts "All" with an empty id at index 0, so the label and value
     * arrays stay parallel.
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
    private int addPageTvV3(List<vodGroup> vodGroup,String Data, int isRefresh){//اضافة صفحة من الافلام وارجاع عدد الصفحات
        List<vodItem> list = new ArrayList<vodItem>();
        int totalPages=0;String[] url=new String[100];
        try {
            JSONObject rootObject = new JSONObject(Data);
            boolean isTvSeries=false;
            boolean censored=false;
            JSONArray jsType = rootObject.getJSONArray("data");
            // totalItems holds only the size of the last page parsed, not the total across pages.
            totalItems = jsType.length();
            for (int i = 0; i < totalItems; i++) {
                JSONObject jsonObject = jsType.getJSONObject(i);
                String id = jsonObject.getString("id");
                String name = jsonObject.getString("name");
                // These values are fields, not locals. When an optional read below throws, genre,
                // dateAdded, url and censored keep the previous item's value, and the first item
                // falls back to the initial values.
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
                    // "added" is in seconds, and the multiplication by 1000 turns it into
                    // milliseconds.
                    long add=jsonObject.getLong("added")*1000;
                    dateAdded=getDateToString(add,"MM/dd/yyyy");
                }catch(Exception ex){
                }
                try{
                    JSONArray genresJSONArray = jsonObject.getJSONArray("genres");
                    genre = genresJSONArray.getJSONObject(0).getString("name");
                }catch(Exception ex){
                }
                try{
                    // This is read after "genres", so when both keys exist, "genre" wins.
                    JSONArray genreJSONArray = jsonObject.getJSONArray("genre");
                    genre = genreJSONArray.getJSONObject(0).getString("name");
                }catch(Exception ex){
                }
                try {
                    censored = jsonObject.getBoolean("censored");
                    String group=jsonObject.getString("category");
                    JSONObject vodObject = new JSONObject(group);
                    // The item counts as censored if either its own flag or its category's flag is
                    // true. The category arrives as a string holding JSON, so it is parsed a
                    // second time.
                    if(vodObject.getBoolean("censored")||censored==true){
                        censored=true;
                    }else{
                        censored=false;
                    }
                } catch (Exception e) {
                }
                releaseDate=releaseDate+" "+ genre+"  Added: "+dateAdded;
                if(!isTvSeries){
                    try{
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
            // The page always lands in the group at sIndex of allVodData, not in a group chosen
            // from the response.
            vodGroup group = getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, vodGroup);
            // Only a value of 1 replaces the group's items. Any other value appends, which lets
            // later pages add to what is shown.
            if (isRefresh == 1) {
                group.item.clear();
            }
            group.item.addAll(list);
            list.clear();
            // The UI message 9 is sent only when the page held at least one item.
            if (totalItems != 0) {
                handler.sendEmptyMessage(9);
            }
            JSONObject jsonPagingObject = rootObject.getJSONObject("paging");
            // Rounds up: a total of 30 gives 2 full pages plus a remainder, so 3 pages. Any parse
            // failure makes the method return 0.
            totalPages= jsonPagingObject.getInt("total")/14;
            if(jsonPagingObject.getInt("total")%14!=0) {
                totalPages++;
            }
        }catch(Exception ex){
        }
        return totalPages;
    }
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
                // This concatenation runs before "genre" is read for this item, so it uses the
                // genre left from the previous item.
                releaseDate=releaseDate+" "+ genre;
                try{
                    long add=jsonObject.getLong("added")*1000;
                    dateAdded=getDateToString(add,"yyyy-MM-dd");
                }catch(Exception ex){
                }
                try{
                    JSONArray genreJSONArray = jsonObject.getJSONArray("genre");
                    genre = genreJSONArray.getJSONObject(0).getString("name");
                }catch(Exception ex){
                }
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
                // Favorite items are always created uncensored.
                list.add(new vodItem(name,null, null, null, screenshotUri, null, id, null, url, seriesNumber,"","",isTvSeries,"",ratingImdb,"",releaseDate,"",director,actors,duration,information,false,false,jsonObject.toString(), 0, 0, 0, "", "", false, "", "", 0, 0L,0));
            }
            group = getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, vodGroup);
            // Favorites always replace the group's contents; no paging takes place here.
            group.item.clear();
            group.item.addAll(list);
            list.clear();
            if (totalItems != 0) {
                handler.sendEmptyMessage(9);
            }
        }catch(Exception ex){
        }
    }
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
            // The server groups come first. Then "All" ("*") goes to 0 if absent, Favorite to 1
            // and History to 2, so later code can rely on these fixed positions.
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
    private boolean addSortList(String Data,List<vodGroup> vodGroup) { //ترتيب الاجزاء من الاول للاخر فوقها الكل والافتراضي
        String Title,Id,censored="";
        lockedGroupId="";lockedGroupId2="";lockedGroupPosition=500;lockedGroupPosition2=500;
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
                    // censored is declared outside the loop, so a category without this field
                    // keeps the previous category's value, and a "1" carries forward.
                    censored=jsonObject.getString("censored");
                } catch (Exception e) {
                }
                try {
                    if(censored.equals("1")){
                        if(lockedGroupId.isEmpty()){
                            lockedGroupId=jsonObject.getString("id");
                            if(vodGroup.get(0).name.equalsIgnoreCase("All")){
                                // The position adds 2 when the list already starts with "All", and
                                // 3 otherwise, because Favorite and History (and then "All" as
                                // well) are inserted ahead of the server categories further down.
                                lockedGroupPosition=ii+2;
                            }else{
                                lockedGroupPosition=ii+3;
                            }
                        }else{
                            // Only the first locked category goes to lockedGroupId. Every later
                            // one overwrites lockedGroupId2, so only the last of those is kept.
                            lockedGroupId2=jsonObject.getString("id");
                            if(vodGroup.get(0).name.equalsIgnoreCase("All")){
                                lockedGroupPosition2=ii+2;
                            }else{
                                lockedGroupPosition2=ii+3;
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

}
