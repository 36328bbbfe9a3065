/*
 * Builds a tap menu on the shared message layout. newInstance stores whether the two users have
 * talked in the arguments, and onCreateView reads it back to decide whether to add the remark
 * button. Each button then routes an index through pick to one Callback method. Keeping the flag
 * in the arguments rather than a field lets it survive the fragment being recreated. The callback
 * is a plain field set after construction, so after recreation it is null until set again, and
 * pick then only closes the menu.
 */
package com.norviza.clubprogram.view.club.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import tiantian.liao.app.R;
import z8.DialogViews;

/**
 * Menu of a pub chat: remark (once the two have talked), delete the conversation, block, report.
 * Each item closes the menu and calls the callback.
 */
public class PubChatDialogFragment extends DialogFragment {

    public interface Callback {
        void onReportClicked();

        void onRemarkClicked();

        void onDeleteConversation();

        void onBlockUser();

        void onCopyText(String text);
    }

    private Callback callback;

    /**
     * The flag goes into the arguments under "hasTalked". onCreateView reads that key through
     * requireArguments, so a dialog made without this factory throws there.
     */
    public static PubChatDialogFragment newInstance(boolean hasTalked) {
        Bundle args = new Bundle();
        args.putBoolean("hasTalked", hasTalked);
        PubChatDialogFragment dialog = new PubChatDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void showDialog(FragmentManager manager) {
        show(manager, "PubChatDialogFragment");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bind gets nothing but a handler that dismisses; the menu entries come from the addButton
        // calls below.
        View root = DialogViews.bind(inflater.inflate(R.layout.dialog_e_message, container, false), null, null, null, v -> dismiss());
        // A missing key reads as false, so without a true flag the menu has three entries: delete,
        // block and report.
        if (requireArguments().getBoolean("hasTalked")) {
            DialogViews.addButton(root, R.string.e_remark, v -> pick(0));
        }
        DialogViews.addButton(root, R.string.pub_delete_conversation, v -> pick(1));
        DialogViews.addButton(root, R.string.e_block, v -> pick(2));
        DialogViews.addButton(root, R.string.e_report, v -> pick(3));
        return root;
    }

    /**
     * Dismisses first, whether or not a callback is set, so a tap always closes the menu. Indices
     * map 0 to remark, 1 to delete and 2 to block; anything else falls to report, which is where
     * item 3 lands.
     */
    private void pick(int item) {
        dismiss();
        if (callback == null) {
            return;
        }
        if (item == 0) {
            callback.onRemarkClicked();
        } else if (item == 1) {
            callback.onDeleteConversation();
        } else if (item == 2) {
            callback.onBlockUser();
        } else {
            callback.onReportClicked();
        }
    }
}
