/*
 * Builds a menu on the shared message layout that has no message or confirm action, only cancel
 * plus four added buttons. Each button passes a fixed index to pick, which closes the menu and
 * calls one listener method, so the button order here and the index mapping in pick must stay in
 * step.
 */
package com.norviza.clubprogram.view.club.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import tiantian.liao.app.R;
import z8.DialogViews;

/**
 * Media menu of the chat: record a video, take a photo, pick an image or a video. Each item closes
 * the menu and calls the listener, which checks diamonds, intimacy and permissions.
 */
public class CameraDialogFragment extends DialogFragment {

    public interface Listener {
        void onRecordVideo();

        void onTakePhoto();

        void onPickImage();

        void onPickVideo();
    }

    private Listener listener;

    public static CameraDialogFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString("userId", userId);
        CameraDialogFragment dialog = new CameraDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the cancel action is supplied here; the menu entries come from the addButton calls
        // below.
        View root = DialogViews.bind(inflater.inflate(R.layout.dialog_e_message, container, false), null, null, null, v -> dismiss());
        DialogViews.addButton(root, R.string.e_record_video, v -> pick(0));
        DialogViews.addButton(root, R.string.e_take_photo, v -> pick(1));
        DialogViews.addButton(root, R.string.e_pick_image, v -> pick(2));
        DialogViews.addButton(root, R.string.e_pick_video, v -> pick(3));
        return root;
    }

    /**
     * Indices 0 to 3 follow the button order in onCreateView; any other value falls through to
     * onPickVideo.
     */
    private void pick(int item) {
        dismiss();
        // With no listener set, a tap only closes the menu.
        if (listener == null) {
            return;
        }
        if (item == 0) {
            listener.onRecordVideo();
        } else if (item == 1) {
            listener.onTakePhoto();
        } else if (item == 2) {
            listener.onPickImage();
        } else {
            listener.onPickVideo();
        }
    }
}
