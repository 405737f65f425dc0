/*
 * Image button that draws a filled circle behind its image while pressed and animates the circle
 * in and out. The press state calls showPressedRing or hidePressedRing, which retarget one shared
 * ObjectAnimator. The animator drives the public setters by property name, each setter
 * invalidates, and onDraw paints the circle from the current value. Whether the radius or the
 * paint alpha animates is fixed once in init from the alphaValue attribute.
 */
package com.synevik.library.ui.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.synevik.library.R;

public class HCCircleButton extends AppCompatImageView {
    private static final int DEFAULT_PRESSED_RING_WIDTH_DIP = 4;
    private static final int PRESSED_COLOR_LIGHTUP = 10;
    private static final int PRESSED_RING_ALPHA = 50;
    /**
     * Resource id of the platform's medium animation duration, which init resolves to
     * milliseconds.
     */
    private static final int ANIMATION_TIME_ID = android.R.integer.config_mediumAnimTime;

    private int colorHighlight = Color.BLACK;

    private int centerX;
    private int centerY;

    private float animationProgress;
    private int alphaValue;

    private ObjectAnimator pressedAnimator;
    private Paint focusPaint;

    private int pressedRingWidth;
    /**
     * When true, the circle keeps a fixed radius and fades through alphaValue. When false, it
     * grows from radius 0 through animationProgress.
     */
    private boolean alpha;

    public HCCircleButton(Context context) {
        super(context);
        init(context, null);
    }

    public HCCircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HCCircleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            showPressedRing();
        } else {
            hidePressedRing();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In alpha mode pressedRingWidth is used as the circle's radius. Drawing before
        // super.onDraw puts the circle behind the image.
        if (alpha) {
            focusPaint.setAlpha(alphaValue);
            canvas.drawCircle(centerX, centerY, pressedRingWidth, focusPaint);
        } else {
            canvas.drawCircle(centerX, centerY, animationProgress, focusPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The center is recomputed from the new size. Before the first size change both values are
        // 0.
        centerX = w / 2;
        centerY = h / 2;
    }

    public float getAnimationProgress() {
        return animationProgress;
    }

    /**
     * This setter and its getter must keep names matching the "animationProgress" string given to
     * ObjectAnimator, which finds them by name; renaming them stops the animation.
     */
    public void setAnimationProgress(float animationProgress) {
        this.animationProgress = animationProgress;
        invalidate();
    }

    public int getAlphaValue() {
        return alphaValue;
    }

    /**
     * Matches the "alphaValue" property string. The animator writes int values between 0 and
     * PRESSED_RING_ALPHA.
     */
    public void setAlphaValue(int alphaValue) {
        this.alphaValue = alphaValue;
        invalidate();
    }

    /**
     * Paint.setColor also replaces the paint's alpha with the color's own, so the alpha is set
     * back to PRESSED_RING_ALPHA (50 of 255) afterwards.
     */
    private void setColor(int color) {
        focusPaint.setColor(color);
        focusPaint.setAlpha(PRESSED_RING_ALPHA);
        invalidate();
    }

    public void setColorHighlight(int color) {
        this.colorHighlight = color;
        setColor(color);
    }

    private void hidePressedRing() {
        // Animates from the full value down to 0, for example from a 4 dp radius down to 0. It
        // always starts from these fixed endpoints, not from wherever a running show animation has
        // reached.
        if (alpha) {
            pressedAnimator.setIntValues(PRESSED_RING_ALPHA, 0);
        } else {
            pressedAnimator.setFloatValues(pressedRingWidth, 0f);
        }
        pressedAnimator.start();
    }

    private void showPressedRing() {
        if (alpha) {
            pressedAnimator.setIntValues(0, PRESSED_RING_ALPHA);
        } else {
            pressedAnimator.setFloatValues(0f, pressedRingWidth);
        }
        pressedAnimator.start();
    }

    public void update() {
        invalidate();
    }

    private void init(Context context, AttributeSet attrs) {

        setFocusable(true);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setClickable(true);

        focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        focusPaint.setStyle(Paint.Style.FILL);
        // Converts 4 dp to pixels and truncates to int, giving 8 px at density 2.
        pressedRingWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_PRESSED_RING_WIDTH_DIP, getResources().getDisplayMetrics());
        alpha = false;
        // attrs is null only from the one-argument constructor, and in that case the defaults
        // above stay.
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HCCircleButton);

            colorHighlight = a.getColor(R.styleable.HCCircleButton_cb_color, colorHighlight);
            alpha = a.getBoolean(R.styleable.HCCircleButton_alphaValue, alpha);
            pressedRingWidth = (int) a.getDimension(R.styleable.HCCircleButton_cb_pressedRingWidth, pressedRingWidth);

            a.recycle();
        }
        setColor(colorHighlight);
        focusPaint.setStrokeWidth(pressedRingWidth);
        final int pressedAnimationTime = getResources().getInteger(ANIMATION_TIME_ID);
        if (alpha) {
            // Only one value is given here. showPressedRing and hidePressedRing set both endpoints
            // before every start.
            pressedAnimator = ObjectAnimator.ofInt(this, "alphaValue", 0);
        } else {
            pressedAnimator = ObjectAnimator.ofFloat(this, "animationProgress", 0f, 0f);
        }
        // The show and hide animations share this single duration.
        pressedAnimator.setDuration(pressedAnimationTime);
    }
}
