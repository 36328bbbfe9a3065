/*
 * Builds a dialog around one EditText added at runtime to the body of the shared dialog layout and
 * prefilled with the starting value. The hint and length limit are read only in onCreateView.
 * Confirming dismisses first and then reports the trimmed text, while the other button only
 * dismisses.
 */
package com.norviza.clubprogram.view.my.dialog;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import tiantian.liao.app.R;
import z8.DialogViews;

/**
 * Edits one text value (e.g. a remark) under a title, with a hint and a maximum length; confirm
 * closes it and hands the text to the listener.
 */
public class EditTextInfoDialogFragment extends DialogFragment {

    public interface ConfirmListener {
        void onConfirm(String value);
    }

    /**
     * value and title are set only through the constructor.
     */
    private final String value;
    private final String title;
    private String hint;
    private int maxLength;
    private ConfirmListener confirmListener;

    public EditTextInfoDialogFragment(String value, String title) {
        this.value = value;
        this.title = title;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /** Takes effect when the dialog is shown. */
    public void setHint(String hint) {
        this.hint = hint;
    }

    /** Takes effect when the dialog is shown; 0 means no limit. */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void showDialog(FragmentManager manager) {
        show(manager, "EditTextInfoDialogFragment");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_e_message, container, false);
        DialogViews.setTitle(root, title);
        EditText input = new EditText(inflater.getContext());
        // The id lets the field be found under the root by R.id.et_dialog_input.
        input.setId(R.id.et_dialog_input);
        input.setHint(hint);
        // A maxLength of 0 or below adds no filter, so any length can be typed. With 20, input
        // past 20 characters is rejected.
        if (maxLength > 0) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        // Set after the filter, so the filter also applies to the starting value. A 30-character
        // value with maxLength 20 shows only its first 20 characters.
        input.setText(value);
        ((LinearLayout) root.findViewById(R.id.ll_dialog_body)).addView(input);
        // The first lambda passed to bind confirms and the second only dismisses. The view bind
        // returns is what the dialog shows.
        return DialogViews.bind(root, null, null, v -> {
            dismiss();
            if (confirmListener != null) {
                // trim turns "  hi " into "hi". Input of only spaces is reported as an empty
                // string, not null.
                confirmListener.onConfirm(input.getText().toString().trim());
            }
        }, v -> dismiss());
    }
}
