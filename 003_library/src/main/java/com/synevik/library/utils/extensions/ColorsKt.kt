@file:JvmName("ColorsKt")

package com.synevik.library.utils.extensions

import android.graphics.Color

import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils

/**
 * Picks contrast color from the given [Color]
 */
@ColorInt
fun @receiver:ColorInt Int.pickContrastColor() = textColorFor(isLightColor())

/**
 * Generates color for text on background with given [Color]
 */
@ColorInt
fun @receiver:ColorInt Int.contrastTextColor(): Int {
    val lightColor = isLightColor()
    // Light colors get black at alpha 221 of 255, and dark ones get opaque white.
    return ColorUtils.setAlphaComponent(
        if (lightColor) Color.BLACK else Color.WHITE,
        if (lightColor) 221 else 255,
    )
}

/**
 * Luminance above 0.54 counts as light, and such colors get dark text.
 */
fun @receiver:ColorInt Int.isLightColor() = ColorUtils.calculateLuminance(this) > 0.54

@ColorInt
private fun textColorFor(brightBackground: Boolean) = ColorUtils.setAlphaComponent(
    if (brightBackground) Color.BLACK else Color.WHITE,
    221
)

@ColorInt
fun parseColorOrNull(string: String): Int? {
    // Malformed or unknown strings give null instead of throwing.
    return try {
        Color.parseColor(string)
    } catch (e: Exception) {
        null
    }
}

fun @receiver:ColorInt Int.withAlphaFraction(value: Float): Int {
    // toInt truncates, so 0.5 gives alpha 127.
    return ColorUtils.setAlphaComponent(this, (255 * value).toInt())
}
