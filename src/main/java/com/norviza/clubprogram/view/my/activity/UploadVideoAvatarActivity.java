/*
 * Lets the user pick one local video, upload it, preview it and submit it as their video avatar,
 * handing off to UploadVideoAvatarStatusActivity when a review is pending or rejected. The screen
 * is driven by two fields. videoAvatarUrl holds the avatar the server reports at avatar status 2,
 * and pendingVideoUrl holds an uploaded video that has not yet been submitted. refreshVideoCover,
 * updateConfirmButton and onViewClicked all read these fields with the same priority: the approved
 * avatar first, then the pending upload, then nothing. The presenter's loadVideoAvatar answers
 * through onVideoAvatarResult, and submitVideoAvatar answers through onUploadSuccess.
 */
package com.norviza.clubprogram.view.my.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.lcw.library.imagepicker.activity.ImagePickerActivity;
import com.lcw.library.imagepicker.data.MediaFile;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.entiy.ApplyVideoGirlResultBean;
import com.norviza.clubprogram.view.main.activity.VideoActivity;
import com.norviza.clubprogram.widget.RoundRectImageView;

import e8.UploadVideoAvatarPresenter;
import e8.UploadVideoAvatarView;

import com.lcw.library.imagepicker.ImagePicker;

import h8.FileUploader;
import h8.ImagePickerLoader;
import h8.AvatarLoader;
import h8.StringUtils;
import h8.TitleBarHelper;

import java.util.List;

import tiantian.liao.app.R;

public class UploadVideoAvatarActivity extends BaseMvpActivity<UploadVideoAvatarPresenter> implements UploadVideoAvatarView {

    @BindView(R.id.tv_confirm)
    TextView confirmTv;
    @BindView(R.id.layout_add_video)
    FrameLayout addVideoLayout;
    @BindView(R.id.delete_video)
    ImageView deleteImageView;
    @BindView(R.id.iv_video)
    RoundRectImageView videoCover;
    @BindView(R.id.img_play)
    ImageView playImg;
    /**
     * Request code that ties the picker launched in openVideoPicker to the result checked in
     * onActivityResult.
     */
    private final int pickRequestCode = 101;
    /**
     * When true, onVideoAvatarResult stays on this screen for avatar statuses 1 and 3 instead of
     * forwarding to the status screen. The status screen sets it on resubmit so the two screens
     * don't send the user back and forth.
     */
    private boolean noJump = false;

