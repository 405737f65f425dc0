/*
 * Turns a list of remote knowledge-base categories into UI categories of the same size and order,
 * passing each element through one KbCategoryMapper.
 */
package com.synevik.library.repository.models.mappers.categories

import com.synevik.library.repository.models.remote.knowledge_base.categories.NKbCategory
import com.synevik.library.ui.models.knowledge_base.KbLocale
import com.synevik.library.ui.models.knowledge_base.KbCategory
import com.synevik.library.utils.Mapper

internal class KbCategoriesListMapper(private val kbLocale: String) : Mapper<List<NKbCategory>, List<KbCategory>> {

    override suspend fun map(from: List<NKbCategory>): List<KbCategory> {
        // The locale string is wrapped once per call, and the same element mapper serves every
        // item.
        val mapper = KbCategoryMapper(KbLocale(kbLocale))
        return ArrayList<KbCategory>(from.size).apply {
            from.forEach { add(mapper.map(it)) }
        }
    }

}
