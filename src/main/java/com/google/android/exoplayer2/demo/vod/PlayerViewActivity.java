/*
 * Shows the details of one VOD item from the extras of the intent that opened it, and copies its
 * name, raw JSON and type flag into the Xtv statics before filling the screen. Text extras fill
 * labelled views that hide when empty, and the actors string and the logo plus backdrop addresses
 * become two horizontal rows, each hidden when it ends up empty. When isSeasonOrMovie is true only
 * the Episodes button shows, which opens TvSeriesActivity; otherwise Play resolves a link and
 * starts the ExoPlayer or VLC screen with request code 50. The favourite button toggles the item's
 * JSON in a per-account list in storage, matched by name ignoring case, and relabels itself from
 * storage after each toggle.
 */
package com.google.android.exoplayer2.demo.vod;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.demo.PlayerActivity;
import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.activitys.MenuMainActivity;
import com.google.android.exoplayer2.demo.common.ImageUtils;
import com.google.android.exoplayer2.demo.commonClass.vodItem;
import com.google.android.exoplayer2.demo.vlc.VlcMainActivity;
import com.google.android.exoplayer2.demo.vod.adapter.RecyclerAdapterCast;
import com.google.android.exoplayer2.demo.vod.adapter.RecyclerAdapterMedia;
import com.google.android.exoplayer2.demo.vod.widget.ItemAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The details of a film or series, from the extras VodTvMainActivity sends: play, favourite, the
 * episodes of a series, and the cast, whose names end the screen with result 100 for a search.
 */
public class PlayerViewActivity extends Activity {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this screen, so
     * destroying an older screen never clears a newer one's reference.
     */
    public static PlayerViewActivity instance;

    /**
     * One entry per non-blank actor name, in the order given; the cast adapter shows this same
     * list, and a click reads the name back from it by position.
     */
    private final List<CastClassData> castData = new ArrayList<>();
    /**
     * The logo first, then each backdrop address; entries have an empty name and the address as
     * screenshotUri.
     */
    private final List<CastClassData> mediaData = new ArrayList<>();
    /**
     * prgName is also what favoriteIndex matches stored favourites against; vodData is the JSON
     * text that becomes the stored favourite entry.
     */
    private String prgName, vodData;
    private boolean isSeasonOrMovie;
    private Button favoriteButton;

    /** A cast member or a picture of the film. */
    public static class CastClassData {
        public String name;
        public String description;
        public String screenshotUri;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Views inflated from this screen's context go through Calligraphy's wrapper.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_view_activity);
        instance = this;
        Intent intent = getIntent();
        prgName = intent.getStringExtra("prgname");
        vodData = intent.getStringExtra("vodData");
        isSeasonOrMovie = intent.getBooleanExtra("isSeasonOrMovie", false);
        // What the players and the episode screen read for the history of this item.
        Xtv.programNameSp = prgName;
        Xtv.vodDataSp = vodData;
        Xtv.isProgramMoveOrSeason = isSeasonOrMovie;

        // Format 0 shows the name as given; the other calls put the value into a string resource,
        // e.g. the date through detail_date.
        showText(R.id.vodName, 0, prgName);
        showText(R.id.vodDate, R.string.detail_date, intent.getStringExtra("date"));
        showText(R.id.vodRating, R.string.detail_rating, intent.getStringExtra("rating"));
        showText(R.id.vodDuration, R.string.detail_duration, intent.getStringExtra("times"));
        showText(R.id.vodDirector, R.string.detail_director, intent.getStringExtra("director"));
        showText(R.id.vodActors, R.string.detail_actors, intent.getStringExtra("actors"));
        showText(R.id.vodDescription, 0, intent.getStringExtra("dsp"));
        String logo = intent.getStringExtra("logo");
        ImageUtils.displayImageVod(findViewById(R.id.vodLogo), logo);

