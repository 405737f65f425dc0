/*
 * Values holders receive as positionInGroup: first, middle, last or single.
 */
package com.synevik.library.screens.support_screen.adapters.holders

enum class HCPosition {
    FIRST, MIDDLE, LAST, SINGLE
}
