/*
 * Reuses the shared message layout and reveals its avatar view, loading the partner's picture with
 * Glide before binding the text, the recharge label and the two actions. The avatar URL travels in
 * the arguments bundle. The recharge listener is a field set after creation, and without it
 * recharge only closes the dialog.
 */
package com.norviza.clubprogram.view.club.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

import tiantian.liao.app.R;
import z8.DialogViews;

/**
 * Tells the user the diamonds ran out, with the partner's avatar; "recharge" closes it and calls the
 * recharge listener.
 */
public class ChatNoDiamondDialog extends DialogFragment {

    public interface RechargeListener {
        void onRecharge();
    }

    private RechargeListener rechargeListener;

    public static ChatNoDiamondDialog newInstance(String avatarUrl) {
        Bundle args = new Bundle();
        args.putString("avatarUrl", avatarUrl);
        ChatNoDiamondDialog dialog = new ChatNoDiamondDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setRechargeListener(RechargeListener rechargeListener) {
        this.rechargeListener = rechargeListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_e_message, container, false);
        ImageView avatar = root.findViewById(R.id.iv_dialog_avatar);
        // The other dialogs on this layout leave this view alone, so only here is it set visible.
        avatar.setVisibility(View.VISIBLE);
        // Glide.with(this) ties the load to this fragment's lifecycle, so it is dropped when the
        // dialog goes away.
        Glide.with(this).load(requireArguments().getString("avatarUrl")).into(avatar);
        // Unlike the call dialog, this one also supplies its own confirm label.
        return DialogViews.bind(root, getString(R.string.e_no_diamond), getString(R.string.e_recharge), v -> {
            dismiss();
            if (rechargeListener != null) {
                rechargeListener.onRecharge();
            }
        }, v -> dismiss());
    }
}
