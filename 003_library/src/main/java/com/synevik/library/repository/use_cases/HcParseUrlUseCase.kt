/*
 * Sends the URL to the remote parse endpoint, then passes both the original URL and the response
 * to a new result mapper.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.models.mappers.url.NParseUrlResultMapper
import com.synevik.library.repository.remote.HcRemoteRepository

internal class HcParseUrlUseCase(
    private val remoteRepository: HcRemoteRepository
) : UseCase {
    suspend operator fun invoke(url: String) = NParseUrlResultMapper().mapResult(
        url,
        remoteRepository.parseUrl(url),
    )
}
