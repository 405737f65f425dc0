/*
 * Extension functions on Context, Activity and View that wrap platform services for the SDK's
 * screens, from toasts and bar colors to notifications, permissions, dp conversion, outgoing
 * intents and badge drawables. Most functions stand alone and look up the system service they need
 * on each call, caching nothing. Push messages go through showNotification, which wraps the
 * RemoteMessage in an HCPushDataModel and hands it to sendCustomerBroadcast, which may first emit
 * an unread-count event and then sends an ordered broadcast limited to this app's package.
 * Functions that need an activity's window cast the receiver and return without effect when the
 * cast fails.
 */
@file:JvmName("ContextExt")

package com.synevik.library.utils.extensions

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import androidx.core.provider.FontsContractCompat.FontRequestCallback.FontRequestFailReason
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.goodayapps.widget.AvatarDrawable
import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.R
import com.synevik.library.core.HcNotificationResultReceiver
import com.synevik.library.core.SyneVik
import com.synevik.library.repository.models.push.HCPushDataModel
import com.synevik.library.utils.logger.SyneVikLogger
import com.synevik.library.utils.views.toast.HcToast

import java.io.File
import java.util.Locale

import top.defaults.drawabletoolbox.DrawableBuilder
import top.defaults.drawabletoolbox.LayerDrawableBuilder

/**
 * True only when there is an active network and it reports connected; with no active network the
 * result is false.
 */
internal fun Context.isNetworkAvailable(): Boolean {
    val connectivityManager = getConnectivityManager()
    val activeNetworkInfo = connectivityManager.activeNetworkInfo
    return activeNetworkInfo != null && activeNetworkInfo.isConnected
}

internal fun Context.getConnectivityManager() = getSystemService(
        Context.CONNECTIVITY_SERVICE
) as ConnectivityManager

fun Context.showToast(
        message: String? = null,
        @StringRes messageRes: Int? = null,
        duration: Int = Toast.LENGTH_LONG,
        @ColorInt backgroundColor: Int? = null,
        @ColorInt textColor: Int? = null,
) {
    // A string resource wins over message when both are given; with neither, null is passed to
    // setText.
    val message = messageRes?.let { getString(it) } ?: message
    // Null colors are handed to HcToast.Theme as they are.
    HcToast(this).apply {
        this.applyTheme(
                HcToast.Theme(
                        backgroundColor = backgroundColor,
                        textColor = textColor
                )
        )
        this.setText(message)
        this.setDuration(duration)
    }.show()
}

fun Context.setStatusBarColor(@ColorInt color: Int) {
    // Works only when the receiver resolves to an activity; any other Context returns without
    // change.
    val window = (this as? AppCompatActivity) ?: (this as? Fragment)?.activity ?: return
    if (window.window?.decorView == null) return

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.window?.statusBarColor = color
        // Only a light color, with luminance above 0.54 as isLightColor defines, switches the
        // status bar icons to dark; a dark color leaves the current appearance flags as they are.
        if (color.isLightColor()) {
            setLightStatusBar()
        }
    }
}

fun Activity.setNavigationBarColor(@ColorInt color: Int) {
    // Below API 21 the call does nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        this.window.navigationBarColor = color
    }
}

internal fun Context.hideKeyboard(focusedView: View? = null) {
    // Only an AppCompatActivity can supply the current focus; other contexts return at once, and
    // with no view passed and nothing focused, nothing is hidden.
    val activity = this as? AppCompatActivity ?: return
    val view = focusedView ?: activity.currentFocus
    view?.hideSoftInput()
}