        String actors = intent.getStringExtra("actors");
        if (!TextUtils.isEmpty(actors)) {
            // Splits on commas and trims, so "A, B,,C" gives A, B and C; empty and blank pieces
            // are dropped.
            for (String name : actors.split(",")) {
                if (!name.trim().isEmpty()) castData.add(castData(name.trim(), null));
            }
        }
        // Added before the backdrops so the logo is the first picture; addPicture drops a null or
        // empty address.
        addPicture(logo);
        String backdropPath = intent.getStringExtra("backdropPath");
        if (!TextUtils.isEmpty(backdropPath)) {
            // Each piece is trimmed before addPicture, so the blank middle piece of "a.jpg,
            // ,b.jpg" adds nothing.
            for (String address : backdropPath.split(",")) addPicture(address.trim());
        }
        RecyclerAdapterCast castAdapter = new RecyclerAdapterCast(this, castData);
        castAdapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The VOD screen searches for the name.
                setResult(100, new Intent().putExtra("respond", castData.get(position).name));
                // setResult has to come before this, because the result is handed to the calling
                // screen when this one finishes.
                finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        // Both lists are filled before this call, since initRow hides a row whose adapter has no
        // items at that moment.
        initRow(R.id.RecyclerViewCast, castAdapter);
        initRow(R.id.RecyclerViewMedia, new RecyclerAdapterMedia(this, mediaData));

