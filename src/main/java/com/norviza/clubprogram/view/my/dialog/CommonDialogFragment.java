package com.norviza.clubprogram.view.my.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import tiantian.liao.app.R;

/**
 * A message with one button. The button closes the dialog and reports onConfirm; closing it any
 * other way (back, outside tap when cancelable, its host going away) reports onDismiss.
 */
public class CommonDialogFragment extends DialogFragment {

    /** What the user did with the dialog. */
    public interface CommonDialogListener {
        void onConfirm();

        void onDismiss();
    }

    private final String message;
    private final String buttonText;
    private final int buttonBackground;
    private CommonDialogListener listener;
    private boolean confirmed;

    /** buttonBackground: the button's drawable; cancelable: whether back/outside taps close it. */
    public CommonDialogFragment(String message, String buttonText, int buttonBackground, boolean cancelable) {
        this.message = message;
        this.buttonText = buttonText;
        this.buttonBackground = buttonBackground;
        setCancelable(cancelable);
    }

    public void setCommonDialogListener(CommonDialogListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common, container, false);
        ((TextView) view.findViewById(R.id.tv_common_message)).setText(message);
        TextView button = view.findViewById(R.id.tv_common_confirm);
        button.setText(buttonText);
        button.setBackgroundResource(buttonBackground);
        button.setOnClickListener(v -> {
            confirmed = true;
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!confirmed && listener != null) {
            listener.onDismiss();
        }
    }
}
