/*
 * A View that draws three dots whose radii pulse in turn, and it requests a redraw every animation
 * frame while visible and attached. onDraw derives each dot's size from the uptime clock, so the
 * animation keeps no state between frames.
 */
package togo.zpj.UIManager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

/**
 * 加载更多时的底部指示器：三个依次缩放的圆点
 */
public class ProgressView extends View {
    /**
     * One pulse cycle in milliseconds, in which a dot shrinks from full size to 30% and grows
     * back.
     */
    private static final long PERIOD = 750;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProgressView(Context context) {
        super(context);
        mPaint.setColor(0xFF999999);
    }

    /**
     * Only indicator 0 (BallPulse, the three pulsing dots) exists, so the id changes nothing.
     */
    public void setIndicatorId(int indicatorId) {
    }

    public void setIndicatorColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 40dp of height (80px at density 2); resolveSize caps this under an AT_MOST
        // parent and replaces it under EXACTLY.
        int height = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of min(width, height)/8 fits three dots spaced three radii apart into eight
        // radii. An 80px-high view gives radius 10, with centres 30px left of the middle, at the
        // middle and 30px right of it.
        float radius = Math.min(getWidth(), getHeight()) / 8f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            // each dot lags the previous one by a quarter period
            float phase = ((now + i * PERIOD / 4) % PERIOD) / (float) PERIOD;
            // Scale falls linearly from 1 at phase 0 to 0.3 at phase 0.5 and rises back to 1. The
            // dot offsets are 0, 187 and 375 ms, because the long division 750/4 truncates.
            float scale = 0.3f + 0.7f * Math.abs(1 - 2 * phase);
            canvas.drawCircle(getWidth() / 2f + (i - 1) * radius * 3, getHeight() / 2f, radius * scale, mPaint);
        }
        // A new frame is only requested while the view is visible and attached, so a hidden or
        // detached view stops redrawing.
        if (getVisibility() == VISIBLE && getWindowToken() != null) {
            postInvalidateOnAnimation();
        }
    }
}
