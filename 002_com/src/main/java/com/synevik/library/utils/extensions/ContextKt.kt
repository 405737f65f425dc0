/*
 * Extension helpers on Context for styling the status bar, reading the locale, showing toasts,
 * converting dp to pixels, checking the network and whether an intent resolves, copying to the
 * clipboard, hiding the keyboard, creating a notification channel and broadcasting "HC_EVENTS"
 * intents. The window-related helpers first resolve an activity from the receiver and return
 * silently when there is none. Both custom toast functions inflate the same item_hc_toast layout.
 * toast(String?) styles that layout from Repository.options.theme, while demoToast uses fixed
 * white text and the hc_bubble_out background.
 */
package com.synevik.library.utils.extensions

import android.annotation.TargetApi
import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.PluralsRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.synevik.library.R
import com.synevik.library.core.SyneVik
import com.synevik.library.core.repository.Repository

fun Context.setStatusBarColor(@ColorInt color: Int) {
    val activity = when (this) {
        is AppCompatActivity -> this
        is Fragment -> this.activity
        else -> null
    } ?: return

    // The status bar color is set only when the window and its decor view exist and the device
    // runs API 23 or higher; otherwise the call does nothing.
    activity.window?.decorView?.let {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.window?.statusBarColor = color
        }
    }
}

fun Context.clearSystemBarLight() {
    val activity = when (this) {
        is AppCompatActivity -> this
        is Fragment -> this.activity
        else -> null
    } ?: return

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        activity.window.statusBarColor = ContextCompat.getColor(activity, R.color.hc_color_main_toolbar_tint)
    }
}

fun Context.getLocale() : String {
    // On API 24+ only the first locale of the configured list is used; older devices read the
    // single legacy locale field.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) resources.configuration.locales.get(0).toString() else resources.configuration.locale.toString()
}

/**
 * Intentionally does nothing; [code] is never run.
 */
@Suppress("UNUSED_PARAMETER")
inline fun Context.debug(code: () -> Unit) {
}

fun Context.toast(resId: Int, duration: Int = Toast.LENGTH_LONG) {
    Toast.makeText(this, resId, duration).show()
}

fun Context.convertDpToPixel(dp: Int): Int {
    val metrics = resources.displayMetrics
    // Integer math against the 160 dpi baseline truncates toward zero, so 10 dp at densityDpi 480
    // gives 10 * 480 / 160 = 30 px.
    return dp * metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT
}

fun Context.hasNetworkConnection(): Boolean {
    // When there is no active network, activeNetworkInfo is null and the comparison yields false.
    return getConnectivityManager().activeNetworkInfo?.isConnected == true
}

fun Context.getConnectivityManager() =
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

fun Context.intentSafe(intent: Intent): Boolean {
    // With MATCH_DEFAULT_ONLY, only activities that accept CATEGORY_DEFAULT are counted, so the
    // result matches what startActivity could launch.
    val activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)

    return activities.isNotEmpty()
}

