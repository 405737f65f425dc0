/*
 * Loads remote images into image views through Glide and draws short text into bitmaps. loadImage
 * picks a decoder from the URL's suffix and hands off to a private loader. loadPreview loads into
 * a custom target that resizes the view with getResizedHeight once the bitmap arrives. The two
 * String.asBitmap overloads paint text onto a canvas they create.
 */
package com.synevik.library.utils.extensions

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Paint.ANTI_ALIAS_FLAG
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import android.net.Uri
import android.util.Log
import android.widget.ImageView

import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.synevik.library.R
import com.synevik.library.utils.image.glide.svg.SvgSoftwareLayerSetter

import kotlin.math.roundToInt

/**
 * Width in pixels of the bitmap built by the three-argument String.asBitmap; the height below is
 * paired with it.
 */
const val DEFAULT_VIDEO_PREVIEW_WIDTH = 200

const val DEFAULT_VIDEO_PREVIEW_HEIGHT = 150

private var placeholderDrawable: Drawable? = null

/**
 * The suffix match is case-sensitive, so an upper-case extension, or a query string after the
 * extension, falls through to the plain bitmap loader. A null URL loads nothing, and the argument
 * is returned unchanged either way.
 */
fun AppCompatImageView.loadImage(imageUrl: String?): String? {
    if (imageUrl != null) {
        when {
            imageUrl.endsWith(".svg") -> {
                loadSvgImage(this, imageUrl)
            }
            imageUrl.endsWith(".gif") -> {
                loadGifImage(this, imageUrl)
            }
            else -> {
                loadDefaultImage(this, imageUrl)
            }
        }
    }
    return imageUrl
}

/**
 * Shows the progress animation until the bitmap is ready. It then fixes the view's width to the
 * hc_max_message_elements_wight dimension and sets the height so the bitmap keeps its aspect
 * ratio.
 */
fun AppCompatImageView.loadPreview(imageUrl: String?) {

    Log.d("GlideUrl", imageUrl.toString())

    val profileImageSize =
        this.context.resources.getDimensionPixelSize(R.dimen.hc_max_message_elements_wight)


    val customTarget =
        object : BitmapImageViewTarget(this) {

            override fun onLoadFailed(errorDrawable: Drawable?) {
            }

            override fun onResourceReady(
                bitmap: Bitmap,
                transition: Transition<in Bitmap>?
            ) {

                super.onResourceReady(bitmap, transition)

                // Scale the view to the maximum width, keeping the bitmap's aspect ratio
                getResizedHeight(
                    bitmap.width.toFloat(),
                    bitmap.height.toFloat(),
                    maxImageSize = profileImageSize
                ).let {
                    // Edits the view's existing layout params object in place rather than
                    // assigning a new one.
                    this@loadPreview.layoutParams.apply {
                        height = it
                        width = profileImageSize
                    }
                }

                this@loadPreview.setImageBitmap(bitmap)
            }
        }

    Glide.with(this)
        .asBitmap()
        .load(imageUrl)
        .transition(BitmapTransitionOptions().crossFade())
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        .placeholder(R.drawable.progress_animation)
        .listener(object : RequestListener<Bitmap> {

            // Both callbacks return false, so Glide still goes on to notify customTarget; the
            // listener only adds a stack trace on failure.
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap>?,
                isFirstResource: Boolean
            ): Boolean {
                e?.printStackTrace()
                return false
            }

            override fun onResourceReady(
                resource: Bitmap?,
                model: Any?,
                target: Target<Bitmap>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                return false
            }
        })
        .into(customTarget)
}

private fun loadDefaultImage(imageView: ImageView, imageUrl: String) {
    Glide.with(imageView)
        .asBitmap()
        .load(imageUrl)
        .transition(BitmapTransitionOptions().crossFade())
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        .into(imageView)
}

/**
 * Scales the height by the factor that brings the width to maxImageSize. A 400 by 300 bitmap with
 * maxImageSize 200 gives a ratio of 0.5 and a height of 150. A narrower bitmap is scaled up.
 */
