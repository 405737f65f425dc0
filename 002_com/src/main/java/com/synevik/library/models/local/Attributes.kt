/*
 * Holds device attributes bound to snake_case JSON keys for Gson, plus toHashMap, which builds a
 * flat map from a subset of them. That map holds only nine of the fields plus a device_name read
 * from Build.MODEL. It leaves out first_launch, last_seen, the three space and memory values,
 * jailbroken, push_enabled and network.
 */
package com.synevik.library.models.local

import android.os.Build

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.HashMap

class Attributes {

    @SerializedName("device_id")
    @Expose
    var id: String? = null

    @SerializedName("locale")
    @Expose
    var locale: String? = null

    /**
     * This Int is non-null: it is 0 when the key is absent, and it is always present in toHashMap.
     */
    @SerializedName("sessions")
    @Expose
    var sessions: Int = 0

    @SerializedName("first_launch")
    @Expose
    var firstLaunch: String? = null

    @SerializedName("last_seen")
    @Expose
    var lastSeen: String? = null

    @SerializedName("timezone")
    @Expose
    var timezone: String? = null

    @SerializedName("app_version")
    @Expose
    var appVersion: String? = null

    @SerializedName("device_manufacturer")
    @Expose
    var deviceManufacturer: String? = null

    @SerializedName("device_model")
    @Expose
    var deviceModel: String? = null

    @SerializedName("os_version")
    @Expose
    var osVersion: String? = null

    @SerializedName("device_total_space")
    @Expose
    var deviceTotalSpace: Long? = null

    @SerializedName("device_free_space")
    @Expose
    var deviceFreeSpace: Long? = null

    @SerializedName("device_free_memory")
    @Expose
    var deviceFreeMemory: Long? = null

    @SerializedName("jailbroken")
    @Expose
    var jailbroken: Boolean? = null

    @SerializedName("push_enabled")
    @Expose
    var pushEnabled: Boolean? = null

    @SerializedName("sdk_version")
    @Expose
    var sdkVersion: String? = null

    @SerializedName("network")
    @Expose
    var network: String? = null

    /**
     * Returns a new map on each call. Null fields are stored as null values rather than skipped,
     * so all ten keys are always present. For example, an unset timezone yields the entry timezone
     * to null.
     */
    fun toHashMap(): HashMap<String, Any?> {
        val attributes = HashMap<String, Any?>()
        attributes["locale"] = locale
        attributes["device_id"] = id
        attributes["sessions"] = sessions
        attributes["timezone"] = timezone
        attributes["app_version"] = appVersion
        attributes["device_manufacturer"] = deviceManufacturer
        attributes["device_model"] = deviceModel
        attributes["os_version"] = osVersion
        attributes["sdk_version"] = sdkVersion
        // This value is not a field of the class. It is read from the running device at call time,
        // so it can differ from deviceModel.
        attributes["device_name"] = Build.MODEL
        return attributes
    }
}
