// Stand-in for the Agora RTC SDK's raw video frame observer (the served SDK is native code); the methods
// BeautySettingActivity implements.
package io.agora.rtc2.video;

import io.agora.base.VideoFrame;

public interface IVideoFrameObserver {
    boolean onCaptureVideoFrame(int sourceType, VideoFrame videoFrame);

    boolean onPreEncodeVideoFrame(int sourceType, VideoFrame videoFrame);

    boolean onMediaPlayerVideoFrame(VideoFrame videoFrame, int mediaPlayerId);

    boolean onRenderVideoFrame(String channelId, int uid, VideoFrame videoFrame);

    int getVideoFrameProcessMode();

    int getVideoFormatPreference();

    boolean getRotationApplied();

    boolean getMirrorApplied();

    int getObservedFramePosition();
}
