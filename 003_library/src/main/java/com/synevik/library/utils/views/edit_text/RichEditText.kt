package com.synevik.library.utils.views.edit_text

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import com.synevik.library.utils.uri.SUri

/**
 * Message field that accepts images committed by the keyboard (stickers, GIFs): the listener gets
 * the image's web link when the keyboard gives one, else the image itself as a file to send.
 */
class RichEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    interface Listener {
        fun sendImage(uri: SUri)
        fun sendLink(linkUri: String)
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val connection = super.onCreateInputConnection(outAttrs) ?: return null
        EditorInfoCompat.setContentMimeTypes(outAttrs, MIME_TYPES)
        return InputConnectionCompat.createWrapper(connection, outAttrs) { info, flags, _ ->
            val listener = listener ?: return@createWrapper false
            if (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION != 0) {
                runCatching { info.requestPermission() }.onFailure { return@createWrapper false }
            }
            val link = info.linkUri
            if (link != null) {
                listener.sendLink(link.toString())
            } else {
                listener.sendImage(SUri(context, info.contentUri))
            }
            true
        }
    }

    companion object {
        private val MIME_TYPES = arrayOf("image/*")
    }
}