fun View.hideSoftInput() {
    // Focus is cleared before hiding so the view does not keep its cursor; HIDE_NOT_ALWAYS leaves
    // open a keyboard the user opened explicitly.
    this.clearFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(this.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}


/**
 * Asks for dark status bar icons: on API 31 and up through the window insets controller, on API 23
 * to 30 by OR-ing the light status bar flag into the content view's existing flags, and not at all
 * below API 23.
 */
internal fun Context.setLightStatusBar() {
    (this as? AppCompatActivity)?.let { activity ->
        if (Build.VERSION.SDK_INT >= 31) {
            val windowInsetsController = activity.window.insetsController
            windowInsetsController?.setSystemBarsAppearance(
                    APPEARANCE_LIGHT_STATUS_BARS,
                    APPEARANCE_LIGHT_STATUS_BARS
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val view = activity.findViewById<View>(android.R.id.content)
            view.systemUiVisibility = view.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }
}

internal fun Context.getLocaleTag(): String {
    // Returns the first configured locale in Locale.toString form, such as en_US with an
    // underscore, not a tag like en-US.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        resources.configuration.locales[0].toString()
    } else {
        @Suppress("DEPRECATION")
        resources.configuration.locale.toString()
    }
}

@ColorInt
internal fun Context.getColorFromRes(@ColorRes colorRes: Int) =
        ContextCompat.getColor(this, colorRes)

/**
 * Runs only on API 26 and up, and creates the channel only when none with channelId exists yet;
 * channelName is a string resource id. A new channel has high importance, lights, vibration and a
 * badge, and shows full content on the lock screen.
 */
internal fun Context.createNotificationChannel(channelId: String, channelName: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE)
                as NotificationManager
        (notificationManager.notificationChannels.firstOrNull {
            it.id == channelId
        } ?: null).let { notificationChannel ->
            if (notificationChannel == null) {
                val notifyManager = NotificationChannel(
                        channelId,
                        getString(channelName),
                        NotificationManager.IMPORTANCE_HIGH
                )
                notifyManager.enableLights(true)
                notifyManager.enableVibration(true)
                // A null sound leaves the channel silent while lights and vibration stay on.
                notifyManager.setSound(null, null)
                notifyManager.setShowBadge(true)
                notifyManager.lightColor = Color.GRAY
                notifyManager.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                notificationManager.createNotificationChannel(notifyManager)
            }
        }
    }
}

/**
 * Null gives false and an Application always counts as alive; an activity counts as alive until it
 * is destroyed, so one that is finishing still returns true. Any other Context, such as a wrapper
 * around an activity, returns true without a check.
 */
fun Context?.isActivityAlive(): Boolean =
        when {
            this == null -> false
            this is Application -> true
            this is FragmentActivity -> isDestroyed.not()
            this is Activity -> isDestroyed.not()
            else -> true
        }

internal fun Context.copyToClipboard(text: String, action: (() -> Unit)?) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
    // The first argument is the clip's label, not its content.
    val clip = ClipData.newPlainText("HCMessageText", text)
    // The action runs only after the clip was placed, so without a clipboard service both the copy
    // and the action are skipped.
    if (clipboard != null) {
        clipboard.setPrimaryClip(clip)
        action?.invoke()
    }
}

/**
 * True only when every permission for the running API level is granted.
 */
internal fun Context.hasStoragePermissions(): Boolean {
    return hasPermissions(*getStoragePermissions())
}

/**
 * API 34 and up adds partial media access on top of images and video, API 33 asks for images and
 * video, and older versions ask for external storage read.
 */
internal fun getStoragePermissions(): Array<String> {
    return when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> {
            // UPSIDE DOWN CAKE is Android 14
            arrayOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
            )
        }

        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
            // TIRAMISU is Android 13
            arrayOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
            )
        }

        else -> {
            arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
    }
}

fun Context.hasPermissions(vararg permission: String): Boolean {
    // With no permissions passed, all returns true.
    return permission.all {
        ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
    }
}

internal fun Context.dpToPxInt(dp: Int): Int {
    return dpToPx(dp.toFloat())
}

/**
 * Converts with the display density and truncates toward zero: 1dp at density 2.625 is 2.625px and
 * becomes 2, and 0.3dp at density 1 becomes 0.
 */
internal fun Context.dpToPx(dp: Float): Int {
    return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics,
    ).toInt()
}

internal fun Context.dpToPx(dp: Int): Int = dpToPx(dp.toFloat())

internal fun Context.dpToPxFloat(dp: Float): Int = dpToPx(dp)

/**
 * Truncated like dpToPx; the Float overload below keeps the fraction.
 */
internal fun Context.dp(value: Int): Int = dpToPx(value.toFloat())

/**
 * Not truncated: 1.5dp at density 2.625 is 3.9375px.
 */
