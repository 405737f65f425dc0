package com.synevik.library.ui.models.chat

/**
 * What the chat's other side is doing: online or offline (with the user's id) or typing (with
 * who types).
 */
data class UserStateData(
    val state: UserState = UserState.OFFLINE,
    val typingData: HcUserModel? = null,
    val id: Int = -1,
) {
    constructor(state: UserState, id: Int) : this(state, null, id)
}
