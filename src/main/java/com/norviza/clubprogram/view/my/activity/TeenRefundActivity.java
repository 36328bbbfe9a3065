/*
 * Collects guardian and child details for a refund request, checks them after each edit and sends
 * them through the presenter. initData asks the presenter for existing refund info, and
 * onRefundResult then closes the screen, refills the form from an earlier submission, or leaves it
 * blank. Every input listener calls updateSubmitState, which reruns validateInput and stores the
 * outcome in canSubmit. The confirm button reads that flag: it either builds a RefundSubmitBean
 * and submits it, or toasts the first unmet rule. A successful submit opens
 * TeenRefundPartTwoActivity and passes along the earlier submission when one was loaded.
 */
package com.norviza.clubprogram.view.my.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.entiy.RefundResultBean;
import com.norviza.clubprogram.entiy.RefundSubmitBean;
import com.norviza.clubprogram.view.club.dialog.RelationshipDialogFragment;
import com.norviza.clubprogram.view.main.activity.CameraActivity;
import com.norviza.clubprogram.view.main.activity.WebviewActivity;
import com.norviza.clubprogram.widget.RoundRectImageView;

import e8.TeenRefundPresenter;
import e8.TeenRefundView;

import h8.AvatarLoader;
import h8.ChatSession;
import h8.PermissionSettingsDialog;
import h8.GameAssets;
import h8.StringUtils;
import h8.TitleBarHelper;

import tiantian.liao.app.R;

/**
 * 申请退款
 */
public class TeenRefundActivity extends BaseMvpActivity<TeenRefundPresenter> implements TeenRefundView {

    @BindView(R.id.tv_confirm)
    TextView confirmTv;
    @BindView(R.id.tv_agree_content)
    TextView agreeContentTv;

    @BindView(R.id.et_name)
    EditText nameEd;
    @BindView(R.id.ed_guardian_id)
    EditText guardianIdEd;
    @BindView(R.id.tv_guardian_relation)
    TextView guardianRelationTv;
    @BindView(R.id.ed_guardian_phone)
    EditText guardianPhoneEd;
    @BindView(R.id.img_hand_id)
    RoundRectImageView handIdImg;
    @BindView(R.id.ed_child_name)
    EditText childNameEd;
    @BindView(R.id.ed_child_id)
    EditText childIdEd;
    @BindView(R.id.checkbox)
    CheckBox checkBox;
    @BindView(R.id.view_phone_hint)
    LinearLayout phoneHintView;
    @BindView(R.id.img_hand_id_close)
    ImageView handIdCloseImg;

    /**
     * Caches the result of the last updateSubmitState call and is true only when validateInput
     * found no failing rule. The confirm click trusts this flag and does not validate again.
     */
    private boolean canSubmit = false;
    /**
     * Path of the guardian's hand-held ID photo. It is set from the camera result (request code
     * 120) or from loaded refund data, and cleared by the close icon. A null or empty value fails
     * the photo rule in validateInput.
     */
    private String guardianHandIdPath;
    /**
     * Set only when onRefundResult sees status 3. onSubmitResult then forwards it to the next
     * screen as "oldData".
     */
    private RefundSubmitBean submittedRefundData = null;

    @Override
    protected TeenRefundPresenter createPresenter() {
        return new TeenRefundPresenter();
    }

