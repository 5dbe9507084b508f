// Stand-in server for the portals and services the app talks to (tests and the Start command); not part of the app.
//
// One loopback HTTP server answers three portal kinds from stubs/server/catalogue.json:
//   /portal/server/load.php and /stalker_portal/server/load.php  Stalker-style (MAC + Bearer token)
//   /ministra/auth/token and /ministra/api/v3/...                 Ministra REST v3 (Bearer token)
//   /player_api.php, /movie/U/P/<id>.<ext>, /series/U/P/<id>.<ext> Xtream-style (user + password)
//   /subtitle-service/api/v1/...                                  the online subtitle service (Api-Key + Bearer token)
//   /3/tv/<tmdb id>/season/<n> and /t/p/w300/<still>.png         TMDB season details and stills
// each with live TV and radio (channels, stations and their programmes, on a schedule around the current time),
// plus /media/<anything> (five seconds of a tone as PCM WAV, or a small PNG for names ending in .png),
// and /update/version.json with the package it names (the software update).
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class PortalServer {

    private static final int PAGE_SIZE = 14;
    private static final String JSON_TYPE = "application/json";
    private static final DateTimeFormatter ADDED_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final byte[] WAV = toneWav(5);
    private static final byte[] PNG = solidPng(8, 8, 0x33, 0x66, 0x99);

    private final HttpServer server;
    private final ServerSocket front;
    private final ExecutorService threads;
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
    private final JSONObject catalogue;
    private final List<JSONObject> films;
    private final List<JSONObject> series;
    private final List<JSONObject> vodCategories;
    private final List<JSONObject> seriesCategories;
    private final Map<String, JSONObject> categoriesById = new HashMap<>();
    private final Map<String, String> genreNames = new LinkedHashMap<>();
    private final Set<String> stalkerTokens = ConcurrentHashMap.newKeySet();
    private final Set<String> ministraTokens = ConcurrentHashMap.newKeySet();
    private final List<JSONObject> liveCategories;
    private final List<JSONObject> channels;
    private final List<JSONObject> radios;
    private final long epgStart = System.currentTimeMillis() / 1000 - 600;

    private PortalServer(HttpServer server, ServerSocket front, ExecutorService threads, JSONObject catalogue) {
        this.server = server;
        this.front = front;
        this.threads = threads;
        this.catalogue = catalogue;
        this.films = objects(catalogue.getJSONArray("films"));
        this.series = objects(catalogue.getJSONArray("series"));
        this.vodCategories = objects(catalogue.getJSONArray("vodCategories"));
        this.seriesCategories = objects(catalogue.getJSONArray("seriesCategories"));
        this.liveCategories = objects(catalogue.getJSONArray("liveCategories"));
        this.channels = objects(catalogue.getJSONArray("channels"));
        this.radios = objects(catalogue.getJSONArray("radio"));
        for (JSONObject category : concat(concat(vodCategories, seriesCategories), liveCategories)) {
            categoriesById.put(category.getString("id"), category);
        }
        for (JSONObject genre : objects(catalogue.getJSONArray("genres"))) {
            genreNames.put(genre.getString("id"), genre.getString("name"));
        }
    }

    public static PortalServer start(int port) throws IOException {
        return start(port, Path.of("stubs/server/catalogue.json"));
    }

    /**
     * HttpServer listens on a loopback port of its own; clients talk to {@code port} through {@link #relay}, which
     * percent-encodes what HttpServer cannot take in a request line (raw spaces cut the target short there).
     */
    public static PortalServer start(int port, Path catalogue) throws IOException {
        JSONObject data = JSON.parseObject(Files.readString(catalogue, StandardCharsets.UTF_8));
        InetAddress loopback = InetAddress.getLoopbackAddress();
        ExecutorService threads = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        ServerSocket front = new ServerSocket(port, 50, loopback);
        PortalServer server = new PortalServer(http, front, threads, data);
        http.createContext("/", server::handle);
        http.setExecutor(threads);
        http.start();
        threads.execute(server::acceptLoop);
        return server;
    }

    public int port() {
        return front.getLocalPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
            // already closed
        }
        connections.forEach(PortalServer::closeQuietly);
        server.stop(0);
        threads.shutdownNow();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        PortalServer server = start(port);
        System.out.println("stand-in server on " + server.base());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.equals("/portal/server/load.php")) {
                stalker(exchange, "/portal", query);
            } else if (path.equals("/stalker_portal/server/load.php")) {
                stalker(exchange, "/stalker_portal", query);
            } else if (path.equals("/stalker_portal/c/version.js")) {
                send(exchange, 200, "application/javascript", "var ver = '5.6.1';".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/stalker_portal/screenshots/") || path.startsWith("/ministra/covers/")
                    || path.startsWith("/t/p/")) {
                // Every screenshot, cover and TMDB still is the same 8x8 single-colour PNG,
                // whereas TMDB's w300 path gives an image 300 pixels wide.
                send(exchange, 200, "image/png", PNG);
            } else if (path.startsWith("/media/") && path.length() > "/media/".length()) {
                boolean image = path.toLowerCase(Locale.ROOT).endsWith(".png");
                // Every name gets the same five-second WAV tone, whatever its extension (.mpg,
                // .mp4, .ts), so players receive audio where a real portal would send video in
                // that container.
                send(exchange, 200, image ? "image/png" : "audio/wav", image ? PNG : WAV);
            } else if (path.equals("/ministra/auth/token")) {
                query.putAll(parseQuery(readBody(exchange)));
                ministraToken(exchange, query);
            } else if (path.startsWith("/ministra/api/v3/")) {
                ministra(exchange, path.substring("/ministra/api/v3/".length()), query);
            } else if (path.equals("/player_api.php")) {
                xtream(exchange, query);
            } else if (path.startsWith("/movie/") || path.startsWith("/series/") || path.startsWith("/live/")) {
                xtreamStream(exchange, path);
            } else if (path.startsWith(SUBTITLES)) {
                subtitleService(exchange, path.substring(SUBTITLES.length()), query);
            } else if (path.startsWith("/3/tv/")) {
                tmdbSeason(exchange, path, query);
            } else if (path.startsWith("/update/")) {
                update(exchange, path.substring("/update/".length()));
            } else {
                sendText(exchange, 404, "not found");
            }
        } catch (RuntimeException e) {
            sendText(exchange, 500, "stand-in server error: " + e);
        } finally {
            exchange.close();
        }
    }

    // ---------------------------------------------------------------- Stalker-style portal

    private void stalker(HttpExchange exchange, String mount, Map<String, String> query) throws IOException {
        String type = query.getOrDefault("type", "");
        String action = query.getOrDefault("action", "");
        if (action.equals("handshake")) {
            String token = randomHex(16);
            stalkerTokens.add(token);
            sendJson(exchange, 200, js(new JSONObject().fluentPut("token", token)));
            return;
        }
        String token = bearer(exchange);
        if (action.equals("get_profile")) {
            JSONObject account = macAccount(cookie(exchange, "mac"));
            JSONObject profile = new JSONObject(true);
            if (token != null && stalkerTokens.contains(token) && account != null) {
                profile.put("id", account.getString("id"));
            } else {
                profile.put("id", null);
            }
            sendJson(exchange, 200, js(profile));
            return;
        }
        if (token == null || !stalkerTokens.contains(token)) {
            sendJson(exchange, 401, js(new JSONArray()));
            return;
        }
        if (type.equals("itv") || type.equals("radio")) {
            stalkerLive(exchange, type.equals("radio") ? radios : channels, action, query);
            return;
        }
        boolean isSeries = type.equals("series");
        List<JSONObject> titles = isSeries ? series : films;
        switch (action) {
            case "get_abc" -> sendJson(exchange, 200, js(stalkerAbc(titles)));
            case "get_years" -> sendJson(exchange, 200, js(stalkerYears(titles)));
            case "get_genres_by_category_alias" -> sendJson(exchange, 200, js(stalkerGenres(titles)));
            case "get_categories" -> sendJson(exchange, 200, js(stalkerCategories(isSeries ? seriesCategories : vodCategories)));
            case "get_ordered_list" -> sendJson(exchange, 200, js(stalkerOrderedList(mount, type, query)));
            case "create_link" -> sendJson(exchange, 200, js(stalkerLink(query)));
            default -> sendJson(exchange, 200, js(new JSONArray()));
        }
    }

    private JSONArray stalkerAbc(List<JSONObject> titles) {
        TreeSet<String> letters = new TreeSet<>();
        for (JSONObject title : titles) {
            letters.add(title.getString("name").substring(0, 1).toUpperCase(Locale.ROOT));
        }
        return idTitleList(new ArrayList<>(letters), null);
    }

    private JSONArray stalkerYears(List<JSONObject> titles) {
        TreeSet<Integer> years = new TreeSet<>();
        for (JSONObject title : titles) {
            years.add(title.getIntValue("year"));
        }
        List<String> ids = new ArrayList<>();
        years.forEach(year -> ids.add(String.valueOf(year)));
        return idTitleList(ids, null);
    }

    private JSONArray stalkerGenres(List<JSONObject> titles) {
        TreeSet<Integer> present = new TreeSet<>();
        for (JSONObject title : titles) {
            for (Object id : title.getJSONArray("genres")) {
                present.add(Integer.parseInt(id.toString()));
            }
        }
        List<String> ids = new ArrayList<>();
        present.forEach(id -> ids.add(String.valueOf(id)));
        return idTitleList(ids, genreNames);
    }

    private static JSONArray idTitleList(List<String> ids, Map<String, String> titles) {
        JSONArray list = new JSONArray();
        list.add(new JSONObject(true).fluentPut("id", "*").fluentPut("title", "*"));
        for (String id : ids) {
            String title = titles == null ? id : titles.getOrDefault(id, id);
            list.add(new JSONObject(true).fluentPut("id", id).fluentPut("title", title));
        }
        return list;
    }

    private static JSONArray stalkerCategories(List<JSONObject> categories) {
        JSONArray list = new JSONArray();
        // A portal lists "All" (id "*") first.
        JSONObject all = new JSONObject(true);
        all.put("id", "*");
        all.put("title", "All");
        all.put("censored", "0");
        list.add(all);
        for (JSONObject category : categories) {
            JSONObject item = new JSONObject(true);
            item.put("id", category.getString("id"));
            item.put("title", category.getString("name"));
            item.put("censored", category.getBooleanValue("censored") ? "1" : "0");
            list.add(item);
        }
        return list;
    }

    private JSONObject stalkerOrderedList(String mount, String type, Map<String, String> query) {
        int page = Math.max(1, intParam(query, "p", 1));
        String seasonId = query.getOrDefault("season_id", "0");
        String movieId = query.getOrDefault("movie_id", "0");
        if (!isUnset(seasonId) && seasonId.contains(":")) {
            return stalkerPage(stalkerEpisodes(mount, seasonId), page);
        }
        if (!isUnset(movieId)) {
            JSONObject show = find(series, movieId);
            if (show != null) {
                return stalkerPage(stalkerSeasons(mount, show), page);
            }
            JSONObject film = find(films, movieId);
            List<JSONObject> items = new ArrayList<>();
            if (film != null) {
                items.add(stalkerItem(mount, film, false));
            }
            return stalkerPage(items, page);
        }
        boolean isSeries = type.equals("series");
        List<JSONObject> titles = filter(isSeries ? series : films,
                query.get("category"), query.get("abc"), splitIds(query.get("genre")),
                query.get("years"), query.get("search"));
        titles.sort(order(query.getOrDefault("sortby", "")));
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject title : titles) {
            items.add(stalkerItem(mount, title, isSeries));
        }
        return stalkerPage(items, page);
    }

    private static JSONObject stalkerPage(List<JSONObject> items, int page) {
        int from = Math.min(items.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(items.size(), from + PAGE_SIZE);
        JSONObject result = new JSONObject(true);
        result.put("total_items", items.size());
        result.put("max_page_items", PAGE_SIZE);
        result.put("selected_item", 0);
        result.put("cur_page", page);
        result.put("data", new JSONArray(new ArrayList<>(items.subList(from, to))));
        return result;
    }

    private JSONObject stalkerItem(String mount, JSONObject title, boolean isSeries) {
        String id = title.getString("id");
        boolean censored = isCensored(title);
        JSONObject item = new JSONObject(true);
        item.put("id", id);
        item.put("name", title.getString("name"));
        item.put("cmd", "/media/" + id + ".mpg");
        item.put("year", title.getString("year"));
        item.put("time", title.getString("minutes"));
        item.put("genres_str", genreText(title));
        item.put("director", title.getString("director"));
        item.put("actors", title.getString("actors"));
        item.put("description", title.getString("description"));
        item.put("rating_kinopoisk", title.getString("rating"));
        item.put("rating_imdb", title.getString("rating"));
        item.put("kinopoisk_id", "0");
        item.put("tmdb_id", title.getString("tmdb"));
        item.put("protocol", "http");
        item.put("is_series", isSeries ? "1" : "0");
        JSONArray numbers = new JSONArray();
        if (isSeries) {
            for (JSONObject episode : objects(seasons(title).get(0).getJSONArray("episodes"))) {
                numbers.add(episode.getIntValue("number"));
            }
        }
        item.put("series", numbers);
        item.put("added", title.getString("added"));
        item.put("week_and_more", title.getString("added").substring(0, 10));
        item.put("screenshot_uri", screenshot(mount, id));
        item.put("category_id", title.getString("category"));
        item.put("censored", censored ? "1" : "0");
        item.put("lock", censored ? 1 : 0);
        return item;
    }

    private List<JSONObject> stalkerSeasons(String mount, JSONObject show) {
        String id = show.getString("id");
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject season : seasons(show)) {
            int number = season.getIntValue("number");
            JSONArray episodeNumbers = new JSONArray();
            for (JSONObject episode : objects(season.getJSONArray("episodes"))) {
                episodeNumbers.add(episode.getIntValue("number"));
            }
            JSONObject item = new JSONObject(true);
            item.put("id", id + ":" + number);
            item.put("name", "Season " + number);
            item.put("season_number", number);
            item.put("season_series", episodeNumbers.size());
            item.put("video_id", id);
            item.put("series", episodeNumbers);
            item.put("url", "");
            item.put("cmd", "/media/" + id + "_" + number + ".mpg");
            item.put("is_season", true);
            item.put("date_add", show.getString("added"));
            item.put("tmp_link_type", "");
            item.put("screenshot_uri", screenshot(mount, id));
            item.put("description", show.getString("description"));
            item.put("rating_imdb", show.getString("rating"));
            item.put("tmdb_id", show.getString("tmdb"));
            item.put("year", season.getString("aired").substring(0, 4));
            item.put("time", show.getString("minutes"));
            item.put("genres_str", genreText(show));
            item.put("director", show.getString("director"));
            item.put("actors", show.getString("actors"));
            item.put("protocol", "http");
            item.put("added", show.getString("added"));
            items.add(item);
        }
        return items;
    }

    private List<JSONObject> stalkerEpisodes(String mount, String seasonId) {
        String[] parts = seasonId.split(":");
        JSONObject show = find(series, parts[0]);
        JSONObject season = show == null || parts.length < 2 ? null : season(show, parts[1]);
        List<JSONObject> items = new ArrayList<>();
        if (season == null) {
            return items;
        }
        String id = show.getString("id");
        int number = season.getIntValue("number");
        // Sorted by "added", the newest episode first.
        List<JSONObject> episodes = objects(season.getJSONArray("episodes"));
        java.util.Collections.reverse(episodes);
        for (JSONObject episode : episodes) {
            int e = episode.getIntValue("number");
            JSONObject item = new JSONObject(true);
            item.put("id", id + ":" + number + ":" + e);
            item.put("season_id", id + ":" + number);
            item.put("name", episode.getString("name"));
            item.put("series_number", e);
            item.put("series", new JSONArray().fluentAdd(e));
            item.put("date_add", show.getString("added"));
            items.add(item);
        }
        return items;
    }

    /** The link for a cmd: its last path segment under /media/; with series=n, "_n" goes before the extension. */
    private JSONObject stalkerLink(Map<String, String> query) {
        String cmd = query.getOrDefault("cmd", "").trim();
        String name = cmd.substring(cmd.lastIndexOf('/') + 1).replace(':', '_');
        int question = name.indexOf('?');
        if (question >= 0) {
            name = name.substring(0, question);
        }
        String episode = query.getOrDefault("series", "");
        if (!isUnset(episode)) {
            int dot = name.lastIndexOf('.');
            name = dot < 0 ? name + "_" + episode : name.substring(0, dot) + "_" + episode + name.substring(dot);
        }
        JSONObject link = new JSONObject(true);
        link.put("cmd", "ffmpeg " + base() + "/media/" + name + "?token=" + randomHex(8));
        return link;
    }

    private String screenshot(String mount, String id) {
        return mount.equals("/stalker_portal") ? "/stalker_portal/screenshots/" + id + ".png" : poster(id);
    }

    private static JSONObject js(Object value) {
        return new JSONObject(true).fluentPut("js", value);
    }

    // ---------------------------------------------------------------- Ministra REST v3

    private void ministraToken(HttpExchange exchange, Map<String, String> query) throws IOException {
        if (!"mac".equals(query.get("grant_type")) || macAccount(query.get("mac")) == null) {
            sendJson(exchange, 401, new JSONObject().fluentPut("error", "invalid_grant"));
            return;
        }
        String token = randomHex(20);
        ministraTokens.add(token);
        JSONObject answer = new JSONObject(true);
        answer.put("access_token", token);
        sendJson(exchange, 200, answer);
    }

    private void ministra(HttpExchange exchange, String rest, Map<String, String> query) throws IOException {
        String[] segments = rest.replaceAll("/{2,}", "/").split("/");
        if (segments.length == 6 && segments[4].equals("episodes")) {
            // An episode's address, as the player opens it: on to its media.
            String[] ids = decode(segments[5]).split(":");
            exchange.getResponseHeaders().set("Location", base() + "/media/" + String.join("_", ids) + ".mp4");
            send(exchange, 301, "text/plain", new byte[0]);
            return;
        }
        String token = bearer(exchange);
        if (token == null || !ministraTokens.contains(token)) {
            sendJson(exchange, 401, new JSONObject().fluentPut("status", "ERROR"));
            return;
        }
        List<String> parts = new ArrayList<>();
        for (String part : rest.split("/")) {
            if (!part.isEmpty()) {
                parts.add(decode(part));
            }
        }
        if (parts.get(0).equals("tv-genres") || parts.get(0).equals("tv-channels") || parts.get(0).equals("radio-channels")) {
            ministraLive(exchange, parts);
        } else if (parts.size() == 1 && parts.get(0).equals("movie-categories")) {
            JSONArray data = new JSONArray();
            for (JSONObject category : concat(vodCategories, seriesCategories)) {
                data.add(new JSONObject(true).fluentPut("id", category.getString("id")).fluentPut("name", category.getString("name")));
            }
            sendJson(exchange, 200, ministraOk(data));
        } else if (parts.size() == 1 && parts.get(0).equals("movie-genres")) {
            sendJson(exchange, 200, ministraOk(ministraGenres()));
        } else if (parts.size() == 1 && parts.get(0).equals("movies")) {
            sendJson(exchange, 200, ministraMovies(query));
        } else if (parts.size() == 3 && parts.get(0).equals("movies") && parts.get(2).equals("seasons")) {
            sendJson(exchange, 200, ministraOk(ministraSeasons(parts.get(1))));
        } else if (parts.size() == 5 && parts.get(0).equals("movies") && parts.get(2).equals("seasons")
                && parts.get(4).equals("episodes")) {
            sendJson(exchange, 200, ministraOk(ministraEpisodes(parts.get(1), parts.get(3))));
        } else {
            sendJson(exchange, 404, new JSONObject().fluentPut("status", "ERROR"));
        }
    }

    private static JSONObject ministraOk(JSONArray data) {
        return new JSONObject(true).fluentPut("status", "OK").fluentPut("data", data);
    }

    private JSONArray ministraGenres() {
        Map<String, JSONArray> idsByName = new LinkedHashMap<>();
        genreNames.forEach((id, name) -> idsByName.computeIfAbsent(name, key -> new JSONArray()).add(Integer.parseInt(id)));
        JSONArray data = new JSONArray();
        idsByName.forEach((name, ids) -> data.add(new JSONObject(true).fluentPut("name", name).fluentPut("ids", ids)));
        return data;
    }

    private JSONObject ministraMovies(Map<String, String> query) {
        int offset = Math.max(0, intParam(query, "offset", 0));
        int limit = Math.max(1, intParam(query, "limit", PAGE_SIZE));
        List<JSONObject> titles = filter(concat(films, series), query.get("categoryId"), null,
                splitIds(query.get("genreId")), null, query.get("search"));
        titles.sort(order(query.getOrDefault("sortby", "")));
        JSONArray data = new JSONArray();
        for (JSONObject title : titles.subList(Math.min(offset, titles.size()), Math.min(offset + limit, titles.size()))) {
            data.add(ministraItem(title));
        }
        JSONObject paging = new JSONObject(true);
        paging.put("offset", offset);
        paging.put("limit", limit);
        paging.put("total", titles.size());
        return ministraOk(data).fluentPut("paging", paging);
    }

    private JSONObject ministraItem(JSONObject title) {
        String id = title.getString("id");
        boolean isSeries = title.containsKey("seasons");
        JSONObject category = categoriesById.get(title.getString("category"));
        JSONArray genres = new JSONArray();
        for (Object genreId : title.getJSONArray("genres")) {
            genres.add(new JSONObject(true).fluentPut("id", genreId.toString()).fluentPut("name", genreNames.get(genreId.toString())));
        }
        JSONObject categoryValue = new JSONObject(true);
        categoryValue.put("id", category.getString("id"));
        categoryValue.put("name", category.getString("name"));
        categoryValue.put("censored", category.getBooleanValue("censored"));
        JSONObject item = new JSONObject(true);
        item.put("id", id);
        item.put("name", title.getString("name"));
        item.put("description", title.getString("description"));
        item.put("director", title.getString("director"));
        item.put("actors", title.getString("actors"));
        item.put("year", title.getString("year"));
        item.put("duration", title.getIntValue("minutes"));
        item.put("is_tv_series", isSeries);
        item.put("rating_imdb", title.getBigDecimal("rating"));
        item.put("cover", "/ministra/covers/" + id + ".png");
        item.put("added", epochSeconds(title.getString("added")));
        item.put("genres", genres);
        item.put("censored", category.getBooleanValue("censored"));
        item.put("category", categoryValue.toJSONString());
        if (!isSeries) {
            JSONArray files = new JSONArray();
            files.add(new JSONObject(true).fluentPut("id", id).fluentPut("url", base() + "/media/" + id + ".mp4"));
            item.put("files", files);
        }
        return item;
    }

    private JSONArray ministraSeasons(String showId) {
        JSONArray data = new JSONArray();
        JSONObject show = find(series, showId);
        if (show == null) {
            return data;
        }
        for (JSONObject season : seasons(show)) {
            int number = season.getIntValue("number");
            JSONObject item = new JSONObject(true);
            item.put("id", showId + ":" + number);
            item.put("name", "Season " + number);
            item.put("number", number);
            item.put("added", epochSeconds(season.getString("aired") + " 00:00:00"));
            data.add(item);
        }
        return data;
    }

    private JSONArray ministraEpisodes(String showId, String seasonId) {
        JSONArray data = new JSONArray();
        JSONObject show = find(series, showId);
        String seasonNumber = seasonId.substring(seasonId.lastIndexOf(':') + 1);
        JSONObject season = show == null ? null : season(show, seasonNumber);
        if (season == null) {
            return data;
        }
        int number = season.getIntValue("number");
        for (JSONObject episode : objects(season.getJSONArray("episodes"))) {
            int e = episode.getIntValue("number");
            JSONObject item = new JSONObject(true);
            item.put("id", showId + ":" + number + ":" + e);
            item.put("name", episode.getString("name"));
            item.put("number", e);
            data.add(item);
        }
        return data;
    }

    // ---------------------------------------------------------------- TMDB season details

    /** /3/tv/{tmdb id}/season/{n}?api_key=K: the season of the series with that TMDB id. */
    private void tmdbSeason(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String[] parts = path.split("/");
        JSONObject show = null;
        for (JSONObject title : series) {
            if (parts.length == 6 && !title.getString("tmdb").isEmpty() && title.getString("tmdb").equals(parts[3])) {
                show = title;
            }
        }
        JSONObject season = show == null || !parts[4].equals("season") ? null : season(show, decode(parts[5]));
        // Any api_key that isUnset does not treat as empty, "*" or "0" is accepted, whereas TMDB
        // answers 401 for a key it does not know.
        if (isUnset(query.get("api_key")) || season == null) {
            sendJson(exchange, isUnset(query.get("api_key")) ? 401 : 404, new JSONObject(true)
                    .fluentPut("success", false).fluentPut("status_message", "The resource could not be found."));
            return;
        }
        int number = season.getIntValue("number");
        JSONArray episodes = new JSONArray();
        for (JSONObject episode : objects(season.getJSONArray("episodes"))) {
            int e = episode.getIntValue("number");
            JSONObject item = new JSONObject(true);
            item.put("air_date", season.getString("aired"));
            item.put("episode_number", e);
            item.put("name", episode.containsKey("title") ? episode.getString("title") : episode.getString("name"));
            item.put("overview", episode.getString("description"));
            item.put("runtime", episode.getIntValue("minutes"));
            item.put("season_number", number);
            item.put("still_path", "/" + show.getString("id") + "_" + number + "_" + e + ".png");
            // Each episode gets the show's rating, whereas TMDB gives each episode its own vote
            // average.
            item.put("vote_average", show.getBigDecimal("rating"));
            episodes.add(item);
        }
        // Only the episodes array is sent, whereas TMDB's season answer also carries the season's
        // own fields, such as its name, air date and overview.
        sendJson(exchange, 200, new JSONObject(true).fluentPut("episodes", episodes));
    }

    // ---------------------------------------------------------------- Xtream-style

    private void xtream(HttpExchange exchange, Map<String, String> query) throws IOException {
        String user = query.getOrDefault("username", "");
        if (!xtreamAllowed(user, query.getOrDefault("password", ""))) {
            sendJson(exchange, 200, new JSONObject().fluentPut("user_info", new JSONObject().fluentPut("auth", 0)));
            return;
        }
        String action = query.getOrDefault("action", "");
        String category = query.get("category_id");
        switch (action) {
            case "" -> sendJson(exchange, 200, xtreamLogin());
            case "get_vod_categories" -> sendJson(exchange, 200, xtreamCategories(vodCategories));
            case "get_series_categories" -> sendJson(exchange, 200, xtreamCategories(seriesCategories));
            case "get_vod_streams" -> sendJson(exchange, 200, xtreamVodStreams(category));
            case "get_series" -> sendJson(exchange, 200, xtreamSeries(category));
            case "get_vod_info" -> sendJson(exchange, 200, xtreamVodInfo(query.getOrDefault("vod_id", "")));
            case "get_series_info" -> sendJson(exchange, 200, xtreamSeriesInfo(query.getOrDefault("series_id", "")));
            case "get_live_categories" -> sendJson(exchange, 200, xtreamCategories(liveCategories));
            case "get_live_streams" -> sendJson(exchange, 200, xtreamLiveStreams(category));
            case "get_short_epg" -> sendJson(exchange, 200, xtreamShortEpg(query));
            default -> sendJson(exchange, 200, new JSONArray());
        }
    }

    private boolean xtreamAllowed(String user, String password) {
        for (JSONObject account : objects(catalogue.getJSONObject("accounts").getJSONArray("xtream"))) {
            if (account.getString("username").equals(user) && account.getString("password").equals(password)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject xtreamLogin() {
        JSONObject userInfo = new JSONObject(true);
        userInfo.put("auth", 1);
        JSONObject serverInfo = new JSONObject(true);
        serverInfo.put("url", "127.0.0.1");
        serverInfo.put("port", String.valueOf(port()));
        serverInfo.put("server_protocol", "http");
        return new JSONObject(true).fluentPut("user_info", userInfo).fluentPut("server_info", serverInfo);
    }

    private static JSONArray xtreamCategories(List<JSONObject> categories) {
        JSONArray list = new JSONArray();
        for (JSONObject category : categories) {
            JSONObject item = new JSONObject(true);
            item.put("category_id", category.getString("id"));
            item.put("category_name", category.getString("name"));
            list.add(item);
        }
        return list;
    }

    private JSONArray xtreamVodStreams(String category) {
        JSONArray list = new JSONArray();
        int num = 1;
        for (JSONObject film : filter(films, category, null, List.of(), null, null)) {
            String id = film.getString("id");
            JSONObject item = new JSONObject(true);
            item.put("num", num++);
            item.put("name", film.getString("name"));
            item.put("stream_type", "movie");
            item.put("stream_id", Integer.parseInt(id));
            item.put("stream_icon", poster(id));
            item.put("rating", film.getString("rating"));
            item.put("added", String.valueOf(epochSeconds(film.getString("added"))));
            item.put("category_id", film.getString("category"));
            item.put("container_extension", "mp4");
            list.add(item);
        }
        return list;
    }

    private JSONArray xtreamSeries(String category) {
        JSONArray list = new JSONArray();
        int num = 1;
        for (JSONObject show : filter(series, category, null, List.of(), null, null)) {
            String id = show.getString("id");
            JSONObject item = new JSONObject(true);
            item.put("num", num++);
            item.put("name", show.getString("name"));
            item.put("series_id", Integer.parseInt(id));
            item.put("cover", poster(id));
            item.put("plot", show.getString("description"));
            item.put("cast", show.getString("actors"));
            item.put("director", show.getString("director"));
            item.put("genre", genreText(show));
            item.put("releaseDate", show.getString("released"));
            item.put("last_modified", String.valueOf(epochSeconds(show.getString("added"))));
            item.put("rating", show.getString("rating"));
            item.put("episode_run_time", show.getString("minutes"));
            item.put("category_id", show.getString("category"));
            list.add(item);
        }
        return list;
    }

    private JSONObject xtreamVodInfo(String vodId) {
        JSONObject film = find(films, vodId);
        if (film == null) {
            return new JSONObject(true).fluentPut("info", new JSONObject());
        }
        String id = film.getString("id");
        int minutes = film.getIntValue("minutes");
        JSONObject info = new JSONObject(true);
        info.put("releasedate", film.getString("released"));
        info.put("director", film.getString("director"));
        info.put("genre", genreText(film));
        info.put("tmdb_id", film.getString("tmdb"));
        info.put("actors", film.getString("actors"));
        info.put("cast", film.getString("actors"));
        info.put("description", film.getString("description"));
        info.put("plot", film.getString("description"));
        info.put("duration", String.format("%02d:%02d:00", minutes / 60, minutes % 60));
        info.put("backdrop_path", new JSONArray().fluentAdd(base() + "/media/backdrop" + id + ".png"));
        return new JSONObject(true).fluentPut("info", info);
    }

    private JSONObject xtreamSeriesInfo(String seriesId) {
        JSONObject show = find(series, seriesId);
        if (show == null) {
            return new JSONObject(true).fluentPut("seasons", new JSONArray()).fluentPut("info", new JSONObject())
                    .fluentPut("episodes", new JSONObject());
        }
        String id = show.getString("id");
        JSONArray seasonList = new JSONArray();
        JSONObject episodes = new JSONObject(true);
        for (JSONObject season : seasons(show)) {
            int number = season.getIntValue("number");
            List<JSONObject> seasonEpisodes = objects(season.getJSONArray("episodes"));
            JSONObject seasonItem = new JSONObject(true);
            seasonItem.put("air_date", season.getString("aired"));
            seasonItem.put("episode_count", seasonEpisodes.size());
            seasonItem.put("id", number);
            seasonItem.put("name", "Season " + number);
            seasonItem.put("overview", show.getString("description"));
            seasonItem.put("cover", poster(id));
            seasonList.add(seasonItem);
            JSONArray episodeList = new JSONArray();
            for (JSONObject episode : seasonEpisodes) {
                int e = episode.getIntValue("number");
                JSONObject episodeInfo = new JSONObject(true);
                episodeInfo.put("plot", episode.getString("description"));
                episodeInfo.put("movie_image", poster(id));
                episodeInfo.put("rating", show.getString("rating"));
                JSONObject item = new JSONObject(true);
                item.put("id", episodeStreamId(id, number, e));
                item.put("episode_num", e);
                item.put("title", episode.getString("name"));
                item.put("container_extension", "mp4");
                item.put("info", episodeInfo);
                episodeList.add(item);
            }
            episodes.put(String.valueOf(number), episodeList);
        }
        JSONObject info = new JSONObject(true);
        info.put("name", show.getString("name"));
        info.put("cover", poster(id));
        info.put("plot", show.getString("description"));
        info.put("releaseDate", show.getString("released"));
        info.put("rating", show.getString("rating"));
        info.put("backdrop_path", new JSONArray().fluentAdd(base() + "/media/backdrop" + id + ".png"));
        info.put("tmdb", show.getString("tmdb"));
        return new JSONObject(true).fluentPut("seasons", seasonList).fluentPut("info", info).fluentPut("episodes", episodes);
    }

    /** Episode stream ids: series id, then season and episode as one digit each (501, 2, 3 → "50123"). */
    private static String episodeStreamId(String seriesId, int season, int episode) {
        return seriesId + season + episode;
    }

    private void xtreamStream(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.substring(1).split("/");
        if (parts.length != 4) {
            sendText(exchange, 404, "not found");
            return;
        }
        if (!xtreamAllowed(decode(parts[1]), decode(parts[2]))) {
            sendText(exchange, 401, "wrong user or password");
            return;
        }
        String file = parts[3];
        String id = file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
        boolean known = parts[0].equals("movie") ? find(films, id) != null
                : parts[0].equals("live") ? find(concat(channels, radios), id) != null : episodeExists(id);
        if (known) {
            // Movies, episodes and live channels all get the same finite five-second WAV, so a
            // live stream ends after five seconds instead of running on.
            send(exchange, 200, "audio/wav", WAV);
        } else {
            sendText(exchange, 404, "not found");
        }
    }

    private boolean episodeExists(String streamId) {
        for (JSONObject show : series) {
            for (JSONObject season : seasons(show)) {
                for (JSONObject episode : objects(season.getJSONArray("episodes"))) {
                    String id = episodeStreamId(show.getString("id"), season.getIntValue("number"), episode.getIntValue("number"));
                    if (id.equals(streamId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- Online subtitle service

    private static final String SUBTITLES = "/subtitle-service/api/v1";
    private final Set<String> subtitleTokens = ConcurrentHashMap.newKeySet();

    private void subtitleService(HttpExchange exchange, String rest, Map<String, String> query) throws IOException {
        JSONObject service = catalogue.getJSONObject("subtitles");
        if (rest.startsWith("/file/")) {
            subtitleFile(exchange, service, rest.substring("/file/".length()).split("/")[0]);
            return;
        }
        String apiKey = exchange.getRequestHeaders().getFirst("Api-Key");
        if (objects(service.getJSONArray("accounts")).stream().noneMatch(a -> a.getString("apiKey").equals(apiKey))) {
            sendJson(exchange, 403, new JSONObject().fluentPut("message", "You cannot consume this service"));
            return;
        }
        switch (rest) {
            case "/login" -> subtitleLogin(exchange, service, apiKey);
            case "/subtitles" -> sendJson(exchange, 200, subtitleSearch(service, query));
            case "/download" -> subtitleDownload(exchange, service);
            default -> sendText(exchange, 404, "not found");
        }
    }

    private void subtitleLogin(HttpExchange exchange, JSONObject service, String apiKey) throws IOException {
        JSONObject body = JSON.parseObject(readBody(exchange));
        for (JSONObject account : objects(service.getJSONArray("accounts"))) {
            if (account.getString("apiKey").equals(apiKey) && account.getString("username").equals(body.getString("username"))
                    && account.getString("password").equals(body.getString("password"))) {
                String token = randomHex(16);
                subtitleTokens.add(token);
                sendJson(exchange, 200, new JSONObject().fluentPut("token", token).fluentPut("status", 200));
                return;
            }
        }
        sendJson(exchange, 401, new JSONObject().fluentPut("message", "Error, invalid username/password").fluentPut("status", 401));
    }

    /** Files matching every parameter given, one entry each, as the service lists them. */
    private JSONObject subtitleSearch(JSONObject service, Map<String, String> query) {
        String text = query.getOrDefault("query", "").toLowerCase(Locale.ROOT);
        String imdb = query.getOrDefault("imdb_id", "").replace("tt", "");
        String type = query.getOrDefault("type", "all");
        JSONArray data = new JSONArray();
        for (JSONObject file : objects(service.getJSONArray("files"))) {
            JSONObject title = find(concat(films, series), file.getString("title"));
            boolean episode = file.containsKey("season");
            if (!title.getString("name").toLowerCase(Locale.ROOT).contains(text)
                    || !imdb.isEmpty() && !imdb.equals(file.getString("imdb").replace("tt", ""))
                    || !matches(query, "tmdb_id", title.getString("tmdb")) || !matches(query, "year", title.getString("year"))
                    || !matches(query, "season_number", file.getString("season"))
                    || !matches(query, "episode_number", file.getString("episode"))
                    || query.containsKey("languages") && !List.of(query.get("languages").split(",")).contains(file.getString("language"))
                    || type.equals("movie") && episode || type.equals("episode") && !episode) {
                continue;
            }
            JSONObject attributes = new JSONObject(true).fluentPut("language", file.getString("language"))
                    .fluentPut("files", new JSONArray().fluentAdd(new JSONObject(true).fluentPut("file_id", file.get("id"))
                            .fluentPut("file_name", file.getString("file"))));
            data.add(new JSONObject(true).fluentPut("id", file.getString("id")).fluentPut("type", "subtitle")
                    .fluentPut("attributes", attributes));
        }
        return new JSONObject(true).fluentPut("data", data);
    }

    private void subtitleDownload(HttpExchange exchange, JSONObject service) throws IOException {
        if (!subtitleTokens.contains(bearer(exchange))) {
            sendJson(exchange, 401, new JSONObject().fluentPut("message", "You must be logged in"));
            return;
        }
        JSONObject body = JSON.parseObject(readBody(exchange));
        JSONObject file = find(objects(service.getJSONArray("files")), body.getString("file_id"));
        if (file == null) {
            sendJson(exchange, 404, new JSONObject().fluentPut("message", "Invalid file_id"));
            return;
        }
        String name = body.getString("file_name") == null ? file.getString("file") : body.getString("file_name");
        sendJson(exchange, 200, new JSONObject(true).fluentPut("link", base() + SUBTITLES + "/file/" + file.getString("id") + "/" + name)
                .fluentPut("file_name", name));
    }

    /** A small SRT whose cues name the title (and the episode) and the language. */
    private void subtitleFile(HttpExchange exchange, JSONObject service, String id) throws IOException {
        JSONObject file = find(objects(service.getJSONArray("files")), id);
        if (file == null) {
            sendText(exchange, 404, "not found");
            return;
        }
        String name = find(concat(films, series), file.getString("title")).getString("name")
                + (file.containsKey("season") ? " S" + file.getString("season") + "E" + file.getString("episode") : "");
        String srt = "1\n00:00:01,000 --> 00:00:04,000\n" + name + "\n\n2\n00:00:05,000 --> 00:00:08,000\n"
                + name + " (" + file.getString("language") + ")\n";
        send(exchange, 200, "application/x-subrip", srt.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean matches(Map<String, String> query, String name, String value) {
        return !query.containsKey(name) || query.get(name).equals(value);
    }


    // ---------------------------------------------------------------- software update

    /** version.json tells the newest version of the catalogue's "update"; its file is a zip that holds version.txt. */
    private void update(HttpExchange exchange, String name) throws IOException {
        JSONObject update = catalogue.getJSONObject("update");
        if (name.equals("version.json")) {
            sendJson(exchange, 200, new JSONObject(true).fluentPut("versionCode", update.getIntValue("versionCode"))
                    .fluentPut("versionName", update.getString("versionName"))
                    .fluentPut("url", base() + "/update/" + update.getString("file")));
        } else if (name.equals(update.getString("file"))) {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry("version.txt"));
                out.write(update.getString("versionName").getBytes(StandardCharsets.UTF_8));
            }
            // The body is sent with the Android package MIME type but is a zip holding only
            // version.txt, so Android cannot install it; a real APK needs at least a manifest.
            send(exchange, 200, "application/vnd.android.package-archive", zip.toByteArray());
        } else {
            sendText(exchange, 404, "not found");
        }
    }

    // ---------------------------------------------------------------- Live TV and radio, on each kind

    private static final long SLOT = 1800;

    /** The station's programmes from the one on now: 30 minutes each, in turn, from epgStart; times in seconds. */
    private List<JSONObject> schedule(String stationId, int count) {
        JSONObject station = find(concat(channels, radios), stationId);
        List<JSONObject> list = new ArrayList<>();
        if (station == null) {
            return list;
        }
        JSONArray names = station.getJSONArray("programmes");
        // Unlike a real guide, the names simply rotate through the station's list in 30-minute
        // slots counted from epgStart. For example, 2000 s after epgStart gives first = 2000 /
        // 1800 = 1, so the first programme runs from epgStart + 1800 to epgStart + 3600 and takes
        // names[1 % size].
        long first = (System.currentTimeMillis() / 1000 - epgStart) / SLOT;
        for (long k = first; k < first + count; k++) {
            JSONObject programme = new JSONObject(true);
            programme.put("id", stationId + "-" + k);
            programme.put("name", names.getString((int) (k % names.size())));
            programme.put("start", epgStart + k * SLOT);
            programme.put("stop", epgStart + (k + 1) * SLOT);
            list.add(programme);
        }
        return list;
    }

    private void stalkerLive(HttpExchange exchange, List<JSONObject> stations, String action, Map<String, String> query) throws IOException {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject station : stations) {
            String id = station.getString("id");
            JSONObject item = new JSONObject(true);
            item.put("id", id);
            item.put("name", station.getString("name"));
            item.put("number", station.getString("number"));
            item.put("cmd", "ffmpeg http://localhost/ch/live" + id + ".ts");
            item.put("logo", base() + "/media/logo" + id + ".png");
            item.put("tv_genre_id", stations == radios ? "" : station.getString("category"));
            item.put("censored", isCensored(station) ? 1 : 0);
            item.put("fav", station.getBooleanValue("fav") ? 1 : 0);
            item.put("tv_archive", station.getBooleanValue("archive") ? 1 : 0);
            items.add(item);
        }
        switch (action) {
            case "get_genres" -> sendJson(exchange, 200, js(stalkerCategories(liveCategories)));
            case "get_all_channels" -> sendJson(exchange, 200, js(new JSONObject(true).fluentPut("total_items", items.size())
                    .fluentPut("data", new JSONArray(new ArrayList<>(items)))));
            case "get_ordered_list" -> sendJson(exchange, 200, js(stalkerPage(items, Math.max(1, intParam(query, "p", 1)))));
            case "create_link" -> sendJson(exchange, 200, js(stalkerLink(query)));
            case "get_short_epg" -> {
                JSONArray epg = new JSONArray();
                for (JSONObject programme : schedule(query.getOrDefault("ch_id", ""), intParam(query, "size", 4))) {
                    JSONObject entry = new JSONObject(true);
                    entry.put("id", programme.getString("id"));
                    entry.put("name", programme.getString("name"));
                    entry.put("descr", "");
                    entry.put("start_timestamp", programme.getLongValue("start"));
                    entry.put("stop_timestamp", programme.getLongValue("stop"));
                    entry.put("duration", SLOT);
                    entry.put("mark_memo", 0);
                    entry.put("mark_archive", 0);
                    epg.add(entry);
                }
                sendJson(exchange, 200, js(epg));
            }
            default -> sendJson(exchange, 200, js(new JSONArray()));
        }
    }

    /** tv-genres, tv-channels, radio-channels and <kind>/<id>/epg. */
    private void ministraLive(HttpExchange exchange, List<String> parts) throws IOException {
        JSONArray data = new JSONArray();
        if (parts.size() == 3 && parts.get(2).equals("epg")) {
            for (JSONObject programme : schedule(parts.get(1), 4)) {
                data.add(new JSONObject(true).fluentPut("id", programme.getString("id")).fluentPut("name", programme.getString("name"))
                        .fluentPut("start", programme.getLongValue("start")).fluentPut("end", programme.getLongValue("stop")));
            }
        } else if (parts.get(0).equals("tv-genres")) {
            for (JSONObject category : liveCategories) {
                data.add(new JSONObject(true).fluentPut("id", category.getString("id")).fluentPut("name", category.getString("name"))
                        .fluentPut("censored", category.getBooleanValue("censored")));
            }
        } else {
            boolean radio = parts.get(0).equals("radio-channels");
            for (JSONObject station : radio ? radios : channels) {
                String id = station.getString("id");
                JSONObject item = new JSONObject(true);
                item.put("id", id);
                item.put("name", station.getString("name"));
                item.put("number", station.getIntValue("number"));
                item.put("logo", base() + "/media/logo" + id + ".png");
                item.put("genre_id", radio ? null : station.getString("category"));
                item.put("censored", isCensored(station));
                item.put("favorite", station.getBooleanValue("fav"));
                item.put("archive", station.getBooleanValue("archive"));
                item.put("url", base() + "/media/live" + id + ".ts");
                data.add(item);
            }
        }
        sendJson(exchange, 200, ministraOk(data));
    }

    /** Channels are "live" streams and stations "radio_streams"; links are /live/U/P/<id>.ts. */
    private JSONArray xtreamLiveStreams(String category) {
        JSONArray list = new JSONArray();
        int num = 1;
        for (JSONObject station : filter(concat(channels, radios), category, null, List.of(), null, null)) {
            String id = station.getString("id");
            JSONObject item = new JSONObject(true);
            item.put("num", num++);
            item.put("name", station.getString("name"));
            item.put("stream_type", radios.contains(station) ? "radio_streams" : "live");
            item.put("stream_id", Integer.parseInt(id));
            item.put("stream_icon", base() + "/media/logo" + id + ".png");
            item.put("category_id", station.getString("category"));
            item.put("tv_archive", station.getBooleanValue("archive") ? 1 : 0);
            item.put("is_adult", isCensored(station) ? "1" : "0");
            list.add(item);
        }
        return list;
    }

    /** Titles and descriptions in Base64, as the protocol gives them. */
    private JSONObject xtreamShortEpg(Map<String, String> query) {
        String id = query.getOrDefault("stream_id", "");
        JSONArray listings = new JSONArray();
        for (JSONObject programme : schedule(id, intParam(query, "limit", 4))) {
            JSONObject entry = new JSONObject(true);
            entry.put("id", programme.getString("id"));
            entry.put("title", Base64.getEncoder().encodeToString(programme.getString("name").getBytes(StandardCharsets.UTF_8)));
            entry.put("start_timestamp", programme.getString("start"));
            entry.put("stop_timestamp", programme.getString("stop"));
            listings.add(entry);
        }
        return new JSONObject(true).fluentPut("epg_listings", listings);
    }

    // ---------------------------------------------------------------- catalogue helpers

    /** Titles in a category ("*" or empty = all), starting with a letter, in any of the genres, of a year, matching a search. */
    private static List<JSONObject> filter(List<JSONObject> titles, String category, String letter, List<String> genres,
                                           String year, String search) {
        List<Predicate<JSONObject>> tests = new ArrayList<>();
        if (!isUnset(category)) {
            tests.add(title -> title.getString("category").equals(category));
        }
        if (!isUnset(letter)) {
            String prefix = letter.toLowerCase(Locale.ROOT);
            tests.add(title -> title.getString("name").toLowerCase(Locale.ROOT).startsWith(prefix));
        }
        if (!genres.isEmpty()) {
            tests.add(title -> title.getJSONArray("genres").stream().anyMatch(id -> genres.contains(id.toString())));
        }
        if (!isUnset(year)) {
            tests.add(title -> title.getString("year").equals(year.trim()));
        }
        if (search != null && !search.isBlank()) {
            String needle = search.trim().toLowerCase(Locale.ROOT);
            tests.add(title -> title.getString("name").toLowerCase(Locale.ROOT).contains(needle));
        }
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject title : titles) {
            if (tests.stream().allMatch(test -> test.test(title))) {
                result.add(title);
            }
        }
        return result;
    }

    /** added: newest first; name: A-Z; rating: best first; anything else: by id. Ties go by id. */
    private static Comparator<JSONObject> order(String sortBy) {
        Comparator<JSONObject> byId = Comparator.comparingInt(title -> Integer.parseInt(title.getString("id")));
        return switch (sortBy) {
            case "added" -> Comparator.<JSONObject, String>comparing(title -> title.getString("added")).reversed().thenComparing(byId);
            case "name" -> Comparator.<JSONObject, String>comparing(title -> title.getString("name").toLowerCase(Locale.ROOT)).thenComparing(byId);
            case "rating" -> Comparator.<JSONObject>comparingDouble(title -> title.getDoubleValue("rating")).reversed().thenComparing(byId);
            default -> byId;
        };
    }

    private static List<String> splitIds(String value) {
        List<String> ids = new ArrayList<>();
        if (value != null) {
            for (String id : value.split(",")) {
                if (!isUnset(id)) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    private static boolean isUnset(String value) {
        return value == null || value.isBlank() || value.trim().equals("*") || value.trim().equals("0");
    }

    private static JSONObject find(List<JSONObject> titles, String id) {
        for (JSONObject title : titles) {
            if (title.getString("id").equals(id)) {
                return title;
            }
        }
        return null;
    }

    private static List<JSONObject> seasons(JSONObject show) {
        return objects(show.getJSONArray("seasons"));
    }

    private static JSONObject season(JSONObject show, String number) {
        for (JSONObject season : seasons(show)) {
            if (season.getString("number").equals(number.trim())) {
                return season;
            }
        }
        return null;
    }

    private boolean isCensored(JSONObject title) {
        JSONObject category = categoriesById.get(title.getString("category"));
        return category != null && category.getBooleanValue("censored");
    }

    private String genreText(JSONObject title) {
        List<String> names = new ArrayList<>();
        for (Object id : title.getJSONArray("genres")) {
            names.add(genreNames.getOrDefault(id.toString(), id.toString()));
        }
        return String.join(", ", names);
    }

    private String poster(String id) {
        return base() + "/media/poster" + id + ".png";
    }

    private JSONObject macAccount(String mac) {
        if (mac == null) {
            return null;
        }
        for (JSONObject account : objects(catalogue.getJSONObject("accounts").getJSONArray("macs"))) {
            if (account.getString("mac").equalsIgnoreCase(mac.trim())) {
                return account;
            }
        }
        return null;
    }

    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static List<JSONObject> concat(List<JSONObject> first, List<JSONObject> second) {
        List<JSONObject> list = new ArrayList<>(first);
        list.addAll(second);
        return list;
    }

    private static long epochSeconds(String added) {
        return LocalDateTime.parse(added, ADDED_FORMAT).toEpochSecond(ZoneOffset.UTC);
    }

    // ---------------------------------------------------------------- request helpers

    /** Splits on '&' and the first '='; decodes %XX and '+' where it can and keeps anything else raw. */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            query.put(decode(key), decode(value));
        }
        return query;
    }

    static String decode(String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '%' && i + 2 < text.length() && isHex(text.charAt(i + 1)) && isHex(text.charAt(i + 2))) {
                bytes.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+') {
                bytes.write(' ');
            } else {
                int codePoint = text.codePointAt(i);
                bytes.writeBytes(new String(Character.toChars(codePoint)).getBytes(StandardCharsets.UTF_8));
                i += Character.charCount(codePoint) - 1;
            }
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    private static int intParam(Map<String, String> query, String name, int fallback) {
        try {
            return Integer.parseInt(query.getOrDefault(name, "").trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String bearer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return null;
        }
        return header.substring(7).trim();
    }

    private static String cookie(HttpExchange exchange, String name) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers == null) {
            return null;
        }
        for (String header : headers) {
            for (String part : header.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].trim().equals(name)) {
                    return decode(pair[1].trim());
                }
            }
        }
        return null;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    // ---------------------------------------------------------------- responses

    private static void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
        send(exchange, status, JSON_TYPE, JSON.toJSONString(body, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendText(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if (exchange.getRequestMethod().equalsIgnoreCase("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---------------------------------------------------------------- front relay

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                threads.execute(() -> relay(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * One request per connection: reads the request head, encodes its target, asks for "Connection: close", hands
     * it to HttpServer and copies the rest both ways.
     */
    private void relay(Socket client) {
        connections.add(client);
        try (client; Socket upstream = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            String head = readHead(in);
            if (head != null) {
                OutputStream toServer = upstream.getOutputStream();
                toServer.write(fixHead(head).getBytes(StandardCharsets.ISO_8859_1));
                toServer.flush();
                threads.execute(() -> copy(in, toServer));
                upstream.getInputStream().transferTo(client.getOutputStream());
            }
        } catch (IOException e) {
            // the client or HttpServer went away; nothing to do
        } finally {
            connections.remove(client);
        }
    }

    /** The request line and headers up to the empty line, bytes kept as ISO-8859-1 chars; null if none. */
    private static String readHead(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        int b;
        while ((b = in.read()) >= 0 && head.length() < 65536) {
            head.append((char) b);
            String text = head.toString();
            if (text.endsWith("\r\n\r\n") || text.endsWith("\n\n")) {
                return text;
            }
        }
        return null;
    }

    /** "GET /a?q=x y HTTP/1.1" becomes "GET /a?q=x%20y HTTP/1.1"; any Connection header becomes "close". */
    static String fixHead(String head) {
        String[] lines = head.split("\r?\n");
        String line = lines[0];
        int first = line.indexOf(' ');
        int last = line.lastIndexOf(' ');
        StringBuilder out = new StringBuilder();
        if (first > 0 && last > first) {
            out.append(line, 0, first + 1).append(encodeTarget(line.substring(first + 1, last))).append(line.substring(last));
        } else {
            out.append(line);
        }
        out.append("\r\n");
        for (int i = 1; i < lines.length; i++) {
            if (!lines[i].isEmpty() && !lines[i].regionMatches(true, 0, "Connection:", 0, 11)) {
                out.append(lines[i]).append("\r\n");
            }
        }
        return out.append("Connection: close\r\n\r\n").toString();
    }

    /** Percent-encodes the bytes java.net.URI refuses (and a '%' not starting an escape); the rest stays as it is. */
    private static String encodeTarget(String target) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < target.length(); i++) {
            char c = target.charAt(i);
            boolean strayPercent = c == '%'
                    && !(i + 2 < target.length() && isHex(target.charAt(i + 1)) && isHex(target.charAt(i + 2)));
            if (strayPercent || c <= ' ' || c >= 0x7f || "\"#<>[\\]^`{|}".indexOf(c) >= 0) {
                out.append('%').append(String.format("%02X", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static void copy(InputStream in, OutputStream out) {
        try {
            in.transferTo(out);
        } catch (IOException ignored) {
            // connection closed
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    // ---------------------------------------------------------------- media made in code

    /** A 440 Hz tone of the given seconds as 8 kHz mono 16-bit PCM WAV: media the players really open and play. */
    private static byte[] toneWav(int seconds) {
        int rate = 8000;
        int size = rate * seconds * 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        writeIntLe(out, 36 + size);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        writeIntLe(out, 16);
        writeIntLe(out, 1 | 1 << 16);
        writeIntLe(out, rate);
        writeIntLe(out, rate * 2);
        writeIntLe(out, 2 | 16 << 16);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        writeIntLe(out, size);
        for (int i = 0; i < rate * seconds; i++) {
            int sample = (int) (8000 * Math.sin(2 * Math.PI * 440 * i / rate));
            out.write(sample);
            out.write(sample >> 8);
        }
        return out.toByteArray();
    }

    private static void writeIntLe(ByteArrayOutputStream out, int value) {
        out.write(value);
        out.write(value >>> 8);
        out.write(value >>> 16);
        out.write(value >>> 24);
    }

    /** A solid-colour RGB PNG of the given size. */
    private static byte[] solidPng(int width, int height, int red, int green, int blue) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(red);
                raw.write(green);
                raw.write(blue);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, width);
        writeInt(header, height);
        header.writeBytes(new byte[] {8, 2, 0, 0, 0});
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        writeChunk(png, "IHDR", header.toByteArray());
        writeChunk(png, "IDAT", compressed.toByteArray());
        writeChunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void writeChunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, data.length);
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
