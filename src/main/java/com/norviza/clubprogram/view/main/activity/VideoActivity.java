/*
 * Displays either a single media item or a club or user video with social actions, depending on
 * the extras it is started with. The static start helpers build those intents. When an "assignId"
 * is present, initData asks the presenter for the video; showVideoData stores it, redraws the
 * action buttons and prepares the player. The like and hot callbacks update that stored VideoData
 * and redraw through refreshButtons, so videoData is the state every button depends on. Without an
 * assignId, the URL or local resource is shown directly, as a playing video or as an image. The
 * pause hook acts only when the URL contains "mp4"; the release and callback-clearing hooks also
 * when urlType is 1.
 */
package com.norviza.clubprogram.view.main.activity;

import mvp.VideoPresenter;
import mvp.VideoView;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.entiy.club.ClubData;
import com.norviza.clubprogram.entiy.club.VideoData;
import com.norviza.clubprogram.view.club.activity.ChatActivity;
import com.norviza.clubprogram.widget.DetailControlVideo;

import h8.AvatarLoader;
import h8.ChatSession;
import h8.PermissionSettingsDialog;
import h8.GameAssets;
import h8.TitleBarHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import video.MediaPlayerHelper;

import tiantian.liao.app.R;

import ui.NavBarHelper;

public class VideoActivity extends BaseMvpActivity<VideoPresenter> implements VideoView {
    @BindView(R.id.video_player)
    DetailControlVideo videoPlayer;
    @BindView(R.id.layout_hot)
    FrameLayout layoutHot;
    @BindView(R.id.layout_chat)
    FrameLayout layoutChat;
    @BindView(R.id.layout_like)
    FrameLayout layoutLike;
    @BindView(R.id.layout_unlock)
    FrameLayout layoutUnlock;
    @BindView(R.id.layout_share)
    FrameLayout layoutShare;
    @BindView(R.id.tv_hot)
    TextView tvHot;
    @BindView(R.id.tv_like)
    TextView tvLike;
    @BindView(R.id.tv_unlock)       //已解锁不显示
    TextView tvUnlock;
    @BindView(R.id.layout_video_operation)
    LinearLayout layoutVideoOperation;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.imageView)
    ImageView imageView;
    private VideoData videoData;
    private String assignId;
    private String videoUrl;
    private TitleBarHelper titleBar;
    private boolean isOwner;//是否主人
    private int videoType;
    private int isFree = 0;
    private int urlType;//1 === video
    private ClubData clubData;
    private String localFilePath;//视频保存的路径
    private int isShare;//1 已经分享
    /**
     * Message codes: 0 pauses a playing video, or otherwise sets the play state to false. 1
     * toggles, pausing if playing and starting if not. 2 only pauses if playing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (videoPlayer.getGSYVideoManager().isPlaying()) {
                        videoPlayer.pause();
                    } else {
                        videoPlayer.setPlayState(false);
                    }
                    break;
                case 1:
                    if (videoPlayer.getGSYVideoManager().isPlaying()) {
                        videoPlayer.pause();
                    } else {
                        videoPlayer.startPlayLogic();
                    }
                    break;
                case 2:
                    if (videoPlayer.getGSYVideoManager().isPlaying()) {
                        videoPlayer.pause();
                    }
                    break;
                default:
                    break;
            }

        }
    };
    private boolean isLoaded = false;
    private int localPic = 0;

    /**
     * True only when the primary external storage reports MEDIA_MOUNTED; downloads are skipped
     * otherwise.
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Passes no video URL. initData reaches the local-picture branch before it touches videoUrl,
     * so a non-zero resourceId is what makes this path work.
     */
    public static void startWithLocalPic(Context context, int resourceId, int urlType) {
        context.startActivity(new Intent(context, VideoActivity.class)
                .putExtra("localPic", resourceId)
                .putExtra("urlType", urlType)
        );
    }

    /**
     * A null URL launches nothing. The intent-only branch of initData calls videoUrl.contains, so
     * it needs this guarantee.
     */
    public static void startWithVideoUrl(Context context, String videoUrl) {
        if (videoUrl == null) {
            return;
        }
        context.startActivity(new Intent(context, VideoActivity.class)
                .putExtra("videoUrl", videoUrl)
        );
    }

    public static void start(Context context, String videoUrl, int type) {
        if (videoUrl == null) {
            return;
        }
        context.startActivity(new Intent(context, VideoActivity.class)
                .putExtra("videoUrl", videoUrl)
                .putExtra("urlType", type)
        );
    }

    /**
     * Only this helper sets "assignId", which switches initData to the presenter-loaded path;
     * there, "urlType" is passed but never read.
     */
    public static void startWithAssign(Context context, String videoUrl, int urlType, String assignId, int videoType, int isFree) {
        if (videoUrl == null) {
            return;
        }
        context.startActivity(new Intent(context, VideoActivity.class)
                .putExtra("videoUrl", videoUrl)
                .putExtra("urlType", urlType)
                .putExtra("assignId", assignId)
                .putExtra("videoType", videoType)
                .putExtra("isFree", isFree)
        );
    }

    @Override
    protected VideoPresenter createPresenter() {
        return new VideoPresenter();
    }

    /**
     * Recomputes every action button from videoData, the current user, videoType and isFree, and
     * does nothing before the first showVideoData. The owner is the user whose id equals
     * videoData.getUserId().
     */
    private void refreshButtons() {
        if (videoData == null) return;
        String userId = MyApplication.getInstance().getUserInfo2().getUserId();

        if (userId.equals(videoData.getUserId())) {
            layoutHot.setVisibility(View.GONE);
            layoutChat.setVisibility(View.GONE);
            layoutUnlock.setVisibility(View.GONE);
            layoutLike.setVisibility(View.GONE);
            // For the owner, only share can appear, and only when videoType is 2.
            if (videoType == 2) {
                layoutShare.setVisibility(View.VISIBLE);
            } else {
                layoutShare.setVisibility(View.GONE);
            }
        } else {
            layoutShare.setVisibility(View.GONE);
            // For others, the hot button appears for video types 1 and 2. Its label and background
            // show whether the video is already hot.
            if (videoData.getType() == 1 || videoData.getType() == 2) {
                layoutHot.setVisibility(View.VISIBLE);
                if (videoData.getIsHot() == 1) {
                    tvHot.setText("已设热门");
                    layoutHot.setBackgroundResource(R.drawable.yellow_hot_gradient_shape_bg);
                } else {
                    tvHot.setText("热门");
                    layoutHot.setBackgroundResource(R.drawable.bg_video_border_white);
                }
            } else layoutHot.setVisibility(View.GONE);

            //点查看自己的视频，或者主播，或者已经买过，或者限免，都显示喜欢和私信
            if (videoData.getType() != 1 && videoData.getType() != 2 &&
                    !userId.equals(videoData.getStarterId()) && videoData.getIsBuy() != 1 && isFree != 1) {
                //显示解锁
                layoutUnlock.setVisibility(View.VISIBLE);
                tvDesc.setVisibility(View.VISIBLE);
                // 创建一个 SpannableString 对象
                String unlockText = mapPriceToDiamond(videoData.getRedDiamond()) + "钻解锁完整视频";
                // The label is the mapped diamond amount followed by fixed text; for red diamond
                // "115" it is "56钻解锁完整视频".
                SpannableString spannableString = new SpannableString(unlockText);
                // 加载图片资源
                Drawable drawable = getResources().getDrawable(R.mipmap.club_icon_my_cashback_diamond_small);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                // 创建 ImageSpan
                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                int diamondIndex = unlockText.indexOf("钻解锁完整视频");
                // The image span replaces the "钻" right after the amount.
                spannableString.setSpan(imageSpan, diamondIndex, diamondIndex + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 显示 SpannableString
                tvUnlock.setText(spannableString);
                layoutLike.setVisibility(View.GONE);
                layoutChat.setVisibility(View.GONE);
            } else {//已解锁
                layoutLike.setVisibility(View.VISIBLE);
                tvDesc.setVisibility(View.GONE);
                // Chat stays hidden for users whose sex value is 2; onViewClicked applies the same
                // check.
                if (MyApplication.getInstance().getUserInfo2().getSex() == 2) {
                    layoutChat.setVisibility(View.GONE);
                } else {
                    layoutChat.setVisibility(View.VISIBLE);
                }
                layoutUnlock.setVisibility(View.GONE);
            }
        }
        // The count is shown only when positive: 3 gives "喜欢3", and 0 gives plain "喜欢".
        if (videoData.getLikeCount() > 0) {
            tvLike.setText("喜欢" + videoData.getLikeCount());
        } else {
            tvLike.setText("喜欢");
        }
    }

    /**
     * Gives up silently if storage is not mounted or the URL is the literal text "null". Otherwise
     * it asks for storage permission and downloads on grant. On denial it offers a dialog that
     * opens the app settings.
     */
    private void onDownloadClick(View v) {
        if (!isSdCardMounted()) {
            return;
        }
        if (videoUrl.equals("null")) {
            return;
        }
        ChatSession.requestPermission(this, "下载视频需要手机的存储权限", GameAssets.getStoragePermissions(), new ChatSession.PermissionCallback() {
            @Override
            public void onGranted() {
                // Takes the part after the last slash: ".../v/clip.mp4" gives "clip.mp4".
                int index = videoUrl.lastIndexOf("/");
                String videoName = videoUrl.substring(index + 1);
                downloadVideo(videoUrl, videoName);
            }

            @Override
            public void onDenied() {
                PermissionSettingsDialog.buildSettingsDialog(VideoActivity.this, "去申请权限", "写入权限被你禁止了，无法下载视频，是否要去重新设置？", (dialog, which) -> onOpenSettings(dialog, which)).show();
            }

            private void onOpenSettings(DialogInterface dialog, int which) {
                ChatSession.openAppSettings(VideoActivity.this);
                dialog.dismiss();
            }
        });
    }


    /**
     * Maps an exact price string to a diamond string, for example "295" to "146" and "4688" to
     * "2344". Any other value, including null, returns "" (the label then shows no amount).
     */
    public String mapPriceToDiamond(String price) {
        if ("55".equals(price)) {
            return "26";
        } else if ("115".equals(price)) {
            return "56";
        } else if ("295".equals(price)) {
            return "146";
        } else if ("588".equals(price)) {
            return "296";
        } else if ("1288".equals(price)) {
            return "644";
        } else if ("2088".equals(price)) {
            return "1044";
        } else if ("4688".equals(price)) {
            return "2344";
        }
        return "";
    }

    /**
     * Runs the HTTP fetch on a new thread with a progress dialog shown beforehand. Every outcome
     * returns to the UI thread to dismiss that dialog.
     */
    public void downloadVideo(String url, String name) {
        showProgress("正在下载...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL connecturl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) connecturl.openConnection();
                    // Each of the connect and read phases gives up after 5 seconds, and the
                    // resulting exception leads to the failure toast.
                    conn.setReadTimeout(5000);// 设置超时的时间
                    conn.setConnectTimeout(5000);// 设置连接的时间
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestMethod("GET");
                    // Only a 200 response writes a file; the body is copied in 1024-byte chunks
                    // until read returns -1.
                    if (conn.getResponseCode() != 200) {
                        conn.disconnect();
                        throw new java.io.IOException("HTTP " + conn.getResponseCode());
                    }
                    if (conn.getResponseCode() == 200) {// 得到服务器返回的响应码
                        InputStream input = conn.getInputStream();//获得输入流
                        FileOutputStream fos = null;//文件输出流
                        try {
                            if (input != null) {
                                // The target folder is DCIM inside the first app-specific external
                                // files directory, created if absent.
                                File largeSDCardPath = ContextCompat.getExternalFilesDirs(MyApplication.getInstance().getApplicationContext(), Environment.DIRECTORY_DCIM)[0].getAbsoluteFile();


                                //创建文件夹
                                if (!largeSDCardPath.exists()) {
                                    largeSDCardPath.mkdir();
                                }

                                // The file is named after the current time in milliseconds, e.g.
                                // "1700000000000.mp4", not after the URL.
                                String fileName = System.currentTimeMillis() + ".mp4";
                                //下载位置
                                File file = new File(largeSDCardPath, fileName);//设置下文件路径和文件名

                                localFilePath = file.getAbsolutePath();
                                fos = new FileOutputStream(file);

                                byte[] b = new byte[1024];
                                int len;
                                while ((len = input.read(b)) != -1) {
                                    fos.write(b, 0, len);
                                }
                            }
                            if (fos != null) {
                                fos.flush();//刷新输出流将其所有缓冲的字节写入底层流
                            }
                        } finally {
                            if (fos != null) fos.close();
                            if (input != null) input.close();
                            conn.disconnect();
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            // Asks the media scanner to index localFilePath so the saved video
                            // appears to gallery apps.
                            MediaScannerConnection.scanFile(VideoActivity.this, new String[]{localFilePath},
                                    null,
                                    null);
                            showToast("下载完成");
                        }
                    });
                } catch (Exception e) {
                    // Any exception, including a timeout or a write error, dismisses the progress
                    // dialog and shows a failure toast.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            showToast("下载失败");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Sets the URL and a cover loaded from the same URL, and enables touch gestures. Unlike the
     * intent-only path, it does not start playback.
     */
    public void setupVideoPlayer() {
        videoPlayer.setUp(videoUrl, true, "");
        ImageView coverImage = videoPlayer.getmCoverImage();
        AvatarLoader.loadCover(coverImage, videoUrl);
        videoPlayer.setThumbImageView(coverImage);
        videoPlayer.setIsTouchWiget(true);
    }

    @Override
    public void showShareSuccess() {
        isShare = 1;
        showToast("分享成功");
    }

    /**
     * The presenter's result becomes the state for refreshButtons, so it must be stored before
     * that call.
     */
    @Override
    public void showVideoData(VideoData videoData) {
        this.videoData = videoData;
        refreshButtons();
        setupVideoPlayer();
    }

    @Override
    public void onLikeSuccess() {
        videoData.setIsLike(1);
        // Updates the count locally instead of reloading; 4 likes become 5, and refreshButtons
        // shows "喜欢5".
        videoData.setLikeCount(videoData.getLikeCount() + 1);
        refreshButtons();
    }

    @Override
    public void onHotSuccess() {
        // Marking hot locally makes later taps on the hot button return early and switches its
        // label to "已设热门".
        videoData.setIsHot(1);
        refreshButtons();
    }

    @Override
    protected void initView() {
        super.initView();
        ChatSession.setTransparentStatusBar(this, true);
        titleBar = new TitleBarHelper(this);
        // A fully transparent bar colour lets the video show behind the title.
        titleBar.setBarColor(Color.parseColor("#00000000"));
        NavBarHelper.setNavBarVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // The "mp4" or urlType 1 check (the one initData plays by) decides whether the player is
        // treated as in use. Images and local pictures skip the callback clearing, pausing and
        // release.
        if (videoUrl != null && (videoUrl.contains("mp4") || urlType == 1)) {
            videoPlayer.setVideoAllCallBack(null);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (videoUrl != null && (videoUrl.contains("mp4") || urlType == 1)) {
            MediaPlayerHelper.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (videoUrl != null && videoUrl.contains("mp4")) {
            videoPlayer.pause();
        }
        super.onPause();
    }

    @OnClick({R.id.layout_hot, R.id.layout_chat, R.id.layout_like, R.id.layout_unlock, R.id.layout_share})
    public void onViewClicked(View view) {
        // The hot, like and share actions go to club-specific presenter calls or are refused when
        // videoType is 1; otherwise the regular calls are used.
        switch (view.getId()) {
            case R.id.layout_hot: //热门
                if (videoData == null) return;
                // A video already marked hot produces no request.
                if (videoData.getIsHot() == 1) {//已经标记热门
                    return;
                } else {
                    if (videoType == 1) {
                        presenter.setClubVideoHot(assignId, videoData.getClubId());
                    } else presenter.setVideoHot(assignId, videoData.getClubId());
                }
                break;
            case R.id.layout_chat: {//客聊、私信

                if (MyApplication.getInstance().getUserInfo2().getSex() == 2) {
                    return;
                }


                // Opens a chat with the video owner's user id prefixed by "co.user.".
                ChatActivity.start(this, "co.user." + videoData.getUserId());

                break;
            }

            case R.id.layout_like:  //喜欢
                // A video already liked produces no request, as for hot.
                if (videoData == null || videoData.getIsLike() == 1) return;
                if (videoType == 1) {
                    presenter.likeClubVideo(assignId);
                } else presenter.likeVideo(assignId);
                break;
            case R.id.layout_unlock:    //解锁
                if (videoType == 1) return;
                videoData.getIsBuy();
                break;
            case R.id.layout_share:     //分享
                if (videoType == 1) return;
                // The shared state comes from the "isShare" extra read in initData and is set by
                // showShareSuccess.
                if (isShare == 1) {
                    showToast("您已分享过该视频");
                } else {
                    presenter.shareVideo(assignId);
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    protected void initData() {
        // FLAG_SECURE has Android block screenshots of this window and treat its content as
        // secure.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        assignId = getIntent().getStringExtra("assignId");
        localPic = getIntent().getIntExtra("localPic", 0);
        // An assignId selects the presenter-loaded path; the action bar becomes visible and the
        // image view hidden.
        if (assignId != null) {
            layoutVideoOperation.setVisibility(View.VISIBLE);
            videoUrl = getIntent().getStringExtra("videoUrl");
            videoType = getIntent().getIntExtra("videoType", 0);
            isFree = getIntent().getIntExtra("isFree", 0);
            clubData = (ClubData) getIntent().getSerializableExtra("clubData");
            isShare = getIntent().getIntExtra("isShare", 0);
            imageView.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.VISIBLE);
            if (videoType == 1) {
                presenter.loadClubVideo(assignId);
            } else {
                presenter.loadVideo(assignId);
            }
        } else {
            layoutVideoOperation.setVisibility(View.GONE);
            // Defaults to 2, so a URL without "mp4" is shown as an image unless the caller passed
            // urlType 1.
            urlType = getIntent().getIntExtra("urlType", 2);
            videoUrl = getIntent().getStringExtra("videoUrl");
            isOwner = getIntent().getBooleanExtra("isOwner", false);

            // Uses titleBar, so initView must already have run; only owners get the download entry
            // in the title bar.
            if (isOwner) {
                titleBar.getRightTextView().setText("下载视频");
                titleBar.setRightLayoutClickListener(v -> onDownloadClick(v));
            }
            // A non-zero local resource wins over any URL, and the player stays hidden.
            if (localPic != 0) {
                //加载本地图片
                imageView.setVisibility(View.VISIBLE);
                videoPlayer.setVisibility(View.GONE);
                AvatarLoader.loadLocal(imageView, localPic);
            } else {
                // "…/clip.mp4", or any URL with urlType 1, plays immediately. A URL such as
                // "…/photo.jpg" with the default urlType of 2 is loaded into the image view.
                if (videoUrl.contains("mp4") || urlType == 1) {
                    imageView.setVisibility(View.GONE);
                    videoPlayer.setVisibility(View.VISIBLE);
                    videoPlayer.setUp(videoUrl, true, "");
                    ImageView coverImage = videoPlayer.getmCoverImage();
                    AvatarLoader.loadCover(coverImage, videoUrl);
                    videoPlayer.setIsTouchWiget(true);
                    videoPlayer.startPlayLogic();
                } else {
                    //加载图片
                    imageView.setVisibility(View.VISIBLE);
                    videoPlayer.setVisibility(View.GONE);
                    AvatarLoader.loadImage(imageView, videoUrl);
                }
            }
        }


    }

    @Override
    protected void initListener() {

    }

}
