package com.synevik.library.repository.use_cases

import com.synevik.library.repository.DraftMessagesRepositoryI

internal class HcObserveDraftMessageUseCase(
    private val draftRepository: DraftMessagesRepositoryI,
) : UseCase {

    /**
     * Emits the chat's draft text, or null when it has none.
     */
    operator fun invoke(chatId: Int) = draftRepository.observeDraftMessage(chatId)
}
