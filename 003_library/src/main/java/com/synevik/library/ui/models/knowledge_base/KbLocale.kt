/*
 * Pairs a primary locale tag with a current one that defaults to it.
 */
package com.synevik.library.ui.models.knowledge_base

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class KbLocale(
    val primary: String,
    val current: String = primary
) : Parcelable
