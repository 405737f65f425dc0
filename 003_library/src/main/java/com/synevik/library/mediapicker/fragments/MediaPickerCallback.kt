/*
 * The media picker's callback type; it only extends PickerCallback.
 */
package com.synevik.library.mediapicker.fragments

import com.synevik.library.pickercallbacks.PickerCallback

internal interface MediaPickerCallback : PickerCallback
