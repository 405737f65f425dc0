/*
 * Plain enum of five position values, carrying no data or logic.
 */
package com.synevik.library.ui.models.messages

enum class HCPosition {
    NONE,
    FIRST,
    MIDDLE,
    LAST,
    SINGLE
}
