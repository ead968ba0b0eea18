// Stand-in for Material Components' Snackbar: a text bar added at the bottom of the screen's
// content (or of the nearest frame above the given view) and removed when its time is up.
package com.google.android.material.snackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Snackbar {
    public static final int LENGTH_SHORT = -1;

    private final ViewGroup parent;
    private final TextView view;
    private final int duration;

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        view = new TextView(parent.getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(50, 50, 50));
        int pad = Math.round(14 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
    }

    public static Snackbar make(View view, int resId, int duration) {
        ViewGroup parent = findParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        return new Snackbar(parent, view.getResources().getText(resId), duration);
    }

    /** The screen's content frame when the view is in one, else the nearest frame or group. */
    private static ViewGroup findParent(View view) {
        ViewGroup fallback = null;
        View current = view;
        while (current != null) {
            if (current instanceof FrameLayout && current.getId() == android.R.id.content) {
                return (ViewGroup) current;
            }
            if (current instanceof FrameLayout && fallback == null) fallback = (ViewGroup) current;
            ViewParent next = current.getParent();
            current = next instanceof View ? (View) next : null;
        }
        if (fallback == null && view instanceof ViewGroup) fallback = (ViewGroup) view;
        return fallback;
    }

    public View getView() {
        return view;
    }

    public void show() {
        if (view.getParent() != null) return;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        parent.addView(view, params);
        view.bringToFront();
        view.postDelayed(() -> parent.removeView(view), duration == LENGTH_SHORT ? 1500 : 2750);
    }
}
