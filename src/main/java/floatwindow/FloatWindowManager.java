package floatwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Chronometer;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easecallkit.base.EaseCallType;
import com.hyphenate.util.EasyUtils;
import com.norviza.clubprogram.view.club.activity.GameCallActivity;
import com.norviza.clubprogram.view.club.activity.VoiceCallActivity;

import io.agora.rtc2.RtcEngine;

/**
 * The small overlay that stands for a call while its screen is in the background: it shows the call time and a tap
 * brings the call screen back. It keeps what the screen hands over (engine, remote uid, start time, call type) until
 * {@link #dismiss()}, which the returning screen calls after reading the remote uid.
 * Needs the overlay permission (the call screens ask for it before showing).
 */
public final class FloatWindowManager {
    private static final FloatWindowManager INSTANCE = new FloatWindowManager();

    private Chronometer view;
    private RtcEngine rtcEngine;
    private EaseCallType callType;
    private long callStartTime;
    private int remoteUid;

    private FloatWindowManager() {
    }

    public static FloatWindowManager getInstance() {
        return INSTANCE;
    }

    /** Adds the overlay (top right); nothing when it is already showing. */
    public void show() {
        if (view != null) {
            return;
        }
        final Context context = EMClient.getInstance().getContext();
        // the call screen is in front now; a tap brings that screen back
        final String screen = EasyUtils.getTopActivityName(context);
        view = new Chronometer(context);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xCC3A3A3A);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad * 2, pad, pad * 2, pad);
        view.setBase(callStartTime > 0 ? callStartTime : SystemClock.elapsedRealtime());
        view.start();
        view.setOnClickListener(v -> {
            Intent intent = screen != null ? new Intent().setClassName(context, screen)
                    : new Intent(context, isGame() ? GameCallActivity.class : VoiceCallActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        params.y = pad * 10;
        windowManager(context).addView(view, params);
    }

    /** Removes the overlay and forgets the call it stood for. */
    public void dismiss() {
        if (view != null) {
            view.stop();
            windowManager(view.getContext()).removeView(view);
            view = null;
        }
        rtcEngine = null;
        callType = null;
        callStartTime = 0;
        remoteUid = 0;
    }

    public boolean isShowing() {
        return view != null;
    }

    /** The call's engine, kept alive with the window. */
    public void setRtcEngine(RtcEngine rtcEngine) {
        this.rtcEngine = rtcEngine;
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    public void setCallType(EaseCallType callType) {
        this.callType = callType;
    }

    /** The call's start, in SystemClock.elapsedRealtime() terms; the window counts from it. */
    public void setCallStartTime(long callStartTime) {
        this.callStartTime = callStartTime;
        if (view != null) {
            view.setBase(callStartTime);
        }
    }

    public void setRemoteUid(int remoteUid) {
        this.remoteUid = remoteUid;
    }

    public int getRemoteUid() {
        return remoteUid;
    }

    private boolean isGame() {
        return callType == EaseCallType.GAME_CHAT_CALL || callType == EaseCallType.GAME_MATCH_CALL;
    }

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
