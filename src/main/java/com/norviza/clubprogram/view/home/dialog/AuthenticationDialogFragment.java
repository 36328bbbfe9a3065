/*
 * Shows a centered, fixed-width dialog with an authentication result. newInstance stores the
 * settings in the fragment arguments, and onViewCreated reads them back into fields. The title
 * text steers both the layout and the clicks: particular phrases decide which optional views
 * appear and whether the first button retries or confirms. Button callbacks go to the host
 * activity according to its type, and both buttons dismiss the dialog afterwards.
 */
package com.norviza.clubprogram.view.home.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.norviza.clubprogram.base.fragment.BaseDialogFragment;
import com.norviza.clubprogram.view.club.activity.SystemNotificationActivity;
import com.norviza.clubprogram.view.login.activity.PerfectInformationActivity;
import com.norviza.clubprogram.view.my.activity.EditAvatarActivity;

import java.util.Objects;

import tiantian.liao.app.R;

public class AuthenticationDialogFragment extends BaseDialogFragment {
    @BindView(R.id.tv_dialog_title)
    TextView tvDialogTitle;
    @BindView(R.id.tv_dialog_content)
    TextView tvDialogContent;
    @BindView(R.id.tv_button_first)
    TextView tvButtonFirst;
    @BindView(R.id.tv_button_second)
    TextView tvButtonSecond;
    @BindView(R.id.tv_photo_desc)
    TextView tvPhotoDesc;
    private Bundle arguments;
    private String dialogContent, dialogTitle,confirmName;
    private int confirmBgResource;
    /**
     * Chooses between the pass and error title icons; it stays false when no arguments were
     * supplied, so the error icon shows.
     */
    private boolean dialogStatus;

    public AuthenticationDialogFragment() {
    }

    /**
     * Packs every setting into the arguments Bundle under the same keys onViewCreated reads back,
     * so the Fragment framework can restore them when the dialog is recreated.
     */
    public static AuthenticationDialogFragment newInstance(boolean dialogStatus,int confirmBgResource,String title,String content,String confirmName){
        Bundle bundle = new Bundle();
        AuthenticationDialogFragment dialogFragment = new AuthenticationDialogFragment();
        bundle.putBoolean("dialog_status",dialogStatus);
        bundle.putInt("confirm_bg_resource",confirmBgResource);
        bundle.putString("dialog_content",content);
        bundle.putString("dialog_title",title);
        bundle.putString("confirm_name",confirmName);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    public void setCompoundDrawableFromRes(TextView tv,int rid){
        Drawable drawable = getResources().getDrawable(rid);
        //这一步必须要做,否则不会显示.
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        // Puts the drawable on the left of the text and sets the top, right and bottom drawables
        // to null, removing any drawables set earlier on those sides.
        tv.setCompoundDrawables(drawable, null, null, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the dialog's width comes from onStart rather than from
        // the layout root.
        return inflater.inflate(R.layout.dialog_authentication,null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings are applied after super.onStart; requireNonNull throws if this fragment
        // is used without a dialog.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.CenterDialog);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // The width is the dimen_235 resource in pixels, with any fraction dropped by the int
        // cast; the height is left as the window already has it.
        params.width = (int) getResources().getDimension(R.dimen.dimen_235);
        window.setAttributes(params);
    }

    @OnClick({R.id.tv_button_first, R.id.tv_button_second})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_button_first:
                // When PerfectInformationActivity is the host, either button only dismisses the
                // dialog.
                if(!(getActivity() instanceof PerfectInformationActivity)){
                    if(getActivity() instanceof EditAvatarActivity){
                        // A title containing 验证不通过 asks the host to retry; any other title
                        // confirms.
                        if(dialogTitle.contains("验证不通过"))
                            // 需要重新验证
                            ((EditAvatarActivity) getActivity()).retryAuthentication();
                        else
                            ((EditAvatarActivity) getActivity()).confirmAuthentication();
                    }
                    else if(getActivity() instanceof SystemNotificationActivity){
                        // Under SystemNotificationActivity only a failing title does anything, and
                        // it starts real certification; other titles just dismiss.
                        if(dialogTitle.contains("验证不通过"))
                            ((SystemNotificationActivity) getActivity()).startRealCertification();
                    }
                }
                dismiss();
                break;
            case R.id.tv_button_second:
                // The second button calls back only to an EditAvatarActivity host, where it always
                // retries; other hosts just dismiss.
                if(!(getActivity() instanceof PerfectInformationActivity)) {
                    if (getActivity() instanceof EditAvatarActivity) {
                        // 需要重新验证
                        ((EditAvatarActivity) getActivity()).retryAuthentication();
                    }
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        arguments = getArguments();
        // Without arguments the strings stay null, confirmBgResource stays 0 and dialogStatus
        // stays false.
        if(arguments!=null)
        {
            dialogContent = arguments.getString("dialog_content");
            dialogTitle = arguments.getString("dialog_title");
            confirmBgResource = arguments.getInt("confirm_bg_resource");
            dialogStatus = arguments.getBoolean("dialog_status");
            confirmName = arguments.getString("confirm_name");
        }
        if(dialogStatus){
            setCompoundDrawableFromRes(tvDialogTitle,R.mipmap.club_icon_login_attestation_popup_adopt);
        }else{
            setCompoundDrawableFromRes(tvDialogTitle,R.mipmap.club_icon_login_attestation_popup_error);
        }
        tvDialogContent.setText(dialogContent);
        tvDialogTitle.setText(dialogTitle);
        tvButtonFirst.setText(confirmName);
        // A resource of 0, the default when no arguments were given, clears the button background.
        tvButtonFirst.setBackgroundResource(confirmBgResource);
        // Null or empty content hides its view instead of leaving a blank line.
        if(TextUtils.isEmpty(dialogContent))
            tvDialogContent.setVisibility(View.GONE);
        // The title text picks the extra views: 对比失败 shows the second button, 识别成功 shows the photo
        // description, and anything else hides both. If a title holds both phrases, the first
        // check wins.
        if (dialogTitle.contains("对比失败")) {
            tvButtonSecond.setVisibility(View.VISIBLE);
            tvPhotoDesc.setVisibility(View.GONE);
        }else if(dialogTitle.contains("识别成功")){
            tvButtonSecond.setVisibility(View.GONE);
            tvPhotoDesc.setVisibility(View.VISIBLE);
        } else {
            tvButtonSecond.setVisibility(View.GONE);
            tvPhotoDesc.setVisibility(View.GONE);
        }
    }
}
