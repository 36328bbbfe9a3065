// Stand-in for the FaceUnity beauty SDK's shared beauty state (not served; a renderer). The obfuscated
// name the app calls is kept.
package com.faceunity.nama.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class b1_2 {
    /** The beauty parameters in force (name -> strength), as last applied by {@link q2_2#a()}. */
    public static final Map<String, Float> g = new LinkedHashMap<>();
}
