/*
 * Shows a message dialog with a confirm action and a dismiss action. The message comes from the
 * arguments, and the confirm button carries the recharge label; it closes the dialog before
 * calling the listener. The listener is a plain field, so it has to be set after newInstance and
 * before the tap; without it, the tap only closes the dialog.
 */
package com.norviza.clubprogram.view.fun.dialog;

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
 * Tells a caller that the wallet must keep at least one minute's price before a call; "recharge"
 * closes it and calls the listener.
 */
public class HoldPartyBalanceNotEnoughDialogFragment extends DialogFragment {

    public interface ChatListener {
        void onRecharge();
    }

    private ChatListener listener;

    public static HoldPartyBalanceNotEnoughDialogFragment newInstance(String price, String message) {
        Bundle args = new Bundle();
        // The message is stored under "message", the key onCreateView reads back; a null message
        // reaches bind as is.
        args.putString("message", message);
        HoldPartyBalanceNotEnoughDialogFragment dialog = new HoldPartyBalanceNotEnoughDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(ChatListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return DialogViews.bind(inflater.inflate(R.layout.dialog_e_message, container, false),
                requireArguments().getString("message"), getString(R.string.e_recharge), v -> {
                    dismiss();
                    if (listener != null) {
                        listener.onRecharge();
                    }
                }, v -> dismiss());
    }
}
