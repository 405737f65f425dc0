/*
 * Holds an organization, a numeric id and a secret as non-null mutable values with data-class
 * equality.
 */
package com.synevik.library.core.repository.models.local

data class InitModel(
    var organization: String,
    var id: Int,
    var secret: String
)
