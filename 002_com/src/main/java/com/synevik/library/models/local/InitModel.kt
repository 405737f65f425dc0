/*
 * Mutable data class holding organization, id and secret, with generated equals, hashCode and
 * copy.
 */
package com.synevik.library.models.local

data class InitModel(
    var organization: String,
    var id: Int,
    var secret: String
)