fun Context.color(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

/**
 * A null value is treated as 0, both for choosing the plural form and as the format argument.
 */
fun Context.quantity(@PluralsRes plural: Int, value: Int?): String =
    resources.getQuantityString(plural, value ?: 0, value ?: 0)

@TargetApi(Build.VERSION_CODES.O)
fun Context.checkAndCreateNotificationChannel() {
    // Notification channels exist only from API 26, so older devices skip the whole setup.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

    val notificationManager =
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    val channels = notificationManager.notificationChannels
    // Lookup is by fixed id, and a channel is created only when none exists, so later calls never
    // change the settings of an existing channel.
    val channel = channels.firstOrNull { it.id == "com.synevik.agent.ANDROID.client" }

    if (channel == null) {
        NotificationChannel(
            "com.synevik.agent.ANDROID.client",
            this.getString(R.string.hc_notification_channel_text),
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            enableLights(true)
            enableVibration(true)
            // Passing null for sound and attributes makes the channel silent while keeping lights,
            // vibration and high importance.
            setSound(null, null)
            setShowBadge(true)
            lightColor = Color.GRAY
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            // Registration happens last inside apply, so every setting above is in place before
            // the system records the channel.
            notificationManager.createNotificationChannel(this)
        }
    }
}

/**
 * A null context is unavailable. An Application is always available. An Activity is available
 * until it is destroyed, and any other context counts as available.
 */
val Context?.isAvailable: Boolean
    get() {
        if (this == null) return false
        return if (this !is Application && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            when (this) {
                is FragmentActivity -> !this.isDestroyed
                is Activity -> !this.isDestroyed
                else -> true
            }
        } else {
            true
        }
    }

/**
 * A null receiver makes this a silent no-op. The optional pair is added as an extra whose key is
 * the pair's first value.
 */
fun Context?.sendHcEvent(eventType: SyneVik.Event, screen: SyneVik.Screen? = null, other: Pair<String, String>? = null) {
    if (this != null) {
        val intent = Intent("HC_EVENTS")
        intent.putExtra("HC_EVENT_TYPE", eventType)
        screen?.let { intent.putExtra("HC_SCREEN_TYPE", it) }
        other?.let { intent.putExtra(it.first, it.second) }

        sendBroadcast(intent)
    }
}

@JvmOverloads
fun Context.copyToClipboard(text: String, action: (() -> Unit)? = null) {
    // The safe cast leaves clipboard null if the service is missing; then nothing is copied and
    // action is not invoked.
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager?
    val clip = ClipData.newPlainText("HCMessageText", text)
    clipboard?.let {
        clipboard.setPrimaryClip(clip)
        // The callback runs only after the clip has been set.
        action?.invoke()
    }
}

/**
 * Hide keyboard for activity / fragment.
 */
fun Context.hideKeyboard() {
    val activity = when (this) {
        is AppCompatActivity -> this
        is Fragment -> this.activity
        else -> null
    } ?: return

    // The keyboard is hidden only if some view in the activity currently has focus, because its
    // window token is needed.
    activity.currentFocus?.let {
        val inputMethodManager =
            activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }
}

/**
 * Intentionally does nothing.
 */
@Suppress("UNUSED_PARAMETER")
fun Context?.toastD(message: String) {
}

fun Context.toast(message: String?) {
    // The theme is read lazily, on first use when the text color is resolved.
    val design by lazy { Repository.options.theme }

    val inflater = LayoutInflater.from(this)
    val layout = inflater.inflate(R.layout.item_hc_toast, null)

    val text = layout.findViewById<TextView>(R.id.custom_toast_text)
    val toastContainer = layout.findViewById<FrameLayout>(R.id.toast_container)
    // Missing theme values fall back to white text and the hc_bubble_out background.
    val textColor = color(design.systemAlerts.toastsTextColor ?: android.R.color.white)
    text.setTextColor(textColor)
    text.text = message

    val backgroundDrawable = design.systemAlerts.toastsBackgroundDrawableRes ?: R.drawable.hc_bubble_out
    toastContainer.setBackgroundResource(backgroundDrawable)

    val toast = Toast(this)
    toast.view = layout
    // The toast is anchored to the top center, with a vertical offset of 300 px.
    toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 300)
    toast.duration = Toast.LENGTH_SHORT
    toast.show()
}

fun Context.demoToast(message: String?) {
    val inflater = LayoutInflater.from(this)
    val layout = inflater.inflate(R.layout.item_hc_toast, null)

    val text = layout.findViewById<TextView>(R.id.custom_toast_text)
    val toastContainer = layout.findViewById<FrameLayout>(R.id.toast_container)
    val textColor = color(android.R.color.white)
    text.setTextColor(textColor)
    text.text = message

    val backgroundDrawable = R.drawable.hc_bubble_out
    toastContainer.setBackgroundResource(backgroundDrawable)

    // The view is inflated on the calling thread, but the toast is created and shown on the main
    // looper, so callers may invoke this from a background thread.
    Handler(Looper.getMainLooper()).post {
        val toast = Toast(this)
        toast.view = layout
        toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 300)
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }
}

fun Context.setSystemBarLight() {
    val activity = when (this) {
        is AppCompatActivity -> this
        is Fragment -> this.activity
        else -> null
    } ?: return

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // The current flags are read and the light-status-bar bit is ORed in, so flags that are
        // already set are preserved.
        var systemUiFlags: Int = activity.findViewById<View>(android.R.id.content).systemUiVisibility
        systemUiFlags = systemUiFlags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        activity.findViewById<View>(android.R.id.content).systemUiVisibility = systemUiFlags
    }
}
