package com.synevik.library.utils.views.toolbar.avatar_view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.synevik.library.R
import com.synevik.library.utils.extensions.getDimenPx
import kotlin.math.min

class HCOnlineView : View {
    private var borderColor: Int = Color.parseColor("#ffffff")
    private var outlineColor: Int = Color.parseColor("#ffffff")
    private var centerColor: Int = Color.parseColor("#5ad782")

    private var size: Int = 0
    private var offsetX: Int = 0
    private var offsetY: Int = 0

    private var radius: Int = 0

    private val borderPaint = Paint()
    private val outlinePaint = Paint()
    private val centerPaint = Paint()

    private var bounds: Rect? = null

    private var defaultBorderColor: Int = ContextCompat.getColor(context, R.color.hc_color_white)
    private var defaultBorderWidth: Int = context.getDimenPx(R.dimen.hc_default_border_width)
    private var defaultOutlineWidth: Int = context.getDimenPx(R.dimen.hc_default_outline_width)
    private var onlineColor: Int = Color.parseColor("#5ad782")

    var borderWidth: Int = defaultBorderWidth
        get() = field
        set(value) { field = value }

    var outlineWidth: Int = defaultOutlineWidth
        get() = field
        set(value) { field = value }

    constructor(context: Context) : super(context) {
        readAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
    }

    @RequiresApi(21)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        // The indicator starts hidden and appears only through show().
        visibility = View.GONE

        if (attrs != null) {
            // The typed array must be recycled even if reading an attribute throws, hence
            // try/finally.
            with(context.theme.obtainStyledAttributes(attrs, R.styleable.HCOnlineView, 0, 0)) {
                try {
                    applyTypedArray(this)
                } finally {
                    recycle()
                }
            }
        }

        borderPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = borderColor
        }

        outlinePaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = borderColor
        }

        centerPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = centerColor
        }
    }

    private fun applyTypedArray(typedArray: TypedArray) {
        borderColor = typedArray.getColor(R.styleable.HCOnlineView_hc_av_border_color, defaultBorderColor)

        borderWidth = typedArray.getDimensionPixelSize(
            R.styleable.HCOnlineView_hc_av_border_width,
            defaultBorderWidth
        )

        outlineWidth = typedArray.getDimensionPixelSize(
            R.styleable.HCOnlineView_hc_av_outline_width,
            defaultOutlineWidth
        )
    }

    private fun updateGeometry(canvas: Canvas) {
        val viewWidth: Int = canvas.height
        val viewHeight: Int = canvas.width

        // The dot is drawn inside the largest square that fits the canvas. The other axis is
        // centered by the offsets. For example, a 40x30 canvas gives size 30 and offsets of 5 and
        // 0.
        size = min(viewWidth, viewHeight)
        val squareSize: Int = size

        offsetX = (viewHeight - size) / 2
        offsetY = (viewWidth - size) / 2

        // The border is capped at a third of the size before the radius is computed, and the cap
        // persists into later frames.
        clampBorderWidth()

        // The radius leaves room for the border and the outline on both sides. For example, size
        // 30, border 3 and outline 2 give radius (30 - 6 - 4) / 2 = 10, so the outer circle's
        // radius is 15 and it exactly fills the square.
        radius = (squareSize - borderWidth * 2 - outlineWidth * 2) / 2

        bounds = Rect(0, 0, size, size)
    }

    private fun clampBorderWidth() {
        if (size / 3 < borderWidth) {
            borderWidth = size / 3
        }
    }

    public override fun onDraw(canvas: Canvas) {
        updateGeometry(canvas)

        // With a zero-sized canvas there is nothing to draw, for example before layout.
        if (size == 0) {
            return
        }

        // The paint colors are reapplied on every draw so that changes from setColors take effect
        // without rebuilding the paints.
        borderPaint.color = borderColor
        outlinePaint.color = outlineColor
        centerPaint.color = centerColor

        canvas.translate(offsetX.toFloat(), offsetY.toFloat())

        val border: Float = (radius + borderWidth).toFloat()
        val outline: Float = (radius + borderWidth + outlineWidth).toFloat()
        val center: Float = radius.toFloat()

        // The center sits at the outer radius, so the outermost circle touches the top-left corner
        // of the translated square.
        val x: Float = outline
        val y: Float = outline

        // The circles are drawn from largest to smallest. Each smaller one paints over the
        // previous, which leaves the outline and border as rings around the center.
        canvas.drawCircle(x, y, outline, outlinePaint)
        canvas.drawCircle(x, y, border, borderPaint)
        canvas.drawCircle(x, y, center, centerPaint)
    }

    fun setColors(borderColor: Int, outlineColor: Int, centerColor: Int) {
        this.borderColor = borderColor
        this.outlineColor = outlineColor
        this.centerColor = centerColor
        invalidate()
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        invalidate()
    }

    override fun onSaveInstanceState(): Parcelable? {
        // Only the default widths, the default border color and onlineColor are saved. The current
        // colors and the online flag are not.
        return SavedState(super.onSaveInstanceState()).apply {
            defaultBorderColor = this@HCOnlineView.defaultBorderColor
            onlineColor = this@HCOnlineView.onlineColor
            defaultBorderWidth = this@HCOnlineView.defaultBorderWidth
            defaultOutlineWidth = this@HCOnlineView.defaultOutlineWidth
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        val savedState: SavedState = state as SavedState
        super.onRestoreInstanceState(savedState.superState)

        this.defaultBorderColor = savedState.defaultBorderColor
        this.onlineColor = savedState.onlineColor
        this.defaultBorderWidth = savedState.defaultBorderWidth
        this.defaultOutlineWidth = savedState.defaultOutlineWidth

        invalidate()
    }

    private var isOnline: Boolean = false

    @Synchronized
    fun setOnlineState(isOnline: Boolean, changeState: Boolean) {
        this.isOnline = isOnline
        if (changeState) {
            refreshState()
        }
    }

    fun show() {
        // A pending hide must not set GONE once it is replaced by this animation.
        animate().setListener(null)

        // The pop-in starts from zero scale only when the dot is not already visible; otherwise
        // it grows from its current scale.
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE

            // The dot grows from zero scale to full size over 200 ms.
            scaleX = 0F
            scaleY = 0F
        }

        animate()
            .scaleY(1f)
            .scaleX(1f)
            .setDuration(200)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    visibility = View.VISIBLE
                }
            })
            .start()
    }

    fun hide() {
        if (visibility == View.GONE) {
            return
        }

        // The view stays VISIBLE while it shrinks and becomes GONE only when the animation ends.
        animate()
            .scaleY(0f)
            .scaleX(0f)
            .setDuration(200)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    visibility = View.GONE
                }
            })
            .start()
    }

    fun refreshState() {
        if (isOnline) {
            show()
        } else {
            hide()
        }
    }

    class SavedState : BaseSavedState {
        var defaultBorderColor: Int = 0
        var onlineColor: Int = 0
        var defaultBorderWidth: Int = 0
        var defaultOutlineWidth: Int = 0

        /**
         * The fields are read in the same order writeToParcel writes them. A null source leaves
         * them all at 0.
         */
        constructor(source: Parcel?) : super(source) {
            if (source == null) return
            defaultBorderColor = source.readInt()
            onlineColor = source.readInt()
            defaultBorderWidth = source.readInt()
            defaultOutlineWidth = source.readInt()
        }

        constructor(superState: Parcelable?) : super(superState)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            super.writeToParcel(parcel, flags)
            parcel.writeInt(defaultBorderColor)
            parcel.writeInt(onlineColor)
            parcel.writeInt(defaultBorderWidth)
            parcel.writeInt(defaultOutlineWidth)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel): SavedState {
                return SavedState(parcel)
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
