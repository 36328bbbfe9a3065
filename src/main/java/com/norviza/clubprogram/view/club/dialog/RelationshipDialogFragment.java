/*
 * Adds one button per entry of RELATIONS to the shared message layout under the relation title.
 * newInstance keeps the current relation in the arguments, and onCreateView selects the button
 * whose label text equals it. The value handed back to the listener is the label text itself. Both
 * the returned value and the selection comparison therefore follow the string resources of the
 * running locale.
 */
package com.norviza.clubprogram.view.club.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import tiantian.liao.app.R;
import z8.DialogViews;

/**
 * Picks the guardian's relation to the child; the current choice is shown selected. A pick closes
 * the dialog and tells the listener.
 */
public class RelationshipDialogFragment extends DialogFragment {

    public interface OnRelationSelectedListener {
        void onRelationSelected(String relation);
    }

    /**
     * Each entry serves both as the button's text resource and, through getString, as the value
     * reported to the listener.
     */
    private static final int[] RELATIONS = {R.string.relation_father, R.string.relation_mother,
            R.string.relation_other};

    private OnRelationSelectedListener listener;

    public static RelationshipDialogFragment newInstance(String current) {
        Bundle args = new Bundle();
        args.putString("current", current);
        RelationshipDialogFragment dialog = new RelationshipDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnRelationSelectedListener(OnRelationSelectedListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = DialogViews.bind(inflater.inflate(R.layout.dialog_e_message, container, false), null, null, null, v -> dismiss());
        DialogViews.setTitle(root, getString(R.string.relation_title));
        // May be null when no current value was given; text.equals(null) is then false for every
        // button, so none is selected.
        String current = requireArguments().getString("current");
        for (int relation : RELATIONS) {
            String text = getString(relation);
            // text is captured per iteration, so each button reports its own label; for example,
            // the mother button reports the string of relation_mother.
            Button button = DialogViews.addButton(root, relation, v -> {
                dismiss();
                if (listener != null) {
                    listener.onRelationSelected(text);
                }
            });
            button.setSelected(text.equals(current));
        }
        return root;
    }
}
