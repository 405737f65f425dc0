/*
 * Exposes a chat data flow as a cold flow of its customer, with one emission per upstream value.
 * Nothing runs until collect is called.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.ui.models.chat.HcUserModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Преобразует поток данных чата в поток его клиента
 * */
internal class HcChatViewModelCustomerFlow(private val upstream: Flow<ChatData>) : Flow<HcUserModel?> {
    override suspend fun collect(collector: FlowCollector<HcUserModel?>) {
        // Each collect call wraps the caller's collector afresh, so every collection collects
        // upstream again.
        upstream.collect(HcChatViewModelCustomerCollector<ChatData>(collector))
    }
}
