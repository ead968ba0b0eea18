/*
 * Sizes come from dp constants that init scales by screen density. onMeasure replaces EditText's
 * own size with a fixed row of boxes, and onDraw paints the boxes and one transformed character
 * per box instead of the normal text. onTextChanged starts a short animator that drives
 * lastDigitScale, which onDraw applies to the newest digit. onSelectionChanged keeps the cursor at
 * the end.
 */
package com.bravofen.guardware.sdk.pinview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * PIN entry field: an EditText drawn as a row of boxes, one digit per box. Digits are masked,
 * the box to type into is highlighted while focused, and with animation enabled each new digit
 * grows into its box.
 */
public class PinView extends EditText {

    /**
     * Used for the LengthFilter in init, which caps input at six characters, and as the box count
     * in onMeasure and onDraw.
     */
    private static final int ITEM_COUNT = 6;
    /**
     * Sizes are in dp, and init multiplies them by display density: density 2 gives 88 px boxes,
     * 16 px gaps and a 4 px stroke.
     */
    private static final float ITEM_SIZE_DP = 44;
    private static final float ITEM_SPACING_DP = 8;
    private static final float LINE_WIDTH_DP = 2;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for every box on every draw, so onDraw allocates no rectangles.
     */
    private final RectF box = new RectF();
    private float itemSize;
    private float itemSpacing;

    private boolean animationEnable;
    private ValueAnimator digitAnimator;
    /**
     * Scale of the newest digit. It starts at 1 and each animation ends at 1, so digits are full
     * size whenever no animation is running.
     */
    private float lastDigitScale = 1f;

    public PinView(Context context) {
        super(context);
        init();
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        itemSize = ITEM_SIZE_DP * density;
        itemSpacing = ITEM_SPACING_DP * density;
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(LINE_WIDTH_DP * density);
        // With the password variation, TextView installs a password transformation, which onDraw
        // reads back to draw masked characters.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(ITEM_COUNT)});
        setSingleLine();
        // Removes the default EditText background, so only the drawn boxes frame the input.
        setBackground(null);
    }

    public void setAnimationEnable(boolean animationEnable) {
        this.animationEnable = animationEnable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The text layout that EditText's editing and touch handling use is built here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: 88 px boxes and 16 px gaps give 6*88 + 5*16 = 608 px, plus horizontal padding.
        // resolveSize then honours exact or maximum sizes given by the parent.
        int width = (int) (ITEM_COUNT * itemSize + (ITEM_COUNT - 1) * itemSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) itemSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also called from EditText's constructor, while animationEnable is still false.
        if (animationEnable && lengthAfter > lengthBefore) {
            // Only insertions reach here, so deletions redraw without animation. Cancelling the
            // running animator stops two animators from writing lastDigitScale when digits arrive
            // quickly.
            if (digitAnimator != null) {
                digitAnimator.cancel();
            }
            // Grows from half size to full over 150 ms; each frame invalidates the view, so onDraw
            // picks up the new scale.
            digitAnimator = ValueAnimator.ofFloat(0.5f, 1f);
            digitAnimator.setDuration(150);
            digitAnimator.addUpdateListener(animation -> {
                lastDigitScale = (float) animation.getAnimatedValue();
                invalidate();
            });
            digitAnimator.start();
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Digits are only ever added or removed at the end, so the cursor is kept there.
        if (getText() != null && (selStart != getText().length() || selEnd != getText().length())) {
            // setSelection calls back into this method with both ends at the length, so the check
            // fails on that second call and the recursion stops.
            setSelection(getText().length());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so EditText's own text and cursor are never painted;
        // everything visible comes from this method.
        CharSequence text = getText() == null ? "" : getText();
        TransformationMethod transformation = getTransformationMethod();
        // The transformation supplies the masked characters, so digits are not drawn in plain form
        // while the password method is set.
        CharSequence shown = transformation == null ? text : transformation.getTransformation(text, this);
        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Capped at ITEM_COUNT, so the loop never draws a character past the last box.
        int length = Math.min(shown.length(), ITEM_COUNT);

        for (int i = 0; i < ITEM_COUNT; i++) {
            float left = getPaddingLeft() + i * (itemSize + itemSpacing);
            float top = getPaddingTop();
            box.set(left, top, left + itemSize, top + itemSize);
            // The lit box is the next empty one, or the last box once all six are filled: with 3
            // digits box 3 is lit, and with 6 digits box 5.
            boolean current = isFocused() && isCursorVisible() && i == Math.min(length, ITEM_COUNT - 1);
            // OR-ing in 0xFF000000 forces full alpha, so a translucent highlight colour still
            // draws as a solid outline.
            boxPaint.setColor(current ? getHighlightColor() | 0xFF000000 : getCurrentHintTextColor());
            // Corner radius is an eighth of the box size, e.g. 11 px for an 88 px box.
            canvas.drawRoundRect(box, itemSize / 8, itemSize / 8, boxPaint);

            if (i < length) {
                // Only the last entered digit uses the animated scale, scaled about the box
                // centre; earlier digits stay at full size.
                float scale = (i == length - 1) ? lastDigitScale : 1f;
                canvas.save();
                canvas.scale(scale, scale, box.centerX(), box.centerY());
                // ascent is negative, so subtracting the mean of descent and ascent centres the
                // glyph vertically: ascent -30 and descent 8 put the baseline 11 px below the
                // centre.
                float baseline = box.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
                canvas.drawText(shown, i, i + 1, box.centerX(), baseline, textPaint);
                // Restoring after each digit keeps one box's scale from carrying over to the next
                // box.
                canvas.restore();
            }
        }
    }
}
