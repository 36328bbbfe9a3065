package com.norviza.clubprogram.view.club.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

import java.io.File;

import tiantian.liao.app.R;

/**
 * Previews a captured picture or video before it is sent. Send returns RESULT_OK with "intent_path" and
 * "result_data_type" (2 image, 3 video) to the starting fragment (request 1004); back cancels.
 */
public class MultiMediaPreviewActivity extends FragmentActivity {
    public static void start(Fragment fragment, String path, int type) {
        Intent intent = new Intent(fragment.getActivity(), MultiMediaPreviewActivity.class);
        intent.putExtra("intent_path", path);
        intent.putExtra("result_data_type", type);
        fragment.startActivityForResult(intent, 1004);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_media_preview);
        String path = getIntent().getStringExtra("intent_path");
        // Glide shows a picture, or a video's first frame.
        Glide.with(this).load(new File(path)).into((ImageView) findViewById(R.id.img_preview));
        findViewById(R.id.tv_send).setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtras(getIntent()));
            finish();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());
    }
}
