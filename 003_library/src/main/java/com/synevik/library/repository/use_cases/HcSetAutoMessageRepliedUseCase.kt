/*
 * Reports a reply to the auto message with the given broadcast id, via the remote repository only.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.remote.HcRemoteRepository

internal class HcSetAutoMessageRepliedUseCase(
    private val remoteRepository: HcRemoteRepository
) : UseCase {
    suspend fun markAutoMessageReplied(broadcastId: Int) {
        remoteRepository.setAutoMessageReplied(broadcastId)
    }
}
