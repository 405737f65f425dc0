/*
 * Builds an Attributes snapshot of the device and app for the caller to send or store.
 * refreshDeviceData creates a new Attributes and fills it from three private helpers. Those
 * helpers read free RAM from ActivityManager, internal storage from a StatFs on the data
 * directory, and the active connection from ConnectivityManager. The class holds no state, so each
 * call re-queries the system services and returns a separate object.
 */
package com.synevik.library.utils.service

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import com.synevik.library.core.repository.models.local.Attributes
import com.synevik.library.utils.extensions.getLocaleTag
import java.util.TimeZone

@Suppress("SpellCheckingInspection", "DEPRECATION")
class DeviceUtils {

    /**
     * Push is only marked enabled, and the id only set, when a non-empty token is given. With an
     * empty token both keep whatever defaults Attributes starts with.
     */
    fun refreshDeviceData(ctx: Context, firebaseToken: String) = Attributes()
        .apply {
            if (firebaseToken.isNotEmpty()) {
                pushEnabled = true
                id = firebaseToken
            }
            appVersion = "2.0.0-beta17"
            sdkVersion = "2.0.0-beta17"
            deviceManufacturer = Build.MANUFACTURER.toString()
            // Adds one to the count the fresh Attributes starts with. It does not add to any count
            // from an earlier call.
            sessions += 1
            timezone = TimeZone.getDefault().id
            deviceModel = Build.MODEL.toString()
            locale = ctx.getLocaleTag()
            osVersion = Build.VERSION.SDK_INT.toString()
            // Called twice with different flags, so the data directory is queried twice.
            deviceFreeSpace = getInternalStorageSize(true)
            deviceTotalSpace = getInternalStorageSize(false)
            network = getNetworkRepresentation(ctx)
            deviceFreeMemory = getFreeRam(ctx)
        }

    private fun getFreeRam(ctx: Context): Long {
        val mi = ActivityManager.MemoryInfo()
        val activityManager = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(mi)

        return mi.availMem
    }

    /**
     * Returns bytes as block size times block count. With free=true it uses the blocks available
     * to the app; otherwise it uses the total block count.
     */
    private fun getInternalStorageSize(free: Boolean): Long {
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSize.toLong()
        val availableBlocks = stat.availableBlocks.toLong()
        return if (free) {
            blockSize * availableBlocks
        } else {
            // At KITKAT or below the total is reported as 0 rather than computed.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                val totalBlocks = stat.blockCount.toLong()
                blockSize * totalBlocks
            } else 0
        }
    }

    /**
     * Maps the active connection to a fixed label. With no active network, info is null and the
     * else branch gives NETWORK_TYPE_UNKNOWN.
     */
    private fun getNetworkRepresentation(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        return when (info?.type) {
            ConnectivityManager.TYPE_WIFI -> {
                "NETWORK_TYPE_WIFI"
            }
            ConnectivityManager.TYPE_MOBILE -> {
                // Known mobile subtypes get their own label. Subtype 0 falls into the same UNKNOWN
                // label as a missing network, and any unlisted subtype becomes the generic
                // NETWORK_TYPE_MOBILE.
                when (info.subtype) {
                    1 -> "NETWORK_TYPE_GPRS"
                    2 -> "NETWORK_TYPE_EDGE"
                    3 -> "NETWORK_TYPE_UMTS"
                    4 -> "NETWORK_TYPE_CDMA"
                    5 -> "NETWORK_TYPE_EVDO_0"
                    6 -> "NETWORK_TYPE_EVDO_A"
                    7 -> "NETWORK_TYPE_1xRTT"
                    8 -> "NETWORK_TYPE_HSDPA"
                    9 -> "NETWORK_TYPE_HSUPA"
                    10 -> "NETWORK_TYPE_HSPA"
                    11 -> "NETWORK_TYPE_IDEN"
                    0 -> "NETWORK_TYPE_UNKNOWN"
                    else -> "NETWORK_TYPE_MOBILE"
                }
            }
            else -> {
                "NETWORK_TYPE_UNKNOWN"
            }
        }
    }

}
