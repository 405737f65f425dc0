/*
 * The closed set of states the view model posts and the fragment handles in an exhaustive when.
 */
package com.synevik.library.ui.screens.knowledge_base.restrictions

internal sealed class HcKbAuthenticationViewState {
    data object Loading : HcKbAuthenticationViewState()
    data object Authenticated : HcKbAuthenticationViewState()
    /**
     * Carries the exception so the fragment can tell wrong-password failures apart.
     */
    class Error(val exception: Exception) : HcKbAuthenticationViewState()
}
