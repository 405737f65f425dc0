/*
 * Loads images into views through Coil's global loader and builds bitmaps for text and avatar
 * placeholders. setupImageLoader installs that loader, so it must run first for the GIF and SVG
 * decoders to apply to the loads here. The preview loaders cancel the view's previous request,
 * then enqueue one whose shared block sets original size, a transparent placeholder, an error
 * drawable and a ResizeTarget. The cache helpers read the loader's disk cache, which
 * loadCachedUriInfo turns into an SUri.
 */
package com.synevik.library.utils.extensions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.toBitmap
import androidx.core.graphics.drawable.toDrawable
import androidx.core.net.toFile
import androidx.core.net.toUri
import coil.Coil
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.decode.SvgDecoder
import coil.request.ImageRequest
import coil.size.Size
import coil.target.Target
import coil.util.CoilUtils
import com.goodayapps.widget.AvatarDrawable
import com.goodayapps.widget.AvatarView
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCNotificationsTheme
import com.synevik.library.utils.image.coil.target.ResizeTarget
import com.synevik.library.utils.image.coil.transformations.CropTransformation
import com.synevik.library.utils.uri.SUri
import kotlin.math.roundToInt

internal fun setupImageLoader(context: Context) {
    val imageLoader = ImageLoader.Builder(context)
        .components {
            // From API 28 the platform ImageDecoder decoder handles animated images; older
            // versions fall back to Coil's GIF decoder. SVG support is added on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                add(ImageDecoderDecoder.Factory())
            } else {
                add(GifDecoder.Factory())
            }

            add(SvgDecoder.Factory())
        }
        .crossfade(false)
        .build()
    // Replaces the process-wide loader that each Coil.imageLoader(context) call below returns.
    Coil.setImageLoader(imageLoader)
}

internal fun ImageView.loadImagePreview(imageUrl: String?) {
    // Returns before disposing when isActivityAlive is false, so the view's current request keeps
    // running.
    if (!context.isActivityAlive()) return

    // Cancels the request attached to this view, so an older load cannot land after a newer one; a
    // null url then leaves the view unchanged.
    CoilUtils.dispose(this)

    if (imageUrl == null) {
        return
    }

    val colorDrawable = ColorDrawable(Color.TRANSPARENT)
    // A 1x1 bounds rectangle gives the transparent placeholder a non-empty size.
    colorDrawable.setBounds(0, 0, 1, 1)

    val imageRequestBuilder: ImageRequest.Builder.() -> Unit = {
        size(Size.ORIGINAL)
        placeholder(colorDrawable)
        error(R.drawable.hc_image_placeholder)
        target(ResizeTarget(this@loadImagePreview))
    }

    if (Regex("(http:\\/\\/www\\.|https:\\/\\/www\\.|http:\\/\\/|https:\\/\\/)?[a-zA-Z0-9]+([\\-\\.]{1}[a-zA-Z0-9]+)*\\.[a-zA-Z]{2,5}(:[0-9]{1,5})?(?:\\/?\\S*)?").matches(imageUrl)) {
        Coil.imageLoader(context).enqueue(ImageRequest.Builder(context).apply {
            data(imageUrl)
            target(this@loadImagePreview)
            // Applied after target(this), so the ResizeTarget it sets is the target the request
            // keeps.
            imageRequestBuilder()
        }.build())
    } else {
        val uri = Uri.parse(imageUrl)
        Coil.imageLoader(context).enqueue(ImageRequest.Builder(context).apply {
            data(uri)
            target(this@loadImagePreview)
            imageRequestBuilder()
        }.build())
    }
}

internal fun ImageView.loadImagePreviewFromUri(imageUri: SUri?) {
    if (!context.isActivityAlive()) return

    CoilUtils.dispose(this)

    if (imageUri == null) {
        return
    }

    val colorDrawable = ColorDrawable(Color.TRANSPARENT)
    colorDrawable.setBounds(0, 0, 1, 1)

    val imageRequestBuilder: ImageRequest.Builder.() -> Unit = {
        size(Size.ORIGINAL)
        placeholder(colorDrawable)
        error(R.drawable.hc_image_placeholder)
        target(ResizeTarget(this@loadImagePreviewFromUri))
    }

    val uri = imageUri.uri
    Coil.imageLoader(context).enqueue(ImageRequest.Builder(context).apply {
        data(uri)
        target(this@loadImagePreviewFromUri)
        imageRequestBuilder()
    }.build())
}

internal fun ImageView.loadCroppedImage(imageUrl: String) {
    // Unlike the preview loaders this does not dispose earlier requests; setAvatar does that
    // before calling it.
    if (!context.isActivityAlive()) return

    Coil.imageLoader(context).enqueue(ImageRequest.Builder(context).apply {
        data(imageUrl)
        target(imageView = this@loadCroppedImage)
        transformations(CropTransformation())
    }.build())
}

internal fun String.createTextBitmap(
    textColor: Int,
    backgroundColor: Int,
    width: Int,
    height: Int,
    textSize: Float = -1f
): Bitmap {
    // A non-positive textSize means a third of the width: width 90 gives size 30 and, below, a
    // layout 60 px wide.
    val size = if (textSize <= 0f) {
        width / 3f
    } else {
        textSize
    }

    val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        this.textSize = size
        color = textColor
    }

    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val staticLayout = StaticLayout(this, textPaint, size.roundToInt() * 2, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)

    // Only the first line is measured; text wider than the layout wraps onto lines drawn below it.
    val left = staticLayout.getLineLeft(0)
    val right = staticLayout.getLineWidth(0)
    val bottom = staticLayout.getLineBottom(0)

    Canvas(bitmap).apply {
        drawColor(backgroundColor)
        translate((width - right) / 2f - left, (height - bottom) / 2f)
        staticLayout.draw(this)
    }

    return bitmap
}

