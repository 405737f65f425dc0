/*
 * Three-way answer to whether a new chat may be created; NotAllowed carries the remaining
 * milliseconds.
 */
package com.synevik.library.ui.screens.chats_list

internal sealed class ChatCreationAllowedState {

    object Allowed : ChatCreationAllowedState()

    data class NotAllowed(val remainingMillis: Long) : ChatCreationAllowedState()

    object Unknown : ChatCreationAllowedState()

}
