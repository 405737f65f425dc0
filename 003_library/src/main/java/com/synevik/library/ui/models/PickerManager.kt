package com.synevik.library.ui.models

internal object PickerManager {

    /**
     * Shared by every caller in the process; null until assigned.
     */
    internal var pickedValue: String? = null

    /**
     * A new empty .jpg in the app's temporary directory for the camera to write into; null when
     * it cannot be created.
     */
    fun createTempFilePath(): String? = try {
        java.io.File.createTempFile("IMG_", ".jpg").absolutePath
    } catch (e: java.io.IOException) {
        null
    }
}
