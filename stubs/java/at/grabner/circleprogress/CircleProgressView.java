// Stand-in for CircleProgressView: a grey ring with an arc in the accent colour for value out of
// 100 and the value in percent in its middle. Value changes can be animated; in seek mode a touch
// sets the value from its angle.
package at.grabner.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CircleProgressView extends View {
    /**
     * The maximum is fixed at 100 in this stub, unlike the library, which lets callers change it
     * through setMaxValue.
     */
    private static final float MAX_VALUE = 100f;

    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float value;
    private boolean seekModeEnabled;
    private ValueAnimator animator;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the theme's accent colour is read here; the view's own XML attributes are not
        // applied, unlike the library, which takes the bar, rim and text styling from them.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        arc.setColor(a.getColor(0, Color.rgb(0, 150, 136)));
        a.recycle();
        ring.setColor(Color.LTGRAY);
        ring.setStyle(Paint.Style.STROKE);
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeCap(Paint.Cap.ROUND);
        text.setColor(Color.DKGRAY);
        text.setTextAlign(Paint.Align.CENTER);
    }

    public void setSeekModeEnabled(boolean seekModeEnabled) {
        this.seekModeEnabled = seekModeEnabled;
    }

    private void setValue(float value) {
        if (animator != null) animator.cancel();
        this.value = Math.max(0, Math.min(MAX_VALUE, value));
        invalidate();
    }

    /** Moves the arc from the shown value to the new one over the given time. */
    public void setValueAnimated(float value, long durationMs) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(this.value, Math.max(0, Math.min(MAX_VALUE, value)));
        animator.setDuration(durationMs);
        animator.addUpdateListener(a -> {
            this.value = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) return;
        float stroke = size / 10;
        ring.setStrokeWidth(stroke);
        arc.setStrokeWidth(stroke);
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float r = (size - stroke) / 2;
        bounds.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawOval(bounds, ring);
        canvas.drawArc(bounds, -90, 360 * value / MAX_VALUE, false, arc);
        text.setTextSize(size / 4);
        canvas.drawText(Math.round(value) + "%", cx, cy - (text.ascent() + text.descent()) / 2, text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!seekModeEnabled) return super.onTouchEvent(event);
        double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f)) + 90;
        setValue((float) ((angle + 360) % 360 / 360 * MAX_VALUE));
        return true;
    }
}
