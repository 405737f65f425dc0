/*
 * Describes one configured language by its tag, with flags saying whether it is active and whether
 * it is primary.
 */
package com.synevik.library.repository.models.remote.knowledge_base.config

import com.google.gson.annotations.SerializedName

data class NKbConfigLanguage(
    @SerializedName("active")
    val active: Boolean,
    @SerializedName("langTag")
    val langTag: String,
    @SerializedName("primary")
    val primary: Boolean
)
