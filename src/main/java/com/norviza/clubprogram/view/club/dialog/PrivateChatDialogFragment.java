/*
 * Builds a context menu whose entries depend on three flags passed to newInstance and kept in the
 * arguments bundle: remark only for friends, remove relation only while a talk relation exists,
 * and a single entry reading block or unblock. Each entry passes a fixed index to pick, which
 * closes the menu and maps the index to one listener method. Because the indices are fixed, they
 * stay the same when entries are hidden. showDialog shows the menu under a fixed tag.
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
 * Menu of a private chat: remark (friends only), profile, remove relation (while a talk relation
 * exists), block or unblock, report. Each item closes the menu and calls the listener.
 */
public class PrivateChatDialogFragment extends DialogFragment {

    public interface ChatListener {
        void onRemarkClicked();

        void onUserProfileClicked();

        void onRemoveRelationClicked();

        void onBlockClicked();

        void onReportClicked();
    }

    private ChatListener listener;

    public static PrivateChatDialogFragment newInstance(boolean talkRelation, boolean friend, boolean inBlacklist) {
        Bundle args = new Bundle();
        args.putBoolean("talkRelation", talkRelation);
        args.putBoolean("friend", friend);
        args.putBoolean("inBlacklist", inBlacklist);
        PrivateChatDialogFragment dialog = new PrivateChatDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(ChatListener listener) {
        this.listener = listener;
    }

    public void showDialog(FragmentManager manager) {
        // The fixed tag lets callers look this dialog up again through the fragment manager.
        show(manager, "PrivateChatDialogFragment");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        View root = DialogViews.bind(inflater.inflate(R.layout.dialog_e_message, container, false), null, null, null, v -> dismiss());
        // Hidden entries keep their indices: for a non-friend without a talk relation, three
        // entries show, mapped to 1, 3 and 4.
        if (args.getBoolean("friend")) {
            DialogViews.addButton(root, R.string.e_remark, v -> pick(0));
        }
        DialogViews.addButton(root, R.string.e_profile, v -> pick(1));
        if (args.getBoolean("talkRelation")) {
            DialogViews.addButton(root, R.string.e_remove_relation, v -> pick(2));
        }
        // Block and unblock share index 3, so the listener gets onBlockClicked for both labels and
        // has to tell the direction from the blacklist state on its own side.
        DialogViews.addButton(root, args.getBoolean("inBlacklist") ? R.string.e_unblock : R.string.e_block, v -> pick(3));
        DialogViews.addButton(root, R.string.e_report, v -> pick(4));
        return root;
    }

    private void pick(int item) {
        // The menu closes before any callback, and with no listener set a tap does nothing more.
        dismiss();
        if (listener == null) {
            return;
        }
        switch (item) {
            case 0:
                listener.onRemarkClicked();
                break;
            case 1:
                listener.onUserProfileClicked();
                break;
            case 2:
                listener.onRemoveRelationClicked();
                break;
            case 3:
                listener.onBlockClicked();
                break;
            // Index 4, or any index not listed above, reaches onReportClicked.
            default:
                listener.onReportClicked();
                break;
        }
    }
}
