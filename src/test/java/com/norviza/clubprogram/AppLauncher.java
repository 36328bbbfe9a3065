/*
 * Runs the app under Robolectric from its launcher activity against a local club server and
 * follows the screens it opens. start() launches the server, points the API base URL at it, and
 * builds LoadingActivity. Then, for at most five screens, it prints the screen's visible texts,
 * taps agree on a pending consent dialog, waits up to three seconds for a started activity, and
 * builds the next screen from its intent. The loop ends early when nothing new starts, and the
 * final screen is drawn at 480×800 into a PNG.
 */
package com.norviza.clubprogram;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norviza.clubprogram.view.login.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import clubserver.ClubServer;

/**
 * Starts the program as a phone does (the README's start command): the API server stand-in on a free port, the
 * Application, then the launcher activity; agrees to the first-launch consent as the user does, follows each screen
 * that a screen starts, prints its class and visible texts, and writes the last screen to target/last-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        ClubServer server = new ClubServer().start();
        // The property is set before LoadingActivity is built, so it is already in place when the
        // first screen starts.
        System.setProperty("club.api.baseUrl", server.baseUrl());
        server.version.put("type", 1);
        Activity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        for (int i = 0; i < 5; i++) {
            // This final copy lets the lambda below capture the screen, because the activity
            // variable is reassigned each turn.
            Activity current = activity;
            print(current);
            agreeToConsent();
            try {
                // A timeout surfaces as AssertionError, which here means the current screen
                // started nothing within 3 s, so the walk stops.
                Waits.untilMain(() -> shadowOf(current).peekNextStartedActivity() != null, 3_000);
            } catch (AssertionError noNextScreen) {
                break;
            }
            // getNextStartedActivity consumes the intent that was peeked above, so it is not
            // handled twice.
            Intent next = shadowOf(current).getNextStartedActivity();
            // The class is resolved from the intent's component name. asSubclass throws
            // ClassCastException if that class is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
        snapshot(activity, new File("target/last-screen.png"));
        server.stop();
    }

    /** On a first launch the consent dialog shows; the user agrees, as a phone user would. */
    private static void agreeToConsent() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The tap happens only while the latest dialog is showing and the privacy flag is unset,
        // so after the first agreement other dialogs are left alone.
        if (dialog != null && dialog.isShowing() && !h8.ChatSession.isPrivacyAgreed()) {
            dialog.findViewById(tiantian.liao.app.R.id.btn_dialog_confirm).performClick();
            System.out.println("TAPPED agree");
        }
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("SCREEN " + activity.getClass().getName() + texts);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            StringBuilder dialogTexts = new StringBuilder();
            collect(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("DIALOG" + dialogTexts);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped, and an invisible view is skipped together with all its children
        // by the check above.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    private static void snapshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly 480×800 so that its drawing fills the
        // bitmap of the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG " + file.getPath());
    }
}
