package com.synevik.library.repository.storage

import com.synevik.library.ui.models.chat.HcUserModel

interface IAgentModelProvider {

    fun getAgent(id: Int): HcUserModel?

    /**
     * The customer's user id, null when none is stored.
     */
    fun getUserId(): Int?
}