    @Override
    protected void initView() {
        super.initView();
        new TitleBarHelper(this).setTitle("填写监护信息");
        //agree text
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The span offsets below are character indices into this exact sentence. 18 to 24 covers
        // the first bracketed title including its brackets, and 25 to 31 covers the second. Any
        // change to the text means recounting them.
        builder.append("我是孩子的法定监护人，我已阅读并同意《退费须知》和《退费承诺》，承诺本次退费不存在故意隐瞒或恶意欺骗的情况，否则将承担全部法律后果");
        // A fully transparent highlight keeps a tapped link from flashing a background colour
        // behind it.
        agreeContentTv.setHighlightColor(Color.parseColor("#00000000"));
        //keywords
        builder.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                WebviewActivity.start(TeenRefundActivity.this, "https://app.example/background/variants/refund-notice-ttla.html");
                            }
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setUnderlineText(false);
                            }
                        }, 18, 24,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3377")), 18, 24,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Same pattern for the second bracketed title, which opens its own page.
        builder.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                WebviewActivity.start(TeenRefundActivity.this, "https://app.example/background/variants/refund-agreement-ttla.html");
                            }
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setUnderlineText(false);
                            }
                        }, 25, 31,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3377")), 25, 31,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans.
        agreeContentTv.setMovementMethod(LinkMovementMethod.getInstance());
        agreeContentTv.setText(builder);
        //watcher
        guardianPhoneEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The hint row shows only while the phone field is empty. The edit also counts
                // toward the submit check, because the phone is a validated field.
                if (charSequence.length() > 0) {
                    phoneHintView.setVisibility(View.GONE);
                } else {
                    phoneHintView.setVisibility(View.VISIBLE);
                }
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        guardianRelationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens with the current relation text preselected. The chosen relation
                // is written back and the submit state is rechecked, because an empty relation
                // fails validation.
                RelationshipDialogFragment
                        relationshipDialogFragment = RelationshipDialogFragment.newInstance(guardianRelationTv.getText().toString());
                relationshipDialogFragment.setOnRelationSelectedListener(new RelationshipDialogFragment.OnRelationSelectedListener() {

                    @Override
                    public void onRelationSelected(String relation) {
                        guardianRelationTv.setText(relation);
                        updateSubmitState();
                    }
                });

                relationshipDialogFragment.show(getSupportFragmentManager(),
                        "RelationshipDialogFragment");
            }
        });

        handIdImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera opens only after permission is granted. On denial, a dialog offers to
                // open the app settings instead.
                ChatSession.requestPermission(TeenRefundActivity.this, "拍照功能需要手机的相机权限", GameAssets.cameraPermissions(), new ChatSession.PermissionCallback() {
                   @Override
                   public void onGranted() {
                       // Request code 120 must match the case in onActivityResult, which reads the
                       // photo path back.
                       CameraActivity.start(TeenRefundActivity.this, true, 120, "refund");
                   }

                   @Override
                   public void onDenied() {
                        PermissionSettingsDialog.buildSettingsDialog(TeenRefundActivity.this, "去申请权限", "相机权限被你禁止了，无法完成拍照功能，是否要去重新设置？", (dialog, which) -> {
                            ChatSession.openAppSettings(TeenRefundActivity.this);
                            dialog.dismiss();
                        }).show();
                   }
               });
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When blocked, the toast shows the first failing rule in validateInput's order.
                // For example, with the box unchecked and the name empty, only the checkbox
                // message appears.
                if (canSubmit) {
                    RefundSubmitBean refundSubmitBean = new RefundSubmitBean();
                    refundSubmitBean.setGuardianName(nameEd.getText().toString());
                    refundSubmitBean.setGuardianIdcard(guardianIdEd.getText().toString());
                    refundSubmitBean.setGuardianRelation(guardianRelationTv.getText().toString());
                    refundSubmitBean.setGuardianPhone(guardianPhoneEd.getText().toString());
                    refundSubmitBean.setGuardianIdcardInhand(guardianHandIdPath);
                    refundSubmitBean.setChildName(childNameEd.getText().toString());
                    refundSubmitBean.setChildIdcard(childIdEd.getText().toString());
                    // The progress shown next stays up until onSubmitResult dismisses it.
                    presenter.submitRefund(refundSubmitBean);
                    showProgress("提交中");
                } else {
                    showToast(validateInput());
                }
            }
        });

        handIdCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the path makes validateInput fail on the photo rule, so the button
                // state is refreshed here.
                guardianHandIdPath = null;
                handIdCloseImg.setVisibility(View.GONE);
                AvatarLoader.loadLocal(handIdImg, R.mipmap.icon_hand_id);
                updateSubmitState();
            }
        });

        // This watcher and the remaining ones, plus the checkbox listener, only recompute
        // canSubmit, so the button style follows every edit.
        nameEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        guardianIdEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        childNameEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        childIdEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSubmitState();
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // onRefundResult dismisses this progress in every branch.
        presenter.loadRefundInfo();
        showProgress("");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teen_refund;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed camera results are ignored, and any photo already chosen stays in
        // place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 120:
                    if (data == null) {
                        return;
                    }
                    // An empty path restores the placeholder and hides the close icon. Any other
                    // path shows the photo, with a close icon to remove it.
                    guardianHandIdPath = data.getStringExtra("intent_path");
                    if (StringUtils.isEmpty(guardianHandIdPath)) {
                        handIdCloseImg.setVisibility(View.GONE);
                        AvatarLoader.loadLocal(handIdImg, R.mipmap.icon_hand_id);
                    } else {
                        handIdCloseImg.setVisibility(View.VISIBLE);
                        AvatarLoader.loadImage(handIdImg, guardianHandIdPath);
                    }
                    updateSubmitState();

                    break;
            }
        }
    }

    @Override
    public void onRefundResult(RefundResultBean resultBean, String msg) {
        dismissProgress();
        // A null bean toasts the message and closes the screen. Status 3 refills the form from the
        // earlier submission and keeps that data for forwarding. Any other non-zero status toasts
        // and closes. Status 0 matches no branch, so the blank form stays.
        if (resultBean == null) {
            showToast(msg);
            finish();
        } else if (resultBean.getRefundStatus() == 3) {
            this.submittedRefundData = resultBean.getSubmitData();
            fillForm(resultBean.getSubmitData());
        } else if (resultBean.getRefundStatus() != 0){
            showToast("已申请");
            finish();
        }
    }

    @Override
    public void onSubmitResult(boolean succeed, String msg) {
        dismissProgress();
        if (succeed) {
            // The earlier submission is attached as "oldData" only when status 3 loaded one.
            // Otherwise the next screen gets no extra.
            Intent intent = new Intent(this, TeenRefundPartTwoActivity.class);
            if (submittedRefundData != null) {
                intent.putExtra("oldData", submittedRefundData);
            }
            startActivity(intent);
        } else {
            showToast(msg);
        }
    }

    /**
     * Returns the message of the first failing rule, checked in this fixed order, or null when
     * every rule passes. The length checks only set a minimum. A guardian ID of 17 characters
     * returns the format message while 18 or more passes, and a phone needs at least 11
     * characters.
     */
    private String validateInput() {
        if (!checkBox.isChecked()) {
            return "请仔细阅读退费须知和退费承诺，并勾选协议";
        }
        if (StringUtils.isEmpty(nameEd.getText().toString())) {
            return "请输入监护人姓名";
        }
        if (StringUtils.isEmpty(guardianIdEd.getText().toString())) {
            return "请输入监护人身份证号";
        }
        if (guardianIdEd.getText().length() < 18) {
            return "请输入正确的监护人身份证号";
        }
        if (StringUtils.isEmpty(guardianRelationTv.getText().toString())) {
            return "请选择监护人身份";
        }
        if (StringUtils.isEmpty(guardianPhoneEd.getText().toString())) {
            //监护人手机
            return "请输入正确的手机号格式";
        }
        if (guardianPhoneEd.getText().length() < 11) {
            return "请输入正确的手机号格式";
        }
        if (StringUtils.isEmpty(guardianHandIdPath)) {
            return "请上传监护人人脸认证";
        }
        if (StringUtils.isEmpty(childNameEd.getText().toString())) {
            return "请输入孩子姓名";
        }
        if (StringUtils.isEmpty(childIdEd.getText().toString())) {
            return "请输入孩子身份证号";
        }
        if (childIdEd.getText().length() < 18) {
            return "请输入正确的身份证号码";
        }
        return null;
    }


    private void updateSubmitState() {
        // The flag and the button's colour and background come from the same validation pass.
        canSubmit = StringUtils.isEmpty(validateInput());
        if (canSubmit) {
            confirmTv.setTextColor(getResources().getColor(R.color.white));
            confirmTv.setBackgroundResource(R.drawable.pink_gradient_shape_bg);
        } else {
            confirmTv.setTextColor(getResources().getColor(R.color.white_transparency_thirty_color));
            confirmTv.setBackgroundResource(R.drawable.pink_sure_gradient_alaph_30_shape_bg);
        }
    }

    /**
     * Each setText fires that field's watcher, and so calls updateSubmitState before later fields
     * and the photo path are filled. The button can therefore flicker to disabled partway through.
     * The final call settles the state once every field is set.
     */
    private void fillForm(RefundSubmitBean refundSubmitBean) {
        nameEd.setText(refundSubmitBean.getGuardianName());
        guardianIdEd.setText(refundSubmitBean.getGuardianIdcard());
        guardianRelationTv.setText(refundSubmitBean.getGuardianRelation());
        guardianPhoneEd.setText(refundSubmitBean.getGuardianPhone());
        handIdCloseImg.setVisibility(View.VISIBLE);
        guardianHandIdPath = refundSubmitBean.getGuardianIdcardInhand();
        AvatarLoader.loadImage(handIdImg, guardianHandIdPath);
        childNameEd.setText(refundSubmitBean.getChildName());
        childIdEd.setText(refundSubmitBean.getChildIdcard());
        updateSubmitState();
    }
}
