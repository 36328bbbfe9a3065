package com.norviza.clubprogram.easemob.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easecallkit.utils.EaseMsgUtils;
import com.norviza.clubprogram.entiy.club.MemberData;

import java.util.ArrayList;
import java.util.List;

import tiantian.liao.app.R;

/**
 * The messages of one conversation (from the IM client) in a ListView inside a SwipeRefreshLayout; the host loads
 * older pages on pull. A row shows the text of a text message, or a word for the other types, and reports taps to
 * the {@link ItemListener}.
 */
public class EaseChatMessageList extends RelativeLayout {

    /** What the host does for taps on the rows. */
    public interface ItemListener {
        /** Tap on the resend mark of a failed message. */
        boolean onResendClicked(EMMessage message);

        /** Tap on a bubble; false when the host did not handle it. */
        boolean onMessageClicked(EMMessage message);

        /** Tap on a call invitation or call record. */
        void onAudioCallClicked();

        void onMessageLongClicked(EMMessage message);

        /** Tap on the sender's id. */
        void onUserIdClicked(String userId);

        void onMemberClicked(MemberData member);

        /** Long press: the message becomes the selected one. */
        void onMessageSelected(EMMessage message);

        /** Called for each message as its row is shown. */
        void prepareMessage(EMMessage message);

        /** Tap on a "not enough diamonds" tip. */
        void onRechargeClicked();
    }

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final ListView listView;
    private final MessageAdapter adapter = new MessageAdapter();
    private EMConversation conversation;
    private ItemListener itemListener;
    private boolean showUserNick;

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_message_list, this);
        swipeRefreshLayout = findViewById(R.id.chat_swipe_layout);
        listView = findViewById(R.id.list);
        listView.setAdapter(adapter);
        setBackgroundResource(R.color.ease_chat_bg);
    }

    /**
     * Binds the list to the conversation with {@code to} (chatType 1 single, 2 group, 3 room) and shows it.
     * {@code provider} (the host's custom-row provider) and {@code rowProvider} are accepted but not read: rows are
     * drawn here.
     */
    public void init(String to, int chatType, Object provider, Object rowProvider) {
        EMConversation.EMConversationType type = chatType == 2 ? EMConversation.EMConversationType.GroupChat
                : chatType == 3 ? EMConversation.EMConversationType.ChatRoom : EMConversation.EMConversationType.Chat;
        conversation = EMClient.getInstance().chatManager().getConversation(to, type, true);
        refreshSelectLast();
    }

    /** As {@link #init(String, int, Object, Object)}; the pub chat also passes the user's avatar, which rows do not draw. */
    public void init(String to, int chatType, Object provider, Object rowProvider, String myAvatar) {
        init(to, chatType, provider, rowProvider);
    }

    /** Reloads the conversation's messages in memory. */
    public void refresh() {
        adapter.messages = conversation == null ? new ArrayList<>() : conversation.getAllMessages();
        adapter.notifyDataSetChanged();
    }

    /** Reloads and shows the newest message. */
    public void refreshSelectLast() {
        refresh();
        if (adapter.getCount() > 0) {
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    /** Reloads and shows the row at {@code position}. */
    public void scrollToPosition(int position) {
        refresh();
        listView.setSelection(position);
    }

    /** Drops the conversation and the listener when the screen closes. */
    public void release() {
        conversation = null;
        itemListener = null;
        refresh();
    }

    public void setItemClickListener(ItemListener listener) {
        this.itemListener = listener;
    }

    public void setShowUserNick(boolean show) {
        this.showUserNick = show;
        adapter.notifyDataSetChanged();
    }

    /** Switches between the VIP chat background and the plain one. */
    public void setVipChatBG(boolean vip) {
        setBackgroundResource(vip ? R.color.ease_chat_bg_vip : R.color.ease_chat_bg);
    }

    public ListView getListView() {
        return listView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    /** Text of a text message (an anti-fraud tip's warning for a tip), else a word for its type. */
    private String rowText(EMMessage message) {
        switch (message.getType()) {
            case TXT:
                if ("talk_relation_attention".equals(message.getStringAttribute("message_type", ""))) {
                    return message.getStringAttribute("message_content", "");
                }
                return message.getBody() instanceof EMTextMessageBody
                        ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
            case VOICE:
                return getContext().getString(R.string.ease_msg_voice);
            case IMAGE:
                return getContext().getString(R.string.ease_msg_image);
            case VIDEO:
                return getContext().getString(R.string.ease_msg_video);
            default:
                return getContext().getString(R.string.ease_msg_other);
        }
    }

    private void onBubbleClick(EMMessage message) {
        if (itemListener == null) {
            return;
        }
        if (message.ext().containsKey(EaseMsgUtils.CALL_ACTION)) {
            itemListener.onAudioCallClicked();
        } else if ("call_no_diamond".equals(message.getStringAttribute("message_type", ""))) {
            itemListener.onRechargeClicked();
        } else {
            itemListener.onMessageClicked(message);
        }
    }

    private class MessageAdapter extends BaseAdapter {
        List<EMMessage> messages = new ArrayList<>();

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.ease_row_message, parent, false);
            EMMessage message = getItem(position);
            if (itemListener != null) {
                itemListener.prepareMessage(message);
            }
            boolean sent = message.direct() == EMMessage.Direct.SEND;
            TextView userId = row.findViewById(R.id.tv_userid);
            userId.setVisibility(showUserNick && !sent ? VISIBLE : GONE);
            userId.setText(message.getFrom());
            userId.setOnClickListener(v -> {
                if (itemListener != null) {
                    itemListener.onUserIdClicked(message.getFrom());
                }
            });
            ((LinearLayout) row.findViewById(R.id.bubble_row)).setGravity(
                    (sent ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
            TextView content = row.findViewById(R.id.tv_chatcontent);
            content.setText(rowText(message));
            content.setBackgroundResource(sent ? R.color.ease_bubble_send : R.color.ease_bubble_receive);
            content.setOnClickListener(v -> onBubbleClick(message));
            content.setOnLongClickListener(v -> {
                if (itemListener != null) {
                    itemListener.onMessageSelected(message);
                    itemListener.onMessageLongClicked(message);
                }
                return true;
            });
            View status = row.findViewById(R.id.msg_status);
            status.setVisibility(message.status() == EMMessage.Status.FAIL ? VISIBLE : GONE);
            status.setOnClickListener(v -> {
                if (itemListener != null) {
                    itemListener.onResendClicked(message);
                }
            });
            return row;
        }
    }
}
