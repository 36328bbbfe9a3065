// Stand-in for the Agora RTC SDK's video canvas (the served SDK is native code): the view a user's video
// is drawn into, as BeautySettingActivity builds it.
package io.agora.rtc2.video;

import android.view.View;

public class VideoCanvas {
    public View view;
    public int renderMode;
    public int uid;
    public int mirrorMode;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
