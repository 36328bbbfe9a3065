/*
 * Runs the chat screen for one conversation over the Hyphenate SDK. It takes the chat target from
 * the fragment arguments and waits until the presenter delivers the peer's profile; only then are
 * the conversation and message list built. Outgoing text, voice, image, video and game moves each
 * pass gates first: checkCanChat, the diamond balance and runtime permissions. Media is uploaded
 * through FileUploader, whose callbacks return here; once a URL exists, a local message is created
 * and pushed to the server via sendMessageToServer. Incoming SDK messages, command messages and
 * bus events become uiHandler codes or list refreshes, all touching shared state such as
 * pubUserInfo, chatOrderId, chatFrom, peerQuit, mediaType and onlineFlag.
 */
package com.norviza.clubprogram.view.club.fragment;

import a9.InviteGiftDialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroupReadAck;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easecallkit.EaseCallKit;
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
import com.norviza.clubprogram.easemob.domain.EaseUser;
import com.norviza.clubprogram.easemob.widget.EaseChatInputMenu;
import com.norviza.clubprogram.easemob.widget.EaseChatMessageList;
import com.norviza.clubprogram.easemob.widget.EaseVoiceRecorderView;
import com.norviza.clubprogram.entiy.MessageBean;
import com.norviza.clubprogram.entiy.PubUserInfoBean;
import com.norviza.clubprogram.entiy.SystemBarData;
import com.norviza.clubprogram.entiy.VersionData;
import com.norviza.clubprogram.entiy.club.GiftSendData;
import com.norviza.clubprogram.entiy.club.GiftTemplateData;
import com.norviza.clubprogram.entiy.club.MemberData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.view.club.activity.MultiMediaPreviewActivity;
import com.norviza.clubprogram.view.club.activity.ReportActivity;
import com.norviza.clubprogram.view.club.activity.VoiceCallActivity;
import com.norviza.clubprogram.view.club.dialog.CallConfirmDialog;
import com.norviza.clubprogram.view.club.dialog.CameraDialogFragment;
import com.norviza.clubprogram.view.club.dialog.ChatNoDiamondDialog;
import com.norviza.clubprogram.view.club.dialog.PubChatDialogFragment;
import com.norviza.clubprogram.view.fun.dialog.HoldPartyBalanceNotEnoughDialogFragment;
import com.norviza.clubprogram.view.main.activity.VideoActivity;
import com.norviza.clubprogram.view.main.activity.WebviewActivity;
import com.norviza.clubprogram.view.microphone.GiftDialogFragment;
import com.norviza.clubprogram.view.my.activity.UserHomepageActivity;
import com.norviza.clubprogram.view.my.dialog.EditTextInfoDialogFragment;
import com.norviza.clubprogram.widget.RechargeDialogFragment;

import com.lcw.library.imagepicker.ImagePicker;

import h8.FileUploader;
import h8.GameAssets;
import h8.StringUtils;
import h8.ChatSession;
import h8.PermissionSettingsDialog;
import h8.ImagePickerLoader;
import h8.AvatarLoader;
import h8.NetworkUtils;
import h8.PermissionChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import app.chat.ChatManager;
import app.chat.ImManager;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import r7.ChatMessageFactory;

import tiantian.liao.app.R;

import u7.BalanceEvent;
import u7.ChatRefreshEvent;
import u7.ChatStateEvent;
import u7.CrashEvent;
import u7.AnimationEvent;
import u7.RelationCheckEvent;
import u7.TalkCountEvent;
import u7.BlockEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import y8.ProgressDialog;

import z7.PubChatView;
import z7.PubChatPresenter;

import z8.ConfirmDialog;
import z8.RechargeTipDialog;
import z8.ChatTipDialog;

/**
 * Acts at once as the presenter's view, the SDK message listener, the chat menu's callback and the
 * upload callback, so its methods are entered from the UI thread, SDK threads and uploader threads
 * alike.
 */
public class PubChatFragment extends EaseFragment<PubChatPresenter> implements PubChatView, EMMessageListener, PubChatDialogFragment.Callback, FileUploader.UploadCallback {


    /**
     * Read from the arguments with default 1. Value 1 is the single chat that gets the pub rules
     * in checkCanChat; sendEMMessage maps 2 to GroupChat and 3 to ChatRoom; onUserInfoLoaded skips
     * building the conversation and list when it is 3.
     */
    protected int chatType;
    /**
     * Conversation id used with the SDK as is. Before presenter or ImManager calls it is passed
     * through replace("co.user.", ""), so it may carry that prefix.
     */
    protected String userId;
    protected Bundle arguments;
    @BindView(R.id.svgaImageView)
    SVGAImageView svgaImageView;
    @BindView(R.id.layout_chat_gift_animation)
    RelativeLayout layoutChatGiftAnimation;
    @BindView(R.id.giftNumAnimation)
    SVGAImageView giftNumAnimation;
    @BindView(R.id.img_invite_open_status)
    ImageView imgOpenStatus;
    @BindView(R.id.tv_chat_count)
    TextView tvChatCount;
    @BindView(R.id.layout_warn)
    ImageView layoutWarn;
    private Unbinder unbinder;
    @BindView(R.id.iv_chat_gift)
    ImageView ivChatGift;
    private TextView tvTitle;
    private LinearLayout layoutBack;
    private LinearLayout layoutRightMenu;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected EMConversation conversation;
    protected InputMethodManager inputMethodManager;
    protected ClipboardManager clipboardManager;
    protected EaseVoiceRecorderView voiceRecorderView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ListView listView;
    private ProgressDialog progressDialog;

    /**
     * 是否正在加载更多历史消息
     */
    protected boolean loadingHistory;
    /**
     * 当前选中的消息
     */
    protected EMMessage selectedMessage;

    /**
     * Becomes true only at the end of initMessageList. Every listener refresh checks it, because
     * SDK and send callbacks can arrive before the list has been initialised with the peer's
     * profile.
     */
    private boolean listReady;

    /**
     * Runs only the delayed history load; onPause clears it, so a pull-to-refresh still pending
     * when the screen leaves is dropped.
     */
    protected Handler mainHandler = new Handler();

    /**
     * Upload progress updates closer together than this are discarded in onUploadProgress, which
     * limits how often the dialog text is posted to the UI thread.
     */
    private final long MIN_PROGRESS_INTERVAL_MS = 200; // 最短刷新间隔：200ms

    /**
     * Time of the last accepted progress update; starts at 0 so the first update always passes the
     * interval test.
     */
    private long lastProgressTime = 0L;

    /**
     * Null until onUserInfoLoaded runs. Most send paths, menus and dialogs return early while it
     * is null, and checkCanChat asks the presenter for a status update instead.
     */
    protected PubUserInfoBean pubUserInfo;

    /**
     * 订单ID
     */
    private long chatOrderId = 0l;

    /**
     * 对方是否退出了小酒馆
     */
    private boolean peerQuit = false;


    /**
     * Cleared when a history page comes back empty or shorter than pageSize; no shown path sets it
     * back to true.
     */
    protected boolean hasMoreHistory = true;

    /**
     * Page size used both when initConversation tops up the in-memory list and for every later
     * history page.
     */
    protected int pageSize = 20;

    /**
     * Created in initViews on the main thread. SDK listener threads post numbered codes to it, so
     * all view changes they cause run on the UI thread.
     */
    private Handler uiHandler = null;

    /**
     * Selects the branch in sendMediaMessage. Gallery and camera paths set 0 (image or video,
     * picked by the upload type) and sendVoiceMessage sets 3; openImagePicker also tests for 1.
     */
    private int mediaType = 0;

    /**
     * Copied into the created media message and the server JSON "online" field. Gallery picks and
     * voice use "0"; media returning from the preview screen (request 1004) uses "1".
     */
    private String onlineFlag = "0";

    /**
     * Kept between sendVoiceMessage and the upload's completion, because the completion callback
     * only returns the URL and not the local file or its length.
     */
    private String voicePath = null;

    /**
     * Duration handed over by the recorder, used both for the local voice message and the
     * "?duration=" suffix of the server content.
     */
    private int voiceDuration = 0;

    /**
     * Set right before the camera intent is launched and read back in onActivityResult for request
     * 100, since an image capture with EXTRA_OUTPUT writes to this URI.
     */
    private Uri cameraOutputUri = null;

    /**
     * Starts from the "from" argument. updateChatOrder replaces 0 with 1 or 2 before any send or
     * call, so after the first send it is never 0.
     */
    private int chatFrom = 0;

    /**
     * Volatile because uploader callbacks may run on other threads. Once it is true, every upload
     * result posted to the UI thread returns without touching the views.
     */
    private volatile boolean isChatFinished = false;

    /**
     * Single status callback shared by every message this screen sends. In resend mode it skips
     * the list refresh and, on either success or error, removes pendingMessage from its
     * conversation and leaves resend mode.
     */
    protected EMCallBack sendCallback = new EMCallBack() {
        @Override
        public void onError(int code, String error) {
            // While a resend is pending the list is not refreshed here; removing the stale copy
            // below comes first.
            if (listReady && !resendPending) {
                messageList.refresh();
            }
            // 若本次为重发，回调后移除旧消息并重置标记
            if (resendPending && pendingMessage != null) {
                EMConversation conv = EMClient.getInstance().chatManager().getConversation(pendingMessage.getTo());
                conv.removeMessage(pendingMessage.getMsgId());
                resendPending = false;
                pendingMessage = null;
            }
        }

        @Override
        public void onProgress(int progress, String status) {
            // Progress only refreshes the list; resend state is left for onSuccess or onError to
            // settle.
            if (listReady) {
                messageList.refresh();
            }
        }

        @Override
        public void onSuccess() {
            // Same rule as onError: a normal send refreshes the list, while a resend first drops
            // pendingMessage from the conversation so the list does not show both copies.
            if (listReady && !resendPending) {
                messageList.refresh();
            }
            if (resendPending && pendingMessage != null) {
                EMConversation conv = EMClient.getInstance().chatManager().getConversation(pendingMessage.getTo());
                conv.removeMessage(pendingMessage.getMsgId());
                resendPending = false;
                pendingMessage = null;
            }
        }
    };

    /************** 重发模式标记与待删除的旧消息 **************/
    private boolean resendPending = false; // 标记当前是否属于“重发模式”
    private EMMessage pendingMessage = null; // 待删除的旧消息

