// Stand-in for LibVLC (org.videolan.libvlc), whose native code no JVM here loads: only the members
// that vlc.VlcMainActivity calls. It keeps the user agent that MediaPlayer sends.
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {
    String httpUserAgent = "";

    public LibVLC(Context context, List<String> options) {
    }

    public void setUserAgent(String name, String http) {
        httpUserAgent = http;
    }

    public void release() {
    }
}
