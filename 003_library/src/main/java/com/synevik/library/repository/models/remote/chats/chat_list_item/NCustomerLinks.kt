/*
 * Carries a customer's device id and tag ids, compared and hashed by value.
 */
package com.synevik.library.repository.models.remote.chats.chat_list_item

import com.google.gson.annotations.SerializedName

class NCustomerLinks (
    @SerializedName("device") private val device: Int?,
    @SerializedName("tags") private val tags: List<Int>
) {
    override fun toString(): String {
        return "NCustomerLinks(device=$device, tags=$tags)"
    }

    /**
     * Starts from device's hash, or 0 when it is null, and then adds 31 times that. With a null
     * device and no tags the result is 31*0+1 = 1.
     */
    override fun hashCode(): Int {
        var result = device?.hashCode() ?: 0
        result = 31 * result + tags.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NCustomerLinks) return false
        return device == other.device && tags == other.tags
    }
}
