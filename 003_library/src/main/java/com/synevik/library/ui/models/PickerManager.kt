package com.synevik.library.ui.models

internal object PickerManager {

    /**
     * Shared by every caller in the process; null until assigned.
     */
    internal var pickedValue: String? = null
}
