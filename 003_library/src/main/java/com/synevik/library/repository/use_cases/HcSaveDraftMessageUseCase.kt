/*
 * Stores a chat's draft text, or deletes the draft when the text is null, empty or only
 * whitespace, so blank drafts are not saved.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.DraftMessagesRepositoryI

class HcSaveDraftMessageUseCase(
    private val draftRepository: DraftMessagesRepositoryI,
) : UseCase {

    suspend fun saveDraftMessage(chatId: Int, text: String?) {
        if (text.isNullOrBlank()) {
            draftRepository.deleteDraft(chatId = chatId)
        } else {
            draftRepository.saveDraft(chatId = chatId, text = text)
        }
    }

}
