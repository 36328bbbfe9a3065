package com.norviza.clubprogram.view.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import tiantian.liao.app.R;

/**
 * The camera screen, started for a result; the caller reads the photo's path from the extra
 * "intent_path" of a RESULT_OK.
 */
public class CameraActivity extends FragmentActivity {

    /** Passes on the starter's flag and tag (extras "flag", "tag"). */
    public static void start(Activity activity, boolean flag, int requestCode, String tag) {
        activity.startActivityForResult(new Intent(activity, CameraActivity.class)
                .putExtra("flag", flag).putExtra("tag", tag), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
    }
}
