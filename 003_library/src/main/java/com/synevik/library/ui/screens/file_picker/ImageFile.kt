/*
 * Represents a picked image as a MediaFile that can be parcelled and whose uri is never null.
 */
package com.synevik.library.ui.screens.file_picker

import android.os.Parcelable

import com.synevik.library.utils.uri.SUri

import kotlinx.parcelize.Parcelize

@Parcelize
data class ImageFile(
    override val id: Long,
    override val uri: SUri
) : MediaFile(id, uri), Parcelable
