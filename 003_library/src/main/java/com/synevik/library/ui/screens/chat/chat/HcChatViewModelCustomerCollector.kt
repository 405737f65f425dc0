/*
 * Forwards the customer of each collected value downstream. Every value must be a ChatData.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.ui.models.chat.HcUserModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Передаёт дальше клиента из каждого полученного [ChatData]
 * */
internal class HcChatViewModelCustomerCollector<T>(private val downstream: FlowCollector<HcUserModel?>) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The unchecked cast throws ClassCastException for any value that is not ChatData.
        downstream.emit((value as ChatData).customer)
    }
}
