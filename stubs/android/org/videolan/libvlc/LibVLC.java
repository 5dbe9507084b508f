// Stand-in for LibVLC (org.videolan.libvlc), whose native code no JVM here loads: only the members
// that vlc.VlcMainActivity calls. It keeps the options and the user agent that MediaPlayer sends.
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LibVLC {
    final List<String> options;
    String httpUserAgent = "";
    boolean released;

    public LibVLC(Context context, List<String> options) {
        this.options = new ArrayList<>(options);
    }

    public void setUserAgent(String name, String http) {
        httpUserAgent = http;
    }

    public void release() {
        released = true;
    }
}
