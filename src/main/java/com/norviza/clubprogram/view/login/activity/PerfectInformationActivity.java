package com.norviza.clubprogram.view.login.activity;

import androidx.fragment.app.FragmentActivity;

/**
 * The profile completion screen. Nothing in the app starts it yet; AuthenticationDialogFragment
 * only checks whether it is the host (where both buttons just close the dialog).
 */
public class PerfectInformationActivity extends FragmentActivity {
}
