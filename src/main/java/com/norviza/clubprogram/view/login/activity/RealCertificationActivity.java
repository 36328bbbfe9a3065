package com.norviza.clubprogram.view.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import java.io.File;

import h8.ChatSession;
import h8.GameAssets;
import tiantian.liao.app.R;

/**
 * The face capture screen, started for a result: RESULT_OK carries the captured image's path in
 * the extra "faceUrl"; result 999 means the capture failed.
 * No face detection or liveness SDK is written here (that is a device service): the system camera
 * takes one picture into a file of the app's, as the chat's camera does.
 */
public class RealCertificationActivity extends FragmentActivity {

    /** The camera's output file. */
    private String facePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_certification);
        ChatSession.requestPermission(this, "拍照功能需要手机的相机权限", GameAssets.cameraPermissions(), new ChatSession.PermissionCallback() {
            @Override
            public void onGranted() {
                openCamera();
            }

            @Override
            public void onDenied() {
                setResult(999);
                finish();
            }
        });
    }

    /** One picture into a timestamp-named file under DCIM/honey in app storage, shared through the app's FileProvider. */
    private void openCamera() {
        File folder = new File(ContextCompat.getExternalFilesDirs(this, Environment.DIRECTORY_DCIM)[0], "honey");
        folder.mkdirs();
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        facePath = file.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "tiantian.liao.app.FileProvider", file));
        startActivityForResult(intent, 1);
    }

    /** A cancelled capture or a missing/empty picture returns 999. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && new File(facePath).length() > 0) {
            setResult(RESULT_OK, new Intent().putExtra("faceUrl", facePath));
        } else {
            setResult(999);
        }
        finish();
    }
}
