/*
 * Shows a centered dialog that sends an accost message to one target user: an optional image
 * template combined with a chosen text or voice message. The presenter loads the templates. Its
 * callbacks either fill the horizontal image list or, when nothing usable exists, send the user to
 * AccostSettingActivity. Text, voice and image picks come back through onActivityResult under
 * request code 100861. On reply, voice is uploaded and an image is resolved to a URL before
 * quickAccost is called, partly through TemplateSendCallback, TemplateSendTask and
 * TemplateUploadListener, which read this fragment's package-private fields. The success callback
 * copies the sent content into the chat client as messages and notifies the ReplyListener.
 */
package com.norviza.clubprogram.view.microphone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.fragment.BaseMvpDialogFragment;
import com.norviza.clubprogram.entiy.QuickAccostResultBean;
import com.norviza.clubprogram.entiy.club.AccostTemplateBean;
import com.norviza.clubprogram.entiy.club.AccostTemplateResultBean;
import com.norviza.clubprogram.view.club.activity.AccostSettingActivity;
import com.norviza.clubprogram.view.club.adapter.AccostPicAdapter;
import com.norviza.clubprogram.view.my.dialog.CommonDialogFragment;
import com.norviza.clubprogram.widget.RoundImageView;

import d8.AccostView;
import d8.AccostPresenter;

import f7.AppConstants;

import h8.AudioUrlResolver;
import h8.AvatarLoader;
import h8.ChatSession;
import h8.ClickGuard;
import h8.FileUploader;
import h8.FileUploader2;
import h8.GameCacheDir;
import h8.SpUtils;
import h8.StringUtils;

import r7.ChatMessageFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import tiantian.liao.app.R;

