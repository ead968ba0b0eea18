// Stand-in for Material Components' FloatingActionButton: an ImageButton on a round background in
// the theme's accent colour, grey while disabled (android:backgroundTint, when given, tints it).
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the platform colorAccent is read, with a fixed fallback; unlike the library, app
        // attributes such as fabSize and elevation are ignored.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int accent = a.getColor(0, Color.rgb(0, 150, 136));
        a.recycle();
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(new ColorStateList(
                new int[][]{{-android.R.attr.state_enabled}, {android.R.attr.state_pressed}, {}},
                new int[]{Color.LTGRAY, Color.DKGRAY, accent}));
        setBackground(circle);
        setScaleType(ScaleType.CENTER);
    }
}
