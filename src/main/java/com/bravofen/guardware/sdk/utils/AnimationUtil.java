/*
 * Builds half-second alpha animations: fadeOut goes from opaque to transparent and speeds up
 * toward the end, while fadeIn goes from transparent to opaque and slows down. Each call returns a
 * new instance, so callers can run them independently.
 */
package com.bravofen.guardware.sdk.utils;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

public class AnimationUtil {

    public static Animation fadeOut() {
        final Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setStartOffset(0);
        anim.setDuration(500);
        return anim;
    }

    public static Animation fadeIn() {
        final Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(500);
        return anim;
    }
}
