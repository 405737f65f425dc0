/*
 * Sends a ping to the remote repository only while a foreground process of this app is running,
 * the customer is initialized and the SDK config does not mark the customer blocked. Any exception
 * from the ping is swallowed, so callers get no sign of failure.
 */
package com.synevik.library.repository.use_cases

import android.app.ActivityManager
import android.content.Context
import com.synevik.library.repository.remote.HcRemoteRepository

internal class HcPingUseCase(
    private val context: Context,
    private val userInitializedUseCase: HcCustomerInitializedUseCase,
    private val remoteRepository: HcRemoteRepository,
    private val getSdkConfigUseCase: HcGetSdkConfigUseCase,
) : UseCase {

    suspend operator fun invoke() {
        // Checked first so that no customer or config lookup happens while the app is in the
        // background.
        if (!context.isAppForeground()) {
            return
        }

        val isCustomerInitialized = userInitializedUseCase()
        val sdkConfig = getSdkConfigUseCase.buildConfig()

        if (isCustomerInitialized && !sdkConfig.isCustomerBlocked) {
            try {
                remoteRepository.ping()
            } catch (ex: Exception) {
                // ignored exception
            }
        }
    }

    // True when a foreground process of this app is running
    private fun Context.isAppForeground(): Boolean {
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A null process list counts as not in the foreground.
        val runningAppProcesses = activityManager.runningAppProcesses ?: return false
        val currentPackageName = packageName
        for (processInfo in runningAppProcesses) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                processInfo.processName == currentPackageName
            ) {
                return true
            }
        }
        return false
    }

}
