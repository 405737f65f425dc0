/*
 * Gson-mapped support agent record. When a key is missing from the JSON, its field keeps its
 * default: null, false or 0.
 */
package com.synevik.library.core.repository.models.remote.conversation

import com.google.gson.annotations.SerializedName
import com.synevik.library.utils.annotations.Exclude
import com.synevik.library.utils.constants.getFileUrlByType

class Agent {
    @SerializedName("role")
    var role: String? = null

    @SerializedName("full_name")
    var fullName: String? = null

    @SerializedName("is_visible")
    var isVisible: Boolean = false

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("avatar")
    var avatar: String? = null

    @SerializedName("is_online")
    var onlineStatus: Boolean = false

    /**
     * Computed once, on first read, from the avatar value at that moment. Assigning avatar later
     * does not change it.
     */
    @Exclude
    val avatarFixed by lazy { getFileUrlByType(0, avatar) }
}
