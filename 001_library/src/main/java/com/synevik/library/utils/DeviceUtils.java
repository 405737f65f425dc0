/*
 * Fills a Device object in place with the current OS, app, locale, time zone, network, memory and
 * storage details. refreshDeviceData reads each value from the platform and bumps the session
 * counter. getNetworkRepresentation turns a connectivity type and mobile subtype into a fixed
 * label string. Nothing is returned; the caller keeps and later uses the mutated object.
 */
package com.synevik.library.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import com.synevik.library.model.Device;

import java.io.File;
import java.util.TimeZone;

public class DeviceUtils {

    /**
     * A field whose source is unavailable keeps its previous value on d rather than being cleared.
     * This covers a missing package, a missing system service, no active network, and the
     * total-space check on older API levels.
     */
    public static void refreshDeviceData(Context ctx, Device d) {
        d.setOsVersion(String.valueOf(android.os.Build.VERSION.SDK_INT));
        try {
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            d.setAppVersion(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            /*ignore*/
        }

        d.setLastSigned(ISO8601.fromTimeMillis(System.currentTimeMillis()));
        d.setSDKVersion("1.0");
        d.setDeviceManufacturer(String.valueOf(Build.MANUFACTURER));
        // Adds one on every call, so each refresh counts as one more session.
        d.setSessions(d.getSessions() + 1);
        d.setTimezone(TimeZone.getDefault().getID());
        d.setDeviceModel(String.valueOf(Build.MODEL));
        // Locale.toString joins language and country with an underscore, as in en_US.
        d.setLocale(ctx.getResources().getConfiguration().locale.toString());

        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null) {
                d.setNetwork(getNetworkRepresentation(activeNetInfo.getType(), activeNetInfo.getSubtype()));
            }
        }

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            activityManager.getMemoryInfo(mi);
            // availMem is the system's available RAM in bytes.
            d.setDeviceFreeMemory(mi.availMem);
        }

        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free bytes are block size times available blocks, multiplied as longs. For example,
        // 4096-byte blocks with 1,000,000 free give 4,096,000,000, which would overflow an int.
        d.setDeviceFreeSpace(blockSize * availableBlocks);

        // Total space is recorded only on API levels above JELLY_BEAN_MR2.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            long totalBlocks = stat.getBlockCount();
            d.setDeviceTotalSpace(blockSize * totalBlocks);
        }
    }

    /**
     * Wi-Fi maps to one label. Mobile is split by subtype, and any subtype not listed, such as
     * LTE, falls back to NETWORK_TYPE_MOBILE. Every other type gives NETWORK_TYPE_UNKNOWN, the
     * same label as a mobile network with an unknown subtype.
     */
    public static String getNetworkRepresentation(int type, int subType) {
        if (type == ConnectivityManager.TYPE_WIFI) {
            return "NETWORK_TYPE_WIFI";
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return "NETWORK_TYPE_1xRTT";
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return "NETWORK_TYPE_CDMA";
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return "NETWORK_TYPE_EDGE";
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return "NETWORK_TYPE_EVDO_0";
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return "NETWORK_TYPE_EVDO_A";
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return "NETWORK_TYPE_GPRS";
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return "NETWORK_TYPE_HSDPA";
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return "NETWORK_TYPE_HSPA";
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return "NETWORK_TYPE_HSUPA";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return "NETWORK_TYPE_UMTS";
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "NETWORK_TYPE_IDEN";
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return "NETWORK_TYPE_UNKNOWN";
                default:
                    return "NETWORK_TYPE_MOBILE";
            }
        } else {
            return "NETWORK_TYPE_UNKNOWN";
        }

    }

}
