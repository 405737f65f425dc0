/*
 * Maps a list of remote knowledge base sections to UI sections, tagging each with the locale given
 * to the constructor.
 */
package com.synevik.library.repository.models.mappers.sections

import com.synevik.library.repository.models.remote.knowledge_base.sections.NKbSection
import com.synevik.library.ui.models.knowledge_base.KbLocale
import com.synevik.library.ui.models.knowledge_base.KbSection
import com.synevik.library.utils.Mapper

/**
 * @param kbLocale - string representing the locale tag requested in KB
 */
internal class KbSectionsListMapper(
    private val kbLocale: String
) : Mapper<List<NKbSection>, List<KbSection>> {

    override suspend fun map(from: List<NKbSection>): List<KbSection> {
        // One mapper built with the wrapped locale serves every section, and empty input gives an
        // empty list.
        val kbSectionMapper = KbSectionMapper(KbLocale(kbLocale))
        return from.map { kbSectionMapper.map(it) }
    }
}
