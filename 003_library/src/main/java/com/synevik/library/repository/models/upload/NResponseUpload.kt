/*
 * Gson decodes an upload response from the snake_case keys in the annotations. Every field carries
 * @Expose, so decoding still works when Gson is set to include only exposed fields. Code outside
 * the class can read only publicId, format, bytes, url and originalFilename.
 */
package com.synevik.library.repository.models.upload

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Each field is a val that starts as null. Gson fills it by reflection, so a key missing from the
 * JSON stays null.
 */
class NResponseUpload {
    @SerializedName("public_id")
    @Expose
    val publicId: String? = null

    @SerializedName("version")
    @Expose
    private val version: Int? = null

    @SerializedName("signature")
    @Expose
    private val signature: String? = null

    @SerializedName("width")
    @Expose
    private val width: Int? = null

    @SerializedName("height")
    @Expose
    private val height: Int? = null

    @SerializedName("format")
    @Expose
    val format: String? = null

    @SerializedName("resource_type")
    @Expose
    private val resourceType: String? = null

    @SerializedName("created_at")
    @Expose
    private val createdAt: String? = null

    @SerializedName("tags")
    @Expose
    private val tags: List<Any>? = null

    /**
     * Holding the size as a Long keeps large byte counts from overflowing an Int.
     */
    @SerializedName("bytes")
    @Expose
    val bytes: Long? = null

    @SerializedName("type")
    @Expose
    private val type: String? = null

    @SerializedName("etag")
    @Expose
    private val etag: String? = null

    @SerializedName("url")
    @Expose
    val url: String? = null

    @SerializedName("secure_url")
    @Expose
    private val secureUrl: String? = null

    @SerializedName("original_filename")
    @Expose
    val originalFilename: String? = null
}
