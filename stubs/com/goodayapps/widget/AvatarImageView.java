// Part of the stand-in for goodayapps' AvatarView (no Maven registry serves that library): the
// round image view with a border that draws its placeholder text (the initials) while it has no image.
// Written in Java so that Kotlin callers can use both `borderWidth = x` and `setTextSizePercentage(x)`.
package com.goodayapps.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class AvatarImageView extends AppCompatImageView {
    private int textColor = Color.WHITE;
    private int placeholderBackgroundColor = Color.GRAY;
    private float textSizePercentage = 0.8f;
    private String placeholderText;
    private AvatarDrawable.Volumetric volumetricType = AvatarDrawable.Volumetric.NONE;
    private Typeface textTypeface;
    private int borderColor = Color.TRANSPARENT;
    private int borderWidth;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();

    public AvatarImageView(Context context) { this(context, null); }

    public AvatarImageView(Context context, @Nullable AttributeSet attrs) { this(context, attrs, 0); }

    public AvatarImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setTextColor(int color) { textColor = color; invalidate(); }

    public void setBackgroundPlaceholderColor(int color) { placeholderBackgroundColor = color; invalidate(); }

    public void setPlaceholderText(@Nullable String text) { placeholderText = text; invalidate(); }


    /** The initials' height as a share of the avatar's radius. */
    public float getTextSizePercentage() { return textSizePercentage; }

    public void setTextSizePercentage(float percentage) { textSizePercentage = percentage; invalidate(); }

    public AvatarDrawable.Volumetric getVolumetricType() { return volumetricType; }

    public void setVolumetricType(AvatarDrawable.Volumetric type) { volumetricType = type; invalidate(); }

    @Nullable public Typeface getTextTypeface() { return textTypeface; }

    public void setTextTypeface(@Nullable Typeface typeface) { textTypeface = typeface; invalidate(); }

    public int getBorderColor() { return borderColor; }

    public void setBorderColor(int color) { borderColor = color; invalidate(); }

    public int getBorderWidth() { return borderWidth; }

    public void setBorderWidth(int width) { borderWidth = width; invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) return;
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float radius = Math.min(w, h) / 2f;
        float inner = radius - borderWidth;
        if (getDrawable() == null) {
            AvatarDrawable placeholder = new AvatarDrawable.Builder()
                    .size((int) (inner * 2))
                    .backgroundColor(placeholderBackgroundColor)
                    .volumetric(volumetricType)
                    .setPlaceholder(new AvatarDrawable.Placeholder.Builder()
                            .text(placeholderText)
                            .size(inner * textSizePercentage)
                            .color(textColor)
                            .typeface(textTypeface)
                            .build())
                    .build();
            placeholder.setBounds((int) (cx - inner), (int) (cy - inner), (int) (cx + inner), (int) (cy + inner));
            placeholder.draw(canvas);
        } else {
            clip.reset();
            clip.addCircle(cx, cy, inner, Path.Direction.CW);
            int save = canvas.save();
            canvas.clipPath(clip);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        }
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
