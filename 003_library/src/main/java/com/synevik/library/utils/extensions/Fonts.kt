/*
 * Loads a font resource and returns null for a null context or when loading throws, so callers can
 * fall back to a default typeface.
 */
package com.synevik.library.utils.extensions

import android.content.Context
import android.graphics.Typeface

import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat

fun Context?.loadFont(@FontRes fontRes: Int): Typeface? {
    if (this == null) return null
    return try {
        ResourcesCompat.getFont(this, fontRes)
    } catch (exception: Exception) {
        null
    }
}
