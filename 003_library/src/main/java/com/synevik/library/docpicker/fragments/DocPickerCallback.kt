/*
 * The doc picker's callback type; it only extends PickerCallback.
 */
package com.synevik.library.docpicker.fragments

import com.synevik.library.pickercallbacks.PickerCallback

internal interface DocPickerCallback : PickerCallback
