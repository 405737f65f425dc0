/*
 * Declares a lookup of a chat user model by id and a getter for the customer id; both may return
 * null.
 */
package com.synevik.library.repository.storage

import com.synevik.library.ui.models.chat.HcUserModel

interface CustomerAgentRepositoryI {

    fun findUserById(id: Int): HcUserModel?

    fun getCustomerId(): Int?
}
