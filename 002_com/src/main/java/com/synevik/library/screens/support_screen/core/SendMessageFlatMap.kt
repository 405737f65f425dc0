package com.synevik.library.screens.support_screen.core

import com.synevik.library.core.repository.Repository
import com.synevik.library.core.repository.models.remote.messages.ResponseSendMessage
import io.reactivex.functions.Function
import org.reactivestreams.Publisher

/**
 * Flatmap for sending message
 * It is used in [SyneVikScreenPresenter.sendMessageData]
 *
 * @param messagesData is hashmap of new message properties
 *
 * @return [io.reactivex.Flowable] with [ResponseSendMessage]
 */
internal data class SendMessageFlatMap(
    private val messagesData: HashMap<String, Any?>
) : Function<Boolean, Publisher<out ResponseSendMessage>> {

    /**
     * Repository.getChatId() is read each time apply runs; the Boolean is ignored and the same map is
     * sent on every call.
     */
    override fun apply(it: Boolean) = Repository.sendMessage(Repository.getChatId(), messagesData)

}
