/*
 * Runs a one-click accost dialog: the user picks a text or voice line, optionally an image
 * template, and sends it as an accost to a batch of users the server returns. onViewCreated asks
 * the presenter for eligibility info and templates, and the view callbacks fill the avatar rows
 * and the image list. The text or voice line comes back from AccostSettingActivity through
 * onActivityResult. Sending uploads the image and voice first, then calls mPresenter.quickAccost;
 * onQuickAccostSuccess sends chat messages per user and reports to ReplyListener. textContent,
 * voicePath, templateId, selectedIndex and the media size are shared by these steps, and one
 * MediaPlayer is reused for previews.
 */
package com.norviza.clubprogram.view.microphone.dialog;

import android.app.Activity;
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
import android.widget.LinearLayout;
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
import com.norviza.clubprogram.entiy.QuickAccostInfoBean;
import com.norviza.clubprogram.entiy.QuickAccostResultBean;
import com.norviza.clubprogram.entiy.club.AccostTemplateBean;
import com.norviza.clubprogram.entiy.club.AccostTemplateResultBean;
import com.norviza.clubprogram.view.club.activity.AccostSettingActivity;
import com.norviza.clubprogram.view.club.adapter.AccostPicAdapter;
import com.norviza.clubprogram.view.my.dialog.CommonDialogFragment;
import com.norviza.clubprogram.widget.RoundImageView;

import d8.OneClickAccostView;
import d8.OneClickAccostPresenter;

import f7.AppConstants;

import h8.AudioUrlResolver;
import h8.ClickGuard;
import h8.SpUtils;
import h8.StringUtils;
import h8.FileUploader;
import h8.FileUploader2;
import h8.GameCacheDir;
import h8.AvatarLoader;

import r7.ChatMessageFactory;

import java.util.ArrayList;
import java.util.List;

import tiantian.liao.app.R;

/**
 * 一键回复搭讪弹窗
 */
public class OneClickAccostsReplyDialogFragment extends BaseMvpDialogFragment<OneClickAccostPresenter> implements OneClickAccostView {

