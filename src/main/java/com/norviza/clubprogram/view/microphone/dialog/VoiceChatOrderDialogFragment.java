/*
 * Shows a dialog where the user types or picks a topic text and submits an order request for the
 * chat type passed in through newInstance. onViewCreated reads that chat type and wires the length
 * filter, the text watcher and the submit click, then fills the topic buttons. The submit click
 * hands the text, the optional topic id and a card to the presenter, which reports back through
 * onCreateOrderSuccess or onCreateOrderFailed. Both results go to the OrderCallback set by
 * setCallback, and the dialog then closes. selectedTopicId is shared state: topic clicks set it
 * and refreshInputState clears it.
 */
package com.norviza.clubprogram.view.microphone.dialog;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.google.android.flexbox.FlexboxLayout;
import com.norviza.clubprogram.base.fragment.BaseMvpDialogFragment;
import com.norviza.clubprogram.entiy.HomeLayoutSubBean;
import com.norviza.clubprogram.entiy.summon.CardBean;
import com.norviza.clubprogram.entiy.summon.ChatOrderBean;
import com.norviza.clubprogram.entiy.summon.ChatTopicListBean;

import chatorder.ChatOrderPresenter;
import chatorder.ChatOrderView;

import h8.ChatSession;
import h8.StringUtils;

import java.util.ArrayList;
import java.util.List;

import tiantian.liao.app.R;

/**
 * @des   订单提示弹窗
 *
 */
