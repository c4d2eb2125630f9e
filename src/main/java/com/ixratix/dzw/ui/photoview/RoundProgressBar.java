/*
 * Draws a circular progress ring: setProgress clamps and stores a percentage and requests a
 * redraw, and onDraw paints a grey full circle with an orange arc over it. The sizes are worked
 * out from the current width and height on every draw.
 */
package com.ixratix.dzw.ui.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that shows a progress from 0 to 100.
 */
public class RoundProgressBar extends View {

    private static final int RING_COLOR = Color.LTGRAY;
    private static final int PROGRESS_COLOR = 0xFFFF6A00;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    private int progress = 0;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Values outside 0..100 are clamped, so -5 draws an empty ring and 150 draws a full one.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        this.progress = progress;
        // postInvalidate works from any thread
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // The stroke is a tenth of the smaller side and at least 1 px; for a 200x100 view, size is
        // 100, stroke 10 and radius (100-10)/2 = 45, so the stroke's outer edge meets the view's
        // edge.
        float strokeWidth = Math.max(size / 10f, 1f);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = (size - strokeWidth) / 2f;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        // 灰色底环
        paint.setColor(RING_COLOR);
        canvas.drawCircle(cx, cy, radius, paint);

        // 已完成部分
        paint.setColor(PROGRESS_COLOR);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The arc starts at -90 degrees, the top, and sweeps clockwise; progress 25 gives
        // 360*25/100 = 90 degrees, a quarter ring, with the product in float.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
    }
}
