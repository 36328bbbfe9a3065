/*
 * Lets the user enter a custom gift name and description, attach up to three uploaded pictures,
 * and submit them through SubmitGiftPresenter. Text watchers on both fields refresh a character
 * counter and call updateSubmitState. That method sets canSubmit from getInputError, restyles the
 * submit button, and hides the add-picture button at three pictures. Picking a picture starts the
 * image picker with request code 100084, and onActivityResult uploads the chosen file. On success,
 * addPicView stores the returned URL in picPaths and shows a thumbnail. A successful submit
 * returns RESULT_OK and closes the screen.
 */
package com.norviza.clubprogram.view.my.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.google.android.flexbox.FlexboxLayout;
import com.lcw.library.imagepicker.data.MediaFile;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.entiy.CustomGiftSubmitBean;

import e8.SubmitGiftPresenter;
import e8.SubmitGiftView;

import com.lcw.library.imagepicker.ImagePicker;

import h8.AvatarLoader;
import h8.FileUploader;
import h8.ImagePickerLoader;
import h8.StringUtils;

import java.util.ArrayList;
import java.util.List;

import tiantian.liao.app.R;

public class SubmitGiftCustomActivity extends BaseMvpActivity<SubmitGiftPresenter> implements SubmitGiftView {

    @BindView(R.id.tv_left)
    TextView backTv;
    @BindView(R.id.ed_custom_gift_name)
    EditText giftNameEd;
    @BindView(R.id.tv_custom_gift_name_word_count)
    TextView giftNameWordCount;
    @BindView(R.id.ed_custom_gift_des)
    EditText giftDesEd;
    @BindView(R.id.tv_custom_gift_des_word_count)
    TextView giftDesWordCount;
    @BindView(R.id.img_add_gift_custom_pic)
    ImageView addGiftCustomImg;
    @BindView(R.id.tv_submit)
    TextView submitTv;
    @BindView(R.id.layout_gift_custom_pic_container)
    FlexboxLayout customPicContainer;

    /**
     * Starts false and changes only in updateSubmitState, which runs after a text or picture
     * change; the submit tap reads this flag rather than rechecking the fields.
     */
    private boolean canSubmit = false;

    /**
     * The limit is in the units of StringUtils.getTextLength and goes to its LengthInputFilter;
     * the counter shows half of it, so 1000 displays as 500.
     */
    private int maxDescLength = 1000;
    private int maxNameLength = 12;//最大6汉字

