/*
 * Draws the gauge from progress and max only in onDraw; both setters call invalidate, so a change
 * shows on the next frame.
 */
package com.ralretra.phonetest.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An arc gauge: a background arc, the progress arc over it and the percentage in the middle.
 */
public class ArcProgress extends View {
    /**
     * Angles run clockwise from three o'clock, so a start of 270 - 135 = 135 degrees and this
     * sweep leave a 90 degree gap at the bottom.
     */
    private static final float ARC_ANGLE = 270f;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress = 0;
    private int max = 100;

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(Utils.dp2px(getResources(), 4));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(Utils.sp2px(getResources(), 18));
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = arcPaint.getStrokeWidth() / 2f;
        // Inset by half the stroke so the stroke's outer edge stays inside the view.
        rect.set(half, half, getWidth() - half, getHeight() - half);
        float startAngle = 270 - ARC_ANGLE / 2f;
        // A progress outside 0..max (a CPU figure divided by a missing maximum) is drawn at the
        // nearest end.
        float share = max > 0 ? Math.max(0f, Math.min(1f, (float) progress / max)) : 0f;
        arcPaint.setColor(Color.DKGRAY);
        canvas.drawArc(rect, startAngle, ARC_ANGLE, false, arcPaint);
        arcPaint.setColor(Color.CYAN);
        // Progress 45 of 100 gives a share of 0.45 and a sweep of 121.5 degrees.
        canvas.drawArc(rect, startAngle, ARC_ANGLE * share, false, arcPaint);
        // ascent is negative and descent positive, so this shift puts the text's vertical middle
        // at the view's centre.
        float textY = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        // The label uses the clamped share, so progress 130 of 100 reads "100%".
        canvas.drawText(Math.round(share * 100) + "%", getWidth() / 2f, textY, textPaint);
    }
}