internal fun getScaledHeight(width: Float, height: Float, maxImageSize: Int): Int {
    // Scales height by the factor that brings width to maxImageSize: 400x300 with max 200 gives
    // 200/400*300 = 150. Zero width and height give NaN, which roundToInt rejects.
    return (maxImageSize / width * height).roundToInt()
}

internal fun createPlaceholderAvatar(
    color: Int,
    placeholderText: String,
    theme: HCNotificationsTheme.HcNotificationTheme,
    drawable: Drawable? = null,
    typeface: Typeface? = null
): Bitmap {
    val size = 200
    val drawableInfo = AvatarDrawable.Builder().apply {
        drawable(drawable)
        size(size)
        // The theme's placeholder background wins over color whenever it is non-null.
        backgroundColor(theme.backgroundPlaceholderColor ?: color)
        volumetric(AvatarDrawable.Volumetric.PLACEHOLDER)
        setPlaceholder(
            AvatarDrawable.Placeholder.Builder().apply {
                size(size / 3f)
                text(placeholderText)
                color(theme.textColor)
                typeface(typeface)
            }.build()
        )
    }.build()
    return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).also {  bitmap ->
        val canvas = Canvas(bitmap)
        drawableInfo.draw(canvas)
    }
}

fun loadImageToDrawable(context: Context, avatar: String?, onSuccess: (Drawable) -> Unit, onError: (Drawable?) -> Unit) {
    Coil.imageLoader(context).enqueue(
        ImageRequest.Builder(context).apply {
            data(avatar)
            bitmapConfig(Bitmap.Config.ARGB_8888)
            target(object : Target {
                override fun onSuccess(result: Drawable) {
                    onSuccess.invoke(result)
                }

                override fun onError(error: Drawable?) {
                    onError.invoke(error)
                }
            })
        }.build()
    )
}

internal fun String.getCachedImageUri(context: Context): Uri? {
    // use closes the snapshot once its file path is read; no disk cache or no entry for this key
    // gives null.
    return Coil.imageLoader(context).diskCache?.get(this)?.use { cachedImage ->
        cachedImage.data.toFile().toUri()
    }
}

internal fun String.getCachedMetadataUri(context: Context): Uri? {
    return Coil.imageLoader(context).diskCache?.get(this)?.use { cachedImage ->
        cachedImage.metadata.toFile().toUri()
    }
}

// Builds the file info from the cached image and the "key:value" lines of its cached metadata
internal fun String.loadCachedUriInfo(context: Context): SUri? {
    val data = this.getCachedImageUri(context) ?: return null
    // The data entry, the metadata entry and the metadata file on disk must all exist, or null is
    // returned.
    val metadata = this.getCachedMetadataUri(context)?.toFile() ?: return null
    if (!metadata.exists()) {
        return null
    }

    return SUri().apply {
        uri = data
        metadata.reader()
            .buffered()
            .use {
                it.readLines().forEach { line ->
                    line.split(":").run {
                        val key = this.firstOrNull() ?: return@forEach
                        val value = this.lastOrNull()
                        when (key) {
                            "content-disposition" -> {
                                val regex = Regex("filename=(.*)")
                                val name = regex.find(value.orEmpty())
                                this@apply.name = (name?.groups?.get(1)?.value).orEmpty()
                            }
                            "content-length" -> {
                                this@apply.size = value?.toLongOrNull() ?: 0
                            }
                            "content-type" -> {
                                mimeType = (value ?: "image/*")
                                resourceType = mimeType.substringBefore("/")
                            }
                        }
                    }
                }
            }

        // Takes the text after the last dot of name, so a.png gives png and a name without a dot
        // stays whole; resourceType is used when nullIfBlank yields null.
        extension = name?.substringAfterLast(".").nullIfBlank() ?: resourceType
    }
}

internal fun Context.createResizedDrawable(drawable: Drawable, avatarSize: Int): BitmapDrawable {
    // Keeps the aspect ratio: a 200x400 drawable with avatarSize 100 becomes a 100x200 bitmap.
    val ratio = drawable.intrinsicHeight.toFloat() / drawable.intrinsicWidth
    val height = (avatarSize * ratio).toInt()
    return drawable.toBitmap(avatarSize, height).toDrawable(resources)
}

/**
 * Shows the image at imageUrl, or until it loads (and without one) the placeholder drawable, or
 * else the name's initials on the placeholder colour.
 */
internal fun AvatarView.setAvatar(
    imageUrl: String?,
    name: String,
    @ColorInt placeholderBackgroundColor: Int,
    placeholder: Drawable? = null,
) {
    // Disposing first stops an earlier load from replacing the placeholder set here; a null or
    // blank url leaves the placeholder showing.
    CoilUtils.dispose(this)
    setPlaceholderText(name)
    setBackgroundPlaceholderColor(placeholderBackgroundColor)
    setImageDrawable(placeholder)
    if (!imageUrl.isNullOrBlank()) loadCroppedImage(imageUrl)
}

