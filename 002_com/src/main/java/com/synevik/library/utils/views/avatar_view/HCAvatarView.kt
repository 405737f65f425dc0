/*
 * Draws a round avatar with a coloured ring. Each onDraw sizes itself from the canvas, fills a
 * circle in borderColor, then renders the view's drawable into a square bitmap masked to an inner
 * circle. When there is no drawable, or a bitmap allocation hits OutOfMemoryError, a placeholder
 * circle with centred placeholderText is drawn instead. init sets the attribute values and the
 * masking paint once. saveBasicValues runs at the start of every draw because the geometry fields
 * are recomputed from the canvas.
 */
package com.synevik.library.utils.views.avatar_view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.synevik.library.R

open class HCAvatarView : AppCompatImageView {

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * Zero is fully transparent. textColor and backgroundPlaceholderColor stay 0 until a caller
     * sets them. borderColor is read in init only when an AttributeSet is given.
     */
    @ColorInt var textColor: Int = 0
    @ColorInt var backgroundPlaceholderColor: Int = 0
    @ColorInt var borderColor: Int = 0

    var textSize: Float = 33f
    var placeholderText = "?"

    private var defaultBorderColor = 0
    private var defaultBorderWidth = 0
    private var defaultTextSizePercentage = 0

    private var borderWidth = 0
    private var textSizePercentage: Int = 0

    private var viewSize = 0
    private var avatarDrawable: Drawable? = null
    private var circleRadius = 0
    private var circleCenterXValue = 0
    private var circleCenterYValue = 0
    private val borderPaint = Paint()
    private val mainPaint = Paint()
    private var circleRect: Rect? = null

    /**
     * Example: a 200x100 canvas with borderWidth 10 gives viewSize 100, an x offset of 50 and
     * radius 40. The border circle of radius 50 fills the square, and the avatar circle of radius
     * 40 leaves a 10px ring.
     */
    public override fun onDraw(canvas: Canvas) {
        saveBasicValues(canvas)
        borderPaint.isAntiAlias = true
        borderPaint.style = Paint.Style.FILL
        borderPaint.color = borderColor
        // A zero-sized canvas would make Bitmap.createBitmap throw, so drawing stops before any
        // bitmap work.
        if (viewSize == 0) return
        // Null comes back when there is no drawable or either allocation failed, and the asBitmap
        // placeholder is drawn in its place.
        val finalBitmap: Bitmap? = cutIntoCircle(drawableToBitmap(avatarDrawable))
        // Shifts the origin so the viewSize square sits centred in a non-square canvas; later
        // coordinates are relative to that square.
        canvas.translate(circleCenterXValue.toFloat(), circleCenterYValue.toFloat())
        canvas.drawCircle(((circleRadius) + borderWidth).toFloat(), ((circleRadius) + borderWidth).toFloat(),
                ((circleRadius) + borderWidth).toFloat(), borderPaint)
        canvas.drawBitmap(if (finalBitmap != null) finalBitmap else asBitmap(), 0f, 0f, null)
    }

    /**
     * Returns what init read from av_text_size_percentage, or DEFAULT_TEXT_SIZE_PERCENTAGE when
     * the attribute is absent.
     */
    fun textSizePercentage(): Int {
        return textSizePercentage
    }

    /**
     * Takes a colour resource id, not a colour value. onDraw reassigns borderPaint.color from
     * borderColor anyway, so invalidate is what makes the change show.
     */
    fun setNewBorderColor(@ColorRes color: Int) {
        this.borderColor = ContextCompat.getColor(context, color)
        borderPaint.color = this.borderColor
        invalidate()
    }

