/*
 * Holds four fixed card fields of one recording (title, card image, studio and video address) for
 * the recordings screen to read through getters.
 */
package com.google.android.exoplayer2.demo.record;

/** A recording as a card of the recordings screen. */
public class Movie {
    private final String title;
    private final String cardImageUrl;
    private final String studio;
    private final String videoUrl;

    public Movie(long id, String title, String cardImageUrl, String studio, String description,
                 String backgroundImageUrl, String category, String videoUrl) {
        this.title = title;
        this.cardImageUrl = cardImageUrl;
        this.studio = studio;
        this.videoUrl = videoUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getCardImageUrl() {
        return cardImageUrl;
    }

    public String getStudio() {
        return studio;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
