/*
 * Talks to the subtitle service over HttpURLConnection with JSON bodies. subtitleLogin keeps the
 * API key and session token in the instance, and request sends the key on every call and the
 * token, once set, as a Bearer header. subtitleSearch returns the raw JSON and
 * subtitleSearchCreateList turns it into language groups. subtitleLinkCreate asks for a download
 * link and saves the file under a name built from the current programme. The getters and setters
 * only store values, and the search takes its values as arguments.
 */
package com.google.android.exoplayer2.demo.subtitle;

import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.activitys.MenuMainActivity;
import com.google.android.exoplayer2.demo.activitys.SettingMainActivity;
import com.google.android.exoplayer2.demo.vlc.VlcMainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The client of the online subtitle service (an OpenSubtitles-style REST API at
 * MenuMainActivity.app.readSubtitleServer()): sign in, search, and download a file into
 * Xtv.storageDirectory.
 */
public class subtitles {

    /**
     * These search and account fields start empty rather than null.
     */
    private String userName = "";
    private String userPassword = "";
    private String apiKey = "";
    /**
     * Empty until a login succeeds, and reset to empty when one fails; request adds the
     * Authorization header only while it is non-empty.
     */
    private String token = "";
    private String language = "";
    private String languageName = "";
    private String searchQuery = "";
    private String imdbId = "";
    private String tmdbId = "";
    private String movieId = "";
    private String type = "";
    private String seasonNumber = "";
    private String episodeNumber = "";
    private String year = "";
    private String orderBy = "";
    private String orderDirection = "";
    public List<subtitlesGroup> subtitlesGroupList = new ArrayList<>();

    /** The languages offered, [code, name], as the settings screen lists them. */
    public String[][] getLanguageArr() { return SettingMainActivity.languageArr; }

    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserPassword() { return userPassword; }
    public void setUserPassword(String userPassword) { this.userPassword = userPassword; }
    public String getApiKey() { return apiKey; }
    public void setApiKey(String apiKey) { this.apiKey = apiKey; }
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
    public String getLanguageName() { return languageName; }
    public void setLanguageName(String languageName) { this.languageName = languageName; }
    public String getSearchQuery() { return searchQuery; }
    public void setSearchQuery(String searchQuery) { this.searchQuery = searchQuery; }
    public String getImdbId() { return imdbId; }
    public void setImdbId(String imdbId) { this.imdbId = imdbId; }
    public String getTmdbId() { return tmdbId; }
    public void setTmdbId(String tmdbId) { this.tmdbId = tmdbId; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getSeasonNumber() { return seasonNumber; }
    public void setSeasonNumber(String seasonNumber) { this.seasonNumber = seasonNumber; }
    public String getEpisodeNumber() { return episodeNumber; }
    public void setEpisodeNumber(String episodeNumber) { this.episodeNumber = episodeNumber; }
    public String getMovieId() { return movieId; }
    public String getYear() { return year; }
    public String getOrderBy() { return orderBy; }
    public String getOrderDirection() { return orderDirection; }

    /** Signs in; the session token is kept for the downloads. */
    public boolean subtitleLogin(String user, String password, String apiKey) {
        try {
            // The key is stored before the call because request sends it as Api-Key, including on
            // the login request itself.
            this.apiKey = apiKey;
            String body = new JSONObject().put("username", user).put("password", password).toString();
            // A reply with no token gives "" from optString, which counts as failure. Any
            // exception, whether from the network or the JSON, also returns false.
            token = new JSONObject(request("POST", "/login", body)).optString("token");
            return !token.isEmpty();
        } catch (Exception e) {
            token = "";
            return false;
        }
    }

    /** Returns the service's JSON answer; empty arguments are left out of the query. */
    public String subtitleSearch(String query, String imdbId, String tmdbId, String movieId, String season,
                                 String episode, String language, String type, String year, String orderBy,
                                 String orderDirection) throws IOException {
        // Holds pairs of query name and value, and the loop below steps by two. Example: query
        // "dune" and language "en", with all else empty, gives /subtitles?query=dune&languages=en.
        String[] params = {"query", query, "imdb_id", imdbId, "tmdb_id", tmdbId, "id", movieId,
                "season_number", season, "episode_number", episode, "languages", language, "type", type,
                "year", year, "order_by", orderBy, "order_direction", orderDirection};
        StringBuilder path = new StringBuilder("/subtitles");
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null && !params[i + 1].isEmpty()) {
                // The first included parameter gets '?' and later ones '&'. Values are UTF-8
                // URL-encoded, so a space becomes '+'.
                path.append(path.indexOf("?") < 0 ? '?' : '&').append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
        }
        return request("GET", path.toString(), null);
    }

