/*
 * View that draws a full light grey ring with an orange arc over it. The arc sweeps percent of a
 * full turn, clockwise from the top. The ring is centered in the largest square that fits the
 * view, and its stroke is one twelfth of that square's side.
 */
package com.syriria.fenqi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：percent 0~1，从顶部顺时针画弧
 */
public class MagicProgressCircle extends View {
    private float percent;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public MagicProgressCircle(Context context) {
        this(context, null);
    }

    public MagicProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        // Clamped to the range 0 to 1. For example, 1.4 draws a full circle and -0.2 draws no
        // orange arc.
        this.percent = Math.max(0, Math.min(1, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        float half = stroke / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
        // Insetting by half the stroke keeps the thick line inside the square. For example, a 120
        // px square gives a stroke of 10 and an oval from 5 to 115.
        oval.set(left + half, top + half, left + size - half, top + size - half);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xFFFF8A00);
        canvas.drawArc(oval, -90, 360 * percent, false, paint);
    }
}
