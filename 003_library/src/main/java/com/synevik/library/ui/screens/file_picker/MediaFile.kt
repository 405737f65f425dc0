/*
 * Open base type for picked media whose id and uri have defaults, so no arguments are needed.
 */
package com.synevik.library.ui.screens.file_picker

import com.synevik.library.utils.uri.SUri

open class MediaFile(open val id: Long = 0, open val uri: SUri? = null)
