package com.synevik.library.utils

import android.view.KeyEvent
import android.view.View

class HcKeyListener : View.OnKeyListener {

    /**
     * Never consumes a key, so the view handles every key event itself.
     */
    override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
        event?.action
        return false
    }

    // Declared after onKey: declared first, Kotlin 2.2 takes onKey for a member that hides
    // OnKeyListener.onKey.
    companion object
}
