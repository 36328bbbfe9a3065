/*
 * Runs a chat screen on top of the Hyphenate IM SDK. It loads the local conversation a page at a
 * time into an EaseChatMessageList, connects the EaseChatInputMenu buttons to text, voice, media,
 * gift, dice, finger-guess, game and call flows, and reacts to incoming SDK messages and EventBus
 * events. Most outgoing content passes three gates in turn: canSendMessage, a diamond check in
 * hasEnoughDiamond, and an intimacy threshold in checkMessageUnlock. It is then built as a JSON
 * payload and handed to sendMessageToServer; media goes through FileUploader first and comes back
 * through onUploadSuccess or onUploadFailed. The fields userData, intimacyValue, mediaMode,
 * onlineFlag and fromType are state shared by the presenter callbacks, the gates and the upload
 * callbacks. A private Handler created in initViews turns numbered messages into UI changes, so
 * initViews must run before any path that posts to it.
 */
package com.norviza.clubprogram.view.club.fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.penfeizhou.animation.FrameAnimationDrawable;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroupReadAck;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.base.EaseCallType;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.lcw.library.imagepicker.activity.ImagePickerActivity;
import com.lcw.library.imagepicker.data.MediaFile;
import com.opensource.svgaplayer.SVGAImageView;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.fragment.EaseFragment;
import com.norviza.clubprogram.easemob.domain.EaseDice;
import com.norviza.clubprogram.easemob.domain.EaseFinger;
import com.norviza.clubprogram.easemob.domain.EaseGift;
import com.norviza.clubprogram.easemob.domain.EaseUser;
import com.norviza.clubprogram.easemob.widget.EaseChatInputMenu;
import com.norviza.clubprogram.easemob.widget.EaseChatMessageList;
import com.norviza.clubprogram.easemob.widget.EaseVoiceRecorderView;
import com.norviza.clubprogram.entiy.MessageBean;
import com.norviza.clubprogram.entiy.SystemBarData;
import com.norviza.clubprogram.entiy.VersionData;
import com.norviza.clubprogram.entiy.WishData;
import com.norviza.clubprogram.entiy.club.GiftSendData;
import com.norviza.clubprogram.entiy.club.GiftTemplateData;
import com.norviza.clubprogram.entiy.club.MemberData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.view.club.activity.IntimacyValueActivity;
import com.norviza.clubprogram.view.club.activity.MultiMediaPreviewActivity;
import com.norviza.clubprogram.view.club.activity.ReportActivity;
import com.norviza.clubprogram.view.club.activity.VideoCallActivity;
import com.norviza.clubprogram.view.club.activity.VoiceCallActivity;
import com.norviza.clubprogram.view.club.dialog.CallConfirmDialog;
import com.norviza.clubprogram.view.club.dialog.CameraDialogFragment;
import com.norviza.clubprogram.view.club.dialog.ChatNoDiamondDialog;
import com.norviza.clubprogram.view.club.dialog.PrivateChatDialogFragment;
import com.norviza.clubprogram.view.fun.dialog.HoldPartyBalanceNotEnoughDialogFragment;
import com.norviza.clubprogram.view.main.activity.GameListActivity;
import com.norviza.clubprogram.view.main.activity.VideoActivity;
import com.norviza.clubprogram.view.main.activity.WebviewActivity;
import com.norviza.clubprogram.view.microphone.GiftDialogFragment;
import com.norviza.clubprogram.view.microphone.WishListDialogFragment;
import com.norviza.clubprogram.view.my.dialog.EditTextInfoDialogFragment;
import com.norviza.clubprogram.widget.RechargeDialogFragment;

import h8.AvatarLoader;
import h8.ChatSession;
import h8.FileUploader;
import h8.GameAssets;
import h8.ImagePickerLoader;
import h8.PermissionChecker;
import h8.PermissionSettingsDialog;
import h8.SendGuard;
import h8.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tiantian.liao.app.R;

import u7.AnimationEvent;
import u7.BalanceEvent;
import u7.BlockEvent;
import u7.ChatStateEvent;
import u7.ChatRefreshEvent;
import u7.ConversationEvent;
import u7.CrashEvent;
import event.IntimacyEvent;
import u7.RelationCheckEvent;
import event.AttentionEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import y8.ProgressDialog;

import z7.ChatPresenter;
import z7.ChatView;

import z8.ChatTipDialog;
import z8.ConfirmDialog;
import z8.MessageUnlockDialog;
import z8.RechargeTipDialog;

import app.chat.ChatManager;
import app.chat.ImManager;

import com.lcw.library.imagepicker.ImagePicker;
import r7.ChatMessageFactory;
import s7.ExtensionProvider;

/**
 * Serves as the ChatView for ChatPresenter, as the SDK message listener, as the receiver of the
 * private-chat menu actions and as the FileUploader callback, so presenter, SDK and uploader
 * results all land in the methods of this class.
 */
public class EaseChatFragment extends EaseFragment<ChatPresenter> implements ChatView, EMMessageListener, PrivateChatDialogFragment.ChatListener, FileUploader.UploadCallback {


    /**
     * Views bound by ButterKnife in onViewCreated and released through unbinder in onDestroy.
     */
    @BindView(R.id.img_close_wish_gift)
    ImageView closeWishGiftImg;
    @BindView(R.id.layout_wish_gift)
    FrameLayout wishGiftLayout;
    @BindView(R.id.img_intimacy_level)
    ImageView intimacyLevelImg;
    @BindView(R.id.img_friend_level)
    ImageView friendLevelImg;
    @BindView(R.id.tv_intimacy_value)
    TextView intimacyValueTv;

    @BindView(R.id.layout_warn)
    ImageView layoutWarn;
    @BindView(R.id.layout_user_vip)
    FrameLayout userVipView;
    @BindView(R.id.layout_user_charm)
    FrameLayout userCharmView;
    @BindView(R.id.layout_chat_gift_animation)
    RelativeLayout layoutChatGiftAnimation;
    @BindView(R.id.svgaImageView)
    SVGAImageView svgaImageView;
    @BindView(R.id.giftNumAnimation)
    SVGAImageView giftNumAnimation;
    @BindView(R.id.iv_chat_gift)
    ImageView ivChatGift;
    @BindView(R.id.img_cartoon)
    ImageView cartoonImg;

    private static final int MIN_PROGRESS_INTERVAL_MS = 200;

    protected Bundle arguments;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    @BindView(R.id.view_title_right)
    LinearLayout titleRightView;

    protected InputMethodManager inputMethodManager;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ListView listView;
    protected boolean loadingMore;
    /**
     * Set from the list's onMessageSelected callback and forwarded to chatActionListener.
     */
    protected EMMessage selectedMessage;
    private LinearLayout backButtonLayout;
    private LinearLayout rightMenuLayout;
    private LinearLayout intimacyTitleLayout;
    private TextView titleText;
    private ProgressDialog loadingDialog;

    /**
     * Carries the delayed pull-to-refresh load. onPause clears it, so a pending load is dropped
     * when the screen pauses.
     */
    protected Handler mainHandler = new Handler();
    private Unbinder unbinder;
    private long lastProgressTime = 0;
    /**
     * Becomes false once a database page comes back short. After that, loadMoreMessages only shows
     * the no-more-messages toast.
     */
    protected boolean hasMoreMessages = true;
    /**
     * Used both to top up the first screen in loadConversation and as the size of every later
     * pull-to-refresh page.
     */
    protected int pageSize = 20;

    /**
     * Null until initViews assigns it. showCartoonAnimation, scheduleTopText, the command-message
     * handling and refreshUserLabels all post to it.
     */
    private Handler handler = null;
    /**
     * True only after initMessageList has run, and every refresh call checks it first. Chat rooms
     * (chatType 3) skip initMessageList, so it stays false for them.
     */
    private boolean listReady;
    /**
     * The peer's profile, delivered by onUserDataLoaded after presenter.requestUserInfo. Many
     * actions return early while it is null.
     */
    protected UserData userData;

    /**
     * While true, the next message passed to sendEMMessage or sendLocalMessage is recorded as
     * pendingMessage. messageCallback then removes that message from its conversation on success
     * or error instead of refreshing the list.
     */
    private boolean waitingSendResult;
    private EMMessage pendingMessage;

    /**
     * Chooses the branch in sendUploadedMessage: 0 for image or video uploads, 3 for voice.
     * openImagePicker checks for 1 to pick the duration limits.
     */
    private int mediaMode = 0;
    /**
     * Copied into the "online" field of media payloads. It is "1" for uploads that come back from
     * request 1004 and "0" for picker and voice uploads.
     */
    private String onlineFlag = "0";
    /**
     * Holds the recorded file path and length from sendVoiceMessage until the upload finishes,
     * when sendUploadedMessage builds the local voice message from them.
     */
    private String voicePath = null;
    private int voiceDuration = 0;

    /**
     * The output Uri handed to the photo capture intent and read back in onActivityResult for
     * request 100.
     */
    private Uri cameraUri = null;
    /**
     * Read from the "chatType" argument with a default of 1. sendEMMessage maps 2 to GroupChat and
     * 3 to ChatRoom, and single-chat-only logic tests for 1.
     */
    protected int chatType;
    /**
     * Conversation id for the SDK. Server-side calls strip the "co.user." prefix from it to get
     * the bare user id.
     */
    protected String userId;
    protected ClipboardManager clipboardManager;
    protected EaseVoiceRecorderView voiceRecorderView;
    /**
     * Set from outside through setChatActionListener. initMessageList reads its extension
     * provider, so it must be set before that method runs to take effect there.
     */
    protected ChatActionListener chatActionListener;
    /**
     * Starts from the "from" argument. updateChatOrder replaces a 0 with 1 or 2, and the value is
     * then passed to game, call and message-sending calls.
     */
    private int fromType = 0;
    /**
     * Only ever grows: updateIntimacy ignores smaller values and onUserDataLoaded takes the
     * maximum of the stored and the fetched value.
     */
    private int intimacyValue;
    /**
     * Volatile because uploader threads read it through isCancelled while the UI thread sets it.
     * When true, progress and failure UI work is skipped.
     */
    volatile boolean chatFinished = false;
    long lastSendTime = 0;

    protected EMConversation conversation;