public class AccostsReplyDialogFragment extends BaseMvpDialogFragment<AccostPresenter> implements AccostView {


    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tv_pic_tip)
    TextView picTipTv;
    @BindView(R.id.layout_voice)
    FrameLayout layoutVoiceItem;
    @BindView(R.id.iv_close_voice)
    ImageView imgCloseVoiceItem;
    @BindView(R.id.iv_voice_control)
    ImageView imgVoiceControl;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.iv_voice)
    LottieAnimationView ivVoiceContent;
    @BindView(R.id.iv_avatar)
    RoundImageView imgAvatar;
    @BindView(R.id.img_vip)
    ImageView imgVip;
    @BindView(R.id.tv_nick_name)
    TextView tvNickName;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_reply)
    TextView tvReply;
    @BindView(R.id.tv_accost_text_content)
    TextView tvAccostTextContent;

    /**
     * Gets onCancel when the user closes the dialog or the send fails, and onSuccess after a send;
     * it may be null, and every call checks it first.
     */
    private ReplyListener listener;

    private AccostPicAdapter picAdapter;

    private AudioManager audioManager;
    /**
     * Template id of the picked text or voice, set in onActivityResult; it stays 0 until one is
     * picked and is passed to quickAccost on every send path.
     */
    int templateId = 0;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    /**
     * Built only on API 26 and later, in onViewCreated; the older focus calls use focusListener
     * instead.
     */
    private AudioFocusRequest focusRequest;

    /**
     * Removes every "co.user." occurrence from the id, so "co.user.42" is stored as "42";
     * onQuickAccostSuccess adds the prefix back for the chat client. A null targetUserId makes
     * contains throw.
     */
    public static AccostsReplyDialogFragment newInstance(String targetUserId, String avatar, String nickName, String ip, int vip) {
        Bundle args = new Bundle();
        args.putString("targetUserId", targetUserId.contains("co.user.") ? targetUserId.replace("co.user.", "") : targetUserId);
        args.putString("nickName", nickName);
        args.putString("ip", ip);
        args.putInt("vip", vip);
        args.putString("avatar", avatar);
        AccostsReplyDialogFragment fragment = new AccostsReplyDialogFragment();
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Returns early when requestAudioFocus has never run, since audioManager is only created
     * there; otherwise it abandons focus with the same request or listener that gained it.
     */
    private void releaseAudioFocus() {
        if (audioManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.abandonAudioFocusRequest(focusRequest);
        } else {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    /**
     * The text picker and the image picker share request code 100861; onActivityResult tells them
     * apart by the returned type extra.
     */
    @OnClick({R.id.img_pic, R.id.tv_reply, R.id.layout_voice, R.id.iv_close_voice, R.id.img_cancel, R.id.tv_accost_text_content})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
                break;
            case R.id.img_pic:
                Intent picIntent = new Intent(getActivity(), AccostSettingActivity.class);
                picIntent.putExtra("select", true);
                picIntent.putExtra("pic", true);
                startActivityForResult(picIntent, 100861);
                break;
            case R.id.layout_voice:
                // Ignores the tap when ClickGuard reports a fast repeat, so playback is not
                // toggled twice.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    stopVoice();
                } else {
                    playVoice();
                }
                break;
            case R.id.tv_accost_text_content:
                Intent it = new Intent(getActivity(), AccostSettingActivity.class);
                it.putExtra("select", true);
                startActivityForResult(it, 100861);
                break;
            case R.id.iv_close_voice:
                // Clearing voicePath first makes updateVoiceView fall back to the text or the
                // placeholder before playback is stopped.
                voicePath = null;

                updateVoiceView();
                stopVoice();
                break;
            case R.id.tv_reply:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // With an empty target nothing can be sent, so the dialog just closes.
                if (StringUtils.isEmpty(targetUserId)) {
                    dismiss();
                    return;
                }
                // Text or voice is required even when an image is selected; an image is never sent
                // alone.
                if (StringUtils.isEmpty(voicePath) && StringUtils.isEmpty(textContent)) {
                    showToast("请输入文字或语音内容");
                    return;
                }
                // Null content means no image template is selected, so only the text or voice goes
                // out, with null as the image.
                String content = getSelectedContent();
                if (StringUtils.isEmpty(content)) {
                    if (!StringUtils.isEmpty(voicePath)) {
                        showProgress("发送中");
                        // The second upload argument is a path in the app's voice directory, named
                        // with the current time in milliseconds.
                        String voiceLocalPath = GameCacheDir.getPath(getActivity(), AppConstants.VOICE_DIR) + "/" + System.currentTimeMillis();
                        FileUploader2.getInstance().upload(voicePath, voiceLocalPath, new FileUploader2.UploadCallback() {
                            @Override
                            public void onFailure() {
                                showToast("发送失败");
                                dismissProgress();
                            }

                            @Override
                            public void onSuccess(String url) {
                                dismissProgress();
                                // Type 2 marks a voice send, and the uploaded URL becomes the
                                // content.
                                mPresenter.quickAccost(targetUserId, templateId, null, 2, url);
                            }

                            @Override
                            public void onProgress(int progress) {

                            }
                        });

                    } else if (!StringUtils.isEmpty(textContent)) {
                        // Type 1 marks a text send, which needs no upload.
                        mPresenter.quickAccost(targetUserId, templateId, null, 1, textContent);
                    }
                    return;
                } else {
                    showProgress("发送中");
                    Uri uri = Uri.parse(content);
                    final int selectedTemplateId = getSelectedTemplateId();
                    String filePath = uri.getPath().substring(1);
                    FileUploader.getInstance().getMediaUrl(filePath, new TemplateSendCallback(this,selectedTemplateId));
                }

                break;
        }
    }

    /**
     * Returns the selected image template's content, or null when selectedIndex is -1.
     */
    private String getSelectedContent() {
        if (selectedIndex == -1) {
            return null;
        }

        return picAdapter.getItem(selectedIndex).getContent();
    }

    /**
     * Returns 0 when nothing is selected, which is also the id that default images carry.
     */
    private int getSelectedTemplateId() {
        if (selectedIndex == -1) {
            return 0;
        }

        return picAdapter.getItem(selectedIndex).getAccostTemplateId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_accost_reply, null);
    }

    @Override
    protected AccostPresenter createPresenter() {
        return new AccostPresenter();
    }

    /**
     * Releases the player and drops the reference so a later playVoice builds a new one, then
     * gives back audio focus.
     */
    @Override
    public void onDestroyView() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        releaseAudioFocus();
        super.onDestroyView();
    }

    /**
     * Stretches the dialog to the full display width with a transparent background, and lets the
     * soft keyboard resize it.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.CenterDialog);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(attributes);
    }

    /**
     * Package-private so TemplateSendTask and TemplateUploadListener can read the target and the
     * picked text or voice at send time.
     */
    String targetUserId;
    String textContent;
    /**
     * Voice content URI returned by AccostSettingActivity, whose duration query parameter feeds
     * voiceDuration; onActivityResult sets at most one of textContent and voicePath.
     */
    String voicePath;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments there is no target, so the dialog closes before any view is touched.
        if (getArguments() == null) {
            dismiss();
            return;
        }
        targetUserId = getArguments().getString("targetUserId");
        String nickName = getArguments().getString("nickName");
        String ip = getArguments().getString("ip");
        int vip = getArguments().getInt("vip");
        String avatar = getArguments().getString("avatar");
        AvatarLoader.loadAvatar(imgAvatar, avatar);
        tvNickName.setText(nickName);
        AvatarLoader.loadLocal(imgVip, ChatSession.getVipLevelIcon(vip));
        tvLocation.setText(ip);
        tvReply.setText("搭讪");
        // The header is filled before this check, but an empty target still closes the dialog.
        if (StringUtils.isEmpty(targetUserId)) {
            dismiss();
            return;
        }
        imgCloseVoiceItem.setVisibility(View.VISIBLE);
        // The listener ignores focus changes; it exists so focus can be requested and abandoned
        // with the same object.
        focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int i) {

            }
        };
        // Requests transient focus that pauses when ducked and accepts a delayed gain; the object
        // is built once and reused by requestAudioFocus and releaseAudioFocus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequest =
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                            .setWillPauseWhenDucked(true)
                            .setAcceptsDelayedFocusGain(true)
                            .setOnAudioFocusChangeListener(focusListener)
                            .build();
        }
        picAdapter = new AccostPicAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleView.setLayoutManager(layoutManager);
        recycleView.setAdapter(picAdapter);
        // Keeps at most one image selected. Tapping the selected item clears it, and tapping
        // another moves the mark: with 2 selected, tapping 2 gives -1, while tapping 4 unselects 2
        // and selects 4. Only the affected rows are refreshed, then the size is read again.
        picAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (selectedIndex != -1) {
                    if (selectedIndex == position) {
                        selectedIndex = -1;
                        picAdapter.getItem(position).setSelected(false);
                        picAdapter.notifyItemChanged(position);
                    } else {
                        picAdapter.getItem(selectedIndex).setSelected(false);
                        picAdapter.notifyItemChanged(selectedIndex);
                        picAdapter.getItem(position).setSelected(true);
                        picAdapter.notifyItemChanged(position);
                        selectedIndex = position;
                    }
                } else {
                    selectedIndex = position;
                    picAdapter.getItem(position).setSelected(true);
                    picAdapter.notifyItemChanged(position);
                }
                parseImageSize();
            }
        });
        // Starts the template load; the results arrive in onAccostTemplate or
        // onAccostTemplateFail.
        mPresenter.getAccostTemplate();
    }

    // 选中的图片模版的index
    private int selectedIndex = -1;
    /**
     * Size of the selected image, written by parseImageSize and put into the image chat message
     * after a send.
     */
    private int imageWidth;
    private int imageHeight;

    /**
     * Reads the width and height query parameters of the selected content URI, so
     * "…?width=640&height=480" gives 640 by 480. A missing or non-numeric value makes parseInt
     * throw, and both values fall back to 100. With no selection, the previous values remain.
     */
    private void parseImageSize() {
        if (selectedIndex == -1) {
            return;
        }
        Uri uri = null;
        try {
            uri = Uri.parse(picAdapter.getItem(selectedIndex).getContent());
            String width = uri.getQueryParameter("width");
            String height = uri.getQueryParameter("height");
            imageWidth = Integer.parseInt(width);
            imageHeight = Integer.parseInt(height);
        } catch (Exception e) {
            imageWidth = 100;
            imageHeight = 100;
        }
    }

    /**
     * Default images get template id 0, so sending one appends no templateId to the image URL. A
     * null or empty list hides the list and its tip.
     */
    @Override
    public void onDefaultImages(List<String> urls) {
        if (urls == null || urls.size() == 0) {
            recycleView.setVisibility(View.GONE);
            picTipTv.setVisibility(View.GONE);
        } else {
            List<AccostTemplateBean> list = new ArrayList<>();
            for (String url : urls) {
                AccostTemplateBean bean = new AccostTemplateBean();
                bean.setContent(url);
                bean.setAccostTemplateId(0);
                list.add(bean);
            }
            picAdapter.setNewData(list);
            recycleView.setVisibility(View.VISIBLE);
            picTipTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onQuickAccostFail(String s) {
        showToast(s);
        if (listener != null) {
            listener.onCancel();
        }
        dismiss();
    }

    @Override
    public void onAccostTemplateFail(String msg) {
        showToast(msg);
    }

    /**
     * Only templates with status 2 are used, for images, text and audio alike.
     */
    @Override
    public void onAccostTemplate(AccostTemplateResultBean accostTemplate) {
        if (accostTemplate.getImage() != null) {
            List<AccostTemplateBean> result = new ArrayList<>();
            for (AccostTemplateBean bean : accostTemplate.getImage()) {
                if (bean.getStatus() == 2) {
                    result.add(bean);
                }
            }
            // With no usable image templates, the default images are requested instead; a null
            // image list skips both.
            if (result.size() > 0) {
                picAdapter.setNewData(result);
                recycleView.setVisibility(View.VISIBLE);
                picTipTv.setVisibility(View.VISIBLE);
            } else {
                mPresenter.getDefaultImages();
            }
        }

        // Looks for at least one status-2 text template and checks audio only when no text
        // template was found.
        boolean found = false;
        if (accostTemplate.getText() != null) {
            for (AccostTemplateBean bean : accostTemplate.getText()) {
                if (bean.getStatus() == 2) {
                    found = true;
                    break;
                }
            }
        }

        if (accostTemplate.getAudio() != null && !found) {
            for (AccostTemplateBean bean : accostTemplate.getAudio()) {
                if (bean.getStatus() == 2) {
                    found = true;
                    break;
                }
            }
        }
        // Without any usable text or voice template nothing can be sent, so the settings screen
        // opens and this dialog closes.
        if (!found) {
            showToast("请先添加至少一条搭讪语");
            startActivity(new Intent(getActivity(), AccostSettingActivity.class));
            dismiss();
            return;
        }
    }

    @Override
    public void onQuickAccostSuccess(int type, String content, String image, QuickAccostResultBean bean) {
        showToast("发送成功");

        // This local shadows the field. The server's id is turned into the chat form, so "42"
        // becomes "co.user.42".
        String targetUserId = bean.getUserId();

        if (!targetUserId.contains("co.user.")) {
            targetUserId = "co.user." + targetUserId;
        }
        // True when the chat client had no conversation with this user before the send.
        boolean needRemove = EMClient.getInstance().chatManager().getConversation(targetUserId)==null;
        EMMessage emMessage;
        // Type 1 becomes a text message prefixed with "#搭讪#". Any other type becomes a voice
        // message that uses voiceDuration from updateVoiceView and the digest "语音".
        if (type == 1) {
            emMessage = ChatMessageFactory.createTextMessage(1, targetUserId, "#搭讪#" + content);
        } else {
            emMessage = ChatMessageFactory.createVoiceMessage(content, voiceDuration, targetUserId, 1);
            ChatMessageFactory.setDigest(emMessage, "语音");
        }
        // With no earlier conversation, the message is sent, the conversation that send created is
        // deleted with true, and the message is sent again below.
        if (needRemove) {
            ChatMessageFactory.sendMessage(emMessage);
            if (EMClient.getInstance().chatManager().getConversation(targetUserId) != null) {
                EMClient.getInstance().chatManager().deleteConversation(targetUserId, true);
            }
        }
        ChatMessageFactory.sendMessage(emMessage);
        // The image goes as a separate media message whose text carries the size from
        // parseImageSize, such as "image?width=640&height=480"; without an image URL, no image
        // message is sent.
        if (!StringUtils.isEmpty(image)) {
            ChatMessageFactory.sendMessage(ChatMessageFactory.createMediaMessage(1, targetUserId, "image?width=" + imageWidth + "&height=" + imageHeight, image, "0"));
        }
        // The conversation these sends created is deleted again, this time passing false.
        if (needRemove) {
            if (EMClient.getInstance().chatManager().getConversation(targetUserId) != null) {

                EMClient.getInstance().chatManager().deleteConversation(targetUserId, false);
            }
        }

        // The tip appears until it is confirmed once per logged-in user, keyed by the user id
        // followed by "AccostTip"; while it shows, success is reported only on confirm.
        if (!SpUtils.getBoolean(MyApplication.getInstance().getUserInfo2().getUserId() + "AccostTip")) {
            CommonDialogFragment fragment = new CommonDialogFragment("男用户回复后，才会在消息中显示聊天记录", "知道啦", R.drawable.pink_button_gradient_shape_bg, true);
            fragment.show(getChildFragmentManager(), "ClubCommonDialogFragment");
            fragment.setCommonDialogListener(new CommonDialogFragment.CommonDialogListener() {
                @Override
                public void onConfirm() {
                    SpUtils.putBoolean(MyApplication.getInstance().getUserInfo2().getUserId() + "AccostTip", true);
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    dismiss();
                }

                // Closing the tip without confirming leaves the flag unset and neither notifies
                // the listener nor closes this dialog.
                @Override
                public void onDismiss() {

                }
            });
        } else {
            if (listener != null) {
                listener.onSuccess();
            }
            dismiss();
        }
    }

    public void setListener(ReplyListener listener) {
        this.listener = listener;
    }

    public interface ReplyListener {

        void onCancel();

        void onSuccess();

    }

    /**
     * Duration taken from the voice URI's duration parameter in updateVoiceView and used as the
     * voice message length.
     */
    private int voiceDuration = 0;

    /**
     * Voice wins over text; with neither, the text view shows the prompt "请选择搭讪语". For
     * "…?duration=12", voiceDuration becomes 12 and the label shows 12''. A voice URI must carry a
     * numeric duration parameter for parseInt.
     */
    private void updateVoiceView() {
        if (!StringUtils.isEmpty(voicePath)) {
            layoutVoiceItem.setVisibility(View.VISIBLE);
            tvAccostTextContent.setVisibility(View.GONE);
            Uri uri = Uri.parse(voicePath);
            String dur = uri.getQueryParameter("duration");
            voiceDuration = Integer.parseInt(dur);
            tvDuration.setText(String.format("%s''", dur));
        } else if (!StringUtils.isEmpty(textContent)) {
            tvAccostTextContent.setVisibility(View.VISIBLE);
            layoutVoiceItem.setVisibility(View.GONE);
            tvAccostTextContent.setText(textContent);
        } else {
            layoutVoiceItem.setVisibility(View.GONE);
            tvAccostTextContent.setVisibility(View.VISIBLE);
            tvAccostTextContent.setText("请选择搭讪语");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            stopVoice();
        }
    }

    private MediaPlayer mediaPlayer = null;

    private void stopVoice() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // reset returns the player to its idle state, also after a clip played to its end, so
            // playVoice can set a new data source on the same instance.
            mediaPlayer.reset();
        }
        // Checks the animation view for null; the play icon is restored in every case.
        if (ivVoiceContent != null) {
            ivVoiceContent.cancelAnimation();
        }
        imgVoiceControl.setImageResource(R.mipmap.club_icon_main_voice_play);
    }

    /**
     * Requests focus and shows the pause icon before preparing. The player is created once and
     * reused, which depends on stopVoice having reset it. Preparation is asynchronous: onPrepared
     * starts playback and the animation on the UI thread, and completion calls stopVoice. Any
     * exception during setup resets the player and abandons focus.
     */
    private void playVoice() {
        if (StringUtils.isEmpty(voicePath)) {
            return;
        }
        requestAudioFocus();
        imgVoiceControl.setImageResource(R.mipmap.club_icon_main_voice_suspend);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            // AudioUrlResolver turns the stored voice path into the URL that is played.
            String url = AudioUrlResolver.getInstance().getPlayUrl(voicePath);
            Uri uri = Uri.parse(url);
            mediaPlayer.setDataSource(mActivity, uri);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ivVoiceContent.playAnimation();
                        }
                    });
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopVoice();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            stopVoice();
            releaseAudioFocus();
        }

    }

    /**
     * Gets the AudioManager on first use. It uses the prebuilt request on API 26 and later, and
     * the listener with the music stream on older versions.
     */
    private void requestAudioFocus() {
        if (audioManager == null) {
            audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.requestAudioFocus(focusRequest);
        } else {
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100861 && resultCode == Activity.RESULT_OK) {
            // Type 1 stores text and clears voice, and type 2 stores voice and clears text; both
            // take the returned templateId. Any other type is an image pick.
            if (data.getIntExtra("type", 1) == 1) {
                textContent = data.getStringExtra("content");
                voicePath = null;
                templateId = data.getIntExtra("templateId", 0);
            } else if (data.getIntExtra("type", 1) == 2) {
                textContent = null;
                voicePath = data.getStringExtra("content");
                templateId = data.getIntExtra("templateId", 0);
            } else {
                // Searches the list for the returned template id, and with no match the current
                // selection stays. This local selectedIndex shadows the field, so the field is
                // written through this.
                int selectTemplateId = data.getIntExtra("templateId", 0);
                int selectedIndex = -1;
                for (int i = 0; i < picAdapter.getItemCount(); i++) {
                    if (selectTemplateId == picAdapter.getItem(i).getAccostTemplateId()) {
                        selectedIndex = i;
                        break;
                    }
                }

                if (selectedIndex != -1) {
                    if (this.selectedIndex != -1) {
                        picAdapter.getItem(this.selectedIndex).setSelected(false);
                        picAdapter.notifyItemChanged(this.selectedIndex);
                    }
                    this.selectedIndex = selectedIndex;
                    picAdapter.getItem(selectedIndex).setSelected(true);
                    picAdapter.notifyItemChanged(this.selectedIndex);
                }
                parseImageSize();
            }
            // Refreshes the voice and text area for every result type.
            updateVoiceView();
        }
    }
}
