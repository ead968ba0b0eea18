/*
 * Looks up the activity's circle view, progress text and continue button by id, stores them in its
 * fields, and routes button clicks to btn_continue(). unbind undoes this by nulling those fields
 * and removing the click listener.
 */
package com.bravofen.guardware.activity.bg;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import at.grabner.circleprogress.CircleProgressView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravofen.guardware.R;

public class ImageOrVideoRequestActivity_ViewBinding implements Unbinder {
    private ImageOrVideoRequestActivity target;
    /**
     * Kept so unbind can remove the listener from the continue button after the target's field has
     * been cleared.
     */
    private View view7f0a0075;

    @UiThread
    public ImageOrVideoRequestActivity_ViewBinding(ImageOrVideoRequestActivity target) {
        // With no root given, views are searched in the window's whole decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ImageOrVideoRequestActivity_ViewBinding(final ImageOrVideoRequestActivity target, View source) {
        this.target = target;

        View view;
        target.circleView = Utils.findRequiredViewAsType(source, R.id.circleView, "field 'circleView'", CircleProgressView.class);
        target.progress_description = Utils.findRequiredViewAsType(source, R.id.progress_description, "field 'progress_description'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_continue, "field 'btn_continue' and method 'btn_continue'");
        target.btn_continue = Utils.castView(view, R.id.btn_continue, "field 'btn_continue'", Button.class);
        view7f0a0075 = view;
        // DebouncingOnClickListener ignores clicks that follow right after an accepted one, so a
        // quick double tap calls btn_continue once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btn_continue();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ImageOrVideoRequestActivity target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.circleView = null;
        target.progress_description = null;
        target.btn_continue = null;

        view7f0a0075.setOnClickListener(null);
        view7f0a0075 = null;
    }
}
