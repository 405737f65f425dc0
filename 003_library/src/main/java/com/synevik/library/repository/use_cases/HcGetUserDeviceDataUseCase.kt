/*
 * Gathers device, app and network details plus the push token into the registration payload sent
 * for a customer device. collectDeviceData fetches the token and builds Attributes through
 * buildAttributes, which takes version info from collectAppInfo and reads system services for
 * memory and network type. It then reads the stored device id and app id and passes everything to
 * buildDeviceOut, which adds the optional customer and the application relationship. The app id
 * must already be stored, or the call fails.
 */
package com.synevik.library.repository.use_cases

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.repository.models.local.Attributes
import com.synevik.library.repository.models.local.Device
import com.synevik.library.repository.models.local.DeviceData
import com.synevik.library.repository.models.remote.customer.NDeviceApplication
import com.synevik.library.repository.models.remote.customer.NDeviceApplicationData
import com.synevik.library.repository.models.remote.customer.NDeviceAttributes
import com.synevik.library.repository.models.remote.customer.NDeviceCustomer
import com.synevik.library.repository.models.remote.customer.NDeviceData
import com.synevik.library.repository.models.remote.customer.NDeviceOut
import com.synevik.library.repository.models.remote.customer.NDeviceRelationships
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.utils.extensions.getLocaleTag
import com.synevik.library.utils.firebase.FirebaseServiceHelper
import com.synevik.library.utils.logger.SyneVikLogger
import java.util.TimeZone

