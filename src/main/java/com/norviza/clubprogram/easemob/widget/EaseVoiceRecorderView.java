package com.norviza.clubprogram.easemob.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import tiantian.liao.app.R;

/**
 * The "hold to talk" overlay: while the press-to-speak button is held it records the microphone into an AMR file
 * (MediaRecorder) and shows a hint; releasing finishes the recording, sliding up and releasing cancels it.
 */
public class EaseVoiceRecorderView extends RelativeLayout {

    /** Receives a finished recording. */
    public interface RecordCallback {
        void onVoiceRecordComplete(String voicePath, int voiceDuration);
    }

    private final TextView hint;
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.ease_recorder_bg);
        hint = new TextView(context);
        hint.setTextColor(0xFFFFFFFF);
        hint.setGravity(Gravity.CENTER);
        addView(hint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Drives the recording from the button's touch events: down starts, move above the button switches the hint to
     * "release to cancel", up finishes (or cancels above the button), cancel drops the recording. A recording under
     * one second is dropped with a toast; a finished one goes to {@code callback} with its length in seconds.
     */
    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, RecordCallback callback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                hint.setText(event.getY() < 0 ? R.string.ease_release_to_cancel : R.string.ease_move_up_to_cancel);
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                if (event.getY() < 0) {
                    discard();
                } else {
                    finish(callback);
                }
                return true;
            default:
                v.setPressed(false);
                discard();
                return false;
        }
    }

    private void startRecording() {
        discard();
        File dir = new File(getContext().getFilesDir(), "voice");
        dir.mkdirs();
        file = new File(dir, "voice" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            discard();
            Toast.makeText(getContext(), R.string.ease_recording_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        hint.setText(R.string.ease_move_up_to_cancel);
        setVisibility(VISIBLE);
    }

    /** Stops the recorder; returns the recorded seconds, or -1 when nothing was recorded. */
    private int stop() {
        setVisibility(INVISIBLE);
        if (recorder == null) {
            return -1;
        }
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            seconds = -1;
        }
        recorder.release();
        recorder = null;
        return seconds;
    }

    private void finish(RecordCallback callback) {
        int seconds = stop();
        if (seconds < 1) {
            if (seconds == 0) {
                Toast.makeText(getContext(), R.string.ease_recording_too_short, Toast.LENGTH_SHORT).show();
            }
            deleteFile();
            return;
        }
        String path = file.getAbsolutePath();
        file = null;
        callback.onVoiceRecordComplete(path, seconds);
    }

    private void discard() {
        stop();
        deleteFile();
    }

    private void deleteFile() {
        if (file != null) {
            file.delete();
            file = null;
        }
    }
}
