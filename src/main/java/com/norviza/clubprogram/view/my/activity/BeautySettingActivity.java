/*
 * Shows a live camera preview through an Agora RtcEngine, passes each captured frame to a
 * FaceUnityHandler for beauty processing, and lets the user open a FaceUnityView panel, save a
 * beauty profile for the current user, switch cameras and leave. initData builds the engine, the
 * handler and the frame observer, then starts the preview; initView wires the buttons. The engine
 * and handler fields are shared by the back button, onBackPressed and onDestroy. Each path
 * releases them and sets them to null.
 */
package com.norviza.clubprogram.view.my.activity;

import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.faceunity.nama.data.b1_2;
import com.faceunity.nama.data.q2_2;
import com.faceunity.nama.ui.FaceUnityView;
import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.base.EaseCallKitConfig;
import com.norviza.clubprogram.base.activity.BaseActivity;

import beauty.FaceUnityHandler;

import io.agora.base.VideoFrame;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.video.IVideoFrameObserver;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import tiantian.liao.app.R;

import config.UserConfigStore;

import profile.BeautyProfile;
import profile.ProfileStore;

import session.UserSession;

public class BeautySettingActivity extends BaseActivity {
    @BindView(R.id.rl_btn_back)
    LinearLayout rlBtnBack;
    @BindView(R.id.view_switch_camera)
    FrameLayout switchCameraLayout;
    @BindView(R.id.fu_view)
    FaceUnityView fuView;

    @BindView(R.id.btn_beauty)
    LinearLayout beautyButton;

    @BindView(R.id.local_video_view)
    TextureView localVideo;


    /**
     * Null until initRtcEngine creates it, and set back to null on every release path, so callers
     * such as the camera switch must check it first.
     */
    private RtcEngine rtcEngine;

    private FaceUnityHandler faceUnityHandler;

    private q2_2 beautyParams;

    private BeautyProfile beautyProfile;

