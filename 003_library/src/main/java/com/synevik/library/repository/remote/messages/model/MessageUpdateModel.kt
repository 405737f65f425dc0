/*
 * Gson payload for a message update, holding an id plus optional text, markdown, email, HTML and
 * content bodies under the JSON keys named in the annotations.
 */
package com.synevik.library.repository.remote.messages.model

import com.google.gson.annotations.SerializedName

class MessageUpdateModel(
    @SerializedName("id")
    private var id: Int? = null,
    @SerializedName("text")
    private var text: String? = null,
    @SerializedName("markdownText")
    private var markdownText: String? = null,
    @SerializedName("emailText")
    private var emailText: String? = null,
    @SerializedName("htmlText")
    private var htmlText: String? = null,
    @SerializedName("content")
    private var content: String? = null,
) {
    /**
     * Takes only the id from the message, so every text field stays null.
     */
    constructor(message: MessageOutModel) : this(message.id)
}