public class VoiceChatOrderDialogFragment extends BaseMvpDialogFragment<ChatOrderPresenter>
        implements ChatOrderView, TextWatcher {
    @BindView(R.id.et_text)
    EditText etText;
    @BindView(R.id.flexBoxLayout)
    FlexboxLayout flexBoxLayout;
    @BindView(R.id.tv_free_intro)
    TextView tvFreeIntro;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.tv_input_info)
    TextView tvInputInfo;

    /**
     * Id of the topic button last clicked. It is null when no topic is chosen or after the text
     * changes, and it is sent as is to createChatOrder.
     */
    private String selectedTopicId;
    private HomeLayoutSubBean chatType;

    private OrderCallback callback;
    /**
     * Limit handed to StringUtils.LengthInputFilter. The counter shows half of it, so 100 gives a
     * shown maximum of 50. If it were zero, the counter would never be updated.
     */
    private int maxLength = 100;


    /**
     * Runs on every text change and once at setup. Apart from the counter, any edit drops the
     * chosen topic and unhighlights all topic buttons, so a topic id is sent only while the text
     * is unchanged since the click.
     */
    @SuppressLint("DefaultLocale")
    private void refreshInputState() {
        if (maxLength != 0) {
            // The counter shows half of StringUtils.getTextLength, rounded up and capped at maxLength
            // / 2. For example, a length of 7 shows "4/50".
            int length = (StringUtils.getTextLength(etText.getText().toString()) + 1) / 2;
            length = Math.min(length, maxLength / 2);
            tvInputInfo.setText(String.format("%d/%d", length, maxLength / 2));
        }

        if (selectedTopicId != null) {
            selectedTopicId = null;
            final int childCount = flexBoxLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                flexBoxLayout.getChildAt(i).setSelected(false);
            }
        }
    }

    /**
     * A null list is treated as empty. Each topic becomes an inflated TextView that carries its id
     * under the topic_tag_1 tag and the shared click listener. Buttons are appended after any
     * already in the layout.
     */
    private void addTopicViews(List<ChatTopicListBean> topicBeanList) {
        if (topicBeanList == null)
            topicBeanList = new ArrayList<>();

        for (int index = 0; index < topicBeanList.size(); index++) {
            final ChatTopicListBean bean = topicBeanList.get(index);

            TextView btn = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_dynamic_topic, flexBoxLayout, false);
            btn.setText(bean.getName());
            btn.setTag(R.id.topic_tag_1, bean.getChatTopicId());
            btn.setOnClickListener(topicClickListener);
            flexBoxLayout.addView(btn);
        }
    }

    /**
     * 话题点击事件
     */
    private View.OnClickListener topicClickListener = this::onTopicClicked;

    /**
     * setText runs first and fires afterTextChanged, which clears selectedTopicId and every
     * selection. Recording the id and setting selection afterwards is what makes the choice stick.
     * A button without a tag leaves selectedTopicId null.
     */
    private void onTopicClicked(View v) {
        final int childCount = flexBoxLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = flexBoxLayout.getChildAt(i);
            if (child == v) {
                etText.setText(((TextView) child).getText());
                if (null != v.getTag(R.id.topic_tag_1)) {
                    selectedTopicId = (String) v.getTag(R.id.topic_tag_1);
                }
            }
            child.setSelected(child == v);
        }
    }


    /**
     * Stores the chat type under "chatTypeBean", the key onViewCreated reads back. A fragment made
     * with the plain constructor has no arguments and skips all setup.
     */
    public static VoiceChatOrderDialogFragment newInstance(HomeLayoutSubBean chatTypeBean) {
        final Bundle bundle = new Bundle();
        final VoiceChatOrderDialogFragment fragment = new VoiceChatOrderDialogFragment();
        bundle.putSerializable("chatTypeBean", chatTypeBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ChatOrderPresenter createPresenter() {
        return new ChatOrderPresenter();
    }

    /**
     * callback is used without a null check, so setCallback must be called before a result
     * arrives.
     */
    @Override
    public void onCreateOrderSuccess(ChatOrderBean orderBean) {
        callback.onOrderSuccess(orderBean);
        dismiss();
    }

    @Override
    public void onCreateOrderFailed(String errorMsg) {
        // A message containing the balance-shortage text goes to the callback instead of a toast.
        // Either way the dialog closes.
        if (errorMsg.contains("余额不足")) {
            callback.onBalanceNotEnough();
        } else {
            showToast(errorMsg);
        }
        dismiss();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        refreshInputState();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so the root's layout parameters are not resolved against a
        // container.
        return inflater.inflate(R.layout.dialog_voice_chat, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, none of the input, submit or topic setup below happens.
        if (getArguments() == null)
            return;
        chatType = (HomeLayoutSubBean) getArguments().getSerializable("chatTypeBean");

        final InputFilter[] inputFilters = new InputFilter[1];
        inputFilters[0] = new StringUtils.LengthInputFilter(maxLength);
        etText.setFilters(inputFilters);
        etText.addTextChangedListener(this);
        // Called once so the counter is filled before any typing.
        refreshInputState();

        View submitView = view.findViewById(R.id.tv_submit);
        int freeTimes = ChatSession.countCards(5);
        // With no free uses left, the intro is hidden and the price goes on the button. Otherwise
        // the count is shown in highlighted HTML and the button text leaves out the price.
        if (0 == freeTimes) {
            tvFreeIntro.setVisibility(View.GONE);
            tvSubmit.setText("召唤心动声音，6钻石/次");
        } else {
            tvFreeIntro.setVisibility(View.VISIBLE);
            tvFreeIntro.setText(ChatSession.fromHtml(String.format("今日免费<font color=\"#FF3377\">%s</font>次", freeTimes)));
            tvSubmit.setText("召唤心动声音");
        }
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is trimmed, so input of only whitespace gets the prompt toast and sends no
                // request.
                final String content = etText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入召唤文字哦！");
                    return;
                }
                final CardBean card = ChatSession.getCard(5);
                // selectedTopicId may be null when no topic is chosen. chatType comes from the
                // arguments and must be non-null here.
                mPresenter.createChatOrder(String.valueOf(chatType.getChatTypeId()), selectedTopicId, content, card, 2);
            }
        });
        addTopicViews(chatType.getChatTopicList());
    }

    public void setCallback(OrderCallback callback) {
        this.callback = callback;
    }

    public interface OrderCallback {
        void onBalanceNotEnough();

        void onOrderSuccess(ChatOrderBean orderBean);
    }

}
