/*
 * Shows the messages of the "admin" conversation as a system-notification list, newest first, and
 * lets the user open, delete or follow links from them. loadMessages marks the conversation read
 * and pulls stored messages from the database up to a cap. It drops two red-packet types from both
 * the list and the conversation, reverses the order, and builds the adapter once, later only
 * swapping in new data. A long press opens ContextMenuActivity; a result of 2 deletes the chosen
 * message and queues a reload through refreshHandler. The screen also runs face verification: the
 * image returned by RealCertificationActivity is saved, uploaded, checked by the presenter, and on
 * success the uploaded key is stored in the user data.
 */
package com.norviza.clubprogram.view.club.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.exceptions.HyphenateException;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.easemob.domain.EaseBackData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.view.club.adapter.SystemNotificationAdapter;
import com.norviza.clubprogram.view.home.dialog.AuthenticationDialogFragment;
import com.norviza.clubprogram.view.login.activity.RealCertificationActivity;
import com.norviza.clubprogram.view.main.activity.WebviewActivity;
import com.norviza.clubprogram.view.my.activity.UserHomepageActivity;

import mvp.FaceVerifyView;
import mvp.FaceVerifyPresenter;

import h8.FileUploader;
import utils.LinkHandler;
import h8.StringUtils;
import h8.TitleBarHelper;
import h8.ChatSession;
import utils.ImageUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.chat.ChatManager;

import tiantian.liao.app.R;

/**
 * <p>类描述：系统通知</p>
 */
public class SystemNotificationActivity extends BaseMvpActivity<FaceVerifyPresenter> implements FaceVerifyView {

    /**
     * Assigned by SystemNotificationActivity_ViewBinding from R.id.rv_system_notification.
     */
    @BindView(R.id.rv_system_notification)
    RecyclerView rvSystemNotification;

    private EMConversation conversation;
    private List<EMMessage> messages;
    private SystemNotificationAdapter adapter;

    /**
     * Set on long press and read in onActivityResult for request code 1. It must still refer to
     * the pressed item when the context menu returns.
     */
    private EMMessage selectedMessage;