    @BindView(R.id.tv_reply)
    TextView tvReply;
    @BindView(R.id.tv_accost_text_content)
    TextView tvAccostTextContent;
    @BindView(R.id.layout_voice)
    FrameLayout layoutVoiceItem;
    @BindView(R.id.iv_voice)
    LottieAnimationView ivVoiceContent;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.iv_voice_control)
    ImageView imgVoiceControl;

    /**
     * Made visible in onViewCreated; tapping it clears voicePath, refreshes the content area and
     * stops any preview.
     */
    @BindView(R.id.iv_close_voice)
    ImageView imgCloseVoiceItem;

    @BindView(R.id.avatar_line1)
    LinearLayout avatarLine1;

    @BindView(R.id.avatar_line2)
    LinearLayout avatarLine2;

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tv_pic_tip)
    TextView picTipTv;

    /**
     * Holds the image templates. Selection is kept twice, as the bean's selected flag and as
     * selectedIndex, and every handler updates both together.
     */
    private AccostPicAdapter templateAdapter;

    /**
     * Fetched lazily on the first requestAudioFocus; while it is null, abandonAudioFocus does
     * nothing.
     */
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    /**
     * Built only on API 26 and above; older versions request focus with audioFocusListener
     * directly.
     */
    private AudioFocusRequest audioFocusRequest;

    /**
     * Parsed from the "duration" query parameter of voicePath in refreshContentView and later
     * passed as the length of each voice chat message.
     */
    private int voiceDuration = 0; //录音时长
    /**
     * Set only from the settings result for text or voice lines; stays 0 by default and is sent as
     * the first argument of every quickAccost call.
     */
    private int templateId = 0; //文字或语音模板id
    private String textContent;//文字内容
    /**
     * A URI-style string that must carry a "duration" query parameter; it is both the upload
     * source and, through AudioUrlResolver, the playback source.
     */
    private String voicePath;//语音文件
    /**
     * -1 means no image is chosen; otherwise it is the adapter position whose bean is flagged
     * selected.
     */
    private int selectedIndex = -1; //选中的索引
    /**
     * Read from the selected image's width and height query parameters, 100 by 100 when parsing
     * fails, and written into the image message.
     */
    private int mediaWidth; //图片宽
    private int mediaHeight; //图片高

    /**
     * Created on first play, reset by stopVoice so it can be reused, and released then set to null
     * in onDestroyView.
     */
    private MediaPlayer mediaPlayer = null; //播放器

    public static OneClickAccostsReplyDialogFragment newInstance() {
        return new OneClickAccostsReplyDialogFragment();
    }

    /**
     * Optional; every call site checks it for null first.
     */
    private ReplyListener replyListener;

    @Override
    protected OneClickAccostPresenter createPresenter() {
        return new OneClickAccostPresenter();
    }

    /**
     * onCancel fires from the close button and from either button of the cannot-use dialog;
     * onSuccess fires after the chat messages are sent, or after the one-time tip is confirmed.
     */
    public interface ReplyListener {
        /**
         * 取消或无法使用一键搭讪
         */
        void onCancel();

        /**
         * 一键搭讪成功
         */
        void onSuccess();
    }

    /**
     * 设置回调
     */
    public void setReplyListener(ReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout size in the XML is not applied; onStart
        // sets the window width instead.
        return inflater.inflate(R.layout.dialog_fragment_one_click_accost_reply, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The info reply decides whether the dialog can be used at all; onQuickAccostInfo either
        // fills the avatars or shows a blocking message.
        mPresenter.getQuickAccostInfo();

        tvReply.setText("一键搭讪");

        imgCloseVoiceItem.setVisibility(View.VISIBLE);

        // The listener ignores focus changes; it exists because both focus request forms need one.
        audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

            @Override
            public void onAudioFocusChange(int i) {

            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Transient focus that pauses when ducked and accepts delayed gain; the builder needs
            // API 26.
            audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setWillPauseWhenDucked(true)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(audioFocusListener)
                    .build();
        }

        templateAdapter = new AccostPicAdapter();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recycleView.setLayoutManager(layoutManager);
        recycleView.setAdapter(templateAdapter);

        // Toggles a single selection. With item 2 selected: tapping 2 clears it and sets -1,
        // tapping 4 unflags 2 and flags 4. With nothing selected, the tapped item is flagged. Only
        // the changed positions are redrawn.
        templateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (selectedIndex != -1) {
                    if (selectedIndex == position) {
                        selectedIndex = -1;
                        templateAdapter.getItem(position).setSelected(false);
                        templateAdapter.notifyItemChanged(position);
                    } else {
                        templateAdapter.getItem(selectedIndex).setSelected(false);
                        templateAdapter.notifyItemChanged(selectedIndex);
                        templateAdapter.getItem(position).setSelected(true);
                        templateAdapter.notifyItemChanged(position);
                        selectedIndex = position;
                    }
                } else {
                    selectedIndex = position;
                    templateAdapter.getItem(position).setSelected(true);
                    templateAdapter.notifyItemChanged(position);
                }
                // Refreshes the media size for the new selection; when the tap cleared the
                // selection, the previous size is left as it was.
                parseMediaSize();
            }
        });

        // Requested after the adapter is attached, so onAccostTemplates and onDefaultPics can fill
        // it.
        mPresenter.getAccostTemplates();
    }

    /**
     * Fallback images, used when no approved image template exists. Each gets template id 0, so
     * sending adds no templateId suffix. An empty or null list hides the list and its tip.
     */
    @Override
    public void onDefaultPics(List<String> urls) {
        if (urls == null || urls.size() == 0) {
            recycleView.setVisibility(View.GONE);
            picTipTv.setVisibility(View.GONE);
            return;
        } else {
            List<AccostTemplateBean> templateBeans = new ArrayList<>();
            for (String url : urls) {
                AccostTemplateBean temp = new AccostTemplateBean();
                temp.setContent(url);
                temp.setAccostTemplateId(0);
                templateBeans.add(temp);
            }
            templateAdapter.setNewData(templateBeans);
            recycleView.setVisibility(View.VISIBLE);
            picTipTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only entries with status 2 count. Approved images fill the list; with none, default pictures
     * are requested, but a null image list requests nothing. Text and audio decide whether the
     * dialog stays: the first status-2 entry in either list returns. If there is none, even when
     * images exist, the user is sent to AccostSettingActivity and the dialog closes.
     */
    @Override
    public void onAccostTemplates(AccostTemplateResultBean data) {
        if (data.getImage() != null) {
            List<AccostTemplateBean> tempList = new ArrayList<>();
            for (AccostTemplateBean accostTemplateBean : data.getImage()) {
                if (accostTemplateBean.getStatus() == 2) {
                    tempList.add(accostTemplateBean);
                }
            }
            if (tempList.size() > 0) {
                templateAdapter.setNewData(tempList);
                recycleView.setVisibility(View.VISIBLE);
                picTipTv.setVisibility(View.VISIBLE);
            } else {
                mPresenter.getDefaultPics();
            }
        }
        if (data.getText() != null) {
            for (AccostTemplateBean accostTemplateBean : data.getText()) {
                if (accostTemplateBean.getStatus() == 2) {
                    return;
                }
            }
        }
        if (data.getAudio() != null) {
            for (AccostTemplateBean accostTemplateBean : data.getAudio()) {
                if (accostTemplateBean.getStatus() == 2) {
                    return;
                }
            }
        }

        showToast("请先添加至少一条搭讪语");
        startActivity(new Intent(getActivity(), AccostSettingActivity.class));
        dismiss();
    }

    /**
     * Every listed view shares one switch keyed on the view id.
     */
    @OnClick({R.id.img_cancel, R.id.tv_reply, R.id.tv_accost_text_content,
            R.id.layout_voice, R.id.iv_close_voice, R.id.img_pic})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_cancel:
                if (replyListener != null) {
                    replyListener.onCancel();
                }
                // Closes right after the listener, so onCancel runs while the dialog is still
                // attached.
                dismiss();
                break;
            case R.id.tv_accost_text_content:
                Intent editIntent = new Intent(getActivity(), AccostSettingActivity.class);
                editIntent.putExtra("select", true);
                // Text and picture picks share request code 100862; onActivityResult tells them
                // apart by the returned "type" extra, not by the request.
                startActivityForResult(editIntent, 100862);
                break;
            case R.id.img_pic:
                Intent picIntent = new Intent(getActivity(), AccostSettingActivity.class);
                picIntent.putExtra("select", true);
                // The extra "pic" is the only difference from the text request and asks the
                // settings screen for an image template.
                picIntent.putExtra("pic", true);
                startActivityForResult(picIntent, 100862);
                break;
            case R.id.layout_voice:
                // When ClickGuard reports a fast click, the tap is dropped, so a double tap cannot
                // start and stop playback at once.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // A second tap during playback stops it instead of restarting it.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    stopVoice();
                    return;
                }
                playVoice();
                break;
            case R.id.iv_close_voice:
                // Cleared before the refresh, so the content area falls back to text or the
                // placeholder.
                voicePath = null;
                refreshContentView();
                stopVoice();
                break;
            case R.id.tv_reply:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // Either a voice or a text line is required; an image alone is not enough to send.
                if (StringUtils.isEmpty(voicePath) && StringUtils.isEmpty(textContent)) {
                    showToast("请输入文字或语音内容");
                    return;
                }
                //如果没有选择图片搭讪语，则上传语音文字
                String selFileName = getSelectedContent();
                if (StringUtils.isEmpty(selFileName)) {
                    if (!StringUtils.isEmpty(voicePath)) {
                        //先上传音频文件，再作为搭讪语发出去
                        String remotePath = GameCacheDir.getPath(getActivity(), AppConstants.VOICE_DIR) + "/" + System.currentTimeMillis();

                        FileUploader2.getInstance().upload(voicePath, remotePath, new FileUploader2.UploadCallback() {
                            @Override
                            public void onFailure() {
                                showToast("发送失败");
                                dismissProgress();
                            }

                            @Override
                            public void onSuccess(String mediaUrl) {
                                mPresenter.quickAccost(templateId, null, 2, mediaUrl);
                            }

                            @Override
                            public void onProgress(int progress) {

                            }
                        });
                        return;
                    }
                    if (!StringUtils.isEmpty(textContent)) {
                        mPresenter.quickAccost(templateId, null, 1, textContent);
                    }
                    return;
                }

                // With an image, the progress shows first, then the image URL is resolved before
                // the voice upload or text send.
                showProgress("发送中");
                Uri uriFileName = Uri.parse(selFileName);
                // Read before the async calls start, so the templateId suffix reflects the
                // selection at tap time.
                int curTemplateId = getSelectedTemplateId();
                // Drops the first character of the URI path, so a path of "/dir/a.png" becomes
                // "dir/a.png".
                String filePath = uriFileName.getPath().substring(1);
                FileUploader.getInstance().getMediaUrl(filePath, new FileUploader.MediaUrlCallback() {
                    @Override
                    public void onSuccess(String mediaUrl) {
                        // Hidden here and shown again if a voice upload follows, so it spans each
                        // network step.
                        dismissProgress();
                        //templateId不为0时拼接到图片地址后
                        if (!StringUtils.isEmpty(voicePath)) {
                            //先上传音频文件，再作为搭讪语发出去
                            showProgress("发送中");
                            String remotePath = GameCacheDir.getPath(getActivity(), AppConstants.VOICE_DIR) + "/" + System.currentTimeMillis();
                            FileUploader2.getInstance().upload(voicePath, remotePath, new FileUploader2.UploadCallback() {
                                @Override
                                public void onFailure() {
                                    showToast("发送失败");
                                    dismissProgress();
                                }

                                @Override
                                public void onSuccess(String voiceUrl) {
                                    dismissProgress();
                                    String tempUrl = mediaUrl;
                                    // A nonzero id is appended as a query, so a resolved URL u
                                    // with id 7 becomes "u?templateId=7"; default pictures (id 0)
                                    // keep their URL as is.
                                    if (curTemplateId != 0) {
                                        tempUrl = mediaUrl + "?" + "templateId=" + curTemplateId;
                                    }
                                    mPresenter.quickAccost(templateId, tempUrl, 2, voiceUrl);
                                }

                                @Override
                                public void onProgress(int progress) {

                                }
                            });
                        } else if (!StringUtils.isEmpty(textContent)) {
                            String tempUrl = mediaUrl;
                            if (curTemplateId != 0) {
                                tempUrl = mediaUrl + "?" + "templateId=" + curTemplateId;
                            }
                            mPresenter.quickAccost(templateId, tempUrl, 1, textContent);
                        }
                    }

                    @Override
                    public void onFailure() {
                        showToast("发送失败");
                        dismissProgress();
                    }
                });
                break;
        }
    }

    /**
     * Only RESULT_OK for request 100862 changes state. The refresh at the end runs for every type.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (100862 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                //编辑搭讪语，需要刷新状态
                if (data.getIntExtra("type", 1) == 1) {
                    textContent = data.getStringExtra("content");
                    voicePath = null;
                    templateId = data.getIntExtra("templateId", 0);
                } else if (data.getIntExtra("type", 1) == 2) {
                    textContent = null;
                    voicePath = data.getStringExtra("content");
                    templateId = data.getIntExtra("templateId", 0);
                } else {
                    // Any other type is an image pick matched by template id. For example,
                    // returned id 12 matching item 3 unflags the old item and flags 3. No match
                    // leaves the selection unchanged, and the size is re-parsed either way.
                    int selectTemplateId = data.getIntExtra("templateId", 0);
                    int tempPosition = -1;
                    for (int i = 0; i < templateAdapter.getItemCount(); i++) {
                        if (selectTemplateId == templateAdapter.getItem(i).getAccostTemplateId()) {
                            tempPosition = i;
                            break;
                        }
                    }
                    if (tempPosition != -1) {
                        if (selectedIndex != -1) {
                            templateAdapter.getItem(selectedIndex).setSelected(false);
                            templateAdapter.notifyItemChanged(selectedIndex);
                        }
                        selectedIndex = tempPosition;
                        templateAdapter.getItem(selectedIndex).setSelected(true);
                        templateAdapter.notifyItemChanged(selectedIndex);
                    }
                    parseMediaSize();
                }
                refreshContentView();
            }
        }
    }

    /**
     * 刷新当前页面显示内容
     */
    private void refreshContentView() {
        // Text takes precedence over voice. A voicePath ending in "?duration=8" sets voiceDuration
        // to 8 and shows 8''. With neither set, the placeholder prompt is shown.
        if (!StringUtils.isEmpty(textContent)) {
            tvAccostTextContent.setVisibility(View.VISIBLE);
            layoutVoiceItem.setVisibility(View.GONE);
            tvAccostTextContent.setText(textContent);
        } else if (!StringUtils.isEmpty(voicePath)) {
            layoutVoiceItem.setVisibility(View.VISIBLE);
            tvAccostTextContent.setVisibility(View.GONE);
            String duration = Uri.parse(voicePath).getQueryParameter("duration");
            voiceDuration = Integer.parseInt(duration);
            tvDuration.setText(String.format("%s''", duration));
        } else {
            layoutVoiceItem.setVisibility(View.GONE);
            tvAccostTextContent.setVisibility(View.VISIBLE);
            tvAccostTextContent.setText("请选择搭讪语");
        }
    }

    /**
     * 播放语音文件
     */
    private void playVoice() {
        // An empty path returns before focus is requested or the icon changes.
        if (StringUtils.isEmpty(voicePath)) {
            return;
        }
        requestAudioFocus();
        // The pause icon is set before preparing; stopVoice, reached on completion or error, puts
        // the play icon back.
        imgVoiceControl.setImageResource(R.mipmap.club_icon_main_voice_suspend);
        if (mediaPlayer == null) {
            // Reused across plays; stopVoice resets it to idle so setDataSource is accepted again.
            mediaPlayer = new MediaPlayer();
        }
        try {
            Uri uri = Uri.parse(AudioUrlResolver.getInstance().getPlayUrl(voicePath));
            mediaPlayer.setDataSource(mActivity, uri);
            // Preparation is asynchronous; playback and the animation start in onPrepared, not
            // here.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Starts the field player, which is the same object passed to the callback.
                    OneClickAccostsReplyDialogFragment.this.mediaPlayer.start();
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
                public void onCompletion(MediaPlayer mediaPlayer) {
                    stopVoice();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            stopVoice();
            abandonAudioFocus();
        }
    }

    /**
     * 停止播放语音文件
     */
    private void stopVoice() {
        // stop runs only while playing; the reset, also after a clip played to its end, lets
        // playVoice set a new data source on the same player.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
        // The animation is cancelled even if it never started, so a failed preparation also leaves
        // it idle.
        if (ivVoiceContent != null) {
            ivVoiceContent.cancelAnimation();
        }
        // stopVoice keeps audio focus; focus is given up only after a playback error or in
        // onDestroyView.
        imgVoiceControl.setImageResource(R.mipmap.club_icon_main_voice_play);
    }

    @Override
    public void onDestroyView() {
        // Released and set to null so the next playVoice, if any, builds a fresh player; focus is
        // released too, since stopVoice does not.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        abandonAudioFocus();
        super.onDestroyView();
    }

    /**
     * 请求系统音频焦点
     */
    private void requestAudioFocus() {
        if (audioManager == null) {
            // Uses the activity context; the null check below covers a missing service.
            audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The API 26+ form needs the prebuilt audioFocusRequest; older versions pass the
            // listener with the music stream.
            audioManager.requestAudioFocus(audioFocusRequest);
        } else {
            audioManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /**
     * 释放音频焦点
     */
    private void abandonAudioFocus() {
        if (audioManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
        } else {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    @Override
    public void onQuickAccostFailed(String msg) {
        // Hides any progress left from an upload before showing the server's message.
        dismissProgress();
        showToast(msg);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops playback, resets the player and shows the play icon again.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                stopVoice();
            }
        }
    }

    @Override
    public void onRequestFailed(String errorMsg) {
        // Shows the message only and leaves the dialog open.
        showToast(errorMsg);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window spans the full screen width, has a transparent background, uses the
        // CenterDialog animation and resizes for the keyboard.
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setWindowAnimations(R.style.CenterDialog);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = getResources().getDisplayMetrics().widthPixels;
        dialogWindow.setAttributes(params);
    }

    /**
     * 获取选中的内容
     */
    private String getSelectedContent() {
        // null makes the send handler take the no-image path.
        if (selectedIndex == -1) {
            return null;
        }
        return templateAdapter.getItem(selectedIndex).getContent();
    }
    /**
     * 获取选中的模板Id
     */
    private int getSelectedTemplateId() {
        // 0 means no selection, and the send handler then adds no templateId suffix.
        if (selectedIndex == -1) {
            return 0;
        }
        return templateAdapter.getItem(selectedIndex).getAccostTemplateId();
    }

    /**
     * One pass per returned user. Ids lacking "co.user." are prefixed, so "123" becomes
     * "co.user.123". Type 1 sends text prefixed with "#搭讪#"; other types send a voice message
     * using voiceDuration with a "语音" digest.
     */
    @Override
    public void onQuickAccostSuccess(int type, String content, String mediaUrl, List<QuickAccostResultBean> data) {
        for (QuickAccostResultBean resultBean :
                data) {
            String userId = resultBean.getUserId();
            if (!userId.contains("co.user.")) {
                userId = "co.user." + userId;
            }
            // Checked before anything is sent, so it records whether the conversation existed
            // beforehand.
            boolean isNewConversation = EMClient.getInstance().chatManager().getConversation(userId) == null;
            EMMessage message;
            if (type == 1) {
                message = ChatMessageFactory.createTextMessage(1, userId, "#搭讪#" + content);
            } else {
                message = ChatMessageFactory.createVoiceMessage(content, voiceDuration, userId, 1);
                ChatMessageFactory.setDigest(message, "语音");
            }

            // For a new conversation, the message is sent once and the created conversation is
            // removed with the second argument true. The normal send below then runs again.
            if (isNewConversation) {
                // 先发消息
                ChatMessageFactory.sendMessage(message);
                // 发送信息后再删除
                if (EMClient.getInstance().chatManager().getConversation(userId) != null) {
                    EMClient.getInstance().chatManager().deleteConversation(userId, true);
                }
            }
            ChatMessageFactory.sendMessage(message);
            //如果选择了图片，再发个图片消息出去
            if (!StringUtils.isEmpty(mediaUrl)) {
                EMMessage imageMessage = ChatMessageFactory.createMediaMessage(
                        1,
                        userId,
                        "image?width=" + mediaWidth + "&height=" + mediaHeight,
                        mediaUrl,
                        "0"
                );
                ChatMessageFactory.sendMessage(imageMessage);
            }
            // A new conversation is removed again after all sends, this time with the second
            // argument false.
            if (isNewConversation && EMClient.getInstance().chatManager().getConversation(userId) != null) {
                EMClient.getInstance().chatManager().deleteConversation(userId, false);
            }
        }

        // The tip key is the current user id plus "AccostTip", so user 42 uses "42AccostTip".
        // Confirming saves the flag, reports success and closes. onDismiss is empty, so dismissing
        // the tip by other means leaves this dialog open and reports nothing.
        if (!SpUtils.getBoolean(MyApplication.getInstance().getUserInfo2().getUserId() + "AccostTip")) {
            CommonDialogFragment fragment = new CommonDialogFragment("男用户回复后，才会在消息中显示聊天记录", "知道啦", R.drawable.pink_button_gradient_shape_bg, true);
            fragment.show(getChildFragmentManager(), "ClubCommonDialogFragment");
            fragment.setCommonDialogListener(new CommonDialogFragment.CommonDialogListener() {
                @Override
                public void onConfirm() {
                    SpUtils.putBoolean(MyApplication.getInstance().getUserInfo2().getUserId() + "AccostTip", true);
                    if (replyListener != null) {
                        replyListener.onSuccess();
                    }
                    dismiss();
                }

                @Override
                public void onDismiss() {

                }
            });
        } else {
            if (replyListener != null) {
                replyListener.onSuccess();
            }
            dismiss();
        }
    }


    @Override
    public void onQuickAccostInfo(QuickAccostInfoBean quickAccostInfoBean) {
        // A null reply leaves the dialog as it is.
        if (quickAccostInfoBean == null) {
            return;
        }
        if (!StringUtils.isEmpty(quickAccostInfoBean.getCannotUseMessage())) {
            // Confirming or dismissing the message both cancel and close this dialog.
            CommonDialogFragment fragment = new CommonDialogFragment(quickAccostInfoBean.getCannotUseMessage(), "知道啦", R.drawable.pink_button_gradient_shape_bg, true);
            fragment.setCommonDialogListener(new CommonDialogFragment.CommonDialogListener() {
                @Override
                public void onConfirm() {
                    if (replyListener != null) {
                        replyListener.onCancel();
                    }
                    dismiss();
                }

                @Override
                public void onDismiss() {
                    if (replyListener != null) {
                        replyListener.onCancel();
                    }
                    dismiss();
                }
            });
            fragment.show(getChildFragmentManager(), "CommonDialogFragment");
        } else {
            // An empty avatar list shows neither row.
            if (quickAccostInfoBean.getUserAvatars().size() > 0) {
                avatarLine1.setVisibility(View.VISIBLE);
                // This is min(size, 5). The first row holds avatars 0 to 4, and the blank loop
                // below pads it to exactly five views.
                int childCount = quickAccostInfoBean.getUserAvatars().size() > 4 ? 5 : quickAccostInfoBean.getUserAvatars().size();
                for (int i = 0; i < childCount; i++) {
                    RoundImageView imageView = new RoundImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dimen_48), (int) getResources().getDimension(R.dimen.dimen_48));
                    layoutParams.weight = 1;
                    imageView.setLayoutParams(layoutParams);
                    //添加到LinearLayout布局中
                    avatarLine1.addView(imageView);
                    AvatarLoader.loadAvatar(imageView, quickAccostInfoBean.getUserAvatars().get(i));
                }
                if (childCount < 5) {
                    // Adds 5 minus childCount blank views, so three avatars get two blanks.
                    for (int i = 5; i > childCount; i--) {
                        RoundImageView imageView = new RoundImageView(getContext());
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dimen_48), (int) getResources().getDimension(R.dimen.dimen_48));
                        layoutParams.weight = 1;
                        imageView.setLayoutParams(layoutParams);
                        avatarLine1.addView(imageView);
                    }
                }
            }

            if (quickAccostInfoBean.getUserAvatars().size() > 5) {
                avatarLine2.setVisibility(View.VISIBLE);
                // This is min(size, 10). The second row shows avatars 5 to 9; seven avatars fill
                // indices 5 and 6, and the loop below adds three blanks.
                int childCount = quickAccostInfoBean.getUserAvatars().size() > 10 ? 10 : quickAccostInfoBean.getUserAvatars().size();
                for (int i = 5; i < childCount; i++) {
                    RoundImageView imageView = new RoundImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dimen_48), (int) getResources().getDimension(R.dimen.dimen_48));
                    layoutParams.weight = 1;
                    imageView.setLayoutParams(layoutParams);
                    //添加到LinearLayout布局中
                    avatarLine2.addView(imageView);
                    AvatarLoader.loadAvatar(imageView, quickAccostInfoBean.getUserAvatars().get(i));
                }
                if (childCount < 10) {
                    // Adds 10 minus childCount blanks, so the second row always holds five views.
                    for (int i = 10; i > childCount; i--) {
                        RoundImageView imageView = new RoundImageView(getContext());
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dimen_48), (int) getResources().getDimension(R.dimen.dimen_48));
                        layoutParams.weight = 1;
                        imageView.setLayoutParams(layoutParams);
                        avatarLine2.addView(imageView);
                    }
                }
            }
        }
    }

    /**
     * 解析图片尺寸大小
     */
    private void parseMediaSize() {
        // With no selection, the last parsed size stays in place.
        if (selectedIndex == -1) {
            return;
        }

        // Content like "…png?width=720&height=1280" gives 720 by 1280. A missing or non-numeric
        // parameter makes parseInt throw, and the catch sets 100 by 100.
        try {
            Uri uri = Uri.parse(templateAdapter.getItem(selectedIndex).getContent());
            String width = uri.getQueryParameter("width");
            String height = uri.getQueryParameter("height");
            mediaWidth = Integer.parseInt(width);
            mediaHeight = Integer.parseInt(height);
        } catch (Exception e) {
            mediaWidth = 100;
            mediaHeight = 100;
        }
    }
}
