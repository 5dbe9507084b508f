// Stand-in for LibVLC's media interface (org.videolan.libvlc.interfaces): the track types that
// vlc.VlcMainActivity reads.
package org.videolan.libvlc.interfaces;

public interface IMedia {

    class Track {
        public static class Type {
            public static final int Audio = 0;
            public static final int Video = 1;
            public static final int Text = 2;
        }

        public int type;
        public String codec;

        Track(int type, String codec) {
            this.type = type;
            this.codec = codec;
        }
    }

    class AudioTrack extends Track {
        public int channels;
        public int rate;

        public AudioTrack(String codec, int channels, int rate) {
            super(Track.Type.Audio, codec);
            this.channels = channels;
            this.rate = rate;
        }
    }

    class VideoTrack extends Track {
        public int width;
        public int height;
        /**
         * Only the frame rate's numerator is kept here, while LibVLC's VideoTrack also carries its
         * denominator, frameRateDen.
         */
        public int frameRateNum;

        public VideoTrack(String codec, int width, int height, int frameRateNum) {
            super(Track.Type.Video, codec);
            this.width = width;
            this.height = height;
            this.frameRateNum = frameRateNum;
        }
    }
}
