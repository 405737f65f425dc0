/*
 * Loads an article preview from the remote repository in a locale chosen by the SDK config. It
 * returns the preview and title together with the requested article id as a KbOutModel.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.remote.messages.model.KbOutModel

internal class HcGetArticlePreviewUseCase(
    private val getKbLocaleUseCase: HcGetKbLocaleUseCase,
    private val getSdkConfigUseCase: HcGetSdkConfigUseCase,
    private val remoteRepository: HcRemoteRepository
) : UseCase {

    suspend fun getArticlePreview(articleId: Int): KbOutModel {
        val localizedPreviewEnabled = getSdkConfigUseCase.buildConfig().options.isArticlesLocalizedPreviewEnabled()
        // When localized preview is enabled the primary locale is used; otherwise the current
        // locale is used.
        val locale = getKbLocaleUseCase.locale.let { locale ->
            if (localizedPreviewEnabled) locale.primary
            else locale.current
        }
        return remoteRepository.getKbArticlePreview(articleId, locale)
            .let { KbOutModel(articleId, it.preview, it.title) }
    }
}
