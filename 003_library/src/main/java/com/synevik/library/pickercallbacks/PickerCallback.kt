package com.synevik.library.pickercallbacks

/** What the picker's fragments ask of the activity that hosts them. */
internal interface PickerCallback {
    fun onCloseRequested()

    /** The selection in PickerManager has changed. */
    fun onSelectionChanged()
}
