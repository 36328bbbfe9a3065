package com.norviza.clubprogram.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.hyphenate.easecallkit.base.EaseCallType;

/**
 * Sound side of a call screen: rings on an incoming call, plays the ring-back tone while an outgoing call waits for
 * the peer, switches the audio to call mode once both are in, and routes it to the speaker or the earpiece (voice
 * calls start on the earpiece, game and video calls on the speaker).
 */
public class CallManager {
    private static final long[] VIBRATION = {0, 800, 1200};

    private final Activity activity;
    private final AudioManager audioManager;
    private Ringtone ringtone;
    private ToneGenerator ringBack;
    private Vibrator vibrator;
    private boolean speakerOn;
    private SpeakerListener speakerListener;

    /** Told whenever the speaker is switched on or off (and once when set). */
    public interface SpeakerListener {
        void onSpeakerChanged(boolean isOn);
    }

    public CallManager(Activity activity) {
        this.activity = activity;
        this.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Hardware volume keys drive the call volume; the speaker default follows the call type. */
    public void init(boolean isComingCall, EaseCallType callType) {
        activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        speakerOn = callType != null && callType != EaseCallType.SINGLE_VOICE_CALL;
    }

    public void setSpeakerListener(SpeakerListener listener) {
        this.speakerListener = listener;
        notifySpeaker();
    }

    /** Incoming call: the default ringtone plus vibration (unless the phone is silent). */
    public void startRing() {
        stopRing();
        int mode = audioManager.getRingerMode();
        if (mode != AudioManager.RINGER_MODE_SILENT) {
            vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createWaveform(VIBRATION, 0));
            } else if (vibrator != null) {
                vibrator.vibrate(VIBRATION, 0);
            }
        }
        if (mode == AudioManager.RINGER_MODE_NORMAL) {
            ringtone = RingtoneManager.getRingtone(activity,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }

    /** Stops the ringtone, the vibration and the ring-back tone. */
    public void stopRing() {
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        if (ringBack != null) {
            ringBack.stopTone();
            ringBack.release();
            ringBack = null;
        }
    }

    /** This side is in the channel: an answered call stops ringing, an outgoing one plays the ring-back tone. */
    public void onJoinSuccess(boolean isComingCall) {
        stopRing();
        if (isComingCall) {
            return;
        }
        try {
            ringBack = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME / 2);
            ringBack.startTone(ToneGenerator.TONE_SUP_RINGTONE);
        } catch (RuntimeException e) {
            // no tone generator available on this device: the call goes on silently
            ringBack = null;
        }
    }

    /** The peer is in: tones stop and the audio goes to call mode on the chosen output. */
    public void onRemoteJoined() {
        stopRing();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(speakerOn);
    }

    public void switchSpeaker() {
        speakerOn = !speakerOn;
        audioManager.setSpeakerphoneOn(speakerOn);
        notifySpeaker();
    }

    /** The call is over: silence and normal audio routing. */
    public void onCallEnd() {
        stopRing();
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    /** As onCallEnd, and the listener is dropped (the screen is going away). */
    public void release() {
        onCallEnd();
        speakerListener = null;
    }

    private void notifySpeaker() {
        if (speakerListener != null) {
            speakerListener.onSpeakerChanged(speakerOn);
        }
    }
}
