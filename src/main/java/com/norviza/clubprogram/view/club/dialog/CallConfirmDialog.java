/*
 * Builds a confirm-or-cancel dialog on the shared message layout, picking the text by call type
 * and filling in the price. The price and call type live in the arguments bundle, so they survive
 * re-creation of the fragment. The listener is a plain field that is null after re-creation, and
 * then confirm only closes the dialog.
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
 * Asks before a voice or video call, showing the price per minute; confirm closes it and calls the
 * listener, which runs the balance and permission checks.
 */
public class CallConfirmDialog extends DialogFragment {

    public interface Listener {
        void onConfirm();
    }

    private Listener listener;

    public static CallConfirmDialog newInstance(String price) {
        // Defaults to a voice call.
        return newInstance(price, false);
    }

    public static CallConfirmDialog newInstance(String price, boolean isVideo) {
        Bundle args = new Bundle();
        args.putString("price", price);
        args.putBoolean("isVideo", isVideo);
        CallConfirmDialog dialog = new CallConfirmDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // The price string fills the placeholder of whichever resource is chosen; with isVideo
        // false, "10" goes into the voice text.
        String message = getString(args.getBoolean("isVideo") ? R.string.e_call_price_video : R.string.e_call_price_voice,
                args.getString("price"));
        return DialogViews.bind(inflater.inflate(R.layout.dialog_e_message, container, false), message, null, v -> {
            // Closing first means the dialog is gone before the listener starts its checks or
            // opens another screen.
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        }, v -> dismiss());
    }
}
