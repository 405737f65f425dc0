/*
 * Gets and removes the Firebase Cloud Messaging push token by turning Play Services Task callbacks
 * into coroutine results. getPushToken first returns the token cached in the companion's newToken.
 * Otherwise it checks through isEnabled that the Firebase classes are present and an app is
 * initialized, then waits on FirebaseMessaging's token task. removePushService clears that cache
 * and asks Firebase to delete the token. The cache is one volatile field shared by all instances.
 */
package com.synevik.library.utils.firebase

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.synevik.library.utils.logger.SyneVikLogger
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

internal class FirebaseServiceHelper {

    /**
     * Checks for the class by name at runtime, so callers can ask about Firebase without using its
     * types when the dependency is absent.
     */
    private fun isFirebaseAvailable(): Boolean {
        return try {
            Class.forName("com.google.firebase.FirebaseApp")
            true
        } catch (exc: ClassNotFoundException) {
            false
        }
    }

    /**
     * The token the service was last handed comes first. Never returns null. Disabled Firebase, a
     * failed task, a null token or any exception all yield an empty string.
     */
    suspend fun getPushToken(context: Context): String {
        // A cached token is returned before the enabled check, so it is used even if Firebase is
        // no longer initialized.
        newToken?.let { return it }
        if (!isEnabled(context)) {
            SyneVikLogger.error("HCLog", "Firebase notifications are disabled")
            return ""
        }

        return try {
            getToken() ?: ""
        } catch (exc: Exception) {
            ""
        }
    }

    /**
     * A failed task can reach both listeners. The isActive guards stop a second callback from
     * resuming a continuation that has already resumed.
     */
    private suspend fun getToken(): String? =
        suspendCancellableCoroutine { continuation ->
            try {
                FirebaseMessaging.getInstance().token
                    .addOnCompleteListener {
                        try {
                            // When the task has failed, reading result throws. The catch then
                            // resumes with that exception, which getPushToken turns into "".
                            val token = it.result
                            val result = if (it.isSuccessful) token else null
                            if (continuation.isActive) continuation.resume(result)
                        } catch (exc: Exception) {
                            if (continuation.isActive) continuation.resumeWithException(exc)
                        }
                    }
                    .addOnFailureListener {
                        if (continuation.isActive) continuation.resumeWithException(it)
                    }
            } catch (exception: Exception) {
                if (continuation.isActive) continuation.resumeWithException(exception)
            }
        }

    /**
     * The cache is cleared first, so a later getPushToken will not return the removed token even
     * if the deletion is skipped or fails.
     */
    suspend fun removePushService() {
        newToken = null
        if (!isFirebaseAvailable()) return
        // Without an initialized FirebaseApp there is no token to delete (as getPushToken reads none).
        try {
            FirebaseApp.getInstance()
        } catch (e: IllegalStateException) {
            return
        }

        // After the immediate resume below, later listener callbacks see an inactive continuation
        // and do nothing. A failed deletion therefore never reaches the caller.
        return suspendCancellableCoroutine { continuation ->
            try {
                FirebaseMessaging.getInstance().deleteToken()
                    .addOnCompleteListener {
                        try {
                            if (continuation.isActive) continuation.resume(Unit)
                        } catch (exc: Exception) {
                            if (continuation.isActive) continuation.resumeWithException(exc)
                        }
                    }
                    .addOnFailureListener {
                        if (continuation.isActive) continuation.resumeWithException(it)
                    }
                // Resumes right away without waiting for the deletion to finish
                if (continuation.isActive) continuation.resume(Unit)
            } catch (e: IOException) {
                e.printStackTrace()
                if (continuation.isActive) continuation.resumeWithException(e)
            }
        }
    }

    companion object {
        /** The token Firebase last handed the SDK's service (onNewToken). */
        @Volatile
        var newToken: String? = null
    }

    /**
     * Returns true only when the Firebase classes are present and at least one FirebaseApp has
     * been initialized.
     */
    fun isEnabled(context: Context): Boolean {
        return if (isFirebaseAvailable()) {
            FirebaseApp.getApps(context).isNotEmpty()
        } else false
    }
}