fun getResizedHeight(width: Float, height: Float, maxImageSize: Int): Int {
    val ratio = maxImageSize / width
    return (ratio * height).roundToInt()
}

@SuppressLint("CheckResult")
fun ImageView.loadAvatar(imageUrl: String) {
    // No request is made when context.isAvailable is false.
    if (!context.isAvailable) return

    Glide.with(context)
        .asBitmap()
        .load(imageUrl)
        .apply(RequestOptions.circleCropTransform())
        .into(this)
}

private fun loadGifImage(imageView: ImageView, imageUrl: String) {
    Glide.with(imageView)
        .asGif()
        .placeholder(R.drawable.progress_animation)
        .transition(DrawableTransitionOptions.withCrossFade())
        .load(imageUrl)
        .into(imageView)
}

/**
 * Decodes the URL as a PictureDrawable with SvgSoftwareLayerSetter as the request listener; a null
 * or empty URL loads nothing.
 */
private fun loadSvgImage(imageView: ImageView, imageUrl: String?) {
    if (imageUrl != null && imageUrl != "") {
        Glide.with(imageView)
            .`as`(
                PictureDrawable::class.java
            )
            .listener(SvgSoftwareLayerSetter())
            .load(Uri.parse(imageUrl))
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }
}

/**
 * Draws the string centred on a filled circle inside a square bitmap whose side comes from
 * hc_icon_message_size. Both colours are resource ids, resolved through context.color.
 */
fun String.asBitmap(
    context: Context,
    @ColorRes textColor: Int,
    @ColorRes backgroundColor: Int,
    textSize: Float = 33f
): Bitmap {

    val imageSize =
        context.resources.getDimensionPixelSize(R.dimen.hc_icon_message_size)

    var bitmap: Bitmap? = Bitmap.createBitmap(imageSize, imageSize, Bitmap.Config.ARGB_8888)
    bitmap = bitmap!!.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, true)

    val canvas = Canvas(bitmap)
    val paint = Paint(ANTI_ALIAS_FLAG).also {
        it.color = context.color(textColor)
        it.textSize = textSize
        it.setShadowLayer(1f, 0f, 1f, Color.WHITE)
        it.typeface = ResourcesCompat.getFont(context, R.font.sfp_regular)
    }

    val paintCircle = Paint().also {
        it.color = context.color(backgroundColor)
        it.style = Paint.Style.FILL
        it.flags = Paint.ANTI_ALIAS_FLAG
    }

    // Half the side serves as both the centre and the radius, so the circle touches all four
    // edges.
    val coordinates = imageSize / 2f

    canvas.drawCircle(coordinates, coordinates, coordinates, paintCircle)

    val bounds = Rect()
    paint.getTextBounds(this, 0, this.length, bounds)
    // Centres the measured bounds using integer division. With a 96-pixel side and 40 by 24
    // bounds, x is 28 and the baseline y is 60, which puts the middle of a baseline-sitting text
    // box at 48.
    val xPos = (bitmap.width - bounds.width()) / 2
    val yPos = (bitmap.height + bounds.height()) / 2
    canvas.drawText(this, xPos.toFloat(), yPos.toFloat(), paint)

    return bitmap
}

/**
 * Here the colours are colour values, not resource ids, and the bitmap is a fixed 200 by 150 with
 * a flat background.
 */
fun String.asBitmap(
    textSize: Float,
    textColor: Int,
    backgroundColor: Int
): Bitmap {
    val paint = Paint(ANTI_ALIAS_FLAG).also {
        it.textSize = textSize
        it.color = textColor
        it.textAlign = Paint.Align.CENTER
    }

    val width = DEFAULT_VIDEO_PREVIEW_WIDTH
    val height = DEFAULT_VIDEO_PREVIEW_HEIGHT

    val image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(image)
    canvas.drawColor(backgroundColor)

    // With centre alignment, x marks the middle of the text; the baseline is fixed at y 100
    // whatever the text size.
    canvas.drawText(this, width / 2f, 100f, paint)

    return image
}
