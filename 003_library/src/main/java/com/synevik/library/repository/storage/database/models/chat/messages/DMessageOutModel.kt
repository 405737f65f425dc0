/*
 * Defines a Room entity of message fields, keyed by a string primary key, with a default for every
 * field so a row can be built with no arguments.
 */
package com.synevik.library.repository.storage.database.models.chat.messages

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * cid gets a new random UUID each time an object is constructed, but copy() keeps the existing
 * cid, so two separately built objects share a key only when cid is passed in.
 */
@Entity
data class DMessageOutModel(
    @PrimaryKey var cid: String = UUID.randomUUID().toString(),
    var id: Int = -1,
    var emailSubject: String? = null,
    var contentParts: String = "",
    var type: String = "",
    var from: String = "agent",
    var time: String = "",
    var files: String? = null,
    var department: String? = null,
    var article: String? = null,
    var botAnswer: String? = null,
    var timeMilliseconds: Long = 0L,
    var agentId: Int = -1,
    var chatId: Int = -1,
    var flagCreateChat: Boolean = false,
    var flagBotAnswer: Boolean = false,
    var isBroadcastChat: Boolean = false,
    var isPrivate: Boolean = false,
    var customerId: Int? = null,
)
