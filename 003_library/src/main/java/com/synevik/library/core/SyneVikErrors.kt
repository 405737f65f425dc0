/*
 * Fixed string codes for SDK failures, such as a blocked user, an empty message or an unopenable
 * chat.
 */
package com.synevik.library.core

object SyneVikErrors {
  const val ERROR_USER_BLOCKED = "user_blocked"
  const val ERROR_MESSAGE_SENDING = "error_message_sending"
  const val ERROR_USER_UNINITIALIZED = "error_user_uninitialized"
  const val ERROR_EMPTY_MESSAGE = "error_empty_message"
  const val ERROR_CANT_OPEN_CHAT = "cant_open_chat"
}
