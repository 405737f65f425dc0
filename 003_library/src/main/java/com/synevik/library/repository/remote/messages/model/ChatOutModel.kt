/*
 * Gson request body for opening a chat, holding one message with an optional department and
 * customer id. Notes and lastCustomerSubject are never assigned in this class, so they stay null.
 */
package com.synevik.library.repository.remote.messages.model

import com.google.gson.annotations.SerializedName

class ChatOutModel {

    /**
     * Puts the single message into the list; with the no-argument constructor the list stays
     * empty.
     */
    constructor(
        message: MessageSendModel,
        department: MessageOutModel.Department?,
        customerId: Int?
    ) : this() {
        messages.add(message)
        this.department = department
        this.customerId = customerId
    }

    constructor()

    @SerializedName("messages")
    private val messages = mutableListOf<MessageSendModel>()

    @SerializedName("department")
    private var department: MessageOutModel.Department? = null

    @SerializedName("notes")
    private var notes: String? = null

    @SerializedName("lastCustomerSubject")
    private var lastCustomerSubject: String? = null

    @SerializedName("customer")
    private var customerId: Int? = null
}
