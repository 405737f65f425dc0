/*
 * Fetches a single category by id in the current locale and maps it with KbCategoryMapper. Unlike
 * the list and article use cases, it has no mapException wrapper, so remote exceptions reach the
 * caller as thrown.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.models.mappers.categories.KbCategoryMapper
import com.synevik.library.repository.remote.HcRemoteRepository

internal class HcGetKbCategoryUseCase(
    private val remoteRepository: HcRemoteRepository,
    private val getKbLocaleUseCase: HcGetKbLocaleUseCase,
) : UseCase {
    suspend fun fetchCategory(categoryId: Int) =
        getKbLocaleUseCase
            .locale
            .let { locale ->
                KbCategoryMapper(locale)
                    .map(
                        remoteRepository.getKbCategory(
                            categoryId = categoryId,
                            locale = locale.current,
                        )
                    )
            }
}
