/*
 * Shows the review state of the user's video avatar and moves between this screen and
 * UploadVideoAvatarActivity. On start it asks the presenter for the status, and
 * onVideoAvatarStatus then renders the result. Status 1 shows review in progress. Status 3 shows a
 * rejection with the server's reason and a resubmit button. Status 2 opens the upload screen and
 * closes this one. The resubmit button opens the upload screen with the nojump extra, so that
 * screen does not forward the user straight back here.
 */
package com.norviza.clubprogram.view.my.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.entiy.ApplyVideoGirlResultBean;

import e8.UploadVideoAvatarStatusPresenter;
import e8.UploadVideoAvatarStatusView;

import h8.TitleBarHelper;
import h8.AvatarLoader;

import tiantian.liao.app.R;

public class UploadVideoAvatarStatusActivity extends BaseMvpActivity<UploadVideoAvatarStatusPresenter>
        implements UploadVideoAvatarStatusView {

    @BindView(R.id.img_refund_status)
    ImageView imgRefundStatus;
    @BindView(R.id.tv_re_refund)
    TextView tvReRefund;
    @BindView(R.id.tv_refund_reason)
    TextView tvRefundReason;
    @BindView(R.id.tv_refund_status)
    TextView tvRefundStatus;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_singer_status;
    }

    @Override
    protected void initView() {
        super.initView();
        new TitleBarHelper(this).setTitle("上传视频形象");
        // Only the rejected branch below makes this button visible.
        tvReRefund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UploadVideoAvatarStatusActivity.this, UploadVideoAvatarActivity.class);
                // Keeps the upload screen from forwarding straight back here while the status is
                // still rejected.
                intent.putExtra("nojump", true);
                startActivity(intent);
                // Finishing here means this screen does not stay under the upload screen on the
                // back stack.
                finish();
            }
        });
        presenter.loadVideoAvatarStatus();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected UploadVideoAvatarStatusPresenter createPresenter() {
        return new UploadVideoAvatarStatusPresenter();
    }

    /**
     * Avatar statuses other than 1, 2 and 3 leave the views unchanged.
     */
    @Override
    public void onVideoAvatarStatus(ApplyVideoGirlResultBean applyVideoGirlResultBean, String message) {
        // A null result shows only the message, and the views keep their layout defaults.
        if (applyVideoGirlResultBean == null) {
            showToast(message);
            return;
        }
        if (applyVideoGirlResultBean.getVideoAvatarStatus() == 1) {
            //视频形象申请审核中
            AvatarLoader.loadLocal(imgRefundStatus, R.mipmap.icon_refund_status_checking);
            tvRefundStatus.setText("审核中");
            tvRefundReason.setText("审核时间1-3个工作日\n" +
                    "审核结果会以系统通知的方式告知，\n" +
                    "请耐心等待~");
        } else if (applyVideoGirlResultBean.getVideoAvatarStatus() == 3) {
            //失败 重新提交
            AvatarLoader.loadLocal(imgRefundStatus, R.mipmap.icon_refund_status_refuse);
            tvRefundStatus.setText("很抱歉，视频形象申请未通过");
            // The server's reason is shown under a fixed heading line.
            String videoAvatarFailReason = applyVideoGirlResultBean.getVideoAvatarFailReason();
            tvRefundReason.setText("审核未通过原因:\n" + videoAvatarFailReason);
            tvReRefund.setVisibility(View.VISIBLE);
        } else if (applyVideoGirlResultBean.getVideoAvatarStatus() == 2) {
            //去上传视频形象
            AvatarLoader.loadLocal(imgRefundStatus, R.mipmap.icon_refund_status_done);
            tvRefundStatus.setText("已通过");
            tvRefundReason.setVisibility(View.GONE);
            // This launch has no nojump extra, and the upload screen makes its own request for the
            // avatar.
            Intent intent = new Intent(this, UploadVideoAvatarActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
