// Stand-in for io.netopen.hotbitmapgg.library.view.RingProgressBar (the RingProgressBar library, not served here).
package io.netopen.hotbitmapgg.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one 10 px arc from the top, so 25 of max 100 sweeps 90 degrees.
 */
public class RingProgressBar extends View {

    public interface OnProgressListener {
        void progressToComplete();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final int max;
    private int progress;
    private OnProgressListener listener;

    public RingProgressBar(Context context) {
        this(context, null);
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only max is read from the layout, with a default of 100, and other attributes are
        // ignored.
        max = attrs == null ? 100
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "max", 100);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);
        paint.setColor(Color.GREEN);
    }

    public synchronized void setProgress(int progress) {
        int old = this.progress;
        this.progress = Math.min(progress, max);
        postInvalidate();
        if (this.progress == max && old < max && listener != null) {
            listener.progressToComplete();
        }
    }

    public void setRingColor(int color) {
        paint.setColor(color);
        postInvalidate();
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }
}
