/*
 * Either start method puts the address in the extra "url", which onCreate reads once to load the
 * page. The page runs with JavaScript enabled and a plain WebViewClient.
 */
package com.norviza.clubprogram.view.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import tiantian.liao.app.R;

/**
 * Shows a web page; links open inside the same WebView.
 */
public class WebviewActivity extends FragmentActivity {

    /**
     * Sends no "flag" extra, so a reader of that key gets its default.
     */
    public static void start(Context context, String url) {
        context.startActivity(new Intent(context, WebviewActivity.class).putExtra("url", url));
    }

    /** Passes on the starter's flag (extra "flag"). */
    public static void start(Context context, String url, boolean flag) {
        // The flag travels as a boolean extra beside the URL.
        context.startActivity(new Intent(context, WebviewActivity.class).putExtra("url", url).putExtra("flag", flag));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        WebView webView = findViewById(R.id.web_view);
        // Scripts on the loaded page run only because of this setting.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
