@file:JvmName("ColorsKt")

package com.synevik.library.utils.extensions

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import kotlin.math.roundToInt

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

/**
 * Scales the colour's alpha by [factor]: 0.5f turns an opaque colour half transparent.
 */
@ColorInt
fun @receiver:ColorInt Int.adjustAlpha(factor: Float): Int =
    ColorUtils.setAlphaComponent(this, (Color.alpha(this) * factor).roundToInt())

/**
 * The contrast group of the colour: true for light colours, false for dark ones. Text in one
 * group is hard to read on a background of the same group.
 */
fun @receiver:ColorInt Int.contrastGroup(): Boolean = isLightColor()

/**
 * Text colour readable on this background colour.
 */
@ColorInt
fun @receiver:ColorInt Int.textColorOn(): Int = pickContrastColor()

/**
 * Link colour readable on this background colour: dark blue on light colours, light blue on dark
 * ones.
 */
@ColorInt
fun @receiver:ColorInt Int.linkColorOn(): Int =
    if (isLightColor()) 0xFF1565C0.toInt() else 0xFF90CAF9.toInt()

/**
 * Outline colour for a bubble of the given colour: light colours are darkened by a fifth, so the
 * outline stays visible on a light chat background; dark colours are kept.
 */
@ColorInt
fun adjustColor(@ColorInt color: Int): Int =
    if (color.isLightColor()) ColorUtils.blendARGB(color, Color.BLACK, 0.2f) else color

/*
 * Colours for content on a background of this colour, under the names the views use: text and
 * icons alike get textColorOn.
 */
@ColorInt
fun @receiver:ColorInt Int.getPrimaryTextColor(): Int = textColorOn()

@ColorInt
fun @receiver:ColorInt Int.getPrimaryIconColor(): Int = textColorOn()

@ColorInt
@JvmName("primaryIconColorOn")
fun getPrimaryIconColor(@ColorInt backgroundColor: Int): Int = backgroundColor.textColorOn()

@ColorInt
fun @receiver:ColorInt Int.contrastColor(): Int = textColorOn()

@ColorInt
fun @receiver:ColorInt Int.getContrastColor(): Int = textColorOn()

@ColorInt
fun @receiver:ColorInt Int.contrastingTextColor(): Int = textColorOn()

@ColorInt
fun @receiver:ColorInt Int.contentColor(): Int = textColorOn()

@ColorInt
fun @receiver:ColorInt Int.iconColorOn(): Int = textColorOn()

@ColorInt
fun @receiver:ColorInt Int.getIconColorOn(): Int = textColorOn()

/**
 * The colour with its alpha set to [alpha] (0..1), as withAlphaFraction.
 */
@ColorInt
fun @receiver:ColorInt Int.withAlpha(alpha: Float): Int = withAlphaFraction(alpha)

@ColorInt
fun @receiver:ColorInt Int.alpha(alpha: Float): Int = withAlphaFraction(alpha)

/**
 * RGB inverted, alpha kept: white becomes black.
 */
@ColorInt
fun @receiver:ColorInt Int.inverseColor(): Int =
    Color.argb(Color.alpha(this), 255 - Color.red(this), 255 - Color.green(this), 255 - Color.blue(this))

/**
 * Moves the colour by [factor] (0..1) towards the other end of the brightness scale, alpha kept:
 * light colours are darkened and dark ones lightened, so text adjusted by 0.35 reads as a hint
 * on the same background.
 */
@ColorInt
fun @receiver:ColorInt Int.adjustBrightness(factor: Float): Int = ColorUtils.setAlphaComponent(
    ColorUtils.blendARGB(this, if (isLightColor()) Color.BLACK else Color.WHITE, factor),
    Color.alpha(this)
)

/**
 * Colour of the pressed state of a control in this colour: a fifth towards the other end of the
 * brightness scale.
 */
@ColorInt
fun @receiver:ColorInt Int.toPressedColor(): Int = adjustBrightness(0.2f)

fun @receiver:ColorInt Int.toColorStateList(): ColorStateList = ColorStateList.valueOf(this)

@ColorInt
fun Context.getColorCompat(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

/** The same colour with full alpha. */
val @receiver:ColorInt Int.opaque: Int
    get() = ColorUtils.setAlphaComponent(this, 255)

/** A faint line colour for dividers drawn on this background. */
fun @receiver:ColorInt Int.toDividerColor(): Int = ColorUtils.setAlphaComponent(textColorOn(), 0x33)