internal fun Context.dp(value: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

fun Context.dial(phoneNumber: String?) {
    // A null number does nothing; a number without the tel: prefix gets it, so 123 becomes tel:123
    // while tel:123 is kept.
    if (phoneNumber == null) return
    val phoneIntent = if (phoneNumber.startsWith("tel:")) phoneNumber else "tel:$phoneNumber"
    val intent = Intent()
    // ACTION_DIAL only fills the number into a dialer and needs no call permission; startActivity
    // throws when no app handles it.
    intent.action = Intent.ACTION_DIAL
    intent.data = Uri.parse(phoneIntent)
    startActivity(intent)
}

internal fun Context.sendCustomerBroadcast(
        message: HCPushDataModel,
        backStackIntentsList: List<Intent?>? = null,
        sendSdkEvent: Boolean = true,
) {
    val intent = Intent("com.synevik.sdk.ANDROID.customer")
    // setPackage keeps delivery to receivers inside this app.
    intent.setPackage(packageName)
    intent.putExtra("data", message)

    if (sendSdkEvent) {
        // The unread-count event goes out before the broadcast, with the badge as a string under
        // UNREAD_CHATS.
        sendEventWithScreen(
                SyneVik.Event.ON_UNREAD_COUNT_CHANGED,
                data = hashMapOf("UNREAD_CHATS" to message.badge.toString())
        )
    }

    val resultReceiver = HcNotificationResultReceiver(backStackIntentsList)
    // In an ordered broadcast the app's receivers run one at a time and may change the result;
    // HcNotificationResultReceiver, built with the back stack intents, is called last, with
    // RESULT_OK as the starting code.
    sendOrderedBroadcast(intent, null, resultReceiver, null, Activity.RESULT_OK, null, null)
}

internal fun Context.showNotification(message: RemoteMessage, backStackIntentsList: List<Intent?>?) {
    val model = HCPushDataModel(message)
    SyneVikLogger.debug("showNotification", model.toString())
    // Uses the default, so every shown push also sends the unread-count event.
    sendCustomerBroadcast(model, backStackIntentsList)
}

fun Context.sendEmail(to: String?, subject: String? = null, body: String? = null) {
    // Each part is percent-encoded; '?' starts the query and '&' joins the second part, so subject
    // Hi with body Yo gives ?subject=Hi&body=Yo after the address, and body alone gives ?body=Yo.
    var uri = "mailto:" + Uri.encode(to)
    var first: Char = '?'

    if (subject != null) {
        uri += first + "subject=" + Uri.encode(subject)
        first = '&'
    }
    if (body != null) {
        uri += first + "body=" + Uri.encode(body)
    }

    // ACTION_SENDTO with a mailto Uri limits the matching apps to email handlers.
    val send = Intent(Intent.ACTION_SENDTO, Uri.parse(uri))
    startActivity(send)
}

internal fun Context.cancelNotification(id: Int?) {
    val manager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Null cancels every notification of this app; a number cancels only the one posted with that
    // id and no tag.
    if (id == null) {
        manager.cancelAll()
    } else {
        manager.cancel(id)
    }
}

internal fun Context.cancelAllNotifications() {
    cancelNotification(null)
}

internal fun Context.openUrl(url: String) {
    Intent(Intent.ACTION_VIEW).apply {
        data = Uri.parse(url.ensureProtocol("https://"))
        // The URL event is sent only after startActivity returns, so a launch that throws sends no
        // event.
        startActivity(this)
        sendEventWithScreen(
                eventType = SyneVik.Event.ON_ANY_OTHER_URL,
                data = hashMapOf("HC_URL" to url)
        )
    }
}

internal fun Context.openPoweredByLink() {
    // Goes through openUrl, so it also sends the URL event.
    openUrl("https://vendor.example/?utm_chatState=vendor-state-chat&utm_source=HC_chat&utm_medium=HC_Android_SDK&utm_term=app_link&utm_campaign=powered_by_link_in_chat")
}

fun Context.getImageUri(providerAuthority: String, fileName: String? = null): Uri {
    // Creates an empty file in the app's external DCIM directory, creating missing folders, and
    // returns a content Uri for it.
    val dir = File(getExternalFilesDir(Environment.DIRECTORY_DCIM).toString())
    dir.mkdirs()
    // The default name uses the current time in milliseconds; an existing file with the same name
    // is deleted and replaced by an empty one.
    val name = fileName ?: "IMG_" + System.currentTimeMillis() + ".jpg"
    val file = File(dir, name)
    if (file.exists()) {
        file.delete()
    }
    file.createNewFile()

    // The authority must match a FileProvider whose paths include this directory, or getUriForFile
    // throws.
    return FileProvider.getUriForFile(this, providerAuthority, file)
}

fun Context.getLocale(): Locale {
    // Same source as getLocaleTag, but returns the Locale itself.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        this.resources.configuration.locales[0]
    } else {
        @Suppress("DEPRECATION")
        this.resources.configuration.locale
    }
}