    /**
     * Holds the URLs returned by successful uploads, in the order they were added, and never more
     * than three. addPicView, each picture's close button and the submitted bean all use this one
     * list.
     */
    private List<String> picPaths = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_submit_gift_custom;
    }

    @Override
    protected SubmitGiftPresenter createPresenter() {
        return new SubmitGiftPresenter();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        super.initView();
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title  = findViewById(R.id.tv_title);
        title.setText("领取奖励");
        InputFilter[] descFilters = {new StringUtils.LengthInputFilter(maxDescLength)};
        giftDesEd.setFilters(descFilters);
        giftDesEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count is halved and rounded up: if getTextLength gives 7, currentLen is (7 +
                // 1) / 2 = 4. The min keeps the shown count from passing 500 even if the length
                // runs past the filter.
                int currentLen = (StringUtils.getTextLength(giftDesEd.getText().toString()) + 1) / 2;
                giftDesWordCount.setText(String.format("%d/%d", Math.min(currentLen, maxDescLength / 2), maxDescLength / 2));
                updateSubmitState();
            }
        });
        InputFilter[] filters = {new StringUtils.LengthInputFilter(maxNameLength)};
        giftNameEd.setFilters(filters);
        giftNameEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rounding as the description: a length of 12 gives (12 + 1) / 2 = 6, shown
                // as 6/6.
                int currentLen = (StringUtils.getTextLength(giftNameEd.getText().toString()) + 1) / 2;
                giftNameWordCount.setText(String.format("%d/%d", Math.min(currentLen, maxNameLength / 2), maxNameLength / 2));
                updateSubmitState();
            }
        });
        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with an empty field shows that field's message. Pictures are optional for
                // submitting.
                if (canSubmit) {
                    // The bean takes the text exactly as typed; picPaths may be empty because
                    // pictures are optional.
                    CustomGiftSubmitBean customGiftSubmitBean = new CustomGiftSubmitBean();
                    customGiftSubmitBean.setCustomGiftName(giftNameEd.getText().toString());
                    customGiftSubmitBean.setCustomGiftDesc(giftDesEd.getText().toString());
                    customGiftSubmitBean.setCustomGiftImgs(picPaths);
                    presenter.submitCustomGift(customGiftSubmitBean);
                } else {
                    showToast(getInputError());
                }
            }
        });
        addGiftCustomImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker allows one still image from the gallery or camera, with no video or
                // GIF. Its result comes back in onActivityResult under request code 100084.
                ImagePicker.getInstance()
                        .setTitle("返回")
                        .setShowCamera(true)
                        .setShowImage(true)
                        .setShowVideo(false)
                        .setShowGif(false)
                        .setMaxCount(1)
                        .setSingleType(true)
                        .setImageLoader(new ImagePickerLoader())
                        .start(SubmitGiftCustomActivity.this, 100084);

            }
        });
    }

    /**
     * The name is checked before the description, so when both are empty only the name message is
     * returned. A null result means both fields have text.
     */
    private String getInputError() {
        if (StringUtils.isEmpty(giftNameEd.getText().toString())) {
            return "请输入礼物名称";
        }
        if (StringUtils.isEmpty(giftDesEd.getText().toString())) {
            return "请输入礼物描述";
        }

        return null;
    }

    private void updateSubmitState() {
        // Only the two text fields decide whether submitting is allowed; the number of pictures
        // has no effect here.
        canSubmit = StringUtils.isEmpty(getInputError());
        if (canSubmit) {
            submitTv.setTextColor(getResources().getColor(R.color.white));
            submitTv.setBackgroundResource(R.drawable.pink_gradient_shape_bg);
        } else {
            submitTv.setTextColor(getResources().getColor(R.color.white_transparency_thirty_color));
            submitTv.setBackgroundResource(R.drawable.pink_sure_gradient_alaph_30_shape_bg);
        }
        // This matches the three-picture cap in addPicView. After a picture is removed, its close
        // handler calls this method again, which shows the add button once more.
        if (picPaths.size() >= 3) {
            addGiftCustomImg.setVisibility(View.GONE);
        } else {
            addGiftCustomImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100084) {
                ArrayList<MediaFile> images = data.getParcelableArrayListExtra("selectMedias");
                if (images != null && images.size() > 0) {
                    showProgress("上传中");
                    // Only the first selected file is uploaded, which matches the picker's max
                    // count of 1.
                    MediaFile image = images.get(0);
                    int fileType=2;
                    // The "gift/pic" path and fileType 2 are passed to the uploader as given. Each
                    // callback that touches views posts its work with runOnUiThread.
                    FileUploader.getInstance().upload("gift/pic", image.getPath(), fileType, true, new FileUploader.UploadCallback() {

                        @Override
                        public void onUploadFailed(int type, String msg, boolean keepPlaceholder, int duration, String path) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The progress dialog opened before the upload is closed on
                                    // both failure and success, so it cannot stay on screen.
                                    dismissProgress();
                                    showToast("上传失败");
                                }
                            });
                        }

                        @Override
                        public boolean isCancelled() {
                            // Always reports false, so this screen never asks the uploader to
                            // stop.
                            return false;
                        }

                        @Override
                        public void onProgress(int num, long progress, long max) {

                        }

                        @Override
                        public void onUploadFinished(boolean upload) {
                        }

                        @Override
                        public void onUploadSuccess(String url, int width, int height, int duration, int fileType) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    // The remote URL, not the local file path, is what gets stored
                                    // and later submitted.
                                    addPicView(url);
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns without changing anything once three URLs are stored. This covers an upload that
     * finishes after the cap is reached.
     */
    private void addPicView(final String picPath) {
        if (picPaths.size() >= 3) {
            return;
        }
        picPaths.add(picPath);
        final View itemView = LayoutInflater.from(this).inflate(R.layout.item_gift_custom_pic, customPicContainer, false);
        final ImageView contentImg = itemView.findViewById(R.id.img_content);
        final ImageView closeImg = itemView.findViewById(R.id.img_close);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the thumbnail, then removes the first entry that equals this URL. If the
                // same URL was added twice, one tap removes only one copy.
                customPicContainer.removeView(itemView);
                for (int i = 0; i < picPaths.size(); i++) {
                    if (picPath.equals(picPaths.get(i))) {
                        picPaths.remove(i);
                        updateSubmitState();
                        break;
                    }
                }
            }
        });
        AvatarLoader.loadImage(contentImg, picPath, R.mipmap.club_bg_picture_preload_06);
        // The add button is the last child, so new pictures go in front of it
        customPicContainer.addView(itemView, customPicContainer.getChildCount() - 1);
        updateSubmitState();
    }

    @Override
    public void onSubmitSuccess() {
        // RESULT_OK tells the calling screen that a custom gift was submitted.
        setResult(RESULT_OK);
        showToast("提交成功");
        finish();
    }

    @Override
    public void showErrorMessage(String message) {
        // Presenter errors are shown as a toast, and the form stays open so the user can retry.
        showToast(message);
    }
}
