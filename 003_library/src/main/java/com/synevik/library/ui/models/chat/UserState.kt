/*
 * Lists the presence states a user can be in, including two typing states.
 */
package com.synevik.library.ui.models.chat

enum class UserState {
    ONLINE, OFFLINE, TYPING, SOMEONE_TYPING
}
