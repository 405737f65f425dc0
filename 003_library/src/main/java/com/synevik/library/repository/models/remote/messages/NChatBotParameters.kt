/*
 * Carries optional chat-bot parameters that Gson decodes from JSON. Every property has a default
 * of null, so Kotlin generates a no-argument constructor, and any key missing from the payload
 * leaves its property null.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

data class NChatBotParameters(
    @SerializedName("options")
    val options: List<Option>? = null,
    @SerializedName("option")
    val option: String? = null,
    @SerializedName("workflow")
    val workflow: String? = null,
    @SerializedName("fieldType")
    val fieldType: String? = null,
    @SerializedName("value")
    val value: String? = null,
    @SerializedName("placeholder")
    val placeholder: String? = null,
    @SerializedName("path")
    val path: List<String>? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("dataCollectionReplyKey")
    val dataCollectionReplyKey: String? = null
) {
    /**
     * One entry of the options array, pairing an id with its value.
     */
    data class Option(@SerializedName("id") val id: String, @SerializedName("value") val value: String)
}
