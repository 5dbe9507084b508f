/*
 * Plain data holder for one grid entry: the constructor fills the public fields from its
 * arguments, matched by name, and callers then read and change those fields directly. The fields
 * fall into the portal's listing data, the favourite and lock flags, the backup string, the
 * numeric ids, and the program-prefixed group at the end.
 */
package com.google.android.exoplayer2.demo.commonClass;

import android.net.Uri;

/**
 * One film or series of the VOD grid, as a portal lists it, with what the favourites and the
 * history add to it.
 */
public class vodItem {
    public String name;
    public Uri uri;
    public String protocol;
    public String screenshotUri;
    public String other;
    public String move_id;
    public String cmd;
    /**
     * Kept by reference, because the constructor stores the caller's array, so a change made
     * through either reference is seen by both.
     */
    public String[] series;
    public int series_num;
    public String season_id;
    public String episode_id;
    public boolean is_season;
    public String tmpLinkType;
    public String ratingImdb;
    public String imdbId;
    public String dateAdded;
    public String lastModified;
    public String director;
    public String actors;
    public String duration;
    public String description;
    public boolean isFav;
    public boolean isLocked;
    public String allDataBackup;
    /**
     * num, streamId and categoryId are ints, unlike the String ids above, so they are compared
     * with == and default to 0 rather than null.
     */
    public int num;
    public int streamId;
    public int categoryId;
    public String streamType;
    public String containerExtension;
    public boolean isProgramMoveOrSeason;
    public String programSeasonNumber;
    public String programEpisodeNumber;
    public int programStartWindow;
    public long programStartPosition;
    public int programProgress;

    /**
     * Thirty-six positional arguments, many of them neighbouring Strings or ints, so call sites
     * must keep this exact order, because a swapped pair of same-typed arguments still compiles
     * and silently fills the wrong field. The picture argument sits between protocol and
     * screenshotUri and has no field of its own, but callers still have to count it when placing
     * the later arguments.
     */
    public vodItem(String name, Uri uri, String protocol, String picture, String screenshotUri, String other,
                   String move_id, String cmd, String[] series, int series_num, String season_id, String episode_id,
                   boolean is_season, String tmpLinkType, String ratingImdb, String imdbId, String dateAdded,
                   String lastModified, String director, String actors, String duration, String description,
                   boolean isFav, boolean isLocked, String allDataBackup, int num, int streamId, int categoryId,
                   String streamType, String containerExtension, boolean isProgramMoveOrSeason,
                   String programSeasonNumber, String programEpisodeNumber, int programStartWindow,
                   long programStartPosition, int programProgress) {
        this.name = name;
        this.uri = uri;
        this.protocol = protocol;
        this.screenshotUri = screenshotUri;
        this.other = other;
        this.move_id = move_id;
        this.cmd = cmd;
        // Same array object as the argument, not a copy.
        this.series = series;
        this.series_num = series_num;
        this.season_id = season_id;
        this.episode_id = episode_id;
        this.is_season = is_season;
        this.tmpLinkType = tmpLinkType;
        this.ratingImdb = ratingImdb;
        this.imdbId = imdbId;
        this.dateAdded = dateAdded;
        this.lastModified = lastModified;
        this.director = director;
        this.actors = actors;
        this.duration = duration;
        this.description = description;
        this.isFav = isFav;
        this.isLocked = isLocked;
        this.allDataBackup = allDataBackup;
        this.num = num;
        this.streamId = streamId;
        this.categoryId = categoryId;
        this.streamType = streamType;
        this.containerExtension = containerExtension;
        this.isProgramMoveOrSeason = isProgramMoveOrSeason;
        this.programSeasonNumber = programSeasonNumber;
        this.programEpisodeNumber = programEpisodeNumber;
        this.programStartWindow = programStartWindow;
        this.programStartPosition = programStartPosition;
        this.programProgress = programProgress;
    }
}
