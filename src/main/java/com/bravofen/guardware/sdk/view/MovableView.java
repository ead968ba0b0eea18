package com.bravofen.guardware.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class MovableView extends FrameLayout implements View.OnTouchListener {

    private float dX;
    private float dY;
    private float downRawX;
    private float downRawY;

    private static final float CLICK_DRAG_TOLERANCE = 10; // Often, there will be a slight, unintentional, drag when the user wants to click

    public MovableView(Context context) {
        super(context);
        init();
    }

    public MovableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MovableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The view's layout params must be MarginLayoutParams, or this cast throws on every touch
        // event.
        MarginLayoutParams layoutParams = (MarginLayoutParams)view.getLayoutParams();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = motionEvent.getRawX();
                downRawY = motionEvent.getRawY();
                // The offset between the view's position and the touch point keeps the grab point
                // under the finger while dragging. Raw coordinates are screen-based, so they do
                // not shift as the view moves. For example, x=100 and a touch at raw 130 give
                // dX=-30, so a move to raw 180 places the view at 150.
                dX = view.getX() - downRawX;
                dY = view.getY() - downRawY;
                return true; // Consumed

            case MotionEvent.ACTION_MOVE:
                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();

                View viewParent = (View) view.getParent();
                int parentWidth = viewParent.getWidth();
                int parentHeight = viewParent.getHeight();

                float newX = motionEvent.getRawX() + dX;
                newX = Math.max(layoutParams.leftMargin, newX); // Don't allow the view past the left hand side of the parent
                // This bound is applied last, so it wins when the parent is narrower than the view
                // plus its margins.
                newX = Math.min(parentWidth - viewWidth - layoutParams.rightMargin, newX); // Don't allow the view past the right hand side of the parent

                float newY = motionEvent.getRawY() + dY;
                newY = Math.max(layoutParams.topMargin, newY); // Don't allow the view past the top of the parent
                newY = Math.min(parentHeight - viewHeight - layoutParams.bottomMargin, newY); // Don't allow the view past the bottom of the parent

                // A zero duration makes the view follow the finger immediately.
                view.animate()
                        .x(newX)
                        .y(newY)
                        .setDuration(0)
                        .start();

                return true; // Consumed

            case MotionEvent.ACTION_UP:
                float upRawX = motionEvent.getRawX();
                float upRawY = motionEvent.getRawY();

                float upDX = upRawX - downRawX;
                float upDY = upRawY - downRawY;

                // A release within 10 px of the press on both axes counts as a click.
                if (Math.abs(upDX) < CLICK_DRAG_TOLERANCE && Math.abs(upDY) < CLICK_DRAG_TOLERANCE) { // A click
                    return performClick();
                } else { // A drag
                    return true; // Consumed
                }

            default:
                // Other actions, such as cancel, fall through to normal touch handling.
                return super.onTouchEvent(motionEvent);
        }
    }
}
