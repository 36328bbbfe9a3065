/*
 * Renders chat messages as notice rows: the send time in year-month-day hour:minute form, and the
 * body text with its links made clickable. Linkify first marks web URLs and e-mail addresses with
 * URLSpans. Each of these is then swapped for a ClickableSpan over the same range, so a tap
 * reaches the listener instead of opening the link itself.
 */
package com.norviza.clubprogram.view.club.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.List;

import tiantian.liao.app.R;

/**
 * The system notices: each row shows a message's time and text; web links and e-mail addresses in
 * the text are tappable and go to the link listener.
 */
public class SystemNotificationAdapter extends BaseQuickAdapter<EMMessage, BaseViewHolder> {

    public interface OnLinkClickListener {
        void onLinkClick(String url);
    }

    private OnLinkClickListener onLinkClickListener;

    public SystemNotificationAdapter(List<EMMessage> data) {
        super(R.layout.item_system_notification, data);
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        onLinkClickListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, EMMessage item) {
        helper.setText(R.id.tv_notification_time, DateFormat.format("yyyy-MM-dd HH:mm", item.getMsgTime()));
        // A body that is not text shows as empty instead of failing the cast.
        String text = item.getBody() instanceof EMTextMessageBody ? ((EMTextMessageBody) item.getBody()).getMessage() : "";
        SpannableString content = new SpannableString(text);
        Linkify.addLinks(content, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        // The spans are read out into an array first, so removing each URLSpan inside the loop
        // does not disturb the iteration.
        for (URLSpan link : content.getSpans(0, content.length(), URLSpan.class)) {
            // Kept in a local variable so the anonymous span still has the address after the
            // URLSpan is removed; e-mail matches carry the mailto: scheme.
            String url = link.getURL();
            content.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // The field is read at tap time, so a listener set after binding still gets
                    // the link; with none set, a tap does nothing.
                    if (onLinkClickListener != null) onLinkClickListener.onLinkClick(url);
                }
            }, content.getSpanStart(link), content.getSpanEnd(link), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.removeSpan(link);
        }
        TextView tv = helper.getView(R.id.tv_notification_content);
        tv.setText(content);
        // Without LinkMovementMethod the TextView would not pass taps on to the clickable spans.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
