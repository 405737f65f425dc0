/*
 * Builds the nested map that describes this device for a request body. It is a "data" object of
 * type "devices" that holds the stored device id, the device attributes and a relationships block.
 * That block links the registered application and, if given, the customer. createDeviceMap
 * delegates to createDeviceData, which calls getApplicationRelationship, and the ids come from
 * Repository rather than from the arguments.
 */
package com.synevik.library.utils.parsers

import com.synevik.library.core.repository.Repository
import com.synevik.library.core.repository.models.local.Device
import com.synevik.library.core.repository.models.user.HCUser

class DeviceParser {

    /**
     * The returned map has a single "data" key, whose value holds only the type entry when the
     * device or its data is null.
     */
    fun createDeviceMap(
        device: Device?,
        user: HCUser?,
        considerDeviceIds: Boolean
    ): HashMap<String, Any?> {
        return HashMap<String, Any?>().apply {
            put(KEY_DATA, createDeviceData(device, user, considerDeviceIds))
        }
    }

    private fun createDeviceData(
        device: Device?,
        user: HCUser?,
        considerDeviceIds: Boolean
    ): HashMap<String, Any> {
        return HashMap<String, Any>().apply {
            put(KEY_TYPE, TYPE_VALUE)
            // Everything except the type depends on device.data being present, so a null device
            // produces {"type": "devices"} alone.
            device?.data?.let { deviceData ->

                if (considerDeviceIds) {
                    // The id comes from Repository.getDeviceId() rather than from the device. It is
                    // included only when considerDeviceIds is true.
                    put(KEY_ID, Repository.getDeviceId())
                }

                deviceData.attributes?.let { attributes ->
                    put(KEY_ATTRIBUTES, attributes.toHashMap())
                }

                put(KEY_RELATIONSHIPS, HashMap<String, Any>().apply {
                    // With no registration data the application id falls back to 0, so the
                    // relationship is still written.
                    put(KEY_APPLICATION, getApplicationRelationship(Repository.getRegistrationData()?.id ?: 0))
                    // The customer entry is left out, not set to null, when no user is passed.
                    user?.let {
                        put(KEY_CUSTOMER, user.toHashMap())
                    }
                })
            }
        }
    }

    /**
     * Wraps the id in a further data object, so appId 7 gives {"data": {"type": "applications",
     * "id": 7}}. The inner map is built first, and also then puts it into the outer map, because
     * the put inside also targets the outer apply receiver.
     */
    private fun getApplicationRelationship(appId: Int): HashMap<String, Any> {
        return HashMap<String, Any>().apply {
            HashMap<String, Any>().apply {
                put(KEY_TYPE, TYPE_APPLICATIONS)
                put(KEY_ID, appId)
            }.also { data ->
                put(KEY_DATA, data)
            }
        }
    }

    companion object {

        const val KEY_DATA = "data"
        const val KEY_TYPE = "type"
        const val KEY_ATTRIBUTES = "attributes"
        const val KEY_RELATIONSHIPS = "relationships"

        const val TYPE_VALUE = "devices"
        const val TYPE_APPLICATIONS = "applications"

        const val KEY_ID = "id"
        const val KEY_LOCALE = "locale"
        const val KEY_APPLICATION = "application"

        const val KEY_SESSIONS = "sessions"
        const val KEY_TIMEZONE = "timezone"
        const val KEY_APP_VERSION = "app_version"
        const val KEY_DEVICE_MANUFACTURER = "device_manufacturer"
        const val KEY_DEVICE_MODEL = "device_model"
        const val KEY_OS_VERSION = "os_version"
        const val KEY_SDK_VERSION = "sdk_version"
        const val KEY_DEVICE_NAME = "device_name"
        const val KEY_PUSH_DEVICE = "device_id"


        const val KEY_CUSTOMER = "customer"

        const val TYPE_CUSTOMER = "customer"

        const val KEY_NAME = "name"
        const val KEY_USER_ID = "user_id"
        const val KEY_EMAIL = "email"
        const val KEY_PHONE = "phone"
        const val KEY_COMPANY = "company"
        const val KEY_CUSTOM_DATA = "custom_data"


        const val TYPE_CUSTOMERS = "customers"
    }
}
