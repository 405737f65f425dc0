package com.synevik.library.repository.models.mappers.kb.config

import com.synevik.library.repository.models.remote.knowledge_base.config.NKbConfigData
import com.synevik.library.ui.models.knowledge_base.KbConfigData
import com.synevik.library.utils.Mapper

/**
 * Maps the remote knowledge-base config; each language gets its display name from its tag.
 */
internal class NKbConfigToKbConfigMapper : Mapper<NKbConfigData, KbConfigData> {

    override suspend fun map(from: NKbConfigData): KbConfigData =
        KbConfigData(
            cname = from.cname,
            hasPublishedArticles = from.hasPublishedArticles,
            headerText = from.headerText,
            languages = from.languages.map { KbConfigData.Language(it.langTag) }
        )
}
