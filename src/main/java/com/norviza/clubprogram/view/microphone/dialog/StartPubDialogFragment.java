/*
 * Shows a dialog with a length-limited text box and, on submit, asks a ChatOrderPresenter to
 * create a chat order from the trimmed text. onViewCreated installs the input filter and text
 * watcher, shows either today's free count or the diamond price, and wires the submit and help
 * buttons. The presenter answers through the ChatOrderView callbacks. These report to the host's
 * PubListener and close the dialog in both outcomes, so setListener must be called before the user
 * can submit.
 */
package com.norviza.clubprogram.view.microphone.dialog;

import dialog.PubHelpDialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.norviza.clubprogram.base.fragment.BaseMvpDialogFragment;
import com.norviza.clubprogram.entiy.summon.CardBean;
import com.norviza.clubprogram.entiy.summon.ChatOrderBean;

import chatorder.ChatOrderView;
import chatorder.ChatOrderPresenter;

import h8.StringUtils;
import h8.ChatSession;

import tiantian.liao.app.R;

public class StartPubDialogFragment extends BaseMvpDialogFragment<ChatOrderPresenter> implements ChatOrderView, TextWatcher {

    @BindView(R.id.et_text)
    EditText etText;
    @BindView(R.id.tv_free_intro)
    TextView tvFreeIntro;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.tv_input_info)
    TextView tvInputInfo;
    @BindView(R.id.img_pub_help)
    ImageView imgPubHelp;

    /**
     * Both order callbacks call this without a null check.
     */
    private PubListener listener;

    public void setListener(PubListener listener) {
        this.listener = listener;
    }

    /**
     * This limit goes to the length filter. The counter shows half of it, so 100 reads as a limit
     * of 50.
     */
    private int maxLength = 100;

    public static StartPubDialogFragment newInstance() {
        return new StartPubDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, and the view returned by super is discarded.
        return inflater.inflate(R.layout.dialog_start_pub_chat, null);
    }

    @Override
    protected ChatOrderPresenter createPresenter() {
        return new ChatOrderPresenter();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The filter caps what can be entered, both from typing and from setText.
        InputFilter[] filters = {new StringUtils.LengthInputFilter(maxLength)};
        etText.setFilters(filters);
        etText.addTextChangedListener(this);
        // Runs once before any edit so the counter matches the initial text.
        updateInputInfo();
        View submitView = view.findViewById(R.id.tv_submit);
        // getCard is called with the same argument, 4, when the user submits.
        int todayFreeChatTimes = ChatSession.countCards(4);

        // When no free uses are left, the intro shows the price of 6 diamonds per use instead of
        // the remaining free count.
        if (todayFreeChatTimes == 0) {
            tvFreeIntro.setText(ChatSession.fromHtml(String.format("<font color=\"#FF3377\">%s</font>钻石/次", 6)));
        } else {
            tvFreeIntro.setText(ChatSession.fromHtml(String.format("今日免费<font color=\"#FF3377\">%s</font>次", todayFreeChatTimes)));
        }
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input trims to empty and is rejected with a toast, so no order
                // is requested.
                final String orderContent = etText.getText().toString().trim();
                if (TextUtils.isEmpty(orderContent)) {
                    showToast("请输入文字哦！");
                    return;
                }
                // The card is read at click time, not when the dialog opens. The order is then
                // requested with a fixed first argument of "1" and no topic.
                CardBean cardBean = ChatSession.getCard(4);
                mPresenter.createChatOrder("1", null, orderContent, cardBean, 1);
            }
        });

        imgPubHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PubHelpDialog(getActivity()).show();
            }
        });
    }


    @SuppressLint("DefaultLocale")
    private void updateInputInfo() {
        // The guard prevents a counter from being shown when the limit is zero.
        if (maxLength != 0) {
            final int charCount = (StringUtils.getTextLength(etText.getText().toString()));
            // The count is halved, rounding up, and capped at half the limit. With maxLength 100,
            // a count of 7 shows "4/50" and a count of 120 shows "50/50".
            tvInputInfo.setText(String.format("%d/%d", Math.min((charCount + 1) / 2, maxLength / 2), maxLength / 2));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after every edit, so the counter always reflects the text the filter let through.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateInputInfo();
    }

    @Override
    public void onCreateOrderSuccess(ChatOrderBean order) {
        // The listener is told about the order before the dialog is dismissed.
        listener.onOrderCreated(order);
        this.dismiss();
    }

    @Override
    public void onCreateOrderFailed(String msg) {
        // A failure message containing "余额不足" goes to onInsufficientBalance instead of a toast.
        // The dialog closes in every case, so retrying means opening it again.
        if (msg.contains("余额不足")) {
            listener.onInsufficientBalance();
        } else {
            showToast(msg);
        }
        this.dismiss();
    }

    /**
     * Implemented by the host to learn how the submission ended.
     */
    public interface PubListener {
        void onInsufficientBalance();

        void onOrderCreated(ChatOrderBean order);
    }
}
