// Stand-in for Fresco's entry point: initialize keeps the application context, through whose
// ContentResolver SimpleDraweeView loads its images.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public final class Fresco {
    private static Context context;

    private Fresco() {
    }

    public static void initialize(Context context) {
        Fresco.context = context.getApplicationContext();
    }

    /** The context given to initialize; a view used before it fails as in the library. */
    public static Context getContext() {
        if (context == null) throw new NullPointerException("SimpleDraweeView was not initialized!");
        return context;
    }
}
