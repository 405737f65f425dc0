/*
 * Runs a knowledge-base search in the current locale and maps the raw response with a mapper built
 * from that same locale.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.models.mappers.search.KbSearchMapper
import com.synevik.library.repository.models.remote.knowledge_base.search.NKbSearchResponse
import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.utils.extensions.mapException

internal class HcSearchKbUseCase(
    private val getKbLocaleUseCase: HcGetKbLocaleUseCase,
    private val remoteRepository: HcRemoteRepository
) : UseCase {

    suspend fun searchKb(query: String) = getKbLocaleUseCase.locale.let { locale ->
        val response: NKbSearchResponse = try {
            remoteRepository.searchKbArticles(query, locale.current)
        } catch (e: Exception) {
            // Failures are rethrown through mapException, so the mapper never runs without a
            // response.
            throw e.mapException()
        }
        KbSearchMapper(locale).map(response)
    }

}
