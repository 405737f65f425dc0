/*
 * Gson model of device attributes, with JSON keys taken from the serialized names; every field
 * defaults to null except sessions, which starts at 0. toHashMap builds a separate, smaller map of
 * ten entries. That map leaves out the launch and seen times, storage, memory, jailbreak, push and
 * network fields, and adds device_name read from the running device.
 */
package com.synevik.library.core.repository.models.local

import android.os.Build
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Attributes {

    @SerializedName("device_id")
    @Expose
    var id: String? = null

    @SerializedName("locale")
    @Expose
    var locale: String? = null

    /**
     * Non-nullable, so a missing key leaves it at 0.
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

    fun toHashMap(): HashMap<String, Any?>{
        val result = HashMap<String, Any?>()
        result["locale"] = locale
        // Keyed device_id to match the serialized name, although the property is called id.
        result["device_id"] = id
        result["sessions"] = sessions
        result["timezone"] = timezone
        result["app_version"] = appVersion
        result["device_manufacturer"] = deviceManufacturer
        result["device_model"] = deviceModel
        result["os_version"] = osVersion
        result["sdk_version"] = sdkVersion
        // Read from Build.MODEL at call time rather than from deviceModel, so it reflects the
        // running device even if deviceModel holds something else.
        result["device_name"] = Build.MODEL
        return result
    }
}
