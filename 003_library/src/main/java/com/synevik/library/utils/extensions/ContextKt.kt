package com.synevik.library.utils.extensions

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat

// Members of 002's ContextKt.kt that 003's callers use.

fun Context.color(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

/**
 * The dimension resource in whole pixels for this context's display.
 */
fun Context.getDimenPx(@DimenRes dimenRes: Int): Int = resources.getDimensionPixelSize(dimenRes)
