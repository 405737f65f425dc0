/*
 * Converts remote departments into UI department items one by one, keeping their order, with one
 * DepartmentItemMapper per call.
 */
package com.synevik.library.repository.models.mappers.departments

import com.synevik.library.repository.models.remote.departments.NDepartment
import com.synevik.library.ui.models.departments.DepartmentItem
import com.synevik.library.utils.Mapper

internal class DepartmentItemsListMapper : Mapper<List<NDepartment>, List<DepartmentItem>> {

    override suspend fun map(from: List<NDepartment>): List<DepartmentItem> {
        // A new element mapper is built on each map call rather than kept as a field.
        val itemMapper = DepartmentItemMapper()
        return ArrayList<DepartmentItem>(from.size).apply {
            from.forEach { add(itemMapper.map(it)) }
        }
    }

}
