// Stands in for AvatarView of goodayapps' avatar view library, which no Maven registry serves: a
// round avatar (see AvatarImageView) that loads its image with Coil and shows the given short name
// as its placeholder until then, or for good when there is no image.
package com.goodayapps.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import coil.Coil
import coil.request.ImageRequest
import coil.util.CoilUtils

open class AvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AvatarImageView(context, attrs, defStyleAttr) {

    /**
     * Shows [name] on [placeholderBackgroundColor], or [placeholder] when given, and replaces it
     * with the image at [imageUrl] once loaded.
     */
    fun load(imageUrl: String?, name: String, placeholderBackgroundColor: Int, placeholder: Drawable? = null) {
        CoilUtils.dispose(this)
        setPlaceholderText(name)
        setBackgroundPlaceholderColor(placeholderBackgroundColor)
        setImageDrawable(placeholder)
        if (imageUrl.isNullOrBlank()) return
        Coil.imageLoader(context).enqueue(
            ImageRequest.Builder(context)
                .data(imageUrl)
                .placeholder(placeholder)
                .error(placeholder)
                .target(this)
                .build()
        )
    }

    fun setAvatar(imageUrl: String?, name: String, placeholderBackgroundColor: Int, placeholder: Drawable? = null) =
        load(imageUrl, name, placeholderBackgroundColor, placeholder)
}
