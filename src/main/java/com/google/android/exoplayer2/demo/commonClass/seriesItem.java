/*
 * Plain data holder for one episode: the constructor copies each argument into the public field of
 * the same name, and callers then read and change those fields directly.
 */
package com.google.android.exoplayer2.demo.commonClass;

import android.net.Uri;

/** One episode of a series, with where its playback was left. */
public class seriesItem {
    public String name;
    public Uri uri;
    public String screenshotUri;
    public String move_id;
    public String cmd;
    public String[] series;
    public int series_num;
    public int series_number;
    public String season_id;
    public String episode_id;
    public boolean is_season;
    public String tmpLinkType;
    public String ratingImdb;
    public String dateAdded;
    public String duration;
    public String description;
    public String seasonNumber;
    public String episodeNumber;
    public long startPosition;
    public int progress;

    /**
     * Takes twenty positional arguments in field order, many of them neighbouring Strings or ints,
     * so a swapped pair of same-typed arguments still compiles and lands in the wrong field.
     */
    public seriesItem(String name, Uri uri, String screenshotUri, String move_id, String cmd, String[] series,
                      int series_num, int series_number, String season_id, String episode_id, boolean is_season,
                      String tmpLinkType, String ratingImdb, String dateAdded, String duration, String description,
                      String seasonNumber, String episodeNumber, long startPosition, int progress) {
        this.name = name;
        this.uri = uri;
        this.screenshotUri = screenshotUri;
        this.move_id = move_id;
        this.cmd = cmd;
        // Stores the caller's array itself, not a copy, so later writes to that array show through
        // this field.
        this.series = series;
        this.series_num = series_num;
        this.series_number = series_number;
        this.season_id = season_id;
        this.episode_id = episode_id;
        this.is_season = is_season;
        this.tmpLinkType = tmpLinkType;
        this.ratingImdb = ratingImdb;
        this.dateAdded = dateAdded;
        this.duration = duration;
        this.description = description;
        this.seasonNumber = seasonNumber;
        this.episodeNumber = episodeNumber;
        this.startPosition = startPosition;
        this.progress = progress;
    }
}
