/*
 * Returns the same wrapped fragment on every call, as a () -> Fragment.
 */
package com.synevik.library.ui.screens.chat.chat

import androidx.fragment.app.Fragment

class ThisFragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