    /**
     * The arguments are read before calling super, so anything the base class runs from there
     * already sees chatType, userId and chatFrom. The fragment must be created with arguments, or
     * getInt fails on null.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        arguments = getArguments();
        // Defaults to the single chat type when the caller gave none.
        chatType = arguments.getInt("chatType", 1);
        userId = arguments.getString("userId");
        chatFrom = arguments.getInt("from", 0);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Shows the call price first, then on confirm runs the checks in order: SDK connected, VIP for
     * sex 1, and for sex 1 a balance of at least the peer's voice price. For example, a balance of
     * "10" against a price of "12" stops at the balance dialog and no call starts.
     */
    private void startVoiceCall() {
        if (getActivity() == null) return;
        //显示通话费用
        CallConfirmDialog callConfirmDialog = CallConfirmDialog.newInstance(MyApplication.getInstance().getUserInfo2().getSex() == 1 ? pubUserInfo.getTargetVoicePrice() : "24");
        callConfirmDialog.setListener(new CallConfirmDialog.Listener() {
            private void showRecharge() {
                new RechargeDialogFragment().show(getChildFragmentManager(), "RechargeDialogFragment");
            }

            @Override
            public void onConfirm() {
                if (!EMClient.getInstance().isConnected()) {
                    Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
                } else {
                    UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
                    //判断是否vip
                    if (userInfo.getSex() == 1) {
                        if (userInfo.getVip() == 0) {
                            new RechargeTipDialog(getActivity(), this::showRecharge).show();
                            return;
                        }
                    }
                    EMLog.i("EaseChatFragment", "Intent to the ding-msg send activity.");
                    //判断余额
                    if (userInfo.getSex() == 1) {
                        // There is no try here, so a balance or price that is not a number throws,
                        // unlike hasEnoughDiamond, which falls back to 0.
                        double balance = Double.parseDouble(userInfo.getAssetDiamond());
                        String targetVoicePrice = pubUserInfo.getTargetVoicePrice();
                        double costMin = Double.parseDouble(targetVoicePrice);
                        if (balance < costMin) {
                            // The message tells the user to keep at least the call price in the
                            // wallet, formatted by ChatSession.formatDiamond.
                            HoldPartyBalanceNotEnoughDialogFragment fragment = HoldPartyBalanceNotEnoughDialogFragment.newInstance(targetVoicePrice, "为防止因余额不足至突然断线，钱包中预留至少" + ChatSession.formatPrice(targetVoicePrice) + "钻后发连麦");
                            fragment.show(getChildFragmentManager(), "HoldPartyBalanceNotEnoughDialogFragment");
                            fragment.setListener(new HoldPartyBalanceNotEnoughDialogFragment.ChatListener() {
                                @Override
                                public void onRecharge() {
                                    new RechargeDialogFragment().show(getChildFragmentManager(), "RechargeDialogFragment");
                                }
                            });
                            return;
                        }
                    }
                    //连麦
                    updateChatOrder();
                    // Both sides are addressed with the "co.user." prefix in front of the profile
                    // ids, and the current chatOrderId travels with the call.
                    EaseCallKit.getInstance().startPubSingleCall("co.user." + pubUserInfo.getTargetUserRealId(), "co.user." + pubUserInfo.getTargetUserId(), VoiceCallActivity.class, chatOrderId);
                }
            }
        });
        callConfirmDialog.show(getChildFragmentManager(), "VoiceCallConfirmDialog");
    }

