// Stands in for AvatarDrawable of goodayapps' avatar view library, which no Maven registry serves:
// a round avatar that draws its image, or else its placeholder text (the initials) centred on a
// background colour.
package com.goodayapps.widget

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.Drawable

class AvatarDrawable private constructor(
    private val size: Int,
    private val backgroundColor: Int,
    private val volumetric: Volumetric,
    private val placeholder: Placeholder?,
    private val image: Drawable?,
) : Drawable() {

    /** Where a light-to-shade gradient gives the avatar depth. */
    enum class Volumetric { NONE, PLACEHOLDER, DRAWABLE, ALL }

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = backgroundColor }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val imagePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val volumePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var imageBitmap: Bitmap? = null

    override fun getIntrinsicWidth() = size
    override fun getIntrinsicHeight() = size

    override fun draw(canvas: Canvas) {
        val b = bounds
        val w = if (b.isEmpty) size else b.width()
        val h = if (b.isEmpty) size else b.height()
        if (w <= 0 || h <= 0) return
        val cx = b.left + w / 2f
        val cy = b.top + h / 2f
        val radius = minOf(w, h) / 2f
        if (image != null) {
            val bitmap = imageBitmap?.takeIf { it.width == w && it.height == h } ?: render(image, w, h).also { imageBitmap = it }
            imagePaint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
                setLocalMatrix(android.graphics.Matrix().apply { setTranslate(b.left.toFloat(), b.top.toFloat()) })
            }
            canvas.drawCircle(cx, cy, radius, imagePaint)
            if (volumetric == Volumetric.DRAWABLE || volumetric == Volumetric.ALL) drawVolume(canvas, cx, cy, radius)
            return
        }
        canvas.drawCircle(cx, cy, radius, backgroundPaint)
        if (volumetric == Volumetric.PLACEHOLDER || volumetric == Volumetric.ALL) drawVolume(canvas, cx, cy, radius)
        val text = placeholder?.text
        if (!text.isNullOrEmpty()) {
            textPaint.color = placeholder.color
            textPaint.textSize = if (placeholder.size > 0f) placeholder.size else radius * 0.8f
            textPaint.typeface = placeholder.typeface ?: Typeface.DEFAULT
            val baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f
            canvas.drawText(text, cx, baseline, textPaint)
        }
    }

    private fun render(drawable: Drawable, w: Int, h: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val old = android.graphics.Rect(drawable.bounds)
        drawable.setBounds(0, 0, w, h)
        drawable.draw(Canvas(bitmap))
        drawable.bounds = old
        return bitmap
    }

    private fun drawVolume(canvas: Canvas, cx: Float, cy: Float, radius: Float) {
        volumePaint.shader = RadialGradient(
            cx - radius / 3f, cy - radius / 3f, radius * 1.5f,
            intArrayOf(Color.argb(40, 255, 255, 255), Color.TRANSPARENT, Color.argb(50, 0, 0, 0)),
            floatArrayOf(0f, 0.5f, 1f), Shader.TileMode.CLAMP
        )
        canvas.drawCircle(cx, cy, radius, volumePaint)
    }

    override fun setAlpha(alpha: Int) {
        listOf(backgroundPaint, textPaint, imagePaint, volumePaint).forEach { it.alpha = alpha }
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        listOf(backgroundPaint, textPaint, imagePaint).forEach { it.colorFilter = colorFilter }
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    /** The text shown when there is no image, with its size in pixels, colour and typeface. */
    class Placeholder private constructor(
        val text: String?,
        val size: Float,
        val color: Int,
        val typeface: Typeface?,
    ) {
        class Builder {
            private var text: String? = null
            private var size = 0f
            private var color = Color.WHITE
            private var typeface: Typeface? = null

            fun text(text: String?) = apply { this.text = text }
            fun size(size: Float) = apply { this.size = size }
            fun color(color: Int) = apply { this.color = color }
            fun typeface(typeface: Typeface?) = apply { this.typeface = typeface }
            fun build() = Placeholder(text, size, color, typeface)
        }
    }

    class Builder {
        private var size = 0
        private var backgroundColor = Color.GRAY
        private var volumetric = Volumetric.NONE
        private var placeholder: Placeholder? = null
        private var drawable: Drawable? = null

        fun size(size: Int) = apply { this.size = size }
        fun backgroundColor(color: Int) = apply { backgroundColor = color }
        fun volumetric(volumetric: Volumetric) = apply { this.volumetric = volumetric }
        fun setPlaceholder(placeholder: Placeholder) = apply { this.placeholder = placeholder }
        fun drawable(drawable: Drawable?) = apply { this.drawable = drawable }
        fun build() = AvatarDrawable(size, backgroundColor, volumetric, placeholder, drawable).apply {
            if (size > 0) setBounds(0, 0, size, size)
        }
    }
}
