/*
 * Kinds of loading indicator, paired with a visibility flag on the presenter's loaderSubject.
 */
package com.synevik.library.screens.support_screen.core

enum class Loader {
    FULL,
    LIST,
    SNACK_BAR
}
