/*
 * Stand-in for the PulseView library view, which no registry here serves. It keeps only what the
 * app calls: setPulseCount(int) and startPulse(), which draws a circle that grows from the centre
 * and fades, pulse count times, then stops.
 */
package com.gigamole.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PulseView extends View {

    private static final long PULSE_DURATION = 600;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pulseCount = 1;
    private float progress = 1;
    private ValueAnimator animator;

    public PulseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0, 121, 107));
    }

    public void setPulseCount(int pulseCount) {
        this.pulseCount = pulseCount;
    }

    public void startPulse() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(PULSE_DURATION);
        animator.setRepeatCount(Math.max(pulseCount, 1) - 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress >= 1) {
            return;
        }
        paint.setAlpha((int) (255 * (1 - progress)));
        float radius = progress * Math.min(getWidth(), getHeight()) / 2;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
