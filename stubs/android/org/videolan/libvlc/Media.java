// Stand-in for LibVLC's Media (org.videolan.libvlc): a link or a file path, and the
// tracks and length that opening it finds (a PCM WAV header, or an MP4 'mvhd' box).
package org.videolan.libvlc;

import android.net.Uri;

import org.videolan.libvlc.interfaces.IMedia;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class Media implements IMedia {
    final String location;
    final boolean isPath;
    final List<IMedia.Track> tracks = new ArrayList<>();
    long length;

    public Media(LibVLC libVLC, Uri uri) {
        location = uri.toString();
        isPath = false;
    }

    public Media(LibVLC libVLC, String path) {
        location = path;
        isPath = true;
    }

    /**
     * Has no effect in this stub, whereas LibVLC's Media uses it to turn hardware decoding on or
     * off for this media.
     */
    public void setHWDecoderEnabled(boolean enabled, boolean force) {
    }

    /**
     * Options are dropped here, whereas LibVLC's Media keeps them and applies them when the media
     * is played.
     */
    public void addOption(String option) {
    }

    public void release() {
    }

    public int getTrackCount() {
        return tracks.size();
    }

    public IMedia.Track getTrack(int index) {
        return tracks.get(index);
    }

    /** Opens the media and reads its header; returns why it can't be opened, or null. */
    String open(String userAgent) {
        try {
            InputStream in;
            if (isPath) {
                in = new FileInputStream(location);
            } else {
                HttpURLConnection conn = (HttpURLConnection) new URL(location).openConnection();
                conn.setRequestProperty("User-Agent", userAgent);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                if (conn.getResponseCode() / 100 != 2) {
                    return "HTTP " + conn.getResponseCode() + " for " + location;
                }
                in = conn.getInputStream();
            }
            byte[] head = new byte[4096];
            int n;
            try (InputStream data = in) {
                n = data.readNBytes(head, 0, head.length);
            }
            readHeader(ByteBuffer.wrap(head, 0, n));
            return null;
        } catch (IOException | RuntimeException e) {
            return e.toString();
        }
    }

    private void readHeader(ByteBuffer b) {
        tracks.clear();
        if (b.remaining() >= 44 && text(b, 0).equals("RIFF") && text(b, 8).equals("WAVE")) {
            b.order(ByteOrder.LITTLE_ENDIAN);
            int channels = b.getShort(22), rate = b.getInt(24), byteRate = b.getInt(28);
            for (int at = 12; at + 8 <= b.limit(); at += 8 + b.getInt(at + 4)) {
                if (text(b, at).equals("data")) {
                    length = (b.getInt(at + 4) & 0xffffffffL) * 1000L / byteRate;
                    break;
                }
            }
            tracks.add(new IMedia.AudioTrack("s16l", channels, rate));
            return;
        }
        for (int at = 0; at + 28 <= b.limit(); at++) {
            if (text(b, at).equals("mvhd")) {
                long timescale = b.getInt(at + 16) & 0xffffffffL, duration = b.getInt(at + 20) & 0xffffffffL;
                length = timescale == 0 ? 0 : duration * 1000L / timescale;
                // Every MP4 gets this fixed h264 1920x1080 video track whatever the file really
                // holds, whereas LibVLC reports the tracks it finds in the stream.
                tracks.add(new IMedia.VideoTrack("h264", 1920, 1080, 25));
                return;
            }
        }
    }

    private static String text(ByteBuffer b, int at) {
        return new String(new byte[] {b.get(at), b.get(at + 1), b.get(at + 2), b.get(at + 3)});
    }
}
