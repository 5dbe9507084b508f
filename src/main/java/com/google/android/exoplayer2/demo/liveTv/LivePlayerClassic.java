/*
 * Plays live channels full-screen with overlay lists of groups and channels, driven by remote
 * keys. onCreate loads the channel list on a background executor through load, unless the static
 * cache already matches the account and tvType. start then builds the adapters, fills History and
 * plays the first channel. choose resolves a channel's link in the background and play hands it to
 * one reused ExoPlayer. The key handling moves a cursor (groupIndex, channelIndex) that is kept
 * apart from the playing position (playGroup, playIndex), and showLists redraws the lists, fetches
 * missing EPG and schedules hiding.
 */
package com.google.android.exoplayer2.demo.liveTv;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.demo.PlayerActivity;
import com.google.android.exoplayer2.demo.PriorityRunnable;
import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.activitys.MenuMainActivity;
import com.google.android.exoplayer2.demo.activitys.ParentalOptionsActivity;
import com.google.android.exoplayer2.demo.commonClass.EpgData;
import com.google.android.exoplayer2.demo.commonClass.TvGroup;
import com.google.android.exoplayer2.demo.commonClass.channelItem;
import com.google.android.exoplayer2.demo.vod.VodTvMainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The live TV screen (and, as radioPlayerClass, the radio screen): plays the current channel
 * full-screen; ENTER shows the groups (All, Favorite, History, the portal's categories) and the
 * channels of the current group with what is on now.
 */
public class LivePlayerClassic extends Activity implements Player.Listener {

    // The channel list of the portal account and tvType it was loaded for, kept between showings.
    private static List<TvGroup> allData = new ArrayList<>();
    /**
     * Holds the account plus tvType key that allData was loaded for; a different account or screen
     * kind fails the match in onCreate and forces a reload.
     */
    private static String loadedFor = "";

    /**
     * Main-thread handler that only posts and cancels the hide runnable; onDestroy clears it so
     * the delayed hide does not fire after destroy.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Hides both the lists and the channel banner; hideLater reposts it, so each redraw or channel
     * change restarts the delay.
     */
    private final Runnable hide = () -> {
        findViewById(R.id.liveListLayout).setVisibility(View.GONE);
        findViewById(R.id.liveChannelName).setVisibility(View.GONE);
    };
    private ExoPlayer player;
    private channelItem playing;
    private ListView groupList, channelList;
    private LiveGroupListAdapter groupAdapter;
    private LiveProgramListAdapter channelAdapter;
    // The cursor in the lists, and the channel that plays.
    private int groupIndex, channelIndex, playGroup, playIndex = -1;
    /**
     * Once a right PIN is entered, unlocked stays true for the life of this activity, so later
     * locked channels play without asking.
     */
    private boolean focusOnGroups, unlocked;

    /** Forgets the EPG that the channel list holds, so the next showing asks for it again. */
    public static void clearEpgDataInLiveList() {
        // Setting null, not an empty list, is what makes loadEpg treat these channels as missing
        // again; an empty list means a fetch is under way or found nothing.
        for (TvGroup group : allData) {
            for (channelItem channel : group.samples) {
                channel.shortEpgdata = null;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_player);
        Xtv.mActivityList.add(this);
        groupList = findViewById(R.id.LiveGroupListView);
        channelList = findViewById(R.id.LiveProgramListView);
        // Picking a group moves the cursor to its first channel and focus to the channel list,
        // without changing what plays.
        groupList.setOnItemClickListener((parent, view, position, id) -> {
            groupIndex = position;
            channelIndex = 0;
            focusOnGroups = false;
            showLists();
        });
        channelList.setOnItemClickListener((parent, view, position, id) -> {
            channelIndex = position;
            choose(groupIndex, position);
        });
        // Account and tvType are concatenated into a key; a match with loadedFor reuses the static
        // list with no network request.
        String key = Xtv.currentAccount + Xtv.tvType;
        if (key.equals(loadedFor)) {
            start();
            return;
        }
        // The portal requests run off the main thread, and the finished list is published to the
        // static fields only on the UI thread, so start and the key handling work with a complete
        // list.
        MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, () -> {
            try {
                List<TvGroup> groups = load();
                runOnUiThread(() -> {
                    allData = groups;
                    loadedFor = key;
                    // If the activity finished while loading, the list stays cached for the next
                    // showing but nothing is started.
                    if (!isFinishing()) start();
                });
            } catch (IOException | JSONException e) {
                // On failure only a toast appears; allData and loadedFor keep their old values, so
                // the next onCreate tries again.
                runOnUiThread(() -> Toast.makeText(this, R.string.info_no_found, Toast.LENGTH_LONG).show());
            }
        }));
    }

    @Override
    protected void onDestroy() {
        // Drops the pending hide before the views go away.
        handler.removeCallbacksAndMessages(null);
        PlayerActivity.releasePlayer(findViewById(R.id.player_view), player);
        Xtv.mActivityList.remove(this);
        super.onDestroy();
    }

    private boolean isRadio() {
        // tvType 0 marks the radio screen; any other value loads TV.
        return Xtv.tvType == 0;
    }

    /** Lists the loaded channels and plays the first one. */
    private void start() {
        // History is refilled before the adapters are built, from the saved ids matched against
        // the All group.
        fillHistory();
        groupAdapter = new LiveGroupListAdapter(allData, this, 0);
        channelAdapter = new LiveProgramListAdapter(allData, this, 0);
        groupList.setAdapter(groupAdapter);
        channelList.setAdapter(channelAdapter);
        showLists();
        // Group 0 is All; when it is empty, nothing plays, but the lists still show.
        if (!allData.get(0).samples.isEmpty()) {
            choose(0, 0);
        }
    }

    /** Shows the lists at the cursor, asks for the EPG they lack, and hides them after the OSD time. */
    private void showLists() {
        groupAdapter.setIndex(groupIndex);
        channelAdapter.setIndex(groupIndex);
        channelAdapter.setIndex2(channelIndex);
        groupAdapter.notifyDataSetChanged();
        channelAdapter.notifyDataSetChanged();
        // Each list is made as many rows high as its adapter's getN reports.
        size(groupList, groupAdapter, groupAdapter.getN());
        size(channelList, channelAdapter, channelAdapter.getN());
        findViewById(R.id.liveListLayout).setVisibility(View.VISIBLE);
        groupList.setSelection(groupIndex);
        channelList.setSelection(channelIndex);
        (focusOnGroups ? groupList : channelList).requestFocus();
        // EPG is requested only for the group at the cursor, so other groups stay without EPG
        // until they are shown.
        loadEpg(allData.get(groupIndex).samples);
        hideLater();
    }

    private void hideLater() {
        handler.removeCallbacks(hide);
        // The OSD setting is in seconds; for example, 5 gives a 5000 ms delay.
        handler.postDelayed(hide, MenuMainActivity.app.getOsdDisplayTime() * 1000L);
    }

    /** Makes the list n rows high. */
    private static void size(ListView list, BaseAdapter adapter, int n) {
        // An empty adapter has no row to measure, so the height is left as it was.
        if (adapter.getCount() == 0) return;
        View row = adapter.getView(0, null, list);
        // measure(0, 0) passes UNSPECIFIED specs in both directions, giving the row's natural
        // height.
        row.measure(0, 0);
        // The height is n rows plus n dividers; for example, n = 7 with 60 px rows and 2 px
        // dividers gives 434 px.
        list.getLayoutParams().height = n * (row.getMeasuredHeight() + list.getDividerHeight());
        list.requestLayout();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        boolean shown = findViewById(R.id.liveListLayout).getVisibility() == View.VISIBLE;
        // LEFT and RIGHT are taken only while the lists show; all other unlisted keys go to the
        // default dispatch.
        boolean ours = code == KeyEvent.KEYCODE_BACK || code == KeyEvent.KEYCODE_MEDIA_NEXT
                || code == KeyEvent.KEYCODE_ENTER || code == KeyEvent.KEYCODE_DPAD_CENTER
                || code == KeyEvent.KEYCODE_DPAD_UP || code == KeyEvent.KEYCODE_DPAD_DOWN
                || (shown && (code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_DPAD_RIGHT));
        if (!ours) return super.dispatchKeyEvent(event);
        // Key-ups of handled keys are consumed so the default dispatch never sees half a press;
        // work happens on ACTION_DOWN only, which includes each auto-repeat.
        if (event.getAction() != KeyEvent.ACTION_DOWN) return true;
        // UP steps -1 and every other key steps +1, which matters only for UP and DOWN.
        int step = code == KeyEvent.KEYCODE_DPAD_UP ? -1 : 1;
        if (code == KeyEvent.KEYCODE_MEDIA_NEXT || code == KeyEvent.KEYCODE_BACK) {
            // BACK leaves for the VOD screen in place of the default back action.
            openVod();
        } else if (!shown) {
            if (code == KeyEvent.KEYCODE_DPAD_UP || code == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Zapping with hidden lists wraps within the playing group; for example, UP from
                // index 0 in a 10-channel group gives floorMod(-1, 10) = 9.
                if (playIndex >= 0) choose(playGroup, Math.floorMod(playIndex + step, allData.get(playGroup).samples.size()));
            } else if (groupAdapter != null) {
                // ENTER with hidden lists opens them on the playing channel, or at group 0,
                // channel 0 before anything has played.
                groupIndex = Math.max(playGroup, 0);
                channelIndex = Math.max(playIndex, 0);
                focusOnGroups = false;
                showLists();
            }
        } else {
            int count = allData.get(groupIndex).samples.size();
            if (code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // LEFT focuses the groups and RIGHT the channels.
                focusOnGroups = code == KeyEvent.KEYCODE_DPAD_LEFT;
            } else if (code == KeyEvent.KEYCODE_DPAD_UP || code == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (focusOnGroups) {
                    // Moving in the group list wraps over all groups and puts the channel cursor
                    // back at 0.
                    groupIndex = Math.floorMod(groupIndex + step, allData.size());
                    channelIndex = 0;
                } else if (count > 0) {
                    channelIndex = Math.floorMod(channelIndex + step, count);
                }
            } else if (focusOnGroups) {
                // ENTER on a group moves focus to its channels; ENTER on a channel plays it.
                focusOnGroups = false;
            } else if (count > 0) {
                choose(groupIndex, channelIndex);
            }
            // Every handled key while the lists show redraws them and restarts the hide timer.
            showLists();
        }
        return true;
    }

    /** The VOD screen, as TvSeriesActivity's MEDIA_NEXT opens it. */
    private void openVod() {
        // finish comes first so onDestroy releases this player and the screen does not stay on the
        // back stack.
        finish();
        Xtv.tvType = 2;
        // typeVod is 9 after password login; otherwise it is 6 when serverType is 1, and 7 in all
        // other cases.
        Xtv.typeVod = Xtv.isLoginWithPassWord ? 9 : Xtv.serverType == 1 ? 6 : 7;
        startActivity(new Intent(this, VodTvMainActivity.class));
    }

    /** Plays a channel of a group, after the PIN when the portal locks it; keeps it in the history. */
    private void choose(int group, int index) {
        channelItem channel = allData.get(group).samples.get(index);
        // The PIN is asked only when the channel is locked, no PIN has been accepted here yet and
        // readAdultPinSw is true; after a right PIN the same choose runs again and now passes.
        if (channel.isAddLocked && !unlocked && MenuMainActivity.app.readAdultPinSw()) {
            pinDialog(() -> choose(group, index));
            return;
        }
        // addHistory rebuilds group 2 before the index lookup below, so playIndex is right even
        // when playing from History.
        addHistory(channel);
        playGroup = group;
        // In History the chosen channel has just moved to the top, so choosing row 4 of History
        // gives playIndex 0.
        playIndex = allData.get(group).samples.indexOf(channel);
        // In History the cursor follows the channel to its new row, so the highlight stays on what
        // plays.
        if (group == 2) channelIndex = playIndex;
        playing = channel;
        TextView banner = findViewById(R.id.liveChannelName);
        banner.setText(channel.number + "  " + channel.name);
        banner.setVisibility(View.VISIBLE);
        hideLater();
        // The link may need a portal request, so it is fetched off the main thread.
        MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, () -> {
            try {
                String link = link(channel);
                runOnUiThread(() -> {
                    // If another channel was chosen meanwhile or the screen is closing, this older
                    // link is dropped, so fast zapping plays only the latest choice.
                    if (playing == channel && !isFinishing()) play(Uri.parse(link));
                });
            } catch (IOException | JSONException e) {
                runOnUiThread(() -> Toast.makeText(this, R.string.info_no_found, Toast.LENGTH_LONG).show());
            }
        }));
    }

    private void play(Uri link) {
        // The first link creates the player; later links reuse it.
        if (player == null) {
            player = PlayerActivity.createPlayer(this, findViewById(R.id.player_view), link, this);
        } else {
            PlayerActivity.play(player, link);
        }
    }

    /** The banner tells the playing channel and the player's state. */
    @Override
    public void onEvents(Player player, Player.Events events) {
        ((TextView) findViewById(R.id.liveChannelName)).setText(playing.number + "  " + playing.name + "  "
                + PlayerActivity.stateText(this, player));
    }

    private void pinDialog(Runnable onPin) {
        ParentalOptionsActivity.pinDialog(this, R.string.enter_pin, (entered, dialog, title, info) -> {
            // The typed PIN is compared with the saved one; a wrong PIN keeps the dialog open and
            // shows an error line.
            if (entered.equals(MenuMainActivity.app.readPinSp())) {
                unlocked = true;
                dialog.dismiss();
                onPin.run();
            } else {
                info.setText(R.string.info_pin_error);
            }
        });
    }

    // The history: the channels played, newest first, as {"servers":[{"id","name"}]}.

    private String historyKey() {
        // The key includes tvType, so radio and TV keep separate histories per account.
        return Xtv.currentAccount + Xtv.tvType + "history";
    }

    private void fillHistory() {
        // Group 2 is History; its list is refilled in place rather than replaced, so anything
        // holding allData sees the new contents.
        List<channelItem> history = allData.get(2).samples;
        history.clear();
        try {
            JSONArray played = new JSONObject(MenuMainActivity.app.readHistorySavedData(historyKey())).getJSONArray("servers");
            // Saved order is kept: for each saved id, every channel in All with that id is added,
            // and ids no longer in All are skipped.
            for (int i = 0; i < played.length(); i++) {
                for (channelItem channel : allData.get(0).samples) {
                    if (channel.id.equals(played.getJSONObject(i).getString("id"))) history.add(channel);
                }
            }
        } catch (JSONException empty) {
            // nothing played yet
        }
    }

    private void addHistory(channelItem channel) {
        try {
            // The new channel goes first, followed by the old history without it, so a replayed
            // channel moves to the top instead of appearing twice.
            JSONArray played = new JSONArray().put(new JSONObject().put("id", channel.id).put("name", channel.name));
            for (channelItem old : allData.get(2).samples) {
                if (old != channel) played.put(new JSONObject().put("id", old.id).put("name", old.name));
            }
            MenuMainActivity.app.saveHistoryServer(historyKey(), new JSONObject().put("servers", played).toString());
        } catch (JSONException ignored) {
            // only strings are put
        }
        // Reloading from the string just saved leaves group 2 in exactly the stored order.
        fillHistory();
        // Only the channel adapter is refreshed; it shows History when that group is at the
        // cursor.
        channelAdapter.notifyDataSetChanged();
    }

    // The portal: the channel list, the short EPG and the link, on each kind of server.

    /** Groups All, Favorite, History, then the portal's categories that hold channels of this screen's kind. */
    private List<TvGroup> load() throws IOException, JSONException {
        List<TvGroup> groups = new ArrayList<>();
        // The three fixed groups are added first so they always sit at indexes 0, 1 and 2, which
        // fillHistory, add and choose rely on.
        for (String title : new String[]{"All", "Favorite", "History"}) {
            TvGroup group = new TvGroup();
            group.title = title;
            groups.add(group);
        }
        // LinkedHashMap keeps the portal's category order for the groups appended at the end.
        Map<String, TvGroup> categories = new LinkedHashMap<>();
        if (Xtv.isLoginWithPassWord) {
            addCategories(categories, new JSONArray(xtream("get_live_categories")), "category_id", "category_name");
            JSONArray streams = new JSONArray(xtream("get_live_streams"));
            for (int i = 0; i < streams.length(); i++) {
                JSONObject stream = streams.getJSONObject(i);
                // Skips streams of the other kind: the radio screen keeps only radio_streams, and
                // TV keeps the rest.
                if (isRadio() != stream.optString("stream_type").equals("radio_streams")) continue;
                channelItem channel = channel(stream, "stream_id", "num", "stream_icon");
                // This stream URL is built directly from the server, user, password and stream id,
                // so link() needs no request for it.
                channel.cmd = Xtv.redirectAddress + "/live/" + Xtv.userName + "/" + Xtv.userPsd + "/" + channel.id + ".ts";
                channel.isAddLocked = stream.optInt("is_adult") == 1;
                channel.mark_archive = stream.optInt("tv_archive");
                add(groups, categories.get(stream.optString("category_id")), channel);
            }
        } else if (Xtv.serverVersion.equals("stalker_v3")) {
            // No categories are loaded for v3 radio, so those channels appear only in All,
            // Favorite and History.
            if (!isRadio()) addCategories(categories, new JSONObject(v3("tv-genres")).getJSONArray("data"), "id", "name");
            JSONArray list = new JSONObject(v3(isRadio() ? "radio-channels" : "tv-channels")).getJSONArray("data");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                channelItem channel = channel(item, "id", "number", "logo");
                channel.cmd = item.getString("url");
                channel.isFav = item.optBoolean("favorite");
                channel.isAddLocked = item.optBoolean("censored");
                channel.mark_archive = item.optBoolean("archive") ? 1 : 0;
                add(groups, categories.get(item.optString("genre_id")), channel);
            }
        } else {
            JSONArray list = new JSONArray();
            if (isRadio()) {
                // Radio comes in pages.
                for (int page = 1; ; page++) {
                    JSONObject js = new JSONObject(stalker("type=radio&action=get_ordered_list&p=" + page)).getJSONObject("js");
                    JSONArray data = js.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) list.put(data.get(i));
                    if (data.length() == 0 || list.length() >= js.optInt("total_items")) break;
                }
            } else {
                addCategories(categories, new JSONObject(stalker("type=itv&action=get_genres")).getJSONArray("js"), "id", "title");
                list = new JSONObject(stalker("type=itv&action=get_all_channels")).getJSONObject("js").getJSONArray("data");
            }
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                channelItem channel = channel(item, "id", "number", "logo");
                channel.cmd = item.getString("cmd");
                channel.isFav = item.optInt("fav") == 1;
                channel.isAddLocked = item.optInt("censored") == 1;
                channel.mark_archive = item.optInt("tv_archive");
                add(groups, categories.get(item.optString("tv_genre_id")), channel);
            }
        }
        // Categories with no channels of this screen's kind are dropped, and the rest follow
        // History in portal order.
        for (TvGroup group : categories.values()) {
            if (!group.samples.isEmpty()) groups.add(group);
        }
        return groups;
    }

    private static void addCategories(Map<String, TvGroup> categories, JSONArray list, String id, String title) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            // A category with id "*" gets no group, so channels carrying that id land only in All
            // and the fixed groups.
            if (item.getString(id).equals("*")) continue;
            TvGroup group = new TvGroup();
            group.title = item.getString(title);
            categories.put(item.getString(id), group);
        }
    }

    /**
     * id and name are required, and getString throws when either is absent; number and logo fall
     * back to an empty string.
     */
    private static channelItem channel(JSONObject item, String id, String number, String logo) throws JSONException {
        channelItem channel = new channelItem();
        channel.id = item.getString(id);
        channel.name = item.getString("name");
        channel.number = item.optString(number);
        channel.logoUri = item.optString(logo);
        return channel;
    }

    private static void add(List<TvGroup> groups, TvGroup category, channelItem channel) {
        // Every channel goes into All; favourites also go into group 1, and the channel also goes
        // into its category when the portal's category id matched one.
        groups.get(0).samples.add(channel);
        if (channel.isFav) groups.get(1).samples.add(channel);
        if (category != null) category.samples.add(channel);
    }

    /** Asks for the EPG of the channels that have none yet, then shows it. */
    private void loadEpg(List<channelItem> channels) {
        List<channelItem> missing = new ArrayList<>();
        for (channelItem channel : channels) {
            // An empty list is set before the request so that a second showLists does not ask for
            // the same channel again while the first request runs.
            if (channel.shortEpgdata == null) {
                channel.shortEpgdata = new ArrayList<>();
                missing.add(channel);
            }
        }
        if (missing.isEmpty()) return;
        // EPG requests run at low priority, one channel after another; a failure leaves that
        // channel's empty list, so it is not asked for again until clearEpgDataInLiveList.
        MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.LOW, () -> {
            for (channelItem channel : missing) {
                try {
                    channel.shortEpgdata = epg(channel);
                } catch (IOException | JSONException e) {
                    // no EPG for this channel
                }
            }
            // One refresh runs after the whole batch rather than one per channel.
            runOnUiThread(channelAdapter::notifyDataSetChanged);
        }));
    }

    /** The programmes from the one on now, times in seconds. */
    private List<EpgData> epg(channelItem channel) throws IOException, JSONException {
        List<EpgData> list = new ArrayList<>();
        if (Xtv.isLoginWithPassWord) {
            // Asks for at most four programmes.
            JSONArray items = new JSONObject(xtream("get_short_epg&stream_id=" + channel.id + "&limit=4")).getJSONArray("epg_listings");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                // The protocol gives titles in Base64.
                String name = new String(Base64.decode(item.getString("title"), Base64.DEFAULT), StandardCharsets.UTF_8);
                // This branch stores an empty description and zeros for the numeric extras.
                list.add(new EpgData(item.optString("id"), channel.id, name, "", item.getLong("start_timestamp"),
                        item.getLong("stop_timestamp"), 0, 0, 0, false, false));
            }
        } else if (Xtv.serverVersion.equals("stalker_v3")) {
            JSONArray items = new JSONObject(v3((isRadio() ? "radio-channels/" : "tv-channels/") + channel.id + "/epg")).getJSONArray("data");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                list.add(new EpgData(item.optString("id"), channel.id, item.getString("name"), item.optString("description"),
                        item.getLong("start"), item.getLong("end"), 0, 0, 0, false, false));
            }
        } else {
            // Asks for at most four programmes.
            JSONArray items = new JSONObject(stalker("type=itv&action=get_short_epg&ch_id=" + channel.id + "&size=4")).getJSONArray("js");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                list.add(new EpgData(item.optString("id"), channel.id, item.getString("name"), item.optString("descr"),
                        item.getLong("start_timestamp"), item.getLong("stop_timestamp"), item.optInt("duration"),
                        item.optInt("mark_memo"), item.optInt("mark_archive"), false, false));
            }
        }
        return list;
    }

    /** The playable link: Xtream and v3 lists give it; a Stalker-style portal makes it from the cmd. */
    private String link(channelItem channel) throws IOException, JSONException {
        // These two lists already stored a playable URL in cmd during load.
        if (Xtv.isLoginWithPassWord || Xtv.serverVersion.equals("stalker_v3")) return channel.cmd;
        // cmd is URL-encoded because it is placed inside the query string.
        String cmd = new JSONObject(stalker("type=" + (isRadio() ? "radio" : "itv") + "&action=create_link&cmd="
                + Uri.encode(channel.cmd))).getJSONObject("js").getString("cmd");
        // Drops anything in the reply that comes before the first "http".
        return cmd.substring(cmd.indexOf("http"));
    }

    private static String xtream(String action) throws IOException {
        // UrlAddress is used as a prefix that the query parameters follow directly.
        return MenuMainActivity.app.netFun(Xtv.UrlAddress + "username=" + Xtv.userName + "&password=" + Xtv.userPsd
                + "&action=" + action, Xtv.UserAgent, Xtv.XUserAgent, "", Xtv.Cookie, "");
    }

    private static String stalker(String query) throws IOException {
        // Every portal query gets JsHttpRequest=1-xml appended and is sent with Xtv.Authorization
        // and Xtv.Cookie.
        return MenuMainActivity.app.netFun(Xtv.UrlAddress + query + "&JsHttpRequest=1-xml", Xtv.UserAgent, Xtv.XUserAgent,
                Xtv.Authorization, Xtv.Cookie, "");
    }

    private static String v3(String path) throws IOException {
        // v3 requests go to UrlAddress plus /api/v3/ and the given path, and carry only
        // Xtv.Authorization.
        return MenuMainActivity.app.netFunV3(Xtv.UrlAddress + "/api/v3/" + path, "", "", "", Xtv.Authorization, "", "");
    }
}
