/*
 * Applies HCMessageUtils.messagesByRole to a nullable string, returning null when the receiver is
 * null.
 */
package com.synevik.library.utils.message

import com.synevik.library.ui.models.messages.MessageModel

fun String?.filterByRole(role: MessageModel.From) =
    this?.let { HCMessageUtils.messagesByRole(this, role) }
