// Stand-in for androidx.drawerlayout.widget.DrawerLayout: the first child is the content, the
// second the drawer, shown over the content (where its layout_gravity puts it) while open. A touch
// beside the open drawer closes it, as the real scrim does.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View drawer = drawer();
        if (drawer != null) {
            // Touches on the drawer's empty parts must not reach the content below it.
            drawer.setClickable(true);
            drawer.setVisibility(GONE);
        }
    }

    private View drawer() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    public void openDrawer(int gravity) {
        View drawer = drawer();
        if (drawer != null) drawer.setVisibility(VISIBLE);
    }

    public void closeDrawer(int gravity) {
        View drawer = drawer();
        if (drawer != null) drawer.setVisibility(GONE);
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = drawer();
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View drawer = drawer();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && isDrawerOpen(0)
                && (ev.getX() < drawer.getLeft() || ev.getX() >= drawer.getRight())) {
            closeDrawer(0);
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
