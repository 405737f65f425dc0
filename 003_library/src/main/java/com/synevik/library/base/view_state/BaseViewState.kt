package com.synevik.library.base.view_state

/**
 * Marker of the states a screen's view model emits to its view.
 */
interface BaseViewState
