/*
 * Holds the metadata returned for an uploaded file. Gson fills each field from its snake_case key
 * and leaves it null when the key is absent.
 */
package com.synevik.library.models.remote

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResponseUpload {
    @SerializedName("public_id")
    @Expose
    var publicId: String? = null

    @SerializedName("version")
    @Expose
    var version: Int? = null

    @SerializedName("signature")
    @Expose
    var signature: String? = null

    @SerializedName("width")
    @Expose
    var width: Int? = null

    @SerializedName("height")
    @Expose
    var height: Int? = null

    @SerializedName("format")
    @Expose
    var format: String? = null

    @SerializedName("resource_type")
    @Expose
    var resourceType: String? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    /**
     * Elements are typed Any, so Gson stores JSON numbers in this list as Double.
     */
    @SerializedName("tags")
    @Expose
    var tags: List<Any?>? = null

    @SerializedName("bytes")
    @Expose
    var bytes: Int? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("etag")
    @Expose
    var etag: String? = null

    @SerializedName("url")
    @Expose
    var url: String? = null

    @SerializedName("secure_url")
    @Expose
    var secureUrl: String? = null

    @SerializedName("original_filename")
    @Expose
    var originalFilename: String? = null

}
