package com.synevik.library.base.view_state

/**
 * Marker for the states a screen's view model posts to its view.
 */
interface BaseViewState
