package com.synevik.library.repository.use_cases

import com.synevik.library.repository.DraftMessagesRepositoryI

internal class HcObserveAllDraftMessagesUseCase(
    private val draftRepository: DraftMessagesRepositoryI,
) : UseCase {

    /**
     * Emits the drafts of every chat whenever one of them changes.
     */
    operator fun invoke() = draftRepository.observeDraftMessages()
}
