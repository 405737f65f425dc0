package com.synevik.library.utils

import android.view.KeyEvent
import android.view.View

class HcKeyListener : View.OnKeyListener {

    companion object

    /**
     * Never consumes a key, so the view handles every key event itself.
     */
    override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
        event?.action
        return false
    }

}