        Button playButton = findViewById(R.id.playButton);
        Button episodesButton = findViewById(R.id.episodesButton);
        // Exactly one of Play and Episodes is visible, chosen by isSeasonOrMovie, and that one
        // takes the first focus.
        playButton.setVisibility(isSeasonOrMovie ? View.GONE : View.VISIBLE);
        episodesButton.setVisibility(isSeasonOrMovie ? View.VISIBLE : View.GONE);
        playButton.setOnClickListener(v -> play());
        episodesButton.setOnClickListener(v -> openEpisodes());
        favoriteButton = findViewById(R.id.favoriteButton);
        favoriteButton.setOnClickListener(v -> {
            // Saves the opposite of the stored state, then showFavorite reads storage again, so
            // the label follows what was actually written.
            saveFavorite(!isFavorite());
            showFavorite();
        });
        showFavorite();
        (isSeasonOrMovie ? episodesButton : playButton).requestFocus();
    }

    /**
     * A null or empty value hides the view instead of showing an empty label; format 0 means the
     * value is shown without a string resource.
     */
    private void showText(int id, int format, String value) {
        TextView view = findViewById(id);
        if (TextUtils.isEmpty(value)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(format == 0 ? value : getString(format, value));
        }
    }

    /**
     * Builds an entry for either row: cast entries pass a null screenshotUri, picture entries an
     * empty name; description is always empty.
     */
    private static CastClassData castData(String name, String screenshotUri) {
        CastClassData data = new CastClassData();
        data.name = name;
        data.description = "";
        data.screenshotUri = screenshotUri;
        return data;
    }

    private void addPicture(String address) {
        if (!TextUtils.isEmpty(address)) mediaData.add(castData("", address));
    }

    /**
     * Lays the row out horizontally in reading order and hides it when the adapter has no items.
     */
    private void initRow(int id, RecyclerView.Adapter<?> adapter) {
        RecyclerView row = findViewById(id);
        row.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        row.setAdapter(adapter);
        row.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
    }

    /** Plays the link the VOD screen resolved, on the player that the player options chose. */
    private void play() {
        // The ready link by default; for a stalker_v3 server the url of the first entry of files
        // in linkDataV3 replaces it, and if that JSON is absent or lacks those fields the
        // exception is swallowed and playlink stays.
        String link = getIntent().getStringExtra("playlink");
        if (Xtv.serverVersion.equals("stalker_v3")) {
            try {
                link = new JSONObject(getIntent().getStringExtra("linkDataV3")).getJSONArray("files")
                        .getJSONObject(0).getString("url");
            } catch (Exception ignored) {
            }
        }
        if (TextUtils.isEmpty(link)) return;
        Intent intent;
        // 0 picks the ExoPlayer screen with its VIEW action, 1 the VLC screen; any other value
        // returns without playing.
        if (Xtv.isVodUseExoPlayer == 0) {
            intent = new Intent(this, PlayerActivity.class).setAction("com.google.android.exoplayer.demo.action.VIEW");
        } else if (Xtv.isVodUseExoPlayer == 1) {
            intent = new Intent(this, VlcMainActivity.class);
        } else {
            return;
        }
        // The description goes out as dspt, and logoPostion is 0 when the caller sent none.
        intent.setData(Uri.parse(link))
                .putExtra("prgname", prgName)
                .putExtra("logoPostion", getIntent().getIntExtra("logoPostion", 0))
                .putExtra("dspt", getIntent().getStringExtra("dsp"))
                .putExtra("isSeasonOrMovie", isSeasonOrMovie)
                .putExtra("logo", getIntent().getStringExtra("logo"));
        startActivityForResult(intent, 50);
    }

    /** Opens the seasons and episodes of a series, where the history says it was left. */
    private void openEpisodes() {
        vodItem item = VodTvMainActivity.vodItems;
        // Null item or numbers become empty strings; e.g. season "2" with episode null gives "2"
        // and "", and isSavedInHistory true, since only the season decides it.
        Xtv.programSeasonNumber = item == null || item.programSeasonNumber == null ? "" : item.programSeasonNumber;
        Xtv.programEpisodeNumber = item == null || item.programEpisodeNumber == null ? "" : item.programEpisodeNumber;
        Xtv.isSavedInHistory = !Xtv.programSeasonNumber.isEmpty();
        Intent intent = getIntent();
        // movie_id is sent under both video_id and movie_id.
        startActivity(new Intent(this, TvSeriesActivity.class)
                .putExtra("videoName", prgName)
                .putExtra("video_id", intent.getStringExtra("movie_id"))
                .putExtra("movie_id", intent.getStringExtra("movie_id"))
                .putExtra("categoryId", intent.getStringExtra("categoryId"))
                .putExtra("seriesArr", intent.getStringArrayExtra("seriesArr"))
                .putExtra("tmdbId", intent.getStringExtra("tmdbId"))
                .putExtra("logoPostion", intent.getIntExtra("logoPostion", 0))
                .putExtra("prgname", prgName)
                .putExtra("dspt", intent.getStringExtra("dsp")));
    }

    private String favoriteKey() {
        // Concatenating the two values keeps a separate favourite list per account and content
        // type.
        return Xtv.currentAccount + Xtv.typeVod;
    }

    /**
     * The stored text is an object whose servers array holds the entries; if reading or parsing
     * throws, an empty array comes back, so the first save starts a new list.
     */
    private JSONArray favorites() {
        try {
            return new JSONObject(MenuMainActivity.app.readFavSavedData(favoriteKey())).getJSONArray("servers");
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * Returns the index of the first object entry whose name equals prgName ignoring case, or -1;
     * non-object entries are skipped and a missing name compares as the empty string.
     */
    private int favoriteIndex(JSONArray list) {
        for (int i = 0; i < list.length(); i++) {
            if (list.optJSONObject(i) != null && list.optJSONObject(i).optString("name").equalsIgnoreCase(prgName)) return i;
        }
        return -1;
    }

    /**
     * Reads storage on every call; nothing is cached.
     */
    private boolean isFavorite() {
        return favoriteIndex(favorites()) >= 0;
    }

    /** Adds this item to the list that the VOD screen's Favorite group reads, or removes it. */
    private void saveFavorite(boolean add) {
        // Read fresh from storage, and the write below replaces the stored list as a whole.
        JSONArray list = favorites();
        int index = favoriteIndex(list);
        try {
            // Adds only when absent and removes only when present, so no duplicates arise; e.g.
            // with [X, Y] and prgName matching Y, index 1 goes and [X] is saved. Otherwise the
            // unchanged list is written back.
            if (add && index < 0) {
                // If vodData is not valid JSON the constructor throws and nothing is saved.
                list.put(new JSONObject(vodData));
            } else if (!add && index >= 0) {
                list.remove(index);
            }
            MenuMainActivity.app.saveFavServer(favoriteKey(), new JSONObject().put("servers", list).toString());
        } catch (Exception ignored) {
        }
    }

    private void showFavorite() {
        favoriteButton.setText(isFavorite() ? R.string.remove_favorite : R.string.add_favorite);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) instance = null;
        super.onDestroy();
    }
}