    /**
     * Taken once from the singleton; the handler's reset callback clears this shared store.
     */
    private UserConfigStore userConfigStore = UserConfigStore.getInstance();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_beauty_setting;
    }

    @Override
    protected void initData() {
        // Only the engine and its preview are started here; click handling is attached separately
        // in initView.
        initRtcEngine();
    }

    @Override
    protected void initListener() {

    }

    /**
     * Builds a fresh handler and parameter object on every call; it is only called from
     * initRtcEngine, after the engine exists.
     */
    private void initFaceUnity() {
        faceUnityHandler = new FaceUnityHandler();
        FaceUnityView faceUnityView = findViewById(R.id.fu_view);
        beautyParams = new q2_2(0);
        faceUnityView.d(beautyParams);

        // The handler reports resets and apply requests through this listener: a reset clears the
        // user config store, and an apply is forwarded to the same parameter object handed to the
        // panel.
        faceUnityHandler.setListener(new FaceUnityHandler.Listener() {
            @Override
            public void onReset() {
                userConfigStore.reset();
            }

            @Override
            public void onBeautyApply() {
                beautyParams.a();
            }
        });
    }


    private void initRtcEngine() {
        EaseCallKitConfig callKitConfig = EaseCallKit.getInstance().getCallKitConfig();

        // Without a call-kit config there is no app id, so the engine and handler stay null; the
        // screen shows no preview and the camera switch does nothing.
        if (callKitConfig == null) {
            return;
        }

        try {
            rtcEngine = RtcEngine.create(getApplicationContext(), callKitConfig.getAgoraAppId(), new IRtcEngineEventHandler() {
                @Override
                public void onError(int err) {
                    super.onError(err);
                }
            });
        } catch (Exception e) {
            // A failed engine creation is rethrown unchecked, so the activity fails instead of
            // running without an engine.
            throw new RuntimeException(e);
        }

        if (rtcEngine == null) {
            return;
        }


        // Must run before the observer is registered, because the capture callback calls the
        // handler without a null check.
        initFaceUnity();

        //开启美颜效果 清晰美颜
        rtcEngine.enableExtension("agora_video_filters_clear_vision", "clear_vision", true);


        //注册视频数据帧回调
        rtcEngine.registerVideoFrameObserver(new IVideoFrameObserver() {
            @Override
            public boolean onPreEncodeVideoFrame(int sourceType, VideoFrame videoFrame) {
                return false;
            }

            @Override
            public boolean onCaptureVideoFrame(int sourceType, VideoFrame videoFrame) {
                // Every captured camera frame goes through the handler, and its result is returned
                // to the engine.
                return faceUnityHandler.processFrame(videoFrame);
            }

            @Override
            public boolean onMediaPlayerVideoFrame(VideoFrame videoFrame, int i) {
                // The media-player, render and pre-encode hooks return false without reading the
                // frame, so only capture frames are processed.
                return false;
            }

            @Override
            public boolean onRenderVideoFrame(String s, int i, VideoFrame videoFrame) {
                return false;
            }

            @Override
            public int getVideoFrameProcessMode() {
                return 1;
            }

            @Override
            public int getVideoFormatPreference() {
                return 0;
            }

            @Override
            public boolean getRotationApplied() {
                return false;
            }

            @Override
            public boolean getMirrorApplied() {
                return false;
            }

            @Override
            public int getObservedFramePosition() {
                return 1;
            }
        });

        // Encodes at 1280x720 and 15 fps with the orientation locked to portrait.
        rtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_1280x720, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
        rtcEngine.enableVideo();
        // Despite its name, this only binds the local view and starts the preview; no channel is
        // joined.
        joinChannel();
    }

    @Override
    protected void initView() {
        fuView.setSaveCallback(new FaceUnityView.b_2() {
            @Override
            public void a() {
                // The field is read when the save fires, so it sees the instance that is assigned
                // at the end of this method.
                ProfileStore.save(beautyProfile, b1_2.g, UserSession.getUserId());
                showToast("保存成功");
                // After a save the panel closes and the beauty button comes back, the same state
                // that tapping the preview gives.
                beautyButton.setVisibility(View.VISIBLE);
                fuView.setVisibility(View.GONE);
            }
        });
        switchCameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rtcEngine == null) {
                    return;
                }
                rtcEngine.switchCamera();
            }
        });
        beautyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The beauty button and the panel are always shown one at a time; this swaps them
                // to open the panel.
                beautyButton.setVisibility(View.GONE);
                fuView.setVisibility(View.VISIBLE);
            }
        });
        localVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beautyButton.setVisibility(View.VISIBLE);
                fuView.setVisibility(View.GONE);
            }
        });
        // replaced right away by the listener below, which also releases the engine
        rlBtnBack.setOnClickListener(this::onBackClicked);
        rlBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The engine is destroyed before the handler is stopped, the same order onDestroy
                // uses.
                RtcEngine.destroy();
                rtcEngine = null;
                if (faceUnityHandler != null) {
                    faceUnityHandler.setRunning(false);
                    faceUnityHandler.release();
                    faceUnityHandler = null;
                }
                finish();
            }
        });

        beautyProfile = new BeautyProfile();

    }

    @Override
    public void onBackPressed() {
        RtcEngine.destroy();
        rtcEngine = null;
        if (faceUnityHandler != null) {
            faceUnityHandler.setRunning(false);
            faceUnityHandler.release();
            faceUnityHandler = null;
        }
        // Releases resources before the default back handling finishes the activity, so onDestroy
        // later finds both fields null.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Nulling the engine and the handler on the back paths keeps this from releasing them
        // twice; the engine goes first, so no capture callback reaches a released handler.
        if (rtcEngine != null) {
            RtcEngine.destroy();
            rtcEngine = null;
        }
        if (faceUnityHandler != null) {
            faceUnityHandler.setRunning(false);
            faceUnityHandler.release();
            faceUnityHandler = null;
        }
        super.onDestroy();
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void joinChannel() {
        // Renders the local capture into the bound TextureView; setupLocalVideo must come before
        // startPreview.
        VideoCanvas videoCanvas = new VideoCanvas(localVideo, 1, 0);
        videoCanvas.mirrorMode = 0;
        rtcEngine.setupLocalVideo(videoCanvas);
        rtcEngine.startPreview();
    }
}
