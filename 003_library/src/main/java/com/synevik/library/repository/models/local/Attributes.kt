/*
 * Holds the device and host app details that Gson writes into the registration body under the
 * snake_case keys of its SerializedName annotations. Every field is mutable and starts as null or
 * zero, so the caller fills it field by field.
 */
package com.synevik.library.repository.models.local

import com.google.gson.annotations.SerializedName

/**
 * What the device reports about itself and the host app when it registers.
 */
class Attributes {
    @SerializedName("device_id")
    var id: String? = null

    @SerializedName("push_token")
    var firebaseToken: String? = null

    @SerializedName("locale")
    var locale: String? = null

    @SerializedName("sessions")
    var sessions: Int = 0

    @SerializedName("timezone")
    var timeZone: String? = null

    @SerializedName("app_version")
    var versionName: String? = null

    @SerializedName("app_version_code")
    var versionCode: Int = 0

    @SerializedName("sdk_version")
    var libraryVersion: String? = null

    @SerializedName("device_manufacturer")
    var manufacturer: String? = null

    @SerializedName("device_model")
    var model: String? = null

    @SerializedName("os_version")
    var osVersion: String? = null

    @SerializedName("network")
    var networkType: String? = null

    /**
     * A nullable Long that stays null when unset; by default Gson leaves null fields out of its
     * output.
     */
    @SerializedName("device_free_memory")
    var availableMemory: Long? = null
}