    /**
     * Upper bound on how many messages are held in memory, including those loaded from the
     * database.
     */
    private int maxLoadCount = 10000;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_notification;
    }

    @Override
    protected FaceVerifyPresenter createPresenter() {
        return new FaceVerifyPresenter();
    }

    @Override
    protected void initView() {
        super.initView();
        TitleBarHelper helper = new TitleBarHelper(this);
        helper.setTitle("系统通知");
    }

    @Override
    protected void initData() {
        // The third argument asks the SDK to create the conversation if it does not exist, so the
        // calls below get a conversation object.
        conversation = EMClient.getInstance().chatManager().getConversation("admin", EaseCommonUtils.getConversationType(1), true);
        //设置当前会话未读数为0
        conversation.markAllMessagesAsRead();

        loadMessages();
    }

    @Override
    protected void initListener() {

    }

    private final void loadMessages() {
        conversation = EMClient.getInstance().chatManager().getConversation("admin", EaseCommonUtils.getConversationType(1), true);
        //设置当前会话未读数为0
        conversation.markAllMessagesAsRead();
        List<EMMessage> msgs = conversation.getAllMessages();
        int msgCount = msgs != null ? msgs.size() : 0;
        // More messages are loaded only while memory holds fewer than the stored total and fewer
        // than the cap. For example, 20 in memory and 500 stored asks for up to 9980 messages
        // older than the first in-memory one.
        if (msgCount < conversation.getAllMsgCount() && msgCount < maxLoadCount) {
            String msgId = null;
            if (msgs != null && msgs.size() > 0) {
                msgId = msgs.get(0).getMsgId();
            }
            conversation.loadMoreMsgFromDB(msgId, maxLoadCount - msgCount);
        }
        messages = conversation.getAllMessages();
        // Filtering happens before the reverse, and the filtered messages are also deleted from
        // the conversation, so a later reload does not show them again.
        removeRedPacketMessages(messages);
        // Reversing puts the last message of the conversation's list at the top of the screen.
        Collections.reverse(messages);
        // The adapter and its listeners are set up on the first load only. Reloads through
        // refreshHandler just replace the data.
        if (adapter == null) {
            adapter = new SystemNotificationAdapter(messages);
            rvSystemNotification.setLayoutManager(new LinearLayoutManager(this));
            adapter.setEmptyView(R.layout.layout_data, rvSystemNotification);
            rvSystemNotification.setAdapter(adapter);
            adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                    selectedMessage = (EMMessage) adapter.getItem(position);
                    // Request code 1 is matched in onActivityResult, where result code 2 means
                    // delete.
                    startActivityForResult(new Intent(SystemNotificationActivity.this, ContextMenuActivity.class), 1);
                    return true;
                }
            });
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    EMMessage item = (EMMessage) adapter.getItem(position);
                    try {
                        // getStringAttribute throws HyphenateException when the attribute is
                        // absent. The catch below means a message without these attributes does
                        // nothing on tap, and unknown types fall through the switch.
                        String message_type = item.getStringAttribute("message_type");
                        String content = item.getStringAttribute("content");
                        switch (message_type) {
                            case "ETM_DynamicBeLiked":
                                //动态点赞
                                EaseBackData easeBackData = (new Gson()).fromJson(content, EaseBackData.class);
                                UserHomepageActivity.start(SystemNotificationActivity.this, easeBackData.getUserId());
                                break;
                            case "ETM_RankNotice":
                                //魅力上榜
                                WebviewActivity.start(SystemNotificationActivity.this, "https://app.service.example/background/charm-level", true);
                                break;
                        }
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                }
            });
            adapter.setOnLinkClickListener(new SystemNotificationAdapter.OnLinkClickListener() {
                @Override
                public void onLinkClick(String url) {
                    if (StringUtils.isEmpty(url)) {
                        return;
                    }
                    // Empty URLs were ignored above. LinkHandler gets the first chance at the URL,
                    // and only when it returns false is the URL opened with a generic ACTION_VIEW
                    // intent.
                    if (!LinkHandler.handle(SystemNotificationActivity.this, getSupportFragmentManager(), url)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                }
            });
        } else {
            adapter.setNewData(messages);
        }
    }

    /**
     * Created with no looper argument, so it uses the looper of the thread that builds the
     * activity. Only what == 2 triggers a reload.
     */
    Handler refreshHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 2:
                    loadMessages();
                    break;
            }
        }
    };

    private void  refreshMessages() {
        // Posting the reload instead of calling loadMessages directly runs it on a later pass of
        // the message loop, after onActivityResult has returned.
        refreshHandler.sendEmptyMessage(2);
    }

    public void removeRedPacketMessages(List<EMMessage> messages) {
        // An explicit iterator is used so items can be removed from the list while it is being
        // walked.
        Iterator<EMMessage> iterator = messages.iterator();
        while (iterator.hasNext()) {
            EMMessage item = iterator.next();
            try {
                String type = item.getStringAttribute("message_type");
                if (type.equals("ETM_RefundRedpacket") || type.equals("ETM_DayRedpacketBeGrab")) {
                    iterator.remove();
                    // The message is removed from the in-memory list and from the conversation
                    // too.
                    conversation.removeMessage(item.getMsgId());
                }
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResponse(String msg) {
    }

    public void startRealCertification() {
        Intent intent = new Intent(this, RealCertificationActivity.class);
        // Request code 3 is handled in onActivityResult, where RESULT_OK starts the upload and 999
        // shows the failure dialog.
        startActivityForResult(intent, 3);
    }

    @Override
    public void onVerifyFailed(String msg) {
        dismissProgress();
        AuthenticationDialogFragment.newInstance(false, R.drawable.pink_gradient_shape_bg,
                "验证不通过！", "请保持面部在框内，并按提示\n做动作。", "重试一次")
                .show(getSupportFragmentManager(), "AuthenticationDialogFragment");
    }

    @Override
    public void onVerifySuccess() {
        UserData data = MyApplication.getInstance().getUserData();
        // uploadedFaceUrl is set in the upload success callback before verifyFace runs. If it is
        // still null, only the face status is changed.
        if (uploadedFaceUrl != null) {
            data.getFaceData().setFaceUrl(uploadedFaceUrl);
        }
        data.getFaceData().setStatus(1);
        MyApplication.getInstance().updateUserData(data);
        showToast("提交审核，请耐心等待");
        dismissProgress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 comes from the long-press context menu. Only result code 2 deletes
        // selectedMessage and schedules a reload; other results leave the list as it is.
        if (requestCode == 1) {
            if (resultCode == 2) {
                conversation.removeMessage(selectedMessage.getMsgId());
                refreshMessages();
            }
        } else if (requestCode == 3) {
            switch (resultCode) {
                case RESULT_OK:
                    // The returned "faceUrl" extra is decoded to a bitmap and written as
                    // "best_image.jpg" at quality 50. The path of that saved file is what gets
                    // uploaded.
                    Bitmap bitmap = ImageUtils.decodeBitmap(data.getStringExtra("faceUrl"));
                    String path = ImageUtils.saveBitmap(this, bitmap, "best_image.jpg", 50);
                    showProgress("正在上传...");
                    // Both upload outcomes are moved to the UI thread. Failure clears the progress
                    // dialog and shows a toast, while success hands the file URL to the presenter.
                    // isCancelled always returns false.
                    FileUploader.getInstance().upload("face-verification", path, 2, new FileUploader.UploadCallback() {
                        @Override
                        public boolean isCancelled() {
                            return false;
                        }

                        @Override
                        public void onUploadFailed(int type, String msg, boolean keepPlaceholder, int duration, String filePath) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    showToast("上传失败，请重新上传");
                                }
                            });

                        }

                        @Override
                        public void onUploadFinished(boolean finished) {

                        }

                        @Override
                        public void onUploadSuccess(String key, int width, int height, int duration, int type) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Kept so that onVerifySuccess can write it into the user's
                                    // face data once the presenter confirms.
                                    uploadedFaceUrl = key;
                                    String phone = MyApplication.getInstance().getUserInfo2().getMobile();
                                    // The upload key is turned into a full file URL, which is sent
                                    // with the user's mobile number for verification.
                                    String url = ChatSession.getFileUrl(key);
                                    presenter.verifyFace(phone, url);
                                }
                            });
                        }

                        @Override
                        public void onProgress(int type, long current, long total) {
                        }
                    });
                    break;
                case 999:
                    AuthenticationDialogFragment.newInstance(false, R.drawable.pink_gradient_shape_bg,
                            "验证不通过！", "请保持面部在框内，并按提示\n做动作。", "重试一次")
                            .show(getSupportFragmentManager(), "AuthenticationDialogFragment");
                    break;
            }

        }
    }

    private String uploadedFaceUrl;

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The unread count is reset on every resume. A NumberFormatException from that call is
            // only logged and does not stop the activity.
            ChatManager.getInstance().getManager().resetUnreadCount();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