    /**
     * Upload URL plus a duration suffix, waiting to be submitted. It is null when nothing is
     * pending and is cleared by the delete icon.
     */
    private String pendingVideoUrl;
    /**
     * Set only from an avatar-status-2 result, and cleared when a new upload succeeds.
     */
    private String videoAvatarUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_video_avatar;
    }

    @Override
    protected void initView() {
        super.initView();
        new TitleBarHelper(this).setTitle("上传视频形象");
        // Read before loadVideoAvatar is called, so the flag is in place whenever the result
        // arrives.
        noJump = getIntent().getBooleanExtra("nojump", false);
        presenter.loadVideoAvatar();
    }

    @Override
    protected void initData() {
        new TitleBarHelper(this);
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected UploadVideoAvatarPresenter createPresenter() {
        return new UploadVideoAvatarPresenter();
    }

    /**
     * Has three looks. An approved avatar gives the enabled change label. Without one, the submit
     * label is dimmed while nothing is pending and enabled once an upload is pending. Only the
     * look changes here; onViewClicked checks the same fields again to decide what a tap does.
     */
    private void updateConfirmButton() {
        if (!StringUtils.isEmpty(videoAvatarUrl)) {
            confirmTv.setText("更改视频形象");
            confirmTv.setTextColor(getResources().getColor(R.color.white));
            confirmTv.setBackgroundResource(R.drawable.pink_gradient_shape_bg);
        } else {
            confirmTv.setText("提交");
            if (StringUtils.isEmpty(pendingVideoUrl)) {
                confirmTv.setTextColor(getResources().getColor(R.color.white_transparency_thirty_color));
                confirmTv.setBackgroundResource(R.drawable.pink_sure_gradient_shape_disable_bg);
            } else {
                confirmTv.setTextColor(getResources().getColor(R.color.white));
                confirmTv.setBackgroundResource(R.drawable.pink_gradient_shape_bg);
            }
        }
    }

    /**
     * An approved avatar shows a play icon but no delete icon. With neither field set, a
     * placeholder image is shown with no icons. A pending upload shows both icons, because delete
     * only clears pendingVideoUrl.
     */
    private void refreshVideoCover() {
        if (!StringUtils.isEmpty(videoAvatarUrl)) {
            AvatarLoader.loadImage(videoCover, videoAvatarUrl);
            deleteImageView.setVisibility(View.GONE);
            playImg.setVisibility(View.VISIBLE);
        } else if (StringUtils.isEmpty(pendingVideoUrl)) {
            AvatarLoader.loadLocal(videoCover, R.mipmap.bg_add_video_avatar);
            deleteImageView.setVisibility(View.GONE);
            playImg.setVisibility(View.GONE);
        } else {
            AvatarLoader.loadImage(videoCover, pendingVideoUrl);
            playImg.setVisibility(View.VISIBLE);
            deleteImageView.setVisibility(View.VISIBLE);
        }
        // Runs on every redraw so the button always matches the cover.
        updateConfirmButton();
    }

    /**
     * Limits the shared ImagePicker instance to one video, with no camera, images or GIFs. The
     * Intent carries no extras, so this setup on the instance must come before the launch.
     */
    public void openVideoPicker() {
        ImagePicker.getInstance()
                .setTitle("返回")
                .setShowCamera(false)
                .setShowImage(false)
                .setShowGif(false)
                .setShowImage(false)
                .setShowVideo(true)
                .setMinDuration(0)
                .setMaxDuration(120000)
                .setMaxCount(1)
                .setSingleType(true)
                .setImageLoader(new ImagePickerLoader());
        Intent intent = new Intent(this, ImagePickerActivity.class);
        startActivityForResult(intent, pickRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes leave the state unchanged.
        if (resultCode == RESULT_OK && requestCode == pickRequestCode) {
            //返回的数据
            List<MediaFile> mediaFileList = data.getParcelableArrayListExtra("selectMedias");
            // The picker allows one item, so only the first entry is used. A missing or empty list
            // does nothing.
            if (mediaFileList != null && mediaFileList.size() > 0) {
                MediaFile localMedia = mediaFileList.get(0);

                // A selection that is not a video is ignored and no message is shown.
                if (localMedia.isVideo()) {
                    final String uploadPath = "videogirl/video";
                    // The progress dialog stays up until one of the two callbacks below dismisses
                    // it.
                    showProgress("处理中");
                    FileUploader.getInstance().upload(uploadPath, localMedia.getPath(), 3, true, -1, 180000, new FileUploader.UploadCallback() {
                        @Override
                        public void onUploadFailed(int type, String msg, boolean keepPlaceholder, int duration, String path) {
                            // Each handler posts to the UI thread before it touches fields or
                            // views.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("上传失败");
                                    // The earlier state is kept, so this only redraws it.
                                    refreshVideoCover();
                                    dismissProgress();
                                }
                            });
                        }

                        @Override
                        public void onUploadSuccess(String uploadPath, int width, int height, int duration, int type) {
                            // Integer division drops the remainder, so a duration of 15400 is sent
                            // as 15.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The length in seconds goes along, e.g. "a.mp4?duration=15".
                                    pendingVideoUrl = uploadPath + "?duration=" + duration / 1000;
                                    // Clearing the approved avatar lets the new upload take
                                    // priority in the cover, the button and the click handler.
                                    videoAvatarUrl = null;
                                    refreshVideoCover();
                                    dismissProgress();
                                }
                            });
                        }

                        @Override
                        public void onProgress(int hashcode, long currentUploaded, long currentSize) {
                        }

                        @Override
                        public boolean isCancelled() {
                            // Uploads from this screen are never cancelled.
                            return false;
                        }

                        @Override
                        public void onUploadFinished(boolean isImage) {
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the current fields whenever the screen comes back, for example after the
        // player or the picker closes.
        refreshVideoCover();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @OnClick({R.id.tv_confirm, R.id.layout_add_video, R.id.delete_video})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.delete_video: {
                // Drops only the pending upload; an approved avatar, cleared when the upload came
                // in, is read back from the server.
                pendingVideoUrl = null;
                refreshVideoCover();
                // The reload may restore videoAvatarUrl. It may also forward to the status screen
                // when noJump is false.
                presenter.loadVideoAvatar();
                break;
            }
            case R.id.layout_add_video: {
                // A tap plays whatever the cover shows. Only the empty placeholder opens the
                // picker.
                if (!StringUtils.isEmpty(videoAvatarUrl)) {
                    VideoActivity.start(this, videoAvatarUrl, 1);
                } else if (StringUtils.isEmpty(pendingVideoUrl)) {
                    openVideoPicker();
                } else {
                    VideoActivity.start(this, pendingVideoUrl, 1);
                }
                break;
            }
            case R.id.tv_confirm: {
                // With an approved avatar the button means change, and the upload of the new pick
                // then clears videoAvatarUrl.
                if (!StringUtils.isEmpty(videoAvatarUrl)) {
                    refreshVideoCover();
                    openVideoPicker();
                } else {
                    // With nothing pending, a tap on the dimmed button does nothing.
                    if (!StringUtils.isEmpty(pendingVideoUrl)) {
                        presenter.submitVideoAvatar(pendingVideoUrl);
                    }
                }
                break;
            }
            default:
        }
    }

    /**
     * Only an outer status of 2 is handled. Avatar status 2 stores the URL and redraws. Statuses 1
     * and 3 forward to the status screen and close this one; with noJump set they return without
     * redrawing. Any other avatar status still redraws.
     */
    @Override
    public void onVideoAvatarResult(ApplyVideoGirlResultBean applyVideoGirlResultBean, String message) {
        if (applyVideoGirlResultBean.getStatus() == 2) {
            if (applyVideoGirlResultBean.getVideoAvatarStatus() == 2) {
                videoAvatarUrl = applyVideoGirlResultBean.getVideoAvatar();
            } else if (applyVideoGirlResultBean.getVideoAvatarStatus() == 1 ||
                    applyVideoGirlResultBean.getVideoAvatarStatus() == 3) {
                if (noJump) {
                    return;
                }
                Intent intent = new Intent(this, UploadVideoAvatarStatusActivity.class);
                startActivity(intent);
                finish();
                return;
            }
            refreshVideoCover();
        }
    }

    @Override
    public void onUploadSuccess() {
        // The status screen is started before this one finishes, so the user lands there after
        // submitting.
        Intent intent = new Intent(this, UploadVideoAvatarStatusActivity.class);
        startActivity(intent);
        showToast("提交成功");
        finish();
    }

}
