package com.synevik.library.ui.models.departments

/**
 * A department the customer can pick; id -1 stands for any department.
 */
data class DepartmentItem(
    val id: Int,
    val name: String,
)