    /** Groups the found files by language, in the order the service gave them. */
    public List<subtitlesGroup> subtitleSearchCreateList(String json) throws JSONException {
        List<subtitlesGroup> groups = new ArrayList<>();
        // Without a data array, the result is an empty list.
        JSONArray data = new JSONObject(json).optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            // getJSONObject throws if any entry lacks attributes, which fails the whole list.
            JSONObject attributes = data.getJSONObject(i).getJSONObject("attributes");
            String code = attributes.optString("language");
            JSONArray files = attributes.optJSONArray("files");
            for (int j = 0; files != null && j < files.length(); j++) {
                subtitlesGroup group = null;
                // Groups are keyed on the entry's language code, so files from different entries
                // in one language join a single group in the order seen. Example: en(f1, f2),
                // fr(f3), en(f4) gives en[f1, f2, f4] and fr[f3].
                for (subtitlesGroup g : groups) {
                    if (g.languageCode.equals(code)) group = g;
                }
                if (group == null) {
                    group = new subtitlesGroup(code);
                    groups.add(group);
                }
                JSONObject file = files.getJSONObject(j);
                group.items.add(new subtitlesItem(file.optString("file_id"), file.optString("file_name")));
            }
        }
        return groups;
    }

    /**
     * Downloads a file and stores it in Xtv.storageDirectory under the name the player looks for
     * (VlcMainActivity.findIsHaveLocalSubtitle). Returns its path, or "" when it fails. The service
     * takes no value for the last argument.
     */
    public String subtitleLinkCreate(String fileId, String fileName, String subFormat, String inFps, String outFps,
                                     String timeshift, String forceDownload) {
        try {
            // file_id must parse as a long; a non-numeric id throws, and the method returns "".
            JSONObject body = new JSONObject().put("file_id", Long.parseLong(fileId)).put("file_name", fileName)
                    .put("sub_format", subFormat).put("in_fps", inFps).put("out_fps", outFps)
                    .put("timeshift", timeshift);
            // The returned link is fetched with a new connection that carries none of the service
            // headers.
            String link = new JSONObject(request("POST", "/download", body.toString())).getString("link");
            HttpURLConnection conn = (HttpURLConnection) new URL(link).openConnection();
            // The name comes from localName with the requested format as the extension, so a new
            // download for the same programme and format overwrites the earlier file.
            File file = new File(Xtv.storageDirectory, localName() + "." + subFormat);
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                Xtv.copy(in, out);
            } finally {
                conn.disconnect();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }

    private static String localName() {
        // Episodes are named by show, season and episode, and movies by title alone. Example:
        // season 2, episode 3 of show X gives subtitleEpisode.name.X.season.2.episode.3 before
        // replaceSpecialCharacters runs.
        String name = Xtv.isSeason
                ? "subtitleEpisode.name." + VlcMainActivity.tvNames + ".season." + Xtv.programSeasonNumber + ".episode." + Xtv.programEpisodeNumber
                : "subtitleMovie.name." + VlcMainActivity.tvNames;
        return MenuMainActivity.app.replaceSpecialCharacters(name);
    }

    private String request(String method, String path, String body) throws IOException {
        // The server base is read from settings on each call, so a changed server applies from the
        // next request.
        HttpURLConnection conn = (HttpURLConnection) new URL(MenuMainActivity.app.readSubtitleServer() + path).openConnection();
        // Connecting may take up to 10 s, and each read up to 20 s.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        conn.setRequestMethod(method);
        conn.setRequestProperty("Api-Key", apiKey);
        conn.setRequestProperty("User-Agent", "mytv v1.0");
        conn.setRequestProperty("Accept", "application/json");
        if (!token.isEmpty()) conn.setRequestProperty("Authorization", "Bearer " + token);
        try {
            // A null body means no output stream is opened, as for the GET search.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            // getInputStream throws IOException for HTTP error statuses (400 and above), so a
            // rejected request reaches the callers as an exception.
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                Xtv.copy(in, out);
                return out.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }

    /** The files found in one language. */
    public static class subtitlesGroup {
        public String languageCode;
        public List<subtitlesItem> items = new ArrayList<>();

        subtitlesGroup(String languageCode) {
            this.languageCode = languageCode;
        }
    }

    /**
     * One file: its service id, which subtitleLinkCreate takes, and its display name.
     */
    public static class subtitlesItem {
        public String fileId;
        public String fileName;

        subtitlesItem(String fileId, String fileName) {
            this.fileId = fileId;
            this.fileName = fileName;
        }
    }
}
