/*
 * Draws an online indicator as three concentric filled circles: an outline ring, a border ring and
 * a centre dot. Their colours start from fixed literals and can be replaced by resource id through
 * setNewColors. Widths come from the HCAvatarView attributes or from library dimensions. The view
 * starts GONE. show and hide switch its visibility around ItemAnimation scale animations, and the
 * shared isHiding flag lets a show cancel the GONE at the end of a running hide.
 */
package com.synevik.library.utils.views.avatar_view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.synevik.library.R
import com.synevik.library.utils.animation.ItemAnimation

class HCOnlineView : View {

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

    private var defaultBorderColor = 0
    private var defaultCenterColor = 0
    private var defaultBorderWidth = 0
    private var defaultOutlineWidth = 0

    private var outlineColor = Color.parseColor("#ffffff")
    private var borderColor = Color.parseColor("#ffffff")
    private var centerColor = Color.parseColor("#5ad782")

    private var borderWidth = 0
    private var outlineWidth = 0

    private var viewSize = 0
    private var circleRadius = 0
    private var circleCenterXValue = 0
    private var circleCenterYValue = 0
    private val outlinePaint = Paint()
    private val borderPaint = Paint()
    private val centerPaint = Paint()
    private var circleRect: Rect? = null
    private var isHiding = false

    /**
     * Example: a 40x40 canvas with borderWidth 4 and outlineWidth 2 gives radius (40 - 8 - 4) / 2
     * = 14. Circles of radius 20, 18 and 14 are drawn largest first around (20, 20), so each
     * smaller one paints over the middle of the previous.
     */
    public override fun onDraw(canvas: Canvas) {
        saveBasicValues(canvas)
        if (viewSize == 0) return
        // Centres the viewSize square inside a non-square canvas before any circle is drawn.
        canvas.translate(circleCenterXValue.toFloat(), circleCenterYValue.toFloat())
        val borderCircleRadius = ((circleRadius) + borderWidth).toFloat()
        val centerCircleRadius = (circleRadius).toFloat()
        val outlineCircleRadius = ((circleRadius) + borderWidth + outlineWidth).toFloat()
        canvas.drawCircle(outlineCircleRadius, outlineCircleRadius, outlineCircleRadius, outlinePaint)
        canvas.drawCircle(outlineCircleRadius, outlineCircleRadius, borderCircleRadius, borderPaint)
        canvas.drawCircle(outlineCircleRadius, outlineCircleRadius, centerCircleRadius, centerPaint)
    }

    /**
     * Argument order is border, outline, centre. Each is a colour resource id resolved through
     * ContextCompat, and the paints are updated directly because onDraw never resets them.
     */
    fun setNewColors(@ColorRes borderColor: Int, @ColorRes outlineColor: Int,  @ColorRes centerColor: Int) {
        this.outlineColor = ContextCompat.getColor(context, outlineColor)
        this.borderColor = ContextCompat.getColor(context, borderColor)
        this.centerColor = ContextCompat.getColor(context, centerColor)
        borderPaint.color = this.borderColor
        outlinePaint.color = this.outlineColor
        centerPaint.color = this.centerColor
        invalidate()
    }

    /**
     * Starts GONE so the indicator appears only through show. The HCAvatarView styleable is
     * reused, so av_border_color, av_border_width and av_outline_width configure it. Without an
     * AttributeSet the widths stay 0, while the colour literals still apply.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        visibility = GONE
        setDefaultBorderValues()
        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(it, R.styleable.HCAvatarView, 0, 0)
            try {
                configureBorderValues(typedArray)
            } finally {
                typedArray.recycle()
            }
        }
        borderPaint.isAntiAlias = true
        borderPaint.style = Paint.Style.FILL
        borderPaint.color = borderColor

        outlinePaint.isAntiAlias = true
        outlinePaint.style = Paint.Style.FILL
        outlinePaint.color = outlineColor

        centerPaint.isAntiAlias = true
        centerPaint.style = Paint.Style.FILL
        centerPaint.color = centerColor
    }

    private fun setDefaultBorderValues() {
        defaultBorderColor = ContextCompat.getColor(context, android.R.color.white)
        defaultCenterColor = Color.parseColor("#5ad782")
        defaultBorderWidth = resources.getDimensionPixelSize(R.dimen.hc_default_border_width)
        defaultOutlineWidth = resources.getDimensionPixelSize(R.dimen.hc_default_outline_width)
    }

    private fun configureBorderValues(typedArray: TypedArray) {
        borderColor = typedArray.getColor(R.styleable.HCAvatarView_av_border_color, defaultBorderColor)
        borderWidth = typedArray.getDimensionPixelSize(R.styleable.HCAvatarView_av_border_width, defaultBorderWidth)
        outlineWidth = typedArray.getDimensionPixelSize(R.styleable.HCAvatarView_av_outline_width, defaultOutlineWidth)
    }

    private fun saveBasicValues(canvas: Canvas) {
        val height = canvas.height
        val width = canvas.width
        viewSize = Math.min(width, height)
        circleCenterXValue = (width - viewSize) / 2
        circleCenterYValue = (height - viewSize) / 2
        // The clamp runs before the radius, so the radius subtracts the capped borderWidth.
        // outlineWidth is not capped, and a cap on borderWidth persists for later draws.
        maximizeAvailableBorderSize() // border, but less, then size of view
        circleRadius = (viewSize - 2 * borderWidth - 2 * outlineWidth) / 2
        circleRect = Rect(0, 0, viewSize, viewSize)
    }

    private fun maximizeAvailableBorderSize() {
        if (viewSize / 3 < borderWidth) {
            borderWidth = viewSize / 3
        }
    }

    /**
     * Redraws on any drawable state change.
     */
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        invalidate()
    }

    fun show() {
        // The early return stops the scale-up from restarting while the view is already visible
        // and not shrinking.
        if (visibility == VISIBLE && !isHiding) return
        // Clearing isHiding here makes a still-running hide animation see false in its onFinish
        // and leave the view visible.
        isHiding = false
        visibility = VISIBLE
        // The listener does nothing; the view is already VISIBLE before the scale-up starts.
        ItemAnimation.showScaleUP(this, object: ItemAnimation.AnimListener {
            override fun onFinish() {

            }
        })
    }

    /**
     * Hiding a GONE view does nothing. A second hide while one is running starts another
     * scale-down, since the view is still VISIBLE.
     */
    fun hide() {
        if (visibility == GONE) return
        isHiding = true
        ItemAnimation.showScaleDown(this, object: ItemAnimation.AnimListener {
            override fun onFinish() {
                // Only the latest call wins. If show ran after this hide began, isHiding is false
                // here and the view stays VISIBLE.
                if (isHiding) {
                    visibility = GONE
                    isHiding = false
                }
            }
        })
    }
}
