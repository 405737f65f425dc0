/*
 * Inflates a layout using this group for layout parameters, without adding the result to the
 * group.
 */
package com.synevik.library.utils.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun ViewGroup.inflate(layoutRes: Int): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, false)
}
