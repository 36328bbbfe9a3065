package com.norviza.clubprogram.view.login.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import h8.ChatSession;
import h8.SpUtils;
import tiantian.liao.app.R;
import z8.DialogViews;

/**
 * First-launch consent to the user agreement and privacy policy. Agreeing stores the consent
 * (read by ChatSession.isPrivacyAgreed()), closes the dialog and calls the listener. There is no
 * disagree path; the caller makes it not cancelable.
 */
public class PersonalDialogFragment extends DialogFragment {

    public interface OnPersonalDialogListener {
        void onAgreed();
    }

    private OnPersonalDialogListener listener;

    public void setOnPersonalDialogListener(OnPersonalDialogListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_e_message, container, false);
        DialogViews.setTitle(root, getString(R.string.e_privacy_title));
        return DialogViews.bind(root, getString(R.string.e_privacy_message), getString(R.string.e_agree), v -> {
            SpUtils.putBoolean(ChatSession.KEY_PRIVACY_AGREED, true);
            dismiss();
            if (listener != null) {
                listener.onAgreed();
            }
        }, null);
    }
}
