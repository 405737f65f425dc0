/*
 * The file browser's callback type; it only extends PickerCallback.
 */
package com.synevik.library.filebrowser.fragments

import com.synevik.library.pickercallbacks.PickerCallback

internal interface FileBrowserCallback : PickerCallback
