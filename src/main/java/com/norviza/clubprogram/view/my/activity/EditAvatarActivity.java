package com.norviza.clubprogram.view.my.activity;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.norviza.clubprogram.view.login.activity.RealCertificationActivity;

/**
 * The avatar editing screen, as far as AuthenticationDialogFragment uses it: the host that the
 * verification result dialog hands its buttons to. Nothing in the app starts it yet.
 */
public class EditAvatarActivity extends FragmentActivity {

    /** Verification failed: the face is captured again. */
    public void retryAuthentication() {
        startActivityForResult(new Intent(this, RealCertificationActivity.class), 3);
    }

    /** The result is accepted: the screen closes. */
    public void confirmAuthentication() {
        finish();
    }
}
