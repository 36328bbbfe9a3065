/*
 * onStartCommand is the single entry point and takes one of two paths. An intent with the hang-up
 * action only posts a CallHangupEvent on the default EventBus. Any other intent, including null,
 * builds the call notification from the extras and puts the service in the foreground under a
 * fixed id. buildNotification picks the target screen from the call type and, on Android 8+,
 * registers the channel first.
 */
package com.norviza.clubprogram.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import com.hyphenate.easecallkit.base.EaseCallType;
import com.norviza.clubprogram.view.club.activity.GameCallActivity;
import com.norviza.clubprogram.view.club.activity.VoiceCallActivity;

import org.greenrobot.eventbus.EventBus;

import event.CallHangupEvent;
import tiantian.liao.app.R;

/**
 * Keeps the process (and its microphone use) alive while a call runs in the background. Started by the call
 * screens with extras "name" (the peer's nickname) and "callType" (EaseCallType.code); shows an ongoing
 * notification whose tap returns to the call screen and whose "hang up" action comes back here as {@link #ACTION_HANGUP},
 * posted to the call screen as a CallHangupEvent. Stopped by the screen when the call ends.
 */
public class ForegroundService extends Service {
    private static final String CHANNEL_ID = "call";
    /**
     * Every start uses this id, so a repeated start replaces the existing notification instead of
     * adding a second one.
     */
    private static final int NOTIFICATION_ID = 1001;
    /**
     * Package-private; the notification's hang-up PendingIntent sends this action back to
     * onStartCommand.
     */
    static final String ACTION_HANGUP = "hangup";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_HANGUP.equals(intent.getAction())) {
            EventBus.getDefault().post(new CallHangupEvent());
            // The service is not stopped here and stays in the foreground until something stops
            // it.
            return START_NOT_STICKY;
        }
        // With no intent or extras, the title falls back to the channel name and callType to 0.
        CharSequence name = intent != null ? intent.getCharSequenceExtra("name") : null;
        int callType = intent != null ? intent.getIntExtra("callType", 0) : 0;
        Notification notification = buildNotification(name, callType);
        // Android 10+ takes a foreground service type, and the microphone type must also be
        // declared for this service in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private Notification buildNotification(CharSequence name, int callType) {
        // Only the two game codes open GameCallActivity; every other type, video included, opens
        // VoiceCallActivity.
        boolean game = callType == EaseCallType.GAME_CHAT_CALL.code || callType == EaseCallType.GAME_MATCH_CALL.code;
        // NEW_TASK is needed to start an activity from a service context; SINGLE_TOP reuses a call
        // screen already on top.
        Intent open = new Intent(this, game ? GameCallActivity.class : VoiceCallActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_IMMUTABLE is required for targets of Android 12+; UPDATE_CURRENT makes a rebuild
        // replace the existing intent with request code 0.
        PendingIntent content = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance keeps the notification silent during the call; re-creating an
            // existing channel is allowed and does not reset user changes to it.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.call_service_channel), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // setOngoing stops the user from swiping the notification away while the call runs.
        return builder.setSmallIcon(R.mipmap.icon_launcher)
                .setContentTitle(name != null ? name : getString(R.string.call_service_channel))
                .setContentText(getString(game ? R.string.call_service_game : R.string.call_service_voice))
                .setContentIntent(content)
                .addAction(0, getString(R.string.call_service_hangup), PendingIntent.getService(this, 1,
                        new Intent(this, ForegroundService.class).setAction(ACTION_HANGUP), PendingIntent.FLAG_IMMUTABLE))
                .setOngoing(true)
                .build();
    }
}
