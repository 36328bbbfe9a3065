/*
 * Draws a rounded track across the whole view and, over it, a rounded bar whose width is the
 * stored percentage of the view width. setProgress clamps the value and invalidates, so onDraw
 * runs again with it.
 */
package com.norviza.clubprogram.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import tiantian.liao.app.R;

/**
 * The game loading bar: a track filled from the left to the given percentage.
 */
public class GameLoadingView extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public GameLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(context.getResources().getColor(R.color.game_loading_track));
        bar.setColor(context.getResources().getColor(R.color.game_loading_bar));
    }

    /** Sets the filled part, 0-100 (clamped), and redraws. */
    public void setProgress(int progress) {
        // For example, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height gives both shapes fully rounded ends.
        float r = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, track);
        // For example, a width of 300 at progress 40 ends the bar at 120 px. At 0 the bar has no
        // width.
        canvas.drawRoundRect(0, 0, getWidth() * progress / 100f, getHeight(), r, r, bar);
    }
}
