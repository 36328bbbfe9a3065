/*
 * Shows a dialog where the user types text, or taps a topic tag, to create a chat order through a
 * ChatOrderPresenter. The chat type bean travels in the fragment arguments and is read back in
 * onViewCreated. onViewCreated uses it to set up the counter, the free-use or price text, the
 * submit handler and one tag per topic. Picking a tag copies its name into the box and records its
 * topicId. Any later edit clears that id, so an order carries a topic only when the text still
 * comes from the tapped tag. Presenter results reach the host's OrderListener, and the dialog then
 * closes.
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

import chatorder.ChatOrderView;
import chatorder.ChatOrderPresenter;

import h8.StringUtils;
import h8.ChatSession;

import java.util.ArrayList;
import java.util.List;

import tiantian.liao.app.R;

public class SummonChatOrderDialogFragment extends BaseMvpDialogFragment<ChatOrderPresenter> implements ChatOrderView, TextWatcher {

    @BindView(R.id.et_text)
    EditText etText;
    @BindView(R.id.tv_free_intro)
    TextView tvFreeIntro;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.tv_input_info)
    TextView tvInputInfo;
    /**
     * Holds one tag view per topic. The selected state of these children shows which topic was
     * chosen.
     */
    @BindView(R.id.flexBoxLayout)
    FlexboxLayout flexBoxLayout;



    /**
     * Read from the arguments in onViewCreated; stays null if there are none.
     */
    private HomeLayoutSubBean chatType;
    /**
     * The id of the last tapped topic, or null. It is sent with the order and cleared by any later
     * edit of the text.
     */
    private String topicId;

    private OrderListener listener;

    public void setListener(OrderListener listener) {
        this.listener = listener;
    }

    private int maxLength = 100;

    /**
     * The bean goes into the arguments Bundle as a Serializable under "chatTypeBean", which is the
     * key onViewCreated reads back.
     */
    public static SummonChatOrderDialogFragment newInstance(HomeLayoutSubBean chatType) {
        Bundle bundle = new Bundle();
        SummonChatOrderDialogFragment fragment = new SummonChatOrderDialogFragment();
        bundle.putSerializable("chatTypeBean", chatType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.dialog_summon_chat, null);
    }

    @Override
    protected ChatOrderPresenter createPresenter() {
        return new ChatOrderPresenter();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments the method returns before the filter, watcher, counter, submit handler
        // and topic tags are set up.
        if (bundle == null) {
            return;
        }

        chatType = (HomeLayoutSubBean) bundle.getSerializable("chatTypeBean");

        InputFilter[] filters = {new StringUtils.LengthInputFilter(maxLength)};
        etText.setFilters(filters);
        etText.addTextChangedListener(this);
        updateInputInfo();
        View submitView = view.findViewById(R.id.tv_submit);
        // getCard is called with the same argument, 2, at submit time.
        int todayFreeChatTimes = ChatSession.countCards(2);

        // Each branch sets visibility and button text explicitly. With no free uses left, the
        // intro is hidden and the 6-diamond price moves into the submit button's text.
        if (todayFreeChatTimes == 0) {
            tvFreeIntro.setVisibility(View.GONE);
            tvSubmit.setText("召唤心动女生，6钻石/次");
        } else {
            tvFreeIntro.setVisibility(View.VISIBLE);
            tvFreeIntro.setText(ChatSession.fromHtml(String.format("今日免费<font color=\"#FF3377\">%s</font>次", todayFreeChatTimes)));
            tvSubmit.setText("召唤心动女生");
        }

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String orderContent = etText.getText().toString().trim();
                if (TextUtils.isEmpty(orderContent)) {
                    showToast("请输入召唤文字哦！");
                    return;
                }
                // topicId is the id the last tag tap left, or null if the text was edited after
                // that tap. The order's final argument is 0 here, compared with 1 in the plain pub
                // dialog.
                CardBean cardBean = ChatSession.getCard(2);
                mPresenter.createChatOrder(String.valueOf(chatType.getChatTypeId()), topicId, orderContent, cardBean, 0);
            }
        });

        addTopicTags(chatType.getChatTopicList());
    }

    @SuppressLint("DefaultLocale")
    private void updateInputInfo() {
        if (maxLength != 0) {
            final int charCount = (StringUtils.getTextLength(etText.getText().toString()));
            tvInputInfo.setText(String.format("%d/%d", Math.min((charCount + 1) / 2, maxLength / 2), maxLength / 2));
        }
        // Editing the text drops the selected topic
        if (topicId != null) {
            topicId = null;
            for (int i = 0; i < flexBoxLayout.getChildCount(); i++) {
                View view = flexBoxLayout.getChildAt(i);
                view.setSelected(false);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateInputInfo();
    }

    @Override
    public void onCreateOrderSuccess(ChatOrderBean order) {
        listener.onOrderCreated(order);
        this.dismiss();
    }

    @Override
    public void onCreateOrderFailed(String msg) {
        if (msg.contains("余额不足")) {
            listener.onInsufficientBalance();
        } else {
            showToast(msg);
        }
        this.dismiss();
    }

    /**
     * A null list is treated as empty and adds no tags. Each tag is inflated against flexBoxLayout
     * without attaching, so it gets that parent's layout params, and is then added explicitly.
     */
    private void addTopicTags(List<ChatTopicListBean> topicTagList) {
        if (topicTagList == null) {
            topicTagList = new ArrayList<>();
        }
        for (int i = 0; i < topicTagList.size(); i++) {
            ChatTopicListBean tag = topicTagList.get(i);
            TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_dynamic_topic, flexBoxLayout, false);
            textView.setText(tag.getName());
            // onTopicClicked casts this value back to String, so getChatTopicId must return a
            // String or the tap throws.
            textView.setTag(R.id.topic_tag_1, tag.getChatTopicId());
            textView.setOnClickListener(topicClickListener);
            flexBoxLayout.addView(textView);
        }
    }

    /**
     * One listener is created with the fragment and shared by every tag.
     */
    private View.OnClickListener topicClickListener = this::onTopicClicked;

    private void onTopicClicked(View view) {
        for (int i = 0; i < flexBoxLayout.getChildCount(); i++) {
            View childView = flexBoxLayout.getChildAt(i);
            if (childView == view) {
                // setText runs the text watcher, whose updateInputInfo clears any earlier topicId
                // and deselects all tags. topicId is assigned only afterwards, so the new choice
                // survives; reversing the order would erase it immediately.
                etText.setText(((TextView) childView).getText());
                // A tag with no id leaves topicId null, because the edit above has already cleared
                // it.
                if (view.getTag(R.id.topic_tag_1) != null) {
                    topicId = (String) view.getTag(R.id.topic_tag_1);
                }
            }
            // This runs for every child, so after the loop only the tapped tag is selected.
            childView.setSelected(childView == view);
        }
    }

    /**
     * Implemented by the host to receive the created order or the insufficient-balance case.
     */
    public interface OrderListener {
        void onInsufficientBalance();

        void onOrderCreated(ChatOrderBean order);
    }
}