internal class HcGetUserDeviceDataUseCase(
    private val context: Context,
    private val customerRepository: CustomerRepository,
    private val secureRepository: SecureRepository
) : UseCase {

    /**
     * Suspends while the push token is fetched; a null appUser still yields a payload, just
     * without a customer link.
     */
    suspend fun collectDeviceData(appUser: HCUser?): NDeviceOut {
        // The token is requested first, so a missing app id is only detected after this
        // potentially slow call.
        val firToken = FirebaseServiceHelper().getPushToken(context)
        val device = Device(
            deviceData = DeviceData(
                attributes = buildAttributes(context, firToken)
            )
        )
        val deviceId = customerRepository.deviceId
        // Throws IllegalStateException when either the stored init model or its appId is null, so
        // the SDK must be initialised before device data is collected.
        val appId = secureRepository.getInitModel()?.appId ?: throw IllegalStateException(
            "AppId is null"
        )

        return buildDeviceOut(device, appUser, deviceId, appId)
    }

    private fun buildDeviceOut(
        device: Device?,
        user: HCUser?,
        deviceId: Int,
        appId: Int
    ): NDeviceOut {
        // Returns an empty NDeviceOut when the device or its data is missing, instead of sending a
        // partial payload.
        if (device?.deviceData == null) return NDeviceOut()

        // With no user the customer relationship is null and only the application link is set.
        val customer: NDeviceCustomer? = user?.let { NDeviceCustomer(it) }
        val application = NDeviceApplication(
            NDeviceApplicationData(
                appId
            )
        )

        val relationships = NDeviceRelationships(customer, application)
        // The whole local Device object becomes the attribute data, paired with the persisted
        // numeric device id.
        val attributes = NDeviceAttributes(
            data = device, id = deviceId
        )

        return NDeviceOut(
            data = NDeviceData(
                attributes = attributes,
                relationships = relationships
            )
        )
    }

    private fun buildAttributes(context: Context, firToken: String): Attributes {
        val attributes = Attributes()
        val appInfo = collectAppInfo(context)

        // A blank token is logged and left unset rather than sent as an empty string.
        if (firToken.isNotBlank()) {
            attributes.firebaseToken = firToken
        } else {
            SyneVikLogger.d("HCDLog", "firebase token is blank")
        }

        attributes.apply {
            versionName = appInfo["version_name"]
            // toIntOrNull keeps the Attributes default when the long version code does not fit an
            // Int, e.g. "4294967297" parses to null.
            versionCode = appInfo["version_code"]?.toIntOrNull() ?: versionCode
            libraryVersion = "3.4.0"
            manufacturer = Build.MANUFACTURER.toString()
            model = Build.MODEL.toString()
            // Produces text such as "Android 14 (SDK: 34)".
            osVersion = "Android ${Build.VERSION.RELEASE} (SDK: ${Build.VERSION.SDK_INT})"
            locale = context.getLocaleTag()
            // Uses the zone id, e.g. "Europe/Berlin", not an offset.
            timeZone = TimeZone.getDefault().id
            networkType = getNetworkType(context)
            // Value is in bytes, as reported by ActivityManager.MemoryInfo.availMem.
            availableMemory = getAvailableMemory(context)
        }
        return attributes
    }

    private fun collectAppInfo(context: Context): Map<String, String?> {
        // Throws PackageManager.NameNotFoundException if the package cannot be resolved; flag 0
        // requests no extra package data.
        val pInfo = context.packageManager.getPackageInfo(context.applicationContext.packageName, 0)
        // From API 28 (P) the long version code is used, which includes the major bits; older
        // devices fall back to the deprecated int versionCode.
        val appVersionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            "${pInfo.longVersionCode}"
        } else {
            "${pInfo.versionCode}"
        }

        return mapOf(
            "version_code" to appVersionCode,
            "version_name" to pInfo.versionName,
            "package_name" to context.applicationContext.packageName,
            "version_android" to "${Build.VERSION.RELEASE} (SDK: ${Build.VERSION.SDK_INT})",
            "phone" to "${Build.MANUFACTURER} ${Build.MODEL}"
        )
    }

    @Suppress("DEPRECATION")
    private fun getAvailableMemory(context: Context): Long {
        // Fills a fresh MemoryInfo in place and returns its available-memory figure.
        return ActivityManager.MemoryInfo().also {
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(it)
        }.availMem
    }

    @Suppress("DEPRECATION")
    private fun getNetworkType(context: Context): String? {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
                as ConnectivityManager
        val info = connectivityManager.activeNetworkInfo
        // A null activeNetworkInfo (no connection) has no type and falls to the final else, giving
        // "NETWORK_TYPE_UNKNOWN".
        return when (info?.type) {
            ConnectivityManager.TYPE_WIFI -> "NETWORK_TYPE_WIFI"
            ConnectivityManager.TYPE_MOBILE -> {
                // Only the listed older radio subtypes get their own name; for example LTE is not
                // listed and maps to "NETWORK_TYPE_MOBILE".
                when (info.subtype) {
                    TelephonyManager.NETWORK_TYPE_1xRTT -> "NETWORK_TYPE_1xRTT"
                    TelephonyManager.NETWORK_TYPE_CDMA -> "NETWORK_TYPE_CDMA"
                    TelephonyManager.NETWORK_TYPE_EDGE -> "NETWORK_TYPE_EDGE"
                    TelephonyManager.NETWORK_TYPE_EVDO_0 -> "NETWORK_TYPE_EVDO_0"
                    TelephonyManager.NETWORK_TYPE_EVDO_A -> "NETWORK_TYPE_EVDO_A"
                    TelephonyManager.NETWORK_TYPE_GPRS -> "NETWORK_TYPE_GPRS"
                    TelephonyManager.NETWORK_TYPE_HSDPA -> "NETWORK_TYPE_HSDPA"
                    TelephonyManager.NETWORK_TYPE_HSPA -> "NETWORK_TYPE_HSPA"
                    TelephonyManager.NETWORK_TYPE_HSUPA -> "NETWORK_TYPE_HSUPA"
                    TelephonyManager.NETWORK_TYPE_UMTS -> "NETWORK_TYPE_UMTS"
                    TelephonyManager.NETWORK_TYPE_IDEN -> "NETWORK_TYPE_IDEN"
                    TelephonyManager.NETWORK_TYPE_UNKNOWN -> "NETWORK_TYPE_UNKNOWN"
                    else -> "NETWORK_TYPE_MOBILE"
                }
            }
            else -> "NETWORK_TYPE_UNKNOWN"
        }
    }
}