    /**
     * Prepares the output target for the system camera and starts it with request 100 for a photo
     * or 101 for a video. On API 29 and above the target is a new MediaStore image row (also for
     * video); on 24 to 28 it is a FileProvider URI for a timestamp-named file under DCIM/honey in
     * app storage; below 24 it is a plain file URI.
     */
    private void launchCaptureIntent(boolean image) {
        Intent intent = new Intent();
        String path = ContextCompat.getExternalFilesDirs(MyApplication.getInstance().getApplicationContext(), Environment.DIRECTORY_DCIM)[0].getPath() + File.separator + "honey";
        File folder = new File(path);
        // The folder is created if missing, so the FileProvider and file URIs point into a
        // directory that exists.
        if (!folder.exists()) {                                    //文件夹不存在，则创建它
            folder.mkdirs();
        }
        // The file has no extension; its name is only the current millisecond count.
        String outputPath = path + File.separator + System.currentTimeMillis();
        File file = new File(outputPath);
        if (Build.VERSION.SDK_INT >= 29) {
            //在android10中，返回的是content开头的路径,在这里处理
            cameraOutputUri = insertImageToMediaStore(String.valueOf(System.currentTimeMillis()), "honey");
        } else if (Build.VERSION.SDK_INT >= 24) {
            cameraOutputUri = FileProvider.getUriForFile(getActivity(), "tiantian.liao.app.FileProvider", file);
        } else {
            cameraOutputUri = Uri.fromFile(file);
        }
        if (image) {
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
            startActivityForResult(intent, 100);
        } else {
            intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // 高质量
            // The video is limited to 45 seconds and 75 MB (75 × 1024 × 1024 = 78,643,200 bytes);
            // the result is read from the returned intent's data, not from cameraOutputUri.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 45); // 最大时长 45 秒
            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 75L * 1024 * 1024); // 最大文件大小 75MB
            startActivityForResult(intent, 101);
        }
    }

    /**
     * Sex 2 always passes. Otherwise the cached balance is parsed, and a value that is not a
     * number counts as 0. It fails only when the balance is below 2 and the daily quota is below
     * 1: "1.5" with quota 0 fails, while "1.5" with quota 3 passes.
     */
    private boolean hasEnoughDiamond() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        if (userInfo.getSex() == 2) {
            return true;
        }
        double balance = 0;
        try {
            balance = Double.valueOf(MyApplication.getInstance().getUserInfo2().getAssetDiamond());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (balance < 2 && ChatSession.countCards(1) < 1) {
            return false;
        }
        return true;
    }


    /**
     * Starts the call at once if the microphone is granted; otherwise it asks, starts the call on
     * grant, and on denial offers a dialog that opens the app settings.
     */
    private void requestMicAndCall() {

        if (PermissionChecker.hasAudioPermission(activity)) {
            startVoiceCall();
        } else {
            ChatSession.requestPermission((FragmentActivity) activity, "连麦功能需要手机的麦克风权限", GameAssets.audioPermissions(), new ChatSession.PermissionCallback() {
                @Override
                public void onGranted() {
                    startVoiceCall();
                }

                @Override
                public void onDenied() {
                    PermissionSettingsDialog.buildSettingsDialog(activity, "去申请录音权限", "录音权限被你禁止了，无法连麦，是否要去重新设置？",
                            (di, which) -> this.onGoSettings(di, which)).show();
                }

                private void onGoSettings(DialogInterface di, int which) {
                    ChatSession.openAppSettings(activity);
                    di.dismiss();
                }
            });
        }
    }

    /**
     * For sex 1 with chatFrom still 0, it looks at the second-to-last message in memory: if its
     * "chat_order" flag is true chatFrom becomes 1, otherwise 2. With messages [a, b, c] it checks
     * b. With fewer than two messages, or any other sex, the fallback below sets 2.
     */
    private void updateChatOrder() {
        //聊天入口(来自缘分列表or消息列表)
        if (MyApplication.getInstance().getUserInfo2().getSex() == 1 && chatFrom == 0) {
            if (conversation != null) {
                List<EMMessage> allMessages = conversation.getAllMessages();
                if (allMessages.size() >= 2) {
                    if (allMessages.get(allMessages.size() - 2).getBooleanAttribute("chat_order", false)) {
                        chatFrom = 1;
                    } else {
                        chatFrom = 2;
                    }
                }
            }
        }
        if (chatFrom == 0) {
            chatFrom = 2;
        }
    }

    // 插入图片并返回Uri
    private Uri insertImageToMediaStore(String displayName, String directory) {
        ContentValues values = new ContentValues();
        ContentResolver contentResolver = getActivity().getContentResolver();
        // 设置文件名
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        // 设置MIME类型
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // 设置保存路径
        if (directory != null && !directory.equals("")) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + directory);
        } else {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * The SDK conversation is deleted only for a single chat whose profile has loaded, or for a
     * group chat. The activity finishes in every case, even when the delete throws.
     */
    private void deleteConversationAndFinish() {
        try {
            if ((chatType == 1 && pubUserInfo != null) || chatType == 2) {
                EMClient.getInstance().chatManager().deleteConversation(userId, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.finish();
    }

    /**
     * Skipped while the activity is finishing, so a dismiss is never attempted on a window that is
     * going away.
     */
    private void dismissProgressDialog() {
        if (!activity.isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Returns a File for a file URI directly. For a content URI it copies the stream into the
     * external cache directory under the provider's display name. It returns null for a null URI,
     * an unknown scheme, an empty cursor, a missing cache directory or an IOException during the
     * copy.
     */
    public static File getFileFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        File file = null;
        String scheme = uri.getScheme();
        if (scheme != null) {
            if (scheme.equals(ContentResolver.SCHEME_FILE)) { //获取file的URI的真实路径
                String path = uri.getPath();
                if (path != null) {
                    file = new File(path);
                }
            } else if (scheme.equals(ContentResolver.SCHEME_CONTENT)) { //获取content的真实路径
                ContentResolver contentResolver = context.getContentResolver();
                Cursor cursor = contentResolver.query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    @SuppressLint("Range") String fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    // Both streams are closed on every path, a failed copy included.
                    try (InputStream is = contentResolver.openInputStream(uri)) {
                        if (context.getExternalCacheDir() != null) {
                            File cacheFile = new File(context.getExternalCacheDir(), fileName);
                            try (FileOutputStream fos = new FileOutputStream(cacheFile)) {
                                if (is != null) {
                                    int maxChunkSize = 1024 * 1024;
                                    // available() 可能返回 0，此时使用默认缓冲区大小
                                    int bufSize = Math.min(is.available(), maxChunkSize);
                                    byte[] buf = new byte[bufSize > 0 ? bufSize : 8192];
                                    int len;
                                    while ((len = is.read(buf)) != -1) {
                                        fos.write(buf, 0, len);
                                    }
                                    // The file is assigned only after the whole stream has been
                                    // copied; an exception in the loop leaves the result null.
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
     * Builds the local message and the server JSON once an upload has produced a URL. With
     * mediaType 0, type 3 becomes a video and any other type an image; with mediaType 3 it becomes
     * a voice message from the stored path and duration. uiHandler code 3 dismisses the progress
     * indicator.
     */
    private void sendMediaMessage(String url, int width, int height, int duration, int type) {
        if (mediaType == 0) {
            if (type == 3) {
                //发送视频消息
                String attrStr = "video" + "?width=" + width + "&height=" + height + "&duration=" + duration / 1000;
                EMMessage message = ChatMessageFactory.createMediaMessage(chatType, userId, attrStr, url, onlineFlag);
                messageList.refreshSelectLast();
                uiHandler.sendEmptyMessage(3);
                JSONObject jsonObject = new JSONObject();
                String msgStr = null;
                try {
                    jsonObject.put("message_type", attrStr);
                    jsonObject.put("message_content", url);
                    jsonObject.put("online", onlineFlag);
                    jsonObject.put("message_id", message.getMsgId());
                    ChatMessageFactory.putDigest(jsonObject, "视频");
                    msgStr = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendMessageToServer(url, message, msgStr);
            } else {
                //发送图片消息
                String attrStr = "image" + "?width=" + width + "&height=" + height;
                EMMessage message = ChatMessageFactory.createMediaMessage(chatType, userId, attrStr, url, onlineFlag);
                messageList.refreshSelectLast();
                uiHandler.sendEmptyMessage(3);
                JSONObject jsonObject = new JSONObject();
                String msgStr = null;
                try {
                    jsonObject.put("message_type", attrStr);
                    jsonObject.put("message_content", url);
                    jsonObject.put("online", onlineFlag);
                    jsonObject.put("message_id", message.getMsgId());
                    ChatMessageFactory.putDigest(jsonObject, "图片");
                    msgStr = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendMessageToServer(url, message, msgStr);
            }
        } else if (mediaType == 3) {
            //发送语音消息
            String attrStr = url + "?duration=" + voiceDuration;
            if (pubUserInfo == null) return;
            EMMessage message = ChatMessageFactory.createVoiceMessage(voicePath, voiceDuration, userId);
            messageList.refreshSelectLast();
            ChatMessageFactory.setDigest(message, "语音");
            JSONObject jsonObject = new JSONObject();
            String msgStr = null;
            try {
                jsonObject.put("message_type", "msg_voice");
                jsonObject.put("message_content", attrStr);
                jsonObject.put("message_id", message.getMsgId());
                ChatMessageFactory.putDigest(jsonObject, "[语音]");
                msgStr = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // For voice the server call gets the label "语音" in the position where media sends pass
            // the URL; the URL itself is inside msgStr.
            sendMessageToServer("语音", message, msgStr);
        }
    }

    /**
     * Schedules code 4 on uiHandler at the server-given expiry time in epoch milliseconds,
     * replacing any earlier one. An expiry already past gives a negative delay, which Handler
     * treats as immediate. A value that is not a number throws, which the caller catches.
     */
    private void scheduleTopTextExpiry(String expireStr, String content, EaseUser user) {
        Date date = new Date();
        long local = date.getTime();
        long remain = Long.parseLong(expireStr) - local;
        uiHandler.removeMessages(4);
        uiHandler.sendEmptyMessageDelayed(4, remain);
    }

    /**
     * The gates run in this order: service accounts always pass; for single chat, the bulk-send id
     * passes, a missing profile triggers a status request and fails, same sex shows a toast and
     * deletes and closes the chat, invite status 3 and peerQuit fail with a toast. Other chat
     * types pass.
     */
    private boolean checkCanChat() {
        if (ChatSession.isSystemUser(userId.replace("co.user.", ""))) {
            return true;
        }
        if (chatType == 1) {
            if ("groupsending".equals(userId)) {
                //群发消息
                return true;
            }
            if (pubUserInfo == null) {
                // Nothing is sent while the profile is missing; the presenter is asked to refresh
                // instead, and the user must try again once it arrives.
                presenter.updateChatStatus(userId.replace("co.user.", ""), chatOrderId);
                return false;
            }
            int sex = MyApplication.getInstance().getUserInfo2().getSex();
            if (sex == pubUserInfo.getTargetSex()) {
                showToast("同性之间无法发送消息");
                deleteConversationAndFinish();
                return false;
            }
            if (pubUserInfo.getOpenInviteStatus() == 3) {
                showToast("请通过个人主页与对方联系吧，小酒馆消息记录将于72小时后清空");
                return false;
            }
            if (peerQuit) {
                showToast("对方已退出小酒馆，无法发起互动");
                return false;
            }
        }
        return true;
    }

    private void openNotificationUrl(SystemBarData data, View view) {
        WebviewActivity.start(getActivity(), data.getPmSystemNotificationUrl());
    }

    /**
     * The 600 ms delay lets the refresh spinner show before the history load runs; onPause drops
     * it if the screen leaves first.
     */
    private void refreshHistoryDelayed() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreHistory();
            }
        }, 600);
    }

    private void onBackButtonClick(View view) {
        onBackPressed();
    }

    /**
     * The menu gets a flag that is false only when the talk count is exactly 0; this fragment is
     * its callback for report, remark, delete and block.
     */
    private void showChatMenu(View view) {
        if (pubUserInfo == null) return;
        if (getActivity() == null) return;
        PubChatDialogFragment dialogFragment = PubChatDialogFragment.newInstance(pubUserInfo.getTalkCount() == 0 ? false : true);
        dialogFragment.setCallback(this);
        dialogFragment.showDialog(getChildFragmentManager());
    }

    /**
     * 更新备注
     */
    private void updateRemark(String remark) {
        if (TextUtils.isEmpty(remark)) {
            remark = "null";
        }
        presenter.updateRemark(pubUserInfo.getTargetUserId(), remark);
    }

    private void showRechargeDialog() {
        new RechargeDialogFragment().show(getChildFragmentManager(), "RechargeDialogFragment");
    }

    /**
     * Loads only when the list's first row is visible, no load is running and more history is
     * expected. It fetches pageSize messages older than the first one in memory, or from the start
     * when memory is empty. With pageSize 20, a page of 12 loads and marks the end, and an empty
     * page marks it too. Otherwise it shows the no-more toast, and the spinner is always stopped.
     */
    private void loadMoreHistory() {
        if (listView.getFirstVisiblePosition() == 0 && !loadingHistory && hasMoreHistory) {
            // 加载更多消息
            List<EMMessage> messages;
            try {
                if (conversation.getAllMessages().size() == 0) {
                    messages = conversation.loadMoreMsgFromDB("", pageSize);
                } else {
                    messages = conversation.loadMoreMsgFromDB(conversation.getAllMessages().get(0).getMsgId(), pageSize);
                }
            } catch (Exception e1) {
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            if (messages.size() > 0) {
                // Seeks to the last of the newly loaded rows, which keeps the message that was on
                // top in view instead of jumping to the start.
                messageList.scrollToPosition(messages.size() - 1);
                if (messages.size() != pageSize) {
                    hasMoreHistory = false;
                }
            } else {
                hasMoreHistory = false;
            }
            loadingHistory = false;
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_more_messages), Toast.LENGTH_SHORT).show();
        }
        swipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Gates for a voice call in order: profile loaded, checkCanChat, voice verification for sex 2,
     * no call already running (isDataReady), and at least one message exchanged. Only then are the
     * microphone and the call requested.
     */
    private void startCallIfAllowed() {
        if (pubUserInfo == null) return;
        if (!checkCanChat()) return;
        if (MyApplication.getInstance().getUserInfo2().getSex() == 2 && MyApplication.getInstance().getUserInfo2().getIsVoiceOpen() == 0) {
            showToast("请在【我的】页面完成\"声音认证\"");
            return;
        }
        if (MyApplication.getInstance().isDataReady()) {
            showToast("正在通话中");
            return;
        }
        if (pubUserInfo.getTalkCount() <= 0) {
            showToast("先打个招呼再连麦吧");
            return;
        }
        requestMicAndCall();
    }

    /**
     * Resolves chatFrom first, then hands the message to the push helper with the peer id and
     * current chatOrderId. It returns silently when the helper or the profile is missing, so the
     * local message already shown is not pushed.
     */
    private void sendMessageToServer(String url, EMMessage message, String msgStr) {
        updateChatOrder();
        if (MyApplication.getInstance().getPushHelper() != null) {
            if (pubUserInfo == null) return;
            MyApplication.getInstance().getPushHelper().sendPaidMessage(pubUserInfo.getTargetUserId(), url, message, msgStr, chatOrderId);
        }
    }

    /**
     * The visible text is fixed and the dice result is JSON in message_content; the message is
     * stored locally through sendLocalMessage, not sent through the SDK.
     */
    private void sendDiceMessage(String gameData) {
        // 文本显示为"掷骰子"，游戏数据置于属性中
        EMMessage message = EMMessage.createTxtSendMessage("掷骰子", userId);
        message.setAttribute("message_type", "interaction_dice");
        message.setAttribute("message_content", gameData);
        ChatMessageFactory.setDigest(message, "掷骰子");
        sendLocalMessage(message);
    }

    /**
     * Same pattern as sendDiceMessage, with the finger-guess type and its JSON result.
     */
    private void sendFingerGuessMessage(String gameData) {
        // 文本显示为"[猜拳]"，游戏数据置于属性中
        EMMessage message = EMMessage.createTxtSendMessage("[猜拳]", userId);
        message.setAttribute("message_type", "finger_guess");
        message.setAttribute("message_content", gameData);
        ChatMessageFactory.setDigest(message, "[猜拳]");
        sendLocalMessage(message);
    }

    /**
     * Any remark containing "null" is shown as empty. Confirming passes the new text to
     * updateRemark, whose reply reaches onRemarkChanged.
     */
    private void showEditRemarkDialog(String defaultRemark, String title, int maxLength, String hint) {
        EditTextInfoDialogFragment editTextInfoDialogFragment = new EditTextInfoDialogFragment(defaultRemark.contains("null") ? "" : defaultRemark, title);
        editTextInfoDialogFragment.setMaxLength(maxLength);
        editTextInfoDialogFragment.setHint(hint);
        editTextInfoDialogFragment.showDialog(getChildFragmentManager());
        editTextInfoDialogFragment.setConfirmListener(s -> updateRemark(s));
    }


    /**
     * Needs pubUserInfo for the avatar. Its recharge action opens the same recharge dialog as
     * showRechargeDialog; showTip adds a toast first.
     */
    private void showNoDiamondDialog(boolean showTip) {
        if (showTip) {
            showToast("钻石余额不足，请充值");
        }
        ChatNoDiamondDialog dialog = ChatNoDiamondDialog.newInstance(pubUserInfo.getTargetUserAvatar());
        dialog.setRechargeListener(this::showRechargeDialog);
        dialog.show(getChildFragmentManager(), "ChatNoDiamondDialog");
    }

    @Override
    protected PubChatPresenter createPresenter() {
        return new PubChatPresenter();
    }

    @Override
    public void onReportClicked() {
        if (pubUserInfo != null) {
            // The peer id is passed both as the target id and again in the later string slot.
            ReportActivity.start(activity, String.valueOf(pubUserInfo.getTargetUserId()), pubUserInfo.getTargetSex(), pubUserInfo.getTargetUserAvatar(), pubUserInfo.getTargetUserNickname(), String.valueOf(pubUserInfo.getTargetUserId()), 2);
        }
    }

    @Override
    public void onCopyText(String text) {

    }

    /**
     * Deletes the SDK conversation and the ImManager copy, clears ImManager records for the
     * prefix-free id, then finishes. A failed delete is only logged, and the clear and finish
     * still run.
     */
    @Override
    public void onDeleteConversation() {
        try {
            EMClient.getInstance().chatManager().deleteConversation(userId, true);
            ImManager.getInstance().deleteConversation(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImManager.getInstance().removeConversationRecord(userId.replace("co.user.", ""));
        activity.finish();
    }

    @Override
    public boolean isCancelled() {
        return isChatFinished;
    }

    @Override
    public void onUploadFinished(boolean closed) {
        isChatFinished = closed;
    }

    @Override
    public void onRemarkClicked() {
        // Remark editing allows 8 characters; it needs pubUserInfo, which the menu only opens
        // with.
        showEditRemarkDialog(pubUserInfo.getTargetUserRemark(), "备注名", 8, "请输入");
    }

    /**
     * Keeps a single progress dialog: later calls only change its text and show it again. The
     * cancel logic is bound to the type of the call that created it: for 1 and 2 it returns false
     * without asking; for other types, such as video 3, it asks first, and confirming sets
     * isChatFinished and closes the activity.
     */
    private void showUploadProgress(int type, String text) {
        if (activity.isFinishing()) return;
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.setMessage(text);
                progressDialog.show();
            } else {
                progressDialog.setMessage(text);
            }
        } else {
            progressDialog = ProgressDialog.create(activity, text, false, new ProgressDialog.BackListener() {
                @Override
                public boolean onBack() {
                    // 图片与语音(2/1)以外的上传，退出前需确认
                    if (type != 2 && type != 1) {
                        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), new ConfirmDialog.Listener() {
                            @Override
                            public void onConfirm() {
                                progressDialog.dismiss();
                                // Setting the flag makes the pending upload results and progress
                                // posted later return early instead of touching views of a closing
                                // screen.
                                PubChatFragment.this.isChatFinished = true;
                                PubChatFragment.this.getActivity().finish();
                            }

                            @Override
                            public void cancel() {

                            }
                        }, "视频发送中，退出会导致视频发送失败");
                        confirmDialog.setConfirmText("退出");
                        confirmDialog.show();
                        return true;
                    }
                    return false;
                }
            });
            progressDialog.show();
        }
    }

    @Override
    public void onProgress(int type, long current, long total) {
        // An update is accepted only when current is within total, total is non-zero and at least
        // 200 ms have passed since the last accepted one. The percentage is integer math: 512 of
        // 2048 bytes shows "上传中25%".
        if (current <= total && total != 0 && (System.currentTimeMillis() - lastProgressTime >= MIN_PROGRESS_INTERVAL_MS)) {
            lastProgressTime = System.currentTimeMillis();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isChatFinished) return;
                    //进度转换为百分比
                    showUploadProgress(type, "上传中" + (current * 100 / total) + "%");
                }
            });
        }
    }

    @Override
    public void onUploadFailed(int type, String errorMsg, boolean keepPlaceholder, int mediaDuration, String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isChatFinished) return;
                if (keepPlaceholder) {
                    EMMessage message = null;
                    if (type == 2) {
                        //发送图片消息
                        String attrStr = "image" + "?width=100&height=100";
                        message = ChatMessageFactory.createMediaMessage(chatType, userId, attrStr, url, onlineFlag);
                    } else {
                        // The duration is in milliseconds and is cut to whole seconds: 9,999 gives
                        // 9.
                        String attrStr = "video" + "?width=100&height=100&duration=" + mediaDuration / 1000;
                        message = ChatMessageFactory.createMediaMessage(chatType, userId, attrStr, url, onlineFlag);
                    }
                    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.getTo());
                    message.setAttribute("send_fail", 2);
                    conversation.updateMessage(message);
                    messageList.refreshSelectLast();
                }
                dismissProgressDialog();
                //显示错误
                showToast(errorMsg);
            }
        });
    }

    @Override
    public void onToastMessage(String s) {
        showToast(s);
    }

    @Override
    public void onUploadSuccess(String url, int width, int height, int duration, int type) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isChatFinished) return;
                dismissProgressDialog();
                sendMediaMessage(url, width, height, duration, type);
            }
        });
    }

    @Override
    public void onBlockUser() {
        if (pubUserInfo == null) return;
        presenter.blockUser(pubUserInfo.getTargetUserId());
    }

    @Override
    public void onGameSelected(int isDice, int point) {

        if (isDice == 5) {
            EaseDice easeDice = new EaseDice(point, 1);
            String diceJson = new Gson().toJson(easeDice);
            sendDiceMessage(diceJson);
        } else {
            EaseFinger easeFinger = new EaseFinger(point);
            String fingerJson = new Gson().toJson(easeFinger);
            sendFingerGuessMessage(fingerJson);
        }
    }

    @Override
    public void onDiamondUpdated(String diamond) {
        UserData userData = MyApplication.getInstance().getUserData();
        userData.getUserInfo().setAssetDiamond(diamond);
        MyApplication.getInstance().updateUserData(userData);
    }

    public void onBackPressed() {
        // The activity finishes only when the input menu reports it had nothing open to close;
        // otherwise the back press only collapses the menu.
        if (inputMenu.onBackPressed()) {
            getActivity().finish();
        }
    }

    @Override
    public void onRemarkChanged(String newRemark) {

        ImManager.getInstance().updateRemark(String.valueOf(pubUserInfo.getTargetUserId()), newRemark);
        pubUserInfo.setTargetUserRemark(newRemark);
        tvTitle.setText(newRemark);
    }

    @Override
    public void onSendOpenInviteGift() {
        ChatMessageFactory.sendOpenInviteGift(pubUserInfo.getOpenInviteGiftName(), pubUserInfo.getOpenInviteGiftImage(), pubUserInfo.getOpenInviteGiftPrice(), 1, "co.user." + pubUserInfo.getTargetUserId());
        messageList.refreshSelectLast();
        //更新状态
        pubUserInfo.setOpenInviteStatus(1);
        updateOpenInviteIcon();
    }

    @Override
    public void onOpenInviteResponse(int response) {
        String messageId = ImManager.getInstance().getInviteMessageId(String.valueOf(pubUserInfo.getTargetUserId()));
        EMMessage message = EMClient.getInstance().chatManager().getMessage(messageId);
        if (message == null) return;
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.getFrom());
        if (response == 1) {
            peerQuit = true;
            pubUserInfo.setOpenInviteStatus(3);
            message.setAttribute("message_invite_status", 2);
            ChatMessageFactory.sendInviteStatus(message.getFrom(), String.valueOf(pubUserInfo.getTargetUserRealId()));
        } else if (response == 2) {
            message.setAttribute("message_invite_status", 3);
        }
        conversation.updateMessage(message);
        messageList.refreshSelectLast();
    }

    @Override
    public void onRechargeRequired() {
        new RechargeDialogFragment().show(getChildFragmentManager(), "RechargeDialogFragment");
    }

    @Override
    public void onRequestFailed(String s) {
        showToast(s);
    }

    @Override
    public void onUserInfoLoaded(PubUserInfoBean info) {
        pubUserInfo = info;
        if (info == null) return;
        MemberData memberData = new MemberData(String.valueOf(info.getTargetUserId()), info.getTargetUserNickname(), info.getTargetUserAvatar(), info.getTargetSex(), 0, 0);
        ImManager.getInstance().saveMember(memberData);
        tvTitle.setText(info.getTargetUserNickname());
        tvTitle.setVisibility(View.VISIBLE);
        layoutRightMenu.setVisibility(View.VISIBLE);
        // A sex-1 user facing a sex-2 peer gets a free or busy call icon from the peer's voice
        // flag; every other pairing gets the plain icon.
        if (MyApplication.getInstance().getUserInfo2().getSex() == 1 && info.getTargetSex() == 2) {
            inputMenu.setVoiceIcon(info.getTargetVoiceOpen() == 1 ? R.mipmap.club_icon_message_chat_call_free : R.mipmap.club_icon_message_chat_call_busy);
        } else {
            inputMenu.setVoiceIcon(R.mipmap.club_icon_message_chat_call);
        }
        // -1 is passed for the video and game icons on every load.
        inputMenu.setVideoIcon(-1);
        inputMenu.setGameIcon(-1);
        if (info.getDeleted() == 1) {
            peerQuit = true;
        }
        if (chatType != 3) {
            initConversation();
            initMessageList();
        }
        if (info.getTalkCount() != 0) {
            tvChatCount.setVisibility(View.VISIBLE);
            // The count is coloured by finding its digits in the label: talk count 12 gives
            // "消息数12条", and the span covers the two characters from index 3.
            String tip = "消息数" + info.getTalkCount() + "条";
            SpannableString spannableString = new SpannableString(tip);
            int start = tip.indexOf(String.valueOf(info.getTalkCount()));
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF335A")), start, start + String.valueOf(info.getTalkCount()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvChatCount.setText(spannableString);
        }
        updateOpenInviteIcon();
        // For a sex-2 user with status 1, the invite dialog opens with the server's remaining
        // seconds. Accept and cancel reply through the presenter with 1 and 2; reject only applies
        // response 2 locally.
        if (info.getOpenInviteStatus() == 1 && MyApplication.getInstance().getUserInfo2().getSex() == 2) {
            InviteGiftDialog dialog = new InviteGiftDialog(activity, false, info.getOpenInviteGiftName(), info.getOpenInviteGiftPrice(), info.getOpenInviteAcceptLeftSeconds());
            dialog.setCallback(new InviteGiftDialog.InviteCallback() {
                @Override
                public void onAccept() {
                    presenter.respondOpenInvite(info.getTargetUserId(), 1);
                }

                @Override
                public void onReject() {
                    onOpenInviteResponse(2);
                }

                @Override
                public void onCancel() {
                    presenter.respondOpenInvite(info.getTargetUserId(), 2);
                }
            });
            dialog.show();
        }
        // For a sex-2 user with status 2, the last message is marked with invite status 3, and the
        // list refreshes if it already exists.
        if (info.getOpenInviteStatus() == 2 && MyApplication.getInstance().getUserInfo2().getSex() == 2) {
            String messageId = ImManager.getInstance().getInviteMessageId(String.valueOf(info.getTargetUserId()));
            EMMessage message = EMClient.getInstance().chatManager().getMessage(messageId);
            if (message != null) {
                EMConversation emConversation = EMClient.getInstance().chatManager().getConversation(userId);
                message.setAttribute("message_invite_status", 3);
                if (emConversation != null) {
                    emConversation.updateMessage(message);
                }
                if (messageList != null) {
                    messageList.refresh();
                }
            }
        }
    }

    /**
     * Opens or creates the conversation and marks all as read. If memory holds fewer messages than
     * the database and fewer than pageSize, it loads the gap before the oldest one: 5 in memory,
     * 50 stored and pageSize 20 loads 15 more. Last, it takes chatOrderId from the last message's
     * "chatOrderId" attribute.
     */
    protected void initConversation() {
        // 获取当前 EMConversation
        conversation = EMClient.getInstance().chatManager().getConversation(userId, EaseCommonUtils.getConversationType(chatType), true);
        // 将该会话的未读消息数清零，并标记为已读
        conversation.markAllMessagesAsRead();
        final List<EMMessage> msgs = conversation.getAllMessages();
        int msgCount = msgs != null ? msgs.size() : 0;
        if (msgCount < conversation.getAllMsgCount() && msgCount < pageSize) {
            String msgId = null;
            if (msgs != null && msgs.size() > 0) {
                msgId = msgs.get(0).getMsgId();
            }
            conversation.loadMoreMsgFromDB(msgId, pageSize - msgCount);
        }
        EMMessage emMessage = conversation.getLastMessage();
        if (emMessage != null) {
            String chatOrderId = emMessage.getStringAttribute("chatOrderId", "");
            if (!StringUtils.isEmpty(chatOrderId)) {
                // A non-empty order id also clears peerQuit, even when the profile set it. An id
                // that is not a number throws from parseLong.
                this.chatOrderId = Long.parseLong(chatOrderId);
                peerQuit = false;
            }
        }
    }

    protected void initMessageList() {
        // pubUserInfo must be non-null here, because its avatar is read.
        messageList.init(userId, chatType, null, null, pubUserInfo.getUserAvtar());
        setMessageItemListener();
        // Touching the list hides the keyboard and the extend menu. Returning false lets the list
        // still scroll and handle item touches.
        messageList.getListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                inputMenu.hideExtendMenuContainer();
                return false;
            }
        });
        // Set last, so list refreshes from listeners only start once the list is initialised and
        // the item listeners are attached.
        listReady = true;
    }

    @Override
    protected void initViews() {
        // An empty target closes the screen before any view is looked up; initListeners makes the
        // same check.
        if (StringUtils.isEmpty(userId)) {
            activity.finish();
            return;
        }
        // These views are looked up by id here; the @BindView fields are bound in onViewCreated.
        tvTitle = (TextView) getView().findViewById(R.id.tv_title);
        layoutBack = (LinearLayout) getView().findViewById(R.id.rl_btn_back);
        layoutRightMenu = (LinearLayout) getView().findViewById(R.id.layout_right_menu);
        voiceRecorderView = (EaseVoiceRecorderView) getView().findViewById(R.id.voice_recorder);

        messageList = (EaseChatMessageList) getView().findViewById(R.id.message_list);
        // Sender nicknames are shown in every chat type except single chat.
        if (chatType != 1) {
            messageList.setShowUserNick(true);
        }
        listView = messageList.getListView();

        inputMenu = (EaseChatInputMenu) getView().findViewById(R.id.input_menu);

        inputMenu.init();

        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {

            private void showRecharge() {
                RechargeDialogFragment.newInstance("0").show(getChildFragmentManager(), "RechargeDialogFragment");
            }

            @Override
            public void onSendText(String content) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    return;
                }
                String trimStr = content.trim();
                if (trimStr.length() < 1) return;
                if (!checkCanChat()) return;
                if (ChatSession.isSystemUser(userId.replace("co.user.", "")) || hasEnoughDiamond()) {
                    EMMessage message = ChatMessageFactory.createTextMessage(chatType, userId, trimStr);
                    messageList.refreshSelectLast();
                    JSONObject jsonObject = new JSONObject();
                    String msgStr = null;
                    try {
                        jsonObject.put("message_type", "text");
                        jsonObject.put("message_content", trimStr);
                        jsonObject.put("message_id", message.getMsgId());
                        ChatMessageFactory.putDigest(jsonObject, trimStr);
                        msgStr = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendMessageToServer(trimStr, message, msgStr);
                } else {
                    showNoDiamondDialog(true);
                    ChatMessageFactory.sendFreeText(chatType, userId, trimStr, false);
                    messageList.refreshSelectLast();
                }
            }

            @Override
            public boolean onVoiceBtnClicked() {
                if (ContextCompat.checkSelfPermission(getActivity(), GameAssets.audioPermissions()[0]) != PackageManager.PERMISSION_GRANTED) {
                    ChatSession.requestPermission(getActivity(), "语音功能需要手机的麦克风权限", GameAssets.audioPermissions(), new ChatSession.PermissionCallback() {
                        @Override
                        public void onGranted() {
                        }

                        @Override
                        public void onDenied() {
                            PermissionSettingsDialog.buildSettingsDialog(activity, "去申请录音权限", "录音权限被你禁止了，是否要去重新设置？",
                                    (di, which) -> this.onGoSettings(di, which)).show();
                        }

                        private void onGoSettings(DialogInterface di, int which) {
                            ChatSession.openAppSettings(activity);
                            di.dismiss();
                        }
                    });
                    return false;
                }
                if (!checkCanChat()) return false;
                if (ChatSession.isSystemUser(userId.replace("co.user.", "")) || hasEnoughDiamond()) {
                    if (MyApplication.getInstance().getUserInfo2().getSex() == 2 && MyApplication.getInstance().getUserInfo2().getIsVoiceOpen() == 0) {
                        showToast("请在【我的】页面完成\"声音认证\"");
                        return false;
                    }
                    return true;
                } else {
                    showNoDiamondDialog(true);
                    return false;
                }
            }

            @Override
            public void onPhotoClicked() {
                if (getActivity() == null) return;
                if (!checkCanChat()) return;
                CameraDialogFragment dialogFragment = CameraDialogFragment.newInstance(userId);
                dialogFragment.show(getChildFragmentManager(), "CameraDialogFragment");
                dialogFragment.setListener(new CameraDialogFragment.Listener() {
                    @Override
                    public void onPickVideo() {
                        if (ChatSession.isSystemUser(userId.replace("co.user.", "")) || hasEnoughDiamond()) {
                            mediaType = 0;
                            openImagePicker(false);
                        } else {
                            showNoDiamondDialog(true);
                        }
                    }

                    @Override
                    public void onPickImage() {

                        if (ChatSession.isSystemUser(userId.replace("co.user.", "")) || hasEnoughDiamond()) {
                            mediaType = 0;
                            openImagePicker(true);
                        } else {
                            showNoDiamondDialog(true);
                        }
                    }

                    @Override
                    public void onTakePhoto() {
                        if (!ChatSession.isSystemUser(userId.replace("co.user.", "")) && !hasEnoughDiamond()) {
                            showNoDiamondDialog(true);
                            return;
                        }
                        ChatSession.requestPermission(getActivity(), "拍照功能需要手机的相机权限", GameAssets.cameraPermissions(), new ChatSession.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                mediaType = 0;
                                launchCaptureIntent(true);
                            }

                            @Override
                            public void onDenied() {
                                PermissionSettingsDialog.buildSettingsDialog(activity, "去申请权限", "相机权限被你禁止了，无法完成拍照功能，是否要去重新设置？",
                                        (di, which) -> this.onGoSettings(di, which)).show();
                            }

                            private void onGoSettings(DialogInterface di, int which) {
                                ChatSession.openAppSettings(activity);
                                di.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onRecordVideo() {
                        if (ChatSession.isSystemUser(userId.replace("co.user.", "")) || hasEnoughDiamond()) {
                            if (MyApplication.getInstance().isDataReady()) {
                                showToast("通话中，无法拍摄视频");
                                return;
                            }
                            ChatSession.requestPermission(getActivity(), "拍照功能需要手机的相机权限", GameAssets.cameraPermissions(), new ChatSession.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    mediaType = 0;
                                    launchCaptureIntent(false);
                                }

                                @Override
                                public void onDenied() {
                                    PermissionSettingsDialog.buildSettingsDialog(activity, "去申请权限", "相机权限被你禁止了，无法完成拍照功能，是否要去重新设置？",
                                            (di, which) -> this.onGoSettings(di, which)).show();
                                }

                                private void onGoSettings(DialogInterface di, int which) {
                                    ChatSession.openAppSettings(activity);
                                    di.dismiss();
                                }
                            });
                        } else {
                            showNoDiamondDialog(true);
                        }
                    }
                });
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                // The finished recording goes to sendVoiceMessage, which uploads it; the message
                // is built only when the upload reports back.
                return voiceRecorderView.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.RecordCallback() {
                    @Override
                    public void onVoiceRecordComplete(String voicePath, int voiceDuration) {
                        sendVoiceMessage(voicePath, voiceDuration);
                    }
                });
            }

            @Override
            public void onVideoClicked() {
            }

            @Override
            public void onCallClicked() {
                startCallIfAllowed();
            }

            @Override
            public void onDiceClicked() {
                if (!checkCanChat()) return;
                int point = new Random().nextInt(6) + 1;
                EaseDice easeDice = new EaseDice(point, 1);
                String diceJson = new Gson().toJson(easeDice);
                JSONObject jsonObject = new JSONObject();
                String msgStr = null;
                try {
                    jsonObject.put("message_type", "interaction_dice");
                    jsonObject.put("message_content", diceJson);
                    ChatMessageFactory.putDigest(jsonObject, "[掷骰子]");
                    msgStr = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                updateChatOrder();
                presenter.sendInteraction(pubUserInfo.getTargetUserId(), 5, msgStr, point, chatOrderId);
            }

            @Override
            public void onFingerClicked() {
                if (!checkCanChat()) return;
                int finger = new Random().nextInt(3);
                EaseFinger easeFinger = new EaseFinger(finger);
                String fingerJson = new Gson().toJson(easeFinger);
                JSONObject jsonObject = new JSONObject();
                String msgStr = null;
                try {
                    jsonObject.put("message_type", "finger_guess");
                    jsonObject.put("message_content", fingerJson);
                    ChatMessageFactory.putDigest(jsonObject, "[猜拳]");
                    msgStr = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                updateChatOrder();
                presenter.sendInteraction(pubUserInfo.getTargetUserId(), 7, msgStr, finger, chatOrderId);
            }

            @Override
            public void onGiftClicked() {
                if (getActivity() == null) return;
                if (!checkCanChat()) return;
                if (chatType == 1) {
                    userId.replace("co.user.", "");
                    updateChatOrder();
                    if (MyApplication.getInstance().getUserInfo2().getSex() == 1 && MyApplication.getInstance().getUserInfo2().getVip() == 0) {
                        new RechargeTipDialog(getActivity(), () -> showRecharge()).show();
                        return;
                    }
                    GiftDialogFragment dialogFragment = GiftDialogFragment.newPubInstance(pubUserInfo.getTargetUserId(), chatOrderId);
                    dialogFragment.setListener(new GiftDialogFragment.Listener() {
                        @Override
                        public void onGiftSent(GiftTemplateData giftTemplateData, int num, GiftSendData data) {
                            messageList.refreshSelectLast();
                        }

                        @Override
                        public void onRecharge() {
                            new RechargeDialogFragment().show(getChildFragmentManager(), "RechargeDialogFragment");
                        }
                    });
                    dialogFragment.show(getChildFragmentManager(), "GiftDialogFragment");
                }
            }

            @Override
            public void onGameClicked() {


            }

            @Override
            public void onEmojiconClicked(EaseEmojicon emojicon) {
                sendExpressionMessage(emojicon.getName(), emojicon.getIdentityCode());
            }

            @Override
            public void onTyping(CharSequence s, int start, int before, int count) {

            }
        });

        swipeRefreshLayout = messageList.getSwipeRefreshLayout();
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        // Keeps the keyboard closed when the screen opens, until the user taps the input field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        VersionData versionData = MyApplication.getInstance().getVersionData();

        // Service accounts always get the fixed warning banner. Other chats follow the
        // notification settings in the cached version data; with no version data the banner keeps
        // its layout default.
        if (ChatSession.isSystemUser(userId.replace("co.user.", ""))) {
            //个人客服
            layoutWarn.setVisibility(View.VISIBLE);
            AvatarLoader.loadLocal(layoutWarn, R.mipmap.bg_service_warnning);
        } else {
            //是否展示系统通知
            if (versionData != null) {
                String data = versionData.getSystemNotificationBarContent();
                SystemBarData systemBarData = new Gson().fromJson(data, SystemBarData.class);
                if (systemBarData.getIsPmSystemNotificationOpen() == 1) {
                    layoutWarn.setVisibility(View.VISIBLE);
                    AvatarLoader.loadImage(layoutWarn, systemBarData.getPmSystemNotificationTitle());
                    // The banner is clickable only when the URL is neither null nor the literal
                    // text "null".
                    if (systemBarData.getPmSystemNotificationUrl() != null && !"null".equals(systemBarData.getPmSystemNotificationUrl())) {
                        layoutWarn.setOnClickListener(view -> openNotificationUrl(systemBarData, view));
                    }
                } else {
                    layoutWarn.setVisibility(View.GONE);
                }
            }
        }
        // Every SDK listener path posts here so view changes run on the main thread where this
        // handler was created.
        uiHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // "chatCount" 1 disables the input and hides the keyboard if the field has
                        // focus; 2 enables it again; other values change nothing.
                        Bundle data = msg.getData();
                        //1有,2没有
                        int type = data.getInt("chatCount");
                        if (type == 1) {
                            if (inputMenu.getPrimaryMenu().getEditText().hasFocus()) {
                                ChatSession.hideKeyboard(inputMenu.getPrimaryMenu().getEditText(), activity);
                            }
                            inputMenu.setInputDisabled(true, 1);
                        } else if (type == 2) {
                            inputMenu.setInputDisabled(false, 1);
                        }
                        break;
                    case 2:
                        // Posted when the peer removes the chat record; the screen closes after
                        // the toast.
                        showToast("对方已与你解除聊天关系");
                        activity.finish();
                        break;
                    case 3:
                        dismissProgress();
                        break;
                    case 5:
                        // The view may already be unbound, so the update stops there. Otherwise it
                        // rebuilds the coloured count label like onUserInfoLoaded and refreshes
                        // the invite icon, whose visibility depends on the count.
                        if (tvChatCount == null) return;
                        tvChatCount.setVisibility(View.VISIBLE);
                        String tip = "消息数" + pubUserInfo.getTalkCount() + "条";
                        SpannableString spannableString = new SpannableString(tip);
                        int start = tip.indexOf(String.valueOf(pubUserInfo.getTalkCount()));
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF335A")), start, start + String.valueOf(pubUserInfo.getTalkCount()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvChatCount.setText(spannableString);
                        updateOpenInviteIcon();
                        break;
                    case 0:
                        break;
                    case 4:
                        break;
                    case 7:
                        inputMenu.setFreeViewShow(false);
                        break;
                    case 8:
                        // The peer left; from now on checkCanChat refuses to send.
                        peerQuit = true;
                        messageList.refresh();
                        break;
                    case 9:
                        // A live invite opens the same dialog as onUserInfoLoaded but passes a
                        // fixed 300 where that method passes the server's remaining seconds.
                        if (pubUserInfo == null) return;
                        messageList.refresh();
                        InviteGiftDialog dialog = new InviteGiftDialog(activity, false, pubUserInfo.getOpenInviteGiftName(), pubUserInfo.getOpenInviteGiftPrice(), 300L);
                        dialog.setCallback(new InviteGiftDialog.InviteCallback() {
                            @Override
                            public void onAccept() {
                                presenter.respondOpenInvite(pubUserInfo.getTargetUserId(), 1);
                            }

                            @Override
                            public void onReject() {
                                onOpenInviteResponse(2);
                            }

                            @Override
                            public void onCancel() {
                                presenter.respondOpenInvite(pubUserInfo.getTargetUserId(), 2);
                            }
                        });
                        dialog.show();
                        break;
                    case 10:
                        // Status 2 switches the icon back to enabled, so the invite can be offered
                        // again.
                        pubUserInfo.setOpenInviteStatus(2);
                        updateOpenInviteIcon();
                        messageList.refresh();
                        break;
                    case 11:
                        // An accepted invite sets peerQuit and status 3, which hides the invite
                        // icon.
                        peerQuit = true;
                        pubUserInfo.setOpenInviteStatus(3);
                        updateOpenInviteIcon();
                        messageList.refresh();
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };
    }


    private void updateOpenInviteIcon() {
        // The icon is hidden for sex-2 users or without a profile. Status 0 shows the enabled icon
        // only once the talk count reaches the threshold (10 of 10 shows it, 9 does not). Status 1
        // shows the disabled icon, 2 the enabled icon, 3 hides it, and any other value leaves it
        // as it was.
        if (pubUserInfo == null || MyApplication.getInstance().getUserInfo2().getSex() == 2) {
            imgOpenStatus.setVisibility(View.GONE);
            return;
        }
        if (pubUserInfo.getOpenInviteStatus() == 0) {
            if (pubUserInfo.getTalkCount() >= pubUserInfo.getOpenInviteTalkCount()) {
                imgOpenStatus.setVisibility(View.VISIBLE);
                AvatarLoader.loadLocal(imgOpenStatus, R.mipmap.icon_invite_open_status_enable);
            } else {
                imgOpenStatus.setVisibility(View.GONE);
            }
        } else if (pubUserInfo.getOpenInviteStatus() == 1) {
            imgOpenStatus.setVisibility(View.VISIBLE);
            AvatarLoader.loadLocal(imgOpenStatus, R.mipmap.icon_invite_open_status_disable);
        } else if (pubUserInfo.getOpenInviteStatus() == 2) {
            imgOpenStatus.setVisibility(View.VISIBLE);
            AvatarLoader.loadLocal(imgOpenStatus, R.mipmap.icon_invite_open_status_enable);
        } else if (pubUserInfo.getOpenInviteStatus() == 3) {
            imgOpenStatus.setVisibility(View.GONE);
        }
    }

    protected void setRefreshListener() {
        // A pull goes through the 600 ms delay before loading older messages.
        swipeRefreshLayout.setOnRefreshListener(this::refreshHistoryDelayed);
    }

    protected void setMessageItemListener() {
        messageList.setItemClickListener(new EaseChatMessageList.ItemListener() {

            @Override
            public void onRechargeClicked() {
                if (getActivity() == null) return;
                new RechargeDialogFragment().show(getChildFragmentManager(), "RechargeDialogFragment");
            }

            @Override
            public boolean onMessageClicked(EMMessage message) {
                if (message.getType() == EMMessage.Type.TXT) {
                    //文本消息
                    String msgType = "text";
                    String msgContent = "";
                    try {
                        msgType = message.getStringAttribute("message_type");
                        msgContent = message.getStringAttribute("message_content");
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                    if (msgType.contains("image")) {
                        //图片
                        if (!ChatSession.isEmptyUrl(msgContent)) {
                            VideoActivity.start(getActivity(), msgContent, 0);
                        }
                    } else if (msgType.contains("video")) {
                        if (!ChatSession.isEmptyUrl(msgContent)) {
                            VideoActivity.start(getActivity(), msgContent, 0);
                        }
                    } else if (msgType.contains("person_card")) {
                        //名片
                        String userId = message.getStringAttribute("userId", "");
                        if (!StringUtils.isEmpty(userId)) {
                            UserHomepageActivity.start(activity, userId);
                        }
                    } else if (msgType.equals("ETM_SendManyUsers") || msgType.equals("ETM_SendPm")) {
                        try {
                            String content = message.getStringAttribute("content");
                            MessageBean messageBean = new Gson().fromJson(content, MessageBean.class);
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
                    return true;
                }
                return false;
            }

            @Override
            public boolean onResendClicked(final EMMessage message) {
                EMLog.i("EaseChatFragment", "onResendClick");
                new EaseAlertDialog(getContext(), R.string.resend, R.string.confirm_resend, null, new EaseAlertDialog.AlertDialogUser() {
                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        if (!confirmed) {
                            return;
                        }
                        message.setStatus(EMMessage.Status.CREATE);
                        sendEMMessage(message);
                    }
                }, true).show();
                return true;
            }

            @Override
            public void prepareMessage(EMMessage message) {
                // A long press re-attaches the shared callback, so status changes of that message
                // refresh the list too.
                message.setMessageStatusCallback(sendCallback);
            }

            @Override
            public void onMessageLongClicked(EMMessage message) {

            }

            @Override
            public void onMessageSelected(EMMessage message) {
                // The last message the list reported stays in selectedMessage until another
                // replaces it.
                selectedMessage = message;
            }

            @Override
            public void onAudioCallClicked() {
                startCallIfAllowed();
            }

            @Override
            public void onMemberClicked(MemberData user) {
            }

            @Override
            public void onUserIdClicked(String userId) {
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 96) { //相册
            ArrayList<MediaFile> mediaFiles = data.getParcelableArrayListExtra("selectMedias");
            if (mediaFiles != null && mediaFiles.size() > 0) {
                MediaFile mediaFile = mediaFiles.get(0);
                if (mediaFile.isVideo()) {
                    showUploadProgress(3, "处理中");
                    onlineFlag = "0";
                    // 上传视频
                    FileUploader.getInstance().upload("pm/video", mediaFile.getPath(), 3, true, -1, 3 * 60 * 1000, this);
                } else {
                    showUploadProgress(2, "处理中");
                    onlineFlag = "0";
                    // 上传图片
                    FileUploader.getInstance().upload("pm/images", mediaFile.getPath(), 2, true, this);
                }
            }
        } else if (requestCode == 100 && resultCode == Activity.RESULT_OK) { //拍照
            // An image capture written to EXTRA_OUTPUT does not rely on the returned intent, so
            // the file is recovered from the URI saved before launch.
            File file = getFileFromUri(getActivity(), cameraOutputUri);
            if (file == null) {
                showToast("拍摄失败");
                return;
            }
            MultiMediaPreviewActivity.start(this, file.getPath(), 2);
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) { //录像
            if (data == null) {
                showToast("拍摄失败");
                return;
            }
            Uri uri = data.getData();
            File file = getFileFromUri(getActivity(), uri);
            if (file == null) {
                showToast("拍摄失败");
                return;
            }
            MultiMediaPreviewActivity.start(this, file.getPath(), 3);
        } else if (requestCode == 1004 && resultCode == Activity.RESULT_OK) { //多媒体编辑
            String path = data.getStringExtra("intent_path");
            // Anything other than 2 is uploaded to the video folder.
            int mediaType = data.getIntExtra("result_data_type", 2);
            showUploadProgress(mediaType, "处理中");
            onlineFlag = "1";
            FileUploader.getInstance().upload(mediaType == 2 ? "pm/images" : "pm/video", path, mediaType, true, 1600, 3 * 60 * 1000, this);
        }
    }

    /**
     * Stores a message locally as already sent and read, without the SDK send path. In resend mode
     * it only records the message as pendingMessage and skips the list refresh. It does nothing
     * without a profile.
     */
    protected void sendLocalMessage(EMMessage message) {
        if (pubUserInfo == null) return;
        if (message == null) return;
        message.setMessageStatusCallback(sendCallback);
        if (resendPending) {
            pendingMessage = message;
        }
        message.setStatus(EMMessage.Status.SUCCESS);
        message.setUnread(false);
        ChatMessageFactory.saveMessage(message);
        if (listReady && !resendPending) {
            messageList.refreshSelectLast();
        }
    }

    protected void sendExpressionMessage(String content, String code) {
        // Builds the expression message for the current target and sends it like any other SDK
        // message.
        EMMessage message = EaseCommonUtils.createExpressionMessage(userId, content, code);
        sendEMMessage(message);
    }

    protected void sendEMMessage(EMMessage message) {
        // Type 2 is sent as a group and type 3 as a chat room; type 1 keeps the type the message
        // was created with. In resend mode the message is recorded as pendingMessage, so
        // sendCallback can remove it once the SDK reports back.
        if (pubUserInfo == null) return;
        if (message == null) return;
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == 3) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        message.setMessageStatusCallback(sendCallback);
        if (resendPending) {
            pendingMessage = message;
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        if (listReady && !resendPending) {
            messageList.refreshSelectLast();
        }
    }

    protected void sendVoiceMessage(String filePath, int length) {
        // Without a presenter the screen closes instead of uploading.
        if (presenter == null) {
            activity.finish();
            return;
        }
        EMMessage message = EMMessage.createVoiceSendMessage(filePath, length, userId);
        ChatMessageFactory.setDigest(message, "语音");
        // Path, duration and mediaType 3 must be stored before the upload starts, because the
        // completion callback rebuilds the voice message from these fields.
        voicePath = filePath;
        voiceDuration = length;
        mediaType = 3;
        onlineFlag = "0";
        FileUploader.getInstance().upload("pm/voice", filePath, 1, this);

    }

    @Override
    protected void initListeners() {
        if (StringUtils.isEmpty(userId)) {
            activity.finish();
            return;
        }
        inputMenu.setupChatType(chatType, userId);
        if (MyApplication.getInstance().getUserInfo2().getSex() == 2 && ChatSession.findFreeChat(MyApplication.getInstance().getUserInfo2().getUserId(), userId.replace("co.user.", "")) != null) {
            inputMenu.setFreeViewShow(true);
        } else {
            inputMenu.setFreeViewShow(false);
        }
        inputMenu.setInputDisabled(false, 1);
        layoutBack.setOnClickListener(this::onBackButtonClick);
        layoutRightMenu.setOnClickListener(this::showChatMenu);
        setRefreshListener();
        imgOpenStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pubUserInfo.getOpenInviteStatus() == 0 || pubUserInfo.getOpenInviteStatus() == 2) {
                    if (pubUserInfo.getTalkCount() >= pubUserInfo.getOpenInviteTalkCount()) {
                        InviteGiftDialog dialog = new InviteGiftDialog(activity, true, pubUserInfo.getOpenInviteGiftName(), pubUserInfo.getOpenInviteGiftPrice(), 0L);
                        dialog.setCallback(new InviteGiftDialog.InviteCallback() {
                            @Override
                            public void onAccept() {
                                presenter.acceptOpenInvite(pubUserInfo.getTargetUserId());
                            }

                            @Override
                            public void onReject() {
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        dialog.show();
                    }
                }
            }
        });
    }

    protected void hideSoftInput() {
        // Skipped when the window already marks the keyboard hidden or nothing has focus, since
        // there is then no window token to hide from.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getActivity().getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    public void openImagePicker(boolean isImg) {
        // Configures the shared picker through its builder chain, with values depending on
        // mediaType and isImg, then starts it with request 96, which onActivityResult handles.
        ImagePicker.getInstance().setTitle("返回").setShowCamera(false).setShowImage(mediaType == 0).setEnableEdit(true).setShowImage(isImg).setShowVideo(!isImg).setMinDuration(mediaType == 1 ? 10000L : 0L).setMaxDuration(mediaType == 1 ? 60000L : 5 * 60 * 1000L).setMaxCount(1).setShowGif(true).setImageLoader(new ImagePickerLoader());
        Intent intent = new Intent(getActivity(), ImagePickerActivity.class);
        startActivityForResult(intent, 96);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pub_ease_fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onPause() {
        // The listener is removed here and added back in onResume, so messages arriving while the
        // screen is paused are not handled by this fragment, and a pending history load is
        // dropped.
        super.onPause();
        // 移除消息监听
        EMClient.getInstance().chatManager().removeMessageListener(this);
        ChatManager.getInstance().removeActivity(getActivity());
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        // On every return the list refreshes if ready, the presenter reloads the chat state and
        // status with the current chatOrderId, and the SDK listener is registered again.
        super.onResume();
        if (listReady) {
            messageList.refresh();
        }
        presenter.refreshChatState();
        presenter.updateChatStatus(userId.replace("co.user.", ""), chatOrderId);
        ChatManager.getInstance().addActivity(getActivity());
        EMClient.getInstance().chatManager().addMessageListener(this);
        if (presenter == null) {
            activity.finish();
        }
    }

    //=================================消息监听==============================

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // A message belongs to this chat when its sender (or its target, for group and room) or
        // its recipient or conversation id equals userId. Each match refreshes the list and is
        // marked read. For a sex-2 user in a non-service single chat, counted text, image, video
        // and related types add 1 to the talk count and 1 diamond to the cached balance; gift and
        // game types reload the chat state instead.
        for (EMMessage message : messages) {
            String username = null;
            // 群组消息
            if (message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                username = message.getTo();
            } else {
                // 单聊消息
                username = message.getFrom();
            }

            // 当前会话的消息
            if (username.equals(userId) || message.getTo().equals(userId) || message.conversationId().equals(userId)) {
                if (listReady) messageList.refreshSelectLast();
                if (listReady) conversation.markMessageAsRead(message.getMsgId());
                if (message.getType() == EMMessage.Type.TXT) {
                    try {
                        String type = message.getStringAttribute("message_type");
                        UserData data = MyApplication.getInstance().getUserData();
                        //聊天,非个人客服
                        if (message.getChatType() == EMMessage.ChatType.Chat && !ChatSession.isSystemUser(userId.replace("co.user.", ""))) {
                            int sex = data.getUserInfo().getSex();
                            if (sex == 2) {
                                // A message whose content contains "连麦邀请" is left out of the count
                                // even when its type qualifies.
                                if (type.equals("text") || type.contains("image") || type.contains("video") || type.contains("ETM_SendPm") || type.contains("redpacket_photo") || type.contains("burn_photo")) {
                                    boolean isOk = true;
                                    if (message.getType() == EMMessage.Type.TXT) {
                                        try {
                                            String content = message.getStringAttribute("message_content");
                                            if (content.contains("连麦邀请")) {
                                                isOk = false;
                                            }
                                        } catch (HyphenateException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (isOk) {
                                        if (pubUserInfo != null) {
                                            pubUserInfo.setTalkCount(pubUserInfo.getTalkCount() + 1);
                                            // The counter is changed here on the SDK thread, but
                                            // the label is redrawn through code 5, and the balance
                                            // is written in a runOnUiThread block.
                                            uiHandler.sendEmptyMessage(5);
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    String diamond = ChatSession.addDiamonds(data.getUserInfo().getAssetDiamond(), "1");
                                                    data.getUserInfo().setAssetDiamond(diamond);
                                                    MyApplication.getInstance().updateUserData(data);
                                                }
                                            });
                                        }
                                    }
                                } else if (type.equals("gift") || type.equals("interaction_company") || type.equals("interaction_dice") || type.equals("finger_guess")) {
                                    presenter.refreshChatState();
                                }
                            }
                        }
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                } else if (message.getType() == EMMessage.Type.VOICE) {
                    // Voice messages add to the count without the sex and service checks the
                    // text branch applies; the balance, as there, only for a sex-2 user in a
                    // non-service single chat.
                    UserData data = MyApplication.getInstance().getUserData();
                    if (pubUserInfo != null) {
                        pubUserInfo.setTalkCount(pubUserInfo.getTalkCount() + 1);
                        uiHandler.sendEmptyMessage(5);
                        if (data.getUserInfo().getSex() == 2 && message.getChatType() == EMMessage.ChatType.Chat
                                && !ChatSession.isSystemUser(userId.replace("co.user.", ""))) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String diamond = ChatSession.addDiamonds(data.getUserInfo().getAssetDiamond(), "1");
                                    data.getUserInfo().setAssetDiamond(diamond);
                                    MyApplication.getInstance().updateUserData(data);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        // Command messages are matched to this chat the same way as normal ones. In single chat
        // the actions map to handler codes: quit 8, record removed 2, invite 9, reject 10, accept
        // 11. Other chat types only handle the top-text actions.
        for (EMMessage message : messages) {
            String username = null;
            // 群组消息
            if (message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                username = message.getTo();
            } else {
                // 单聊消息
                username = message.getFrom();
            }
            // 如果是当前会话的消息，刷新UI
            if (username.equals(userId) || message.getTo().equals(userId) || message.conversationId().equals(userId)) {
                try {
                    String action = message.getStringAttribute("message_type");
                    if (chatType == 1) {
                        if ("quit_pub".equals(action)) {
                            uiHandler.sendEmptyMessage(8);
                        } else if ("remove_pm_record".equals(action)) {
                            uiHandler.sendEmptyMessage(2);
                        } else if ("pub_open_invite".equals(action)) {
                            uiHandler.sendEmptyMessage(9);
                        } else if ("pub_open_reject".equals(action)) {
                            uiHandler.sendEmptyMessage(10);
                        } else if ("pub_open_accept".equals(action)) {
                            uiHandler.sendEmptyMessage(11);
                        }
                    }
                    //其余聊天走以下逻辑
                    else {
                        if ("club_top_text".equals(action)) {
                            // The top-text fields are read on the UI thread, then code 4 is
                            // scheduled for the given expiry time. Any missing attribute is
                            // caught, and nothing is scheduled.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Gson gson = new Gson();
                                        String userJson = message.getStringAttribute("user");
                                        EaseUser easeUser = gson.fromJson(userJson, EaseUser.class);
                                        message.getStringAttribute("topId");
                                        String content = message.getStringAttribute("content");
                                        String expireStr = message.getStringAttribute("expireTime");
                                        //晚点执行
                                        scheduleTopTextExpiry(expireStr, content, easeUser);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else if ("cancel_top_text".equals(action)) {
                            // Cancelling drops any scheduled expiry and posts code 4 at once.
                            uiHandler.removeMessages(4);
                            uiHandler.sendEmptyMessage(4);
                        }
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
        if (listReady) {
            messageList.refresh();
        }
    }

    @Override
    public void onMessageDelivered(List<EMMessage> message) {
        if (listReady) {
            messageList.refresh();
        }
    }

    /**
     * 消息状态变动
     */
    @Override
    public void onMessageChanged(final EMMessage message, Object change) {
        if (listReady) {
            messageList.refresh();
        }
    }

    @Override
    public void onGroupMessageRead(List<EMGroupReadAck> groupReadAcks) {

    }

    @Override
    public void onReadAckForGroupMessageUpdated() {

    }

    @Override
    public void onMessageRecalled(List<EMMessage> list) {
        if (listReady) {
            messageList.refresh();
        }
    }

    @Override
    public void onDestroy() {
        if (unbinder != null && unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
            unbinder = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (messageList != null) {
            messageList.release();
        }
        if (conversation != null) {
            conversation.clear();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatStateEvent chatStateEvent) {
        if (pubUserInfo == null || ChatSession.isSystemId(chatStateEvent.getUserId()) || chatStateEvent.getUserId().equals(String.valueOf(pubUserInfo.getTargetUserId()))) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (chatStateEvent.getType() == 1) {
                        if (pubUserInfo == null) return;
                        layoutRightMenu.setVisibility(View.VISIBLE);
                    } else if (chatStateEvent.getType() == 2) {
                        activity.finish();
                    }
                    //钻石
                    else if (chatStateEvent.getType() == 3) {
                        if (pubUserInfo == null) return;
                        if (MyApplication.getInstance().getUserInfo2().getVip() > 0) {
                            ChatMessageFactory.sendTipMessage(userId, "co.user." + MyApplication.getInstance().getUserInfo2().getUserId(), false, "当前余额不足，请充值延续这段缘分");
                            messageList.refreshSelectLast();
                        } else {
                            if (getActivity() == null) return;
                            //余额不足
                            showNoDiamondDialog(false);
                        }
                    } else if (chatStateEvent.getType() == 4) {
                        if (uiHandler != null) {
                            Message message = new Message();
                            message.what = 1;
                            Bundle data = new Bundle();
                            data.putInt("chatCount", chatStateEvent.getChatCount());
                            message.setData(data);
                            uiHandler.sendMessage(message);
                        }
                    } else if (chatStateEvent.getType() == 5) {
                        showToast("您的内容涉嫌违规，请重新编辑");
                        messageList.refresh();
                    } else if (chatStateEvent.getType() == 6) {
                        showToast("内容发送失败，请重新发送");
                        messageList.refresh();
                    } else if (chatStateEvent.getType() == 8) {
                        showToast(chatStateEvent.getMessage());
                    } else if (chatStateEvent.getType() == 9) {
                        uiHandler.sendEmptyMessage(7);
                    } else if (chatStateEvent.getType() == 10) {
                        inputMenu.hideMenu();
                        messageList.refresh();
                    } else if (chatStateEvent.getType() == 12) {
                        messageList.refresh();
                        uiHandler.sendEmptyMessage(7);
                    } else if (chatStateEvent.getType() == 14) {
                        messageList.refreshSelectLast();
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatRefreshEvent chatRefreshEvent) {
        // The same peer filter as ChatStateEvent, followed only by a scroll to the last message.
        if (pubUserInfo == null || ChatSession.isSystemId(chatRefreshEvent.getUserId()) || chatRefreshEvent.getUserId().equals(String.valueOf(pubUserInfo.getTargetUserId()))) {
            if (listReady) messageList.refreshSelectLast();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TalkCountEvent talkCountEvent) {
        if (pubUserInfo != null && pubUserInfo.getTargetUserId() == talkCountEvent.getUserId()) {
            pubUserInfo.setTalkCount(pubUserInfo.getTalkCount() + 1);
            uiHandler.sendEmptyMessage(5);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BalanceEvent balanceNotEnoughEvent) {
        if (pubUserInfo == null || !String.valueOf(pubUserInfo.getTargetUserId()).equals(balanceNotEnoughEvent.getUserId())) {
            return;
        }
        if (balanceNotEnoughEvent.getMessage().contains("余额不足") && pubUserInfo != null) {
            if (MyApplication.getInstance().getUserInfo2().getVip() > 0) {
                //气泡
                ChatMessageFactory.sendTipMessage(userId, "co.user." + MyApplication.getInstance().getUserInfo2().getUserId(), false, "当前余额不足，请充值延续这段缘分");
                messageList.refreshSelectLast();
            } else {
                if (getActivity() == null) return;
                //余额不足
                showNoDiamondDialog(false);
            }
        }
    }

    @Subscribe
    public void onEvent(CrashEvent errorEvent) {
        throw null;
    }

    @Subscribe
    public void onEvent(AnimationEvent messageAnimationEvent) {
        EMMessage message = messageAnimationEvent.getMessage();
        message.setAttribute("hasAnimation", true);
        EMConversation emConversation = EMClient.getInstance().chatManager().getConversation(userId);
        emConversation.updateMessage(message);
    }

    @Subscribe()
    public void onEvent(RelationCheckEvent presenterRefreshEvent) {
        if (getActivity() != null) {
            if (presenter != null) {
                presenter.refreshChatState();
            }
        }
    }

    @Subscribe
    public void onEvent(BlockEvent tipEvent) {
        if (getActivity() != null) {
            if (presenter != null) {
                new ChatTipDialog(getActivity(), String.valueOf(tipEvent.getCode())).show();
            }
        }
    }

}
