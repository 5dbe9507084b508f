// Stand-in for LibVLC's MediaPlayer (org.videolan.libvlc): only the members that vlc.VlcMainActivity
// calls. It renders nothing; it keeps the player's state (media, playing or paused, a time that moves
// on the clock while playing, the length, audio and subtitle tracks, scale, added subtitle files) and
// fires the events the app listens to on the main thread.
package org.videolan.libvlc;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import org.videolan.libvlc.util.VLCVideoLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaPlayer {

    public static class Event {
        public static final int Opening = 0x102;
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int TimeChanged = 0x10b;

        public final int type;
        private final float buffering;

        Event(int type, float buffering) {
            this.type = type;
            this.buffering = buffering;
        }

        public float getBuffering() {
            return buffering;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public static class TrackDescription {
        public final int id;
        public final String name;

        TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public enum ScaleType {
        SURFACE_BEST_FIT, SURFACE_FIT_SCREEN, SURFACE_FILL, SURFACE_16_9, SURFACE_4_3, SURFACE_ORIGINAL
    }

    private final LibVLC libVLC;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private EventListener listener;
    private Media media;
    private boolean opened, playing;
    private long time, startedAt;
    private float rate = 1f;
    private ScaleType scale = ScaleType.SURFACE_BEST_FIT;
    private final List<TrackDescription> spuTracks = new ArrayList<>();
    private int audioTrack = -1, spuTrack = -1;

    public MediaPlayer(LibVLC libVLC) {
        this.libVLC = libVLC;
    }

    /**
     * Draws nothing and ignores the layout and flags, whereas LibVLC renders the video into the
     * layout it is given.
     */
    public void attachViews(VLCVideoLayout layout, Object displayManager, boolean subtitles, boolean textureView) {
    }

    public void detachViews() {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void setMedia(Media media) {
        main.removeCallbacks(tick);
        this.media = media;
        opened = playing = false;
        time = 0;
        spuTracks.clear();
        spuTrack = audioTrack = -1;
    }

    public Media getMedia() {
        return media;
    }

    public void play() {
        if (media == null || playing) {
            return;
        }
        if (opened) {
            start();
            return;
        }
        final Media opening = media;
        fire(Event.Opening, 0);
        new Thread(() -> {
            String error = opening.open(libVLC.httpUserAgent);
            main.post(() -> {
                if (opening != media) {
                    return;
                }
                if (error != null) {
                    Log.e("LibVLC", "can't open " + opening.location + ": " + error);
                    fire(Event.EncounteredError, 0);
                    return;
                }
                opened = true;
                audioTrack = opening.getTrackCount() > 0 ? 1 : -1;
                fire(Event.Buffering, 100f);
                start();
            });
        }).start();
    }

    private void start() {
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        fire(Event.Playing, 0);
        main.postDelayed(tick, 1000);
    }

    private void tick() {
        if (!playing) {
            return;
        }
        if (media.length > 0 && getTime() >= media.length) {
            time = media.length;
            playing = false;
            fire(Event.EndReached, 0);
            return;
        }
        fire(Event.TimeChanged, 0);
        main.postDelayed(tick, 1000);
    }

    public void pause() {
        if (playing) {
            time = getTime();
            playing = false;
            main.removeCallbacks(tick);
            fire(Event.Paused, 0);
        }
    }

    public void stop() {
        pause();
        opened = false;
        time = 0;
        fire(Event.Stopped, 0);
    }

    /** Lets go of the media: playback stops and no more events come. */
    public void release() {
        main.removeCallbacks(tick);
        playing = false;
        media = null;
        listener = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getTime() {
        // The time comes from the uptime clock scaled by the rate, not from decoding: starting at
        // time 1000 and playing 3000 ms at rate 2 gives 1000 + 3000 × 2 = 7000, capped at the
        // media length when one is known.
        long now = playing ? time + (long) ((SystemClock.uptimeMillis() - startedAt) * rate) : time;
        return media != null && media.length > 0 ? Math.min(now, media.length) : now;
    }

    public long getLength() {
        return media == null ? 0 : media.length;
    }

    public void setTime(long ms) {
        time = Math.max(0, ms);
        startedAt = SystemClock.uptimeMillis();
        fire(Event.TimeChanged, 0);
    }

    public void setRate(float rate) {
        time = getTime();
        startedAt = SystemClock.uptimeMillis();
        this.rate = rate;
    }

    /**
     * Records nothing, whereas LibVLC writes the playing stream into the given directory.
     */
    public void record(String directory) {
    }

    public TrackDescription[] getAudioTracks() {
        List<TrackDescription> tracks = new ArrayList<>();
        if (media != null && opened) {
            tracks.add(new TrackDescription(-1, "Disable"));
            for (int i = 0; i < media.getTrackCount(); i++) {
                if (media.getTrack(i).type == org.videolan.libvlc.interfaces.IMedia.Track.Type.Audio) {
                    tracks.add(new TrackDescription(i + 1, "Track " + (i + 1)));
                }
            }
        }
        return tracks.size() > 1 ? tracks.toArray(new TrackDescription[0]) : null;
    }

    public int getAudioTracksCount() {
        TrackDescription[] tracks = getAudioTracks();
        return tracks == null ? 0 : tracks.length;
    }

    public int getAudioTrack() {
        return audioTrack;
    }

    public boolean setAudioTrack(int id) {
        return select(getAudioTracks(), id, true);
    }

    public TrackDescription[] getSpuTracks() {
        if (spuTracks.isEmpty()) {
            return null;
        }
        List<TrackDescription> tracks = new ArrayList<>();
        tracks.add(new TrackDescription(-1, "Disable"));
        tracks.addAll(spuTracks);
        return tracks.toArray(new TrackDescription[0]);
    }

    public int getSpuTracksCount() {
        TrackDescription[] tracks = getSpuTracks();
        return tracks == null ? 0 : tracks.length;
    }

    public int getSpuTrack() {
        return spuTrack;
    }

    public boolean setSpuTrack(int id) {
        return select(getSpuTracks(), id, false);
    }

    private boolean select(TrackDescription[] tracks, int id, boolean audio) {
        for (TrackDescription track : tracks == null ? new TrackDescription[0] : tracks) {
            if (track.id == id) {
                if (audio) audioTrack = id;
                else spuTrack = id;
                return true;
            }
        }
        return false;
    }

    public ScaleType getVideoScale() {
        return scale;
    }

    public void setVideoScale(ScaleType type) {
        scale = type;
    }

    /** Adds a subtitle file (type 0) as a track named after the file, if it can be read. */
    public boolean addSlave(int type, Uri uri, boolean select) {
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        // Any slave type other than 0 is refused, whereas LibVLC also accepts audio slaves; a
        // local file is only checked for being readable and is never parsed.
        if (type != 0 || media == null || ("file".equals(uri.getScheme()) && !new File(path).canRead())) {
            return false;
        }
        TrackDescription track = new TrackDescription(spuTracks.size() + 2, uri.getLastPathSegment());
        spuTracks.add(track);
        if (select) {
            spuTrack = track.id;
        }
        return true;
    }

    public boolean addSlave(int type, String path, boolean select) {
        return addSlave(type, Uri.fromFile(new File(path)), select);
    }

    private void fire(int type, float buffering) {
        if (listener != null) {
            listener.onEvent(new Event(type, buffering));
        }
    }
}