fun Context.requestFont(font: CustomFont, func: (Typeface?) -> Unit) {
    // Each call starts its own handler thread for the provider query, and both callbacks quit it
    // afterwards, so the thread ends with the request.
    val handlerThread = HandlerThread("fonts")
    handlerThread.start()
    val handler = Handler(handlerThread.looper)

    // Names the provider authority and package, the query from CustomFont, and the certificates
    // the provider's signature is checked against.
    val request = FontRequest(
            "com.google.android.gms.fonts",
            "com.google.android.gms",
            font.query,
            R.array.com_google_android_gms_fonts_certs
    )

    FontsContractCompat.requestFont(
            this,
            request,
            object : FontsContractCompat.FontRequestCallback() {
                override fun onTypefaceRetrieved(typeface: Typeface) {
                    func.invoke(typeface)
                    handlerThread.quitSafely()
                }

                override fun onTypefaceRequestFailed(@FontRequestFailReason reason: Int) {
                    // On failure func gets null, so callers must handle a missing typeface; the
                    // reason code is only logged.
                    func.invoke(null)
                    Log.e("HCLog", "FontsContractCompat.requestFont failed with error code $reason")
                    handlerThread.quitSafely()
                }
            },
            handler
    )
}

/**
 * Builds a square avatar: the locale code as placeholder text on backgroundColor, with a 1dp
 * border in color and a 4dp corner radius. The text size is width divided by 2.5, so width 120
 * gives 48.
 */
internal fun Context.createAvatarDrawable(
        width: Int,
        color: Int,
        backgroundColor: Int,
        localeCode: String,
): Drawable {

    val borderDrawable = DrawableBuilder()
            .rectangle()
            .size(width)
            .strokeWidth(dpToPxInt(1))
            .strokeColor(color)
            .rippleColor(color)
            .cornerRadius(dpToPxInt(4))
            .build()

    val textDrawable =
            AvatarDrawable.Builder()
                    .size(width)
                    .backgroundColor(backgroundColor)
                    .volumetric(AvatarDrawable.Volumetric.NONE)
                    .setPlaceholder(
                            AvatarDrawable.Placeholder.Builder()
                                    .size(width / 2.5f)
                                    .text(localeCode)
                                    .color(color)
                                    .typeface(
                                            loadFont(R.font.open_sans_semi_bold)
                                    )
                                    .build()
                    )
                    .build()

    // Layers draw in the order added, so the border sits above the text.
    val layerDrawable = LayerDrawableBuilder()
            .add(textDrawable)
            .add(borderDrawable)
            .build()

    val finalDrawable = DrawableBuilder()
            .baseDrawable(layerDrawable)
            .build()

    return finalDrawable
}

/**
 * A square badge of the given size in pixels: the text centred on a rounded background, for
 * example the current locale code in a toolbar.
 */
internal fun Context.createLocaleDrawable(
    size: Int,
    @ColorInt textColor: Int,
    @ColorInt backgroundColor: Int,
    text: String,
): Drawable {
    val bitmap = android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888)
    val canvas = android.graphics.Canvas(bitmap)
    val paint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply { color = backgroundColor }
    // Size 40 gives corner radius 10 and text size 16.
    val radius = size / 4f
    canvas.drawRoundRect(android.graphics.RectF(0f, 0f, size.toFloat(), size.toFloat()), radius, radius, paint)
    paint.color = textColor
    paint.textSize = size / 2.5f
    paint.textAlign = android.graphics.Paint.Align.CENTER
    // ascent is negative and descent positive, so subtracting half their sum moves the baseline
    // down until the glyphs are centred vertically on size/2.
    canvas.drawText(text, size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint)
    return android.graphics.drawable.BitmapDrawable(resources, bitmap)
}

/** Closes the screen, sliding it out to the bottom. */
internal fun Activity.finishWithAnimation() {
    finish()
    // Must follow finish to apply to this exit: the screen underneath appears without animation
    // while this one slides out to the bottom.
    overridePendingTransition(R.anim.anim_hc_none, R.anim.anim_hc_slide_out_bottom)
}

/**
 * A content Uri for the file at path, through the FileProvider whose authority PickerManager
 * holds; null without one.
 */
internal fun Context.getFileUri(path: String): Uri? =
    com.synevik.library.ui.models.PickerManager.pickedValue?.let {
        // getUriForFile throws when the path lies outside the roots the provider declares.
        FileProvider.getUriForFile(this, it, File(path))
    }
