/*
 * Loads the knowledge-base category list for the current locale and maps it with a
 * KbCategoryMapper built from that same locale. The request and the mapping therefore share one
 * reading of the language settings.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.models.mappers.categories.KbCategoryMapper
import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.utils.extensions.mapException

internal class HcGetKbCategoriesUseCase(
    private val remoteRepository: HcRemoteRepository,
    private val getKbLocaleUseCase: HcGetKbLocaleUseCase,
) : UseCase {
    suspend fun fetchCategories() =
        getKbLocaleUseCase
            .locale
            .let { locale ->
                // Only the remote request is wrapped; mapping errors propagate unchanged
                val categories =
                    try {
                        remoteRepository.getKbCategories(locale.current)
                    } catch (e: Exception) {
                        // Remote failures are rethrown in their mapped form.
                        throw e.mapException()
                    }
                KbCategoryMapper(locale = locale)
                    .map(categories)
            }
}
