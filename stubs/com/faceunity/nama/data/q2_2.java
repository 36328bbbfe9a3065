// Stand-in for the FaceUnity beauty SDK's beauty panel data source (not served; a renderer). The
// obfuscated names the app calls are kept.
package com.faceunity.nama.data;

import java.util.LinkedHashMap;
import java.util.Map;

/** The parameters a beauty panel edits; {@link #a()} puts them in force. */
public class q2_2 {
    public final int mode;
    public final Map<String, Float> params = new LinkedHashMap<>();

    public q2_2(int mode) {
        this.mode = mode;
    }

    /** Applies this panel's parameters: they become {@link b1_2#g}. */
    public void a() {
        b1_2.g.clear();
        b1_2.g.putAll(params);
    }
}
