package profile;

import java.util.LinkedHashMap;
import java.util.Map;

/** A user's saved beauty settings: parameter name -> strength (0-1), as the beauty panel applied them. */
public class BeautyProfile {
    public Map<String, Float> params = new LinkedHashMap<>();
    public long savedAt;
}