    /**
     * Shows a gift cartoon through the handler. Case 20 loads the URL into cartoonImg, and once it
     * has loaded, case 21 is posted one second later to play it once and hide it.
     */
    private void showCartoonAnimation(String url) {
        // Drops a queued hide step from an earlier animation, so it cannot act on the image that
        // is about to load.
        handler.removeMessages(21);
        Message msg = new Message();
        msg.what = 20;
        Bundle data = new Bundle();
        data.putString("url", url);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * A remark that is null or contains "null" opens as an empty field. On confirm, saveRemark
     * sends the new text to the presenter.
     */
    private void showEditInfoDialog(String value, String title, int max, String hint) {
        EditTextInfoDialogFragment dialogFragment = new EditTextInfoDialogFragment(value == null || value.contains("null") ? "" : value, title);
        dialogFragment.setMaxLength(max);
        dialogFragment.setHint(hint);
        dialogFragment.showDialog(getChildFragmentManager());
        dialogFragment.setConfirmListener(value2 -> saveRemark(value2));
    }

    /**
     * Passing true adds a low-balance toast before the dialog. Event-driven low-balance paths pass
     * false and show only the dialog.
     */
    private void showNoDiamondDialog(boolean showDiamond) {
        if (showDiamond) {
            showToast("钻石余额不足，请充值");
        }
        // Reads the peer's avatar, so userData must already be loaded.
        ChatNoDiamondDialog dialog = ChatNoDiamondDialog.newInstance(userData.getUserInfo().getAvatar());
        dialog.setRechargeListener(() -> showRechargeDialog());
        dialog.show(getChildFragmentManager(), "ChatNoDiamondDialog");
    }

    /**
     * An empty remark is sent as the literal "null". showEditInfoDialog turns that back into an
     * empty field, so clearing and reopening shows a blank box.
     */
    private void saveRemark(String remark) {
        String value = TextUtils.isEmpty(remark) ? "null" : remark;
        presenter.setRemark(userData.getUserInfo().getUserId(), value);
    }

    private void showRechargeDialog() {
        new RechargeDialogFragment().show(getChildFragmentManager(), "RechargeDialogFragment");
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Finishes the activity only when inputMenu.onBackPressed() returns true; otherwise the press
     * goes no further.
     */
    public void onBackPressed() {
        if (inputMenu.onBackPressed()) {
            getActivity().finish();
        }
    }

    /**
     * Opens the private-chat action sheet. It does so only for single chats and only after the
     * peer's profile has loaded.
     */
    private void showPrivateChatMenu(View view) {
        if (userData == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (chatType == 1) {
            // Passes three flags: a talk relation exists and the deletion block is off; intimacy
            // has reached the friend threshold from the version config; the peer is in the user's
            // blacklist.
            PrivateChatDialogFragment dialogFragment = PrivateChatDialogFragment.newInstance(
                    userData.getUserInfo().getIsTalkRelation() == 1 && userData.getInDeleteRelationBlock() != 1,
                    intimacyValue >= MyApplication.getInstance().getVersionData().getIntimacyConfig().getBecomeFriendValue(),
                    userData.getUserInfo().getIsInMyBlacklist() == 1);
            dialogFragment.setListener(this);
            dialogFragment.showDialog(getChildFragmentManager());
        }
    }

    @Override
    protected ChatPresenter createPresenter() {
        return new ChatPresenter();
    }

    /**
     * init listeners and load the conversation
     */
    @Override
    protected void initListeners() {
        // Without a peer id there is nothing to show, so the host activity is finished before any
        // listener is wired.
        if (StringUtils.isEmpty(userId)) {
            activity.finish();
            return;
        }
        inputMenu.setupChatType(chatType, userId);
        // Only users with sex 2 can see the free-chat view, and only when ChatSession.findFreeChat
        // finds a record for the pair of bare user ids.
        if (MyApplication.getInstance().getUserInfo2().getSex() == 2
                && ChatSession.findFreeChat(MyApplication.getInstance().getUserInfo2().getUserId(), userId.replace("co.user.", "")) != null) {
            inputMenu.setFreeViewShow(true);
        } else {
            inputMenu.setFreeViewShow(false);
        }
        // The menu starts enabled; a type 4 event with count 1 disables it and count 2 enables it again.
        inputMenu.setInputDisabled(false, 1);
        // Single chats hide the right menu until onUserDataLoaded shows it. The "groupsending" id
        // keeps the menu and gets a fixed title instead.
        if (chatType == 1) {
            if (!userId.equals("groupsending")) {
                rightMenuLayout.setVisibility(View.GONE);
            } else {
                titleText.setText("群发助手");
            }
        } else {
            rightMenuLayout.setVisibility(View.VISIBLE);
        }

        // Chat rooms (type 3) skip loading the conversation and setting up the list, so
        // conversation stays null and listReady stays false.
        if (chatType != 3) {
            loadConversation();
            initMessageList();
        }

        backButtonLayout.setOnClickListener(view -> onBackClick(view));
        intimacyTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userData != null && userData.getUserInfo() != null) {
                    // The detail screen is unlocked for a male user whose own VIP level reaches
                    // overrideMinVip, or for a female user whose peer does. Because && binds
                    // tighter than ||, the two sides are separate cases. This is the same override
                    // that checkMessageUnlock applies.
                    boolean unlocked = MyApplication.getInstance().getUserInfo2().getSex() == 1
                            && MyApplication.getInstance().getUserInfo2().getVip() >= MyApplication.getInstance().getVersionData().getIntimacyConfig().getOverrideMinVip()
                            || MyApplication.getInstance().getUserInfo2().getSex() == 2
                            && userData.getUserInfo().getVip() >= MyApplication.getInstance().getVersionData().getIntimacyConfig().getOverrideMinVip();
                    IntimacyValueActivity.open(activity, MyApplication.getInstance().getUserInfo2().getAvatar(),
                            userData.getUserInfo().getAvatar(), intimacyValue, unlocked);
                }
            }
        });
        rightMenuLayout.setOnClickListener(view -> showPrivateChatMenu(view));
        closeWishGiftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wishGiftLayout.setVisibility(View.GONE);
            }
        });
        wishGiftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userData == null) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                // The wish list is requested for the bare peer id. A change in the dialog
                // refreshes the message list and jumps to the last row.
                WishListDialogFragment wishListDialogFragment = WishListDialogFragment.newInstance(userId.replace("co.user.", ""));
                wishListDialogFragment.setListener(new WishListDialogFragment.Listener() {
                    @Override
                    public void onWishChanged() {
                        messageList.refreshSelectLast();
                    }
                });
                wishListDialogFragment.showDialog(getChildFragmentManager());
            }
        });
        initRefreshListener();
    }

    /**
     * Posts handler message 4 to fire when the top text expires, replacing any message 4 already
     * queued. text and executor are not read here.
     */
    private void scheduleTopText(String expireTime, String text, EaseUser executor) {
        long currentTime = new Date().getTime();
        // expireTime is an epoch time in milliseconds. For example, an expiry 60 000 ms after now
        // gives a 60 s delay, and a past expiry gives a negative delay, so the message is
        // delivered at once. A non-numeric value throws NumberFormatException, which the caller's
        // catch absorbs.
        long delay = Long.parseLong(expireTime) - currentTime;
        handler.removeMessages(4);
        handler.sendEmptyMessageDelayed(4, delay);

    }


    /**
     * Gate used before most outgoing actions. System users and the "groupsending" id always pass,
     * and other chat types pass unless a check below fails.
     */
    private boolean canSendMessage() {
        if (ChatSession.isSystemUser(userId.replace("co.user.", ""))) {
            return true;
        }
        if (chatType == 1) {
            if ("groupsending".equals(userId)) {
                return true;
            }
            // With no profile yet, it asks for one and refuses. The user must retry after
            // onUserDataLoaded has run.
            if (userData == null) {
                presenter.requestUserInfo(userId.replace("co.user.", ""));
                return false;
            } else {
                // Two users of the same sex cannot message each other: a toast is shown, the
                // conversation is deleted and the screen closes.
                if (MyApplication.getInstance().getUserInfo2().getSex() == userData.getUserInfo().getSex()) {
                    showToast("同性之间无法发送消息");
                    leaveConversation();
                    return false;
                }
            }
        }
        return true;
    }

    private void openSystemNotification(SystemBarData systemBarData, View view) {
        WebviewActivity.start(getActivity(), systemBarData.getPmSystemNotificationUrl());
    }

    /**
     * init the message list
     */
    protected void initMessageList() {
        // The extension provider comes from chatActionListener when one is set; otherwise null is
        // passed.
        messageList.init(userId, chatType, chatActionListener != null ? chatActionListener.getExtensionProvider() : null, null);
        initMessageListClicks();
        // Any touch on the list hides the keyboard and the extend menu. Returning false leaves the
        // touch to the list, so scrolling and clicks still work.
        messageList.getListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                inputMenu.hideExtendMenuContainer();
                return false;
            }
        });
        // Set last, so refresh calls elsewhere run only after the list has been initialised.
        listReady = true;
    }

    protected void initRefreshListener() {
        swipeRefreshLayout.setOnRefreshListener(() -> scheduleLoadMore());
    }

    /**
     * Waits 600 ms before loading older messages. Because the runnable is posted on mainHandler,
     * onPause cancels a load that has not started yet.
     */
    private void scheduleLoadMore() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreMessages();
            }
        }, 600);

    }

    /**
     * init widgets
     */
    @Override
    protected void initViews() {
        // Same empty-id exit as initListeners, taken before any view lookup.
        if (StringUtils.isEmpty(userId)) {
            activity.finish();
            return;
        }
        titleText = (TextView) getView().findViewById(R.id.tv_title);
        intimacyTitleLayout = (LinearLayout) getView().findViewById(R.id.view_intimacy_title);
        backButtonLayout = (LinearLayout) getView().findViewById(R.id.rl_btn_back);
        rightMenuLayout = (LinearLayout) getView().findViewById(R.id.layout_right_menu);
        voiceRecorderView = (EaseVoiceRecorderView) getView().findViewById(R.id.voice_recorder);
        messageList = (EaseChatMessageList) getView().findViewById(R.id.message_list);
        // Chat types other than single show sender nicknames above messages.
        if (chatType != 1)
            messageList.setShowUserNick(true);
        listView = messageList.getListView();

        inputMenu = (EaseChatInputMenu) getView().findViewById(R.id.input_menu);
        // init() is called before the listener is attached, so the menu is built before any button
        // callback can arrive.
        inputMenu.init();
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            private void showGiftRechargeDialog() {
                RechargeDialogFragment.newInstance("0").show(getChildFragmentManager(), "RechargeDialogFragment");
            }

            @Override
            public void onDiceClicked() {
                if (!canSendMessage()) {
                    return;
                }
                Random random = new Random();
                // nextInt(6) yields 0 to 5, so the value sent is 1 to 6.
                int gameData = random.nextInt(6) + 1;
                EaseDice dice = new EaseDice(gameData, 1);
                String jsonStr = new Gson().toJson(dice);
                JSONObject jsonObject = new JSONObject();
                String content = null;
                try {
                    jsonObject.put("message_type", "interaction_dice");
                    jsonObject.put("message_content", jsonStr);
                    ChatMessageFactory.putDigest(jsonObject, "[掷骰子]");
                    content = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called before sending so that fromType is already 1 or 2 when it is passed to
                // the presenter.
                updateChatOrder();
                presenter.sendGameMessage(userId.replace("co.user.", ""), "5", content, gameData, fromType);
            }

            @Override
            public void onFingerClicked() {
                if (!canSendMessage()) {
                    return;
                }
                Random random = new Random();
                int gameData = random.nextInt(3);
                EaseFinger finger = new EaseFinger(gameData);
                String jsonStr = new Gson().toJson(finger);
                JSONObject jsonObject = new JSONObject();
                String content = null;
                try {
                    jsonObject.put("message_type", "finger_guess");
                    jsonObject.put("message_content", jsonStr);
                    ChatMessageFactory.putDigest(jsonObject, "[猜拳]");
                    content = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                updateChatOrder();
                presenter.sendGameMessage(userId.replace("co.user.", ""), "7", content, gameData, fromType);
            }

            @Override
            public void onVideoClicked() {
                checkVideoCall();
            }

            // Returning false keeps the menu out of voice mode. The checks run in order:
            // microphone permission, canSendMessage, diamonds (skipped for system users), voice
            // verification for sex 2, the deletion block, then the voice unlock threshold.
            @Override
            public boolean onVoiceBtnClicked() {
                // If permission is missing, the request starts and false is returned right away.
                // onGranted does nothing, so the user taps again after granting.
                if (ContextCompat.checkSelfPermission(getActivity(), GameAssets.audioPermissions()[0]) != PackageManager.PERMISSION_GRANTED) {
                    ChatSession.requestPermission(getActivity(), "语音功能需要手机的麦克风权限", GameAssets.audioPermissions(), new ChatSession.PermissionCallback() {
                        private void openSettings(DialogInterface dialog, int which) {
                            ChatSession.openAppSettings(activity);
                            dialog.dismiss();
                        }

                        @Override
                        public void onGranted() {
                        }

                        @Override
                        public void onDenied() {
                            PermissionSettingsDialog.buildSettingsDialog(activity, "去申请录音权限", "录音权限被你禁止了，是否要去重新设置？",
                                    (dialog, which) -> openSettings(dialog, which)
                            ).show();
                        }
                    });
                    return false;
                } else if (!canSendMessage()) {
                    return false;
                } else if (!ChatSession.isSystemUser(userId.replace("co.user.", "")) && !hasEnoughDiamond()) {
                    showNoDiamondDialog(true);
                    return false;
                }
                if (MyApplication.getInstance().getUserInfo2().getSex() == 2) {
                    if (MyApplication.getInstance().getUserInfo2().getIsVoiceOpen() == 0) {
                        showToast("请在【我的】页面完成\"声音认证\"");
                        return false;
                    }
                }
                // In the deletion block the 72-hour notice is raised through a type 8
                // ChatStateEvent, whose handler shows the text as a toast.
                if (userData.getInDeleteRelationBlock() == 1) {
                    ChatStateEvent event = new ChatStateEvent(8);
                    event.setUserId(userData.getUserInfo().getUserId());
                    event.setMessage("解除关系72小时内，无法发起互动");
                    EventBus.getDefault().post(event);
                    return false;
                }
                // Type 1 selects the voice threshold in checkMessageUnlock.
                if (!checkMessageUnlock(1)) {
                    return false;
                }
                return true;
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                // When a recording completes, sendVoiceMessage takes the path and length and
                // starts the upload.
                return voiceRecorderView.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.RecordCallback() {
                    @Override
                    public void onVoiceRecordComplete(String path, int length) {
                        sendVoiceMessage(path, length);
                    }
                });
            }

            @Override
            public void onTyping(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onSendText(String content) {
                if (!SendGuard.canSend()) {
                    return;
                }
                String message = content.trim();
                if (message.length() < 1) {
                    return;
                }
                if (!canSendMessage()) {
                    return;
                }
                // With enough diamonds, a local message is created and a JSON payload carrying its
                // message_id is sent to the server. Without them, the no-diamond dialog is shown
                // and ChatMessageFactory.sendFreeText is called with false instead.
                if (ChatSession.isSystemUser(userId.replace("co.user.", "")) || hasEnoughDiamond()) {
                    EMMessage emMessage = ChatMessageFactory.createTextMessage(chatType, userId, message);
                    messageList.refreshSelectLast();
                    JSONObject jsonObject = new JSONObject();
                    String jsonContent = null;
                    try {
                        jsonObject.put("message_type", "text");
                        jsonObject.put("message_content", message);
                        // message_id ties the server payload to the local EMMessage shown in the
                        // list.
                        jsonObject.put("message_id", emMessage.getMsgId());
                        ChatMessageFactory.putDigest(jsonObject, message);
                        jsonContent = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendMessageToServer(message, emMessage, jsonContent);
                } else {
                    showNoDiamondDialog(true);
                    ChatMessageFactory.sendFreeText(chatType, userId, message, false);
                    messageList.refreshSelectLast();
                }
            }

            @Override
            public void onGiftClicked() {
                if (getActivity() == null) {
                    return;
                }
                if (!canSendMessage()) {
                    return;
                }
                if (chatType == 1) {
                    String receiverId = userId.replace("co.user.", "");
                    updateChatOrder();
                    if (MyApplication.getInstance().getUserInfo2().getSex() == 1) {
                        if (MyApplication.getInstance().getUserInfo2().getVip() == 0) {
                            new RechargeTipDialog(getActivity(), () -> showGiftRechargeDialog()).show();
                            return;
                        }
                    } else if (userData.getUserInfo().getSex() == 1 && userData.getUserInfo().getVip() == 0) {
                        showToast("非VIP男用户无法接收礼物");
                        return;
                    }
                    GiftDialogFragment giftDialogFragment = GiftDialogFragment.newInstance(receiverId, receiverId, 1, true, fromType);
                    giftDialogFragment.setListener(new GiftDialogFragment.Listener() {
                        @Override
                        public void onRecharge() {
                            showRechargeDialog();
                        }

                        @Override
                        public void onGiftSent(GiftTemplateData giftTemplateData, int chatType, GiftSendData giftSendData) {
                            messageList.refreshSelectLast();
                            if (MyApplication.getInstance().getUserInfo2().getSex() == 1) {
                                updateIntimacy(ChatSession.formatIntimacy(giftSendData.getIntimacy()));
                            }
                        }
                    });
                    giftDialogFragment.show(getChildFragmentManager(), "GiftDialogFragment");
                }
            }

            @Override
            public void onPhotoClicked() {
                if (getActivity() == null) {
                    return;
                }
                if (!canSendMessage()) {
                    return;
                }
                CameraDialogFragment cameraDialog = CameraDialogFragment.newInstance(userId);
                cameraDialog.show(getChildFragmentManager(), "CameraDialogFragment");
                cameraDialog.setListener(new CameraDialogFragment.Listener() {
                    @Override
                    public void onRecordVideo() {
                        if (ChatSession.isSystemUser(userId.replace("co.user.", "")) || hasEnoughDiamond()) {
                            if (MyApplication.getInstance().isDataReady()) {
                                showToast("通话中，无法拍摄视频");
                                return;
                            }
                        } else {
                            showNoDiamondDialog(true);
                            return;
                        }
                        if (!checkMessageUnlock(3)) {
                            return;
                        }
                        ChatSession.requestPermission(getActivity(), "拍照功能需要手机的相机权限", GameAssets.cameraPermissions(), new ChatSession.PermissionCallback() {
                            private void openSettings(DialogInterface dialog, int which) {
                                ChatSession.openAppSettings(activity);
                                dialog.dismiss();
                            }

                            @Override
                            public void onGranted() {
                                // mediaMode is reset to 0 so that the later upload is handled by
                                // the image or video branch of sendUploadedMessage.
                                mediaMode = 0;
                                openCamera(false);
                            }

                            @Override
                            public void onDenied() {
                                PermissionSettingsDialog.buildSettingsDialog(activity, "去申请权限", "相机权限被你禁止了，无法完成拍照功能，是否要去重新设置？",
                                        (dialog, which) -> openSettings(dialog, which)
                                ).show();
                            }
                        });
                    }

                    @Override
                    public void onTakePhoto() {
                        if (ChatSession.isSystemUser(userId.replace("co.user.", "")) || hasEnoughDiamond()) {
                        } else {
                            showNoDiamondDialog(true);
                            return;
                        }

                        if (!checkMessageUnlock(2)) {
                            return;
                        }
                        ChatSession.requestPermission(getActivity(), "拍照功能需要手机的相机权限", GameAssets.cameraPermissions(), new ChatSession.PermissionCallback() {
                            private void openSettings(DialogInterface dialog, int which) {
                                ChatSession.openAppSettings(activity);
                                dialog.dismiss();
                            }

                            @Override
                            public void onGranted() {
                                mediaMode = 0;
                                openCamera(true);
                            }

                            @Override
                            public void onDenied() {
                                PermissionSettingsDialog.buildSettingsDialog(activity, "去申请权限", "相机权限被你禁止了，无法完成拍照功能，是否要去重新设置？",
                                        (dialog, which) -> openSettings(dialog, which)
                                ).show();
                            }
                        });

                    }

                    @Override
                    public void onPickImage() {
                        if (ChatSession.isSystemUser(userId.replace("co.user.", "")) || hasEnoughDiamond()) {
                        } else {
                            showNoDiamondDialog(true);
                            return;
                        }

                        if (!checkMessageUnlock(2)) {
                            return;
                        }
                        mediaMode = 0;
                        openImagePicker(true);
                    }

                    @Override
                    public void onPickVideo() {
                        if (ChatSession.isSystemUser(userId.replace("co.user.", "")) || hasEnoughDiamond()) {
                        } else {
                            showNoDiamondDialog(true);
                            return;
                        }

                        if (!checkMessageUnlock(3)) {
                            return;
                        }
                        mediaMode = 0;
                        openImagePicker(false);
                    }
                });
            }

            @Override
            public void onCallClicked() {
                startCall(false);
            }

            @Override
            public void onGameClicked() {
                startCall(true);
            }

            @Override
            public void onEmojiconClicked(EaseEmojicon emojicon) {
                sendExpression(emojicon.getName(), emojicon.getIdentityCode());
            }

        });
        // The refresh layout belongs to messageList, so it can be fetched only after the list has
        // been looked up.
        swipeRefreshLayout = messageList.getSwipeRefreshLayout();
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Keeps the keyboard closed when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        VersionData channelData = MyApplication.getInstance().getVersionData();
        // System-user chats always show a local warning image. Other chats show a banner only when
        // the notification JSON in the version data enables it. If the version data is null,
        // visibility is left as the layout set it.
        if (ChatSession.isSystemUser(userId.replace("co.user.", ""))) {
            layoutWarn.setVisibility(View.VISIBLE);
            AvatarLoader.loadLocal(layoutWarn, R.mipmap.bg_service_warnning);
        } else {
            if (channelData != null) {
                Gson gson = new Gson();
                SystemBarData systemBarData = gson.fromJson(channelData.getSystemNotificationBarContent(), SystemBarData.class);
                if (systemBarData != null && systemBarData.getIsPmSystemNotificationOpen() == 1) {
                    layoutWarn.setVisibility(View.VISIBLE);
                    AvatarLoader.loadImage(layoutWarn, systemBarData.getPmSystemNotificationTitle());
                    // The banner is clickable only when a URL is present and is not the literal
                    // "null".
                    if (systemBarData.getPmSystemNotificationUrl() != null && !"null".equals(systemBarData.getPmSystemNotificationUrl())) {
                        layoutWarn.setOnClickListener(view -> openSystemNotification(systemBarData, view));
                    }
                } else {
                    layoutWarn.setVisibility(View.GONE);
                }
            }
        }

        // The no-argument Handler binds to the looper of the thread running initViews. Posting
        // here is how the SDK callbacks, event subscribers and animations schedule UI work.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 0:
                        break;
                    case 1:
                        // A chatCount of 1 disables the input menu, hiding the keyboard first if
                        // the edit text has focus. A count of 2 enables it; any other count
                        // leaves it unchanged.
                        int count = message.getData().getInt("chatCount");
                        if (count == 1) {
                            if (inputMenu.getPrimaryMenu().getEditText().hasFocus()) {
                                ChatSession.hideKeyboard(inputMenu.getPrimaryMenu().getEditText(), activity);
                            }
                            inputMenu.setInputDisabled(true, 1);
                        } else if (count == 2) {
                            inputMenu.setInputDisabled(false, 1);
                        }
                        break;
                    // Sent when a remove_pm_record command arrives in a single chat.
                    case 2:
                        showToast("对方已与你解除聊天关系");
                        activity.finish();
                        break;
                    // Sent after an upload result has been turned into a message.
                    case 3:
                        dismissProgress();
                        break;
                    case 4:
                        break;
                    // Hides the free-chat view. Posted for ChatStateEvent types 9 and 12.
                    case 7:
                        inputMenu.setFreeViewShow(false);
                        break;
                    // A remove_friend command resets the relation and intimacy and turns on the
                    // deletion block. sendMessageToServer then refuses further sends.
                    case 8:
                        userData.getUserInfo().setIsTalkRelation(0);
                        userData.getUserInfo().setIntimacy(0.0);
                        userData.setInDeleteRelationBlock(1);
                        messageList.refresh();
                        break;
                    // The hide step is scheduled only after the image finishes loading, so the
                    // one-second wait counts from when the image is on screen.
                    case 20:
                        cartoonImg.setVisibility(View.VISIBLE);
                        AvatarLoader.loadUrl(cartoonImg, message.getData().getString("url"), new AvatarLoader.LoadCallback() {
                            @Override
                            public void onLoaded() {
                                handler.sendEmptyMessageDelayed(21, 1000L);
                            }
                        });
                        break;
                    case 21:
                        // play the APNG once, then hide it
                        Drawable drawable = cartoonImg.getDrawable();
                        if (drawable instanceof APNGDrawable) {
                            FrameAnimationDrawable apngDrawable = (APNGDrawable) drawable;
                            apngDrawable.setLoopLimit(1);
                            apngDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                                @Override
                                public void onAnimationEnd(Drawable drawable) {
                                    super.onAnimationEnd(drawable);
                                    if (cartoonImg != null) {
                                        cartoonImg.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                        break;
                    case 31:
                        //制空间不足的情况下，优先缩放用户名称
                        int titleMaxWidget = ChatSession.screenWidth(MyApplication.getInstance()) - (backButtonLayout.getWidth() > titleRightView.getWidth() ? backButtonLayout.getWidth() : titleRightView.getWidth()) * 2;
                        // A width of 0 means the badge is not laid out, so no space is reserved
                        // for it.
                        if (friendLevelImg.getWidth() != 0) {
                            titleMaxWidget = titleMaxWidget - friendLevelImg.getWidth() - ChatSession.dpToPx(MyApplication.getInstance(), 4);
                        }
                        if (userVipView.getWidth() != 0) {
                            titleMaxWidget = titleMaxWidget - userVipView.getWidth() - ChatSession.dpToPx(MyApplication.getInstance(), 6);
                        }
                        if (userCharmView.getWidth() != 0) {
                            titleMaxWidget = titleMaxWidget - userCharmView.getWidth() - ChatSession.dpToPx(MyApplication.getInstance(), 6);
                        }
                        titleText.setMaxWidth(titleMaxWidget);

                        break;
                    default:
                        super.handleMessage(message);
                        break;


                }
            }
        };

    }

    /**
     * Acts only when the window's soft input mode is not SOFT_INPUT_STATE_HIDDEN and some view has
     * focus to provide a window token.
     */
    protected void hideKeyboard() {
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * load conversation
     */
    protected void loadConversation() {
        // get conversation
        conversation = EMClient.getInstance().chatManager().getConversation(userId, EaseCommonUtils.getConversationType(chatType), true);
        // mark all messages as read
        conversation.markAllMessagesAsRead();
        // The third argument to getConversation asks the SDK to create the conversation if it is
        // missing, so a new peer still gets one. All its messages are marked read before the page
        // is filled.
        final List<EMMessage> msgs = conversation.getAllMessages();
        int msgCount = msgs != null ? msgs.size() : 0;
        // Tops up the in-memory page to pageSize. Example: 5 messages loaded, 50 stored: 15 older
        // messages are loaded before the first loaded id.
        if (msgCount < conversation.getAllMsgCount() && msgCount < pageSize) {
            String msgId = null;
            if (msgs != null && msgs.size() > 0) {
                msgId = msgs.get(0).getMsgId();
            }
            conversation.loadMoreMsgFromDB(msgId, pageSize - msgCount);
            // A short history after the top-up gets the anti-fraud tip at its start.
            if (conversation.getAllMessages().size() < pageSize) {
                sendAttentionTip();
            }
        }
        // Conversations with at most one stored message also get the tip.
        if (conversation.getAllMsgCount() <= 1) {
            sendAttentionTip();
        }
    }

    // inserts a local anti-fraud tip just before the oldest loaded message
    private void sendAttentionTip() {
        // With no loaded messages there is nothing to date the tip against, so an empty
        // conversation gets no tip.
        if (conversation.getAllMessages().size() == 0) {
            return;
        }
        EMMessage firstMessage = conversation.getAllMessages().get(0);
        // Skips the tip when the oldest loaded message already carries man_tip, so repeated calls
        // add no duplicate at the top.
        if (!firstMessage.getBooleanAttribute("man_tip", false)) {
            EMMessage tipMessage = EMMessage.createTxtSendMessage("tip", userId);
            // Dated 2 s before the oldest message so that it sorts ahead of it. appendMessage
            // stores it locally and sends nothing.
            tipMessage.setMsgTime(firstMessage.getMsgTime() - 2000);
            tipMessage.setAttribute("message_type", "talk_relation_attention");
            tipMessage.setAttribute("man_tip", true);
            tipMessage.setAttribute("message_content", "tips: 谨防诱导打赏和网络诈骗，注意隐私和财产安全；一切以投资、理财、炒币、色情引诱等理由，要求加微信或者其他三方软件立即举报。");
            tipMessage.setAttribute("attention_type", "type_chat");
            conversation.appendMessage(tipMessage);
            messageList.scrollToPosition(0);
        }
    }


    /**
     * handle the arguments of the fragment
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // EventBus registration happens here and is undone in onDestroy.
        EventBus.getDefault().register(this);
        arguments = getArguments();
        // Arguments are read before super is called, so chatType, userId and fromType are already
        // set for any setup that runs from it.
        chatType = arguments.getInt("chatType", 1);
        userId = arguments.getString("userId");

        fromType = arguments.getInt("from", 0);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Confirms the video call price. A male user pays the peer's videoPrice; a female user is
     * shown "24".
     */
    private void showVideoCallConfirm() {
        if (getActivity() == null) {
            return;
        }
        CallConfirmDialog dialog = CallConfirmDialog.newInstance(MyApplication.getInstance().getUserInfo2().getSex() == 1 ? userData.getUserInfo().getVideoPrice() : "24", true);
        dialog.setListener(new CallConfirmDialog.Listener() {

            @Override
            public void onConfirm() {
                // Without an SDK connection only a toast is shown and no further checks run.
                if (!EMClient.getInstance().isConnected()) {
                    Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
                } else {
                    UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
                    if (userInfo.getSex() == 1 && userInfo.getVip() == 0) {
                        new RechargeTipDialog(getActivity(), () -> showRechargeDialog()).show();
                        return;
                    }
                    EMLog.i("EaseChatFragment", "Intent to the ding-msg send activity.");
                    // A male user needs at least the call price in diamonds. Example: balance "30"
                    // against price "40" opens the balance dialog instead of calling.
                    if (userInfo.getSex() == 1) {
                        double diamond = Double.parseDouble(userInfo.getAssetDiamond());
                        String videoPrice = userData.getUserInfo().getVideoPrice();
                        if (diamond < Double.parseDouble(videoPrice)) {
                            HoldPartyBalanceNotEnoughDialogFragment holdPartyBalanceNotEnoughDialogFragment = HoldPartyBalanceNotEnoughDialogFragment.newInstance(videoPrice,
                                    "为防止因余额不足至突然断线，钱包中预留至少" + ChatSession.formatPrice(videoPrice) + "钻后发连麦");
                            holdPartyBalanceNotEnoughDialogFragment.show(getChildFragmentManager(), "HoldPartyBalanceNotEnoughDialogFragment");
                            holdPartyBalanceNotEnoughDialogFragment.setListener(new HoldPartyBalanceNotEnoughDialogFragment.ChatListener() {

                                @Override
                                public void onRecharge() {
                                    showRechargeDialog();
                                }
                            });
                            return;
                        }
                    }
                    // fromType is fixed before the call starts because startVideoCall receives it.
                    updateChatOrder();
                    // A female user must have video chat enabled in settings before calling.
                    if (userInfo.getSex() == 2) {
                        if (userInfo.getIsAcceptVideoChat() == 0) {
                            showToast("请在设置页开启私聊视频开关");
                            return;
                        }
                    }

                    // After every check has passed, camera permission is requested and the call
                    // starts on grant.
                    checkVideoPermission();


                }
            }

            private void showRechargeDialog() {
                new RechargeDialogFragment().show(getChildFragmentManager(), "RechargeDialogFragment");

            }
        });
        dialog.show(getChildFragmentManager(), "VoiceCallConfirmDialog");
    }

    /**
     * The presenter confirms the blacklist change. Updating the local flag makes the next menu and
     * onBlockClicked show the new state.
     */
    @Override
    public void onAddBlacklistSuccess() {
        showToast("添加成功");
        userData.getUserInfo().setIsInMyBlacklist(1);
    }

    @Override
    public void onBlacklistRemoved() {
        showToast("移除成功");
        userData.getUserInfo().setIsInMyBlacklist(0);
    }

    /**
     * The remark field allows at most 8 characters.
     */
    @Override
    public void onRemarkClicked() {
        showEditInfoDialog(userData.getUserInfo().getRemark(), "备注名", 8, "请输入");
    }

    /**
     * Keeps ImManager's stored remark and the in-memory profile in step with the server.
     */
    @Override
    public void onRemarkChanged(String remark) {
        ImManager.getInstance().updateRemark(userData.getUserInfo().getUserId(), remark);
        userData.getUserInfo().setRemark(remark);
    }

    @Override
    public void onUserProfileClicked() {
        if (userData != null) {
            chatActionListener.onUserIdClicked(userData.getUserInfo().getUserId());
        }
    }

    /**
     * The confirmation text includes the block length in hours from the version data. Confirming
     * calls presenter.removeRelation, which leads to onRelationRemoved.
     */
    @Override
    public void onRemoveRelationClicked() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), new ConfirmDialog.Listener() {
            @Override
            public void onConfirm() {
                presenter.removeRelation(userId.replace("co.user.", ""));
            }

            @Override
            public void cancel() {

            }
        }, "解除关系后，聊天记录将清空且"
                + MyApplication.getInstance().getVersionData().getDeleteRelationBlockHours()
                + "小时内无法建立联系");
        confirmDialog.setConfirmText("解除关系");
        confirmDialog.show();
    }

    /**
     * Acts as a toggle: it removes the peer from the blacklist directly, or adds them after a
     * confirmation.
     */
    @Override
    public void onBlockClicked() {
        if (userData.getUserInfo().getIsInMyBlacklist() == 1) {//移除黑名单
            presenter.removeFromBlacklist(userData.getUserInfo().getUserId());
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), new ConfirmDialog.Listener() {
                @Override
                public void onConfirm() {
                    presenter.addToBlacklist(userData.getUserInfo().getUserId());
                }

                @Override
                public void cancel() {

                }
            }, "拉黑后Ta将无法与你发消息，且不会看见对方的动态。");
            confirmDialog.show();
        }
    }

    @Override
    public void onReportClicked() {
        if (userData != null) {
            ReportActivity.start(activity, userData.getUserInfo().getUserId(), userData.getUserInfo().getSex(), userData.getUserInfo().getAvatar(), userData.getUserInfo().getNickname(), userData.getUserInfo().getUserId(), 2);
        }
    }

    /**
     * Result of presenter.requestUserInfo, requested on every onResume and from canSendMessage. A
     * null result is still stored, which returns userData to the not-loaded state.
     */
    @Override
    public void onUserDataLoaded(UserData userData) {
        this.userData = userData;
        if (userData == null) {
            return;
        }
        int intimacyTemp = ChatSession.formatIntimacy(userData.getUserInfo().getIntimacy());
        // Taking the maximum means a lower server value never lowers the intimacy already shown.
        intimacyValue = Math.max(intimacyValue, intimacyTemp);
        MemberData member = new MemberData(userData.getUserInfo().getUserId(), userData.getUserInfo().getNickname(), userData.getUserInfo().getAvatar(), userData.getUserInfo().getSex(), userData.getUserInfo().getCharmValue(), userData.getUserInfo().getVip(), intimacyValue);
        refreshUserLabels();
        // Saves the peer as a member record so other screens can show the name, avatar, frame and
        // intimacy.
        ImManager.getInstance().saveMember(member, userData.getUserInfo().getAvatarFrame());
        titleText.setText(userData.getUserInfo().getNickname());
        rightMenuLayout.setVisibility(View.VISIBLE);

        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        // Only a male user chatting with a female peer sees the call icon show whether the peer is
        // available (isAvi).
        if (userInfo.getSex() == 1 && userData.getUserInfo().getSex() == 2) {
            inputMenu.setVoiceIcon(userData.getUserInfo().getIsAvi() == 1 ?
                    R.mipmap.club_icon_message_chat_call_free :
                    R.mipmap.club_icon_message_chat_call_busy);
        } else {

            inputMenu.setVoiceIcon(R.mipmap.club_icon_message_chat_call);
        }
        inputMenu.setVideoIcon(-1);

        // The game button gets -1 when either side is a system user.
        if (ChatSession.isSystemUser(userId.replace("co.user.", "")) || ChatSession.isSystemUser(userInfo.getUserId().replace("co.user.", ""))) {
            inputMenu.setGameIcon(-1);
        } else {
            inputMenu.setGameIcon(userData.getUserInfo().getIsAcceptGameChat() == 1 ?
                    R.mipmap.club_icon_message_chat_game_free :
                    R.mipmap.club_icon_message_chat_game_busy);
        }


        messageList.setVipChatBG(!StringUtils.isEmpty(userData.getUserInfo().getVoiceMsgSkin()));
        messageList.refresh();
        // For a male peer the wish-gift entry shows at once. For others it waits for
        // onWishListLoaded, which shows it only when the list is not empty.
        if (userData.getUserInfo().getSex() == 1) {
            wishGiftLayout.setVisibility(View.VISIBLE);
        } else {
            presenter.requestWishList(userData.getUserInfo().getUserId());
        }
    }

    @Override
    public void onUploadSuccess(String url, int width, int height, int duration, int type) {
        activity.runOnUiThread(() -> { dismissUploadProgress(); sendUploadedMessage(url, width, height, duration, type); });

    }

    /**
     * Turns an uploaded file URL into a local message plus server payload, chosen by mediaMode and
     * the upload type.
     */
    final void sendUploadedMessage(String url, int width, int height, int duration, int type) {
        String content = null;
        if (mediaMode == 0) {
            if (type == 3) {
                // The duration arrives in milliseconds and is cut to whole seconds. Example: 720,
                // 1280, 15400 gives "video?width=720&height=1280&duration=15".
                String messageType = "video?width=" + width + "&height=" + height + "&duration=" + duration / 1000;
                EMMessage emMessage = ChatMessageFactory.createMediaMessage(chatType, userId, messageType, url, onlineFlag);
                messageList.refreshSelectLast();
                // Closes the processing dialog through handler case 3.
                handler.sendEmptyMessage(3);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("message_type", messageType);
                    jsonObject.put("message_content", url);
                    jsonObject.put("online", onlineFlag);
                    jsonObject.put("message_id", emMessage.getMsgId());
                    ChatMessageFactory.putDigest(jsonObject, "视频");
                    content = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendMessageToServer(url, emMessage, content);
            } else {
                String messageType = "image?width=" + width + "&height=" + height;
                EMMessage emMessage = ChatMessageFactory.createMediaMessage(chatType, userId, messageType, url, onlineFlag);
                messageList.refreshSelectLast();
                handler.sendEmptyMessage(3);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("message_type", messageType);
                    jsonObject.put("message_content", url);
                    jsonObject.put("online", onlineFlag);
                    jsonObject.put("message_id", emMessage.getMsgId());
                    ChatMessageFactory.putDigest(jsonObject, "图片");
                    content = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendMessageToServer(url, emMessage, content);
            }
        } else if (mediaMode == 3) {
            // The duration is added as a query on the URL. Example: ".../a.amr" with 7 becomes
            // ".../a.amr?duration=7".
            String voiceUrl = url + "?duration=" + voiceDuration;
            // The voice upload is dropped if the peer profile is not loaded.
            if (userData == null) {
                return;
            }
            // The local message plays from the recorded file path, while the server payload
            // carries the uploaded URL.
            EMMessage emMessage = ChatMessageFactory.createVoiceMessage(voicePath, voiceDuration, userId);
            messageList.refreshSelectLast();
            ChatMessageFactory.setDigest(emMessage, "语音");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("message_type", "msg_voice");
                jsonObject.put("message_content", voiceUrl);
                jsonObject.put("message_id", emMessage.getMsgId());
                ChatMessageFactory.putDigest(jsonObject, "[语音]");
                content = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendMessageToServer("语音", emMessage, content);
        }
    }

    @Override
    public void showMessageToast(String toast) {
        showToast(toast);
    }

    /**
     * Shows the wish-gift entry only when the peer has at least one wish.
     */
    @Override
    public void onWishListLoaded(List<WishData> list) {
        if (list == null || list.size() == 0) {
            wishGiftLayout.setVisibility(View.GONE);
        } else {
            wishGiftLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTitleChanged(String name) {

    }

    /**
     * refresh table
     */
    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // Runs for each SDK batch. Messages for other conversations are skipped, matched by sender
        // for single chats, by receiver for group and room messages, and also by to or
        // conversationId.
        for (EMMessage message : messages) {
            String username = null;
            // group message
            if (message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                username = message.getTo();
            } else {
                // single chat message
                username = message.getFrom();
            }

            // if the message is for current conversation
            if (username.equals(userId) || message.getTo().equals(userId) || message.conversationId().equals(userId)) {
                // A missing "intimacy" attribute throws, which skips only the intimacy update for
                // that message.
                String intimacyText = null;
                try {
                    intimacyText = message.getStringAttribute("intimacy");
                    int intimacy = ChatSession.parse(intimacyText);
                    updateIntimacy(intimacy);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                // Each matching message refreshes the list and is marked read right away, since
                // the chat is open.
                messageList.refreshSelectLast();
                conversation.markMessageAsRead(message.getMsgId());
                if (message.getType() == EMMessage.Type.TXT) {
                    try {
                        String messageType = message.getStringAttribute("message_type");
                        // A relation notice from the peer turns on the talk relation and shows the
                        // right menu. View work goes through runOnUiThread because this listener
                        // is called by the SDK.
                        if ("talk_relation_attention".equals(messageType)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (userData == null || rightMenuLayout == null) {
                                        return;
                                    }
                                    userData.getUserInfo().setIsTalkRelation(1);
                                    rightMenuLayout.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        // A gift with a cartoon URL plays its animation when it arrives.
                        if ("gift".equals(messageType)) {
                            String content = "";
                            try {
                                content = message.getStringAttribute("message_content");
                            } catch (HyphenateException e) {
                                e.printStackTrace();

                            }
                            if (!StringUtils.isEmpty(content)) {
                                EaseGift giftInfo = new Gson().fromJson(content, EaseGift.class);
                                if (!StringUtils.isEmpty(giftInfo.getCartoonUrl())) {
                                    showCartoonAnimation(giftInfo.getCartoonUrl());
                                }
                            }
                        }
                        // Local balance bookkeeping applies only in single chats with a non-system
                        // peer, and only when the current user has sex 2.
                        UserData myData = MyApplication.getInstance().getUserData();
                        EMMessage.ChatType chatType = message.getChatType();
                        if (chatType == EMMessage.ChatType.Chat && !ChatSession.isSystemUser(userId.replace("co.user.", ""))) {
                            if (myData.getUserInfo().getSex() == 2) {
                                if (messageType.equals("text")
                                        || messageType.contains("image")
                                        || messageType.contains("video")

                                        || messageType.contains("ETM_SendPm")

                                        || messageType.contains("redpacket_photo")
                                        || messageType.contains("burn_photo")
                                ) {
                                    // Listed content types lower the local diamond balance by 1.
                                    // Messages whose content contains the call-invitation phrase
                                    // are left out.
                                    boolean needs = true;
                                    if (message.getType() == EMMessage.Type.TXT) {
                                        try {
                                            String content = message.getStringAttribute("message_content");
                                            if (content.contains("连麦邀请")) {
                                                needs = false;
                                            }
                                        } catch (HyphenateException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (needs && userData != null)
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The balance string is reduced by 1 through
                                                // ChatSession.subtractDiamond and written back to
                                                // the shared user data.
                                                String balance = ChatSession.subtractDiamond(myData.getUserInfo().getAssetDiamond(), "1");
                                                myData.getUserInfo().setAssetDiamond(balance);
                                                MyApplication.getInstance().setUserData(myData);
                                            }
                                        });
                                } else if (messageType.equals("gift")
                                        || messageType.equals("interaction_company")
                                        || messageType.equals("interaction_dice")
                                        || messageType.equals("finger_guess")) {
                                    // Gift and interaction messages ask the presenter to re-check
                                    // the relation instead of changing the balance.
                                    presenter.checkRelation();
                                }
                            }
                        }
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                } else if (message.getType() == EMMessage.Type.VOICE) {
                    // Voice messages lower the local balance by 1 whenever the peer profile is
                    // loaded, with no sex check.
                    UserData myData = MyApplication.getInstance().getUserData();
                    if (userData != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String balance = ChatSession.subtractDiamond(myData.getUserInfo().getAssetDiamond(), "1");
                                myData.getUserInfo().setAssetDiamond(balance);
                                MyApplication.getInstance().setUserData(myData);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * handle clicks on the message items
     */
    protected void initMessageListClicks() {
        // Connects list item actions to this fragment and to chatActionListener.
        messageList.setItemClickListener(new EaseChatMessageList.ItemListener() {

            @Override
            public boolean onResendClicked(final EMMessage message) {
                EMLog.i("EaseChatFragment", "onResendClick");
                new EaseAlertDialog(getContext(), R.string.resend, R.string.confirm_resend, null, new EaseAlertDialog.AlertDialogUser() {
                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        if (!confirmed) {
                            return;
                        }
                        // Resetting the status lets the SDK send the same message object again.
                        message.setStatus(EMMessage.Status.CREATE);
                        sendEMMessage(message);
                    }
                }, true).show();
                return true;
            }

            @Override
            public boolean onMessageClicked(EMMessage message) {
                if (message.getType() == EMMessage.Type.TXT) {
                    // Defaults of "text" and "" stand in when an attribute is missing, so the
                    // branches below still run.
                    String messageType = "text";
                    String messageContent = "";
                    try {
                        messageType = message.getStringAttribute("message_type");
                        messageContent = message.getStringAttribute("message_content");
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                    // contains() matches typed strings such as "image?width=...". Images and
                    // videos both open VideoActivity with the content URL.
                    if (messageType.contains("image")) {
                        if (!ChatSession.isEmptyUrl(messageContent)) {
                            VideoActivity.start(getActivity(), messageContent, 0);
                        }
                    } else if (messageType.contains("video")) {
                        if (!ChatSession.isEmptyUrl(messageContent)) {
                            VideoActivity.start(getActivity(), messageContent, 0);
                        }
                    } else if ("gift".equals(messageType)) {
                        // Tapping a gift message replays its cartoon animation.
                        EaseGift giftInfo = new Gson().fromJson(messageContent, EaseGift.class);
                        if (!StringUtils.isEmpty(giftInfo.getCartoonUrl())) {
                            showCartoonAnimation(giftInfo.getCartoonUrl());
                        }
                    } else if (messageType.equals("ETM_SendManyUsers") || messageType.equals("ETM_SendPm")) {
                        // Messages of these two types carry their real type and content inside a
                        // JSON "content" attribute, which is opened the same way as direct media.
                        try {
                            String content = message.getStringAttribute("content");
                            Gson gson = new Gson();
                            MessageBean messageBean = gson.fromJson(content, MessageBean.class);
                            String innerType = messageBean.getMessage_type();
                            String innerContent = messageBean.getMessage_content();
                            if (innerType.contains("image")) {
                                if (!ChatSession.isEmptyUrl(innerContent)) {
                                    VideoActivity.start(getActivity(), innerContent, 0);
                                }
                            } else if (innerType.contains("video")) {
                                if (!ChatSession.isEmptyUrl(innerContent)) {
                                    VideoActivity.start(getActivity(), innerContent, 0);
                                }
                            }
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                        }
                    }
                    // Every text message counts as handled; voice messages are left to
                    // chatActionListener.
                    return true;
                } else if (message.getType() == EMMessage.Type.VOICE) {
                    return chatActionListener.onVoiceClicked(message);

                }
                return false;
            }

            @Override
            public void onAudioCallClicked() {
                startCall(false);
            }

            @Override
            public void onMessageLongClicked(EMMessage message) {

            }

            @Override
            public void onUserIdClicked(String userId) {
                if (chatActionListener != null) {
                    chatActionListener.onUserIdClicked(userId);
                }
            }

            @Override
            public void onMemberClicked(MemberData member) {
                if (chatActionListener != null) {
                    chatActionListener.onMemberClicked(member);
                }
            }

            @Override
            public void onMessageSelected(EMMessage message) {
                selectedMessage = message;
                if (chatActionListener != null) {
                    chatActionListener.onMessageSelected(message);
                }
            }

            @Override
            public void prepareMessage(EMMessage message) {
                // Each message shown gets messageCallback, so status changes refresh the list.
                message.setMessageStatusCallback(messageCallback);
            }

            @Override
            public void onRechargeClicked() {
                if (getActivity() == null) {
                    return;
                }
                new RechargeDialogFragment().show(getChildFragmentManager(), "RechargeDialogFragment");

            }

        });
    }

    /**
     * Deletes the local conversation and its messages for loaded single chats and for groups,
     * ignores any failure, then closes the screen.
     */
    private void leaveConversation() {
        try {
            if ((chatType == 1 && userData != null) || chatType == 2) {
                EMClient.getInstance().chatManager().deleteConversation(userId, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.finish();
    }

    /**
     * load more message
     */
    private void loadMoreMessages() {
        // Loads only when the top row is visible and more history may exist; otherwise the
        // no-more-messages toast is shown.
        if (listView.getFirstVisiblePosition() == 0 && !loadingMore && hasMoreMessages) {
            List<EMMessage> messages;
            try {
                // Pages backwards from the oldest loaded message id, or from "" when nothing is
                // loaded. A failed load just stops the spinner.
                messages = conversation.loadMoreMsgFromDB(conversation.getAllMessages().size() == 0 ? "" : conversation.getAllMessages().get(0).getMsgId(), pageSize);
            } catch (Exception e1) {
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            if (messages.size() > 0) {
                // Scrolls to the last newly loaded row, keeping the view on the messages the user
                // was reading.
                messageList.scrollToPosition(messages.size() - 1);
                // A short page ends the history. Example: 20 returned keeps paging, 7 returned
                // adds the tip and stops.
                if (messages.size() != pageSize) {
                    sendAttentionTip();
                    hasMoreMessages = false;
                }
            } else {
                sendAttentionTip();
                hasMoreMessages = false;
            }
            loadingMore = false;
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_more_messages), Toast.LENGTH_SHORT).show();
        }
        // The spinner is stopped on every path except the early exit on a load failure, which
        // stops it itself.
        swipeRefreshLayout.setRefreshing(false);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 96 is the image picker. Each chosen file is uploaded on its own, videos to
        // "pm/video" as type 3 and images to "pm/images" as type 2.
        if (resultCode == Activity.RESULT_OK && requestCode == 96) {
            List<MediaFile> list = data.getParcelableArrayListExtra("selectMedias");
            if (list != null && list.size() > 0) {
                for (MediaFile mediaFile : list) {
                    if (mediaFile.isVideo()) {
                        showUploadProgress(3, "处理中");
                        onlineFlag = "0";
                        FileUploader.getInstance().upload("pm/video", mediaFile.getPath(), 3, true, -1, 180000, this);
                    } else {
                        showUploadProgress(2, "处理中");
                        onlineFlag = "0";
                        FileUploader.getInstance().upload("pm/images", mediaFile.getPath(), 2, true, this);
                    }
                }
            }
        } else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // Request 100 is the photo capture; the file is read back from cameraUri and opened in
            // the preview screen as type 2.
            File file = getFileFromUri(getActivity(), cameraUri);
            if (file == null) {
                showToast("拍摄失败");
                return;
            }
            MultiMediaPreviewActivity.start(this, file.getPath(), 2);
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                showToast("拍摄失败");
                return;
            }
            // Request 101 is the video capture; the file comes from the Uri in the returned intent
            // and is previewed as type 3.
            Uri uri = data.getData();
            File file = getFileFromUri(getActivity(), uri);
            if (file == null) {
                showToast("拍摄失败");
                return;
            }
            MultiMediaPreviewActivity.start(this, file.getPath(), 3);
        } else if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
            // Request 1004 returns a path and a media type defaulting to 2. Its upload marks the
            // message online "1", unlike picker uploads.
            String dataPath = data.getStringExtra("intent_path");
            int type = data.getIntExtra("result_data_type", 2);
            showUploadProgress(type, "处理中");
            onlineFlag = "1";
            FileUploader.getInstance().upload(type == 2 ? "pm/images" : "pm/video", dataPath, type, true, 1600, 180000, this);
        }
    }

    /**
     * Status callback attached to sent and shown messages. While waitingSendResult is set it
     * removes pendingMessage instead of refreshing; otherwise it refreshes the list.
     */
    protected EMCallBack messageCallback = new EMCallBack() {
        @Override
        public void onSuccess() {
            if (listReady && !waitingSendResult) {
                messageList.refresh();
            }
            // Both success and error remove the pending message from its conversation and clear
            // the flag, so only one message is tracked at a time.
            if (waitingSendResult && pendingMessage != null) {
                EMClient.getInstance().chatManager().getConversation(pendingMessage.getTo()).removeMessage(pendingMessage.getMsgId());
                waitingSendResult = false;
                pendingMessage = null;
            }
        }

        @Override
        public void onError(int code, String error) {
            if (listReady && !waitingSendResult) {
                messageList.refresh();
            }
            if (waitingSendResult && pendingMessage != null) {
                EMClient.getInstance().chatManager().getConversation(pendingMessage.getTo()).removeMessage(pendingMessage.getMsgId());
                waitingSendResult = false;
                pendingMessage = null;
            }

        }

        @Override
        public void onProgress(int progress, String status) {
            if (listReady) {
                messageList.refresh();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the fields annotated with @BindView. The unbinder is kept for onDestroy.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroy() {
        // Teardown order: unbind views, leave EventBus, drop queued handler messages, release the
        // list and clear the conversation.
        if (unbinder != null && unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
            unbinder = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (handler != null) {
            // Removes queued cartoon, title-width and state messages so that none of them run
            // after the views are unbound.
            handler.removeCallbacksAndMessages(null);
        }
        if (messageList != null) {
            messageList.release();
        }
        if (conversation != null) {
            conversation.clear();
        }
        super.onDestroy();
    }

    /**
     * Handles state changes by type. Once userData is loaded, events for other users are ignored
     * unless their id is a system id; before that, every event passes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatStateEvent event) {
        if (userData != null) {
            if (!(ChatSession.isSystemId(event.getUserId())) && !event.getUserId().equals(userData.getUserInfo().getUserId())) {
                return;
            }
        }
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (event.getType() == 1) {
                    if (userData == null) {
                        return;
                    }
                    userData.getUserInfo().setIsTalkRelation(1);
                    rightMenuLayout.setVisibility(View.VISIBLE);
                } else if (event.getType() == 2) {
                    activity.finish();
                } else if (event.getType() == 3) {
                    if (userData == null) {
                        return;
                    }
                    // Low balance: a user with VIP gets a local tip message in the chat; one
                    // without VIP gets the no-diamond dialog without the toast.
                    if (MyApplication.getInstance().getUserInfo2().getVip() > 0) {
                        ChatMessageFactory.sendTipMessage(userId, "co.user." + MyApplication.getInstance().getUserInfo2().getUserId(), false, "当前余额不足，请充值延续这段缘分");
                        messageList.refreshSelectLast();
                    } else {
                        if (getActivity() == null) {
                            return;
                        }
                        showNoDiamondDialog(false);
                    }
                } else if (event.getType() == 4) {
                    // The count is handed to handler case 1, which disables the menu for 1 and
                    // enables it for 2.
                    if (handler != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putInt("chatCount", event.getChatCount());
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                } else if (event.getType() == 5) {
                    showToast("您的内容涉嫌违规，请重新编辑");
                    messageList.refresh();
                } else if (event.getType() == 6) {
                    showToast("内容发送失败，请重新发送");
                    messageList.refresh();
                } else if (event.getType() == 7) {
                } else if (event.getType() == 8) {
                    showToast(event.getMessage());
                } else if (event.getType() == 9) {
                    // Types 9 and 12 hide the free-chat view through handler case 7.
                    handler.sendEmptyMessage(7);
                } else if (event.getType() == 10) {
                    // Type 10 also collapses the input menu before refreshing.
                    inputMenu.hideMenu();
                    messageList.refresh();
                } else if (event.getType() == 12) {
                    messageList.refresh();
                    handler.sendEmptyMessage(7);
                } else if (event.getType() == 13) {
                    if (userData == null) {
                        return;
                    }
                    // Type 13 records on the peer data that a message has reached the target.
                    userData.setHasSendToTarget(1);
                } else if (event.getType() == 14) {
                    messageList.refreshSelectLast();
                }
            }
        });
    }

    /**
     * Refreshes and scrolls to the last row, using the same user filter as the ChatStateEvent
     * handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatRefreshEvent event) {
        if (userData != null) {
            if (!(ChatSession.isSystemId(event.getUserId())) && !event.getUserId().equals(userData.getUserInfo().getUserId())) {
                return;
            }
        }

        messageList.refreshSelectLast();
    }

    /**
     * Compares against the bare peer id. The list is refreshed even when the event is for another
     * user.
     */
    @Subscribe
    public void onEvent(AttentionEvent event) {
        if (userData == null) {
            return;
        }
        if (event.getUserId().equals(userId.replace("co.user.", ""))) {
            userData.getUserInfo().setIsTalkRelation(1);
            rightMenuLayout.setVisibility(View.VISIBLE);
        }
        messageList.refresh();

    }

    /**
     * Command messages are matched to this conversation the same way as in onMessageReceived, then
     * dispatched by message_type.
     */
    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            String username = null;
            // group message
            if (message.getChatType() == EMMessage.ChatType.GroupChat
                    || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                username = message.getTo();
            } else {
                // single chat message
                username = message.getFrom();
            }

            // if the message is for current conversation
            if (username.equals(userId) || message.getTo().equals(userId) || message.conversationId().equals(userId)) {
                try {
                    String messageType = message.getStringAttribute("message_type");
                    // 解除关系
                    if (chatType == 1) {
                        // In single chats a remove_friend command clears the relation through
                        // handler case 8; remove_pm_record closes the chat through case 2.
                        if ("remove_friend".equals(messageType)) {
                            handler.sendEmptyMessage(8);
                        } else if ("remove_pm_record".equals(messageType)) {
                            handler.sendEmptyMessage(2);
                        }
                    } else {
                        // In other chat types the top-text commands post handler message 4: at
                        // expiry for club_top_text, at once for cancel_top_text.
                        if ("club_top_text".equals(messageType)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Gson gson = new Gson();
                                        EaseUser setTopUser = gson.fromJson(message.getStringAttribute("user"), EaseUser.class);
                                        message.getStringAttribute("topId");
                                        String textTopContent = message.getStringAttribute("content");
                                        String expireTime = message.getStringAttribute("expireTime");
                                        scheduleTopText(expireTime, textTopContent, setTopUser);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                        } else if ("cancel_top_text".equals(messageType)) {
                            // Any scheduled expiry is removed first, so the cancel runs once.
                            handler.removeMessages(4);
                            handler.sendEmptyMessage(4);
                        }
                    }

                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Applies an intimacy update from elsewhere in the app when it is for the loaded peer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntimacyEvent event) {
        if (userData != null) {
            if (userData.getUserInfo().getUserId().equals(event.getUserId())) {
                updateIntimacy(event.getIntimacy());
            }
        }
    }

    /**
     * Reacts only to messages containing the insufficient-balance phrase, the same way as
     * ChatStateEvent type 3.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BalanceEvent event) {
        if (userData != null) {
            if (userData.getUserInfo().getUserId().equals(event.getUserId())) {
                if (event.getMessage().contains("余额不足")) {
                    if (userData == null) {
                        return;
                    }
                    if (MyApplication.getInstance().getUserInfo2().getVip() > 0) {
                        ChatMessageFactory.sendTipMessage(userId, "co.user." + MyApplication.getInstance().getUserInfo2().getUserId(), false, "当前余额不足，请充值延续这段缘分");
                        messageList.refreshSelectLast();
                    } else {
                        if (getActivity() == null) {
                            return;
                        }
                        showNoDiamondDialog(false);
                    }
                }
            }
        }
    }

    /**
     * Presenter callback after a game message is accepted. Type "5" stores a dice result and any
     * other type a finger guess, as local messages only.
     */
    @Override
    public void sendInteraction(String type, int gameData) {
        if ("5".equals(type)) {
            EaseDice dice = new EaseDice(gameData, 1);
            sendDiceMessage(new Gson().toJson(dice));
        } else {
            EaseFinger finger = new EaseFinger(gameData);
            sendFingerMessage(new Gson().toJson(finger));
        }
    }


    /**
     * Asks the presenter to re-check the relation while the fragment is attached.
     */
    @Subscribe
    public void onEvent(RelationCheckEvent event) {
        if (getActivity() != null && presenter != null) {
            presenter.checkRelation();
        }
    }

    @Subscribe
    public void onEvent(AnimationEvent event) {
        EMMessage message = event.getMessage();
        // Stores hasAnimation on the message and persists it through updateMessage in this chat's
        // conversation.
        message.setAttribute("hasAnimation", true);
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
        conversation.updateMessage(message);
    }


    @Subscribe
    public void onEvent(CrashEvent event) {
        throw null;
    }

    /**
     * Shows a tip dialog with the event's code.
     */
    @Subscribe
    public void onEvent(BlockEvent event) {
        if (getActivity() != null && presenter != null) {
            new ChatTipDialog(getActivity(), String.valueOf(event.getCode())).show();
        }
    }

    /**
     * Stops SDK message delivery and cancels pending delayed loads while the screen is not
     * visible. onResume adds the listener again.
     */
    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(this);
        ChatManager.getInstance().removeActivity(getActivity());
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Only raises the value. Example: current 30, incoming 25 is ignored; 45 is stored, the labels
     * redraw and ImManager is updated.
     */
    @Override
    public void updateIntimacy(int intimacy) {
        if (intimacy > intimacyValue) {
            intimacyValue = intimacy;
            refreshUserLabels();
            ImManager.getInstance().updateIntimacy(userId.replace("co.user.", ""), intimacyValue);
        }
    }

    /**
     * After the server removes the relation, other screens are notified, the local conversation
     * and its messages are deleted, the stored record is dropped and the chat closes.
     */
    @Override
    public void onRelationRemoved() {
        EventBus.getDefault().post(new ConversationEvent(false));
        try {
            EMClient.getInstance().chatManager().deleteConversation(userId, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImManager.getInstance().removeConversationRecord(userId.replace("co.user.", ""));
        activity.finish();
    }

    /**
     * Writes the server's diamond balance into the shared user data.
     */
    @Override
    public void onDiamondUpdated(String diamond) {
        UserData myData = MyApplication.getInstance().getUserData();
        myData.getUserInfo().setAssetDiamond(diamond);
        MyApplication.getInstance().setUserData(myData);
    }

    @Override
    public void showRecharge() {
        new RechargeDialogFragment().show(getChildFragmentManager(), "RechargeDialogFragment");

    }

    /**
     * Polled by the uploader; true after the user has left during a video upload.
     */
    @Override
    public boolean isCancelled() {
        return chatFinished;
    }

    @Override
    public void onUploadFinished(boolean chatFinished) {
        this.chatFinished = chatFinished;
    }

    /**
     * When the placeholder is kept, a local media message with placeholder 100x100 sizes and the
     * local path is marked send_fail = 2 so the list shows it as failed.
     */
    @Override
    public void onUploadFailed(int type, String text, boolean keepPlaceholder, int duration, String path) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips all UI work once the user has chosen to leave.
                if (chatFinished) {
                    return;
                }
                if (keepPlaceholder) {
                    EMMessage emMessage = null;
                    if (type == 2) {
                        emMessage = ChatMessageFactory.createMediaMessage(chatType, userId, "image?width=100&height=100", path, onlineFlag);
                    } else {
                        // As in sendUploadedMessage, the duration in milliseconds is cut to whole
                        // seconds.
                        String messageType = "video?width=100&height=100&duration=" + duration / 1000;
                        emMessage = ChatMessageFactory.createMediaMessage(chatType, userId, messageType, path, onlineFlag);
                    }
                    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(emMessage.getTo());
                    emMessage.setAttribute("send_fail", 2);
                    conversation.updateMessage(emMessage);
                    messageList.refreshSelectLast();
                }
                dismissUploadProgress();
                showToast(text);
            }
        });
    }

    /**
     * Fixes fromType before a send. A male user with fromType 0 takes it from the chat_order flag
     * on the second-to-last message: true gives 1, false gives 2.
     */
    private void updateChatOrder() {
        if (MyApplication.getInstance().getUserInfo2().getSex() == 1 && fromType == 0) {
            if (conversation != null) {
                List<EMMessage> allMessages = conversation.getAllMessages();
                if (allMessages.size() >= 2) {
                    // Example: with messages [a, b, c], message b is checked.
                    EMMessage orderMessage = allMessages.get(allMessages.size() - 2);
                    boolean order = orderMessage.getBooleanAttribute("chat_order", false);
                    if (order) {
                        fromType = 1;
                    } else {
                        fromType = 2;
                    }
                }
            }
        }
        // Female users, and chats with fewer than two messages, fall back to 2. Once fromType is
        // non-zero it is not changed again.
        if (fromType == 0) {
            fromType = 2;
        }
    }


    /**
     * Delivery, read, recall and change notices all just redraw the list once it is ready.
     */
    @Override
    public void onMessageDelivered(List<EMMessage> message) {
        if (listReady) {
            messageList.refresh();
        }
    }

    @Override
    public void onMessageRead(List<EMMessage> list) {
        if (listReady) {
            messageList.refresh();
        }
    }

    @Override
    public void onGroupMessageRead(List<EMGroupReadAck> list) {

    }

    @Override
    public void onMessageRecalled(List<EMMessage> list) {
        if (listReady) {
            messageList.refresh();
        }
    }

    @Override
    public void onMessageChanged(EMMessage emMessage, Object o) {
        if (listReady) {
            messageList.refresh();
        }
    }

    @Override
    public void onReadAckForGroupMessageUpdated() {

    }

    /**
     * Each resume redraws the list, re-checks the relation, fetches the peer profile again, which
     * leads to onUserDataLoaded, and adds the SDK listener back.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (listReady) {
            messageList.refresh();
        }
        presenter.checkRelation();
        presenter.requestUserInfo(userId.replace("co.user.", ""));
        ChatManager.getInstance().addActivity(getActivity());
        EMClient.getInstance().chatManager().addMessageListener(this);
        if (presenter == null) {
            activity.finish();
        }
    }

    /**
     * Callbacks to the host; setChatActionListener installs it.
     */
    public interface ChatActionListener {

        void onUserIdClicked(String userId);

        void onMessageSelected(EMMessage message);

        /**
         * Read once in initMessageList to extend the message list.
         */
        ExtensionProvider getExtensionProvider();

        /**
         * Its return value becomes the result of the list's click callback for voice messages.
         */
        boolean onVoiceClicked(EMMessage message);

        /**
         * onBeforeSend runs before both sendEMMessage and sendLocalMessage, so the listener can still
         * change the message before it is stored or sent.
         */
        void onBeforeSend(EMMessage message);

        void onMemberClicked(MemberData member);
    }

    public void setChatActionListener(ChatActionListener chatActionListener) {
        this.chatActionListener = chatActionListener;
    }

    /**
     * Upload progress from FileUploader. Values where current is larger than total, or total is 0,
     * which would divide by zero, are dropped.
     */
    @Override
    public void onProgress(int type, long currentLength, long totalLength) {
        if (currentLength > totalLength || totalLength == 0) {
            return;
        }
        // Progress updates are throttled to one every 200 ms (MIN_PROGRESS_INTERVAL_MS), using
        // lastProgressTime as the timestamp.
        if (System.currentTimeMillis() - lastProgressTime < MIN_PROGRESS_INTERVAL_MS) {
            return;
        }
        lastProgressTime = System.currentTimeMillis();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (chatFinished) {
                    return;
                }
                // Percent in long arithmetic. Example: 3 000 000 of 12 000 000 bytes gives 25,
                // shown as "上传中25%".
                showUploadProgress(type, "上传中" + currentLength * 100 / totalLength + "%");
            }
        });
    }

    /**
     * Does nothing once the activity is finishing, so no dialog is touched after that.
     */
    final void dismissUploadProgress() {
        if (activity.isFinishing()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * One ProgressDialog is created and then reused; later calls only change its text and show it
     * again.
     */
    private void showUploadProgress(int type, String remark) {
        if (activity.isFinishing()) {
            return;
        }
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.setMessage(remark);
                loadingDialog.show();
            } else {
                loadingDialog.setMessage(remark);
            }
        } else {
            // The back listener keeps the type from the call that created the dialog.
            loadingDialog = ProgressDialog.create(activity, remark, false, new ProgressDialog.BackListener() {
                @Override
                public boolean onBack() {
                    // For image (2) and voice (1) uploads back returns false. Other types ask
                    // before leaving, and confirming sets chatFinished so upload callbacks stop
                    // their UI work.
                    if (type == 2 || type == 1) {
                        return false;
                    }
                    ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), new ConfirmDialog.Listener() {
                        @Override
                        public void onConfirm() {
                            loadingDialog.dismiss();
                            chatFinished = true;
                            getActivity().finish();
                        }

                        @Override
                        public void cancel() {

                        }
                    }, "视频发送中，退出会导致视频发送失败");
                    confirmDialog.setConfirmText("退出");
                    confirmDialog.show();
                    return true;
                }
            });
            loadingDialog.show();
        }
    }


    /**
     * Redraws the peer's badges and intimacy tier on the UI thread; does nothing until userData is
     * loaded.
     */
    private void refreshUserLabels() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (userData == null) {
                    return;
                }
                // A female peer shows the charm badge only when her charm level is above 0; any
                // other peer shows the VIP badge.
                if (userData.getUserInfo().getSex() == 2) {
                    userVipView.setVisibility(View.GONE);
                    if (userData.getUserInfo().getCharmLevel() > 0) {
                        userCharmView.setVisibility(View.VISIBLE);
                        userCharmView.setBackgroundResource(ChatSession.getCharmLevelIcon(userData.getUserInfo().getCharmLevel()));
                    } else {
                        userCharmView.setVisibility(View.GONE);
                    }
                } else {
                    userCharmView.setVisibility(View.GONE);
                    userVipView.setVisibility(View.VISIBLE);
                    userVipView.setBackgroundResource(ChatSession.getVipLevelIcon(userData.getUserInfo().getVip()));
                }

                // Tiers come from the version config. Example: friend 100, close friend 500,
                // intimacy 230 gives level two with the good-friend label.
                if (intimacyValue >= MyApplication.getInstance().getVersionData().getIntimacyConfig().getBecomeCloseFriendValue()) {
                    AvatarLoader.loadLocal(intimacyLevelImg, R.mipmap.icon_intimacy_level_three);
                    friendLevelImg.setVisibility(View.VISIBLE);
                    AvatarLoader.loadLocal(friendLevelImg, R.mipmap.icon_label_close_friend);
                    intimacyValueTv.setVisibility(View.VISIBLE);
                    intimacyValueTv.setText("心动值: " + ChatSession.formatIntimacy(intimacyValue));
                } else if (intimacyValue >= MyApplication.getInstance().getVersionData().getIntimacyConfig().getBecomeFriendValue()) {
                    AvatarLoader.loadLocal(intimacyLevelImg, R.mipmap.icon_intimacy_level_two);
                    friendLevelImg.setVisibility(View.VISIBLE);
                    AvatarLoader.loadLocal(friendLevelImg, R.mipmap.icon_label_good_friend);
                    intimacyValueTv.setVisibility(View.VISIBLE);
                    intimacyValueTv.setText("心动值: " + ChatSession.formatIntimacy(intimacyValue));
                } else {
                    AvatarLoader.loadLocal(intimacyLevelImg, R.mipmap.icon_intimacy_level_one);
                    friendLevelImg.setVisibility(View.GONE);
                    intimacyValueTv.setVisibility(View.VISIBLE);
                    intimacyValueTv.setText("心动值: " + ChatSession.formatIntimacy(intimacyValue));
                }

                // Title width is recomputed 500 ms later so the badges have been laid out and
                // their widths are known.
                handler.sendEmptyMessageDelayed(31, 500);


            }
        });
    }

    /**
     * Returns a File for file and content Uris. Content is copied into the external cache under
     * its display name. Other schemes, a null Uri or a failed copy give null.
     */
    public static File getFileFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        File file = null;
        if (uri.getScheme() != null) {
            if (uri.getScheme().equals(ContentResolver.SCHEME_FILE) && uri.getPath() != null) {
                file = new File(uri.getPath());
            } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                // 把文件保存到沙盒
                ContentResolver contentResolver = context.getContentResolver();
                Cursor cursor = contentResolver.query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // The display name from the first row of the query names the cached copy.
                    String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                    // Both streams are closed on every path, a failed copy included.
                    try (InputStream is = contentResolver.openInputStream(uri)) {
                        if (context.getExternalCacheDir() != null) {
                            File cacheFile = resolveCacheFile(context.getExternalCacheDir(), displayName);
                            try (FileOutputStream fos = new FileOutputStream(cacheFile)) {
                                if (is != null) {
                                    // Buffer size depends on available(), kept between 8 KiB and 1
                                    // MiB. Example: 0 available gives 8192 bytes; 5 MB gives 1
                                    // MiB.
                                    byte[] buffer = new byte[Math.max(8192, Math.min(is.available(), 1024 * 1024))];
                                    int byteCount;
                                    while ((byteCount = is.read(buffer)) != -1) {
                                        fos.write(buffer, 0, byteCount);
                                    }
                                    // Set only after the whole stream has been copied, so an
                                    // IOException part way leaves the result null.
                                    file = cacheFile;
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (cursor != null) cursor.close();
            }
        }
        return file;
    }

    /**
     * Builds a cache path from a display name: directories are removed with getName, and the
     * canonical path must stay inside dir or an IOException is thrown, which getFileFromUri
     * catches.
     */
    private static File resolveCacheFile(File dir, String displayName) throws IOException {
        // Example: "sub/x.jpg" becomes "x.jpg" inside dir.
        File target = new File(dir, new File(displayName).getName());
        String basePath = dir.getCanonicalPath() + File.separator;
        if (!target.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + displayName);
        }
        return target;
    }

    /**
     * Starts the system camera for a photo (request 100) or a video (request 101), storing the
     * output Uri in cameraUri for the result.
     */
    private void openCamera(boolean takePhoto) {
        Intent intent = new Intent();
        // The app-specific DCIM directory gets a "honey" folder, and the file name is the current
        // time in milliseconds.
        String dcimPath = String.valueOf(ContextCompat.getExternalFilesDirs(MyApplication.getInstance().getApplicationContext(),
                Environment.DIRECTORY_DCIM)[0]);
        String separator = File.separator;
        String folderPath = dcimPath + separator + "honey";
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String outputPath = folderPath + separator + System.currentTimeMillis();
        File outputFile = new File(outputPath);
        int sdkInt = Build.VERSION.SDK_INT;
        // API 29 and up use a MediaStore Uri from createImageUri; 24 to 28 use the FileProvider
        // authority; older versions use a plain file Uri.
        if (sdkInt >= 29) {
            cameraUri = createImageUri(String.valueOf(System.currentTimeMillis()), "honey");
        } else if (sdkInt >= 24) {
            cameraUri = FileProvider.getUriForFile(getActivity(), "tiantian.liao.app.FileProvider", outputFile);
        } else {
            cameraUri = Uri.fromFile(outputFile);
        }
        if (takePhoto) {
            intent.setAction("android.media.action.IMAGE_CAPTURE");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.putExtra("output", cameraUri);
            startActivityForResult(intent, 100);
        } else {
            intent.setAction("android.media.action.VIDEO_CAPTURE");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.putExtra("output", cameraUri);
            // Video capture asks for high quality, at most 45 s, and at most 78643200 bytes, which
            // is 75 * 1024 * 1024, or 75 MiB.
            intent.putExtra("android.intent.extra.videoQuality", 1);
            intent.putExtra("android.intent.extra.durationLimit", 45);
            intent.putExtra("android.intent.extra.sizeLimit", 78643200L);
            startActivityForResult(intent, 101);
        }
    }

    /**
     * Inserts a JPEG entry under Pictures, or Pictures/<folder> when folder is not empty, and
     * returns its Uri. ContentResolver.insert returns null if the row cannot be created.
     */
    private Uri createImageUri(String displayName, String folder) {
        ContentValues values = new ContentValues();
        ContentResolver contentResolver = getActivity().getContentResolver();
        values.put("_display_name", displayName);
        values.put("mime_type", "image/jpeg");
        if (folder != null && !folder.equals("")) {
            values.put("relative_path", Environment.DIRECTORY_PICTURES + "/" + folder);
        } else {
            values.put("relative_path", Environment.DIRECTORY_PICTURES);
        }
        return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Stores a message locally as already sent and read without sending it through the SDK. Used
     * for game results confirmed by the presenter.
     */
    protected void sendLocalMessage(EMMessage message) {
        if (userData == null) {
            return;
        }
        if (message == null) {
            return;
        }
        if (chatActionListener != null) {
            chatActionListener.onBeforeSend(message);
        }
        // Marked SUCCESS and not unread before saving, so it shows as a delivered outgoing
        // message.
        message.setMessageStatusCallback(messageCallback);
        if (waitingSendResult) {
            pendingMessage = message;
        }
        message.setStatus(EMMessage.Status.SUCCESS);
        message.setUnread(false);
        ChatMessageFactory.saveMessage(message);
        if (listReady) {
            if (!waitingSendResult) {
                messageList.refreshSelectLast();
            }
        }
    }

    /**
     * Final step for text, media and voice. message is the display text passed to the push helper
     * with the peer id, the local message and the JSON payload.
     */
    private void sendMessageToServer(String message, EMMessage emMessage, String content) {
        if (userData == null) {
            return;
        }
        // Inside the deletion block the message is not sent. It is marked send_fail = 2 and
        // updated in place, the list is refreshed, and the 72-hour notice is raised through a
        // ChatStateEvent of type 8.
        if (userData.getInDeleteRelationBlock() == 1) {
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(emMessage.getTo());
            emMessage.setAttribute("send_fail", 2);
            conversation.updateMessage(emMessage);
            ChatRefreshEvent refresh = new ChatRefreshEvent();
            refresh.setUserId(userData.getUserInfo().getUserId());
            EventBus.getDefault().post(refresh);
            ChatStateEvent event = new ChatStateEvent(8);
            event.setUserId(userData.getUserInfo().getUserId());
            event.setMessage("解除关系72小时内，无法发起互动");
            EventBus.getDefault().post(event);
            return;
        }

        // fromType is fixed before being passed to sendChatMessage.
        updateChatOrder();
        // Without a push helper the message stays local only.
        if (MyApplication.getInstance().getPushHelper() == null) {
            return;
        }
        MyApplication.getInstance().getPushHelper().sendChatMessage(userData.getUserInfo().getUserId(), message, emMessage, content, fromType);
    }

    /**
     * Both builders set message_type and message_content the same way the server payload does, so
     * the list renders them like server-sent games.
     */
    private void sendDiceMessage(String text) {
        EMMessage emMessage = EMMessage.createTxtSendMessage("掷骰子", userId);
        emMessage.setAttribute("message_type", "interaction_dice");
        emMessage.setAttribute("message_content", text);
        ChatMessageFactory.setDigest(emMessage, "掷骰子");
        sendLocalMessage(emMessage);
    }

    private void sendFingerMessage(String text) {
        EMMessage emMessage = EMMessage.createTxtSendMessage("[猜拳]", userId);
        emMessage.setAttribute("message_type", "finger_guess");
        emMessage.setAttribute("message_content", text);
        ChatMessageFactory.setDigest(emMessage, "[猜拳]");
        sendLocalMessage(emMessage);
    }

    /**
     * send voice
     *
     * @param filePath
     * @param length
     */
    protected void sendVoiceMessage(String filePath, int length) {
        // The upload result reaches this fragment through the presenter-driven flow, so without a
        // presenter the screen closes instead.
        if (presenter == null) {
            activity.finish();
            return;
        }
        EMMessage voiceMessage = EMMessage.createVoiceSendMessage(filePath, length, userId);

        ChatMessageFactory.setDigest(voiceMessage, "语音");
        // Stored before the upload starts because onUploadSuccess gets only the URL, and
        // sendUploadedMessage rebuilds the voice message from these fields.
        voicePath = filePath;
        voiceDuration = length;
        mediaMode = 3;
        onlineFlag = "0";
        // Upload type 1 marks a voice file. The result comes back through onUploadSuccess or
        // onUploadFailed.
        FileUploader.getInstance().upload("pm/voice", filePath, 1, this);
    }

    /**
     * send video
     *
     * @param videoPath
     * @param thumbPath
     * @param videoLength
     */
    protected void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
        // Video and expression messages go straight to the SDK through sendEMMessage, with no
        // diamond or unlock check here.
        EMMessage videoMessage = EMMessage.createVideoSendMessage(videoPath, thumbPath, videoLength, userId);
        sendEMMessage(videoMessage);

    }

    /**
     * send expression
     *
     * @param message
     * @param identityCode
     */
    protected void sendExpression(String message, String identityCode) {
        sendEMMessage(EaseCommonUtils.createExpressionMessage(userId, message, identityCode));
    }


    /**
     * send normal msg
     *
     * @param message
     */
    protected void sendEMMessage(EMMessage message) {
        // Sends through the SDK after the host's onBeforeSend hook. Nothing is sent while userData
        // is null.
        if (userData == null) {
            return;
        }
        if (message == null) {
            return;
        }
        if (chatActionListener != null) {
            chatActionListener.onBeforeSend(message);
        }
        // Chat type 1 keeps the message's own chat type; 2 and 3 are set to group and chat room
        // before sending.
        if (chatType == 2)
            message.setChatType(EMMessage.ChatType.GroupChat);
        else if (chatType == 3)
            message.setChatType(EMMessage.ChatType.ChatRoom);
        message.setMessageStatusCallback(messageCallback);
        if (waitingSendResult) {
            pendingMessage = message;
        }
        // send message
        EMClient.getInstance().chatManager().sendMessage(message);
        // Scrolls to the new message unless a send result is being awaited.
        if (listReady) {
            if (!waitingSendResult) {
                messageList.refreshSelectLast();
            }
        }
    }

    /**
     * Users with sex 2 always pass. Others need a balance of at least 2 diamonds or at least one
     * card from ChatSession.countCards(1); a balance that cannot be parsed counts as 0. Example:
     * "1.5" with no card fails.
     */
    private boolean hasEnoughDiamond() {
        if (MyApplication.getInstance().getUserInfo2().getSex() == 2) {
            return true;
        } else {
            double diamond = 0;
            try {
                diamond = Double.valueOf(MyApplication.getInstance().getUserInfo2().getAssetDiamond());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (diamond >= 2) {
                return true;
            } else {
                int count = ChatSession.countCards(1);
                if (count >= 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks intimacy against the config threshold for type 1 (voice), 2 (image) or 3 (video). Any
     * other type needs 0, which always passes.
     */
    private boolean checkMessageUnlock(int type) {
        if (userData == null || userData.getUserInfo() == null) {
            return false;
        }

        // The VIP override skips the threshold: the current male user's own VIP, or for a female
        // user the peer's VIP.
        if (MyApplication.getInstance().getUserInfo2().getSex() == 1 && MyApplication.getInstance().getUserInfo2().getVip() >= MyApplication.getInstance().getVersionData().getIntimacyConfig().getOverrideMinVip()) {
            return true;
        }
        if (MyApplication.getInstance().getUserInfo2().getSex() == 2 && userData.getUserInfo().getVip() >= MyApplication.getInstance().getVersionData().getIntimacyConfig().getOverrideMinVip()) {
            return true;
        }
        int require = 0;
        switch (type) {
            case 1:
                require = MyApplication.getInstance().getVersionData().getIntimacyConfig().getVoiceMsgUnlockValue();
                break;
            case 2:
                require = MyApplication.getInstance().getVersionData().getIntimacyConfig().getImageMsgUnlockValue();
                break;
            case 3:
                require = MyApplication.getInstance().getVersionData().getIntimacyConfig().getVideoMsgUnlockValue();
                break;
        }
        // Example: intimacy 40 against an image threshold of 50 opens the unlock dialog for type 2
        // and refuses.
        if (intimacyValue < require) {
            new MessageUnlockDialog(activity, type).show();
            return false;
        }
        return true;
    }

    /**
     * On grant, the video call starts with fromType. On denial, a dialog offers the app settings.
     */
    private void checkVideoPermission() {
        ChatSession.requestPermission((FragmentActivity) activity, "视频功能需要手机的相机权限", GameAssets.videoPermissions(), new ChatSession.PermissionCallback() {
            private void openSettings(DialogInterface dialog, int which) {
                ChatSession.openAppSettings(activity);
                dialog.dismiss();
            }

            @Override
            public void onGranted() {
                //通话
                EaseCallKit.getInstance().startVideoCall(userId, null, VideoCallActivity.class, 1, fromType);
            }

            @Override
            public void onDenied() {
                PermissionSettingsDialog.buildSettingsDialog(activity, "去申请权限", "相机权限被你禁止了，无法完成视频功能，是否要去重新设置？",
                        (dialog, which) -> openSettings(dialog, which)
                ).show();
            }
        });
    }

    /**
     * single chooses images (up to six) or one video. Durations are 10 to 60 s when mediaMode is
     * 1, otherwise 0 to 300 s. The result returns as request 96.
     */
    public void openImagePicker(boolean single) {
        ImagePicker.getInstance()
                .setTitle("返回")
                .setShowCamera(false)
                .setShowImage(mediaMode == 0)
                .setEnableEdit(true)
                .setShowImage(single)
                .setShowVideo(!single)
                .setMinDuration(mediaMode == 1 ? 10000L : 0L)
                .setMaxDuration(mediaMode == 1 ? 60000L : 300000L)
                .setMaxCount(single ? 6 : 1)
                .setShowGif(true)
                .setImageLoader(new ImagePickerLoader());
        Intent intent = new Intent(getActivity(), ImagePickerActivity.class);
        startActivityForResult(intent, 96);
    }


    /**
     * Shared gate for voice call and game: profile loaded, canSendMessage, voice verification for
     * sex 2, and no active call (isDataReady).
     */
    private void startCall(boolean isGame) {
        if (userData == null) {
            return;
        }
        if (!canSendMessage()) {
            return;
        }

        if (MyApplication.getInstance().getUserInfo2().getSex() == 2) {
            if (MyApplication.getInstance().getUserInfo2().getIsVoiceOpen() == 0) {
                showToast("请在【我的】页面完成\"声音认证\"");
                return;
            }
        }
        if (MyApplication.getInstance().isDataReady()) {
            showToast("正在通话中");
            return;
        }
        checkAudioPermission(isGame);
    }


    /**
     * The required VIP level comes from the version config, or 5 if it is missing. A male user
     * needs that level and a peer with video enabled; a female user needs video enabled and a peer
     * at that level.
     */
    private void checkVideoCall() {
        if (userData == null) {
            return;
        }
        VersionData channelData = MyApplication.getInstance().getVersionData();
        int requireLevel;
        if (channelData != null) {
            requireLevel = channelData.getVideoChatMinVip();
        } else {
            requireLevel = 5;
        }
        if (MyApplication.getInstance().getUserInfo2().getSex() == 1) {
            if (MyApplication.getInstance().getUserInfo2().getVip() < requireLevel) {
                showToast(requireLevel + "级即可解锁视频功能");
                return;
            }
            if (userData.getUserInfo().getIsVideoOpen() != 1) {
                showToast("对方还未申请通过视频功能");
                return;
            }
        }
        if (MyApplication.getInstance().getUserInfo2().getSex() == 2) {
            if (MyApplication.getInstance().getUserInfo2().getIsVideoOpen() != 1) {
                showToast("请在【我的】页面,申请视频女神入口申请视频功能");
                return;
            }
            if (userData.getUserInfo().getVip() < requireLevel) {
                showToast("对方等级低于3级,暂时无法视频");
                return;
            }
        }
        // The messaging gate and the active-call check run after the video rules, then the price
        // confirmation opens.
        if (!canSendMessage()) {
            return;
        }
        if (MyApplication.getInstance().isDataReady()) {
            showToast("正在通话中");
            return;
        }
        showVideoCallConfirm();
    }

    /**
     * With microphone permission already held the call starts at once; otherwise it starts from
     * onGranted.
     */
    private void checkAudioPermission(boolean game) {
        if (PermissionChecker.hasAudioPermission(activity)) {
            startVoiceCall(game);
        } else {
            ChatSession.requestPermission((FragmentActivity) activity, "连麦功能需要手机的麦克风权限", GameAssets.audioPermissions(), new ChatSession.PermissionCallback() {
                private void openSettings(DialogInterface dialog, int which) {
                    ChatSession.openAppSettings(activity);
                    dialog.dismiss();
                }

                @Override
                public void onGranted() {
                    startVoiceCall(game);
                }

                @Override
                public void onDenied() {
                    PermissionSettingsDialog.buildSettingsDialog(activity, "去申请录音权限", "录音权限被你禁止了，无法连麦，是否要去重新设置？",
                            (dialog, which) -> openSettings(dialog, which)
                    ).show();
                }
            });
        }
    }

    /**
     * true opens the game list (type 6) for the peer; false confirms the voice price and starts a
     * voice call.
     */
    private void startVoiceCall(boolean game) {
        if (getActivity() == null) {
            return;
        }
        if (game) {
            Intent intent = new Intent(getActivity(), GameListActivity.class);
            intent.putExtra("type", 6);
            intent.putExtra("username", userData.getUserInfo().getUserId());
            startActivity(intent);
        } else {
            // Same price rule as video: a male user sees the peer's voicePrice; a female user sees
            // "24".
            CallConfirmDialog dialog = CallConfirmDialog.newInstance(MyApplication.getInstance().getUserInfo2().getSex() == 1 ? userData.getUserInfo().getVoicePrice() : "24");
            dialog.setListener(new CallConfirmDialog.Listener() {
                @Override
                public void onConfirm() {
                    if (!EMClient.getInstance().isConnected())
                        Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
                    else {
                        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
                        if (userInfo.getSex() == 1 && userInfo.getVip() == 0) {
                            new RechargeTipDialog(getActivity(), () -> showRechargeDialog()).show();
                            return;
                        }
                        EMLog.i("EaseChatFragment", "Intent to the ding-msg send activity.");
                        // A male user needs at least the voice price in diamonds. A female user
                        // cannot call a male peer without VIP.
                        if (userInfo.getSex() == 1) {
                            double diamond = Double.parseDouble(userInfo.getAssetDiamond());
                            String voicePrice = userData.getUserInfo().getVoicePrice();
                            if (diamond < Double.parseDouble(voicePrice)) {
                                HoldPartyBalanceNotEnoughDialogFragment holdPartyBalanceNotEnoughDialogFragment = HoldPartyBalanceNotEnoughDialogFragment.newInstance(voicePrice,
                                        "为防止因余额不足至突然断线，钱包中预留至少" + ChatSession.formatPrice(voicePrice) + "钻后发连麦");
                                holdPartyBalanceNotEnoughDialogFragment.show(getChildFragmentManager(), "HoldPartyBalanceNotEnoughDialogFragment");
                                holdPartyBalanceNotEnoughDialogFragment.setListener(new HoldPartyBalanceNotEnoughDialogFragment.ChatListener() {

                                    @Override
                                    public void onRecharge() {
                                        showRechargeDialog();
                                    }
                                });
                                return;
                            }
                        } else if (userData != null && userData.getUserInfo() != null && userData.getUserInfo().getSex() == 1 && userData.getUserInfo().getVip() == 0) {
                            showToast("非VIP男用户无法接受连麦");
                            return;
                        }
                        updateChatOrder();
                        // The caller's own isAvi switch must be on before the call starts.
                        if (userInfo.getIsAvi() == 0) {
                            showToast("请在设置页开启私聊连麦开关");
                            return;
                        }
                        // startSingleCall receives the fromType fixed just above.
                        EaseCallKit.getInstance().startSingleCall(EaseCallType.SINGLE_VOICE_CALL, userId, null, VoiceCallActivity.class, 1, fromType);
                    }
                }

                private void showRechargeDialog() {
                    new RechargeDialogFragment().show(getChildFragmentManager(), "RechargeDialogFragment");
                }
            });
            dialog.show(getChildFragmentManager(), "VoiceCallConfirmDialog");
        }
    }
}
