/*
 * Keeps a window of the last 60 values. makeFollowPath adds one, rebuilds the whole path and
 * invalidates; onDraw only strokes the path. init sets the colour and empties the graph.
 */
package com.ralretra.phonetest.ultis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * A live graph: the last values from 0 to 1, oldest at the left, drawn as one path.
 */
public class EffectView extends View {
    private static final int POINTS = 60;
    private final ArrayList<Float> values = new ArrayList<>();
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
    }

    /**
     * infoType 1 draws the CPU graph, 2 the memory graph, each in its own colour.
     */
    public void init(int infoType, Context context) {
        paint.setColor(infoType == 1 ? Color.rgb(255, 152, 0) : Color.rgb(0, 188, 212));
        values.clear();
        path.reset();
    }

    public void makeFollowPath(float value) {
        values.add(Math.max(0f, Math.min(1f, value)));
        if (values.size() > POINTS) {
            // Drops the oldest, so the graph scrolls left.
            values.remove(0);
        }
        path.reset();
        // The width is fixed to 60 points: at 590 px the step is 10 and a full window reaches x
        // 590, while fewer values fill only the left part. Before layout the width is 0 and every
        // point sits at x 0.
        float step = (float) getWidth() / (POINTS - 1);
        for (int i = 0; i < values.size(); i++) {
            float x = i * step;
            // 1 is the top and 0 the bottom: 0.25 in a 200 px view sits at y 150.
            float y = getHeight() * (1 - values.get(i));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }
}