    /**
     * Defaults are set first because configureBorderValues uses them as fallbacks. Without an
     * AttributeSet, borderColor and borderWidth stay 0.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        setDefaultBorderValues()
        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(it, R.styleable.HCAvatarView, 0, 0)
            try {
                configureBorderValues(typedArray)
            } finally {
                typedArray.recycle()
            }
        }
        mainPaint.isAntiAlias = true
        mainPaint.color = Color.WHITE
        // SRC_IN keeps the drawn bitmap only where the destination already has alpha, which is how
        // cutIntoCircle clips to the circle. The result alpha is the product of both, so a
        // translucent borderColor also fades the avatar.
        mainPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }

    /**
     * Stretches the drawable to the viewSize square, so a non-square image is distorted rather
     * than cropped.
     */
    private fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) {
            return null
        }
        var bitmap: Bitmap?
        try {
            bitmap = Bitmap.createBitmap(viewSize, viewSize, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap!!)
            drawable.setBounds(0, 0, viewSize, viewSize)
            drawable.draw(canvas)
        } catch (error: OutOfMemoryError) {
            bitmap = null
        }
        return bitmap
    }

    private fun cutIntoCircle(bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) return null
        var output: Bitmap?
        try {
            output = Bitmap.createBitmap(viewSize, viewSize, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output!!)
            canvas.drawARGB(0, 0, 0, 0)
            canvas.drawCircle(
                    ((circleRadius) + borderWidth).toFloat(),
                    ((circleRadius) + borderWidth).toFloat(),
                    (circleRadius).toFloat(), borderPaint)
            canvas.drawBitmap(bitmap, circleRect, circleRect ?: throw NullPointerException(), mainPaint)
        } catch (error: OutOfMemoryError) {
            output = null
        }
        return output
    }

    private fun setDefaultBorderValues() {
        defaultBorderColor = Color.WHITE
        defaultBorderWidth = resources.getDimensionPixelSize(R.dimen.hc_default_border_width)
        defaultTextSizePercentage = DEFAULT_TEXT_SIZE_PERCENTAGE
    }

    private fun configureBorderValues(typedArray: TypedArray) {
        borderColor = typedArray.getColor(R.styleable.HCAvatarView_av_border_color, defaultBorderColor)
        borderWidth = typedArray.getDimensionPixelSize(R.styleable.HCAvatarView_av_border_width, defaultBorderWidth)
        textSizePercentage = typedArray.getInt(R.styleable.HCAvatarView_av_text_size_percentage, defaultTextSizePercentage)
    }

    private fun saveBasicValues(canvas: Canvas) {
        val height = canvas.height
        val width = canvas.width
        viewSize = Math.min(width, height)
        circleCenterXValue = (width - viewSize) / 2
        circleCenterYValue = (height - viewSize) / 2
        circleRadius = (viewSize - 2 * borderWidth) / 2
        circleRect = Rect(0, 0, viewSize, viewSize)
        // The clamp overwrites borderWidth itself, so once a small canvas has reduced it, it stays
        // reduced for later draws.
        maximizeAvailableBorderSize() // border, but less, then size of view
        // The drawable is captured only when the view has a size; a zero-sized draw keeps the
        // previous one.
        if (viewSize != 0) {
            avatarDrawable = drawable
        }
    }

    private fun maximizeAvailableBorderSize() {
        if (viewSize / 3 < borderWidth) {
            borderWidth = viewSize / 3
        }
    }

    private fun asBitmap(): Bitmap {
        var bitmap = Bitmap.createBitmap(viewSize, viewSize, Bitmap.Config.ARGB_8888)
        bitmap = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(bitmap)
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint.color = textColor
        textPaint.textSize = textSize
        textPaint.setShadowLayer(1f, 0f, 1f, Color.WHITE)
        val paintCircle = Paint()
        paintCircle.color = backgroundPlaceholderColor
        paintCircle.style = Paint.Style.FILL
        paintCircle.flags = Paint.ANTI_ALIAS_FLAG
        canvas.drawCircle(((circleRadius) + borderWidth).toFloat(),
                ((circleRadius) + borderWidth).toFloat(), (circleRadius).toFloat(), paintCircle)
        val bounds = Rect()
        textPaint.getTextBounds(placeholderText, 0, placeholderText.length, bounds)
        // x centres the text bounds horizontally, and y puts the baseline at half of height plus
        // text height. A 100px bitmap with 20x30 bounds gives x 40 and y 65.
        val x = ( bitmap.width - bounds.width()) / 2
        val y = ( bitmap.height + bounds.height()) / 2
        canvas.drawText(placeholderText, x.toFloat(), y.toFloat(), textPaint)
        return bitmap
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        invalidate()
    }

    companion object {
        const val DEFAULT_TEXT_SIZE_PERCENTAGE = 33
    }
}
